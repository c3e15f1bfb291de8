package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;

import java.util.Hashtable;

/**
 * Monitors an Ethernet channel: reads its data image (type 72) and fires the fields of NOEPanel
 * that changed. Words read:
 * IW0 services working (bit 0 port 502 messaging, 1 I/O scanner, 2 global data, 3 e-mail,
 * 4 FDR server), IW1 open port 502 connections, IW2..IW4 messages received, filtered and
 * dropped (16-bit totals), IW5..IW9 messages a second received, filtered, dropped, multicast
 * and broadcast;
 * MW0 fault bits (FAULTS, bit 0 first), MW1..2 IP address, MW3..4 net mask, MW5..6 gateway
 * (two bytes a word, high byte first), MW7..9 MAC address, MW10..17 device name (two
 * characters a word, high byte first, 0 ends it).
 * The totals are shown since a base, 0 at first; a reset takes the totals read as the new base
 * and restarts the maxima, which this monitor keeps from the rates it reads.
 */
public class MonitorEthMaster extends MonitorConf {

	static final short TYPE_OF_DATA = 72;

	static final String[] SERVICES = { "P502 msg status", "IO scanner status",
		"Global data status", "Email status", "FDR server status" };
	static final String[] FAULTS = { "Generic fault", "Eth interface disabled",
		"Duplicate IP add", "configuration mismatch", "Eth link disconnected",
		"Obtaining IP add", "Self-test fault", "Application fault" };
	static final String[] TOTALS = { "Nb received Eth msg", "Nb filter Eth msg",
		"Nb dropped Eth msg" };
	static final String[] MAXIMA = { "Nb max received Eth msg", "Nb max filter Eth msg",
		"Nb max dropped Eth msg", "Nb max multicast msg", "Nb max broadcast msg" };

	short rack, module, channel;
	private int[] _iw, _mw;
	/** false once "Invalid" is fired, until a read succeeds */
	private boolean _valid = true;
	private volatile boolean _resetCounter = false;
	private int[] _base = new int[TOTALS.length];
	private int[] _max;
	private Hashtable _shown = new Hashtable();

	public MonitorEthMaster(PBFCommBean comm) {
		super(comm);
	}

	public void setAddress(int rack, int slot, int channel) {
		this.rack = (short) rack;
		this.module = (short) slot;
		this.channel = (short) channel;
		_shown.clear();
		_base = new int[TOTALS.length];
		_max = null;
		_valid = true;
	}

/**
* This method asks the monitor to restart its counters from the next read.
*/
	public void setResetCounter(boolean reset) {
		_resetCounter = reset;
	}

	public boolean action() {
		try {
			PremiumIOInterface pio = (PremiumIOInterface) server.getExtension(PremiumIOInterface.class);
			DataChannelImage image = pio.getChannelDataImage(rack, module, channel, TYPE_OF_DATA, false);
			_iw = image.getPercentIW();
			_mw = image.getPercentMWStatus();
			if (_iw.length < 10 || _mw.length < 18)
				throw new IllegalStateException("short image");
		} catch (Exception e) {
			if (_valid)
				stop();
			return false;
		}
		return true;
	}

	public boolean callback() {
		_valid = true;
		show("Param IP address", address(1, 4, "."));
		show("Param net mask", address(3, 4, "."));
		show("Param gateway", address(5, 4, "."));
		show("Mac address", address(7, 6, "-"));
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			int c = (_mw[10 + i / 2] >> (i % 2 == 0 ? 8 : 0)) & 0xFF;
			if (c == 0)
				break;
			name.append((char) c);
		}
		show("Device name", name.toString());
		for (int i = 0; i < SERVICES.length; i++)
			show(SERVICES[i], new Boolean(((_iw[0] >> i) & 1) == 1));
		for (int i = 0; i < FAULTS.length; i++)
			show(FAULTS[i], new Boolean(((_mw[0] >> i) & 1) == 1));
		show("Nb P502 connexion", new Integer(_iw[1]));
		if (_resetCounter) {
			for (int i = 0; i < TOTALS.length; i++)
				_base[i] = _iw[2 + i];
			_max = null;
			_resetCounter = false;
		}
		for (int i = 0; i < TOTALS.length; i++)
			show(TOTALS[i], new Integer((_iw[2 + i] - _base[i]) & 0xFFFF));
		if (_max == null)
			_max = new int[MAXIMA.length];
		for (int i = 0; i < MAXIMA.length; i++) {
			_max[i] = Math.max(_max[i], _iw[5 + i]);
			show(MAXIMA[i], new Integer(_max[i]));
		}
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

/**
* This method writes bytes taken from status words, high byte first, in decimal for an
* IP address (separator ".") or in hexadecimal otherwise.
*/
	private String address(int word, int bytes, String separator) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < bytes; i++) {
			int b = (_mw[word + i / 2] >> (i % 2 == 0 ? 8 : 0)) & 0xFF;
			if (i > 0)
				s.append(separator);
			if (separator.equals("."))
				s.append(b);
			else
				s.append(b < 16 ? "0" : "").append(Integer.toHexString(b).toUpperCase());
		}
		return s.toString();
	}

	private void show(String field, Object value) {
		if (!value.equals(_shown.get(field))) {
			_shown.put(field, value);
			firePropertyChange(field, null, value);
		}
	}
}
