/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.umas;

/**
 * extension giving the PLC's identification and memory.
 */
public interface PlcInfoInterface {
	public PlcInfoUMAS getPlcInfo() throws Exception;
}
