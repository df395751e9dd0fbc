package com.DrateRex.utils;

import android.content.Context;

import com.DrateRex.R;

import java.io.File;
import java.net.URLEncoder;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.FileEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

/**
 * Uploads a chat, voice or photo file to the file server. The file is posted as the body of
 * <file_proxyaddress>/upload?name=<file name>; the server then serves it at
 * file_proxyaddress + "/yyyy/MM/" + name for the month of the upload.
 */
public class Http_upload {
	private static final String THIS_FILE = "Http_upload";

	/**
	 * Returns the uploaded length in bytes, or -1 when the file is missing or the upload fails.
	 */
	public static int UpLoadFileToServer(String fullFilePath, Context ctx) {
		File file = new File(fullFilePath);
		if (!file.isFile()) {
			Log.e(THIS_FILE, "UpLoadFileToServer no file " + fullFilePath);
			return -1;
		}
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 180000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpPost post = new HttpPost(ctx.getResources().getString(R.string.file_proxyaddress)
					+ "/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
			post.setEntity(new FileEntity(file));
			HttpResponse response = httpClient.execute(post);
			int code = response.getStatusLine().getStatusCode();
			Log.d(THIS_FILE, "UpLoadFileToServer " + fullFilePath + " status " + code);
			return code == 200 ? (int) file.length() : -1;
		} catch (Exception e) {
			Log.e(THIS_FILE, "UpLoadFileToServer failed " + e);
			return -1;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
