/*
 * Handles push-registration callbacks. On registration it saves the token in private preferences,
 * builds a request URL from resource strings, the stored username and the token, and sends that
 * URL by HTTP GET on a new thread. Incoming messages that carry a "vscmessage" extra become a
 * notification that opens the startup screen. sendhttp reads the device's Android ID through the
 * static context, which only onRegistered sets, so it needs a registration first. The other
 * callbacks only log.
 */
package com.DrateRex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.DrateRex.ui.SipHome;
import com.DrateRex.ui.startup;
import com.DrateRex.utils.Log;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.auth.AuthScope;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.CredentialsProvider;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.HashMap;

public class GCMIntentService{
       /**
        * Shared by every instance and by the static sendhttp; it stays null until onRegistered has
        * run at least once.
        */
       public static Context context;
       private static final String TAG = "GCMIntentService";
        public void onRegistered(Context context, String registrationId) {
                Log.i(TAG, "Device registered: regId = " + registrationId);
                GCMIntentService.context = context;              
    			// The preferences file name comes from a resource string, and a hard-coded name is
    			// used if that lookup gives null.
    			String PRES_SHARE_NAME = context.getResources().getString(R.string.pres_share_name);
                if (PRES_SHARE_NAME == null)
                        PRES_SHARE_NAME = "comnet_pres_share";
                // commit() writes synchronously, so the token is on disk before the network
                // request below is built.
                SharedPreferences.Editor editor = context.getSharedPreferences(PRES_SHARE_NAME, Context.MODE_PRIVATE).edit();
                editor.putString("registrationId", registrationId);
                editor.commit();
                SharedPreferences pre_def = context.getSharedPreferences(PRES_SHARE_NAME, Context.MODE_PRIVATE);
                // If no username has been stored yet, the literal "none" is URI-encoded and sent
                // as the pin.
                String pin = pre_def.getString("username", "none");
                String svrvsc = "vms45";
                // The path segment is http_req_head only when SipHome.support_hihi is 1; any other
                // value uses "vms45". The pin is URI-encoded; the registration token goes into the
                // query string as it is, without encoding.
                String oURL = context.getResources().getString(R.string.httpurl_str) 
                +(SipHome.support_hihi==1?context.getResources().getString(R.string.http_req_head):svrvsc) 
                +'/'+"softapidigest?req_type=6&pin="+Uri.encode(pin)+"&token="+registrationId+"&lang="+"CAN"+"&production="+"1"+"&device_type=G";                
            	
                // The URL is passed through a map because C2dmRunnable takes its parameters as a
                // HashMap copied in its constructor.
                HashMap<String, Object> map = new HashMap<String, Object>();
            	map.put("oURL", oURL);
            	// The anonymous subclass reads the URL back from its own copied map. Exceptions
            	// are printed and dropped, so a failed request leaves no trace beyond the log.
            	C2dmRunnable c2dmthread = new C2dmRunnable(map){
    				public void run() {
    					String sURL = (String) httpmap.get("oURL");
    					try {
    						sendhttp(sURL);
    					} catch (ClientProtocolException e) {
    						e.printStackTrace();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
    					}
    				};
    			// A separate thread keeps the blocking HTTP call off the calling thread. Nothing
    			// waits for it or reads its result.
    			Thread thread = new Thread(c2dmthread);
    			thread.start();
        }
        public void onUnregistered(Context context, String registrationId) {
                Log.i(TAG, "Device unregistered registrationId :"+registrationId);
        }


        /**
         * Method called on receiving a new message; passes its vscmessage
         * extra on to generateNotification.
         */

        public void onMessage(Context context, Intent intent) {
                Log.i(TAG, "Received message");
                // Messages without this extra are ignored and produce no notification.
                String msgstr = intent.getStringExtra("vscmessage");
                if (msgstr != null)
                    	generateNotification(context, msgstr);
         

        }

        /**
         * Method called on receiving a deleted message
         */
        
        public void onDeletedMessages(Context context, int total) {
                Log.i(TAG, "Received deleted messages notification");
        }

     	  /**
         * Method called on Error
         */

        public void onError(Context context, String errorId) {
                Log.i(TAG, "Received error: " + errorId);
        }

        /**
         * Builds and posts a notification for a received push message.
         */
        private static void generateNotification(Context context, String message) {      
                Log.v(TAG," vsc phone The received msg = "+ message);
                // The notification is built by setting fields directly instead of through a
                // builder. Title and text are placed in extras as well as in the ticker text.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
                Notification notification = new Notification(R.drawable.icon50, message, System.currentTimeMillis());
                notification.extras.putCharSequence(Notification.EXTRA_TITLE, context.getString(R.string.app_name));
                notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
                Intent notificationIntent = new Intent(context, startup.class);
                // The sound is a fixed file path parsed as a URI. If the file is not there, the
                // notification is still posted.
                notification.sound = Uri.parse("/sdcard/data/ring/ring.mp3");
                // Assigning rather than OR-ing replaces any flags already set, leaving only
                // auto-cancel, so tapping dismisses the notification.
                notification.flags = Notification.FLAG_AUTO_CANCEL;            
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time
                // and updates its extras.
                notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The fixed id 0 means each new message replaces the previous notification instead
                // of stacking.
                notificationManager.notify(0, notification);
        }
      /**
       * Only logs; it does not contact the server or clear the stored token.
       */
      static synchronized public void UnregisterGcM() {
             Log.i(TAG, "UnregisterGcM ");
      }
	  /**
	   * Removes only the ASCII space character; tabs and other whitespace are kept. For example,
	   * "a b c" becomes "abc".
	   */
	  public static String trimAll(String s) {
          StringBuilder sb = new StringBuilder();
          for (int i=0;i<s.length();i++) {
              char c = s.charAt(i);
              if (c!=' ')
                  sb.append(c);
          }
          return sb.toString();
      }
    
      /**
       * Returns the response body only for status 200. It returns null on any other status or on
       * any exception, and returns the string "null" for a null URL.
       */
      public static String sendhttp(String httpstr) throws ClientProtocolException, IOException{
    	  if (httpstr == null)  return "null";
    	  	// Spaces are stripped from the whole URL, including query values. An unencoded value
    	  	// such as a token containing spaces would be altered here.
    	  	httpstr = trimAll(httpstr);           
    		Log.d(TAG, "sendhttp      "+httpstr);
    		HttpGet httpRequest = new HttpGet(httpstr);
    		 /*Set time out*/
    		HttpParams httpParameters = new BasicHttpParams();
    		// These are milliseconds: 3,000,000 ms is 50 minutes to connect, and 5,000,000 ms is
    		// about 83 minutes between reads.
    		int timeoutConnection =3000000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 5000000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            CredentialsProvider credProvider = httpClient.getCredentialsProvider();
            // The credentials are limited to the Digest scheme but apply to any host, port and
            // realm.
            credProvider.setCredentials(
            		new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, "Digest"),
            		new UsernamePasswordCredentials("YOUR_DIGEST_USERNAME", "YOUR_DIGEST_PASSWORD"));
    	  	try{   		  
    	  		Log.d(TAG, ">>>>>>>>>>>>>>>httprequest1   ");    			
    			// Uses the static context. If onRegistered has not run, this throws a
    			// NullPointerException, which the generic catch below turns into a null return.
    			String deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    			httpRequest.setHeader("deviceid", deviceId);
    			HttpResponse httpResponse = httpClient.execute(httpRequest);
    			Log.d(TAG, ">>>>>>>>>>>>>>>httprequest2    ");
    			StatusLine m_status = httpResponse.getStatusLine();
    			int code=m_status.getStatusCode();	
    			// A 401 carries the digest challenge. The client can answer it only on a second
    			// request, so the same request is sent exactly once more.
    			if (code==401){
    				httpResponse = httpClient.execute(httpRequest);
    				code=httpResponse.getStatusLine().getStatusCode();
    			}	
    			if (code == 200){    
    	    		  String strResult = EntityUtils.toString(httpResponse.getEntity());
    	    		  Log.d(TAG, "get data  "+strResult);
    	    		  return strResult;
    	    	  }	    
    	      }catch (ClientProtocolException e) {
    	    	    Log.d(TAG, ">>>>>>>>>>>>>>>ClientProtocolException");
    	            e.printStackTrace();
    	      } catch (IOException e2) {
    	    		Log.d(TAG, ">>>>>>>>>>>>>>>IOException");
    	            e2.printStackTrace();
    	      }catch (Exception e) {
    	    	  	Log.d(TAG, ">>>>>>>>>>>>>>>Exception");
            	  	e.printStackTrace();

              } finally {
            	  	// The connection manager is shut down on every path, so each call opens a new
            	  	// client and connections are never reused between calls.
            	  	httpClient.getConnectionManager().shutdown();
              }
    	  	return null;
      }
	   /**
	    * This is a non-static inner class, so an instance can only be created from a
	    * GCMIntentService instance, as onRegistered does.
	    */
	   public abstract class C2dmRunnable implements Runnable{
    	    	  public HashMap<String, Object> httpmap = null;
    	    	  //Base constructor, everyone shall get the praremeters
    	    	   public C2dmRunnable(HashMap<String, Object> mhttpmap){
    	    		   // The map is copied, so later changes to the caller's map do not affect the
    	    		   // running task. A null argument leaves it empty.
    	    		   httpmap = new HashMap<String, Object>(); 		   
    	     		if (mhttpmap != null)
    	    			 httpmap.putAll(mhttpmap);	  
    	     	   }
      }
       public static void register_gcm(Context context){
      }
}
