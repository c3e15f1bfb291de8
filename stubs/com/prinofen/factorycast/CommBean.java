/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project. It connects to a PLC (the image http://<host>/plc.txt of the PLC stand-in) and
 * polls the variable monitors registered on its Adaptor while it is started.
 */
package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.umas.ClientHandler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

/**
 * communication bean: connection to one PLC and the poller of its monitors.
 */
public class CommBean {

	private ClientHandler server;
	private Adaptor adaptor = new Adaptor(this);
	private boolean started = false;
	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	public CommBean() {
	}

	/**
	 * @param locale language of the messages (all are the default ones here)
	 */
	public CommBean(Locale locale) {
	}

	/**
	 * connects to the PLC and reads its image once; fires "connected".
	 * @param host "host:port" of the PLC's web server
	 * @param loadSymbolTable unused: the image holds no symbols
	 * @throws Exception if the image can't be read
	 */
	public void connect(String host, boolean loadSymbolTable) throws Exception {
		server = new ClientHandler(host);
		support.firePropertyChange("connected", Boolean.FALSE, Boolean.TRUE);
	}

	/**
	 * stops polling and drops the connection; fires "connected".
	 */
	public void disconnect() throws Exception {
		stop();
		server = null;
		support.firePropertyChange("connected", Boolean.TRUE, Boolean.FALSE);
	}

	public boolean isConnected() {
		return server != null;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * starts polling the registered monitors, if connected.
	 */
	public synchronized void start() {
		if (server == null || started)
			return;
		started = true;
		adaptor.start();
	}

	/**
	 * stops polling.
	 */
	public synchronized void stop() {
		if (!started)
			return;
		started = false;
		adaptor.stop();
	}

	/**
	 * @return the PLC's client handler, null when not connected
	 */
	public ClientHandlerInterface getServer() {
		return server;
	}

	/**
	 * @return the poller that variable monitors are built on
	 */
	public Adaptor getAdaptor() {
		return adaptor;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}
}
