/*
 * Holds one message's values as plain fields. FillBody sets sixteen of them at once, four more
 * have their own setters, and every field has a getter. Nothing is checked or converted, so a null
 * passed in is what a caller later reads.
 */
package com.DrateRex.utils;

import android.graphics.Bitmap;

/**
 * One chat message on its way into the chathistory table. FillBody takes chathistory columns 1-16
 * in order; DB_DATA_OP.ChatValuesForChatSessiomHistory copies only the fields that are set.
 */
public class Xmpp_MsgBody {
	private String sendername;
	private String inout;
	private String datetime;
	private String messagetext;
	private String messagetype;
	private String sendernamefromphonebook;
	private String updateindicator;
	private String msgid;
	private String msgrec;
	private String groupowner;
	private String thumbnailurl;
	/**
	 * Unlike the String fields, thumbnailjpg and usericon hold Bitmaps, and the object keeps
	 * whatever reference it was given.
	 */
	private Bitmap thumbnailjpg;
	private String celldisplaytype;
	private String actualfilesize;
	private String geolocation;
	private Bitmap usericon;
	/**
	 * FillBody does not set unreadmsgacc, isgroup, msgfrom or sendnumber: they stay null until
	 * their setters are called, and a later FillBody leaves them as they are.
	 */
	private String unreadmsgacc;
	private String isgroup;
	private String msgfrom;
	private String sendnumber;
	/**
	 * Nothing in this class writes these counts, so GetMemberreadnum and Getmembernum return 0.
	 */
	private int memberreadnum = 0;
	private int membernum = 0;

	public Xmpp_MsgBody() {
	}

	/**
	 * Overwrites all sixteen fields on every call, nulls included, so refilling a body with
	 * partial data loses the earlier values. Most arguments are Strings in chathistory column
	 * order, so two of them swapped still compile.
	 */
	public void FillBody(String sendername, String inout, String datetime, String messagetext,
			String messagetype, String sendernamefromphonebook, String updateindicator, String msgid,
			String msgrec, String groupowner, String thumbnailurl, Bitmap thumbnailjpg,
			String celldisplaytype, String actualfilesize, String geolocation, Bitmap usericon) {
		this.sendername = sendername;
		this.inout = inout;
		this.datetime = datetime;
		this.messagetext = messagetext;
		this.messagetype = messagetype;
		this.sendernamefromphonebook = sendernamefromphonebook;
		this.updateindicator = updateindicator;
		this.msgid = msgid;
		this.msgrec = msgrec;
		this.groupowner = groupowner;
		this.thumbnailurl = thumbnailurl;
		this.thumbnailjpg = thumbnailjpg;
		this.celldisplaytype = celldisplaytype;
		this.actualfilesize = actualfilesize;
		this.geolocation = geolocation;
		this.usericon = usericon;
	}

	public String getSendername() { return sendername; }
	public String getInout() { return inout; }
	public String getDatetime() { return datetime; }
	public String getMessagetext() { return messagetext; }
	public String getMessagetype() { return messagetype; }
	public String getSendernamefromphonebook() { return sendernamefromphonebook; }
	public String getUpdateindicator() { return updateindicator; }
	public String getMsgid() { return msgid; }
	public String getMsgrec() { return msgrec; }
	public String getGroupowner() { return groupowner; }
	public String getThumbnailurl() { return thumbnailurl; }
	public Bitmap getThumbnailjpg() { return thumbnailjpg; }
	public String getCelldisplaytype() { return celldisplaytype; }
	public String getActualfilesize() { return actualfilesize; }
	public String getGeolocation() { return geolocation; }
	public Bitmap getUsericon() { return usericon; }
	public int GetMemberreadnum() { return memberreadnum; }
	public int Getmembernum() { return membernum; }

	public String getUnreadmsgacc() { return unreadmsgacc; }
	public void setUnreadmsgacc(String unreadmsgacc) { this.unreadmsgacc = unreadmsgacc; }

	public String getIsgroup() { return isgroup; }
	public void setIsgroup(String isgroup) { this.isgroup = isgroup; }

	public String getMsgfrom() { return msgfrom; }
	public void setMsgfrom(String msgfrom) { this.msgfrom = msgfrom; }

	public String getSendnumber() { return sendnumber; }
	public void setSendnumber(String sendnumber) { this.sendnumber = sendnumber; }
}
