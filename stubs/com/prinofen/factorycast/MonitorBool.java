/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast;

/**
 * monitor of bits: fires "values" as boolean[].
 */
public class MonitorBool extends MonitorRef {

	public MonitorBool(Adaptor adaptor) {
		super(adaptor);
	}

	protected void fire(long[] read) {
		boolean[] bits = new boolean[read.length];
		for (int i = 0; i < read.length; i++)
			bits[i] = read[i] != 0;
		support.firePropertyChange("values", null, bits);
	}
}
