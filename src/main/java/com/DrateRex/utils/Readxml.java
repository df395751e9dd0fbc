/*
 * Parses XML reply strings into string-keyed maps, with one readXMLMsgIDn method per kind of
 * reply; all but one walk the text with an Android pull parser. The text of recognised elements,
 * the Message element's message_type attribute, and ErrorMessage or ShowMessage texts keyed by
 * language go into the instance map readmap. Repeated list elements are gathered into a nested
 * map, which is added under a list key after the walk. Every pull-parser method writes into and
 * returns that one readmap, and nothing here clears it, so entries from earlier calls on an
 * instance stay. Null input yields null, and parse errors are printed and swallowed, except in
 * readXMLMsgID900, which uses SAX and rethrows.
 */
package com.DrateRex.utils;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlPullParser;

public class Readxml {
	/**
	 * Log tag for the debug lines written by readXMLMsgID3, readXMLMsgID399, readXMLMsgID39 and
	 * readXMLMsgID30.
	 */
	private static final String THIS_FILE = "httpgetdataserver";
	public StringBuffer sbstring = new StringBuffer();
	/**
	 * Result map shared by every pull-parser method. Values are Strings for single elements and
	 * nested HashMaps for collected lists, and either may be null when an attribute or element was
	 * empty. Because no method resets it, one instance merges every reply it parses, while a fresh
	 * Readxml starts empty.
	 */
	public HashMap<String, Object> readmap = new HashMap<String, Object>();

	public Readxml() {
	}


	/**
	 * Reads a configuration reply. The text of each recognised element goes into readmap under a
	 * fixed key, and each ActiveMenuItem becomes a map of its four attributes, collected in
	 * itemmap. After the walk a non-empty itemmap is stored under ActiveMenu. itemmap is declared
	 * before the try, so menu items read before a parse error are still kept.
	 */
	public HashMap<String, Object> readXMLMsgID3(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		// Collects only this reply's ActiveMenuItem maps. It is stored as one nested value at the
		// end, so the menu entries never sit directly in readmap.
		HashMap<String, Object> itemmap = new HashMap<String, Object>();
		String key2=null,value2=null;

		itemmap.clear();

		// The whole buffer is copied into an in-memory stream, which the parser is told to read as
		// UTF-8. Every pull-parser method below starts the same way.
		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		// A new parser is made per call, so no cursor or namespace state carries over between
		// replies; only readmap does.
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			// Counter for the ActiveMenu keys. Starting it at 1 is what makes the first key come
			// out as ActiveMenu2.
			int iindex=1;
			// Walks events until END_DOCUMENT. Only START_TAG does real work, and every other
			// event just falls through to parser.next().
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					// Message is tested outside the chain below, so its message_type attribute is
					// read while its children are still visited on later passes. If the attribute
					// is absent, getAttributeValue gives null and that null is stored.
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					
					// In every method here ErrorCode text is stored under the lower-case key
					// errorcode, while most other elements keep their tag's spelling as the key.
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						// nextText returns the element's text and leaves the cursor on its end
						// tag, so the parser.next() at the bottom of the loop moves past that end
						// tag. An element that holds child elements makes nextText throw, which
						// ends the whole walk in the catch block.
						value2 = parser.nextText();
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("SIPPRI")){
						key2 = "SIPPRI";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("SIPSEC")){
						key2 = "SIPSEC";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("SIPPORT")){
						key2 = "SIPPORT";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("SIPRTP")){
						key2 = "SIPRTP";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("INFSPRI")){
						key2 = "INFSPRI";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("INFSSEC")){
						key2 = "INFSSEC";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("XMPPPRI")){
						key2 = "XMPPPRI";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("XMPPSEC")){
						key2 = "XMPPSEC";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("XMPPPORT")){
						key2 = "XMPPPORT";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("FTTUP")){
						key2 = "FTTUP";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("OPTIONSREG")){
						key2 = "OPTIONSREG";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("OPTIONSCALL")){
						key2 = "OPTIONSCALL";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("SIPREG")){
						key2 = "SIPREG";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("CONFERENCE")){
						key2 = "CONFERENCE";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("RECORDING")){
						key2 = "RECORDING";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("EmailAuthroized")){
						key2 = "EmailAuthroized";
						value2 = parser.nextText();		
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "ErrorCode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("MobileExtensionLink")){
						key2 = "MobileExtensionLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("PBXLink")){
						key2 = "PBXLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("GroupInstructionLink")){
						key2 = "GroupInstructionLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("AndroidOpenLog")){
						key2 = "AndroidOpenLog";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("DrateRexMeowLink")){
						key2 = "DrateRexMeowLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("TopMeowMainPage")){
						key2 = "TopMeowMainPage";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("DrateRexNewsRSS")){
						key2 = "DrateRexNewsRSS";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("TopMeowActiveIcon")){
						key2 = "TopMeowActiveIcon";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("TopMeowNonActiveIcon")){
						key2 = "TopMeowNonActiveIcon";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("TopMeowTitle")){
						key2 = "TopMeowTitle";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("QALink")){
						key2 = "QALink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("ActiveMenuItem")){
						
						// Each ActiveMenuItem gets its own map. An attribute missing from the tag
						// is stored as a null value rather than being left out, so all four keys
						// are always present.
						HashMap<String, Object> mapa = new HashMap<String, Object>();
																				
						String Title = parser.getAttributeValue(null, "Title");
						String MenuWebURL = parser.getAttributeValue(null, "MenuWebURL");
						String MenuLogo = parser.getAttributeValue(null, "MenuLogo");
						String NeedSSO = parser.getAttributeValue(null, "NeedSSO");
						
						mapa.put("Title", Title);
						mapa.put("MenuWebURL", MenuWebURL);
						mapa.put("MenuLogo", MenuLogo);
						mapa.put("NeedSSO", NeedSSO);
						
						// the index advances by two per item, so keys run ActiveMenu2, ActiveMenu4, ...
						iindex++;
						itemmap.put("ActiveMenu" + (iindex++), mapa);
						
						// Logs the whole item map, not just its title, once for every menu item
						// found.
						Log.d(THIS_FILE,"ActiveMenu Title :" +mapa);
					}

					break;
				// The break under this test only leaves the switch. Reaching the closing Message
				// tag does not end the loop, which runs on until END_DOCUMENT in every method
				// here.
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			// Any failure, including malformed XML or nextText meeting child elements, lands here.
			// It is printed, and the method still returns readmap holding whatever was stored
			// before the failure.
			e.printStackTrace();
		}

		// ActiveMenu is written only when at least one item was seen. A reply with no menu items
		// therefore leaves any ActiveMenu value from an earlier call on this instance in place.
		if (itemmap.size() > 0){
			
			readmap.put("ActiveMenu", itemmap);
		}

		return readmap;
	}
	
	/**
	 * Reads an IVR settings reply. EnableIVR text, message_type and errorcode go into readmap, and
	 * each ErrorMessage adds its text under its lang value. Each Language element maps langcode to
	 * lang inside itemmap, which ends up under IVRLANG.
	 */
	public HashMap<String, Object> readXMLMsgID1(StringBuffer sbstring) {
		
		if(sbstring==null)return null;
		
		HashMap<String, Object> itemmap = new HashMap<String, Object>();
		String key2=null,value2=null;

		itemmap.clear();

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("EnableIVR")) {
						key2 = "EnableIVR";
						value2 = parser.nextText();
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("ErrorMessage")){
						// The roles are reversed here: key2 holds the message text and value2 the
						// language, so the put below stores language to message. For example,
						// <ErrorMessage lang="en" message="Bad"/> gives readmap["en"] = "Bad". A
						// missing lang makes the key null, which HashMap accepts. Every
						// ErrorMessage and ShowMessage branch in this class follows the same
						// pattern.
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}else if(tagName.equalsIgnoreCase("Language")){
						// If two Language elements share a langcode, only the later lang is kept.
						// A Language element without langcode is stored under the null key.
						key2 = parser.getAttributeValue(null, "langcode");
						value2 = parser.getAttributeValue(null, "lang");
						itemmap.put(key2, value2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// itemmap is declared before the try, so languages read before a parse error still reach
		// IVRLANG. A reply without Language elements leaves any earlier IVRLANG on this instance
		// untouched.
		if (itemmap.size() > 0)
			readmap.put("IVRLANG", itemmap);
		
		return readmap;
	}

	/**
	 * Parses a stream with the Java SAX parser and an RssHandler instead of the pull-parser loop,
	 * and returns the handler's getMessages result rather than readmap. A null stream returns
	 * null. Any setup or parse failure is wrapped in a RuntimeException, so callers get an
	 * exception instead of a partial map.
	 */
	public HashMap<String, Object> readXMLMsgID900(InputStream in1ps) {
		if(in1ps==null)return null;
		
        // A new factory and parser are built on every call, so nothing from one stream's parse
        // carries into the next.
        SAXParserFactory factory = SAXParserFactory.newInstance();  
        
        try {  
            SAXParser parser = factory.newSAXParser();  
            RssHandler handler = new RssHandler();  
            // parse delivers every event of the stream to the handler before returning, so
            // getMessages is read only after the whole document was seen.
            parser.parse(in1ps, handler);  
            return handler.getMessages();
       
        } catch (Exception ex) {  
            // Unlike the pull-parser methods, this one does not swallow failures; the original
            // exception stays available as the cause.
            throw new RuntimeException(ex); 
        } 
		
	}

	/**
	 * Reads a single-group reply. Group id, name, SQLite and photo links, NeedDisplayPBX,
	 * GroupMessage, RSSLink, GroupXMPPAccount and GroupPhoneNo each go into readmap under the
	 * tag's name, and no list is built. ErrorMessage and ShowMessage both write language to text
	 * into the same map, so an ErrorMessage and a ShowMessage with the same lang overwrite each
	 * other, and the later one wins.
	 */
	public HashMap<String, Object> readXMLMsgID36(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					// These are independent ifs rather than one else chain. A tag name can match
					// at most one of them, so the result is the same as a chain, but every test
					// runs for every tag.
					if(tagName.equalsIgnoreCase("GroupID")){
						key2 = "GroupID";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("GroupName")){
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("NeedDisplayPBX")){
						key2 = "NeedDisplayPBX";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("GroupMessage")){
						key2 = "GroupMessage";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("RSSLink")){
						key2 = "RSSLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("GroupXMPPAccount")){
						key2 = "GroupXMPPAccount";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}if(tagName.equalsIgnoreCase("GroupPhoneNo")){
						key2 = "GroupPhoneNo";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}else if(tagName.equalsIgnoreCase("ShowMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads an account and operator reply. PhoneNo, Password, OperatorCode, OperatorName,
	 * PhotoLink, inAppPriceID, prefix, CSnumber, DescriptionLink and ServiceSupportLink each land
	 * in readmap under the tag's name, errorcode takes the ErrorCode text, and ErrorMessage adds
	 * language to text.
	 */
	public HashMap<String, Object> readXMLMsgID2(StringBuffer sbstring) {
		
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					// Values are the raw element text with nothing trimmed or converted, so
					// numbers such as phone numbers or operator codes stay Strings, and an empty
					// element stores an empty string.
					if(tagName.equalsIgnoreCase("PhoneNo")){
						key2 = "PhoneNo";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("Password")){
						key2 = "Password";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("OperatorCode")){
						key2 = "OperatorCode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("OperatorName")){
						key2 = "OperatorName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("PhotoLink")){
						key2 = "PhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("inAppPriceID")){
						key2 = "inAppPriceID";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("prefix")){
						key2 = "prefix";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("CSnumber")){
						key2 = "CSnumber";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("DescriptionLink")){
						key2 = "DescriptionLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					// A DerscriptionLink element is stored under the DescriptionLink key too, so a
					// reply using either spelling fills the same entry. If both appear, the one
					// later in the document wins.
					if(tagName.equalsIgnoreCase("DerscriptionLink")){
						key2 = "DescriptionLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("ServiceSupportLink")){
						key2 = "ServiceSupportLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}

					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
		
	}

	/**
	 * Handles the same elements and keys as readXMLMsgID2, except that only the DescriptionLink
	 * spelling is recognised; a DerscriptionLink element is ignored here.
	 */
	public HashMap<String, Object> readXMLMsgID16(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					// Every one of these ifs runs for each tag. Only the last, ServiceSupportLink,
					// has the ErrorMessage test chained to it, so ErrorMessage is checked for
					// every other tag name.
					if(tagName.equalsIgnoreCase("PhoneNo")){
						key2 = "PhoneNo";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("Password")){
						key2 = "Password";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("OperatorCode")){
						key2 = "OperatorCode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("OperatorName")){
						key2 = "OperatorName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("PhotoLink")){
						key2 = "PhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("inAppPriceID")){
						key2 = "inAppPriceID";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("prefix")){
						key2 = "prefix";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("CSnumber")){
						key2 = "CSnumber";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("DescriptionLink")){
						key2 = "DescriptionLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("ServiceSupportLink")){
						key2 = "ServiceSupportLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}

					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads an operator list. Each Operator element's seven attributes become one map in itemmap,
	 * keyed by its OperatorCode, and the collection is stored as mutli_band. Done and ErrorCode
	 * text and the ErrorMessage entries go straight into readmap.
	 */
	public HashMap<String, Object> readXMLMsgID15(StringBuffer sbstring) {
		
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		HashMap<String, Object> itemmap = new HashMap<String, Object>();
		itemmap.clear();
		
		
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					// Done, ErrorCode, Operator and ErrorMessage form one else chain after the
					// separate Message test, so each start tag is handled by at most one of those
					// four branches.
					if(tagName.equalsIgnoreCase("Done")){
						key2 = "Done";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else 
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else  if(tagName.equalsIgnoreCase("Operator")){
						
						HashMap<String, Object> mapa = new HashMap<String, Object>();
																				
						// All seven values come from attributes of the Operator tag itself, not
						// from child elements, so nextText is never called here. An absent
						// attribute yields null.
						String OperatorCode = parser.getAttributeValue(null, "OperatorCode");
						String OperatorName = parser.getAttributeValue(null, "OperatorName");
						String PhotoLink = parser.getAttributeValue(null, "PhotoLink");
						String CSnumber = parser.getAttributeValue(null, "CSnumber");
						String prefix = parser.getAttributeValue(null, "prefix");
						String DescriptionLink = parser.getAttributeValue(null, "DescriptionLink");
						String ServiceSupportLink = parser.getAttributeValue(null, "ServiceSupportLink");
						mapa.put("ServiceSupportLink", ServiceSupportLink);
						mapa.put("prefix", prefix);
						mapa.put("OperatorCode", OperatorCode);
						mapa.put("OperatorName", OperatorName);
						mapa.put("PhotoLink", PhotoLink);
						mapa.put("CSnumber", CSnumber);
						mapa.put("DescriptionLink", DescriptionLink);
						// Keyed by OperatorCode, so operators sharing a code keep only the later
						// one. For example, codes A, B, A give two entries, with the second A's
						// data under A. An Operator without the attribute goes under the null key.
						itemmap.put(OperatorCode, mapa);
					
					
					}
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}
								

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// itemmap is declared before the try, so operators read before a parse error are still
		// stored. mutli_band is written only when at least one Operator was seen; readXMLMsgID23
		// writes the same key with sales items.
		if (itemmap.size() > 0)
			readmap.put("mutli_band", itemmap);

		return readmap;
	}

	/**
	 * Reads a contact-match reply. Each Person element yields a map of match_uid and
	 * matched_phone, collected in itemmap by match_uid and stored under facebookbody. Done,
	 * errorcode, message_type and language-keyed ErrorMessage texts go directly into readmap.
	 */
	public HashMap<String, Object> readXMLMsgID20(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			HashMap<String, Object> itemmap = new HashMap<String, Object>();
			itemmap.clear();

			
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("Done")){
						key2 = "Done";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else 
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("Person")){
						// Here key2 and value2 are reused to hold the two attributes; they are not
						// readmap keys in this branch.
						key2 = parser.getAttributeValue(null, "match_uid");
						value2 = parser.getAttributeValue(null, "matched_phone");
						
						HashMap<String, Object> mapa = new HashMap<String, Object>();
						
						mapa.put("match_uid", key2);
						mapa.put("matched_phone", value2);
						
						// If the same match_uid appears twice, only the later matched_phone is
						// kept. A Person lacking match_uid is stored under the null key.
						itemmap.put(key2, mapa);
					}
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			
			 // This store sits inside the try. If parsing throws, no Person entries reach readmap,
			 // even though scalar keys stored earlier in the walk are already there.
			 if (itemmap.size() > 0)
			 readmap.put("facebookbody", itemmap);
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * A flatter variant of the Person handling: each Person puts its match attribute as a key and
	 * matched as the value directly into readmap, beside message_type, Done and errorcode. No
	 * nested list is built.
	 */
	public HashMap<String, Object> readXMLMsgID7(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("Done")){
						key2 = "Done";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else 
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("Person")){
						key2 = parser.getAttributeValue(null, "match");
						value2 = parser.getAttributeValue(null, "matched");
						
						// Because these keys come from the data, they share one namespace with the
						// fixed keys. A match value equal to, for example, Done would replace that
						// entry, and a missing match attribute writes the null key.
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads a last-activity reply. Each Person maps its phone_num attribute to phone_last_act
	 * directly in readmap. For example, <Person phone_num="123" phone_last_act="x"/> adds
	 * readmap["123"] = "x", next to Done, errorcode and the language-keyed error texts.
	 */
	public HashMap<String, Object> readXMLMsgID9(StringBuffer sbstring) {
		
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("Done")){
						key2 = "Done";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else 
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("Person")){
						// The phone numbers become top-level keys. Callers must tell them apart
						// from fixed keys such as message_type when iterating over readmap.
						key2 = parser.getAttributeValue(null, "phone_num");
						value2 = parser.getAttributeValue(null, "phone_last_act");
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads a balance reply. Balance, Duration, ResultRate and the FaceBookNeedUpdate,
	 * PhoneBookUpdate and GroupingNeedUpdate flags are copied as text under their tag names,
	 * ErrorCode becomes errorcode, and ErrorMessage adds language to text.
	 */
	public HashMap<String, Object> readXMLMsgID10(StringBuffer sbstring) {
		
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					// Balance and Duration are stored as the element's text; any numeric reading
					// of them is left to the caller.
					if(tagName.equalsIgnoreCase("Balance")){
						key2 = "Balance";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if(tagName.equalsIgnoreCase("Duration")){
						key2 = "Duration";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					// The update flags are plain text values. A flag element absent from this
					// reply leaves its key unset by this call, so an older value from an earlier
					// reply on the same instance can still be read.
					if(tagName.equalsIgnoreCase("FaceBookNeedUpdate")){
						key2 = "FaceBookNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("PhoneBookUpdate")){
						key2 = "PhoneBookUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("GroupingNeedUpdate")){
						key2 = "GroupingNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("ResultRate")){
						key2 = "ResultRate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Handles the operator fields of readXMLMsgID16 plus Balance. It looks for ShowMessage rather
	 * than ErrorMessage and stores that text under its lang value; an ErrorMessage element is
	 * ignored here.
	 */
	public HashMap<String, Object> readXMLMsgID21(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("Balance")){
						key2 = "Balance";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("PhoneNo")){
						key2 = "PhoneNo";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("Password")){
						key2 = "Password";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("OperatorCode")){
						key2 = "OperatorCode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("OperatorName")){
						key2 = "OperatorName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("PhotoLink")){
						key2 = "PhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("inAppPriceID")){
						key2 = "inAppPriceID";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("prefix")){
						key2 = "prefix";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("CSnumber")){
						key2 = "CSnumber";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("DescriptionLink")){
						key2 = "DescriptionLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("ServiceSupportLink")){
						key2 = "ServiceSupportLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					else if(tagName.equalsIgnoreCase("ShowMessage")){
						// ShowMessage uses the same reversed pair as ErrorMessage elsewhere:
						// message text as the value, lang as the key.
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads a status reply. Balance, SQLiteLink and the flags MultiBrandNeedUpdate,
	 * FaceBookNeedUpdate, PhoneBookUpdate, GroupingNeedUpdate, GroupingMemberNeedUpdate,
	 * GroupingInviteNeedUpdate, RosterNeedUpdate and GroupExpiredNeedUpdate are copied under their
	 * tag names, with errorcode and language-keyed ErrorMessage texts as usual.
	 */
	public HashMap<String, Object> readXMLMsgID4(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("Balance")){
						key2 = "Balance";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					// Each flag is its own independent if, so the order of elements in the reply
					// does not matter. A flag element that appears twice keeps its later text.
					if(tagName.equalsIgnoreCase("MultiBrandNeedUpdate")){
						key2 = "MultiBrandNeedUpdate";
						value2 = parser.nextText();
						readmap.put(key2, value2);
					}
					
					if(tagName.equalsIgnoreCase("FaceBookNeedUpdate")){
						key2 = "FaceBookNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("PhoneBookUpdate")){
						key2 = "PhoneBookUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("GroupingNeedUpdate")){
						key2 = "GroupingNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if(tagName.equalsIgnoreCase("GroupingMemberNeedUpdate")){
						key2 = "GroupingMemberNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("GroupingInviteNeedUpdate")){
						key2 = "GroupingInviteNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("RosterNeedUpdate")){
						key2 = "RosterNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					// Only this last flag test has the ErrorMessage branch chained to it, so
					// ErrorMessage is checked for every other tag name.
					if(tagName.equalsIgnoreCase("GroupExpiredNeedUpdate")){
						key2 = "GroupExpiredNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
                        
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return readmap;
	}

	/**
	 * Reads a sales item list. Each SalesItem contributes a map of Name, Price and PurchaseNo,
	 * collected in itemmap by Name and stored under mutli_band. That is the same key
	 * readXMLMsgID15 uses for operators, so on a shared instance whichever of the two last found
	 * items owns the entry.
	 */
	public HashMap<String, Object> readXMLMsgID23(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		HashMap<String, Object> itemmap = new HashMap<String, Object>();
		itemmap.clear();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("Done")){
						key2 = "Done";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else 
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
						else  if(tagName.equalsIgnoreCase("SalesItem")){
							

							HashMap<String, Object> mapa = new HashMap<String, Object>();
								
							// Name, Price and PurchaseNo come from attributes; Price stays the
							// attribute's text, with no numeric parsing.
							String Name = parser.getAttributeValue(null, "Name");
							String Price = parser.getAttributeValue(null, "Price");
							String PurchaseNo = parser.getAttributeValue(null, "PurchaseNo");
							
							mapa.put("Name", Name);
							mapa.put("Price", Price);
							mapa.put("PurchaseNo", PurchaseNo);
							
							// Items that share a Name keep only the last one, and an item without
							// Name goes under the null key.
							itemmap.put(Name, mapa);
						}
						else if(tagName.equalsIgnoreCase("ErrorMessage")){
							key2 = parser.getAttributeValue(null, "message");
							value2 = parser.getAttributeValue(null, "lang");
							
							readmap.put(value2, key2);
						}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 // itemmap is declared before the try, so sales items read before a parse error are still
		 // stored.
		 if (itemmap.size() > 0)
			 readmap.put("mutli_band", itemmap);
		return readmap;
	}

	/**
	 * Reads a single-group reply with GroupID, GroupName, SQLiteLink, GroupingPhotoLink,
	 * NeedDisplayPBX and GroupMessage, without readXMLMsgID36's RSS, XMPP and phone fields. One
	 * else-if chain starting at Message sends every start tag to at most one branch.
	 */
	public HashMap<String, Object> readXMLMsgID12(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					else if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("SQLiteLink")) {
						key2 = "SQLiteLink";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("NeedDisplayPBX")) {
						key2 = "NeedDisplayPBX";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("GroupMessage")) {
						key2 = "GroupMessage";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");

						readmap.put(value2, key2);
					}else if(tagName.equalsIgnoreCase("ShowMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads a reply with a group's id, name, SQLite link and photo link, plus message_type,
	 * errorcode and language-keyed ErrorMessage texts. No list is built.
	 */
	public HashMap<String, Object> readXMLMsgID27(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2=null,value2=null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("SQLiteLink")) {
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
                        
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads a group list. Scalar group fields go into readmap, and each Group element's seven
	 * attributes become a map in itemmap, keyed by GroupID and stored as groupinglist.
	 */
	public HashMap<String, Object> readXMLMsgID13(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();
						
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else
					if (tagName.equalsIgnoreCase("Group")) {
						// These are attributes of the Group tag. The same names read as child
						// elements above fill the top-level readmap entries instead, so one reply
						// can carry both forms.
						String GroupID = parser.getAttributeValue(null, "GroupID");
						String GroupName = parser.getAttributeValue(null, "GroupName");
						String SQLiteLink = parser.getAttributeValue(null, "SQLiteLink");
						String GroupingPhotoLink = parser.getAttributeValue(null, "GroupingPhotoLink");
						String GroupSQLiteNeedUpdate = parser.getAttributeValue(null, "GroupSQLiteNeedUpdate");
						String GroupMessage = parser.getAttributeValue(null, "GroupMessage");
						String NeedDisplayPBX = parser.getAttributeValue(null, "NeedDisplayPBX");
						HashMap<String, Object> mapa = new HashMap<String, Object>();
						
						mapa.put("GroupSQLiteNeedUpdate", GroupSQLiteNeedUpdate);
						mapa.put("GroupMessage", GroupMessage);
						mapa.put("NeedDisplayPBX", NeedDisplayPBX);
						mapa.put("GroupID", GroupID);
						mapa.put("GroupName", GroupName);
						mapa.put("SQLiteLink", SQLiteLink);
						mapa.put("GroupingPhotoLink", GroupingPhotoLink);
						
						// A repeated GroupID keeps the later Group. HashMap keeps no order, so
						// callers get the groups in no fixed order, regardless of the order in the
						// reply.
						itemmap.put(GroupID, mapa);
						
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message")) {

						break;
					}
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			
			// Written inside the try, so a parse error discards all collected groups, and an empty
			// result leaves an older groupinglist on this instance untouched. Several methods here
			// write groupinglist, each with its own entry shape.
			if (itemmap.size() > 0)
				readmap.put("groupinglist", itemmap);
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return readmap;
	}

	/**
	 * A group-list variant whose list elements are GroupInfo, each keyed by its Name attribute
	 * under groupinglist. Every parser event and start tag name is logged.
	 */
	public HashMap<String, Object> readXMLMsgID399(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Logs the numeric event type on every pass, so each start tag, end tag and text
				// run produces one log line.
				Log.d(THIS_FILE, "readXMLMsgID399  eventType= " + eventType);
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					Log.d(THIS_FILE, "readXMLMsgID399  name= " + tagName);
					
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();
						
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						readmap.put(key2, value2);
					}else if (tagName.equalsIgnoreCase("GroupInfo")) {
						// GroupInfo here carries Name and Rid where Group elsewhere carries
						// GroupID and GroupName; the other five attributes match.
						String Name = parser.getAttributeValue(null, "Name");
						String Rid = parser.getAttributeValue(null, "Rid");
						String SQLiteLink = parser.getAttributeValue(null, "SQLiteLink");
						String GroupingPhotoLink = parser.getAttributeValue(null, "GroupingPhotoLink");
						String GroupSQLiteNeedUpdate = parser.getAttributeValue(null, "GroupSQLiteNeedUpdate");
						String GroupMessage = parser.getAttributeValue(null, "GroupMessage");
						String NeedDisplayPBX = parser.getAttributeValue(null, "NeedDisplayPBX");
						
						HashMap<String, Object> mapa = new HashMap<String, Object>();
						mapa.put("GroupSQLiteNeedUpdate", GroupSQLiteNeedUpdate);
						mapa.put("GroupMessage", GroupMessage);
						mapa.put("NeedDisplayPBX", NeedDisplayPBX);
						mapa.put("Name", Name);
						mapa.put("Rid", Rid);
						mapa.put("SQLiteLink", SQLiteLink);
						mapa.put("GroupingPhotoLink", GroupingPhotoLink);
						// Keyed by Name, not Rid, so two GroupInfo entries with the same Name
						// collapse into one even when their Rid differs.
						itemmap.put(Name, mapa);
						
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message")) {

						break;
					}
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			
			if (itemmap.size() > 0)
				readmap.put("groupinglist", itemmap);
			
			in.close();
		} catch (Exception e) {
			// The exception is logged under the log tag before the trace is printed. groupinglist
			// is never written on this path, because that step sits inside the try.
			Log.d(THIS_FILE, "readXMLMsgID399  e= " + e);
			e.printStackTrace();
		}

		return readmap;
	}

	/**
	 * Reads a roster list. Each Roster element becomes a map with id, taken from its PhoneNo
	 * attribute, and rostermsg, collected by that phone number under groupinglist. The group's
	 * scalar fields go into readmap.
	 */
	public HashMap<String, Object> readXMLMsgID29(StringBuffer sbstring) {
		if(sbstring==null)return null;

		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();
						
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if (tagName.equalsIgnoreCase("Roster")) {
						// The value read from PhoneNo is kept in a local named id and serves both
						// as the entry key and as its id field.
						String id = parser.getAttributeValue(null, "PhoneNo");
						String rostermsg = parser.getAttributeValue(null, "rostermsg");
						
						HashMap<String, Object> mapa = new HashMap<String, Object>();
						
						// The field is stored as id, the same key readXMLMsgID34 uses for its
						// Roster entries, so callers can read both shapes by id.
						mapa.put("id", id);
						mapa.put("rostermsg", rostermsg);
						itemmap.put(id, mapa);
						
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message")) {

						break;
					}
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			
			 // Inside the try: a parse error drops all Roster entries, and a reply without any
			 // keeps the previous groupinglist of this instance.
			 if (itemmap.size() > 0)
			 readmap.put("groupinglist", itemmap);
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return readmap;
	}

	/**
	 * Reads a single sign-on reply. The SingleSignOnPassword text, message_type, errorcode and
	 * language-keyed ErrorMessage texts go into readmap.
	 */
	public HashMap<String, Object> readXMLMsgID43(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					// The password text is stored as is in the shared map and stays there for
					// later calls on this instance until overwritten.
					if (tagName.equalsIgnoreCase("SingleSignOnPassword")) {
						key2 = "SingleSignOnPassword";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}

					if (tagName.equalsIgnoreCase("ErrorCode")) {
						key2 = "errorcode";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");

						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))

						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return readmap;
	}
	
	/**
	 * Handles exactly the same tags and keys as readXMLMsgID43.
	 */
	public HashMap<String, Object> readXMLMsgID44(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if (tagName.equalsIgnoreCase("SingleSignOnPassword")) {
						key2 = "SingleSignOnPassword";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}

					if (tagName.equalsIgnoreCase("ErrorCode")) {
						key2 = "errorcode";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");

						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))

						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}
	
	/**
	 * Handles exactly the same tags and keys as readXMLMsgID43 and readXMLMsgID44.
	 */
	public HashMap<String, Object> readXMLMsgID41(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if (tagName.equalsIgnoreCase("SingleSignOnPassword")) {
						key2 = "SingleSignOnPassword";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}

					if (tagName.equalsIgnoreCase("ErrorCode")) {
						key2 = "errorcode";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");

						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))

						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return readmap;
	}
	
	/**
	 * Reads a group list whose Group elements carry ten attributes: RSSLink, GroupXMPPAccount and
	 * GroupPhoneNo added to the seven of readXMLMsgID13. Entries are keyed by GroupID under
	 * groupinglist, and the same three fields are also read as single elements into readmap.
	 */
	public HashMap<String, Object> readXMLMsgID40(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// 获得当前解析器光标停留的节元素名称
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("Message")) {

							key2 = "message_type";
							value2 = parser.getAttributeValue(null, "message_type");
							readmap.put(key2, value2);

						}
						if(tagName.equalsIgnoreCase("ErrorCode")){
							key2 = "errorcode";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						
						if (tagName.equalsIgnoreCase("GroupID")) {
							key2 = "GroupID";
							value2 = parser.nextText();
							
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupName")) {
							key2 = "GroupName";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if(tagName.equalsIgnoreCase("SQLiteLink")){
							key2 = "SQLiteLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
							key2 = "GroupingPhotoLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						
						if (tagName.equalsIgnoreCase("RSSLink")) {
							key2 = "RSSLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						
						if (tagName.equalsIgnoreCase("GroupXMPPAccount")) {
							key2 = "GroupXMPPAccount";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupPhoneNo")) {
							key2 = "GroupPhoneNo";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}else
						if (tagName.equalsIgnoreCase("Group")) {
							// Absent attributes come back as null, so an entry always has all ten
							// keys even if the Group tag lists fewer.
							String GroupID = parser.getAttributeValue(null, "GroupID");
							String GroupName = parser.getAttributeValue(null, "GroupName");
							String SQLiteLink = parser.getAttributeValue(null, "SQLiteLink");
							String GroupingPhotoLink = parser.getAttributeValue(null, "GroupingPhotoLink");
							String GroupSQLiteNeedUpdate = parser.getAttributeValue(null, "GroupSQLiteNeedUpdate");
							String GroupMessage = parser.getAttributeValue(null, "GroupMessage");
							String NeedDisplayPBX = parser.getAttributeValue(null, "NeedDisplayPBX");
							
							String RSSLink = parser.getAttributeValue(null, "RSSLink");
							String GroupXMPPAccount = parser.getAttributeValue(null, "GroupXMPPAccount");
							String GroupPhoneNo = parser.getAttributeValue(null, "GroupPhoneNo");
							HashMap<String, Object> mapa = new HashMap<String, Object>();
							
							mapa.put("RSSLink", RSSLink);
							mapa.put("GroupXMPPAccount", GroupXMPPAccount);
							mapa.put("GroupPhoneNo", GroupPhoneNo);
							
							mapa.put("GroupSQLiteNeedUpdate", GroupSQLiteNeedUpdate);
							mapa.put("GroupMessage", GroupMessage);
							mapa.put("NeedDisplayPBX", NeedDisplayPBX);
							mapa.put("GroupID", GroupID);
							mapa.put("GroupName", GroupName);
							mapa.put("SQLiteLink", SQLiteLink);
							mapa.put("GroupingPhotoLink", GroupingPhotoLink);
							
							// A Group without a GroupID attribute goes under the null key, and a
							// later Group also without one replaces it.
							itemmap.put(GroupID, mapa);
							
						}
						
						else if(tagName.equalsIgnoreCase("ErrorMessage")){
							key2 = parser.getAttributeValue(null, "message");
							value2 = parser.getAttributeValue(null, "lang");
							
							readmap.put(value2, key2);
						}

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("Message"))
							
							break;
					}
					// 让解析器光标继续向下移动
					eventType = parser.next();
				}
				
				// The list is stored only after a complete walk. The in-memory stream is then
				// closed, which has no effect on a ByteArrayInputStream.
				if (itemmap.size() > 0)
					readmap.put("groupinglist", itemmap);
				in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		
		return readmap;
	}

	/**
	 * Reads a member list. Each GroupInfo element yields a map of Rid, Name, ShortCode,
	 * PhoneNumber, Position, DeptName, UserPhotoLink, ShowFlag and UsedDrateRex, keyed by Rid
	 * under groupinglist. The attribute read here is ShortCode, while readXMLMsgID26 reads
	 * Shortcode.
	 */
	public HashMap<String, Object> readXMLMsgID39(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// 获得当前解析器光标停留的节元素名称
						String tagName = parser.getName();
						// Logs every start tag's name, one line per element.
						Log.d(THIS_FILE, "readXMLMsgID39  name= " + tagName);
						if (tagName.equalsIgnoreCase("Message")) {

							key2 = "message_type";
							value2 = parser.getAttributeValue(null, "message_type");
							readmap.put(key2, value2);

						}
						if(tagName.equalsIgnoreCase("ErrorCode")){
							key2 = "errorcode";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						
						if (tagName.equalsIgnoreCase("GroupID")) {
							key2 = "GroupID";
							value2 = parser.nextText();
							
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupName")) {
							key2 = "GroupName";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if(tagName.equalsIgnoreCase("SQLiteLink")){
							key2 = "SQLiteLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
							key2 = "GroupingPhotoLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						
						if (tagName.equalsIgnoreCase("RSSLink")) {
							key2 = "RSSLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						
						if (tagName.equalsIgnoreCase("GroupXMPPAccount")) {
							key2 = "GroupXMPPAccount";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupPhoneNo")) {
							key2 = "GroupPhoneNo";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}else
						if (tagName.equalsIgnoreCase("GroupInfo")) {
							// Attribute names are passed to getAttributeValue exactly as written,
							// unlike tag names, which are compared ignoring case.
							String Rid = parser.getAttributeValue(null, "Rid");
							String Name = parser.getAttributeValue(null, "Name");
							String ShortCode = parser.getAttributeValue(null, "ShortCode");
							String PhoneNumber = parser.getAttributeValue(null, "PhoneNumber");
							String Position = parser.getAttributeValue(null, "Position");
							String DeptName = parser.getAttributeValue(null, "DeptName");
							String UserPhotoLink = parser.getAttributeValue(null, "UserPhotoLink");
							String ShowFlag = parser.getAttributeValue(null, "ShowFlag");
							String UsedDrateRex = parser.getAttributeValue(null, "UsedDrateRex");
							HashMap<String, Object> mapa = new HashMap<String, Object>();
							
							mapa.put("Rid", Rid);
							mapa.put("Name", Name);
							mapa.put("ShortCode", ShortCode);
							mapa.put("PhoneNumber", PhoneNumber);
							mapa.put("Position", Position);
							mapa.put("DeptName", DeptName);
							mapa.put("UserPhotoLink", UserPhotoLink);
							
							mapa.put("ShowFlag", ShowFlag);
							mapa.put("UsedDrateRex", UsedDrateRex);
							
							// Keyed by Rid, so members with the same Name stay separate here,
							// unlike the Name-keyed GroupInfo handling of readXMLMsgID399.
							itemmap.put(Rid, mapa);
							
						}
						
						else if(tagName.equalsIgnoreCase("ErrorMessage")){
							key2 = parser.getAttributeValue(null, "message");
							value2 = parser.getAttributeValue(null, "lang");
							
							readmap.put(value2, key2);
						}
						

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("Message"))
							
							break;
					}
					// 让解析器光标继续向下移动
					eventType = parser.next();
				}
				
				if (itemmap.size() > 0)
					readmap.put("groupinglist", itemmap);
				in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		
		return readmap;
	}

	/**
	 * Reads a grouping member change. GroupingMember elements are split into additions in itemmap2
	 * and removals in itemmap, stored as groupingaddlist and groupingdellist. Every member map
	 * uses id, not Rid, for its identifier.
	 */
	public HashMap<String, Object> readXMLMsgID26(StringBuffer sbstring) {
		
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			// itemmap holds removals and itemmap2 additions; both are created per call, so one
			// reply's changes never mix with another's.
			HashMap<String, Object> itemmap = new HashMap<String, Object>();
			HashMap<String, Object> itemmap2 = new HashMap<String, Object>();
			itemmap.clear();
			itemmap2.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if (tagName.equalsIgnoreCase("ErrorCode")) {
						key2 = "errorcode";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}

					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						

						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("SQLiteLink")) {
						key2 = "SQLiteLink";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						

						readmap.put(key2, value2);
					}else
					if (tagName.equalsIgnoreCase("GroupingMember")) {
						// Example: <GroupingMember Rid="5"/> has one attribute and becomes
						// groupingdellist {5: {id: 5}}. <GroupingMember Rid="6" Name="A"/> has two
						// and becomes a groupingaddlist entry whose other fields are null. The
						// count includes any attribute, not only the ones read below.
						String Rid = parser.getAttributeValue(null, "Rid");
						// a member with more attributes than Rid is an addition, otherwise a removal
						if(parser.getAttributeCount()>1){
						String Name = parser.getAttributeValue(null, "Name");
						String Shortcode = parser.getAttributeValue(null, "Shortcode");
						String PhoneNumber = parser.getAttributeValue(null, "PhoneNumber");
						String Position = parser.getAttributeValue(null, "Position");
						String DeptName = parser.getAttributeValue(null, "DeptName");
						String UserPhotoLink = parser.getAttributeValue(null, "UserPhotoLink");
						HashMap<String, Object> mapa2 = new HashMap<String, Object>();
						
						mapa2.put("id", Rid);
						mapa2.put("Name", Name);
						mapa2.put("Shortcode", Shortcode);
						mapa2.put("PhoneNumber", PhoneNumber);
						mapa2.put("PhoneNumber", PhoneNumber);
						mapa2.put("Position", Position);
						mapa2.put("DeptName", DeptName);
						mapa2.put("UserPhotoLink", UserPhotoLink);

						itemmap2.put(Rid, mapa2);
						}
						else{
							HashMap<String, Object> mapa = new HashMap<String, Object>();
							
							mapa.put("id", Rid);
							
							itemmap.put(Rid, mapa);
						}
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");

						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))

						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			// Both lists are written inside the try and only when non-empty. A reply with only
			// removals therefore leaves any earlier groupingaddlist on this instance as it was,
			// and vice versa.
			if (itemmap2.size() > 0) {
				readmap.put("groupingaddlist", itemmap2);
			}
			 if (itemmap.size() > 0)
			 readmap.put("groupingdellist", itemmap);
			 
			 
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return readmap;
	}

	/**
	 * Reads a group list with the same seven-attribute Group entries as readXMLMsgID13, keyed by
	 * GroupID under groupinglist, and logs each start tag name.
	 */
	public HashMap<String, Object> readXMLMsgID30(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// 获得当前解析器光标停留的节元素名称
						String tagName = parser.getName();
						// One log line per start tag, written before any branch runs.
						Log.d(THIS_FILE, "readXMLMsgID30  name= " + tagName);
						if (tagName.equalsIgnoreCase("Message")) {

							key2 = "message_type";
							value2 = parser.getAttributeValue(null, "message_type");
							readmap.put(key2, value2);

						}
						if(tagName.equalsIgnoreCase("ErrorCode")){
							key2 = "errorcode";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						
						if (tagName.equalsIgnoreCase("GroupID")) {
							key2 = "GroupID";
							value2 = parser.nextText();
							
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupName")) {
							key2 = "GroupName";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if(tagName.equalsIgnoreCase("SQLiteLink")){
							key2 = "SQLiteLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}
						if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
							key2 = "GroupingPhotoLink";
							value2 = parser.nextText();
							
							readmap.put(key2, value2);
						}else
						if (tagName.equalsIgnoreCase("Group")) {
							String GroupID = parser.getAttributeValue(null, "GroupID");
							String GroupName = parser.getAttributeValue(null, "GroupName");
							String SQLiteLink = parser.getAttributeValue(null, "SQLiteLink");
							String GroupingPhotoLink = parser.getAttributeValue(null, "GroupingPhotoLink");
							String GroupSQLiteNeedUpdate = parser.getAttributeValue(null, "GroupSQLiteNeedUpdate");
							String GroupMessage = parser.getAttributeValue(null, "GroupMessage");
							String NeedDisplayPBX = parser.getAttributeValue(null, "NeedDisplayPBX");
							HashMap<String, Object> mapa = new HashMap<String, Object>();
							mapa.put("GroupSQLiteNeedUpdate", GroupSQLiteNeedUpdate);
							mapa.put("GroupMessage", GroupMessage);
							mapa.put("NeedDisplayPBX", NeedDisplayPBX);
							mapa.put("GroupID", GroupID);
							mapa.put("GroupName", GroupName);
							mapa.put("SQLiteLink", SQLiteLink);
							mapa.put("GroupingPhotoLink", GroupingPhotoLink);
							
							itemmap.put(GroupID, mapa);
							
						}
						
						else if(tagName.equalsIgnoreCase("ErrorMessage")){
							key2 = parser.getAttributeValue(null, "message");
							value2 = parser.getAttributeValue(null, "lang");
							
							readmap.put(value2, key2);
						}

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equalsIgnoreCase("Message"))
							
							break;
					}
					// 让解析器光标继续向下移动
					eventType = parser.next();
				}
				
				// Stored only after a full walk without exceptions, and only when at least one
				// Group was seen.
				if (itemmap.size() > 0)
					readmap.put("groupinglist", itemmap);
				
				in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return readmap;
	}

	/**
	 * Reads a group detail reply. Besides the group id, name and links, it copies
	 * GroupSQLiteNeedUpdate, NeedDisplayPBX and GroupMessage text and stores ShowMessage and
	 * ErrorMessage as language to text. Group elements are gathered by GroupID into groupinglist.
	 */
	public HashMap<String, Object> readXMLMsgID31(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();
						
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					// GroupSQLiteNeedUpdate here is a child element's text in readmap. The same
					// name on a Group tag instead goes into that group's entry.
					if (tagName.equalsIgnoreCase("GroupSQLiteNeedUpdate")) {
						key2 = "GroupSQLiteNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("NeedDisplayPBX")) {
						key2 = "NeedDisplayPBX";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if (tagName.equalsIgnoreCase("GroupMessage")) {
						key2 = "GroupMessage";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					} else if(tagName.equalsIgnoreCase("ShowMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}else
					if (tagName.equalsIgnoreCase("Group")) {
						String GroupID = parser.getAttributeValue(null, "GroupID");
						String GroupName = parser.getAttributeValue(null, "GroupName");
						String SQLiteLink = parser.getAttributeValue(null, "SQLiteLink");
						String GroupingPhotoLink = parser.getAttributeValue(null, "GroupingPhotoLink");
						String GroupSQLiteNeedUpdate = parser.getAttributeValue(null, "GroupSQLiteNeedUpdate");
						String GroupMessage = parser.getAttributeValue(null, "GroupMessage");
						String NeedDisplayPBX = parser.getAttributeValue(null, "NeedDisplayPBX");
						HashMap<String, Object> mapa = new HashMap<String, Object>();
						mapa.put("GroupSQLiteNeedUpdate", GroupSQLiteNeedUpdate);
						mapa.put("GroupMessage", GroupMessage);
						mapa.put("NeedDisplayPBX", NeedDisplayPBX);
						mapa.put("GroupID", GroupID);
						mapa.put("GroupName", GroupName);
						mapa.put("SQLiteLink", SQLiteLink);
						mapa.put("GroupingPhotoLink", GroupingPhotoLink);
						
						// A repeated GroupID keeps the later Group, and a missing GroupID uses the
						// null key.
						itemmap.put(GroupID, mapa);
					}
					
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			
			if (itemmap.size() > 0)
				readmap.put("groupinglist", itemmap);
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}


		
		return readmap;
	}

	/**
	 * Follows readXMLMsgID31, with RSSLink, GroupXMPPAccount and GroupPhoneNo added both as single
	 * elements and as attributes of each Group, giving ten fields per groupinglist entry.
	 */
	public HashMap<String, Object> readXMLMsgID38(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			 HashMap<String, Object> itemmap = new HashMap<String, Object>();
			 itemmap.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();
						
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupSQLiteNeedUpdate")) {
						key2 = "GroupSQLiteNeedUpdate";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("NeedDisplayPBX")) {
						key2 = "NeedDisplayPBX";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					else if (tagName.equalsIgnoreCase("GroupMessage")) {
						key2 = "GroupMessage";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					} 
					// From here the tests are separate ifs again; the later else chain hangs only
					// on GroupPhoneNo, then runs ShowMessage, Group and ErrorMessage.
					if (tagName.equalsIgnoreCase("RSSLink")) {
						key2 = "RSSLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if (tagName.equalsIgnoreCase("GroupXMPPAccount")) {
						key2 = "GroupXMPPAccount";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupPhoneNo")) {
						key2 = "GroupPhoneNo";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else
					if(tagName.equalsIgnoreCase("ShowMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}else
					if (tagName.equalsIgnoreCase("Group")) {
						String GroupID = parser.getAttributeValue(null, "GroupID");
						String GroupName = parser.getAttributeValue(null, "GroupName");
						String SQLiteLink = parser.getAttributeValue(null, "SQLiteLink");
						String GroupingPhotoLink = parser.getAttributeValue(null, "GroupingPhotoLink");
						String GroupSQLiteNeedUpdate = parser.getAttributeValue(null, "GroupSQLiteNeedUpdate");
						String GroupMessage = parser.getAttributeValue(null, "GroupMessage");
						String NeedDisplayPBX = parser.getAttributeValue(null, "NeedDisplayPBX");
						
						String RSSLink = parser.getAttributeValue(null, "RSSLink");
						String GroupXMPPAccount = parser.getAttributeValue(null, "GroupXMPPAccount");
						String GroupPhoneNo = parser.getAttributeValue(null, "GroupPhoneNo");
						HashMap<String, Object> mapa = new HashMap<String, Object>();
						
						mapa.put("RSSLink", RSSLink);
						mapa.put("GroupXMPPAccount", GroupXMPPAccount);
						mapa.put("GroupPhoneNo", GroupPhoneNo);
						mapa.put("GroupSQLiteNeedUpdate", GroupSQLiteNeedUpdate);
						mapa.put("GroupMessage", GroupMessage);
						mapa.put("NeedDisplayPBX", NeedDisplayPBX);
						mapa.put("GroupID", GroupID);
						mapa.put("GroupName", GroupName);
						mapa.put("SQLiteLink", SQLiteLink);
						mapa.put("GroupingPhotoLink", GroupingPhotoLink);
						
						// Keyed by GroupID, as in every Group-based list here, so callers look
						// groups up by id rather than by position.
						itemmap.put(GroupID, mapa);
					}
					
					
					else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			
			if (itemmap.size() > 0)
				readmap.put("groupinglist", itemmap);
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return readmap;
	}

	/**
	 * Handles exactly the same tags and keys as readXMLMsgID27, building no list.
	 */
	public HashMap<String, Object> readXMLMsgID32(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();
			

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);
						
						}
					if(tagName.equalsIgnoreCase("ErrorCode")){
						key2 = "errorcode";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					
					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();
						
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if(tagName.equalsIgnoreCase("SQLiteLink")){
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}else if(tagName.equalsIgnoreCase("ErrorMessage")){
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");
						
						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))
						
						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}
			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		
		return readmap;
	}

	/**
	 * Reads a group roster. Each Roster element maps id, UsedDrateRex and rostermsg, keyed by id
	 * under groupinglist, next to the group's own id, name and links in readmap.
	 */
	public HashMap<String, Object> readXMLMsgID34(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			// 组别
			HashMap<String, Object> itemmap = new HashMap<String, Object>();
			itemmap.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if (tagName.equalsIgnoreCase("ErrorCode")) {
						key2 = "errorcode";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}

					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("SQLiteLink")) {
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("Roster")) {
						// The attributes are read from the Roster tag itself; an absent one stores
						// null in the member map.
						String id = parser.getAttributeValue(null, "id");
						String UsedDrateRex = parser.getAttributeValue(null, "UsedDrateRex");
						String rostermsg = parser.getAttributeValue(null, "rostermsg");

						HashMap<String, Object> mapa = new HashMap<String, Object>();

						mapa.put("id", id);
						
						mapa.put("UsedDrateRex", UsedDrateRex);
						mapa.put("rostermsg", rostermsg);
						// A repeated id keeps only the later Roster, and a Roster without id goes
						// under the null key.
						itemmap.put(id, mapa);
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");

						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))

						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}

			 // Inside the try, so a parse error drops every Roster entry read so far.
			 if (itemmap.size() > 0)
			 readmap.put("groupinglist", itemmap);

			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return readmap;
	}

	/**
	 * Reads a list of Grouping elements that carry only a GroupID, so groupinglist here maps each
	 * id to a one-entry map. For example, ids 1 and 2 give {1: {GroupID: 1}, 2: {GroupID: 2}}.
	 */
	public HashMap<String, Object> readXMLMsgID35(StringBuffer sbstring) {
		if(sbstring==null)return null;
		
		String key2 = null, value2 = null;

		InputStream in = new ByteArrayInputStream(sbstring.toString()
				.getBytes());

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType();

			// 组别
			HashMap<String, Object> itemmap = new HashMap<String, Object>();
			itemmap.clear();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得当前解析器光标停留的节元素名称
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("Message")) {

						key2 = "message_type";
						value2 = parser.getAttributeValue(null, "message_type");
						readmap.put(key2, value2);

					}
					if (tagName.equalsIgnoreCase("ErrorCode")) {
						key2 = "errorcode";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}

					if (tagName.equalsIgnoreCase("GroupID")) {
						key2 = "GroupID";
						value2 = parser.nextText();

						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupName")) {
						key2 = "GroupName";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("SQLiteLink")) {
						key2 = "SQLiteLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					}
					if (tagName.equalsIgnoreCase("GroupingPhotoLink")) {
						key2 = "GroupingPhotoLink";
						value2 = parser.nextText();
						
						readmap.put(key2, value2);
					} else if (tagName.equalsIgnoreCase("Grouping")) {
						// Only GroupID is read; any other attribute on a Grouping tag is ignored.
						String GroupID = parser.getAttributeValue(null, "GroupID");
						
						HashMap<String, Object> mapa = new HashMap<String, Object>();
						
						mapa.put("GroupID", GroupID);
						itemmap.put(GroupID, mapa);
					} else if (tagName.equalsIgnoreCase("ErrorMessage")) {
						key2 = parser.getAttributeValue(null, "message");
						value2 = parser.getAttributeValue(null, "lang");

						readmap.put(value2, key2);
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("Message"))

						break;
				}
				// 让解析器光标继续向下移动
				eventType = parser.next();
			}

			 // Written after a full walk only when at least one Grouping was found; otherwise an
			 // older groupinglist on this instance stays.
			 if (itemmap.size() > 0)
			 readmap.put("groupinglist", itemmap);

			
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		

		return readmap;
	}

}
