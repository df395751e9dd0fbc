/*
 * Keeps SIP accounts registered and runs one call at a time. Work arrives three ways: the
 * ISipService binder, the broadcasts caught by receiver, and the SipEngine.Listener callbacks
 * onRegistrationState, onIncomingCall and onCallState. Active accounts read through DBAdapter are
 * kept in accounts, with their last registration code in statusCodes. makeCall or onIncomingCall
 * creates the single Call held in call, onCallState updates it, and endCall clears it, writes the
 * call-log row and broadcasts the outcome. The binder's clear_stack, answer and hangup go through
 * runOnServiceThread, and askThreadedRestart is posted to the handler.
 */
package com.DrateRex.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.DrateRex.R;
import com.DrateRex.api.ISipService;
import com.DrateRex.api.SipProfile;
import com.DrateRex.db.DBAdapter;
import com.DrateRex.ui.InCallActivity2;
import com.DrateRex.utils.CallHandler;
import com.DrateRex.utils.Log;
import com.DrateRex.utils.Ringer;
import com.DrateRex.utils.audio.AudioFocusWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.sip.SipEngine;

/**
 * The SIP side of the app. It registers the active accounts of the database, places and takes
 * calls, writes each call to the call log and tells the screens through broadcasts. The network
 * and the voice engine are handed to SipEngine. All its state is changed on the main looper.
 */
public class SipService extends Service implements SipEngine.Listener {
	private static final String THIS_FILE = "SIP SRV";
	/** The manifest's signature permission that the app's own broadcast receivers require. */
	public static final String BROADCAST_PERMISSION = "com.DrateRex.permission.BROADCAST";

	/** Call states, as getCallInfo gives them under "state". */
	public static final int CALL_STATE_CALLING = 1;
	/**
	 * onCallState stores the engine's state numbers as they come and tests them against these
	 * constants, so SipEngine has to report states with these same values.
	 */
	public static final int CALL_STATE_INCOMING = 2;
	public static final int CALL_STATE_EARLY = 3;
	public static final int CALL_STATE_CONFIRMED = 4;
	public static final int CALL_STATE_DISCONNECTED = 5;

	/** Call-log types, as the call-log screens read column "type". */
	private static final int INCOMING_TYPE = 1;
	/**
	 * endCall picks one of these for each call; a MISSED_TYPE row is also written with "new" set
	 * to 1.
	 */
	private static final int OUTGOING_TYPE = 2;
	private static final int MISSED_TYPE = 3;

	/**
	 * Bound to the main looper in onCreate; runOnServiceThread and askThreadedRestart queue work
	 * on it.
	 */
	private Handler handler;
	private SipEngine engine;
	private Ringer ringer;
	private AudioFocusWrapper audioFocus;

	/** The active accounts, by id. */
	private final Map<Integer, SipProfile> accounts = new ConcurrentHashMap<Integer, SipProfile>();
	/** Registration status by account id, as ISipService.getAccountStatusCode gives it. */
	private final Map<Integer, Integer> statusCodes = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * The one call under way, or null.
	 */
	private static class Call {
		int id;
		int accountId;
		/** "<sip:user@host>", as the call log stores it. */
		String remoteUri;
		String name;
		boolean incoming;
		/** True once the user answered or declined an incoming call. */
		boolean taken = false;
		int state;
		/** Wall-clock start, for the call log. */
		long startTime;
		/** SystemClock.elapsedRealtime when connected, or 0. */
		long connectTime = 0;
	}

	/**
	 * Volatile because getCallInfo reads it on a binder thread. Methods copy it into a local
	 * first, so a call ended meanwhile cannot change under them.
	 */
	private volatile Call call = null;

	private final ISipService.Stub binder = new ISipService.Stub() {

		// Runs on the calling binder thread, not through the handler. A null profile is ignored,
		// and regUri is only logged.
		public void SendOptions(SipProfile acc, String regUri) {
			if (acc != null) {
				Log.d(THIS_FILE, "OPTIONS " + regUri + " for " + acc.id + ": " + engine.sendOptions(acc.id));
			}
		}

		public void clear_stack() {
			runOnServiceThread(new Runnable() {
				public void run() {
					clearStack();
				}
			});
		}

		/**
		 * The registrations restart; a call under way is kept.
		 */
		public void askThreadedRestart() {
			// Always posted, even on the main looper, so the re-registration runs after the caller
			// has returned.
			handler.post(new Runnable() {
				public void run() {
					registerAccounts();
				}
			});
		}

		public int getAccountStatusCode(int accountId) {
			Integer code = statusCodes.get(accountId);
			return code == null ? -1 : code;
		}

		public Bundle getCallInfo() {
			Call c = call;
			if (c == null) {
				return null;
			}
			Bundle info = new Bundle();
			info.putString("number", userPart(c.remoteUri));
			info.putString("name", c.name);
			info.putInt("state", c.state);
			info.putBoolean("incoming", c.incoming);
			// This is an elapsedRealtime value, not wall-clock time; 0 means the call has not
			// connected.
			info.putLong("connecttime", c.connectTime);
			return info;
		}

		public void answer() {
			runOnServiceThread(new Runnable() {
				public void run() {
					answerCall();
				}
			});
		}

		public void hangup() {
			runOnServiceThread(new Runnable() {
				public void run() {
					hangupCall();
				}
			});
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(THIS_FILE, "onReceive " + action);
			if ("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER".equals(action)) {
				registerAccounts();
			} else if ("com.DrateRex.service.ACTION_SIP_ACCOUNT_CHECK_IS_REGISTER".equals(action)) {
				checkRegistrations();
			} else if ("com.DrateRex.service.ACCOUNT_ACTIVE_CHANGED".equals(action)) {
				// acc_id arrives as a long, and a missing extra gives -1, which
				// accountActiveChanged ignores.
				accountActiveChanged(intent.getLongExtra("acc_id", -1), intent.getBooleanExtra("activate", false),
						(SipProfile) intent.getParcelableExtra("accbody"));
			} else if ("com.DrateRex.service.ACTION_SIP_MAKE_CALL".equals(action)) {
				// The number is used as given, with no prefix stripping and no name, unlike
				// ACTION_HOME_PROCESS_MAKE_CALL.
				makeCall(intent.getStringExtra("tocallnumber"), intent.getLongExtra("acc_id", -1), null);
			} else if ("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL".equals(action)) {
				homeProcessMakeCall(intent.getStringExtra("number"), intent.getStringExtra("name"), intent.getStringExtra("calltype"));
			} else if ("com.DrateRex.service.ACTION_BACK_CALL_PROCESS".equals(action)) {
				if (call != null) {
					sendNotifToHome("iscalling");
				} else {
					InCallActivity2.isactive = 3;
				}
			} else if ("com.DrateRex.service.ACTION_SIP_CAN_BE_STOPPED".equals(action)
					|| "com.DrateRex.phone.ACTION_CLOSE_SIP_STACK".equals(action)) {
				// Cleared before stopSelf, so the clearStack in onDestroy finds no call and no
				// accounts left.
				clearStack();
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(THIS_FILE, "onCreate");
		handler = new Handler(Looper.getMainLooper());
		engine = new SipEngine(this, this);
		ringer = new Ringer(this);
		audioFocus = AudioFocusWrapper.getInstance();
		audioFocus.init(this, (AudioManager) getSystemService(Context.AUDIO_SERVICE));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.DrateRex.service.ACTION_SIP_ACCOUNT_RE_REGISTER");
		filter.addAction("com.DrateRex.service.ACTION_SIP_ACCOUNT_CHECK_IS_REGISTER");
		filter.addAction("com.DrateRex.service.ACCOUNT_ACTIVE_CHANGED");
		filter.addAction("com.DrateRex.service.ACTION_SIP_MAKE_CALL");
		filter.addAction("com.DrateRex.service.ACTION_HOME_PROCESS_MAKE_CALL");
		filter.addAction("com.DrateRex.service.ACTION_BACK_CALL_PROCESS");
		filter.addAction("com.DrateRex.service.ACTION_SIP_CAN_BE_STOPPED");
		filter.addAction("com.DrateRex.phone.ACTION_CLOSE_SIP_STACK");
		// From API 33 the receiver is not exported, so only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33, senders must hold BROADCAST_PERMISSION for their broadcasts to be
			// delivered.
			registerReceiver(receiver, filter, BROADCAST_PERMISSION, null);
		}

		// Registration begins as soon as the service is created, before any client binds.
		registerAccounts();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky: the system may restart the service after killing it. The intent is not used,
		// because the work comes from broadcasts and the binder.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		Log.d(THIS_FILE, "onDestroy");
		// Guarded so that a failed unregister does not skip the stack teardown and the engine
		// release below.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			Log.e(THIS_FILE, "Not possible to unregister ", e);
		}
		// clearStack still calls engine.hangup and engine.unregister, so it has to run before
		// engine.destroy.
		clearStack();
		engine.destroy();
		super.onDestroy();
	}

	private void runOnServiceThread(Runnable r) {
		// Runs inline when already on the main looper, for example from the receiver, rather than
		// queueing behind other posted work.
		if (Looper.myLooper() == handler.getLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	// ---- Accounts ----

	/**
	 * Reads the accounts again and registers every active one; an account no longer active or
	 * stored is unregistered.
	 */
	private void registerAccounts() {
		List<SipProfile> list = readAccounts();
		List<Integer> keep = new ArrayList<Integer>();
		for (SipProfile acc : list) {
			if (acc.active) {
				keep.add(acc.id);
				registerAccount(acc);
			}
		}
		// Iterates over a copy of the keys, because dropAccount removes entries from accounts.
		for (Integer id : new ArrayList<Integer>(accounts.keySet())) {
			if (!keep.contains(id)) {
				dropAccount(id);
			}
		}
	}

	private void registerAccount(SipProfile acc) {
		Log.d(THIS_FILE, "register " + acc.id + " " + acc.acc_id + " at " + acc.reg_uri);
		// put returns the profile this one replaces, which the check below compares against.
		SipProfile old = accounts.put(acc.id, acc);
		Integer code = statusCodes.get(acc.id);
		// As in a SIP stack, an account registered with the same credentials stays registered while
		// it registers again.
		if (code == null || code != 200 || !TextUtils.equals(old.reg_uri, acc.reg_uri)
				|| !TextUtils.equals(old.username, acc.username) || !TextUtils.equals(old.data, acc.data)) {
			// Status drops to 0 (registration under way) unless the account is already at 200 with
			// the same registrar, username and password. For example, a changed password sends a
			// 200 account back to 0 until onRegistrationState reports again.
			statusCodes.put(acc.id, 0);
		}
		engine.register(acc.id, acc.reg_uri, acc.username, acc.data);
	}

	private void dropAccount(int id) {
		engine.unregister(id);
		accounts.remove(id);
		// The broadcast with activate false goes out only when the account had a status entry, so
		// dropping an unknown id sends nothing.
		if (statusCodes.remove(id) != null) {
			broadcastRegistration(id, false);
		}
	}

	/**
	 * Tells again the state of a registered account; an account whose registration failed is
	 * registered again.
	 */
	private void checkRegistrations() {
		// With no accounts loaded, the database is read again instead.
		if (accounts.isEmpty()) {
			registerAccounts();
			return;
		}
		for (SipProfile acc : accounts.values()) {
			Integer code = statusCodes.get(acc.id);
			// A 200 account is announced again, and one at 0 is left alone because its
			// registration is still running. No code, or any other code such as 403, registers
			// again.
			if (code != null && code == 200) {
				broadcastRegistration(acc.id, true);
			} else if (code == null || code != 0) {
				registerAccount(acc);
			}
		}
	}

	private void accountActiveChanged(long accId, boolean activate, SipProfile body) {
		// -1 is the default when the intent has no acc_id.
		if (accId < 0) {
			return;
		}
		if (!activate) {
			dropAccount((int) accId);
			return;
		}
		SipProfile acc = body;
		// Without a profile in the intent, the stored row with the same id is looked up. If there
		// is none, nothing is registered.
		if (acc == null) {
			for (SipProfile stored : readAccounts()) {
				if (stored.id == accId) {
					acc = stored;
				}
			}
		}
		if (acc != null) {
			registerAccount(acc);
		}
	}

	public void onRegistrationState(int accountId, int code) {
		// A report for an account dropped in the meantime is ignored, so it does not recreate a
		// status entry.
		if (!accounts.containsKey(accountId)) {
			return;
		}
		Log.d(THIS_FILE, "registration of " + accountId + ": " + code);
		statusCodes.put(accountId, code);
		// activate is true for every code, failures included; the code itself is only available
		// through getAccountStatusCode.
		broadcastRegistration(accountId, true);
	}

	private void broadcastRegistration(int accountId, boolean active) {
		Intent intent = new Intent("com.DrateRex.service.REGISTRATION_CHANGED");
		intent.putExtra("acc_id", (long) accountId);
		intent.putExtra("activate", active);
		sendBroadcast(intent);
	}

	private List<SipProfile> readAccounts() {
		DBAdapter database = new DBAdapter(this);
		try {
			database.open();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "database SQLException  ....:" + e.getMessage());
			// An empty list makes registerAccounts treat every account as inactive and unregister
			// all of them.
			return new ArrayList<SipProfile>();
		}
		List<SipProfile> list = database.getListAccounts();
		database.close();
		return list;
	}

	/**
	 * Ends the call and unregisters every account.
	 */
	private void clearStack() {
		Call c = call;
		if (c != null) {
			engine.hangup(c.id);
			// Code 0 is below 300, so endCall reports disconnect status "1", not a failure.
			endCall(c, 0);
		}
		for (Integer id : accounts.keySet()) {
			engine.unregister(id);
		}
		accounts.clear();
		statusCodes.clear();
	}

	// ---- Calls ----

	/**
	 * The number goes out as dialled, route prefix included, to the account's registrar host.
	 */
	private void makeCall(String number, long accId, String name) {
		if (number == null || number.length() == 0) {
			return;
		}
		// Only one call at a time; a second request is dropped without any broadcast.
		if (call != null) {
			Log.d(THIS_FILE, "makeCall " + number + ": a call is already under way");
			return;
		}
		SipProfile acc = accounts.get((int) accId);
		if (acc == null) {
			Log.d(THIS_FILE, "makeCall " + number + ": account " + accId + " is not active");
			// A missing or inactive account reports disconnect "2", the same as a failed call.
			sendDisconnectStatus("2");
			return;
		}
		Call c = new Call();
		c.accountId = acc.id;
		c.remoteUri = "<sip:" + number + "@" + host(acc) + ">";
		c.name = name;
		c.incoming = false;
		c.state = CALL_STATE_CALLING;
		c.startTime = System.currentTimeMillis();
		// Set before engine.makeCall, so the call is already under way for any makeCall that comes
		// after.
		call = c;
		c.id = engine.makeCall(acc.id, "sip:" + number + "@" + host(acc));
		Log.d(THIS_FILE, "makeCall " + c.remoteUri + " call " + c.id);
		callActive();
		sendNotifToHome("iscalling");
	}

	/**
	 * calltype "1" free and "2" paid go out over SIP with the route prefix "0001" or "0002", with
	 * any route prefix the number has taken off first; "3" and "1005" go out over the mobile
	 * network. The first registered account is used.
	 */
	private void homeProcessMakeCall(String number, String name, String calltype) {
		if (number == null || calltype == null) {
			return;
		}
		String[] prefixes = { "0002", "0001", "000-2", "000-1" };
		// The prefixes are tried in order on what remains. "00020001123" loses "0002" and then
		// "0001", leaving "123".
		for (String prefix : prefixes) {
			if (number.indexOf(prefix) == 0) {
				number = number.substring(prefix.length());
			}
		}
		if (calltype.equals("3") || calltype.equals("1005")) {
			placeMobileCall(number);
			return;
		}
		if (!calltype.equals("1") && !calltype.equals("2")) {
			return;
		}
		// stripSeparators drops spaces and dashes. For example, calltype "1" with "1234-5678"
		// gives "000112345678".
		number = PhoneNumberUtils.stripSeparators((calltype.equals("1") ? "0001" : "0002") + number);
		long accId = -1;
		for (SipProfile acc : accounts.values()) {
			Integer code = statusCodes.get(acc.id);
			// accId takes the first account seen, then is overwritten by each account at 200. So
			// the last registered account in map order wins, or else the first account. With no
			// accounts it stays -1, and makeCall reports "2".
			if (accId == -1 || (code != null && code == 200)) {
				accId = acc.id;
			}
		}
		makeCall(number, accId, name);
	}

	/**
	 * A number of 8 digits or fewer gets the stored country code when that is 852.
	 */
	private void placeMobileCall(String number) {
		String shareprefname = getResources().getString(R.string.pres_share_name);
		if (shareprefname == null)
			shareprefname = "comnet_pres_share";
		SharedPreferences sharedPreferences = getSharedPreferences(shareprefname, MODE_PRIVATE);
		// The default "none" never equals "852", so without a stored code nothing is prepended.
		String countrycode = sharedPreferences.getString("countrycode", "none").trim();
		number = number.replaceAll(" ", "");
		// For example, "1234 5678" becomes "12345678", which has 8 digits, so with 852 stored it
		// is dialled as "+85212345678". A longer number only gets "+".
		if (number.length() <= 8 && countrycode.equals("852")) {
			number = countrycode + number;
		}
		CallHandler ch = new CallHandler(this);
		ch.loadFrom(-1, "+" + PhoneNumberUtils.stripSeparators(number), new CallHandler.onLoadListener() {
			public void onLoad(CallHandler ch) {
				String nextExcludeTelNumber = ch.getNextExcludeTelNumber();
				if (nextExcludeTelNumber != null) {
					// Recorded before the call intent is sent, so the number is already in place
					// when the call goes out.
					OutgoingCall.ignoreNext = nextExcludeTelNumber;
				}
				try {
					ch.getIntent().send();
				} catch (PendingIntent.CanceledException e) {
					Log.e(THIS_FILE, "Pending intent cancelled", e);
				}
			}
		});
	}

	public void onIncomingCall(int accountId, int callId, String remoteUri) {
		// A second incoming call is rejected at once. call keeps the first call, so the rejected
		// one gets no call-log row.
		if (call != null) {
			Log.d(THIS_FILE, "incoming " + remoteUri + " while busy");
			engine.hangup(callId);
			return;
		}
		Call c = new Call();
		c.id = callId;
		c.accountId = accountId;
		// Wrapped in angle brackets, so "sip:123@host" becomes "<sip:123@host>", the form userPart
		// and the call log expect.
		c.remoteUri = remoteUri.startsWith("<") ? remoteUri : "<" + remoteUri + ">";
		c.incoming = true;
		c.state = CALL_STATE_INCOMING;
		c.startTime = System.currentTimeMillis();
		call = c;
		Log.d(THIS_FILE, "incoming " + c.remoteUri + " call " + callId);
		ringer.ring(remoteUri, Settings.System.DEFAULT_RINGTONE_URI.toString());
		Intent notify = new Intent(this, ForegroundService.class);
		notify.putExtra("calling", userPart(c.remoteUri));
		// From API 26 a service has to be started as a foreground service here, and
		// ForegroundService receives the caller's number under "calling".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(notify);
		} else {
			startService(notify);
		}
		sendNotifToHome("iscalling");
	}

	private void answerCall() {
		Call c = call;
		// Only a ringing incoming call can be answered; anything else is ignored.
		if (c == null || !c.incoming || c.state != CALL_STATE_INCOMING) {
			return;
		}
		// taken makes endCall log this call as incoming rather than missed, even if it never
		// connects.
		c.taken = true;
		stopRinging();
		engine.answer(c.id);
		callActive();
	}

	/**
	 * Ends the call; an incoming call that is ringing is declined.
	 */
	private void hangupCall() {
		Call c = call;
		if (c == null) {
			return;
		}
		// A declined ringing call is marked taken, so endCall logs it as incoming, not missed.
		if (c.incoming && c.state == CALL_STATE_INCOMING) {
			c.taken = true;
			stopRinging();
		}
		// call stays set until the engine reports DISCONNECTED through onCallState, which then
		// calls endCall.
		engine.hangup(c.id);
	}

	public void onCallState(int callId, int state, int code) {
		Call c = call;
		// Callbacks for any other call id, or those that arrive after the call ended, are ignored.
		if (c == null || c.id != callId) {
			return;
		}
		Log.d(THIS_FILE, "call " + callId + " state " + state + " code " + code);
		if (state == CALL_STATE_DISCONNECTED) {
			endCall(c, code);
			return;
		}
		c.state = state;
		// Only the first confirmation sets connectTime, so a later CONFIRMED report keeps the
		// original connect time.
		if (state == CALL_STATE_CONFIRMED && c.connectTime == 0) {
			c.connectTime = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * The proximity sensor and the audio focus, while a call is up.
	 */
	private void callActive() {
		audioFocus.focus();
		startService(new Intent(this, SensorService.class));
	}

	private void stopRinging() {
		ringer.stopRing();
		stopService(new Intent(this, ForegroundService.class));
	}

	/**
	 * Writes the call-log row and tells the screens. An outgoing call that never connected and
	 * failed, not cancelled, is reported as a disconnect error.
	 */
	private void endCall(Call c, int code) {
		// Guards against ending the call twice, for example by clearStack and then a late
		// DISCONNECTED report.
		if (call != c) {
			return;
		}
		// Cleared first, so a new call can start while this one is being logged.
		call = null;
		c.state = CALL_STATE_DISCONNECTED;
		stopRinging();
		stopService(new Intent(this, SensorService.class));
		audioFocus.unFocus();

		// Integer seconds: a connection at 10,000 ms that ends at 75,500 ms gives 65 s. A call
		// that never connected gets 0.
		long duration = c.connectTime > 0 ? (SystemClock.elapsedRealtime() - c.connectTime) / 1000 : 0;
		// Outgoing calls are OUTGOING_TYPE whether or not they connected. Incoming calls are
		// INCOMING_TYPE if connected or taken, and MISSED_TYPE otherwise.
		int type = !c.incoming ? OUTGOING_TYPE : (c.connectTime > 0 || c.taken) ? INCOMING_TYPE : MISSED_TYPE;
		ContentValues values = new ContentValues();
		values.put("name", c.name);
		values.put("number", c.remoteUri);
		values.put("date", c.startTime);
		values.put("duration", duration);
		values.put("new", type == MISSED_TYPE ? 1 : 0);
		values.put("type", type);
		values.put("numbertype", 0);
		DBAdapter database = new DBAdapter(this);
		try {
			database.open();
			database.insertCallLog(values);
			database.close();
		} catch (SQLException e) {
			Log.e(THIS_FILE, "call log not written: " + e.getMessage());
		}
		Log.d(THIS_FILE, "call " + c.id + " ended, " + duration + " s, type " + type);

		sendNotifToHome(type == MISSED_TYPE ? "misscall" : "calllog");

		Intent disconnect = new Intent("com.DrateRex.service.SIP_CALL_DISCONNECT");
		disconnect.putExtra("acc_id", (long) c.accountId);
		disconnect.putExtra("activate", accounts.containsKey(c.accountId));
		sendBroadcast(disconnect);

		// 487 is the SIP Request Terminated reply to a cancelled call. So a refused outgoing call
		// at 486 reports "2", while one cancelled at 487 reports "1".
		boolean failed = !c.incoming && c.connectTime == 0 && code >= 300 && code != 487;
		sendDisconnectStatus(failed ? "2" : "1");
	}

	private void sendDisconnectStatus(String calldisconnect) {
		Intent intent = new Intent("com.DrateRex.service.ACTION_SIP_CALL_DISCONNECT_STATUS");
		intent.putExtra("calldisconnect", calldisconnect);
		sendBroadcast(intent);
	}

	/**
	 * The home screens tell these apart by "type": "iscalling", "calllog", "misscall".
	 */
	private void sendNotifToHome(String type) {
		Intent intent = new Intent("com.DrateRex.phone.ACTION_XMPP_CHAT_STATUS_HOME");
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	/**
	 * The registrar host of the account: "sip:127.0.0.1:15060" gives "127.0.0.1:15060".
	 */
	private static String host(SipProfile acc) {
		String uri = acc.reg_uri;
		if (uri == null || uri.length() == 0) {
			uri = acc.acc_id == null ? "" : acc.acc_id.replaceFirst("^[^@]*@", "").replaceFirst(">.*$", "");
		}
		// Parameters after ";" are removed too, so "sip:host;transport=tcp" gives "host".
		return uri.replaceFirst("^sips?:", "").replaceFirst(";.*$", "");
	}

	/**
	 * "<sip:123@host>" gives "123".
	 */
	private static String userPart(String uri) {
		// A display name is also removed: "\"Bob\" <sips:123@host>" gives "123". Text without "@"
		// is kept whole after the scheme.
		return uri.replaceFirst("^[^<]*<", "").replaceFirst("^sips?:", "").replaceFirst("@.*$", "");
	}
}
