/*
 * Stand-in for the launcher badge library's Sony badger: an empty class, used only as a
 * parameter type.
 */
package com.onesignal.shortcutbadger.impl;

public class SonyHomeBadger {
}
