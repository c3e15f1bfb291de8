/*
 * Stand-in for the maker's global configuration library, written from its callers in this
 * project: it only tells the locale of the texts, the one of this machine.
 */
package com.prinofen.misc;

import java.util.Locale;

public class GlobalConfig {
	public static Locale getLocale() {
		return Locale.getDefault();
	}
}
