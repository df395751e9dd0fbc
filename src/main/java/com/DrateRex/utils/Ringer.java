/*
 * Plays the incoming-call alert. ring reads the vibrate and ring preferences and records the audio
 * mode and speakerphone state. Unless the ringer mode is silent, it then starts a VibratorThread
 * and a PlayVoiceThread that loops a raw sound resource. updateRingerMode applies the same
 * decisions again when the ringer mode changes, and stopRing interrupts the vibrator and stops the
 * player. A null thread field means that part is not running: isRinging reports from these fields,
 * and the null checks keep repeated calls from starting a second thread.
 */
package com.DrateRex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.DrateRex.R;
import com.DrateRex.models.CallerInfo;

public class Ringer {
	public Context context;
	public Vibrator vibrator;
	public Uri customRingtoneUri;
	/**
	 * Read from AudioManager.getMode in ring and updateRingerMode and logged when the ringer
	 * stops.
	 */
	public int g_currentAudioMode =0;//AudioManager.MODE_NORMAL;
	public Ringtone ringtone = null;
	public VibratorThread vibratorThread = null;
	public RingerThread ringerThread = null;
	public PlayVoiceThread ringerpalyvoiceThread = null;
	/**
	 * Speakerphone state seen when ringing began; stopRinger turns the speaker off only if it was
	 * off then.
	 */
	public boolean get_speack_on_status_old =false;
	private final static String THIS_FILE = "Ringer";

	/**
	 * Pause between each vibrate loop
	 */
	private final static int PAUSE_LENGTH = 1000;

	/**
	 * Duration of vibrate between each loop
	 */
	private final static int VIBRATE_LENGTH = 1000;
	 /**
	  * "1" enables; any other value disables. Both values are refreshed on each ring call, and
	  * updateRingerMode uses the values from the latest call.
	  */
	 public String vibrate ="1";
	 public String ring ="1";
	 public PreferencesProviderWrapper ProviderWrapper;

	
	/**
	 * Constructor
	 * 
	 * @param aContext The application context
	 */
	public Ringer(Context aContext) {
		context = aContext;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Custom version of ring method.
	 */
	public void ring(String remoteContact, String defaultRingtone) {

		Log.e(THIS_FILE, "==> ring() called...");
		ProviderWrapper = new PreferencesProviderWrapper(context);
		   vibrate = ProviderWrapper.getPreferenceStringValue("vibrate","1");
		   ring = ProviderWrapper.getPreferenceStringValue("ring","1");

		Log.e(THIS_FILE, "==> ring ring:" + ring);
		Log.e(THIS_FILE, "==> ring vibrate:" + vibrate);
		synchronized(this) {		
			AudioManager audioManager = 
		    	(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Resolved before the mode checks, so the field is set even when ringing is then
			// skipped.
			ringtone = getRingtone(remoteContact, defaultRingtone);
			g_currentAudioMode = audioManager.getMode();
			get_speack_on_status_old = audioManager.isSpeakerphoneOn();
			
			Log.e(THIS_FILE, "Starting ringer g_currentAudioMode:" + g_currentAudioMode);
	      	      	
			int ringerMode = audioManager.getRingerMode();
			// Silent skips both vibration and sound, but the audio mode and speaker state have
			// already been recorded.
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				Log.e(THIS_FILE, "skipping ring and vibrate because profile is Silent");
				return;
			}
		
			int v = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			Log.d(THIS_FILE,"v=" + v + " rm=" + ringerMode);
			// Vibration needs the system setting or vibrate mode, plus the preference set to "1".
			// The null check stops a second vibrator thread from starting.
			if (vibratorThread == null && (v == AudioManager.VIBRATE_SETTING_ON || ringerMode == AudioManager.RINGER_MODE_VIBRATE) 
					&& vibrate.equals("1")) {
					vibratorThread = new VibratorThread();
					Log.e(THIS_FILE, "Starting vibrator...");
					vibratorThread.start();
				}
			// Returns after the vibrator may have started, so vibration alone continues.
			if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || 
					audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
				Log.e(THIS_FILE, "skipping ring because profile is Vibrate OR because volume is zero");
				return;
			}
			// The sound played comes from a raw resource, not from this ringtone, but a null
			// ringtone still ends here with no sound.
			if (ringtone == null) {
				Log.e(THIS_FILE, "No ringtone available - do not ring");
				return;
			}
			Log.e(THIS_FILE, "Starting ring with " + ringtone.getTitle(context));
			
			
			if (ringerpalyvoiceThread == null&&ring.equals("1"))
			{
				String g_ringname ="";
				String SharedPreferences_name =context.getResources().getString(R.string.pres_share_name);
				if (SharedPreferences_name== null)SharedPreferences_name="comnet_pres_share";
				SharedPreferences settings  = context.getSharedPreferences(SharedPreferences_name, 0);
				// This name is only logged; the resource name used comes from the preferences
				// wrapper below, which defaults to "telephone_ringing".
				g_ringname = settings.getString("ringname", "");
				Log.e(THIS_FILE, "Starting g_ringname :" + g_ringname);
				String defRingXtone ="telephone_ringing";
				defRingXtone = ProviderWrapper.getPreferenceStringValue("ringname",
						defRingXtone);
				Log.e(THIS_FILE, "ProviderWrapper  g_ringname :" + defRingXtone);
				if (defRingXtone != null&&defRingXtone.length()>0) {
					try {
						int soundId = context.getResources().getIdentifier(defRingXtone, "raw", context.getPackageName());
					
						// getIdentifier gives 0 when no raw resource has that name, so no sound
						// plays while any vibration goes on.
						if (soundId<=0)
							return;
						if (ringerpalyvoiceThread!=null&&(ringerpalyvoiceThread==null||ringerpalyvoiceThread.nMediaPlayer==null||(ringerpalyvoiceThread!=null&&ringerpalyvoiceThread.nMediaPlayer!=null&&ringerpalyvoiceThread.nMediaPlayer.isPlaying())) ) {
							ringerpalyvoiceThread.stop();
							ringerpalyvoiceThread = new PlayVoiceThread(soundId, "");
						}
						else
							ringerpalyvoiceThread = new PlayVoiceThread(soundId, "");
						// The field is set before the thread starts, so isRinging reports true at
						// once.
						new Thread(ringerpalyvoiceThread).start();							
					} catch (IllegalStateException e) {
					}
				}
				Log.e(THIS_FILE, "Starting ringer...");
			}
		}
	}


	/*
	 * Is ringer currently running?
	 */
	public boolean isRinging() {
		return ringerThread != null || vibratorThread != null ||ringerpalyvoiceThread!=null;
	}

	/*
	 * Stops both ringer and vibrator 
	 */
	public void stopRing() {
		synchronized(this) {
			Log.e(THIS_FILE, "==> stopRing() called...");
			// The vibrator stops first, then the sound player and speaker state.
			stopVibrator();
			stopRinger();
		}
	}

	/**
	 * Stops the ringer only for android
	 */
	private void stopRinger() {
		Log.e(THIS_FILE, "stopRinger .....");

		// Does nothing unless a player thread exists; both the ringer and player fields are
		// cleared, so isRinging then depends on the vibrator alone.
		if (ringerpalyvoiceThread!=null){
		AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			try {
				if (ringerpalyvoiceThread!=null)
					ringerpalyvoiceThread.stop();
			} catch (IllegalStateException e) {
			}
			if (!get_speack_on_status_old){
				audioManager.setSpeakerphoneOn(false);
			}
			
			Log.e(THIS_FILE, "stopRinger  g_currentAudioMode:" + g_currentAudioMode);
			ringerThread = null; 
			ringerpalyvoiceThread = null;
		  
		
		}
	}
	/**
	 * run and stop both lock this instance, so a stop cannot interleave with player creation.
	 */
	public class PlayVoiceThread implements Runnable {
		private int fileid;
		public String UserName;
		public MediaPlayer nMediaPlayer;
		/**
		 * Set by stop and checked by run, so a stop that arrives before the thread runs keeps the
		 * player from starting.
		 */
		private boolean stopped = false;
		public PlayVoiceThread(int fileid) {
		  this.fileid=fileid;
		}
		public PlayVoiceThread(int fileid,String id) {
			  this.fileid=fileid;
			  this.UserName=id;
			  
			}
		/**
		 * After release the field is cleared; a stop that comes before run has created the
		 * player keeps the player from being started.
		 */
		public synchronized void stop() {
			stopped = true;
			if (nMediaPlayer!=null)
			  {
				if (nMediaPlayer.isPlaying())
					nMediaPlayer.stop();
				nMediaPlayer.release();
				nMediaPlayer = null;
				}
			
		}
		
		
		public void run() {
			
			synchronized (this) {
			if (stopped)
				return;
			nMediaPlayer = MediaPlayer.create(context, fileid);
	        Log.i(THIS_FILE, " nMediaPlayer  start");	
	        nMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					nMediaPlayer.release();
					Log.i(THIS_FILE, " nMediaPlayer  release");		
				}
	        });
	        // Looping replays the sound until stop is called.
	        nMediaPlayer.setLooping(true);
	        nMediaPlayer.start();
			}
			
		}
	}
	/**
	 * Simply stop the vibrator thread
	 */
	private void stopVibrator() {
		if (vibratorThread != null) {
			vibratorThread.interrupt();
			try {
				// Waits up to 250 ms for the thread to cancel the vibrator, then drops the
				// reference either way.
				vibratorThread.join(250);
			} catch (InterruptedException e) {
			}
			vibratorThread = null;
		}
	}
	
	/**
	 * Change ringer and vibrator according to 
	 * the current ringer mode.
	 */
	public void updateRingerMode() {

		// Silent stops everything; vibrate mode or zero ring volume stops only the sound and keeps
		// or starts vibration; otherwise a player starts if none is running.
		AudioManager audioManager = 
			(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		synchronized (this) {
			int ringerMode = audioManager.getRingerMode();
			g_currentAudioMode = audioManager.getMode();
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				stopRing();
				return;
			}

			int v = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			if (vibratorThread == null && 
					(v == AudioManager.VIBRATE_SETTING_ON || ringerMode == AudioManager.RINGER_MODE_VIBRATE)
					&& vibrate.equals("1")) {
				vibratorThread = new VibratorThread();
				vibratorThread.start();
			}
			if (ringerMode == AudioManager.RINGER_MODE_VIBRATE || 
					audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
				stopRinger();
				return;
			}
			
				if (ringerpalyvoiceThread == null&&ring.equals("1")) {
					String g_ringname ="";
					String SharedPreferences_name =context.getResources().getString(R.string.pres_share_name);
					if (SharedPreferences_name== null)SharedPreferences_name="comnet_pres_share";
					SharedPreferences settings  = context.getSharedPreferences(SharedPreferences_name, 0);
					// Unlike ring, the sound name comes only from the shared preferences, so an
					// empty stored name plays nothing.
					g_ringname = settings.getString("ringname", "");
					if (g_ringname != null&&g_ringname.length()>0){
						try {
							int soundId = context.getResources().getIdentifier(g_ringname, "raw", context.getPackageName());
							if (soundId<=0)
								return;
							if (ringerpalyvoiceThread!=null&&(ringerpalyvoiceThread==null||ringerpalyvoiceThread.nMediaPlayer==null||(ringerpalyvoiceThread!=null&&ringerpalyvoiceThread.nMediaPlayer!=null&&ringerpalyvoiceThread.nMediaPlayer.isPlaying())) ) {
								ringerpalyvoiceThread.stop();
								ringerpalyvoiceThread = new PlayVoiceThread(soundId, "");
							}
							else
								ringerpalyvoiceThread = new PlayVoiceThread(soundId, "");
							new Thread(ringerpalyvoiceThread).start();							
						} catch (IllegalStateException e) {
						}
					}
					
				}

		}
	}
	
	/**
	 * Get ringtone depending on the given parameters
	 * @param remoteContact Issuer
	 * @param defaultRingtone Default ringtone to use
	 * @return The ringtone
	 */
	private Ringtone getRingtone(String remoteContact, String defaultRingtone) {
		// The default URI is used unless the caller resolves to an existing contact that has its
		// own ringtone URI.
		Uri ringtoneUri = 
			Uri.parse(defaultRingtone);
		CallerInfo callerInfo = 
			CallerInfo.getCallerInfoFromSipUri(context, remoteContact);
		if (callerInfo != null && callerInfo.contactExists && 
				callerInfo.contactRingtoneUri != null) {
			Log.e(THIS_FILE, "Found ringtone for " + callerInfo.name);
			ringtoneUri = callerInfo.contactRingtoneUri;
		}		
		return RingtoneManager.getRingtone(context, ringtoneUri);
	}
		
		
	/**
	 * Ringer thread helper class to play ringer
	 */
	public class RingerThread extends Thread {
		public boolean play=true;
		public long frist_press= 0;
		private RingerThread() {
		}
		public void stopring(){
		play=false;
		if (ringtone!=null &&ringtone.isPlaying()){
		}
		}
		public void run() {
			// Start time of the ringing loop.
			frist_press=System.currentTimeMillis();
		
			try {
				while (play) {

					// Ringer loop					
					if (ringtone != null) {
						ringtone.play();
						boolean u=ringtone.isPlaying();
						while (u) {
							Log.e(THIS_FILE,"isPlaying"+ringtone.isPlaying());
							Thread.sleep(100);
							 long secon=System.currentTimeMillis();
							if (ringtone!=null){
							u=ringtone.isPlaying();
							} else {
							u=false;
							}
						}
					} else {
						// No ringtone: leave without the exit log
						return;
					}
				}

				
			} 
			catch (InterruptedException e) {
				Log.e(THIS_FILE, 
						"Ringer thread interrupt");
			}finally {
			if (ringtone != null) {
				ringtone.stop();
			}
			}
			Log.e(THIS_FILE, "Ringer thread exiting");
		}
	}
		
	/**
	 * Vibrator thread helper class to play vibrator
	 */
	public class VibratorThread extends Thread{
		
		private VibratorThread() {
		}
		public void run() {
			try {
				while (true) {
					vibrator.vibrate(VIBRATE_LENGTH);
					// Sleeps the vibrate length plus the pause, 2000 ms, so each cycle is one
					// second of buzz and one second of quiet. An interrupt during the sleep leaves
					// the loop, and the finally block cancels the vibrator.
					Thread.sleep(PAUSE_LENGTH+VIBRATE_LENGTH);
				
					
				}
			}

			catch (InterruptedException e) {
				Log.e(THIS_FILE, 
						"Vibrator thread interrupt");
			}finally {
			vibrator.cancel();
			}
			Log.e(THIS_FILE, "Vibrator thread exiting");
		}
	}
}
