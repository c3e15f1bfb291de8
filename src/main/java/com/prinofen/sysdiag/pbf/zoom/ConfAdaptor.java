package com.prinofen.sysdiag.pbf.zoom;

import java.util.Vector;

/**
 * poller of the MonitorConf objects of a PBFCommBean: while started, its own thread runs
 * action() and then, if it read well, callback() of each registered monitor every polling
 * period; when stopped, it calls their stop().
 */
public class ConfAdaptor {

	/** polling period in ms */
	static final long PERIOD = 500;

	private Vector monitors = new Vector();
	private Thread engine;

	public synchronized boolean isStarted() {
		return engine != null;
	}

	public synchronized void startProcessing() {
		if (engine != null)
			return;
		engine = new Thread(new Runnable() {
			public void run() {
				process(Thread.currentThread());
			}
		}, "ConfAdaptor");
		engine.setDaemon(true);
		engine.start();
	}

	public synchronized void stopProcessing() {
		engine = null;
		notifyAll();
	}

	synchronized void register(MonitorConf m) {
		if (!monitors.contains(m))
			monitors.addElement(m);
	}

	synchronized void deregister(MonitorConf m) {
		monitors.removeElement(m);
	}

	private synchronized boolean isRunning(Thread me) {
		return engine == me;
	}

	private synchronized Vector registered() {
		return (Vector) monitors.clone();
	}

	/**
	 * polls until stopped, then stops the registered monitors. Monitors are called with no
	 * lock held.
	 */
	private void process(Thread me) {
		while (isRunning(me)) {
			Vector list = registered();
			for (int i = 0; i < list.size() && isRunning(me); i++) {
				MonitorConf m = (MonitorConf) list.elementAt(i);
				try {
					if (monitors.contains(m) && m.action())
						m.callback();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			synchronized (this) {
				try {
					if (engine == me)
						wait(PERIOD);
				} catch (InterruptedException e) {
				}
			}
		}
		Vector list = registered();
		for (int i = 0; i < list.size(); i++)
			((MonitorConf) list.elementAt(i)).stop();
	}
}
