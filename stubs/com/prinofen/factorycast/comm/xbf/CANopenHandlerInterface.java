/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * extension reading the identification of CANopen slaves.
 */
public interface CANopenHandlerInterface {

	/**
	 * @return vendor id, product code and revision, 8 hex digits each; null if the node
	 *         doesn't answer
	 */
	public String[] readCanSlaveIdentification(int node) throws Exception;
}
