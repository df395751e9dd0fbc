package com.DrateRex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.DrateRex.R;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.widgets.Dialpad;
import java.util.List;
import java.util.Map;

public class Dialer extends Activity implements View.OnClickListener,
		View.OnLongClickListener, Dialpad.OnDialKeyListener, TextWatcher, Dialpad.OnDialTouchListener {

	private PreferencesWrapper prefsWrapper;

	public static int pinnoregister;

	private ListAdapter adapter;

	public int showmappin;
	public int havegetbalance;

	public static class ViewHolder { // 自定义控件集合

		public ImageView title_icon;

		public TextView username;

		public ImageView index_icon;

		public TextView phonenumber;

	}
	
	// 自定义个性化simpleAdapter
	public class phonebookmatchSimpleAdapter extends SimpleAdapter {
		public Context mcontext;

		public phonebookmatchSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {

			super(context, data, resource, from, to);

			mcontext = context;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			View view = convertView;

			if (view == null) { // 如果为空

				view = LayoutInflater.from(mcontext).inflate( // 初始化控件集合

						R.layout.contact_item, null);

				holder = new ViewHolder();

				holder.title_icon = (ImageView) view
						.findViewById(R.id.contactIcon);

				holder.username = (TextView) view.findViewById(R.id.name);

				holder.phonenumber = (TextView) view
						.findViewById(R.id.phonenumber);

				holder.index_icon = (ImageView) view
						.findViewById(R.id.operate_option);

				// Caching the found views in the tag avoids repeating findViewById when the row is
				// reused.
				view.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) view.getTag(); // 取出ViewHolder对象
			}

			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) getItem(position);

			// Every row must carry a non-null "number". Contact rows also need "contactIcon" as an
			// Integer resource id.
			String tmpNum = (String) map.get("number");
			// "del" rows are drawn as clickable section headers
			if (tmpNum.equalsIgnoreCase("del")) {
				// A clickable header absorbs taps itself, so the list does not report it as a
				// contact selection.
				view.setClickable(true);

				holder.username.setTextColor(0xffffffff);
				view.setBackgroundColor(Color.rgb(177, 187, 195));
				holder.title_icon.setBackgroundColor(0x00ffffff);

				holder.index_icon.setBackgroundColor(0x00ffffff);

				holder.username.setText((String) map.get("name"));
				holder.phonenumber.setVisibility(View.GONE);
				holder.title_icon.setVisibility(View.GONE);

				Log.d("phonebookmatchSimpleAdapter",
						"phonebookmatchSimpleAdapter:" + tmpNum
								+ "  phonebookmatchSimpleAdapter:" + position
								+ "");
			} else {
				// Views are recycled between header and contact rows, so every property the header
				// branch changes is reset here: clickability, colours, icon and number visibility.
				view.setClickable(false);

				holder.username.setTextColor(0xff000000);
				view.setBackgroundColor(Color.rgb(192, 192, 192));
				holder.title_icon
						.setBackgroundResource((Integer) map.get("contactIcon"));
				holder.username.setText((String) map.get("name"));
				holder.phonenumber.setText((String) map.get("number"));
				holder.phonenumber.setVisibility(View.VISIBLE);
				holder.title_icon.setVisibility(View.VISIBLE);

			}

			return view;
		}
	}

	public class GetBalanceHandander extends Handler {

		private int i = 50;

		public GetBalanceHandander() {

		}

		public GetBalanceHandander(Looper l) {
			super(l);
		}

		public void handleMessage(Message msg) {
			// This handler reposts itself on every pass, so setting havegetbalance to 0 is the
			// only way shown to end the loop. A message already queued still arrives once and
			// returns here.
			if (havegetbalance == 0) {
				Log.d("Dialer", " havegetbalance:" + havegetbalance);
				return;
			}

			// while in the background, wait 10 minutes and reschedule
			if (GetPhoneBook.isRunningForeground(Dialer.this) == false) {
				try {
					// The sleep runs on this handler's looper thread, so nothing else queued on
					// that looper is handled for these ten minutes. Afterwards the loop reposts
					// itself without sending a request.
					Thread.sleep(600000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Bundle b = new Bundle();
				// The counter starts at 50 and rises by one per pass. handleMessage never reads
				// this bundle back, so it only labels the message.
				b.putInt("age1", ++i);
				b.putString("name1", "duchangqing" + i);
				Message msg2 = this.obtainMessage();
				msg2.setData(b);
				msg2.sendToTarget();
				return;
			}

			// Only slots 0 to 2 are filled. The others stay null.
			String[] para = new String[5];
			para[0] = getResources().getString(R.string.httpurl_str);
			String user_name = prefsWrapper
					.getPreferenceStringValue("username");
			String PresShareName = getResources().getString(
					R.string.pres_share_name);
			// Falls back to a fixed preferences file name when the resource yields null. The same
			// name must be used wherever these keys are read.
			if (PresShareName == null) {
				PresShareName = "comnet_pres_share";
			}
			SharedPreferences preferences = ((Context) Dialer.this)
					.getSharedPreferences(PresShareName, 0);
			Log.d("Dialer", "GetBalanceHandander username :"
					+ preferences.getString("username", "none"));
			user_name = preferences.getString("username", "none");
			para[1] = user_name;
			para[2] = preferences.getString("password", "");

			// A request needs a stored username and pinnoregister equal to 0. The rescheduling
			// below happens either way, so polling continues until one of them changes.
			if (!user_name.equalsIgnoreCase("none") && pinnoregister == 0) {
				sendMessageToService(1, para);
			}

			Message msg2 = this.obtainMessage();

			String Balancestr = getResources().getString(R.string.balance_leble);
			final TextView toplableAcounttext = (TextView) findViewById(R.id.acountBalance);
			String getbalstring = toplableAcounttext.getText().toString();

			try {

				Log.d("Dialer",
						"GetBalanceHandander sleeptime :180000 getbalstring:"
								+ getbalstring + " Balancestr:" + Balancestr
								+ " getbalstring().getbalstring.length():"
								+ getbalstring.length() + " Balancestr.length():"
								+ Balancestr.length());
				// Each foreground pass waits three minutes on the looper thread before queuing the
				// next pass, so balance requests go out at least three minutes apart.
				Thread.sleep(180000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// reschedule the next balance request
			Bundle b = new Bundle();
			b.putInt("age1", ++i);
			b.putString("name1", "duchangqing" + i);
			msg2.setData(b);
			msg2.sendToTarget();

		}

	}

	public class httpClientHandler_dailer extends Handler {

		public void handleMessage(Message msg) {
			Log.d("Dialer", "IncomingHandler testhttp **************");

			switch (msg.what) {
			case 4:

				Log.d("Dialer", "testhttp getresult result    Balance $"
						+ msg.getData().getString("balance") + "  Charge $"
						+ msg.getData().getString("charge") + "  Min.Rate-"
						+ msg.getData().getString("rate") + " pbupdate :"
						+ msg.getData().getString("pbupdate")
						+ "  AreaName-" + msg.getData().getString("areacode")
						+ "  MaxTalkTime-" + msg.getData().getString("min")
						+ "  ErrorCode-" + msg.getData().getString("errorcode")
						+ "  NewAccount-" + msg.getData().getString("newAccount")
						+ "  Phone-" + msg.getData().getString("phone")
						+ "  Requested Pin-" + msg.getData().getString("pin"));

				String ErrorCodes = msg.getData().getString("errorcode");
				String requestid = msg.getData().getString("requestid");
				Log.d("Dialer", "handleMessage result is ErrorCode:" + ErrorCodes
						+ " requestid:" + requestid);

				// requestid "1" is handled only here and ends with break, so the "22", "7" and
				// "33" checks below are reached only for other ids. requestid must be present in
				// the data.
				if (!msg.getData().getString("requestid").equals("1")) {

				} else {
					String pincode = msg.getData().getString("pin");
					if (pincode != null) {

						int pinlen = pincode.length();
						TextView mkptorpintext = (TextView) findViewById(R.id.acct_status_show_chat);
						
						if (pinlen > 0) {
								

								String pinshowstr = "";

								pinshowstr = "Pin:";
								// A PIN longer than 8 characters shows its first 8 followed by a
								// mask, e.g. "123456789012" becomes "Pin:12345678****".
								if (pinlen > 8) {
									pinshowstr = pinshowstr
											+ pincode.substring(0, 8) + "****";
								} else {
									pinshowstr = pinshowstr + pincode;
								}

								mkptorpintext.setText(pinshowstr);
								
						} else {
							mkptorpintext.setText("");
						}
					}

					String Balancestr = getResources().getString(
							R.string.balance_leble);
					final TextView toplableAcounttext = (TextView) findViewById(R.id.acountBalance);
					toplableAcounttext.setText(Balancestr
							+ msg.getData().getString("balance"));

					Log.d("Dialer", "handleMessage result is ErrorCode 123:"
							+ ErrorCodes + " requestid:" + requestid);

					// phonebook changed on the server: request the contact list
					if (msg.getData().getString("pbupdate").equals("1"))
					{
						String PresShareName = getResources().getString(
								R.string.pres_share_name);
						 if(PresShareName == null){PresShareName = "comnet_pres_share";}
						 SharedPreferences preferences =  ((Context)Dialer.this).getSharedPreferences(PresShareName,0);
						  Log.d("Dialer", "GetContactList username :" +  preferences.getString("username", "none"));
						  String user_name = preferences.getString("username", "none");
						  if(user_name != "none")
						  {  
							    String[] para = new String[5];
								para[0] = getResources().getString(R.string.httpurl_str);
								 para [1]= user_name;
								 Log.d("Dialer", "handleMessage send contactlist to 33 server ");
							sendMessageToService(
									33, para);}
						String chargestr = getResources().getString(
								R.string.charge_leble);
						TextView toplableChargetext = (TextView) findViewById(R.id.lastCallCharge);
						toplableChargetext.setText(chargestr);
					}
					Log.d("Dialer", "handleMessage send showmappin  :"
							+ showmappin + " SipHome.support_hihi:"
							+ SipHome.support_hihi);

					break;
				}

				if (msg.getData().getString("requestid").equals("22")) {

					if (!ErrorCodes.equals("000")) // login error
					{ // pop up box to remind user

						LoginErrorshowDialog LoginErrorshowDialog = new LoginErrorshowDialog(
								Dialer.this, ErrorCodes, 22);
						Window window = LoginErrorshowDialog.getWindow();

						LoginErrorshowDialog.setCanceledOnTouchOutside(false);
						window.setWindowAnimations(R.style.updowntylelogin); // animation
						LoginErrorshowDialog.show();

						break;
					}
					String chargestr = getResources().getString(
							R.string.charge_leble);
					final TextView toplableChargetext = (TextView) findViewById(R.id.lastCallCharge);
					toplableChargetext.setText(chargestr
							+ msg.getData().getString("charge"));

					String Balancestr = getResources().getString(
							R.string.balance_leble);
					final TextView toplableBalancetext = (TextView) findViewById(R.id.acountBalance);
					// With an empty balance the balance label keeps its old text and the charge
					// label is set to zero instead.
					if (msg.getData().getString("balance").length() > 0) {
						toplableBalancetext.setText(Balancestr
								+ msg.getData().getString("balance"));
					} else {
						toplableChargetext.setText(chargestr + "0");

					}

					// store the PIN in the shared preferences
					final TextView pwdtxt = (TextView) findViewById(R.id.acct_status_show_chat);
					pwdtxt.setTextSize(20);
					String pinshowstr = "";
					String PresShareName = Dialer.this.getResources().getString(
							R.string.pres_share_name);
					if (PresShareName == null) {
						PresShareName = "comnet_pres_share";
					}
					final SharedPreferences preferences = getSharedPreferences(
							PresShareName, Context.MODE_PRIVATE);
					int pinlen = 0;
					String pincode = msg.getData().getString("pin");

					final SharedPreferences.Editor editor = preferences.edit();
					// Only a non-empty PIN overwrites PINnumber. The commit runs either way,
					// leaving any earlier value in place.
					if (pincode != null && pincode.length() > 0) {
						editor.putString("PINnumber",
								msg.getData().getString("pin"));

					}
					editor.commit();
					pinlen = pincode.length();
					if (pinlen > 0) {

						pinshowstr = "Pin:";
						// This path keeps only the first 7 characters, e.g. "123456789012" becomes
						// "Pin:1234567****", one fewer than the requestid "1" display.
						if (pinlen > 8) {
							pinshowstr = pinshowstr
									+ pincode.substring(0, 7) + "****";
						} else {
							pinshowstr = pinshowstr + pincode;
						}

						pwdtxt.setText(pinshowstr);
						if (pincode != null && pincode.length() > 0) {
							hihiwelcomDialog hihiwelcomDialog = new hihiwelcomDialog(
									Dialer.this, pincode);
							Window window = hihiwelcomDialog.getWindow();

							hihiwelcomDialog.setCanceledOnTouchOutside(false);
							window.setWindowAnimations(R.style.updowntylelogin); // animation
							hihiwelcomDialog.show();

						}

					} else {
						pwdtxt.setText(pinshowstr);

					}

				}

				if (msg.getData().getString("requestid").equals("7")) {

					// ----procedure for bad errorcode
					if (!ErrorCodes.equals("000")) {
						break;
					}

					String chargestr = getResources().getString(
							R.string.charge_leble);
					final TextView toplableChargetext = (TextView) findViewById(R.id.lastCallCharge);
					toplableChargetext.setText(chargestr
							+ msg.getData().getString("charge"));

					String Balancestr = getResources().getString(
							R.string.balance_leble);
					final TextView toplableBalancetext = (TextView) findViewById(R.id.acountBalance);
					if (msg.getData().getString("balance").length() > 0) {
						toplableBalancetext.setText(Balancestr
								+ msg.getData().getString("balance"));
					} else {
						toplableChargetext.setText(chargestr + "0");

					}

				}

				if (msg.getData().getString("requestid").equals("33")) {

					// ----procedure for bad errorcode
					if (!ErrorCodes.equals("000")) {
						break;
					}

					String strPhoneN = msg.getData().getString("phone");
					// Leaving before the database is built means an empty list opens nothing.
					if ((strPhoneN == null) || (strPhoneN.length() == 0)) 
					{
						break;
					}
					
							
					//-1". build database instance
					DBAdapter mydatabase;
					mydatabase = new DBAdapter(Dialer.this);

					// ---open the database---
					try
					{
					   // If the open fails, the loop is skipped and nothing is inserted.
					   mydatabase.open();
					} catch (SQLException e) {
						Log.e("Dialer", "database SQLException  ....:" +  e.getMessage());
						break;
					} 

					
					//-2". analyze the strPhoneN;
					Log.d("Dialer", "PhoneN:" + strPhoneN);

					// "phone" holds comma-separated numbers, so "111,222" inserts two contacts. A
					// number with no phonebook name is stored with the number as its name.
					String[] phoneNum = strPhoneN.split(",");
					for(int i=0; i<phoneNum.length; i++)
					{
						Log.d("Dialer", "--" + phoneNum[i]);
						System.out.println("--" + phoneNum[i]);
						
						contactbody cont = new contactbody(); 
						
						String username = GetPhoneBook.GetuernameBynumber(phoneNum[i]);
						if(username != null)
						{
							cont.SetUsername(username);
						}
						else
						{
							cont.SetUsername(phoneNum[i]);
						}
						
						Log.d("Dialer", "username:" + username + " number:" + phoneNum[i]);
						cont.SetUserNumber(phoneNum[i]);
						
						//-3". write phoneNum to database one by one
						mydatabase.insertContact(cont);
					}
					
					 //-4". end write and close database
					mydatabase.close();
					
					Log.d("Dialer", "phone:" + msg.getData().getString("phone"));

				}
				break;

			// Only what == 4 is handled. Other codes go to the default Handler behaviour.
			default:
				super.handleMessage(msg);
				break;
			}

		}
	}

}
