/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

import java.util.StringTokenizer;

/**
 * state of a module: present and configured identifications, status, version, LEDs.
 */
public class StatusModule {

	private boolean valid = false;
	private int slot;
	private ModuleKey present, configured;
	private short status, leds;
	private String version = "";

	/**
	 * holds no valid data.
	 */
	public StatusModule() {
	}

	/**
	 * @param text "present configured status leds version": the two identifications as
	 *          ModuleKey texts or "-" (not present / not configured), status and LEDs as numbers
	 *          (0x for hex), version or "-"
	 */
	public StatusModule(String text) {
		StringTokenizer st = new StringTokenizer(text);
		String p = st.nextToken(), c = st.nextToken();
		present = p.equals("-") ? null : new ModuleKey(p);
		configured = c.equals("-") ? null : new ModuleKey(c);
		status = Integer.decode(st.nextToken()).shortValue();
		leds = Integer.decode(st.nextToken()).shortValue();
		version = st.hasMoreTokens() ? st.nextToken() : "-";
		if (version.equals("-"))
			version = "";
		valid = true;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public int getSlot() {
		return slot;
	}

	public boolean containsValidData() {
		return valid;
	}

	public boolean isPresent() {
		return present != null;
	}

	public boolean isConfigured() {
		return configured != null;
	}

	public ModuleKey getPresentModuleIdent() {
		return present;
	}

	public ModuleKey getConfiguredModuleIdent() {
		return configured;
	}

	public short getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * @return two bits a LED: run 0-1, err 2-3, io 4-5, other 6-7 (0 off, 1 on, 2 blinking)
	 */
	public short getLedsStates() {
		return leds;
	}

	/**
	 * equal when the data are (the slot isn't compared).
	 */
	public boolean equals(Object o) {
		if (!(o instanceof StatusModule))
			return false;
		StatusModule s = (StatusModule) o;
		return valid == s.valid && same(present, s.present) && same(configured, s.configured)
			&& status == s.status && leds == s.leds && version.equals(s.version);
	}

	public int hashCode() {
		return status + 31 * leds;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
