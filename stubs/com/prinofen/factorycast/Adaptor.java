/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project. It reads every registered monitor once a polling period while its CommBean is started.
 */
package com.prinofen.factorycast;

import com.prinofen.factorycast.comm.umas.ClientHandler;

import java.util.Vector;

/**
 * poller of the variable monitors of one CommBean.
 */
public class Adaptor {

	/** polling period in ms */
	static final long PERIOD = 500;

	private CommBean bean;
	private Vector monitors = new Vector();
	private Thread thread;

	Adaptor(CommBean bean) {
		this.bean = bean;
	}

	synchronized void add(MonitorRef m) {
		if (!monitors.contains(m))
			monitors.addElement(m);
	}

	synchronized void remove(MonitorRef m) {
		monitors.removeElement(m);
	}

	synchronized boolean contains(MonitorRef m) {
		return monitors.contains(m);
	}

	synchronized void start() {
		if (thread != null)
			return;
		thread = new Thread(new Runnable() {
			public void run() {
				poll(Thread.currentThread());
			}
		}, "Adaptor");
		thread.setDaemon(true);
		thread.start();
	}

	synchronized void stop() {
		thread = null;
		notifyAll();
	}

	private synchronized boolean isRunning(Thread me) {
		return thread == me;
	}

	/**
	 * reads each registered monitor, then fires what changed, then waits a period, until stopped.
	 */
	private void poll(Thread me) {
		while (isRunning(me)) {
			Vector list;
			synchronized (this) {
				list = (Vector) monitors.clone();
			}
			for (int i = 0; i < list.size() && isRunning(me); i++) {
				MonitorRef m = (MonitorRef) list.elementAt(i);
				if (contains(m))
					m.poll((ClientHandler) bean.getServer());
			}
			for (int i = 0; i < list.size() && isRunning(me); i++) {
				MonitorRef m = (MonitorRef) list.elementAt(i);
				try {
					if (contains(m))
						m.fireChanges();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			synchronized (this) {
				try {
					if (thread == me)
						wait(PERIOD);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
