/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast;

/**
 * monitor of numbers: fires "value" (the first, a Number) and "values" (Number[]).
 * Datatype 1 is a bit, 4 a 16-bit INT (Short), 6 a 32-bit DINT (Integer).
 */
public class MonitorNumber extends MonitorRef {

	protected short datatype = 4;
	protected Number[] values;

	public MonitorNumber(Adaptor adaptor) {
		super(adaptor);
	}

	public void setDatatype(short datatype) {
		this.datatype = datatype;
	}

	public void setQuantity(short quantity) {
		setQuantity(quantity, true);
	}

	/**
	 * @return the first value read, null before any read
	 */
	public Number getValue() {
		return getValues(0);
	}

	public Number[] getValues() {
		return values;
	}

	public Number getValues(int i) {
		Number[] v = values;
		return v == null ? null : v[i];
	}

	protected void keep(long[] read) {
		Number[] v = new Number[read.length];
		for (int i = 0; i < read.length; i++)
			v[i] = number(datatype, read[i]);
		values = v;
	}

	protected void fire(long[] read) {
		support.firePropertyChange("value", null, values[0]);
		support.firePropertyChange("values", null, values);
	}

	/**
	 * @return the object as a Number of the datatype
	 */
	static Number number(short datatype, long object) {
		if (datatype == 6)
			return new Integer((int) object);
		if (datatype == 1)
			return new Short((short) (object != 0 ? 1 : 0));
		return new Short((short) object);
	}
}
