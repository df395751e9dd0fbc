package com.DrateRex.utils;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an RSS 2.0 bulletin feed, used by Readxml.readXMLMsgID900. getMessages()
 * maps "item0", "item1", ... to one map per item holding its title, link, description,
 * comments and pubDate, together with its channel's channelTITLE and channelDESC (the map
 * news stores with DBAdapter.InsertBulletine).
 */
public class RssHandler extends DefaultHandler {
	private HashMap<String, Object> messages = new HashMap<String, Object>();
	private HashMap<String, Object> item = null;
	private String channelTitle = "";
	private String channelDesc = "";
	private StringBuilder text = new StringBuilder();

	public HashMap<String, Object> getMessages() {
		return messages;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName.length() > 0 ? localName : qName;
		if (name.equalsIgnoreCase("channel")) {
			channelTitle = "";
			channelDesc = "";
		} else if (name.equalsIgnoreCase("item")) {
			item = new HashMap<String, Object>();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		String value = text.toString().trim();
		text.setLength(0);
		if (item == null) {
			if (name.equalsIgnoreCase("title"))
				channelTitle = value;
			else if (name.equalsIgnoreCase("description"))
				channelDesc = value;
			return;
		}
		if (name.equalsIgnoreCase("item")) {
			item.put("channelTITLE", channelTitle);
			item.put("channelDESC", channelDesc);
			messages.put("item" + messages.size(), item);
			item = null;
		} else if (name.equalsIgnoreCase("title") || name.equalsIgnoreCase("link")
				|| name.equalsIgnoreCase("description") || name.equalsIgnoreCase("comments")) {
			item.put(name.toLowerCase(), value);
		} else if (name.equalsIgnoreCase("pubDate")) {
			item.put("pubDate", value);
		}
	}
}
