package com.DrateRex.ui;

/**
 * The same web page screen as supprorthttp, for the tariff page.
 */
public class supprorthttp2 extends supprorthttp {
}
