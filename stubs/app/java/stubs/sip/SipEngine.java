package stubs.sip;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.DrateRex.R;
import com.DrateRex.service.SipService;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN. This class stands in for the SIP network (registrar/proxy, the far end of a call) and
 * the native voice engine (media, the phone's audio); it is not part of the product and sends no
 * SIP traffic. The registrar it plays sits at R.string.sipproxyaddr: an account registers
 * when it has a username and password and its registrar URI names that host. A call to a
 * registered account's number rings, is answered by the far end, stays up for CALL_LENGTH and is
 * then ended by the far end, unless it is hung up first; once such a call that connected ends, the
 * network tells the provider's billing server at R.string.httpurl_str (request 70: the account's
 * user, the number dialled, the seconds from connect to end), then reports the end. receiveCall
 * plays a call coming in from the network. Everything is reported later, on the main looper,
 * through the Listener, with the call states of SipService.
 */
public class SipEngine {

	public interface Listener {
		/** 200 registered, else the failure code. */
		void onRegistrationState(int accountId, int code);

		void onIncomingCall(int accountId, int callId, String remoteUri);

		/** state is one of SipService.CALL_STATE_*; code is the last SIP code of the call. */
		void onCallState(int callId, int state, int code);
	}

	public static long REGISTER_DELAY = 300;
	public static long RING_DELAY = 500;
	public static long ANSWER_DELAY = 1500;
	public static long CALL_LENGTH = 60000;
	public static long NO_ANSWER_TIMEOUT = 30000;

	/**
	 * The engine the running SipService made, so a test can play an incoming call on it.
	 */
	public static SipEngine running;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Listener listener;
	private final String registrarHost, billingUrl;
	/** Registered account ids, with their users. */
	private final Map<Integer, String> registered = new ConcurrentHashMap<Integer, String>();
	/** Per account, the token its pending registration is posted with. */
	private final Map<Integer, Object> accountTokens = new ConcurrentHashMap<Integer, Object>();
	/** The calls under way, by id. */
	private final Map<Integer, Call> calls = new ConcurrentHashMap<Integer, Call>();
	private int nextCallId = 1;

	/**
	 * A call's state; the object is also the token its pending events are posted with.
	 */
	private static class Call {
		int state;
		/** The calling account's user and the number dialled, for a call placed; the connect time. */
		String from, to;
		long connectTime;

		Call(int state) {
			this.state = state;
		}
	}

	public SipEngine(Context context, Listener listener) {
		this.listener = listener;
		this.registrarHost = host(context.getString(R.string.sipproxyaddr));
		this.billingUrl = context.getString(R.string.httpurl_str);
		running = this;
	}

	public void register(final int accountId, String regUri, final String username, String password) {
		final int code;
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			code = 401;
		} else if (!registrarHost.equals(host(regUri))) {
			// Nobody answers at any other registrar.
			code = 408;
		} else {
			code = 200;
		}
		Object token = new Object();
		accountTokens.put(accountId, token);
		post(token, new Runnable() {
			public void run() {
				if (code == 200) {
					registered.put(accountId, username);
				} else {
					registered.remove(accountId);
				}
				listener.onRegistrationState(accountId, code);
			}
		}, REGISTER_DELAY);
	}

	public void unregister(int accountId) {
		Object token = accountTokens.remove(accountId);
		if (token != null) {
			handler.removeCallbacksAndMessages(token);
		}
		registered.remove(accountId);
	}

	/**
	 * OPTIONS to the registrar: true when it answers for this account.
	 */
	public boolean sendOptions(int accountId) {
		return registered.containsKey(accountId);
	}

	/**
	 * Starts a call to remoteUri ("sip:user@host") and returns its id.
	 */
	public synchronized int makeCall(int accountId, String remoteUri) {
		final int callId = nextCallId++;
		Call call = new Call(SipService.CALL_STATE_CALLING);
		calls.put(callId, call);
		String user = remoteUri.replaceFirst("^sips?:", "").replaceFirst("@.*$", "");
		if (!registered.containsKey(accountId)) {
			state(callId, SipService.CALL_STATE_DISCONNECTED, 403, 0);
		} else if (user.length() == 0) {
			state(callId, SipService.CALL_STATE_DISCONNECTED, 404, 0);
		} else {
			call.from = registered.get(accountId);
			call.to = user;
			state(callId, SipService.CALL_STATE_EARLY, 180, RING_DELAY);
			state(callId, SipService.CALL_STATE_CONFIRMED, 200, ANSWER_DELAY);
			state(callId, SipService.CALL_STATE_DISCONNECTED, 200, ANSWER_DELAY + CALL_LENGTH);
		}
		return callId;
	}

	/**
	 * The network delivers a call from remoteUri to the account. Returns the call id, or -1 when
	 * the account is not registered (the call cannot reach it).
	 */
	public synchronized int receiveCall(final int accountId, final String remoteUri) {
		if (!registered.containsKey(accountId)) {
			return -1;
		}
		final int callId = nextCallId++;
		calls.put(callId, new Call(SipService.CALL_STATE_INCOMING));
		post(calls.get(callId), new Runnable() {
			public void run() {
				listener.onIncomingCall(accountId, callId, remoteUri);
			}
		}, 0);
		// The caller gives up when nobody answers.
		state(callId, SipService.CALL_STATE_DISCONNECTED, 487, NO_ANSWER_TIMEOUT);
		return callId;
	}

	public void answer(int callId) {
		Call call = calls.get(callId);
		if (call == null || call.state != SipService.CALL_STATE_INCOMING) {
			return;
		}
		handler.removeCallbacksAndMessages(call);
		state(callId, SipService.CALL_STATE_CONFIRMED, 200, 0);
		state(callId, SipService.CALL_STATE_DISCONNECTED, 200, CALL_LENGTH);
	}

	public void hangup(int callId) {
		Call call = calls.get(callId);
		if (call == null) {
			return;
		}
		handler.removeCallbacksAndMessages(call);
		int code = call.state == SipService.CALL_STATE_CONFIRMED ? 200 : call.state == SipService.CALL_STATE_INCOMING ? 603 : 487;
		state(callId, SipService.CALL_STATE_DISCONNECTED, code, 0);
	}

	/**
	 * Drops every call and registration; nothing more is reported.
	 */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		registered.clear();
		accountTokens.clear();
		calls.clear();
		if (running == this) {
			running = null;
		}
	}

	private void state(final int callId, final int state, final int code, long delay) {
		final Call call = calls.get(callId);
		post(call, new Runnable() {
			public void run() {
				if (state == SipService.CALL_STATE_DISCONNECTED) {
					handler.removeCallbacksAndMessages(call);
					calls.remove(callId);
					if (call.to != null && call.connectTime > 0) {
						report(call, new Runnable() {
							public void run() {
								listener.onCallState(callId, state, code);
							}
						});
						return;
					}
				} else {
					call.state = state;
					if (state == SipService.CALL_STATE_CONFIRMED) {
						call.connectTime = SystemClock.uptimeMillis();
					}
				}
				listener.onCallState(callId, state, code);
			}
		}, delay);
	}

	/**
	 * Tells the billing server of a placed call that connected and has ended, then runs then on
	 * the main looper.
	 */
	private void report(Call call, final Runnable then) {
		final String url = billingUrl + "vms45/softapidigest?req_type=70&pin=" + Uri.encode(call.from) + "&called="
				+ Uri.encode(call.to) + "&seconds=" + (SystemClock.uptimeMillis() - call.connectTime) / 1000;
		new Thread(new Runnable() {
			public void run() {
				try {
					new URL(url).openStream().close();
				} catch (IOException e) {
					// Nobody answers there: the call goes unbilled.
				}
				handler.post(then);
			}
		}).start();
	}

	/**
	 * Runs r after delay, tagged with the token so that it can be cancelled.
	 */
	private void post(Object token, Runnable r, long delay) {
		handler.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
	}

	/**
	 * "sip:127.0.0.1:15060;transport=tls" and "127.0.0.1:15060" both give "127.0.0.1".
	 */
	private static String host(String uri) {
		if (uri == null) {
			return "";
		}
		String h = uri.replaceFirst("^sips?:", "");
		h = h.substring(h.indexOf('@') + 1);
		return h.replaceFirst("[:;>].*$", "");
	}
}
