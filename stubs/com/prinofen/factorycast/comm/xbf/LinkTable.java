/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * catalog table of the PLC. Its text has one entry a line, fields separated by ';', numbers in
 * hex; '#' starts a comment line, "version=N" gives the version (0 if none). The number of
 * fields tells the entry:
 * range;text (RangeKey), range;business;text (BusinessKey),
 * range;business;product;text (ProductKey),
 * range;business;product;reference;name;used slots;uc 0/1 (ModuleKey to ModuleData).
 */
public class LinkTable {

	private Hashtable table = new Hashtable();
	private int version = 0;

	/**
	 * @param source the table's text; "" is an empty table
	 */
	public LinkTable(String source) {
		BufferedReader in = new BufferedReader(new StringReader(source));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				if (line.startsWith("version=")) {
					version = Integer.parseInt(line.substring(8).trim());
					continue;
				}
				Vector f = new Vector();
				StringTokenizer st = new StringTokenizer(line, ";");
				while (st.hasMoreTokens())
					f.addElement(st.nextToken().trim());
				put(f);
			}
		} catch (IOException e) {
			// a string can't fail to be read
		}
	}

	private void put(Vector f) {
		int n = f.size();
		if (n == 7) {
			ModuleKey key = new ModuleKey(f.elementAt(0) + ":" + f.elementAt(1) + ":"
				+ f.elementAt(2) + ":" + f.elementAt(3));
			table.put(key, new ModuleData((String) f.elementAt(4),
				Integer.parseInt((String) f.elementAt(5)), "1".equals(f.elementAt(6))));
			return;
		}
		int[] k = new int[n - 1];
		for (int i = 0; i < k.length; i++)
			k[i] = Integer.parseInt((String) f.elementAt(i), 16);
		Object text = f.elementAt(n - 1);
		if (n == 2)
			table.put(new RangeKey(k[0]), text);
		else if (n == 3)
			table.put(new BusinessKey(k[0], k[1]), text);
		else if (n == 4)
			table.put(new ProductKey(k[0], k[1], k[2]), text);
	}

	/**
	 * @return the text (or ModuleData for a ModuleKey) of the key, null if none
	 */
	public Object get(Object key) {
		return table.get(key);
	}

	public int getVersion() {
		return version;
	}
}
