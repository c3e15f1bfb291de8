/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * entry of the modules table.
 */
public class ModuleData {

	private String productName;
	private int usedSlots;
	private boolean uc;

	ModuleData(String productName, int usedSlots, boolean uc) {
		this.productName = productName;
		this.usedSlots = usedSlots;
		this.uc = uc;
	}

	public String getProductName() {
		return productName;
	}

	public int getUsedSlotsNumber() {
		return usedSlots;
	}

	/**
	 * @return true for a processor
	 */
	public boolean isUc() {
		return uc;
	}
}
