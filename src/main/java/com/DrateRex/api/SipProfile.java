package com.DrateRex.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One SIP account, as a row of the accounts table. The field names are the column names, except
 * proxies, which is stored in the "proxy" column joined with "|".
 */
public class SipProfile implements Parcelable {

	/**
	 * Columns read by createFromDb. They are the accounts table columns this class holds.
	 */
	public static final String[] full_projection = {
		"id", "active", "wizard", "display_name", "acc_id", "reg_uri", "transport",
		"proxy", "realm", "scheme", "username", "datatype", "data"
	};

	/**
	 * -1 means the profile is not stored yet: getDbContentValues then leaves the id out, so the
	 * insert picks a new one.
	 */
	public int id = -1;
	/**
	 * A new profile is inactive; the callers set the stored row active once it is inserted.
	 */
	public boolean active = false;
	public String wizard = "";
	public String display_name = "";
	/** The account's own address, for example "<sip:user@127.0.0.1:15060>". */
	public String acc_id = "";
	/** The registrar, for example "sip:127.0.0.1:15060". */
	public String reg_uri = "";
	public int transport = 0;
	public String[] proxies = null;
	public String realm = "";
	public String scheme = "";
	public String username = "";
	/** 0 means data holds the plain password. */
	public int datatype = 0;
	public String data = "";

	public SipProfile() {
	}

	private SipProfile(Parcel in) {
		id = in.readInt();
		active = in.readInt() != 0;
		wizard = in.readString();
		display_name = in.readString();
		acc_id = in.readString();
		reg_uri = in.readString();
		transport = in.readInt();
		proxies = in.createStringArray();
		realm = in.readString();
		scheme = in.readString();
		username = in.readString();
		datatype = in.readInt();
		data = in.readString();
	}

	public static final Parcelable.Creator<SipProfile> CREATOR = new Parcelable.Creator<SipProfile>() {
		public SipProfile createFromParcel(Parcel in) {
			return new SipProfile(in);
		}

		public SipProfile[] newArray(int size) {
			return new SipProfile[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(active ? 1 : 0);
		dest.writeString(wizard);
		dest.writeString(display_name);
		dest.writeString(acc_id);
		dest.writeString(reg_uri);
		dest.writeInt(transport);
		dest.writeStringArray(proxies);
		dest.writeString(realm);
		dest.writeString(scheme);
		dest.writeString(username);
		dest.writeInt(datatype);
		dest.writeString(data);
	}

	/**
	 * Fills this profile from the cursor's current row. Columns are found by name, so any
	 * projection holding them works; a column the cursor lacks leaves the field as it is.
	 */
	public void createFromDb(Cursor c) {
		int i;
		if ((i = c.getColumnIndex("id")) >= 0) id = c.getInt(i);
		if ((i = c.getColumnIndex("active")) >= 0) active = c.getInt(i) != 0;
		if ((i = c.getColumnIndex("wizard")) >= 0) wizard = c.getString(i);
		if ((i = c.getColumnIndex("display_name")) >= 0) display_name = c.getString(i);
		if ((i = c.getColumnIndex("acc_id")) >= 0) acc_id = c.getString(i);
		if ((i = c.getColumnIndex("reg_uri")) >= 0) reg_uri = c.getString(i);
		if ((i = c.getColumnIndex("transport")) >= 0) transport = c.getInt(i);
		if ((i = c.getColumnIndex("proxy")) >= 0) {
			String proxy = c.getString(i);
			proxies = TextUtils.isEmpty(proxy) ? null : TextUtils.split(proxy, "\\|");
		}
		if ((i = c.getColumnIndex("realm")) >= 0) realm = c.getString(i);
		if ((i = c.getColumnIndex("scheme")) >= 0) scheme = c.getString(i);
		if ((i = c.getColumnIndex("username")) >= 0) username = c.getString(i);
		if ((i = c.getColumnIndex("datatype")) >= 0) datatype = c.getInt(i);
		if ((i = c.getColumnIndex("data")) >= 0) data = c.getString(i);
	}

	/**
	 * The values to insert or update this profile's row with.
	 */
	public ContentValues getDbContentValues() {
		ContentValues args = new ContentValues();
		if (id != -1) {
			args.put("id", id);
		}
		args.put("active", active ? 1 : 0);
		args.put("wizard", wizard);
		args.put("display_name", display_name);
		args.put("acc_id", acc_id);
		args.put("reg_uri", reg_uri);
		args.put("transport", transport);
		args.put("proxy", proxies == null ? null : TextUtils.join("|", proxies));
		args.put("realm", realm);
		args.put("scheme", scheme);
		args.put("username", username);
		args.put("datatype", datatype);
		args.put("data", data);
		return args;
	}
}
