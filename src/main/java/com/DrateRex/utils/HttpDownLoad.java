/*
 * Fetches one URL with a GET and streams the body straight into a file, allowing 15 s to connect
 * and 180 s between reads. Network and file errors reach the caller as exceptions; only a non-200
 * status becomes a null result.
 */
package com.DrateRex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

/**
 * Downloads a chat file from the file server.
 */
public class HttpDownLoad {
	private static final String THIS_FILE = "HttpDownLoad";

	/**
	 * Saves fileurl into dirPath (ending with "/") as baseName, plus "." + filetype when one is
	 * given, and returns that file name; null when the server does not answer 200.
	 */
	public static String downloadFileByhttp(String fileurl, String dirPath, String baseName, String filetype) throws Exception {
		// A null or empty filetype adds no extension: baseName "a1" with "jpg" gives "a1.jpg", and
		// with "" gives "a1".
		String filename = (filetype == null || filetype.length() == 0) ? baseName : baseName + "." + filetype;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 180000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpClient.execute(new HttpGet(fileurl));
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.e(THIS_FILE, "downloadFileByhttp " + fileurl + " status " + response.getStatusLine());
				return null;
			}
			// The mkdirs result is ignored; if the directory still does not exist, the
			// FileOutputStream below throws.
			new File(dirPath).mkdirs();
			OutputStream out = new FileOutputStream(new File(dirPath, filename));
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			Log.d(THIS_FILE, "downloadFileByhttp " + fileurl + " -> " + dirPath + filename);
			return filename;
		} finally {
			// Runs on every exit, including the null return and thrown exceptions, releasing the
			// client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
