/*
 * Lazily creates one shared audio-focus implementation by reflection, AudioFocus8 when
 * Compatibility.isCompatible(8) is true and AudioFocus3 otherwise, and caches it. Subclasses are
 * set up through init with the SipService and AudioManager, then driven by focus and unFocus.
 */
package com.DrateRex.utils.audio;

import android.media.AudioManager;

import com.DrateRex.service.SipService;
import com.DrateRex.utils.Compatibility;

public abstract class AudioFocusWrapper
{
	private static AudioFocusWrapper instance;
	
	public static AudioFocusWrapper getInstance() {
	    if (instance == null) {
	        String classname = Compatibility.isCompatible(8) ?
	            ("com.DrateRex.utils.audio.AudioFocus" + "8") :
	            ("com.DrateRex.utils.audio.AudioFocus" + "3");
	        try {
	            // A loading or instantiation failure is rethrown as IllegalStateException, so
	            // instance stays null and the next call tries again.
	            Class<? extends AudioFocusWrapper> clazz = Class.forName(classname).asSubclass(AudioFocusWrapper.class);
	            instance = clazz.newInstance();
	        } catch (Exception e) {
	            throw new IllegalStateException(e);
	        }
	    }
	    return instance;
	}
	
	public abstract void init(SipService service, AudioManager audioManager);
	public abstract void focus();
	public abstract void unFocus();
}
