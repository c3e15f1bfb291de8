/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

/**
 * extension giving the application and the state of a PLC.
 */
public interface UmasPLCInterface {
	public UmasAppInfoAndFlags getAppInfoAndFlags() throws Exception;

	public UmasPLCStatus getPLCStatus() throws Exception;
}
