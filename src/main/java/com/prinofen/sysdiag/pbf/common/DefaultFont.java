/*
 * Holds eight shared AWT fonts as static constants, all SansSerif, built once when the class
 * loads, so each panel using one gets the same instance.
 */
package com.prinofen.sysdiag.pbf.common;

import java.awt.Font;

/**
* This class provides the fonts shared by the panels of the applets.
*/
public class DefaultFont {
	/**
	 * SansSerif is a logical font name that Java maps to a sans-serif face installed on each
	 * platform.
	 */
	public static final Font sansSerif9 = new Font("SansSerif", Font.PLAIN, 9);
	public static final Font sansSerif10 = new Font("SansSerif", Font.PLAIN, 10);
	public static final Font sansSerif12 = new Font("SansSerif", Font.PLAIN, 12);
	public static final Font bold12 = new Font("SansSerif", Font.BOLD, 12);
	public static final Font bold14 = new Font("SansSerif", Font.BOLD, 14);
	public static final Font italic12 = new Font("SansSerif", Font.ITALIC, 12);
	public static final Font italic14 = new Font("SansSerif", Font.ITALIC, 14);
	public static final Font normal14 = new Font("SansSerif", Font.PLAIN, 14);
}
