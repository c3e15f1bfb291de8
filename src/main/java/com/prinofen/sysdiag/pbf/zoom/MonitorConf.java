package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.ClientHandlerInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * monitor of the PLC configuration, polled by the ConfAdaptor of its PBFCommBean:
 * every polling period, if action() reads well, callback() fires what changed.
 */
public abstract class MonitorConf {

	/** the PLC's client handler, as the bean had it when this monitor was made */
	protected ClientHandlerInterface server;

	private PBFCommBean commBean;
	private Vector _changes;

	public MonitorConf(PBFCommBean comm) {
		commBean = comm;
		server = comm.getServer();
	}

	/**
	 * reads the PLC.
	 * @return true if callback() is to fire what was read
	 */
	public abstract boolean action();

	/**
	 * fires what changed since the last read.
	 */
	public abstract boolean callback();

	/**
	 * the polling has stopped: clears what was fired.
	 */
	public abstract void stop();

	/**
	 * starts the polling of this monitor.
	 */
	public void register() {
		commBean.getConfAdaptor().register(this);
	}

	/**
	 * ends the polling of this monitor.
	 */
	public void deregister() {
		commBean.getConfAdaptor().deregister(this);
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (_changes == null)
			_changes = new Vector();
		_changes.addElement(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (_changes != null)
			_changes.removeElement(listener);
	}

	/**
	 * sends an event to every listener, whatever the values.
	 */
	public void firePropertyChange(String prop, Object oldVal, Object newVal) {
		if (_changes == null)
			return;
		Vector target;
		synchronized (this) {
			target = (Vector) _changes.clone();
		}
		PropertyChangeEvent evt = new PropertyChangeEvent(this, prop, oldVal, newVal);
		for (int i = 0; i < target.size(); i++)
			((PropertyChangeListener) target.elementAt(i)).propertyChange(evt);
	}
}
