/*
 * Font-size picker with three rows that set the size to 0, 1 or 2 (the large, normal and small
 * rows). Each tap stores the value in the instance field, in SipHome's static fontStyle and in the
 * font_size preference. It then returns the value in a RESULT_OK intent and finishes, so the
 * caller's onActivityResult finds the preference already committed. A static reference tracks the
 * live activity between onCreate and onDestroy.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.DrateRex.R;

public class fontsizesetting extends Activity {
	/**
	 * Holds the most recently created activity while it is alive. It is assigned at the start
	 * of onCreate and cleared in onDestroy.
	 */
	public static fontsizesetting instance = null;

	/**
	 * Returns null when no instance is alive, so callers must check.
	 */
	public static fontsizesetting getInstance() {
		return fontsizesetting.instance;
	}

	public static void setInstance(fontsizesetting instance) {
		fontsizesetting.instance = instance;
	}

	/**
	 * The last size chosen in this activity; it stays 0 until a row is tapped.
	 */
	public int fontStyle = 0;

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the reference is already set for the rest of creation.
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fontsizesetting);
		ViewGroup contacts_normal_layout = (ViewGroup) findViewById(R.id.fontsizesetting_large_layout);
		contacts_normal_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String _PReferencesName = getResources().getString(R.string.pres_chat_setting);
				if (_PReferencesName == null) {
					_PReferencesName = "pres_chat_setting";
				}
				SharedPreferences pref = getSharedPreferences(_PReferencesName,
						MODE_PRIVATE);

				SharedPreferences.Editor edit = pref.edit();
				// The same value goes to three places: this field, SipHome.fontStyle, and the
				// preference. The preference is committed synchronously before the result is set.
				fontStyle = 0;
				SipHome.fontStyle = 0;
				edit.putString("font_size", String.valueOf(fontStyle));
				edit.commit();

				Toast.makeText(
						fontsizesetting.this,
						"fontSize:" + pref.getString("font_size", ""),
						Toast.LENGTH_SHORT).show();

				// The result bundle carries font_size as a string, for example "0" for this row.
				// chatsetting re-reads the preference rather than this extra.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("font_size", String.valueOf(fontStyle));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);

				finish();
			}
		});

		ViewGroup contacts_hidden_layout = (ViewGroup) findViewById(R.id.fontsizesetting_normal_layout);
		contacts_hidden_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String _PReferencesName = getResources().getString(R.string.pres_chat_setting);
				if (_PReferencesName == null) {
					_PReferencesName = "pres_chat_setting";
				}
				SharedPreferences pref = getSharedPreferences(_PReferencesName,
						MODE_PRIVATE);

				SharedPreferences.Editor edit = pref.edit();
				// The normal row stores 1 with the same steps as the large row, except that the
				// result is set before the toast.
				fontStyle = 1;
				SipHome.fontStyle = 1;
				edit.putString("font_size", String.valueOf(fontStyle));
				edit.commit();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("font_size", String.valueOf(fontStyle));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);

				Toast.makeText(
						fontsizesetting.this,
						"fontSize:" + pref.getString("font_size", ""),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		ViewGroup defalt_layout = (ViewGroup) findViewById(R.id.fontsizesetting_small_layout);
		defalt_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String _PReferencesName = getResources().getString(R.string.pres_chat_setting);
				if (_PReferencesName == null) {
					_PReferencesName = "pres_chat_setting";
				}
				SharedPreferences pref = getSharedPreferences(_PReferencesName,
						MODE_PRIVATE);

				SharedPreferences.Editor edit = pref.edit();
				// The small row stores 2 in the same three places.
				fontStyle = 2;
				SipHome.fontStyle = 2;
				edit.putString("font_size", String.valueOf(fontStyle));
				edit.commit();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("font_size", String.valueOf(fontStyle));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);

				Toast.makeText(
						fontsizesetting.this,
						"fontSize:" + pref.getString("font_size", ""),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points here. An older activity destroyed after
		// a newer one was created therefore cannot wipe the newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
