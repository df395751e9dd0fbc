package com.DrateRex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.DrateRex.R;
import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.utils.AccountListUtils;
import com.DrateRex.utils.Compatibility;
import com.DrateRex.utils.DialingFeedback;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.PreferencesWrapper;
import com.DrateRex.utils.Theme;
import com.DrateRex.widgets.AccountChooserButton;
import com.DrateRex.widgets.Dialpad;
import java.util.Timer;
import java.util.TimerTask;

public class Dialer extends Activity implements View.OnClickListener,
        View.OnLongClickListener, Dialpad.OnDialKeyListener, TextWatcher,
        Dialpad.OnDialTouchListener {
    private Dialpad dialPad;
    private EditText digits;
    private LinearLayout digitsWrapper;
    private ImageButton deleteButton;

    private ImageButton deletenumber;
    public ListView recently_list_view = null;
    public TextView numbermatch_number = null;
    private Timer mTimer_sendoptions = null;
    private TimerTask mTimerTask_sendoptions = null;
    private ImageButton Imagbtb_chatstatus = null;

    public static int pinnoregister = 0;
    public static AccountChooserButton accountChooserButton;

    public static ImageButton dialButton;
    public static TextView getuserBal = null;
    public static LinearLayout dialPad_liner;
    public static TextView acc_status_Text;
    private DBAdapter databasecalllog = null;
    private boolean isTablet;
    private boolean isDigit;
    private int[] buttonsToAttach;

    private PreferencesWrapper prefsWrapper;
    private ISipService service;
    private Activity contextToBindTo;
    private ServiceConnection connection;
    public AutoCompleteTextView dail_conutrycode;
    public String countrycode_g;
    public int havegetbalance = 0;
    public GetBalanceHandander HttpBalHandler;

    private boolean g_isChanging = false;

    private BroadcastReceiver call_disconnect_status = null;

    private BroadcastReceiver registrationStateReceiver_change = null;

    private BroadcastReceiver CallhungupGetCharge = null;

    private BroadcastReceiver sip_close_stack_Receiver = null;
    private BroadcastReceiver xmpp_chat_make_call = null;
    private BroadcastReceiver xmpp_chat_status_Receiver = null;

    private DialingFeedback dialFeedback;

    public int SetPinnumber(int showwelcom) {
        TextView acct_status_show_chat = (TextView) findViewById(R.id.acct_status_show_chat);
        Imagbtb_chatstatus.setVisibility(View.GONE);

        acct_status_show_chat.setTextSize(20);
        final SharedPreferences sharedPreferences;

        String prefs = getResources().getString(R.string.pres_share_name);
        if (prefs == null) {
            prefs = "comnet_pres_share";
        }
        sharedPreferences = getSharedPreferences(prefs, MODE_PRIVATE);

        String newregiter = sharedPreferences.getString("newreg", "0");

        // newreg was read above before this reset, so newregiter keeps the old value for the rest
        // of this call while later calls see "0". The PIN display and the PIN dialog below only
        // fire on the one call that follows a new registration.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("newreg", "0");
        editor.commit();

        // showwelcom 1 clears callconnect, so the check below takes the else branch and the
        // balance view becomes visible.
        if (showwelcom == 1) {
            editor = sharedPreferences.edit();
            editor.putString("callconnect", "0");
            editor.putString("newreg", "0");
            editor.commit();

        }

        if ((sharedPreferences.getString("callconnect", "").equals("1"))) {

            // getuserBal is static and set in initView, so it can still be null if this runs
            // first.
            if (Dialer.getuserBal != null) {
                Dialer.getuserBal.setVisibility(View.INVISIBLE);
            }

        } else {
            if (Dialer.getuserBal != null) {

                Dialer.getuserBal.setVisibility(View.VISIBLE);
            }

        }

        String pinunber = sharedPreferences.getString("PINnumber", "");
        String hidepin = sharedPreferences.getString("hidepin", "0");
        String username = sharedPreferences.getString("username", "");
        int len = pinunber.length();
        if ((len > 0) && (newregiter.equalsIgnoreCase("1"))) {

            if (len > 8) {
                // PINs longer than 8 characters are cut for display, e.g. "1234567890" shows as
                // "Pin:12345678****".
                pinunber = pinunber.substring(0, 8) + "****";
            }
            String dd = "Pin:" + pinunber;
            acct_status_show_chat.setText(dd);

        }

        // With no stored username, stop here: no PIN dialog and no balance request.
        if (username.length() == 0) {
            return 0;
        }

        // The registration dialog appears only after a new registration with no PIN, and never on
        // the welcome pass.
        if ((pinunber.length() == 0) && (showwelcom == 0)
                && (newregiter.equalsIgnoreCase("1"))) {
            Dialog dialog1 = new PinRegisterDialog(this);
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.getWindow().setWindowAnimations(R.style.updowntylelogin);
            dialog1.show();
            return 0;
        }

        if ((!hidepin.equals("1")) && (showwelcom == 1)) {

            // Only the first three slots are filled: request URL, username and password. Message
            // 1001 asks the service for the account balance.
            String[] sm = new String[5];
            sm[0] = getResources().getString(R.string.httpurl_str);
            sm[1] = sharedPreferences.getString("username", "none");
            sm[2] = sharedPreferences.getString("password", "");
            Log.d("Dialer",
                    "first get bal username :"
                            + sharedPreferences.getString("username",
                            "none"));
            // The request is skipped when no username is stored (default "none") or while
            // pinnoregister is nonzero.
            if ((!sm[1].equalsIgnoreCase("none"))
                    && (Dialer.pinnoregister == 0)) { // get user account bal
                sendMessageToService(1001, sm);
            }

        }
        // Always returns 0, whichever branch ran.
        return 0;
    }

    private void initView() {
        Imagbtb_chatstatus = (ImageButton) findViewById(R.id.ImageButton8_chat);

        int support_hihi = SipHome.support_hihi;

        HandlerThread mHandlerThread = new HandlerThread(
                "handler_thread_for getbalance");
        mHandlerThread.start();

        // getLooper() waits until the started thread has a looper, so balance messages are handled
        // on this background thread and not on the UI thread.
        HttpBalHandler = new GetBalanceHandander(mHandlerThread.getLooper());

        mTimer_sendoptions = new Timer();
        // Runs on the Timer's own thread. It sends OPTIONS only while g_isChanging is false,
        // service is bound and the selected account is active.
        mTimerTask_sendoptions = new TimerTask() {

            @Override
            public void run() {

                if (g_isChanging == false) {
                    SipHome.issendoptions.equalsIgnoreCase("1");
                }
                if (g_isChanging) {
                    return;
                }

                if ((accountChooserButton != null)
                        && (accountChooserButton.getSelectedAccount() != null)
                        && (service != null)) {

                    if (accountChooserButton.getSelectedAccount().active) {

                        try {

                            Log.d("Dialer", "SendOptions id:"
                                    + accountChooserButton
                                    .getSelectedAccount().acc_id);
                            service.SendOptions(
                                    accountChooserButton
                                            .getSelectedAccount(),
                                    accountChooserButton
                                            .getSelectedAccount().reg_uri);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };

        String sendoptime = SipHome.sendoptime_dual;
        // Default interval is 60000 ms (one minute). A non-numeric sendoptime_dual makes
        // Long.valueOf throw NumberFormatException.
        long timer_sendop_interval = 60000;
        if ((sendoptime != null) && (sendoptime.length() > 0)) {
            timer_sendop_interval = Long.valueOf(SipHome.sendoptime_dual);
        }
        if (timer_sendop_interval < 1000) {

        } else if (timer_sendop_interval == 1000) {

        } else {

        }

        dail_conutrycode = (AutoCompleteTextView) findViewById(R.id.dail_conutrycode);

        dialButton = (ImageButton) findViewById(R.id.dialButton);

        deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        deletenumber = (ImageButton) findViewById(R.id.deletenumber);
        deletenumber.setOnClickListener(this);
        deletenumber.setOnLongClickListener(this);

        digits = (EditText) findViewById(R.id.digitsText);

        digitsWrapper = (LinearLayout) findViewById(R.id.topField);
        dialPad = (Dialpad) findViewById(R.id.dialPad);
        dialPad_liner = (LinearLayout) findViewById(R.id.dialPad_liner);

        accountChooserButton = (AccountChooserButton) findViewById(R.id.accountChooserButton);

        dialButton.setImageResource(R.drawable.call_on);

        // prefsWrapper must be assigned before initView runs, or this line throws.
        isDigit = prefsWrapper.startIsDigit();

        isTablet = Compatibility.isTabletScreen(this);

        Log.d("Dialer", "Is tablet " + isTablet);

        // The chooser only gets the service here if it is already bound.
        if (service != null) {
            accountChooserButton.updateService(service);

        }

        accountChooserButton.setShowExternals(true);

        getuserBal = (TextView) findViewById(R.id.acountBalance);
        getuserBal.setOnClickListener(this);

        dialPad.setOnDialKeyListener(this);
        dialPad.setOnDialTouchListener(this);

        // buttonsToAttach must be filled before this call, and every id in it must be an
        // ImageButton in the layout.
        initButtons();

        applyTheme();

        SetRecently_listEvent();

        SetNumberMatch_listEvent();

        Setlistview_vsc_phonebook();
        // The full phonebook list is set up only when support_vscphone is 0.
        if (SipHome.support_vscphone == 0) {
            SetShowPhoneBookAll();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {

        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("Dialer", "bad menuInfo", e);
            return false;
        }
        ListAdapter listAdapter = recently_list_view.getAdapter();

        Cursor cursor = (Cursor) listAdapter.getItem(info.position);
        if (cursor == null) {

            return false;
        }

        // Column 0 of the call log cursor is taken as the row id passed to the delete calls.
        int rowId = cursor.getInt(0);
        int aItemID = aItem.getItemId();
        switch (aItemID) {
            case 1:
                databasecalllog.deleteOneCallLog(rowId);
                ((CallLogsCursorAdapter) recently_list_view.getAdapter())
                        .getCursor().requery();
                return true;
            case 2:
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(R.string.callLog_delDialog_title);
                dialog.setMessage(getString(R.string.callLog_delDialog_message));
                // On validation : clear the call logs
                dialog.setButton(getString(R.string.callLog_delDialog_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms; showing the dialog does not
                                // delete anything.
                                databasecalllog.deleteAllCallLogs();
                                ((CallLogsCursorAdapter) recently_list_view
                                        .getAdapter()).getCursor().requery();
                            }
                        });
                // A null listener makes the "no" button just dismiss the dialog.
                dialog.setButton2(getString(R.string.callLog_delDialog_no),
                        (DialogInterface.OnClickListener) null);
                try {
                    dialog.show();
                } catch (Exception e) {
                    Log.e("Dialer",
                            "error while trying to show deletion yes/no dialog");
                }

            default:
                break;
        }

        return false;

    }

    private void applyTheme() {
        String themeName = prefsWrapper.getPreferenceStringValue("selected_theme");
        // With no saved theme the default layout look is kept and no Theme is loaded.
        if (!TextUtils.isEmpty(themeName)) {
            new Theme(this, themeName, new Theme.onLoadListener() {

                @Override
                public void onLoad(Theme t) {
                    dialPad.applyTheme(t);

                    // Apply background
                    t.applyBackgroundDrawable(dialButton, "btn_dial_action");
                    t.applyBackgroundDrawable(findViewById(R.id.vmButton),
                            "btn_dial_action_left_normal");

                    Drawable dialpadBackground = t
                            .getDrawableResource("dialpad_bg");
                    if (dialpadBackground != null) {
                        if (dialpadBackground instanceof BitmapDrawable) {
                            ((BitmapDrawable) dialpadBackground).setTileModeXY(
                                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                    }

                }
            });

        }
    }

    private boolean needDualPaneMode() {
        int screenOrientation = getResources().getConfiguration().orientation;
        // True only on a tablet in landscape.
        return isTablet && screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void updateRegistrations_sip() {

        Log.d("Dialer", "Update chooser***  ********************** choice");
        // An empty number field is passed to the chooser as blockedChoice.
        boolean blockedChoice = TextUtils.isEmpty(digits.getText().toString());
        AccountListUtils.AccountStatusDisplay acc = accountChooserButton
                .updateRegistrationBackStatus(blockedChoice);
        if (acc != null) {
            // -1 marks "no account selected" in the notification sent to SipHome.
            int acc_id = -1;
            if (accountChooserButton.getSelectedAccount() != null) {
                acc_id = accountChooserButton.getSelectedAccount().id;
            }

            acc_status_Text.setText(acc.statusLabel);

            String AccStusregistered = getResources().getString(
                    R.string.acct_registered);
            Log.d("Dialer", "updateRegistrations_sip AccStusregistered:"
                    + AccStusregistered + " statusLabel:" + acc.statusLabel);
            // Registration is detected by matching the shown label against the acct_registered
            // string, so both must come from the same resource text.
            if ((acc.statusLabel.equals(AccStusregistered))) {

                String appName = getResources().getString(R.string.use_lang);
                dialButton.setImageResource(R.drawable.call_on);

                SendNotifToHome_SipRegister("succ", "reg", acc_id);

                Drawable drawable = getResources().getDrawable(
                        R.drawable.ic_green);

                ImageButton imagbtn_status = (ImageButton) findViewById(R.id.ImageButton8);
                imagbtn_status.setBackgroundDrawable(drawable);

                Drawable drawable1 = getResources().getDrawable(
                        R.drawable.ic_green);
                ImageButton imagbtn_CallLog_status = (ImageButton) findViewById(R.id.ImageButton2);
                imagbtn_CallLog_status.setBackgroundDrawable(drawable1);

                // Every update that finds the account registered posts another balance request to
                // the handler thread.
                havegetbalance = 1;
                Message msg = HttpBalHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("start", 1);
                b.putString("getbalhttp", "getbalhttp");
                msg.setData(b);
                msg.sendToTarget();
                Log.d("Dialer", "acct_registered  send get balance message");

            }

            Log.d("Dialer", "updateRegistrations statusLabel:" + acc.statusLabel);

            Log.d("Dialer", "updateRegistrations statusColor:" + acc.statusColor);

            Log.d("Dialer",
                    "updateRegistrations checkBoxIndicator:"
                            + acc.checkBoxIndicator);
            Log.d("Dialer", "getStatusText  " + acc.statusText);
            Log.d("Dialer", "getStatusCode  " + acc.statusCode);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the Timer and its task stops further OPTIONS sends after the activity is
        // gone.
        if (mTimer_sendoptions != null) {
            mTimer_sendoptions.cancel();
            mTimer_sendoptions = null;

        }
        if (mTimerTask_sendoptions != null) {
            mTimerTask_sendoptions.cancel();
            mTimerTask_sendoptions = null;

        }

        // One try covers all of these: if one unregister throws, the ones after it are skipped.
        try {
            unregisterReceiver(call_disconnect_status);

            unregisterReceiver(xmpp_chat_status_Receiver);
            unregisterReceiver(sip_close_stack_Receiver);
            unregisterReceiver(registrationStateReceiver_change);

            unregisterReceiver(CallhungupGetCharge);

        } catch (Exception e) {
            Log.e("Dialer", "Not possible to unregister ", e);
        }

        // Unbind from service
        try {
            contextToBindTo.unbindService(connection);
        } catch (Exception e) {
            Log.w("Dialer", "Unable to un bind", e);
        }

        doUnbindhttpgetService();

        // Kept in its own try so this receiver is released even when the block above failed.
        try {
            unregisterReceiver(xmpp_chat_make_call);
        } catch (Exception e) {
            Log.e("Dialer", "onDestroy Not possible to unregister ", e);
        }

        if (databasecalllog != null) {
            databasecalllog.close();
        }

        Log.d("Dialer", "--- DIALER DESTROYED ---");
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("Dialer", "Resuming dialer");
        // Resume feedback manager
        dialFeedback.resume();

        // countrycode_g must be non-null here. An empty value is reloaded from shared preferences
        // and trimmed.
        if (countrycode_g.length() == 0) {
            String prefs = getResources().getString(R.string.pres_share_name);
            if (prefs == null) {
                prefs = "comnet_pres_share";
            }

            final SharedPreferences sharedPreferences = getSharedPreferences(
                    prefs, MODE_PRIVATE);
            countrycode_g = sharedPreferences.getString("countrycode", "");
            countrycode_g = countrycode_g.trim();
        }

        PostHandlerGetbalance(1);

        PostHandlerDialer_init(1);

        // Asks the service to broadcast whether the account is registered, so the status views
        // refresh on return.
        Intent i = new Intent(
                "com.DrateRex.service.ACTION_SIP_ACCOUNT_CHECK_IS_REGISTER");
        sendBroadcast(i);

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Dialer", "Pausing dialer");
        dialFeedback.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Hides the soft keyboard whenever the window gains focus, so digits are entered through
        // the dialpad.
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(digits.getWindowToken(), 0);
        }

    }

    /**
     * Helper to manage attach of multiple buttons
     * 
     * @param id
     *            the view id of the button to attach
     */
    private void attachButtonListener(int id) {
        Log.d("Dialer", "Attaching " + id);
        ImageButton but = (ImageButton) findViewById(id);
        but.setOnClickListener(this);
        // Only button0 and the delete button get a long-click listener.
        if (id == R.id.button0 || id == R.id.deleteButton) {
            but.setOnLongClickListener(this);
        }

    }

    private void initButtons() {

        for (int buttonId : buttonsToAttach) {
            attachButtonListener(buttonId);
        }

    }

    private void keyPressed(int keyCode) {
        // The plus key only resets the country code field to "+". It never reaches the digits
        // field.
        if (keyCode == KeyEvent.KEYCODE_PLUS) {
            dail_conutrycode.setText("+");
            GetCountry_name();
            return;
        }

        // A synthetic key-down is sent so the EditText inserts the digit at its cursor as usual.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        digits.onKeyDown(keyCode, event);

        if (digits.length() == 0) {
            GetCountry_name();
        } else {

            // On the first digit, the country field is prefilled with "+" and the stored code,
            // unless it already holds exactly one character.
            if ((dail_conutrycode.length() != 1) && (digits.length() <= 1)) // + only one
            {
                String country_a = "+";
                dail_conutrycode.setText(country_a + countrycode_g);
            }
            SetMatchUi();
            // Reloads the stored country code when it is still empty.
            if ((countrycode_g == null) || (countrycode_g.length() == 0)) {
                String prefs = getResources()
                        .getString(R.string.pres_share_name);
                if (prefs == null) {
                    prefs = "comnet_pres_share";
                }

                final SharedPreferences sharedPreferences = getSharedPreferences(
                        prefs, MODE_PRIVATE);
                countrycode_g = sharedPreferences.getString("countrycode", "");
                countrycode_g = countrycode_g.trim();
            }
            String initnumber = digits.getText().toString();
            int checkposion = initnumber.indexOf("00");
            // A number starting with "00" resets the country field to "+". For example, "0044"
            // leaves the field as "+".
            if (checkposion == 0) {
                String country_a = "+";

                dail_conutrycode.setText(country_a);
            }

            if (digits.getText().length() <= 0) {
                numbermatch_number.setText(String.valueOf(0));
            } else {
                PostHandlermatchphonebook(digits.getText().toString());
            }
            GetCountry_name();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                // The call key passes 0 when the dialer starts in digit mode and 1 otherwise.
                placeCall(isDigit ? 0 : 1);
                return true;

            default:
                return super.onKeyUp(keyCode, event);

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // The back handling below applies only when hosted by SipHome; standalone, the activity
        // just finishes.
        if (contextToBindTo != null && contextToBindTo instanceof SipHome) {
            ((SipHome) contextToBindTo).onBackPressed();
            Intent tmpIntent = SipHome.recorderplayerintent;
            if (tmpIntent != null) {
                this.stopService(tmpIntent);
                SipHome.recorderplayerintent = null;
            }
            if (SipHome.serviceIntent != null) {
                Log.e("Dialer", "onBackPressed service clear_stack:");

            }

            // clear_stack is called before the service is stopped. The one-second sleep between
            // them blocks the UI thread.
            if (service != null) {
                try {

                    service.clear_stack();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (SipHome.serviceIntent != null) {
                this.stopService(SipHome.serviceIntent);
            }
            // Cleared unconditionally so a later back press does not try to stop the service
            // again.
            SipHome.serviceIntent = null;
        } else {
            this.finish();
        }

    }

    /**
     * Always returns 0. It reports results only through the status icon and SipHome notifications.
     */
    public int regiterdaccout() {

        DBAdapter databasecalllog_local = new DBAdapter(Dialer.this);
        try {
            // Opened on a local adapter separate from databasecalllog. On failure a toast is shown
            // and nothing changes.
            databasecalllog_local.open();
        } catch (SQLException e) {
            Toast.makeText(Dialer.this,
                    "Sqlite SQLException,please try again.", Toast.LENGTH_LONG).show();
            Log.e("Dialer",
                    "database SQLException  ....:" + e.getMessage());
            return 0;

        }

        SipProfile acc = accountChooserButton.getSelectedAccount();

        int nbrOfAccount = -1;

        // An id of 0 or less means no real account is selected. The account is then looked up by
        // the username saved in shared preferences.
        if (acc.id <= 0) {

            final SharedPreferences sharedPreferences;
            String prefs = getResources().getString(R.string.pres_share_name);
            if (prefs == null) {
                prefs = "comnet_pres_share";
            }
            sharedPreferences = getSharedPreferences(prefs, MODE_PRIVATE);
            Log.d("Dialer", "imagbtn_status.setOnClickListener username :"
                    + sharedPreferences.getString("username", "none"));
            String username_pre = sharedPreferences.getString("username",
                    "none");

            if (username_pre == "none") {
                Log.d("Dialer", "imagbtn_status   not user ");
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.ic_red);
                SendNotifToHome_SipRegister("fail", "", 0);
                ImageButton imagbtn_status = (ImageButton) findViewById(R.id.ImageButton8);
                imagbtn_status.setBackgroundDrawable(drawable);

                return 0;
            }

            nbrOfAccount = -1;

            for (SipProfile acc_sigle : GetPhoneBook.GetAccountAllList()) {
                if (acc_sigle.username.equals(username_pre)) {
                    Log.d("Dialer", "pres_share username :" + username_pre);
                    Log.d("Dialer", "db username :" + acc_sigle.username);
                    nbrOfAccount = 1;
                    acc = acc_sigle;
                    break;
                }
            }

            // No account with that username exists, so the status icon turns red and SipHome is
            // told registration failed.
            if (nbrOfAccount <= 0) {
                Log.d("Dialer", "imagbtn_status db not user nbrOfAccount:"
                        + nbrOfAccount);
                SendNotifToHome_SipRegister("fail", "", 0);
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.ic_red);

                ImageButton imagbtn_status = (ImageButton) findViewById(R.id.ImageButton8);
                imagbtn_status.setBackgroundDrawable(drawable);

                return 0;
            }
        }

        boolean isActive = !acc.active;

        long id_acc = acc.id;
        SipProfile account = GetPhoneBook.GetAccount(id_acc);
        if (account == null) {
            return 0;
        }
        // The in-memory flag is flipped, but the database row is always set to active.
        account.active = !account.active;

        databasecalllog_local.setAccountActive(id_acc, true);
        databasecalllog_local.close();

        Log.d("Dialer", " imagbtn_status account id: " + acc.id);
        Log.d("Dialer", " imagbtn_status account display_name: "
                + acc.display_name);
        Log.d("Dialer", " imagbtn_status account active: " + acc.active);
        Log.d("Dialer", " imagbtn_status  isActive: " + isActive);

        return 0;

    }
}
