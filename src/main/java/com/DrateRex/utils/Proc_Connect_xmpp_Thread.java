/*
 * Tracks a process-wide XMPP start state and offers helper routines around it. Static fields
 * record whether a start has happened (isstart) and the current check-live task. The constructor
 * sets that start flag once and stops any earlier check-live task. When run on a thread, the
 * object waits one second and then runs the shared check-live task inline. The other methods find
 * a local IPv4 address, try a TLS handshake to a host on port 443 from a chosen local address,
 * decide whether a log path falls outside the last three days, and broadcast a chat status intent.
 */
package com.DrateRex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.util.InetAddressUtils;

public class Proc_Connect_xmpp_Thread implements Runnable {
    public static final String THIS_FILE = "Proc_Connect_xmpp_Thread";
    private Context context;
    /**
     * The "--" in this pattern splits the day part from the time part; checkisdelete cuts at "--"
     * to keep only the yyyy-MM-dd day stamp.
     */
    private DateFormat logfile = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss-SSS");
    
    /**
     * The context is stored before the guard, so an early return still replaces it. Because
     * isstart is static, once any instance records 1, later constructions make no further changes.
     */
    public Proc_Connect_xmpp_Thread(Context ctx,int isstart) {
    	Log.i(THIS_FILE, " Proc_Connect_xmpp_Thread xmpp server ..... "+" this.isstart:"+this.isstart+" isstart:"+isstart+" context:"+ctx); 
    	synchronized(this) {		
	    	context=ctx;
	    	if (this.isstart == 1 ||ctx==null) {
			Log.i(THIS_FILE, " Proc_Connect_xmpp_Thread xmpp server have start."+"isstart:"+this.isstart+" isstart:"+isstart+" context:"+ctx); 
	    		return;
	    	}
	    	this.isstart = isstart;
			if (checklive != null) {
				checklive.stop();
				checklive = null;
			}
			HashMap<String,Object> maps= new HashMap<String,Object>();
		}
    }
    
	/**
	 * Log directory under the external storage root, built once when the class loads.
	 */
	private static String MYLOG_PATH_SDCARD_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/DrateRex/log/";

	/**
	 * Subclasses supply run; each instance works on its own copy of the map, so later changes to
	 * the caller's map do not reach it, and a null map gives an empty copy.
	 */
	public abstract class CheckLiveRunnable implements Runnable {
	    public HashMap<String,Object> httpmap =null;	
	    public boolean haverun = false;	
		public CheckLiveRunnable(HashMap<String,Object> map) {
			httpmap = new	HashMap<String,Object>();	
			if (map!=null)
	 			httpmap.putAll(map);
		}
    	public void stop(){
			haverun = false;
			Log.i(THIS_FILE, " CheckLiveRunnable run .....  stop haverun:"+haverun); 
		}
		@Override
		public void run() {
		}
	}
	public static long reconnecttimes =0;
	/**
	 * 1 means a start has been recorded; it is shared by every instance and checked by the
	 * constructor.
	 */
	public static int isstart =0;
    /**
     * The single task run by run(); the constructor stops it and clears it before a new start.
     */
    public static Proc_Connect_xmpp_Thread.CheckLiveRunnable checklive;
    public static long currtime =0;
	/**
	 * Walks every interface and its addresses in enumeration order and returns the first address
	 * that is both non-loopback and IPv4, so one interface with several addresses yields only its
	 * first match.
	 */
	public InetAddress getLocalHostIp() {// 获取本机ip地址

		//		定义临时IP地址对象，用于指向从WIFI或者移动网络获取的IP
		InetAddress ipAddr = null;

		//		通过NetworkInterface的getNetworkInterfaces()获取本机所有的网络接口的枚举引用
		Enumeration<NetworkInterface> netInterfaces;
		try {

			netInterfaces = NetworkInterface.getNetworkInterfaces();

			//			遍历枚举引用，找寻某个以太网川织网络接口中的InetAddress
			while (netInterfaces.hasMoreElements()) {

				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> nii = ni.getInetAddresses();

				//				遍历网络接口中的InetAddress
				while (nii.hasMoreElements()) {
					ipAddr = nii.nextElement();
					//					只需要ipv4的地址，而且不需要loop地址，还有ipv6的地址
					if (!ipAddr.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ipAddr.getHostAddress())) {
						return ipAddr;
					}
				}
			}
		}
		catch (SocketException e) {
			Log.e("feige", "获取本地ip地址失败");
			e.printStackTrace();
		}
		// Reached when no address qualifies or the interface lookup throws.
		return null;
	}
	/**
	 * Opens a TLS socket from the given local address and port to hostname on port 443, completes
	 * the handshake and closes it; failures are only logged. A null address or hostname, or a
	 * negative port, returns before any socket is made.
	 */
	public void testtlsvphone(InetAddress ipAddr,int iLocPort,String hostname) 
	{

		if (ipAddr == null || iLocPort<0 ||hostname ==null ) {
			Log.e(THIS_FILE, "InetAddress :"+ipAddr+" on port :"+iLocPort+" hostname:"+hostname);	
			return ;
		}
		
		 SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		 SSLSocket sslsocket = null;
		Log.e(THIS_FILE, "Creating a SSL Socket For "+hostname+" on port 443"); 
		Log.e(THIS_FILE, "Creating a SSL Socket For lockip "+ipAddr.getHostAddress()+" on lockport "+iLocPort);
		try {
			sslsocket = (SSLSocket) factory.createSocket(hostname, 443,
					ipAddr, iLocPort);
			Log.e(THIS_FILE,"testtlsvphone "+hostname+"begin handshake getLocalPort:"+sslsocket.getLocalPort());
			sslsocket.startHandshake();
			sslsocket.close();
			Log.e(THIS_FILE,"testtlsvphone Handshaking Complete"+hostname);
		} catch (UnknownHostException e) {
			Log.e(THIS_FILE," hostname:"+hostname+e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(THIS_FILE," hostname:"+hostname+e.toString());
			e.printStackTrace();
		}finally {
			// Also runs after a failed handshake, so the socket is closed on error paths too.
			try {
				if(sslsocket!= null)
				sslsocket.close();
			} catch (IOException e) {
				Log.e(THIS_FILE,"close hostname:"+hostname+e.toString());
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns false for paths containing the day stamp of today, yesterday or two days ago, and
	 * true otherwise; for example, a log name stamped three days back returns true. A null path
	 * returns false.
	 */
	private boolean checkisdelete(String path) {
		if (path ==null)
		return false;
		
		Date d1 = new Date(); 
		String date = logfile.format( new Date()); 
		int cc = date.indexOf("--");
		if (cc>0)
			date = date.substring(0, cc);
		// 24*3600*1000 is 86,400,000 ms (one day), and the two-day value is 172,800,000, both
		// within int range.
		d1 = new Date((new Date()).getTime()- 24*3600*1000); 
		String date1 = logfile.format( d1); 
		cc = date1.indexOf("--");
		if (cc>0)
			date1 = date1.substring(0, cc);
			Log.e(THIS_FILE, " Proc_Connect_xmpp_Thread live date1="+date1);
		d1 = new Date((new Date()).getTime()- 2*24*3600*1000); 
		String date2 = logfile.format( d1); 
		cc = date2.indexOf("--");
		if (cc>0)
			date2 = date2.substring(0, cc);
		if (path.indexOf(date)>=0||path.indexOf(date1)>=0||path.indexOf(date2)>=0) {
			return false;
		} else {
			Log.e(THIS_FILE, " Proc_Connect_xmpp_Thread live date2="+date2);
			return true;
		}
	}
	/**
	 * The one-second sleep delays the check; the task then runs on this same thread, not on a new
	 * one.
	 */
	public void run() { //This method is called when the thread is run
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (checklive!=null)
			 checklive.run();
	}
	
	
	   /**
	    * Broadcasts an intent with the chat status action carrying registerstatue and type
	    * "xmppchat", and always returns 0; it needs the context set by the constructor.
	    */
	   public int SendNotifToHome_xmpp_chat(String registerstatue,String percent,int gid) {
		    	Intent broadcastIntent = null;
				String intentname="";

					broadcastIntent = new Intent(
							"com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
					intentname = "registerstatue";
				    Log.d(THIS_FILE,"SendNotifToHome_xmpp_chat registerstatue:"+registerstatue);

				broadcastIntent.putExtra(intentname, registerstatue);
				broadcastIntent.putExtra("type", "xmppchat");

				context.sendBroadcast(broadcastIntent);
				return 0;
			}
}
