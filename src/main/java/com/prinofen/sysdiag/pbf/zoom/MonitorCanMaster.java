package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;

import java.util.Hashtable;

/**
 * Monitors the CANopen master channel: reads its data image (type 72) and fires the fields of
 * CANPanel that changed. Words read:
 * IW0 master state (bit 0: not operational, bit 2: bus error), IW1 com status, IW2 event status;
 * MW0 error bits (0 generic, 1 hardware, 2 software, 3 com, 4 slave, 5 protocol, 6 external,
 * 7 device-specific), MW1 current cycle time (ms).
 * The bus is enabled (explorable) unless MW0 bit 0 or IW0 bit 2 tells a bus error, as in
 * MonitorCanBus. Min and max cycle are kept here, from the first read or from the last reset.
 */
public class MonitorCanMaster extends MonitorConf {

	static final short TYPE_OF_DATA = 72;

	/** The error bits of MW0, bit 0 first */
	static final String[] ERRORS = { "Generic error", "Hardware error", "Software error",
		"Com error", "Slave error", "Protocol error", "External error", "Device-specific" };

	short rack, module, channel;
	/** IW0, IW1, IW2, MW0, MW1 of the last read, null if it failed */
	private int[] _words;
	/** false once "Invalid" is fired, until a read succeeds */
	private boolean _valid = true;
	private volatile boolean _resetCounter = false;
	private int _minCycle = -1, _maxCycle = -1;
	private Hashtable _shown = new Hashtable();

	public MonitorCanMaster(PBFCommBean comm) {
		super(comm);
	}

	public void setAddress(int rack, int slot, int channel) {
		this.rack = (short) rack;
		this.module = (short) slot;
		this.channel = (short) channel;
		_shown.clear();
		_minCycle = -1;
		_valid = true;
	}

/**
* This method asks the monitor to restart the min and max cycle from the next read.
*/
	public void setResetCounter(boolean reset) {
		_resetCounter = reset;
	}

	public boolean action() {
		try {
			PremiumIOInterface pio = (PremiumIOInterface) server.getExtension(PremiumIOInterface.class);
			DataChannelImage image = pio.getChannelDataImage(rack, module, channel, TYPE_OF_DATA, false);
			int[] iw = image.getPercentIW();
			int[] mw = image.getPercentMWStatus();
			_words = new int[] { iw[0], iw[1], iw[2], mw[0], mw[1] };
		} catch (Exception e) {
			_words = null;
			if (_valid)
				stop();
			return false;
		}
		return true;
	}

	public boolean callback() {
		int[] w = _words;
		_valid = true;
		show("Master state", new Integer(w[0]));
		show("Com status", new Integer(w[1]));
		show("Event status", new Integer(w[2]));
		show("Operational", new Boolean((w[0] & 1) == 0));
		for (int i = 0; i < ERRORS.length; i++)
			show(ERRORS[i], new Boolean(((w[3] >> i) & 1) == 1));
		show("Bus enabled", new Boolean((w[3] & 1) == 0 && (w[0] & 4) == 0));
		if (_resetCounter || _minCycle < 0) {
			_minCycle = _maxCycle = w[4];
			_resetCounter = false;
		}
		_minCycle = Math.min(_minCycle, w[4]);
		_maxCycle = Math.max(_maxCycle, w[4]);
		show("Min cycle", new Integer(_minCycle));
		show("Current cycle", new Integer(w[4]));
		show("Max cycle", new Integer(_maxCycle));
		return true;
	}

/**
* This method fires "Invalid"; the next read fires every field again.
*/
	public void stop() {
		_valid = false;
		_shown.clear();
		firePropertyChange("Invalid", null, null);
	}

	private void show(String field, Object value) {
		if (!value.equals(_shown.get(field))) {
			_shown.put(field, value);
			firePropertyChange(field, null, value);
		}
	}
}
