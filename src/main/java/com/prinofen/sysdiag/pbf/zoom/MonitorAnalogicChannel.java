package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;

/**
 * monitors the words of one channel of an analog module: %IW (input) or %QW (output)
 * rack.slot.channel.0 and the words after it.
 */
@SuppressWarnings("serial")
public class MonitorAnalogicChannel extends MonitorNumber {

	/**
	 * the channel number, set by setBaseIndex
	 */
	private int index;

	/**
	 * @param comm to take the adaptor from
	 */
	public MonitorAnalogicChannel(PBFCommBean comm) {
		super(comm.getAdaptor());
	}

	/**
	 * @param input true for %IW, false for %QW
	 * @param rack integer rackId
	 * @param slot integer slotId
	 * @param channel channel number
	 */
	public void setBaseIndex(boolean input, int rack, int slot, String channel) {
		// Example: input, rack 0, slot 3, channel "2" gives "%IW0.3.2.0".
		index = Integer.parseInt(channel);
		setAddress((input ? "%IW" : "%QW") + rack + "." + slot + "." + channel + ".0");
	}

	/**
	 * @return the channel number
	 */
	public int getIndex() {
		return index;
	}
}
