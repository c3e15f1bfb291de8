/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

import java.util.StringTokenizer;

/**
 * data image of a channel: its input words (%IW) and its status words (%MW).
 */
public class DataChannelImage {

	private int[] percentIW, percentMWStatus;

	/**
	 * @param iw the %IW words, separated by ','
	 * @param mw the status words, separated by ','
	 */
	public DataChannelImage(String iw, String mw) {
		percentIW = words(iw);
		percentMWStatus = words(mw);
	}

	private static int[] words(String list) {
		if (list == null)
			return new int[0];
		StringTokenizer st = new StringTokenizer(list, ", ");
		int[] w = new int[st.countTokens()];
		for (int i = 0; i < w.length; i++)
			w[i] = Integer.decode(st.nextToken()).intValue();
		return w;
	}

	public int[] getPercentIW() {
		return percentIW;
	}

	public int[] getPercentMWStatus() {
		return percentMWStatus;
	}
}
