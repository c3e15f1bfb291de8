/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

import java.util.StringTokenizer;

/**
 * identification of a module kind: product range, business type, product type and catalog
 * reference.
 */
public class ModuleKey {

	private int[] parts = new int[4];

	/**
	 * @param text "range:business:product:reference" in hex, e.g. "05:30:02:0A"
	 */
	ModuleKey(String text) {
		StringTokenizer st = new StringTokenizer(text, ":");
		for (int i = 0; i < 4; i++)
			parts[i] = Integer.parseInt(st.nextToken(), 16);
	}

	public int getProductRange() {
		return parts[0];
	}

	public int getBusinessType() {
		return parts[1];
	}

	public int getProductType() {
		return parts[2];
	}

	public int getCatalogReference() {
		return parts[3];
	}

	public boolean equals(Object o) {
		return (o instanceof ModuleKey) && java.util.Arrays.equals(parts, ((ModuleKey) o).parts);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(parts);
	}

	/**
	 * @return "range:business:product:reference" in hex
	 */
	public String toString() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			if (i > 0)
				b.append(':');
			String h = Integer.toHexString(parts[i]).toUpperCase();
			b.append(h.length() < 2 ? "0" + h : h);
		}
		return b.toString();
	}
}
