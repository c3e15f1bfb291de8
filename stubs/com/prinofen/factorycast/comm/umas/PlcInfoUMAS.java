/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.umas;

import java.util.Hashtable;

/**
 * identification and memory of a PLC, read from the image keys plc.*.
 */
public class PlcInfoUMAS {

	private String reference = "";
	private long ramSize = -1, cardSize = -1, fwVer;
	private int cardStatus;
	private byte[] hwID = new byte[4];

	/**
	 * holds no data.
	 */
	public PlcInfoUMAS() {
	}

	PlcInfoUMAS(Hashtable image) {
		reference = (String) image.get("plc.reference");
		ramSize = ClientHandler.number(image, "plc.ramSize", -1);
		fwVer = ClientHandler.number(image, "plc.fwVersion", 0);
		long id = ClientHandler.number(image, "plc.hwId", 0);
		for (int i = 0; i < 4; i++)
			hwID[i] = (byte) (id >> (24 - 8 * i));
		cardSize = ClientHandler.number(image, "plc.cardSize", -1);
		cardStatus = (int) ClientHandler.number(image, "plc.cardStatus", 0);
	}

	public String getReference() {
		return reference;
	}

	/**
	 * @param size size[0] receives the RAM size in bytes
	 * @param status status[0] receives 0
	 * @return true if the size is known
	 */
	public boolean getRAMMemoryInfo(long[] size, int[] status) {
		size[0] = ramSize;
		status[0] = 0;
		return ramSize >= 0;
	}

	public long getFwVer() {
		return fwVer;
	}

	/**
	 * @return the hardware id, 4 bytes
	 */
	public byte[] getHwID() {
		return hwID;
	}

	/**
	 * @param size size[0] receives the memory card size in bytes
	 * @param status status[0] receives the card status (bit 0: write protected)
	 * @return true if a card is there
	 */
	public boolean getSDCardMemoryInfo(long[] size, int[] status) {
		size[0] = cardSize;
		status[0] = cardStatus;
		return cardSize >= 0;
	}

	public boolean equals(Object o) {
		if (!(o instanceof PlcInfoUMAS))
			return false;
		PlcInfoUMAS p = (PlcInfoUMAS) o;
		return String.valueOf(reference).equals(String.valueOf(p.reference)) && ramSize == p.ramSize
			&& fwVer == p.fwVer && java.util.Arrays.equals(hwID, p.hwID) && cardSize == p.cardSize
			&& cardStatus == p.cardStatus;
	}

	public int hashCode() {
		return (int) (ramSize + fwVer);
	}
}
