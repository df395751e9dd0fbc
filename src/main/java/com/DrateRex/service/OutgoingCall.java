package com.DrateRex.service;

/**
 * Outgoing mobile calls the app places itself.
 */
public class OutgoingCall {
	/**
	 * The number of the mobile call the app is sending out now, so that it is let through once.
	 */
	public static String ignoreNext = "";
}
