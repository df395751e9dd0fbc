package com.DrateRex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.widgets.Dialpad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class Dialer extends Activity implements View.OnClickListener, View.OnLongClickListener,
        Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {

    private DBAdapter databasecalllog;


    public ListView recently_list_view;

    private long frist_press;

    public class LoginErrorshowDialog extends Dialog implements android.view.View.OnClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.msgerrshow);
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            Button loginbt = (Button) this.findViewById(R.id.login_hihi_ok);

            loginbt.setOnClickListener(this);
            errMsg = errcode;
            TextView txmsg = (TextView) this.findViewById(R.id.error_msg_show);
            if (errcode != null && type != -1) {
                if (errcode.equals("001") || errcode.equals("002")
                        || errcode.equals("003") || errcode.equals("004")) {
                    errMsg = getResources().getString(R.string.error_msg009);
                }
                if (errcode.equals("005")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("006") || errcode.equals("007")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("008")) {
                    errMsg = getResources().getString(R.string.error_msg005);
                }
                if (errcode.equals("009")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("010")) {
                    errMsg = getResources().getString(R.string.error_msg006);
                }
                if (errcode.equals("011")) {
                    errMsg = getResources().getString(R.string.error_msg003);
                }
                if (errcode.equals("012")) {
                    errMsg = getResources().getString(R.string.error_msg004);
                }
                if (errcode.equals("013")) {
                    errMsg = getResources().getString(R.string.error_msg001);
                }
                if (errcode.equals("014")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("015")) {
                    errMsg = getResources().getString(R.string.error_msg007);
                }
                if (errcode.equals("016")) {
                    errMsg = getResources().getString(R.string.error_msg002);
                }
                if (errcode.equals("017")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("018")) {
                    errMsg = getResources().getString(R.string.error_msg011);
                }
                if (errcode.equals("019")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("020")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("021")) {
                    errMsg = getResources().getString(R.string.error_msg002);
                }
                if (errcode.equals("022")) {
                    errMsg = getResources().getString(R.string.error_msg013);
                }
                if (errcode.equals("023")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("024")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("025")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("026")) {
                    errMsg = getResources().getString(R.string.error_msg001);
                }
                if (errcode.equals("027")) {
                    errMsg = getResources().getString(R.string.error_msg011);
                }
                if (errcode.equals("028")) {
                    errMsg = getResources().getString(R.string.error_msg008);
                }
                if (errcode.equals("029")) {
                    errMsg = getResources().getString(R.string.error_msg012);
                }
                if (errcode.equals("030")) {
                    errMsg = getResources().getString(R.string.error_msg005);
                }
                if (errcode.equals("031")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("032")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("033")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("034")) {
                    errMsg = getResources().getString(R.string.error_msg006);
                }
                if (errcode.equals("035")) {
                    errMsg = getResources().getString(R.string.error_msg003);
                }
                if (errcode.equals("036")) {
                    errMsg = getResources().getString(R.string.error_msg004);
                }
                if (errcode.equals("037")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("038")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("039")) {
                    errMsg = getResources().getString(R.string.error_msg010);
                }
                if (errcode.equals("040")) {
                    errMsg = getResources().getString(R.string.error_msg014);
                }
                if (errcode.equals("041")) {
                    errMsg = getResources().getString(R.string.error_msg015);
                }
                if (errcode.equals("042")) {
                    errMsg = getResources().getString(R.string.error_msg016);
                }
                if (errcode.equals("1000")) {
                    errMsg = getResources().getString(R.string.callingcardmapping);
                }
                if (errcode.equals("1001")) {
                    errMsg = getResources().getString(R.string.connection_not_valid);
                }
            }
            txmsg.setText(errMsg);
            
            if(type == -1)
            {
            	// show the call disconnect status instead of an error message
            	TextView tvzh = (TextView) this.findViewById(R.id.login_register_number);
            	
            	tvzh.setText(R.string.call_disconect_status_head);           	
            	txmsg.setText(R.string.call_disconect_status_txt);
            }
            
            Log.d("Dialer", " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight());
            Log.d("Dialer", " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth());

            lp.width =  (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.d("Dialer", " height:--"+lp.height + " width:"+lp.width);

            getWindow().setAttributes(lp);
        }

        public Context context = null;
        public int type;
        public String errMsg = "";
        public String errcode = "";

        public LoginErrorshowDialog(Context context, String msgerr, int type) {
            super(context);
            this.context = context;
            this.errcode = msgerr;
            this.type = type;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_hihi_ok: {
                    this.dismiss();
                }
                break;
                default:
                    this.dismiss();
                    break;
            }


        }


    }

    public class PinRegisterDialog extends Dialog implements android.view.View.OnClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.callingcardregisterhihi);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Button hihiok = (Button) this.findViewById(R.id.login_hihi_send);
            Button hihicancel = (Button) this.findViewById(R.id.login_hihi_cancel);

            hihiok.setOnClickListener(this);
            hihicancel.setOnClickListener(this);

            EditText calename = (EditText) this.findViewById(R.id.login_enter_pwd);


            Log.d("Dialer", " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight());
            Log.d("Dialer", " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth());

            lp.width =  (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.d("Dialer", " height:--"+lp.height + " width:"+lp.width);

            getWindow().setAttributes(lp);
        }

        public Context context = null;

        public PinRegisterDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_hihi_send: {
                    String sharename = getResources().getString(R.string.pres_share_name);
                    if (sharename == null) {
                        sharename = "comnet_pres_share";
                    }
                    SharedPreferences sharedPrefserpwd = getSharedPreferences(sharename, MODE_PRIVATE);
                    String username = sharedPrefserpwd.getString("username", "");


                    if (username.length() > 0) {
                        // map the entered calling card to the registered user via the service
                        String[] str = new String[5];
                        EditText serveraddress = (EditText) this.findViewById(R.id.login_enter_pwd);
                        str[0] = getResources().getString(R.string.httpurl_str_othe);

                        str[2] = serveraddress.getText().toString();
                        str[1] = username;
                        str[3] = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                        Log.d("Dialer", "Dialer_done mapping calling card");
                        if (serveraddress.getText().length() > 0) {
                            sendMessageToService(622, str);
                        }
                        this.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), "no use register", Toast.LENGTH_LONG).show();
                    }

                }
                break;
                case R.id.login_hihi_cancel: {
                    this.dismiss();
                }
                break;
                default:
                    this.dismiss();
                    break;
            }


        }


    }

	public class CallSessionDel extends Dialog {
		private Button btn_vsc_del_one = null;
		private Button btn_vsc_del_all = null;
		private Button btn_vsc_cancel = null;
		
		private int dbid = -1;
		
		public CallSessionDel(Context context, int id)
		{
			super(context);
			dbid = id;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.calllogdel);
            
            btn_vsc_del_one = (Button) this.findViewById(R.id.callsessiondelone);
            btn_vsc_del_all = (Button) this.findViewById(R.id.callsessiondelall);
            btn_vsc_cancel = (Button) this.findViewById(R.id.callsessiondelcancel); 
            
            btn_vsc_del_one.setOnClickListener(new View.OnClickListener(){
    				public void onClick(View arg0) {
    					long second_press = System.currentTimeMillis();
    	                if (second_press - frist_press < 800) {
    	                    return;
    	                }
    	                frist_press = System.currentTimeMillis();
    	                
    					//delete one calllog by calllog db id
    					databasecalllog.deleteOneCallLog(dbid);
    	                CallLogsCursorAdapter call_log_cursorAdapter = (CallLogsCursorAdapter) recently_list_view.getAdapter();
    	                call_log_cursorAdapter.getCursor().requery();
    	                CallSessionDel.this.dismiss();	
    				}            	
            });
            
            btn_vsc_del_all.setOnClickListener(new View.OnClickListener(){
    				public void onClick(View arg0) {

            	        AlertDialog aldialog = new AlertDialog.Builder(Dialer.this).create();
            	        aldialog.setTitle(R.string.callLog_delDialog_title);
            	        aldialog.setMessage(getString(R.string.callLog_delDialog_message));
            	        aldialog.setButton(getString(R.string.callLog_delDialog_yes),
            	                           new DialogInterface.OnClickListener() {
            	                               public void onClick(DialogInterface dialog, int which) {
                                                   databasecalllog.deleteAllCallLogs();
                                                   CallLogsCursorAdapter call_log_cursorAdapter = (CallLogsCursorAdapter) recently_list_view.getAdapter();
                                                   call_log_cursorAdapter.getCursor().requery();
            	                               }
            	                           });
            	        aldialog.setButton2(getString(R.string.callLog_delDialog_no), (android.content.DialogInterface.OnClickListener) null);
            	        try {
            	            aldialog.show();
            	        } catch (Exception e) {
            	            Log.e("Dialer", "error while trying to show deletion yes/no dialog");
            	        }
            	        
            	        CallSessionDel.this.dismiss();
    				}            	
            });
            
            btn_vsc_cancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
			        CallSessionDel.this.dismiss();
				}            	
            });
			
		}
	}

    public class getDelAccRunnable implements Runnable {
        public int accid = 0;

        public getDelAccRunnable(int id) {
            accid = id;
        }

        public void run() {


        }
    }

	public class SendALLContactListToServer implements Runnable {

		public ArrayList<HashMap<String, Object>> delItemlist = 
									new ArrayList<HashMap<String, Object>>();

		public void run() {
			ArrayList<HashMap<String, Object>> list_org_phone = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> phone_info = new HashMap<String, Object>();

			list_org_phone.clear();
			list_org_phone.addAll(GetPhoneBook.list_org_phone);


	        phone_info.clear();

			String sharename = Dialer.this.getResources().getString(
					R.string.pres_share_name);
			if (sharename == null) {
				sharename = "comnet_pres_share";
			}

			SharedPreferences sharedPrefserpwd = Dialer.this.getSharedPreferences(
					sharename, MODE_PRIVATE);
			Log.d("Dialer", "SendContactListToServer username :" + sharedPrefserpwd.getString("username", "none"));

			String username = sharedPrefserpwd.getString("username", "none");
			String countrycodestr = sharedPrefserpwd.getString("countrycode", "none").trim();	
			if(username != "none")
			{
				String[] strs = new String[5];
				phone_info.clear();
	            strs[0] = Dialer.this.getResources().getString(R.string.httpurl_str);
	            strs[1] = username;
	            StringBuffer orgStr = new StringBuffer();
	            StringBuffer pernumStr = new StringBuffer(); 
	            StringBuffer str_sendinof2server = new StringBuffer(); 
	            
	            int i = 0;
	            for (Iterator<HashMap<String, Object>> iterator = list_org_phone.iterator(); 
											iterator.hasNext();) 
	            {
	                i++;
	            	HashMap<String, Object> item = (HashMap<String, Object>) iterator.next();
	            	String name = item.get("name").toString();
	            	String phonearr = item.get("number").toString();
	            	int plusindex = phonearr.indexOf("+");
	            	phonearr = phonearr.replaceAll("\\+", "");
	            	if(name == null || phonearr == null)
	            		continue;
	            	if (phonearr.length() <= 8 && !countrycodestr.equals("none") ) {
						if(countrycodestr.equals("852") && plusindex < 0)//Hong Kong
							phonearr = countrycodestr + phonearr;
						if(countrycodestr.equals("886") && plusindex < 0)//Taiwan
							phonearr = countrycodestr + phonearr;
					}
					if(phonearr.length() <= 11 && !countrycodestr.equals("none") ){
						if(countrycodestr.equals("86") && plusindex < 0)//China
						phonearr = countrycodestr + phonearr;
					}
	            	if (i <= list_org_phone.size() && phonearr.matches("\\d+")) {
					phone_info.put(phonearr, name);

					orgStr.append(name + ",");
					pernumStr.append(phonearr + ",");
	            	}
	            }
	            
	            GetPhoneBook.Resetuserlist(phone_info);

				// names first, then the numbers after a line break
				str_sendinof2server.append(orgStr.toString().trim());
				str_sendinof2server.append(" \n");
			    GetPhoneBook.all_phone_list.delete(0,GetPhoneBook.all_phone_list.length());
			    GetPhoneBook.all_phone_list.append(str_sendinof2server);
			    GetPhoneBook.all_phone_list.append(pernumStr);
				
	            String path = Environment.getExternalStorageDirectory()
	             + "/contact/";
	            File contactfile = new File(path);
	            if (!contactfile.exists()){
	              contactfile.mkdirs();
	            }
	            
				try {
					FileOutputStream fos = new FileOutputStream(path+"contactlist.db");
					fos.write(str_sendinof2server.toString().getBytes());
					fos.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	            Log.d("Dialer", "handleMessage all number:" + strs[2]);
	            Log.d("Dialer", "handleMessage send contactlist to server ");
	            
			}
			else
			{
				Log.d("Dialer", "handleMessage not account contactlist t ");
			}
			
			list_org_phone.clear();
		}
	}

    public class ContentComparator implements Comparator<Object> {
        private ContentComparator() {
        }

        public int compare(Object richObject, Object otherRichObject) {
            String key1 = ((Content_body) richObject).getKey();
            String key2 = ((Content_body) otherRichObject).getKey();

            if (key1 == null || key2 == null) {
                return -1;
            }

            if (key1.compareToIgnoreCase(key2) > 0) {
                return 1;
            }
            if (key1.compareToIgnoreCase(key2) == 0)
                return 0;

            return -1;
        }
    }

    public class Content_body {
        
        public String username = "";

        public String phonenumber = "";

        public Content_body(String user, String body, long uidInt,
                            long cdidInt) {
            this.username = user;
            this.phonenumber = body;

        }
        public String getKey() {
            return username;
        }
    }

    public class hihiwelcomDialog extends Dialog implements android.view.View.OnClickListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.showwelcomhihi);
            WindowManager.LayoutParams lp = getWindow().getAttributes();

            Button loginhihi = (Button) this.findViewById(R.id.wel_hihi_ok);

            loginhihi.setOnClickListener(this);

            TextView txmsg = (TextView) this.findViewById(R.id.welcom_msg_show);
            String str1 = getResources().getString(R.string.hihi_welcomtext1);
            String str2 = getResources().getString(R.string.hihi_welcomtext2);
            txmsg.setText(str1 + Pin + str2);

            CheckBox check = (CheckBox) this.findViewById(R.id.isshowagain);
            Log.d("Dialer", " getHeight:--"+getWindowManager().getDefaultDisplay().getHeight());
            Log.d("Dialer", " getWidth:--"+getWindowManager().getDefaultDisplay().getWidth());

            lp.width =  (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.d("Dialer", " height:--"+lp.height + " width:"+lp.width);
            getWindow().setAttributes(lp);

            check.setOnCheckedChangeListener(
                    new CheckBox.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String sharename = getResources().getString(R.string.pres_share_name);
                            if (sharename == null) {
                                sharename = "comnet_pres_share";
                            }
                            SharedPreferences sharedPrefserpwd = getSharedPreferences(sharename, MODE_PRIVATE);

                            if (isChecked) {
                                SharedPreferences.Editor editor = sharedPrefserpwd.edit();
                                editor.putString("hidepin", "1");
                                editor.commit();
                            } else {
                                SharedPreferences.Editor editor = sharedPrefserpwd.edit();
                                editor.putString("hidepin", "0");
                                editor.commit();
                            }
                        }
                    });
        }

        public Context context = null;
        public String Pin = "";

        public hihiwelcomDialog(Context context, String pin) {
            super(context);
            this.context = context;
            Pin = pin;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wel_hihi_ok: {
                    this.dismiss();
                    String sharename = getResources().getString(R.string.pres_share_name);
                    if (sharename == null) {
                        sharename = "comnet_pres_share";
                    }
                    SharedPreferences sharedPreferences = getSharedPreferences(sharename, MODE_PRIVATE);
                    String username = sharedPreferences.getString("username", "none");
                    String flag = sharedPreferences.getString("registerd", "0");
                    if (flag != null && flag.equals("1")) {
                        // ask the service to log in the newly registered user
                        String[] str = new String[5];
                        str[0] = getResources().getString(R.string.httpurl_str_othe);
                        str[1] = username;
                        str[3] = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        Log.d("Dialer", "login_hihi_reqpwd login");
                        sendMessageToService(81, str);
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("registerd", "0");
                    editor.commit();
                }
                break;
                default:
                    this.dismiss();
                    break;
            }


        }
    }

}
