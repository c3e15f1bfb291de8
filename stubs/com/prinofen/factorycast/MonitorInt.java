/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast;

/**
 * monitor of 16-bit words: fires "value" as a Short and "values" as short[].
 */
public class MonitorInt extends MonitorNumber {

	public MonitorInt(Adaptor adaptor) {
		super(adaptor);
	}

	protected void fire(long[] read) {
		short[] words = new short[read.length];
		for (int i = 0; i < read.length; i++)
			words[i] = (short) read[i];
		support.firePropertyChange("value", null, values[0]);
		support.firePropertyChange("values", null, words);
	}
}
