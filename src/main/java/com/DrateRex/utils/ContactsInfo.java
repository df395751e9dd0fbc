package com.DrateRex.utils;

import java.io.InputStream;

import android.graphics.Bitmap;

/**
 * A phone-book contact found by name: display name, number, contact id and photo.
 */
public class ContactsInfo {
	public String name;
	public String number;
	public Long contactId;
	public Bitmap photo;
	public InputStream photoStream;

	public ContactsInfo(String name, String number, Long contactId, Bitmap photo, InputStream photoStream) {
		this.name = name;
		this.number = number;
		this.contactId = contactId;
		this.photo = photo;
		this.photoStream = photoStream;
	}
}
