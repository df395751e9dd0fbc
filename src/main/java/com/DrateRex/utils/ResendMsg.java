/*
 * Declares a public class that has no fields or methods.
 */
package com.DrateRex.utils;

public class ResendMsg {
}
