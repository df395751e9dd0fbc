/*
 * Inflates the key layout into a vertical LinearLayout, then gives each of the twelve keys a drawn
 * text label, a content description and this view as its click listener. Four parallel arrays map
 * a key's view id to its key code, tone and label, so a change must be made at the same index in
 * all four. A click finds the index by view id; every touch goes to the touch listener before
 * normal dispatch. applyTheme swaps key backgrounds and leaves the labels as they are.
 */
package com.DrateRex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.DrateRex.R;
import com.DrateRex.utils.Theme;

/**
 * The dial pad: keys 0-9, * and # (ImageButtons button0..button9, buttonstar, buttonpound from
 * R.layout.dialpad_keys). A key press reports its KeyEvent code and DTMF tone to the
 * OnDialKeyListener; every touch on the pad also goes to the OnDialTouchListener.
 */
public class Dialpad extends LinearLayout implements View.OnClickListener {

	public interface OnDialKeyListener {
		/**
		 * @param keyCode the KeyEvent code of the key
		 * @param dialTone the ToneGenerator DTMF tone of the key
		 */
		void onTrigger(int keyCode, int dialTone);
	}

	public interface OnDialTouchListener {
		void onTouchTrigger(MotionEvent event);
	}

	/**
	 * Index 10 is the star key (KEYCODE_STAR, TONE_DTMF_S, label "*") and index 11 is the pound
	 * key.
	 */
	private static final int[] BUTTON_IDS = new int[] { R.id.button0, R.id.button1, R.id.button2,
		R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8,
		R.id.button9, R.id.buttonstar, R.id.buttonpound };
	private static final int[] KEY_CODES = new int[] { KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1,
		KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5,
		KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9,
		KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND };
	private static final int[] TONES = new int[] { ToneGenerator.TONE_DTMF_0,
		ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
		ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6,
		ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
		ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P };
	private static final String[] LABELS = new String[] { "0", "1", "2", "3", "4", "5", "6", "7",
		"8", "9", "*", "#" };

	private OnDialKeyListener onDialKeyListener;
	private OnDialTouchListener onDialTouchListener;

	public Dialpad(Context context) {
		this(context, null);
	}

	public Dialpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.dialpad_keys, this, true);
		// 26 scaled pixels converted to pixels, so labels follow the user's font-size setting; at
		// scaledDensity 2.0 the text is 52 px.
		float textSize = 26 * getResources().getDisplayMetrics().scaledDensity;
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			// The layout must hold an ImageButton for every id, or construction fails here or on
			// the next line.
			ImageButton key = (ImageButton) findViewById(BUTTON_IDS[i]);
			key.setImageDrawable(new LabelDrawable(LABELS[i], textSize));
			key.setContentDescription(LABELS[i]);
			key.setOnClickListener(this);
		}
	}

	public void setOnDialKeyListener(OnDialKeyListener listener) {
		onDialKeyListener = listener;
	}

	public void setOnDialTouchListener(OnDialTouchListener listener) {
		onDialTouchListener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A linear search over the twelve ids. A click from any other view matches nothing, and
		// with no key listener set a key press does nothing.
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			if (BUTTON_IDS[i] == id) {
				if (onDialKeyListener != null) {
					onDialKeyListener.onTrigger(KEY_CODES[i], TONES[i]);
				}
				return;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener sees every event before the children do, including touches between keys and
		// touches a key then consumes; it cannot stop dispatch.
		if (onDialTouchListener != null) {
			onDialTouchListener.onTouchTrigger(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Gives each key the theme's "btn_dial_textbutton" background when the theme has one.
	 */
	public void applyTheme(Theme t) {
		// A key keeps its current background when the theme lacks the drawable; t must not be
		// null.
		for (int buttonId : BUTTON_IDS) {
			t.applyBackgroundDrawable(findViewById(buttonId), "btn_dial_textbutton");
		}
	}

	/**
	 * A key face: its label drawn centred.
	 */
	private static class LabelDrawable extends Drawable {
		private final String label;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		LabelDrawable(String aLabel, float textSize) {
			label = aLabel;
			paint.setColor(Color.BLACK);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// Text is drawn from its baseline, so the centre is shifted by half of ascent plus
			// descent. With ascent -40 and descent 10, the baseline sits 15 px below the centre.
			float y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(label, b.exactCenterX(), y, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			// A square one and a half times the text size: at 52 px the key face asks for 78 by
			// 78.
			return (int) (paint.getTextSize() * 1.5f);
		}

		@Override
		public int getIntrinsicHeight() {
			return (int) (paint.getTextSize() * 1.5f);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Only the glyphs are painted and the rest stays transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
