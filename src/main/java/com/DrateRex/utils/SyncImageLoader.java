/*
 * Callers on the UI thread pass a position, a key and a listener to loadImage. The request either
 * goes straight to a single daemon worker thread or waits in pending until unlock. The worker
 * resolves the key through getBitmap, which checks the soft-reference cache before loadBitmap;
 * loadBitmap chooses a flag resource or a contact photo by the key's form and finds contacts
 * through the contacts provider. The result or the failure is posted back through a main-looper
 * Handler, so listener calls arrive on the UI thread in the order the one worker finished them.
 * allowLoad, pending and the load range are guarded by the loader's own monitor, and the cache by
 * its own lock.
 */
package com.DrateRex.utils;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.DrateRex.Permissions.PermissionsChecker;

/**
 * Loads list-row pictures off the UI thread and hands them to the listener on the UI thread with
 * the row position they were asked for. Keys:
 * "country:<code>" the flag drawable x<code>;
 * "<contactId>photoid:<photoId>" that contact's photo;
 * "<number>[vsc]<name>" and "<number>[callhistory]<name>" the photo of the contact with that
 * number, else with that name.
 * Contact photos are read only with the user's consent ("isPrivacy" "1") and READ_CONTACTS.
 * While locked (a list is scrolling) requests wait; unlock then loads only the waiting positions
 * within the last setLoadLimit range.
 */
public class SyncImageLoader {
	private static final String THIS_FILE = "SyncImageLoader";

	public interface OnImageLoadListener {
		/**
		 * bm is null when the key has no picture.
		 */
		void onImageLoad(Integer t, Bitmap bm);

		void onError(Integer t);
	}

	private final Context context;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One daemon worker loads requests one at a time in the order they were submitted, and its
	 * thread does not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, THIS_FILE);
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
	 * entry counts as a miss and the picture is loaded again.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Requests made while locked, by position; a newer request for a position replaces the older.
	 */
	private final LinkedHashMap<Integer, Request> pending = new LinkedHashMap<Integer, Request>();
	/**
	 * False between lock and unlock; it is read and written only under the loader's monitor.
	 */
	private boolean allowLoad = true;
	/**
	 * Inclusive range of positions that unlock still loads. It is 0..0 until setLoadLimit is
	 * called, so an earlier unlock loads only position 0.
	 */
	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;

	private static class Request {
		final Integer position;
		final String key;
		final OnImageLoadListener listener;

		Request(Integer aPosition, String aKey, OnImageLoadListener aListener) {
			position = aPosition;
			key = aKey;
			listener = aListener;
		}
	}

	public SyncImageLoader(Context aContext) {
		context = aContext.getApplicationContext() != null ? aContext.getApplicationContext() : aContext;
	}

	/**
	 * An inverted range is ignored and the previous one kept; setLoadLimit(10, 3) changes nothing.
	 */
	public synchronized void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}

	public synchronized void lock() {
		allowLoad = false;
	}

	/**
	 * Empties pending whatever the range: each waiting request is removed, and only those within
	 * start..stop are submitted. With range 5..12, waiting positions 3, 7 and 15 load only 7, and
	 * 3 and 15 get no callback.
	 */
	public synchronized void unlock() {
		allowLoad = true;
		Iterator<Map.Entry<Integer, Request>> it = pending.entrySet().iterator();
		while (it.hasNext()) {
			Request request = it.next().getValue();
			it.remove();
			if (request.position >= startLoadLimit && request.position <= stopLoadLimit) {
				submit(request);
			}
		}
	}

	/**
	 * While locked, requests are keyed by position, so a second call for the same position before
	 * unlock replaces the first and only the last key loads.
	 */
	public synchronized void loadImage(Integer t, String key, OnImageLoadListener listener) {
		Request request = new Request(t, key, listener);
		if (allowLoad) {
			submit(request);
		} else {
			pending.put(t, request);
		}
	}

	/**
	 * Any Exception thrown while loading is logged and turned into onError for that position
	 * instead of onImageLoad.
	 */
	private void submit(final Request request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bm = getBitmap(request.key);
					handler.post(new Runnable() {
						@Override
						public void run() {
							request.listener.onImageLoad(request.position, bm);
						}
					});
				} catch (Exception e) {
					Log.e(THIS_FILE, "Load failed for " + request.key, e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							request.listener.onError(request.position);
						}
					});
				}
			}
		});
	}

	/**
	 * Null results are not cached, so a key with no picture is looked up again on every request.
	 */
	private Bitmap getBitmap(String key) {
		if (key == null) return null;
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(key);
			if (ref != null && ref.get() != null) return ref.get();
		}
		Bitmap bm = loadBitmap(key);
		if (bm != null) {
			synchronized (imageCache) {
				imageCache.put(key, new SoftReference<Bitmap>(bm));
			}
		}
		return bm;
	}

	/**
	 * Key forms are tested in order: the country prefix first, which needs no contact consent,
	 * then photoid, then [vsc] before [callhistory].
	 */
	private Bitmap loadBitmap(String key) {
		if (key.startsWith("country:")) {
			// For "country: 44" the code is trimmed to "44" and the drawable "x44" is looked up;
			// getIdentifier gives 0 when no drawable has that name, which becomes null.
			int resId = context.getResources().getIdentifier("x" + key.substring("country:".length()).trim(),
					"drawable", context.getPackageName());
			return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
		}
		// The consent and permission check runs on every load, so a change takes effect with the
		// next request.
		if (!canReadContacts()) return null;

		int idx = key.indexOf("photoid:");
		if (idx >= 0) {
			// "12photoid:34" gives contact 12 and photo 34. A part that will not parse becomes -1,
			// and either id being non-positive yields null; only the contact id chooses the photo.
			long contactId = parseLong(key.substring(0, idx));
			long photoId = parseLong(key.substring(idx + "photoid:".length()));
			if (contactId <= 0 || photoId <= 0) return null;
			return contactPhoto(contactId);
		}
		// A key holding both markers uses [vsc]. The number is the text before the first marker
		// and the name is everything after it.
		String separator = key.contains("[vsc]") ? "[vsc]" : (key.contains("[callhistory]") ? "[callhistory]" : null);
		if (separator == null) return null;
		int sep = key.indexOf(separator);
		String number = key.substring(0, sep);
		String name = key.substring(sep + separator.length());
		long contactId = contactIdByNumber(number);
		// The name is tried only when the number is blank or matches no contact.
		if (contactId <= 0) contactId = contactIdByName(name);
		return contactId > 0 ? contactPhoto(contactId) : null;
	}

	private boolean canReadContacts() {
		String isPrivacy = new PreferencesProviderWrapper(context).getPreferenceStringValue("isPrivacy", "0");
		return "1".equals(isPrivacy)
				&& !new PermissionsChecker(context).lacksPermissions(Manifest.permission.READ_CONTACTS);
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private long contactIdByNumber(String number) {
		if (number == null || number.trim().length() == 0) return -1;
		// The trimmed number is URL-encoded into the path of the PhoneLookup filter URI.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number.trim()));
		return firstLong(uri, PhoneLookup._ID, null, null);
	}

	private long contactIdByName(String name) {
		if (name == null || name.length() == 0) return -1;
		// Exact display-name match; when several rows match, the first row's contact id is used.
		return firstLong(Phone.CONTENT_URI, Phone.CONTACT_ID, Phone.DISPLAY_NAME + "=?", new String[] { name });
	}

	/**
	 * The projection has one column, so getLong(0) reads it. A null cursor or no rows gives -1,
	 * and the cursor is closed on every other path.
	 */
	private long firstLong(Uri uri, String column, String selection, String[] args) {
		Cursor c = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
		if (c == null) return -1;
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	private Bitmap contactPhoto(long contactId) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		// The stream is null when the contact has no photo; decodeStream returns null for data it
		// cannot decode.
		InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
		if (input == null) return null;
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			try {
				input.close();
			} catch (Exception e) {
				// the photo is read
			}
		}
	}
}
