/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

import com.prinofen.factorycast.comm.umas.ClientHandler;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * the state of a PLC: running state, processor faults, memory card, forcing, signatures;
 * read from the image keys status.*.
 */
public class UmasPLCStatus {

	private static final String[] FLAGS = {"cardDisabled", "appDiffCard", "cardBackup",
		"eventsDisabled", "anaForced"};

	/** state, processor status, forced bits, then the signatures CID MID AID LID DID */
	private int[] numbers = new int[8];
	private boolean[] flags = new boolean[FLAGS.length];

	/**
	 * holds no data.
	 */
	public UmasPLCStatus() {
	}

	/**
	 * @param image the PLC's image (flags as a list of words, signatures as 5 numbers)
	 */
	public UmasPLCStatus(Hashtable image) {
		numbers[0] = (int) ClientHandler.number(image, "status.state", 0);
		numbers[1] = (int) ClientHandler.number(image, "status.ucStatus", 0);
		numbers[2] = (int) ClientHandler.number(image, "status.forcedBits", 0);
		StringTokenizer st = new StringTokenizer((String) image.get("status.signatures"));
		for (int i = 3; i < numbers.length; i++)
			numbers[i] = Long.decode(st.nextToken()).intValue();
		String words = " " + image.get("status.flags") + " ";
		for (int i = 0; i < FLAGS.length; i++)
			flags[i] = words.indexOf(" " + FLAGS[i] + " ") >= 0;
	}

	/**
	 * @return 0 no conf, 1 idle, 2 stop, 3 run, 4 halt, 5 init, 6 error, 7 loader
	 */
	public int getPlcState() {
		return numbers[0];
	}

	public int getUcStatus() {
		return numbers[1];
	}

	public boolean isSdCardDisaled() {
		return flags[0];
	}

	public boolean isAppDiffRobSDCard() {
		return flags[1];
	}

	public boolean isSdCardAcceptsBackup() {
		return flags[2];
	}

	public boolean isEventsDisabled() {
		return flags[3];
	}

	public int getNbForcedBits() {
		return numbers[2];
	}

	public boolean isAnaChForced() {
		return flags[4];
	}

	public int getCid() {
		return numbers[3];
	}

	public int getMid() {
		return numbers[4];
	}

	public int getAid() {
		return numbers[5];
	}

	public int getLid() {
		return numbers[6];
	}

	public int getDid() {
		return numbers[7];
	}

	public boolean equals(Object o) {
		return (o instanceof UmasPLCStatus)
			&& java.util.Arrays.equals(numbers, ((UmasPLCStatus) o).numbers)
			&& java.util.Arrays.equals(flags, ((UmasPLCStatus) o).flags);
	}

	public int hashCode() {
		return numbers[0];
	}
}
