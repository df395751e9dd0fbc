package com.DrateRex.utils.audio;

import android.media.AudioManager;

import com.DrateRex.service.SipService;

/**
 * Before API 8 there is no audio focus to take, so this does nothing.
 */
public class AudioFocus3 extends AudioFocusWrapper {
	@Override
	public void init(SipService service, AudioManager audioManager) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unFocus() {
	}
}
