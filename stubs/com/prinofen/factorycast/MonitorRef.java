/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.umas.ClientHandler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * monitor of one address (and the next quantity-1 objects): while registered and the bean
 * started, it is read every polling period and fires when what it reads changes.
 */
public abstract class MonitorRef {

	protected Adaptor adaptor;
	protected String address;
	protected short quantity = 1;
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);
	/** the objects last fired, null: fire the next read */
	private long[] last;
	/** the objects read and not fired yet */
	private long[] changed;

	protected MonitorRef(Adaptor adaptor) {
		this.adaptor = adaptor;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param quantity number of consecutive objects read
	 * @param array unused: a quantity of 1 is an array of one too
	 */
	public void setQuantity(short quantity, boolean array) {
		this.quantity = quantity;
	}

	/**
	 * adds it to the poller; its next read fires.
	 */
	public void register() {
		last = null;
		adaptor.add(this);
	}

	public void deregister() {
		adaptor.remove(this);
	}

	public boolean isRegistered() {
		return adaptor.contains(this);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	/**
	 * reads the objects and keeps them for fireChanges() if they changed; a failed read keeps
	 * nothing.
	 */
	void poll(ClientHandler server) {
		long[] read;
		try {
			read = server.readObjects(address, quantity);
		} catch (Exception e) {
			return;
		}
		if (last != null && java.util.Arrays.equals(last, read))
			return;
		changed = read;
		keep(read);
	}

	/**
	 * fires the objects that the last poll found changed.
	 */
	void fireChanges() {
		long[] read = changed;
		if (read == null)
			return;
		changed = null;
		last = read;
		fire(read);
	}

	/**
	 * keeps the objects read for the getters, before any monitor of the period fires.
	 */
	protected void keep(long[] read) {
	}

	/**
	 * fires the objects read to the listeners.
	 */
	protected abstract void fire(long[] read);
}
