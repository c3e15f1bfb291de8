/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * extension giving the state of the modules and the data images of their channels.
 */
public interface PremiumIOInterface {

	/**
	 * @return the state of the module on the rack and slot, null if the slot is empty
	 */
	public StatusModule getStatusModule(short rack, short slot) throws Exception;

	/**
	 * @return the state of a module on a bus (channel, device, module in the device), null if none
	 */
	public StatusModule getStatusModule(short rack, short slot, short channel, short device,
		short moduleInDevice) throws Exception;

	/**
	 * @param refresh unused: the image is always the current one
	 * @throws Exception if the PLC has no such channel image
	 */
	public DataChannelImage getChannelDataImage(short rack, short module, short channel,
		short typeOfData, boolean refresh) throws Exception;
}
