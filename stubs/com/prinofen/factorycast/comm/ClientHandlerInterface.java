/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm;

/**
 * client side of a PLC connection.
 */
public interface ClientHandlerInterface {

	/**
	 * @param extension an interface of the library (PremiumIOInterface, UmasPLCInterface,
	 *          PlcInfoInterface, CANopenHandlerInterface)
	 * @return the object serving it, null if this PLC doesn't
	 */
	public Object getExtension(Class extension);

	public boolean isUMASSupported();
}
