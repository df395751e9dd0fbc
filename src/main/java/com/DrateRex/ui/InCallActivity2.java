/*
 * Shows the current call from the bound SipService and lets the user answer, decline or hang up.
 * Answer and decline requests that arrive in an intent before the service is bound are held in the
 * pending flags. doPending carries them out once the connection comes up, and onNewIntent runs the
 * same path for later intents. After binding, a one-second tick polls getCallInfo through
 * updateCall, which redraws the views; when no call remains it closes the screen and the tick
 * stops.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.DrateRex.R;
import com.DrateRex.api.ISipService;
import com.DrateRex.service.SipService;
import com.DrateRex.utils.Log;

/**
 * The call under way: who, its state and time, hang-up, and answer or decline while an incoming
 * call rings. The extras receivecall="1" and rejectcall="2" (from the incoming-call notification)
 * answer or decline it; startfromback only brings the screen back.
 */
public class InCallActivity2 extends Activity implements View.OnClickListener {
	private static final String THIS_FILE = "InCallActivity2";

	/**
	 * 1 while a call has this screen, 3 when there is no call to come back to.
	 */
	public static int isactive = 3;

	/**
	 * Null until bound and again after a disconnect, so each action checks it first.
	 */
	private ISipService service = null;
	/**
	 * Set from intent extras and cleared by doPending after the attempt, so each request is acted
	 * on at most once.
	 */
	private boolean pendingAnswer = false;
	private boolean pendingReject = false;
	private final Handler handler = new Handler();
	private TextView nameView, numberView, stateView, timeView;
	private View incomingButtons, hangupButton;

	/**
	 * Reposts itself every second while updateCall returns true. The false return for an ended
	 * call ends the loop.
	 */
	private final Runnable tick = new Runnable() {
		public void run() {
			if (updateCall()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ISipService.Stub.asInterface(binder);
			doPending();
			// Removing any queued tick first stops a reconnect from starting a second loop.
			handler.removeCallbacks(tick);
			handler.post(tick);
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incall2);
		nameView = (TextView) findViewById(R.id.incall_name);
		numberView = (TextView) findViewById(R.id.incall_number);
		stateView = (TextView) findViewById(R.id.incall_state);
		timeView = (TextView) findViewById(R.id.incall_time);
		incomingButtons = findViewById(R.id.incall_incoming_buttons);
		hangupButton = findViewById(R.id.incall_hangup);
		findViewById(R.id.incall_answer).setOnClickListener(this);
		findViewById(R.id.incall_decline).setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		isactive = 1;
		readExtras(getIntent());
		// BIND_AUTO_CREATE starts the service if it is not running, and the binder arrives in
		// connection.
		bindService(new Intent(this, SipService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent.
		setIntent(intent);
		readExtras(intent);
		// If the service is already bound, the request runs at once. Otherwise it waits for
		// onServiceConnected.
		doPending();
		updateCall();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tick);
		try {
			unbindService(connection);
		} catch (Exception e) {
			Log.w(THIS_FILE, "Unable to un bind", e);
		}
		super.onDestroy();
	}

	/**
	 * Every button except answer, which means decline and hang-up, ends the call through hangup.
	 */
	public void onClick(View v) {
		if (service == null) {
			return;
		}
		try {
			if (v.getId() == R.id.incall_answer) {
				service.answer();
			} else {
				service.hangup();
			}
		} catch (RemoteException e) {
			Log.e(THIS_FILE, "Service not reachable", e);
		}
		// Refreshes the views at once instead of waiting up to a second for the next tick.
		updateCall();
	}

	private void readExtras(Intent intent) {
		if (intent == null) {
			return;
		}
		Log.d(THIS_FILE, "startfromback:" + intent.getBooleanExtra("startfromback", false));
		if ("1".equals(intent.getStringExtra("receivecall"))) {
			pendingAnswer = true;
		}
		if ("2".equals(intent.getStringExtra("rejectcall"))) {
			pendingReject = true;
		}
	}

	/**
	 * Acts on answer or decline once the service is bound.
	 */
	private void doPending() {
		if (service == null) {
			return;
		}
		try {
			// If both flags are set, answer runs first and then hangup.
			if (pendingAnswer) {
				service.answer();
			}
			if (pendingReject) {
				service.hangup();
			}
		} catch (RemoteException e) {
			Log.e(THIS_FILE, "Service not reachable", e);
		}
		pendingAnswer = false;
		pendingReject = false;
	}

	/**
	 * Shows the call; with no call left the screen closes. Returns false then.
	 */
	private boolean updateCall() {
		if (service == null) {
			// After a disconnect, true keeps the tick polling until the service is back.
			return true;
		}
		Bundle info = null;
		try {
			info = service.getCallInfo();
		} catch (RemoteException e) {
			Log.e(THIS_FILE, "Service not reachable", e);
		}
		// A null bundle, including one that could not be fetched, is taken to mean the call has
		// ended.
		if (info == null) {
			stateView.setText(R.string.incall_ended);
			isactive = 3;
			finish();
			return false;
		}
		String number = info.getString("number");
		// The route marker in front of a SIP number is not part of it.
		if (number != null && (number.startsWith("0001") || number.startsWith("0002"))) {
			number = number.substring(4);
		}
		String name = info.getString("name");
		// With no name, the number goes on the main line and the second line is left empty, so it
		// isn't shown twice.
		nameView.setText(TextUtils.isEmpty(name) ? number : name);
		numberView.setText(TextUtils.isEmpty(name) ? "" : number);

		int state = info.getInt("state");
		// Only an incoming call still in the incoming state counts as ringing. That case shows
		// answer and decline in place of hang-up.
		boolean ringingIn = info.getBoolean("incoming") && state == SipService.CALL_STATE_INCOMING;
		if (ringingIn) {
			stateView.setText(R.string.incall_incoming);
		} else if (state == SipService.CALL_STATE_EARLY) {
			stateView.setText(R.string.incall_ringing);
		} else if (state == SipService.CALL_STATE_CONFIRMED) {
			stateView.setText(R.string.incall_connected);
		} else {
			stateView.setText(R.string.incall_calling);
		}
		incomingButtons.setVisibility(ringingIn ? View.VISIBLE : View.GONE);
		hangupButton.setVisibility(ringingIn ? View.GONE : View.VISIBLE);

		long connectTime = info.getLong("connecttime");
		// connecttime is measured against elapsedRealtime, so it must come from that same clock,
		// and 0 means not yet connected. For example, 125000 ms since connecting gives 125 s,
		// shown as 02:05.
		if (connectTime > 0) {
			long seconds = (SystemClock.elapsedRealtime() - connectTime) / 1000;
			timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
		} else {
			timeView.setText("");
		}
		return true;
	}
}
