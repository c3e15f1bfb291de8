/*
 * Tests of the zoom applets against a PlcStand host: each test sets keys of the PLC image with
 * host.set, opens the host, presses a zoom button and checks the labels and LEDs the applet shows,
 * or it builds monitors and awaits the properties they fire. A new PlcStand is made before each
 * test and closed after it, so the image never carries over between tests. Several checks sleep
 * for fixed times so that the next periodic read has happened.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static com.prinofen.sysdiag.pbf.zoom.PlcStand.click;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.member;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.shows;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.text;
import static com.prinofen.sysdiag.pbf.zoom.ZoomAppletsTest.leds;
import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZoomRulesTest {

	private PlcStand host;

	@Before
	public void serve() throws Exception {
		host = new PlcStand();
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * Builds one token per StandardPanel.FAULTS entry, the LED's text if it is visible or "-" if
	 * not; four visible LEDs on and two off give "on on on on off off".
	 */
	private static String faults(StandardPanel p) {
		String s = "";
		for (int i = 0; i < StandardPanel.FAULTS.length; i++) {
			LedBean led = (LedBean) p.leds.get(StandardPanel.FAULTS[i][0]);
			s += led.isVisible() ? text(led) + " " : "- ";
		}
		return s.trim();
	}

	@Test
	public void ledStatesAndFaultBitsAreDecoded() throws Exception {
		host.open();
		STDApplet a = (STDApplet) host.press(2, "0", "zoom");
		shows(a.commonPanel.values.get("Module Status"), "OK");
		host.set("module.0.1", "05:00:01:03 05:00:01:03 0x0F 0x0E 1.03");
		shows(a.commonPanel.values.get("Version"), "1.03");
		assertEquals("on on on on off off", faults(a.standardPanel));
		String seen = "";
		// Samples the first LED fourteen times, 100 ms apart, so a blinking LED shows both "on"
		// and "off" within the 1.4 s.
		for (int t = 0; t < 14; t++, Thread.sleep(100))
			seen += text(a.ledPanel.leds[0]);
		// The substring drops the first LED's part, so the remaining LEDs must all be off.
		assertEquals("true off off off", (seen.contains("on") && seen.contains("off")) + " " + leds(a.ledPanel).substring(3));
		host.set("module.0.1", "- 05:00:01:03 0 0 -");
		shows(a.commonPanel.values.get("Version"), "");
		Thread.sleep(600);
		assertEquals("Module absent - - - - - - off off off off", text(a.commonPanel.values.get("Module Status"))
			+ " " + faults(a.standardPanel) + " " + leds(a.ledPanel));
		// With the module entry removed the version label shows "*****", while the slot label
		// keeps "1".
		host.set("module.0.1", null);
		shows(a.commonPanel.values.get("Version"), "*****");
		assertEquals("1", text(a.commonPanel.values.get("Slot")));
	}

	@Test
	public void theConfigurationWordPicksTorOrAnaAndTheRegisterCount() throws Exception {
		host.set("%KW0.3.0.8", "0xA237");
		host.set("%IW0.3.3.2", "0");
		host.set("%IW0.3.3.3", "5");
		host.set("%QW0.3.3.2", "0");
		host.set("%QW0.3.3.3", "0");
		host.set("%KW0.3.0.7", "0x2006");
		host.set("%IW0.3.2.0", "-5");
		host.set("%QW0.3.2.0", "7");
		host.open();
		EIAApplet a = (EIAApplet) host.press(4, "0", "zoom");
		ASIPanel p = a._asiPanel;
		ValueBean[] in = (ValueBean[]) member(p, "_labelInputTab");
		ValueBean[] out = (ValueBean[]) member(p, "_labelOutputTab");
		shows(p._inputLeds.elementAt(3), Color.green.toString());
		// Three entries per slave, in the order of slaves: input value, output value and the count
		// of rows whose input and output labels are both visible. Slave 3 expects 0000000000000101
		// in row 3, zeros in its output row and 4 rows.
		String[] expected = { "0000000000000101", "0000000000000000", "4", "-5", "7", "1", "1010", "0100", "1" };
		int[] slaves = { 3, 2, 1 };
		for (int i = 0; i < slaves.length; i++) {
			click(p._slaveNumbers.elementAt(slaves[i]));
			// Slave 3 is read in row 3 of the tables, while slaves 2 and 1 are read in row 0.
			shows(new Object[] { in[i == 0 ? 3 : 0], expected[3 * i], out[i == 0 ? 3 : 0], expected[3 * i + 1] });
			int rows = 0;
			for (int r = 0; r < 4; r++)
				rows += in[r].isVisible() && out[r].isVisible() ? 1 : 0;
			assertEquals(expected[3 * i + 2], "" + rows);
		}
	}

	@Test
	public void aFaultyStateMakesTheBusInvalid() throws Exception {
		host.open();
		EIAApplet a = (EIAApplet) host.press(4, "0", "zoom");
		Object led = a._asiPanel._inputLeds.elementAt(1);
		shows(led, Color.green.toString());
		// Each row holds an image key, a value that must make the LED invalid and a value that
		// turns it green again.
		String[][] faults = { { "%MW0.3.0.2", "0x10", "0" },
			{ "%MW0.3.0.3", "0x40", "0" },
			{ "module.0.3", "05:21:61:01 05:21:61:01 0 0x05 1.00", "05:21:61:01 05:21:61:01 0 0x01 1.00" },
			{ "module.0.3", "- 05:21:61:01 0 0 -", "05:21:61:01 05:21:61:01 0 0x01 1.00" } };
		for (int i = 0; i < faults.length; i++) {
			host.set(faults[i][0], faults[i][1]);
			shows(led, "invalid");
			// Only the second fault must also light the power fail LED.
			if (i == 1)
				assertEquals("on", text(a._asiPanel._powerFail));
			host.set(faults[i][0], faults[i][2]);
			shows(led, Color.green.toString());
		}
	}

	@Test
	public void countersRestartOnResetAndAFailedReadFiresInvalidOnce() throws Exception {
		// These keys follow ClientHandler's channel key, rack, module, channel and data type,
		// ending in MW for the status words or IW for the input words.
		String can = "channel.0.0.2.72.MW", eth = "channel.0.4.0.72.IW";
		MonitorCanMaster c = new MonitorCanMaster(host.comm);
		c.setAddress(0, 0, 2);
		MonitorEthMaster e = new MonitorEthMaster(host.comm);
		e.setAddress(0, 4, 0);
		c.addPropertyChangeListener(host);
		e.addPropertyChangeListener(host);
		c.register();
		e.register();
		host.comm.start();
		host.await("Nb max received Eth msg", new Integer(9));
		host.set(can, "0,20,0,0");
		host.set(eth, "0x0003,1,840,0,1,20,0,0,2,3");
		host.await("Max cycle", new Integer(20));
		host.await("Nb max received Eth msg", new Integer(20));
		host.set(can, "0,16,0,0");
		host.set(eth, "0x0003,1,845,0,1,5,0,0,2,3");
		host.await("Current cycle", new Integer(16));
		host.await("Nb received Eth msg", new Integer(845));
		assertEquals("12 20 20", host.await("Min cycle") + " " + host.await("Max cycle") + " " + host.await("Nb max received Eth msg"));
		host.clear();
		// After the reset, the maxima restart from the current values, 16 cycles and 5 Eth
		// messages.
		c.setResetCounter(true);
		e.setResetCounter(true);
		host.await("Max cycle", new Integer(16));
		host.await("Nb received Eth msg", new Integer(0));
		assertEquals("16 5", host.await("Min cycle") + " " + host.await("Nb max received Eth msg"));
		// Removing both channel keys makes every read fail. 1600 ms covers several 500 ms polling
		// periods, yet "Invalid" must be counted only twice, once per monitor.
		host.set(can, null);
		host.set(eth, null);
		Thread.sleep(1600);
		assertEquals(2, host.count("Invalid"));
	}
}
