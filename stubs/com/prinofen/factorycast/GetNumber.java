/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.umas.ClientHandler;

/**
 * one-shot read of numbers.
 */
public class GetNumber {

	private ClientHandler server;
	private short datatype = 4;
	private String address;
	private short quantity = 1;

	public GetNumber(ClientHandlerInterface server) {
		this.server = (ClientHandler) server;
	}

	public void setDatatype(short datatype) {
		this.datatype = datatype;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setQuantity(short quantity) {
		this.quantity = quantity;
	}

	/**
	 * @return the quantity objects from the address on
	 * @throws Exception if the PLC has no such object or can't be read
	 */
	public Number[] readValues() throws Exception {
		long[] read = server.readObjects(address, quantity);
		Number[] v = new Number[read.length];
		for (int i = 0; i < read.length; i++)
			v[i] = MonitorNumber.number(datatype, read[i]);
		return v;
	}
}
