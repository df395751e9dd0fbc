package com.DrateRex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Tone and vibration on dial-pad key presses, following the "keyclick" and "keyvibrate" settings
 * that void_setting writes. resume reads the settings and opens the tone generator; pause frees it.
 */
public class DialingFeedback {
	private static final String THIS_FILE = "DialingFeedback";
	private static final int TONE_LENGTH_MS = 150;
	private static final int TONE_RELATIVE_VOLUME = 80;
	private static final int VIBRATE_LENGTH_MS = 30;

	private final Context context;
	private final boolean inCall;
	private final int toneStream;
	private final PreferencesWrapper prefsWrapper;
	private final Object toneGeneratorLock = new Object();
	private ToneGenerator toneGenerator = null;
	private boolean dialPressTone = false;
	private boolean dialPressVibrate = false;
	private Vibrator vibrator = null;

	public DialingFeedback(Context aContext, boolean aInCall) {
		context = aContext;
		inCall = aInCall;
		toneStream = inCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_DTMF;
		prefsWrapper = new PreferencesWrapper(context);
	}

	public void resume() {
		dialPressTone = prefsWrapper.getDialPressTone();
		dialPressVibrate = prefsWrapper.getDialPressVibrate();

		if (dialPressTone) {
			synchronized (toneGeneratorLock) {
				if (toneGenerator == null) {
					try {
						toneGenerator = new ToneGenerator(toneStream, TONE_RELATIVE_VOLUME);
					} catch (RuntimeException e) {
						Log.w(THIS_FILE, "Exception caught while creating local tone generator: " + e);
						toneGenerator = null;
					}
				}
			}
		} else {
			releaseToneGenerator();
		}

		if (dialPressVibrate && vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	public void pause() {
		releaseToneGenerator();
	}

	private void releaseToneGenerator() {
		synchronized (toneGeneratorLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
	}

	/**
	 * Plays the DTMF tone (a ToneGenerator TONE_DTMF_* id) and vibrates, each when its setting is
	 * on. Outside a call no tone plays while the ringer is silent or on vibrate.
	 */
	public void giveFeedback(int tone) {
		if (dialPressTone) {
			boolean playTone = true;
			if (!inCall) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int ringerMode = audioManager.getRingerMode();
				playTone = ringerMode != AudioManager.RINGER_MODE_SILENT
						&& ringerMode != AudioManager.RINGER_MODE_VIBRATE;
			}
			if (playTone) {
				synchronized (toneGeneratorLock) {
					if (toneGenerator != null) {
						toneGenerator.startTone(tone, TONE_LENGTH_MS);
					}
				}
			}
		}
		hapticFeedback();
	}

	/**
	 * A short vibration when key vibration is on.
	 */
	public void hapticFeedback() {
		if (dialPressVibrate && vibrator != null) {
			vibrator.vibrate(VIBRATE_LENGTH_MS);
		}
	}
}
