/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * key of a catalog table: range.
 */
public class RangeKey {

	private int key;

	public RangeKey(int range) {
		key = range;
	}

	public boolean equals(Object o) {
		return (o instanceof RangeKey) && (((RangeKey) o).key == key);
	}

	public int hashCode() {
		return key;
	}
}
