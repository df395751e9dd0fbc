/*
 * Requests transient audio focus on the voice-call stream in focus and gives it up in unFocus,
 * through the AudioManager passed to init, which must be called first. isFocused turns repeated
 * calls into no-ops, so each request is matched by at most one abandon.
 */
package com.DrateRex.utils.audio;

import android.media.AudioManager;

import com.DrateRex.service.SipService;
import com.DrateRex.utils.Log;

/**
 * Audio focus for a call, API 8 and later: other players pause while the call holds it.
 */
public class AudioFocus8 extends AudioFocusWrapper {
	private static final String THIS_FILE = "AudioFocus8";
	private AudioManager audioManager;
	private boolean isFocused = false;

	/**
	 * Only logs the change; losing focus to another app does not clear isFocused.
	 */
	private final AudioManager.OnAudioFocusChangeListener focusChangedListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			Log.d(THIS_FILE, "Focus changed " + focusChange);
		}
	};

	@Override
	public void init(SipService service, AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	@Override
	public void focus() {
		if (!isFocused) {
			audioManager.requestAudioFocus(focusChangedListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			isFocused = true;
		}
	}

	@Override
	public void unFocus() {
		if (isFocused) {
			audioManager.abandonAudioFocus(focusChangedListener);
			isFocused = false;
		}
	}
}
