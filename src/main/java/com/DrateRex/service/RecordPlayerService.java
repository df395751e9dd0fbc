/*
 * Records and plays voice clips and moves chat attachments to and from a server, driven by
 * broadcasts on one private action. CommandReceiver reads an int "cmd" extra. It either starts or
 * stops the single RecorderPlayerVoice_Service kept in recorderplayer_file, or hands a file to an
 * upload or download Runnable running on a new thread. Progress and results go back as broadcasts
 * on the ...STATUS action, mostly through rebackchat_session. Each record or play command stops
 * the previous recorder or player first. Upload URLs are built from file_proxyaddress, read in
 * onStartCommand, plus the year/month path segment fixed in onCreate.
 */
package com.DrateRex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.DrateRex.R;
import com.DrateRex.utils.HttpDownLoad;
import com.DrateRex.utils.Http_upload;
import com.DrateRex.utils.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Hex;

public class RecordPlayerService extends Service {
	// Debugging

	private static final String THIS_FILE = "RecordPlayerService";
	/**
	 * Command codes. Incoming broadcasts carry them as an int "cmd" extra. Status broadcasts send
	 * them back as a decimal string, so CMD_PLAY goes out as "0".
	 */
	public static final int CMD_PLAY = 0;
	public static final int CMD_PAUSE = 1;
	public static final int CMD_STOP = 2;
	public static final int CMD_RECORD_START = 3;
	public static final int CMD_RECORD_STOP = 4;
	public static final int CMD_HTTP_UPLOAD_START = 5;
	public static final int CMD_HTTP_UPLOAD_FINISH = 6;
	public static final int CMD_HTTP_DOWNLOAD_START = 7;
	public static final int CMD_HTTP_DOWNLOAD_FINISH = 8;
	/**
	 * CMD_PLAYER_PROGRESS and CMD_GET_RECORD_SIZE are only sent outward, once a second, by
	 * UpdateTime. The receiver's switch has no case for either.
	 */
	public static final int CMD_PLAYER_PROGRESS = 9;
	public static final int CMD_GET_RECORD_SIZE = 10;

	public static final int CMD_HTTP_UPLOAD_PHOTO_START = 11;
	public static final int CMD_HTTP_UPLOADPHOTO_FINISH = 12;
	public static final int CMD_HTTP_UPLOAD_LOCATION_START = 13;
	public static final int CMD_HTTP_UPLOAD_LOCATION_FINISH = 14;
	/**
	 * Sent every two seconds by the image upload timers, and between the steps of an image upload,
	 * so listeners can tell the upload is still running.
	 */
	public static final int CMD_HTTP_UPLOAD_HEART = 15;
	public static final int HTTP_RELOAD_STRICKER_ANIMATION = 16;

	/**
	 * Path segment of the form /yyyy/MM/. It is computed once in onCreate, so a service that stays
	 * alive across a month boundary keeps building URLs with the month it started in.
	 */
	public String date_str = null;
	/**
	 * Field initializers run before onCreate, which computes the same two sticker and animation
	 * paths again.
	 */
	public String sticker_filepath = Environment.getExternalStorageDirectory()
			.toString() + "/DrateRex/.stricker/";
	public String animation_filepath = Environment
			.getExternalStorageDirectory().toString()
			+ "/DrateRex/.animation/";

	/**
	 * Timestamp text that is hashed into generated file names for recordings and downloads.
	 */
	private DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");
	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	public CommandReceiver doCommand = null;
	/**
	 * Installed on each player in startPlaying. It reads recorderplayer_file instead of the
	 * MediaPlayer passed in, so it acts on whichever recorder or player is current when playback
	 * ends.
	 */
	public MediaPlayer.OnCompletionListener completed = null;
	public String xmpp_chat_filepath = "";
	private DateFormat formatdate = new SimpleDateFormat("/yyyy/MM/");
	public String file_proxyaddress = "";
	/**
	 * Set to 1 by the first broadcast received and back to 0 in onDestroy. Nothing else in this
	 * class reads it.
	 */
	public int haveloadlib = 0;
	/**
	 * The one current recorder or player. It is replaced on CMD_RECORD_START and CMD_PLAY. After
	 * CMD_RECORD_STOP it stays in place so its path and file name can still be read.
	 */
	public RecorderPlayerVoice_Service recorderplayer_file = null;

	@Override
	public void onCreate() {
		super.onCreate();

		// Must exist before registerCommandReceiver, which passes doCommand to registerReceiver.
		doCommand = new CommandReceiver();

		long cc = System.currentTimeMillis();
		date_str = formatdate.format(new Date(cc));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER");
		sticker_filepath = Environment.getExternalStorageDirectory()
				.toString() + "/DrateRex/.stricker/";
		animation_filepath = Environment.getExternalStorageDirectory()
				.toString() + "/DrateRex/.animation/";
		// Broadcasts to a receiver registered without a handler arrive on the main thread, the
		// same thread running onCreate. So no command is handled before completed is assigned
		// below.
		registerCommandReceiver(filter);
		// Sets Playend to 1 and sends one last progress broadcast. updateUi needs mPlayer to be
		// non-null, so it must run before stopPlaying, which releases the player, resets Playend
		// to 0 and broadcasts CMD_STOP.
		completed = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mPlayer) {
				if (recorderplayer_file != null) {
					recorderplayer_file.Playend = 1;
					recorderplayer_file.updateUi();
					recorderplayer_file.stopPlaying();
				}
			}
		};
	}

	private void registerCommandReceiver(IntentFilter filter) {
		// From API 33, context-registered receivers must state whether they are exported.
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; older versions do
		// that by requiring the app's own signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(doCommand, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(doCommand, filter, SipService.BROADCAST_PERMISSION, null);
		}
	}

	/**
	 * Depth-first delete. listFiles returns null for a plain file or on an I/O error, so files
	 * skip the loop and are deleted directly. A failed delete is ignored.
	 */
	private static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Read again on every start. Until the first onStartCommand the field is "", so an upload
		// URL built earlier is only date_str plus the file name.
		if (getResources() != null) {
			file_proxyaddress = getResources().getString(
					R.string.file_proxyaddress);
		}
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		haveloadlib = 0;
		// Stops new commands arriving before the recorder or player is released.
		this.unregisterReceiver(doCommand);
		stopRecorderPlayer();
	}

	/**
	 * Stops and drops the current recorder/player, if any.
	 */
	private void stopRecorderPlayer() {
		if (recorderplayer_file != null) {
			// Stops playback first, then recording. Each stop checks its own media object for
			// null, so this works whether the object was a player or a recorder. Clearing the
			// reference makes the shared completion listener do nothing later.
			recorderplayer_file.stopPlaying();
			try {
				recorderplayer_file.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recorderplayer_file = null;
		}
	}

	/**
	 * Start-only service: binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Builds a status broadcast that carries the command string plus a fixed set of map keys. Only
	 * the listed keys are copied, and absent or null values are skipped. Each value is cast to
	 * String, so a non-String value under a listed key throws ClassCastException. A null or empty
	 * map gives an intent with only "cmd". Both "thumnailurl" and "thumbnailurl" are copied as
	 * separate keys, and "tomp3" is never forwarded.
	 */
	private void rebackchat_session(String command,
			HashMap<String, Object> Sessionbundle) {
		Intent chatintent = new Intent(
				"com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS");

		chatintent.putExtra("cmd", command);
		Log.e(THIS_FILE, "rebackchat_sessionstatus:" + command);
		if ((Sessionbundle != null) && (Sessionbundle.size() > 0)) {
			if (Sessionbundle.get("geolocation") != null) {
				chatintent.putExtra("geolocation",
						(String) Sessionbundle.get("geolocation"));
			}
			if (Sessionbundle.get("stickername") != null) {
				chatintent.putExtra("stickername",
						(String) Sessionbundle.get("stickername"));
			}
			if (Sessionbundle.get("Thnumbname") != null) {
				chatintent.putExtra("Thnumbname",
						(String) Sessionbundle.get("Thnumbname"));
			}

			if (Sessionbundle.get("filepath") != null) {
				chatintent.putExtra("filepath",
						(String) Sessionbundle.get("filepath"));
			}
			if (Sessionbundle.get("Filename") != null) {
				chatintent.putExtra("Filename",
						(String) Sessionbundle.get("Filename"));
			}
			if (Sessionbundle.get("SendMsg") != null) {
				chatintent.putExtra("SendMsg",
						(String) Sessionbundle.get("SendMsg"));
			}

			if (Sessionbundle.get("uploadresult") != null) {
				chatintent.putExtra("uploadresult",
						(String) Sessionbundle.get("uploadresult"));
			}
			if (Sessionbundle.get("subject") != null) {
				chatintent.putExtra("subject",
						(String) Sessionbundle.get("subject"));
			}
			if (Sessionbundle.get("thumnailurl") != null) {
				chatintent.putExtra("thumnailurl",
						(String) Sessionbundle.get("thumnailurl"));
			}
			if (Sessionbundle.get("filesize") != null) {
				chatintent.putExtra("filesize",
						(String) Sessionbundle.get("filesize"));
			}

			if (Sessionbundle.get("fileurl") != null) {
				chatintent.putExtra("fileurl",
						(String) Sessionbundle.get("fileurl"));
			}
			if (Sessionbundle.get("receipt") != null) {
				chatintent.putExtra("receipt",
						(String) Sessionbundle.get("receipt"));
			}
			if (Sessionbundle.get("filetype") != null) {
				chatintent.putExtra("filetype",
						(String) Sessionbundle.get("filetype"));
			}
			if (Sessionbundle.get("thumbnailurl") != null) {
				chatintent.putExtra("thumbnailurl",
						(String) Sessionbundle.get("thumbnailurl"));
			}
			if (Sessionbundle.get("groupinfo") != null) {
				chatintent.putExtra("groupinfo",
						(String) Sessionbundle.get("groupinfo"));
			}
			if (Sessionbundle.get("piclist") != null) {
				chatintent.putExtra("piclist",
						(String) Sessionbundle.get("piclist"));
			}

		}
		this.sendBroadcast(chatintent);
	}

	/**
	 * Runs on the main thread. Network work goes to new Threads. Recording and playback setup,
	 * including the blocking prepare calls, runs inline.
	 */
	public class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (haveloadlib == 0) {
				haveloadlib = 1;
			}
			// Reset on every broadcast. RecorderPlayerVoice_Service and DownloadFileToServerByHttp
			// use it as their default folder, so before any broadcast arrives it is still "".
			xmpp_chat_filepath = Environment.getExternalStorageDirectory()
					.toString() + "/DrateRex/";
			String Sendernumber = intent.getStringExtra("Sendernumber");
			if (Sendernumber == null) {
				Sendernumber = "android";
			}
			Log.d(THIS_FILE, "CommandReceiver Sendernumber:" + Sendernumber);
			// A missing extra gives -1, which matches no case, so the broadcast is ignored.
			int cmd = intent.getIntExtra("cmd", -1);

			switch (cmd) {
			// Broadcasts the download start right away. The actual download and its
			// CMD_HTTP_DOWNLOAD_FINISH broadcast happen on the new thread. Only "filetype" goes
			// into the map that the download reads.
			case CMD_HTTP_DOWNLOAD_START: {
				String http_fileurl = intent.getStringExtra("fileurl");
				String http_mshid = intent.getStringExtra("msgid");

				Intent update_chatintent = new Intent(
						"com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS");
				update_chatintent
						.putExtra("cmd", String.valueOf(CMD_HTTP_DOWNLOAD_START));

				RecordPlayerService.this.sendBroadcast(update_chatintent);
				HashMap<String, Object> uploadfilemap = new HashMap<String, Object>();

				String type = intent.getStringExtra("filetype");
				uploadfilemap.put("filetype", type);
				
				Log.e(THIS_FILE, "CMD_HTTP_DOWNLOAD_STARTfiletype:"
						+ type);
				DownloadFileToServerByHttp file = new DownloadFileToServerByHttp(
						context, http_fileurl, null, Sendernumber,
						http_mshid, uploadfilemap);
				new Thread(file).start();
				Bundle bb = new Bundle();
				bb.putString("fileurl", http_fileurl);
				bb.putString("msgid", http_mshid);
				bb.putString("Sendernumber", Sendernumber);
				break;
			}

			// Stops the previous recorder or player first, so only one MediaRecorder holds the
			// mic. Null extras become "" so the constructor's length checks apply: an empty
			// Filename gets a generated name, and an empty filepath falls back to
			// xmpp_chat_filepath.
			case CMD_RECORD_START:

				stopRecorderPlayer();
				String filepath = intent.getStringExtra("filepath");
				String Filename = intent.getStringExtra("Filename");
				String animation = intent.getStringExtra("animation");

				if (animation == null) {
					animation = "";
				}

				if (filepath == null) {
					filepath = "";
				}
				if (Filename == null) {
					Filename = "";
				}

				// "animation" records exactly like "record". UpdateTime only sends ticks for the
				// play and record types, so an animation recording gets no size broadcasts. Both
				// use a cap of 1000*60*2 = 120000 ms, which is two minutes.
				if (animation.equalsIgnoreCase("animation")) {
					recorderplayer_file = new RecorderPlayerVoice_Service(
							context, filepath, Filename, Sendernumber,
							"player test", "animation", 1000 * 60 * 2);
				} else {
					recorderplayer_file = new RecorderPlayerVoice_Service(
							context, filepath, Filename, Sendernumber,
							"player test", "record", 1000 * 60 * 2);
				}

				// Called directly rather than on a thread, so recorder setup finishes before this
				// case returns.
				recorderplayer_file.run();
				Log.d(THIS_FILE, "CMD_RECORD_START" + "  Sendernumber:"
						+ Sendernumber + " filepath:" + filepath + " Filename:"
						+ Filename);
				break;

			// Stops the recording but keeps the object so its path and name can be read. An upload
			// happens only if the file exists and SendMsg equals "PTT", ignoring case.
			case CMD_RECORD_STOP: {

				if (recorderplayer_file != null) {
					try {
						recorderplayer_file.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String SendMsg = intent.getStringExtra("SendMsg");
					String subject = intent.getStringExtra("subject");

					HashMap<String, Object> uploadfilemap = new HashMap<String, Object>();
					File file = new File(recorderplayer_file.GetFilePath()
							+ recorderplayer_file.GetFilename());

					Log.d(THIS_FILE, "CMD_RECORD_STOP"
							+ " ACTION_UP file:"
							+ recorderplayer_file.GetFilePath()
							+ recorderplayer_file.GetFilename());
					Log.d(THIS_FILE, "CMD_RECORD_STOP" + " ACTION_UP"
							+ ":file length" + file.length());
					// Getfileseize returns the getMaxAmplitude reading taken in stopRecording, not
					// a byte count.
					Log.d(THIS_FILE, "CMD_RECORD_STOP" + " ACTION_UP"
							+ ":file size" + recorderplayer_file.Getfileseize());
					if ((file.exists()) && ("PTT".equalsIgnoreCase(SendMsg))) {
						// Size in KiB rounded down, with a minimum of 1: 20480 bytes gives 20,
						// 1500 gives 1, and 512 gives 0, which becomes 1.
						long fileseize = (file.length() / (1024));
						if (fileseize <= 0) {
							fileseize = 1;
						}
						String Uploadfilename = recorderplayer_file
								.GetFilename();
						uploadfilemap.put("Filename",
								recorderplayer_file.GetFilename());
						uploadfilemap.put("filepath",
								recorderplayer_file.GetFilePath());
						uploadfilemap.put("subject", subject);
						uploadfilemap
								.put("filesize", String.valueOf(fileseize));

						uploadfilemap.put("thumbnailurl", "local");
						uploadfilemap.put("filetype", "acc");
						uploadfilemap.put("SendMsg", SendMsg);
						String tomp3 = "1";
						uploadfilemap.put("tomp3", tomp3);
						// Built locally from the proxy address, the month segment and the file
						// name, not taken from a server reply.
						uploadfilemap
								.put("fileurl", file_proxyaddress + date_str
										+ Uploadfilename);
						SendFileToServerByHttp shttpstart = new SendFileToServerByHttp(
								recorderplayer_file.GetFilePath(),
								recorderplayer_file.GetFilename(), Sendernumber,
								SendMsg, uploadfilemap);

						Thread thread1 = new Thread(shttpstart);

						thread1.start();

						Log.d(THIS_FILE,"PlayRecordReceiver:" + "CMD_RECORD_STOP"
								+ "sendhttp Sendernumber:" + Sendernumber);
					}
				}

				break;
			}

			// Stops any recording in progress before reading the file.
			case CMD_HTTP_UPLOAD_START: {
				if (recorderplayer_file != null) {
					try {
						recorderplayer_file.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				String file_http_fileaddr = intent
						.getStringExtra("fileaddr");
				String file_http_fileame = intent.getStringExtra("Filename");
				String file_http_sendmsg = intent.getStringExtra("SendMsg");
				String subject = intent.getStringExtra("subject");
				String type = intent.getStringExtra("filetype");
				Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_START"
						+ "sendhttp FilePath:" + file_http_fileaddr
						+ file_http_fileame + " SendMsg:"
						+ file_http_sendmsg + " filetype:" + type);
				HashMap<String, Object> uploadfilemap = new HashMap<String, Object>();

				// The folder and name are joined as plain strings, so "fileaddr" must end with a
				// separator. A missing extra turns into the text "null" inside the path, so
				// exists() fails and nothing is sent.
				File f = new File(file_http_fileaddr + file_http_fileame);
				
				Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_START" + ":file length"
						+ f.length());

				if ((f.exists())) {
					long filesize = f.length();
					filesize = filesize / 1024;

					if (filesize <= 0) {
						filesize = 1;
					}
					uploadfilemap.put("Filename", file_http_fileame);
					uploadfilemap.put("filepath", file_http_fileaddr);
					uploadfilemap.put("subject", subject);
					uploadfilemap.put("filesize", String.valueOf(filesize));

					uploadfilemap.put("thumbnailurl", "local");
					// A missing or empty "filetype" defaults to "mp3".
					if ((type == null) || (type.length() == 0)) {
						type = "mp3";
					}
					uploadfilemap.put("filetype", type);
					uploadfilemap.put("SendMsg", file_http_sendmsg);

					uploadfilemap
							.put("fileurl", file_proxyaddress + date_str
									+ file_http_fileame);
					SendFileToServerByHttp file = new SendFileToServerByHttp(
							file_http_fileaddr, file_http_fileame,
							Sendernumber, file_http_sendmsg, uploadfilemap);
					new Thread(file).start();
					Log.d(THIS_FILE, "CMD_HTTP_UPLOAD_START" + "sendhttp"
							+ " Sendernumber:" + Sendernumber);
				}
				break;
			}

			// Image upload. SendImageToServerByHttp sends the thumbnail named by "Thnumbname"
			// first, then the main file, and reports both through the maps built here.
			case CMD_HTTP_UPLOAD_PHOTO_START:
				String image_file_http_fileaddr = intent
						.getStringExtra("fileaddr");
				String image_file_http_fileame = intent
						.getStringExtra("Filename");
				String image_file_http_Thumailname = intent
						.getStringExtra("Thnumbname");
				String image_file_http_sendmsg = intent
						.getStringExtra("SendMsg");
				String image_file_subject = intent.getStringExtra("subject");
				String image_file_filetype = intent.getStringExtra("filetype");
				String stickername = intent.getStringExtra("stickername");

				Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_PHOTO_START"
						+ "  sendhttp FilePath:" + image_file_http_fileaddr
						+ image_file_http_fileame + " SendMsg:"
						+ image_file_http_sendmsg + " filetype:"
						+ image_file_filetype);
				HashMap<String, Object> uploadfilemap = new HashMap<String, Object>();
				File f = new File(image_file_http_fileaddr
						+ image_file_http_fileame);
				Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_PHOTO_START" + " length:"
						+ f.length());
				// Skips only when the file is missing and the subject is not "16". With subject
				// "16" the upload goes ahead even without a file: length() is then 0, so filesize
				// becomes 1.
				if ((!f.exists())
						&& (image_file_subject == null || !image_file_subject.equals("16"))) {
					Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_PHOTO_START"
							+ " no file exists" + " Sendernumber:"
							+ Sendernumber);
				} else {

					long filesize = f.length();
					filesize = filesize / 1024;
					if (filesize <= 0) {
						filesize = 1;
					}

					uploadfilemap.put("stickername", stickername);
					uploadfilemap.put("Filename", image_file_http_fileame);
					uploadfilemap.put("Thnumbname", image_file_http_Thumailname);
					uploadfilemap.put("filepath", image_file_http_fileaddr);
					uploadfilemap.put("subject", image_file_subject);
					uploadfilemap.put("filesize", String.valueOf(filesize));
					// Thumbnail and file URLs follow the same proxy + month + name pattern as
					// fileurl.
					uploadfilemap.put("thumbnailurl", file_proxyaddress
							+ date_str + image_file_http_Thumailname);
					uploadfilemap.put("filetype", image_file_filetype);
					uploadfilemap.put("SendMsg", image_file_http_sendmsg);
					uploadfilemap.put("fileurl", file_proxyaddress + date_str
							+ image_file_http_fileame);
					Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_PHOTO_START"
							+ " send it length:" + f.length());
					SendImageToServerByHttp image_file = new SendImageToServerByHttp(
							image_file_http_fileaddr,
							image_file_http_Thumailname,
							image_file_http_fileame, Sendernumber,
							image_file_http_sendmsg, uploadfilemap);
					new Thread(image_file).start();
					Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_PHOTO_START"
							+ "sendhttp" + " Sendernumber:" + Sendernumber);
				}
				break;
			// Location upload. Existence is checked on the thumbnail file, fileaddr + Thnumbname,
			// and that thumbnail is the only file uploaded. "geolocation" rides along in the map,
			// and no fileurl or filetype is set.
			case CMD_HTTP_UPLOAD_LOCATION_START:
				String file_location_http_fileaddr = intent
						.getStringExtra("fileaddr");
				String file_location_http_fileame = intent
						.getStringExtra("Filename");
				String file_location_http_Thumailname = intent
						.getStringExtra("Thnumbname");
				String file_location_http_sendmsg = intent
						.getStringExtra("SendMsg");
				String file_location_subject = intent.getStringExtra("subject");
				String file_location_filetype = intent
						.getStringExtra("filetype");
				String file_location = intent.getStringExtra("geolocation");

				Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_LOCATION_START"
						+ "sendhttp FilePath:"
						+ file_location_http_fileaddr
						+ file_location_http_Thumailname + " SendMsg:"
						+ file_location_http_sendmsg);
				HashMap<String, Object> uploadfilemap_location = new HashMap<String, Object>();
				File f_location = new File(file_location_http_fileaddr
						+ file_location_http_Thumailname);
				Log.e(THIS_FILE, "CMD_HTTP_UPLOAD_LOCATION_START"
						+ " length:" + f_location.length());
				if ((f_location.exists())) {
					long filesize_location = f_location.length();
					filesize_location = filesize_location / 1024;

					if (filesize_location <= 0) {
						filesize_location = 1;
					}

					uploadfilemap_location.put("geolocation", file_location);
					uploadfilemap_location.put("Thnumbname",
							file_location_http_Thumailname);
					uploadfilemap_location.put("filepath",
							file_location_http_fileaddr);
					uploadfilemap_location.put("subject", file_location_subject);
					uploadfilemap_location.put("filesize",
							String.valueOf(filesize_location));
					uploadfilemap_location.put("thumbnailurl",
							file_proxyaddress + date_str
									+ file_location_http_Thumailname);
					uploadfilemap_location.put("SendMsg",
							file_location_http_sendmsg);
					SendFileToServerByHttp file_location_file = new SendFileToServerByHttp(
							file_location_http_fileaddr,
							file_location_http_Thumailname, Sendernumber,
							file_location_http_sendmsg, uploadfilemap_location);
					new Thread(file_location_file).start();
					Log.d(THIS_FILE, "CMD_HTTP_UPLOAD_LOCATION_START"
							+ "sendhttp" + " Sendernumber:" + Sendernumber);
				}
				break;
			case HTTP_RELOAD_STRICKER_ANIMATION:

				// File.delete removes a directory only when it is empty, so each folder's
				// contents are deleted first.
				File ff = new File(sticker_filepath);
				if (ff.exists()) {
					deleteDir(ff);
				}
				File ff2 = new File(animation_filepath);
				if (ff2.exists()) {
					deleteDir(ff2);
				}

				break;

			// Accepted but does nothing.
			case CMD_PAUSE:

				break;

			// Stops playback only. A recording in progress keeps running, and the object stays in
			// recorderplayer_file.
			case CMD_STOP: {
				if (recorderplayer_file != null) {
					recorderplayer_file.stopPlaying();
				}
				break;
			}

			// Unlike CMD_RECORD_START, the extras are not defaulted. The "play" type skips the
			// constructor's path handling, so fileaddr + Filename is used exactly as received. The
			// 30000 ms limit has no effect, because only startRecording reads max_duration_ms.
			case CMD_PLAY:

				String fileurl = intent.getStringExtra("fileurl");
				String file_addr = intent.getStringExtra("fileaddr");
				String file_aFilename = intent.getStringExtra("Filename");

				Log.d(THIS_FILE, "CMD_PLAY" + " fileaddr::" + file_addr);
				Log.d(THIS_FILE, "CMD_PLAY" + " sFilename::" + file_aFilename);

				stopRecorderPlayer();
				recorderplayer_file = new RecorderPlayerVoice_Service(context,
						file_addr, file_aFilename, "Sample User", "player test",
						"play", 1000 * 30);
				recorderplayer_file.run();
				break;
			}

		}
	}

	/**
	 * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, via Hex.encodeHex.
	 * Returns null for null input or if MD5 is unavailable. Callers feed it a timestamp plus
	 * milliseconds, so names differ from one millisecond to the next.
	 */
	@SuppressLint("NewApi")
	private String gethashstring(String palin) {
		if (palin == null) {
			return null;
		}
		String ret = null;
		byte[] mdbytes;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(palin.getBytes(Charset.forName("UTF8")));
			mdbytes = md5.digest();
			char[] resultCharArray = Hex.encodeHex(mdbytes);
			ret = new String(resultCharArray);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Wraps either a MediaRecorder or a MediaPlayer, chosen by type, and run() starts the matching
	 * one. An UpdateTime thread sends a broadcast once a second until stopPlaying or stopRecording
	 * sets timeBool.
	 */
	public class RecorderPlayerVoice_Service implements Runnable {

		public static final String UPDATE_STATUS = "DrateRex.ACTION_UI_UPDATE";

		/**
		 * Passed to setMaxDuration when recording. When the cap is reached, the info listener
		 * stops the recorder.
		 */
		public int max_duration_ms;
		/**
		 * Tick counter sent and then incremented once a second while recording, so it counts
		 * seconds starting at 1 rather than bytes.
		 */
		public int recordfilesize = 1;

		private MediaRecorder mRecorder = null;
		private MediaPlayer mPlayer = null;
		private String FileAddr, Filename, type;
		public Context RecorderPlayercontext = null;
		/**
		 * Stop flag for the UpdateTime loop. The stop methods set it to true, and the loop sets it
		 * back to false when it exits.
		 */
		public boolean timeBool = false;
		public UpdateTime updateTime = null;
		/**
		 * 1 only between the service's completion listener and the stopPlaying that follows it. It
		 * is reported in progress broadcasts.
		 */
		public int Playend = 0;
		public int fileseize = 0;

		public RecorderPlayerVoice_Service(Context context, String afileaddr,
				String afilename, String aSendernumber, String aSendmsgid,
				String atype, int lmax_duration_ms) {

			// For "play", the path and name are used as given. For other types, a missing name or
			// folder is filled in and the folder is created. Filename must be non-null here, which
			// the receiver guarantees for record commands.
			Playend = 0;
			FileAddr = afileaddr;
			Filename = afilename;
			type = atype;
			max_duration_ms = lmax_duration_ms;
			RecorderPlayercontext = context;
			if (type.equalsIgnoreCase("play")) {
				Log.e(THIS_FILE, "server start");
			} else {
				recordfilesize = 1;
				long cc = System.currentTimeMillis();
				// A generated name is the 32-character MD5 hex of "<timestamp>-<millis>" plus
				// ".mp3". The recorder still writes a 3GPP/AAC stream whatever the extension says.
				String str = formatter.format(new Date());
				String Hashstr = gethashstring(str + "-" + cc);

				Hashstr += ".mp3";
				if (Hashstr == null) {
					Hashstr = str + "-" + cc + ".mp3";
				}
				// A name of length 0 or 1 is replaced. A folder that is null or shorter than 2
				// characters becomes xmpp_chat_filepath, and mkdirs creates any missing parents.
				if (Filename.length() <= 1) {
					Filename = Hashstr;
				}

				String filestring = xmpp_chat_filepath;

				if ((FileAddr == null) || (FileAddr.length() < 2)) {
					FileAddr = filestring;
				}

				File f = new File(FileAddr);
				if (!f.exists()) {
					f.mkdirs();
				}
			}

			Log.e(THIS_FILE, "RecorderPlayerVoice FileAddr1 :" + FileAddr
					+ Filename + " type:" + type);
		}

		@Override
		public void finalize() throws Throwable {
			super.finalize();
			stopRecording();

			stopPlaying();
		}

		public int Getfileseize() {
			return fileseize;
		}

		public String GetFilename() {

			return Filename;
		}

		public String GetFilePath() {

			return FileAddr;
		}

		/**
		 * The listener set here is replaced by the service's completed listener after prepare, so
		 * only that one runs when playback ends normally. On IOException or IllegalStateException
		 * no broadcast is sent and mPlayer stays set, so a later stopPlaying still releases it.
		 */
		private void startPlaying() {
			Playend = 0;
			Log.d(THIS_FILE, "startPlaying FileAddr:" + FileAddr + " :"
					+ Filename);
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
					Log.i(THIS_FILE, " mPlayer  release");
				}
			});
			try {
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(FileAddr + Filename); // 设置数据源
				Log.e(THIS_FILE, " FileAddr 2:" + FileAddr + Filename);
				mPlayer.prepare(); // 准备播放。
				mPlayer.setOnCompletionListener(completed);
				mPlayer.start();
				Intent reintent = new Intent(
						"com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS");

				reintent.putExtra("cmd", String.valueOf(CMD_PLAY));
				// getDuration is in milliseconds. The timer starts before the CMD_PLAY broadcast
				// is sent.
				reintent.putExtra("Duration", mPlayer.getDuration());

				// Start Timer
				updateTime = new UpdateTime();
				updateTime.start();
				RecordPlayerService.this.sendBroadcast(reintent);
			} catch (IOException e) {
				Log.d(THIS_FILE, "startPlaying prepare() failed");
			} catch (IllegalStateException e) {
			}

		}

		/**
		 * Safe to call repeatedly. It always sets timeBool so the tick thread ends. The CMD_STOP
		 * broadcast reads getDuration before release, because a released player cannot be queried.
		 */
		public void stopPlaying() {

			Playend = 0;
			timeBool = true;
			if (mPlayer != null) {

				Intent reintent = new Intent(
						"com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS");

				reintent.putExtra("cmd", String.valueOf(CMD_STOP));
				reintent.putExtra("Duration", mPlayer.getDuration());
				RecordPlayerService.this.sendBroadcast(reintent);

				mPlayer.release();
				mPlayer = null;

			}
		}

		/**
		 * The setter order follows MediaRecorder's state rules: source, then output format, then
		 * output file and encoder, all before prepare. The info listener stops recording on any
		 * info event, including the two-minute cap being reached.
		 */
		private void startRecording() {
			mRecorder = new MediaRecorder();

			mRecorder
					.setOnInfoListener(new MediaRecorder.OnInfoListener() {

						@Override
						public void onInfo(MediaRecorder mr, int what, int extra) {
							Log.d(THIS_FILE, "setOnInfoListener" + " what:"
									+ what);
							switch (what) {
							case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
								Log.d(THIS_FILE,
										"MEDIA_RECORDER_INFO_MAX_DURATION_REACHED"
												+ " extra:" + extra);
								break;
							case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
								Log.d(THIS_FILE,
										"MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED"
												+ " extra:" + extra);
								break;
							default:
								Log.d(THIS_FILE,
										"MEDIA_RECORDER_INFO_UNKNOWN"
												+ " extra:" + extra);
								break;
							}
							try {
								stopRecording();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});

			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			
			// The 3GPP container holds mono AAC at 8000 Hz.
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

			mRecorder.setOutputFile(FileAddr + Filename);
			mRecorder.setMaxDuration(max_duration_ms);
			Log.d(THIS_FILE, "FileAddr :" + FileAddr + Filename
					+ " max_duration_ms:" + max_duration_ms);

			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioChannels(1); // 单声道
			mRecorder.setAudioSamplingRate(8000); // 采样率
			try {
				mRecorder.prepare();
				mRecorder.start();
				updateTime = new UpdateTime();
				updateTime.start();
			} catch (IllegalStateException | IOException e) {

				Toast.makeText(
						RecordPlayerService.this,
						"startRecording start failed,Your mic have used by other application ",
						Toast.LENGTH_LONG).show();
				Log.d(THIS_FILE, "startRecording prepare() failed");
				Log.d(THIS_FILE, "startRecording start() failed");
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}

		}

		/**
		 * Reads getMaxAmplitude before stop, while the recorder is still recording. stop throws
		 * RuntimeException when no valid audio was captured, for example when stop follows start
		 * almost immediately. In that case the recorder is only released.
		 */
		public void stopRecording() throws IOException {

			timeBool = true;
			if (mRecorder != null) {
				fileseize = mRecorder.getMaxAmplitude();
				try {
					mRecorder.stop();
					mRecorder.reset();
					mRecorder.release();
					mRecorder = null;
				} catch (RuntimeException e) {
					mRecorder.release();
					mRecorder = null;
				}
			}
		}

		/**
		 * Returns the peak amplitude since the previous call, or 0 when no recorder is active.
		 */
		public int GetRecordFileSize() {
			int retsize = 0;
			if (mRecorder != null) {
				retsize = mRecorder.getMaxAmplitude();
			}
			return retsize;
		}

		/**
		 * Sends the duration and current position in milliseconds. It returns without broadcasting
		 * if the player is gone or getCurrentPosition throws, as it does on a released player.
		 */
		private void updateUi() {
			if (mPlayer == null) {
				return;
			}
			Intent reintent = new Intent(
					"com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS");
			int currenttime = 0;
			try {
				System.out.println("getDuration:"
				+ mPlayer.getDuration());
				System.out.println("getCurrentPosition:"
				+ mPlayer.getCurrentPosition());
				currenttime = mPlayer.getCurrentPosition();
			} catch (Exception e) {
				return;
			}

			reintent.putExtra("Duration", mPlayer.getDuration());
			reintent.putExtra("currentposition", currenttime);
			reintent.putExtra("Playend", Playend);
			reintent.putExtra("cmd", String.valueOf(CMD_PLAYER_PROGRESS));

			RecordPlayerService.this.sendBroadcast(reintent);
		}

		/**
		 * Sends the counter and then increments it: the first tick reports 1, the next 2, and so
		 * on.
		 */
		private void UpdtaeRecordFileSize() {
			if (mRecorder == null) {
				return;
			}
			Intent reintent = new Intent(
					"com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS");
			try {
				System.out.println("recordfilesize:"
				+ recordfilesize);

			} catch (Exception e) {
				return;
			}

			reintent.putExtra("recordfilesize", recordfilesize++);

			reintent.putExtra("Playend", Playend);
			reintent.putExtra("cmd", String.valueOf(CMD_GET_RECORD_SIZE));

			RecordPlayerService.this.sendBroadcast(reintent);
		}

		/**
		 * Any type other than record, play or animation does nothing.
		 */
		@Override
		public void run() {

			if (type.equalsIgnoreCase("record")) {
		
				startRecording();
			} else if (type.equalsIgnoreCase("play")) {
	
				startPlaying();
			} else if (type.equalsIgnoreCase("animation")) {
				
				startRecording();
			}

		}

		/**
		 * Checks timeBool, sends one tick, then sleeps a second. A stop can therefore take up to a
		 * second to end the loop. The loop clears timeBool on exit so a later UpdateTime on the
		 * same object can run.
		 */
		public class UpdateTime extends Thread {

			private UpdateTime() {
			}

			@Override
			public void run() {
				while (!timeBool) {

					try {

						if (type.equalsIgnoreCase("play")) {
							updateUi();
						} else if (type.equalsIgnoreCase("record")) {
							UpdtaeRecordFileSize();
						}
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				timeBool = false;
				Log.e(THIS_FILE, "server thread over.");
			}

		}
	}

	/**
	 * AsyncTask with empty callbacks. doInBackground only returns a fixed message string.
	 */
	public class DownloadTask extends AsyncTask<Integer, Integer, String> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		public String doInBackground(Integer... params) {
			return "执行完毕";
		}
	}

	/**
	 * True if any network reports CONNECTED. A null ConnectivityManager or a null network array
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Log.i(THIS_FILE, "Unavailabel");
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.i(THIS_FILE, "Availabel");
						return true;
					}
				}
			}
		}
		Log.i(THIS_FILE, "Unavailabel");
		return false;
	}

	/**
	 * Uploads an optional thumbnail and then the main file. The constructor broadcasts START and
	 * schedules a Timer that sends HEART every two seconds, starting after one. map collects
	 * uploadresult for the final FINISH. mapp is a copy without it, used by the timer.
	 */
	public class SendImageToServerByHttp implements Runnable {

		private String ThumbFilename = null;
		private final HashMap<String, Object> mapp = new HashMap<String, Object>();
		private String FileAddr, Filename;
		public HashMap<String, Object> map;
		public Calendar starup, nowup;
		public Timer mTimer;
		public TimerTask mTimerTask;

		public SendImageToServerByHttp(String afileaddr, String aThumbFilename,
				String afilename, String aSendernumber, String aSendmsgid,
				HashMap<String, Object> Sessionbundle) {
			FileAddr = afileaddr;
			Filename = afilename;
			map = new HashMap<String, Object>();
			ThumbFilename = aThumbFilename;
			if (Sessionbundle != null) {
				map.putAll(Sessionbundle);
			}

			starup = Calendar.getInstance();
			mapp.putAll(Sessionbundle);
			mTimer = new Timer();
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					nowup = Calendar.getInstance();
					// give up after three minutes
					if ((nowup.getTimeInMillis() - starup.getTimeInMillis())
							/ 1000 >= 180) {
						mTimer.cancel();
						mTimerTask.cancel();
						rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH),
								mapp);
					}
					
					rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_HEART), mapp);
				}
			};
			mTimer.schedule(mTimerTask, 1000, 2000);

			rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_START), Sessionbundle);
		}

		@Override
		public void run() {
			Log.e(THIS_FILE, "SendImageToServerByHttp enter thread:"
					+ FileAddr + ThumbFilename);
			rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_HEART), map);
			// Without a connection, the timer is cancelled and FINISH reports "false" before any
			// upload is tried.
			if (!isNetworkAvailable(RecordPlayerService.this)) {
				map.put("uploadresult", "false");
				mTimer.cancel();
				mTimerTask.cancel();
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
				return;
			}
			Log.e(THIS_FILE, "SendImageToServerByHttp ThumbFilename:"
					+ FileAddr + ThumbFilename);

			try {

				if (this.ThumbFilename != null)
				{
					//FileAddr 文件路径
					//ThumbFilename 文件名
				if (Http_upload.UpLoadFileToServer(FileAddr + ThumbFilename,RecordPlayerService.this) == -1) {
					map.put("uploadresult", "false");
					
					mTimer.cancel();
					mTimerTask.cancel();
					rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);

					return;
				}
				
				}
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_HEART), map);
				Log.e(THIS_FILE, "SendImageToServerByHttp Filename:"
						+ FileAddr + Filename);
				// Only -1 counts as failure. Any other return value is reported as "true".
				if (Http_upload.UpLoadFileToServer(FileAddr + Filename,RecordPlayerService.this) == -1) {
					
					map.put("uploadresult", "false");
				} else {
					
					map.put("uploadresult", "true");
				}
				mTimer.cancel();
				mTimerTask.cancel();
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
			} catch (Exception e) {
				map.put("uploadresult", "false");
				mTimer.cancel();
				mTimerTask.cancel();
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
				e.printStackTrace();
			}
		}

		/**
		 * The variant without a thumbnail: ThumbFilename stays null, so run skips the thumbnail
		 * step.
		 */
		public SendImageToServerByHttp(String afileaddr, String afilename,
				String aSendernumber, String aSendmsgid,
				HashMap<String, Object> Sessionbundle) {
			FileAddr = afileaddr;
			Filename = afilename;
			map = new HashMap<String, Object>();

			if (Sessionbundle != null) {
				map.putAll(Sessionbundle);
			}
			starup = Calendar.getInstance();
			mapp.putAll(Sessionbundle);
			mTimer = new Timer();
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					nowup = Calendar.getInstance();
					// give up after three minutes
					if ((nowup.getTimeInMillis() - starup.getTimeInMillis())
							/ 1000 >= 180) {
						mTimer.cancel();
						mTimerTask.cancel();
						rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH),
								mapp);
					}
					
					rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_HEART), mapp);
				}
			};
			mTimer.schedule(mTimerTask, 1000, 2000);

			rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_START), Sessionbundle);
		}
	}

	/**
	 * Single-file upload with the same network check, heartbeat timer and 180-second timeout as
	 * SendImageToServerByHttp. Its constructor sends no START broadcast.
	 */
	public class SendImageToServerByHttp_back implements Runnable {
		private final HashMap<String, Object> mapp = new HashMap<String, Object>();
		private String FileAddr, Filename;
		public HashMap<String, Object> map;
		public Calendar starup, nowup;
		public Timer mTimer;
		public TimerTask mTimerTask;

		@Override
		public void run() {

			if (!isNetworkAvailable(RecordPlayerService.this)) {
				map.put("uploadresult", "false");
				mTimer.cancel();
				mTimerTask.cancel();
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
				return;
			}
			try {
				if (Http_upload.UpLoadFileToServer(FileAddr + Filename,RecordPlayerService.this) == -1) {
					map.put("uploadresult", "false");
				} else {
					map.put("uploadresult", "true");
				}
				mTimer.cancel();
				mTimerTask.cancel();
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
			} catch (Exception e) {
				map.put("uploadresult", "false");
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
				e.printStackTrace();
			}

		}

		public SendImageToServerByHttp_back(String afileaddr,
				String afilename, String aSendernumber, String aSendmsgid,
				HashMap<String, Object> Sessionbundle) {
			FileAddr = afileaddr;
			Filename = afilename;
			map = new HashMap<String, Object>();

			if (Sessionbundle != null) {
				map.putAll(Sessionbundle);
			}
			starup = Calendar.getInstance();
			mapp.putAll(Sessionbundle);
			mTimer = new Timer();
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					nowup = Calendar.getInstance();
					// give up after three minutes
					if ((nowup.getTimeInMillis() - starup.getTimeInMillis())
							/ 1000 >= 180) {
						mTimer.cancel();
						mTimerTask.cancel();
						rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH),
								mapp);
					}
					
					rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_HEART), mapp);
				}
			};
			mTimer.schedule(mTimerTask, 1000, 2000);

		}

	}

	/**
	 * Single-file upload without a heartbeat timer. The constructor runs on the receiver's thread,
	 * so its START broadcast goes out before the upload thread starts. run then sends exactly one
	 * FINISH carrying "uploadresult".
	 */
	public class SendFileToServerByHttp implements Runnable {
		private String FileAddr, Filename;
		public HashMap<String, Object> map;

		@Override
		public void run() {
			if (!isNetworkAvailable(RecordPlayerService.this)) {
				map.put("uploadresult", "false");
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
				return;
			}
			try {
				
				// The "tomp3" flag is only read here, and the upload below sends FileAddr +
				// Filename as is.
				String tomp3 = (String) map.get("tomp3");
				if (tomp3 != null && tomp3.equals("1")) {
					String pcmfile = FileAddr + Filename;
		     		String mp3record = "mp3record-" + pcmfile;
				

				}
				if (Http_upload.UpLoadFileToServer(FileAddr + Filename,RecordPlayerService.this) == -1) {
					map.put("uploadresult", "false");
				} else {
					map.put("uploadresult", "true");
				}
				
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
			} catch (Exception e) {
				map.put("uploadresult", "false");
				rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_FINISH), map);
				e.printStackTrace();
			}
		}

		public SendFileToServerByHttp(String afileaddr, String afilename,
				String aSendernumber, String aSendmsgid,
				HashMap<String, Object> Sessionbundle) {
			FileAddr = afileaddr;
			Filename = afilename;
			map = new HashMap<String, Object>();

			if (Sessionbundle != null) {
				map.putAll(Sessionbundle);
			}
			rebackchat_session(String.valueOf(CMD_HTTP_UPLOAD_START), Sessionbundle);
		}
	}

	/**
	 * Downloads a file into xmpp_chat_filepath under a name built from the MD5 hex of a timestamp,
	 * with no extension added here. It reports CMD_HTTP_DOWNLOAD_FINISH when the download call
	 * returns.
	 */
	public class DownloadFileToServerByHttp implements Runnable {

		private String Sendernumber;
		private String msgid;
		private String fileurl;
		public HashMap<String, Object> map;

		public String filetype = "";

		public DownloadFileToServerByHttp(Context context, String afileurl,
				String aFilename, String aSendernumber, String amsgid,
				HashMap<String, Object> Sessionbundle) {
			this.fileurl = afileurl;

			this.Sendernumber = aSendernumber;
			this.msgid = amsgid;
			this.map = new HashMap<String, Object>();
			if (Sessionbundle != null) {
				map.putAll(Sessionbundle);
			}
		}

		@Override
		public void run() {
			try {

				long cc = System.currentTimeMillis();
				String str = formatter.format(new Date());
				filetype = (String) map.get("filetype");
				String Hashstr = gethashstring(str + "-" + cc);

				if (Hashstr == null) {
					Hashstr = str + "-" + cc;
				}
				// Uses xmpp_chat_filepath as set by the most recent broadcast, creating the folder
				// if needed.
				String filestring = xmpp_chat_filepath;
				File f = new File(filestring);
				if (!f.exists()) {
					f.mkdirs();
				}
				String http_Filename = HttpDownLoad.downloadFileByhttp(
						fileurl, filestring, Hashstr, filetype);
				Intent update_chatintent = new Intent(
						"com.DrateRex.phone.ACTION_XMPP_CHAT_RECORD_PLAYER_STATUS");
				update_chatintent
						.putExtra("cmd",
								String.valueOf(CMD_HTTP_DOWNLOAD_FINISH));

				// The file details are added only when the download returned a name, so a FINISH
				// broadcast without "Filename" means no file was saved.
				if (http_Filename != null) {
					update_chatintent.putExtra("Filename", http_Filename);
					update_chatintent.putExtra("Sendernumber", Sendernumber);
					update_chatintent.putExtra("filepath", filestring);
					update_chatintent.putExtra("msgid", msgid);

				}

				RecordPlayerService.this.sendBroadcast(update_chatintent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
