/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * key of a catalog table: range and business type.
 */
public class BusinessKey {

	private int key;

	public BusinessKey(int range, int business) {
		key = range * 256 + business;
	}

	public boolean equals(Object o) {
		return (o instanceof BusinessKey) && (((BusinessKey) o).key == key);
	}

	public int hashCode() {
		return key;
	}
}
