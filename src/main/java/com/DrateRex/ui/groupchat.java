/*
 * Collects a group's name, members and icon, then returns them to the caller. The members button
 * opens selcet_group_chat_friends with request 200, and the icon button opens a system image
 * picker with request 201. onActivityResult stores what comes back in the fields, and Create packs
 * those fields and the typed name into the result intent, then closes.
 */
package com.DrateRex.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.DrateRex.R;

/**
 * Group creation screen, started by xmpp_client for request 100: a name, an optional icon and the
 * members picked in selcet_group_chat_friends. "Create" returns result 20 with groupname,
 * usernumber ("111,222,"), username ("Ann;Bob;"), account (the member count) and usericon.
 */
public class groupchat extends Activity {
	/**
	 * Empty until a member pick succeeds. Create sends the fields as they stand, so with no pick
	 * the result carries empty strings and a count of 0.
	 */
	private String username = "";
	private String usernumber = "";
	private int account = 0;
	/**
	 * Null until an image is picked. The extra is then left out, so the receiver must allow for it
	 * being absent.
	 */
	private Bitmap usericon = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat);

		((Button) findViewById(R.id.groupchat_members)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(groupchat.this, selcet_group_chat_friends.class), 200);
			}
		});
		((Button) findViewById(R.id.groupchat_icon)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), 201);
			}
		});
		((Button) findViewById(R.id.groupchat_create)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// trim drops surrounding spaces, and an empty name is still returned.
				intent.putExtra("groupname", ((EditText) findViewById(R.id.groupchat_name)).getText().toString().trim());
				intent.putExtra("usernumber", usernumber);
				intent.putExtra("username", username);
				intent.putExtra("account", account);
				if (usericon != null) {
					intent.putExtra("usericon", usericon);
				}
				setResult(20, intent);
				finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The friend picker reports success with result code 10, not RESULT_OK.
		if (requestCode == 200 && resultCode == 10 && data != null) {
			account = data.getIntExtra("account", 0);
			username = data.getStringExtra("username");
			usernumber = data.getStringExtra("usernumber");
			((TextView) findViewById(R.id.groupchat_member_names)).setText(username);
		} else if (requestCode == 201 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The picked image is read by its MediaStore path, as EditGroup does.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// The resolver can return null, and the pick is then ignored.
			if (cursor == null) {
				return;
			}
			// An empty cursor or a null path leaves the current icon unchanged.
			String path = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				// The image is scaled and cropped to 65 by 80. OPTIONS_RECYCLE_INPUT frees the
				// full-size bitmap once the thumbnail is made.
				usericon = ThumbnailUtils.extractThumbnail(bitmap, 65, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				findViewById(R.id.groupchat_icon).setBackgroundDrawable(new BitmapDrawable(getResources(), usericon));
			}
		}
	}
}
