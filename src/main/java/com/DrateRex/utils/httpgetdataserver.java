package com.DrateRex.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.DrateRex.GCMIntentService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Bound service in the app's process that runs the screens' requests to the provider server.
 * The binder is a Messenger. what=1 registers msg.replyTo (Bundle "ModuleName"), what=2
 * unregisters it, what=3 is a request: arg1 the request id, obj a String[5] whose slot 0 is the
 * base URL (httpurl_str or httpurl_str_othe). Each request runs on its own thread as
 * GET <base>vms45/softapidigest?req_type=<id>&pin=<user>&..., the other slots pasted as the
 * callers prepare them; the XML reply is read with Readxml and answered with what=4 to the
 * requester: a Bundle of "requestid" (the id as text) and the keys the callers read.
 *
 * Request ids, slots (after the base URL) and the reader of the reply:
 *   1, 1001, 22  balance      pin, pwd                 ID4 + ID21: balance, pbupdate, pin, promourl
 *   3 rate, 4 callback        pin, called, calling     ID10: balance, rate, min
 *   7 charge after hang-up    pin, pwd                 ID10: balance, charge, min
 *   20, 620 send password     email, pin[, deviceid]   ID2: errorcode
 *   21, 621 check password    email, pin, pwd, deviceid  ID21: password, pin, balance
 *   622 recharge, 23 new PIN  pin, cardpin, deviceid   ID21: pin, balance
 *   33 user list, 44          pin                      ID34: phone / ID44
 *   62, 63 call forward       pin[, forwardto, onoff]  ID36: callforwardto, onoff, errormsg
 *   80 referrer, 81 promotion pin, referrer, deviceid  ID2: errorcode
 *   900 bulletins             pin, groupid, deviceid   RSS (ID900): msgbody
 * In the replies PhoneNo carries the account's PIN, DescriptionLink the promotions page,
 * ResultRate the rate (charge for 7), Duration the minutes, GroupPhoneNo and NeedDisplayPBX the
 * call-forward number and switch. Every reply holds errorcode ("1001" when the server could not
 * be reached), balance, charge, rate and pbupdate (empty when not sent).
 */
public class httpgetdataserver extends Service {
	private static final String THIS_FILE = "httpgetdataserver";

	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	static final int MSG_SET_INT_VALUE = 3;
	static final int MSG_SET_STRING_VALUE = 4;

	/**
	 * Registered clients and their ModuleName.
	 */
	HashMap<Messenger, String> mClients = new HashMap<Messenger, String>();

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				mClients.put(msg.replyTo, msg.getData().getString("ModuleName"));
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case MSG_SET_INT_VALUE:
				Log.d(THIS_FILE, "request " + msg.arg1 + " from " + mClients.get(msg.replyTo));
				new Thread(new HttpRequestRunnable(msg.arg1, (String[]) msg.obj, msg.replyTo)).start();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	final Messenger mMessenger = new Messenger(new IncomingHandler());

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * Query names of slots 1 to 4 for each request id.
	 */
	static String[] slotNames(int type) {
		switch (type) {
		case 20: case 620: return new String[] { "email", "pin", "deviceid", null };
		case 21: case 621: return new String[] { "email", "pin", "pwd", "deviceid" };
		case 3: case 4: return new String[] { "pin", "called", "calling", null };
		case 23: case 622: return new String[] { "pin", "cardpin", "deviceid", null };
		case 80: case 81: return new String[] { "pin", "referrer", "deviceid", null };
		case 63: return new String[] { "pin", "forwardto", "onoff", null };
		case 900: return new String[] { "pin", "groupid", "deviceid", null };
		default: return new String[] { "pin", "pwd", null, null };
		}
	}

	/**
	 * The request URL: req_type and pin first, then the other filled slots. Spaces are removed,
	 * since HttpGet rejects them.
	 */
	static String buildUrl(int type, String[] slots) {
		String[] names = slotNames(type);
		StringBuilder url = new StringBuilder(slots[0]).append("vms45/softapidigest?req_type=").append(type);
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 1; i < slots.length && i <= names.length; i++) {
				String name = names[i - 1];
				if (name == null || slots[i] == null || name.equals("pin") != (pass == 0))
					continue;
				url.append('&').append(name).append('=').append(slots[i]);
			}
		}
		return url.toString().replace(" ", "");
	}

	/**
	 * GET through GCMIntentService.sendhttp, whose static context gives it the device id. Returns
	 * the body of a 200 reply, or null.
	 */
	String sendhttp(String httpstr) {
		if (GCMIntentService.context == null)
			GCMIntentService.context = getApplicationContext();
		try {
			return GCMIntentService.sendhttp(httpstr);
		} catch (IOException e) {
			Log.e(THIS_FILE, "sendhttp failed " + e);
			return null;
		}
	}

	/**
	 * Reads the reply of one request into the Bundle the callers read.
	 */
	static Bundle readReply(int type, String body) {
		Bundle b = new Bundle();
		b.putString("requestid", String.valueOf(type));
		b.putString("errorcode", "1001");
		b.putString("balance", "");
		b.putString("charge", "");
		b.putString("rate", "");
		b.putString("pbupdate", "");
		if (body == null)
			return b;
		if (type == 900) {
			HashMap<String, Object> msgbody = new Readxml().readXMLMsgID900(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
			b.putSerializable("msgbody", (Serializable) msgbody);
			b.putString("errorcode", "000");
			return b;
		}
		Readxml readxml = new Readxml();
		StringBuffer sb = new StringBuffer(body);
		HashMap<String, Object> map;
		switch (type) {
		case 1: case 1001: case 22:
			readxml.readXMLMsgID4(sb);
			map = readxml.readXMLMsgID21(sb);
			break;
		case 3: case 4: case 7: map = readxml.readXMLMsgID10(sb); break;
		case 21: case 621: case 23: case 622: map = readxml.readXMLMsgID21(sb); break;
		case 33: map = readxml.readXMLMsgID34(sb); break;
		case 44: map = readxml.readXMLMsgID44(sb); break;
		case 62: case 63: map = readxml.readXMLMsgID36(sb); break;
		default: map = readxml.readXMLMsgID2(sb); break;
		}
		put(b, "errorcode", map.get("errorcode"));
		put(b, "balance", map.get("Balance"));
		put(b, "password", map.get("Password"));
		put(b, "pin", map.get("PhoneNo"));
		put(b, "pbupdate", map.get("PhoneBookUpdate"));
		put(b, "promourl", map.get("DescriptionLink"));
		put(b, type == 7 ? "charge" : "rate", map.get("ResultRate"));
		put(b, "min", map.get("Duration"));
		put(b, "callforwardto", map.get("GroupPhoneNo"));
		put(b, "onoff", map.get("NeedDisplayPBX"));
		put(b, "errormsg", map.get("en"));
		if (type == 33 && map.get("groupinglist") instanceof Map) {
			StringBuilder phone = new StringBuilder();
			for (Object o : ((Map<?, ?>) map.get("groupinglist")).values()) {
				Map<?, ?> roster = (Map<?, ?>) o;
				if ("1".equals(roster.get("UsedDrateRex")))
					phone.append(phone.length() > 0 ? "," : "").append(roster.get("id"));
			}
			b.putString("phone", phone.toString());
		}
		return b;
	}

	private static void put(Bundle b, String key, Object value) {
		if (value != null)
			b.putString(key, value.toString());
	}

	public class HttpRequestRunnable implements Runnable {
		private final int type;
		private final String[] slots;
		private final Messenger replyTo;

		public HttpRequestRunnable(int type, String[] slots, Messenger replyTo) {
			this.type = type;
			this.slots = slots.clone();
			this.replyTo = replyTo;
		}

		public void run() {
			Bundle b;
			try {
				b = readReply(type, sendhttp(buildUrl(type, slots)));
			} catch (RuntimeException e) {
				Log.e(THIS_FILE, "request " + type + " reply unreadable " + e);
				b = readReply(type, null);
			}
			if (replyTo == null)
				return;
			Message msg = Message.obtain(null, MSG_SET_STRING_VALUE);
			msg.setData(b);
			try {
				replyTo.send(msg);
			} catch (RemoteException e) {
				Log.e(THIS_FILE, "request " + type + " requester gone");
			}
		}
	}
}
