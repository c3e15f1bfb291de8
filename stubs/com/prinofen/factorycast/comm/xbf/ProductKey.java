/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * key of a catalog table: range, business type and product type.
 */
public class ProductKey {

	private int key;

	public ProductKey(int range, int business, int product) {
		key = (range * 256 + business) * 256 + product;
	}

	public boolean equals(Object o) {
		return (o instanceof ProductKey) && (((ProductKey) o).key == key);
	}

	public int hashCode() {
		return key;
	}
}
