/*
 * Drives the program's rack view and bus explorer through a PlcStand, which serves a temp copy of
 * the sample PLC; each test gets a fresh stand, closed after it. The helpers read a slot's face or
 * a bus row as text by taking the first child of the named cell. The views fill in asynchronously
 * from the PLC's replies, so waitFor polls every 50 ms, up to 100 times. Tests change the served
 * PLC with plc.set and then wait for the view to follow.
 */
package com.prinofen.sysdiag.pbf.navi;

import static com.prinofen.sysdiag.pbf.zoom.PlcStand.click;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.field;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.text;
import static org.junit.Assert.*;

import com.prinofen.sysdiag.pbf.zoom.PlcStand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import thinlet.Thinlet;

public class RackAndBusTest {

	private PlcStand plc;
	/**
	 * Only one of rack and bus is set in a test, by startRack or startBus.
	 */
	private RackPanel rack;
	private BusApplet bus;

	@Before
	public void serveTheSamplePlc() throws Exception {
		plc = new PlcStand();
	}

	@After
	public void close() throws Exception {
		// Closes the browser, the connection and the server and deletes the temp folder, so a
		// failing test leaves neither the port nor the files behind.
		plc.close();
	}

	private void startRack() throws Exception {
		rack = plc.open().rackApplet.r;
	}

	/** the bus explorer, as the user opens it: the processor's CANopen part, Zoom, Bus explorer */
	private void startBus() throws Exception {
		plc.open();
		// Slot 1 holds the processor: selecting its CANopen part and pressing zoom shows the CAN
		// zoom, whose busButton leads to the explorer.
		click(field(plc.press(1, "CANopen", "zoom"), "busButton"));
		// The applet visible after the click; the cast fails if any other applet is shown.
		bus = (BusApplet)plc.shown();
	}

	private Component face(Thinlet t, String cell) {
		Container c = (Container)t.find(cell);
		// An empty cell means no face in that place, and it is reported as null rather than an
		// exception.
		return c.getComponentCount() == 0 ? null : c.getComponent(0);
	}

	private String name(int slot) {
		Component f = face(rack, "slot" + slot);
		// The face's component named "0" carries the module name, e.g. "BMX P34" for slot 1.
		return f == null ? null : text(rack.find(f, "0"));
	}

	private String row(int i) {
		Component f = face(bus.busPanel, "device" + i);
		if (f == null)
			return null;
		Thinlet t = bus.busPanel;
		// The three texts are joined with spaces, so a slave without a name gives a row ending in
		// a space, as in "Node 3 Fault ".
		return text(t.find(f, "node")) + " " + text(t.find(f, "state")) + " " + text(t.find(f, "name"));
	}

	private void waitFor(String expected, int slot, int row) throws Exception {
		// String.valueOf turns a null expected value and a missing face both into "null", so they
		// compare equal. A slot above 0 selects the rack; otherwise the bus row is read. The wait
		// lasts at most 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && !String.valueOf(expected).equals(String.valueOf(slot > 0 ? name(slot) : row(row))); i++)
			Thread.sleep(50);
		// The value is checked again after the wait, so a timeout fails showing the actual text.
		assertEquals(expected, slot > 0 ? name(slot) : row(row));
	}

	private Color led(int slot, String led) {
		// A LED's state is read as its component background, which needs the slot's face to exist.
		return ((Component)rack.find(face(rack, "slot" + slot), led)).getBackground();
	}

	@Test
	public void rackShowsTheModulesOfTheSamplePlc() throws Exception {
		startRack();
		// Slot 7 holds the sample's last module, so waiting for it means all faces are built.
		waitFor("AIN 0400", 7, 0);
		String[] names = {"BMX P34", "DIG 1600", "ANA 0402", "ASI 0100", "ETH 0100", "DOT 1600", "AIN 0400"};
		// Slots 8 to 12 must stay empty.
		for (int slot = 1; slot <= 12; slot++)
			assertEquals(slot <= 7 ? names[slot - 1] : null, name(slot));
		// the faces keep their view's colour but those of the modules that are not OK: configured
		// but absent, present but not configured
		Color view = Color.decode("#e0e0e0");
		// Slot 7's face is drawn in the view colour until its status arrives, so this waits for
		// that colour to change.
		for (int t = 0; t < 100 && view.equals(face(rack, "slot7").getBackground()); t++)
			Thread.sleep(50);
		for (int slot = 1; slot <= 7; slot++)
			assertEquals("slot " + slot, slot < 6, view.equals(face(rack, "slot" + slot).getBackground()));
	}

	@Test
	public void nextAndPreviousStayWithinThePlcRacksAndANewRackStartsEmpty() throws Exception {
		startRack();
		waitFor("BMX P34", 1, 0);
		// On rack 0, previous is disabled and previousRack() stays at 0.
		assertFalse(((Component)rack.find("previous")).isEnabled());
		assertEquals(0, rack.previousRack());
		click(rack.find("next"));
		// Rack 1 of the sample has a module in slot 3 and none in slot 1.
		waitFor("REL 0800", 3, 0);
		assertEquals(null, name(1));
		click(rack.find("next"));
		// Rack 2 is the last one: next is disabled and nextRack() returns 2 instead of moving on.
		assertEquals(2, rack.getRackNumber());
		assertNull(name(3));
		assertFalse(((Component)rack.find("next")).isEnabled());
		assertEquals(2, rack.nextRack());
		click(rack.find("previous"));
		assertEquals("1", text(rack.find("rackNumber")));
	}

	@Test
	public void moduleRemovedFromThePlcDisappears() throws Exception {
		startRack();
		waitFor("DIG 1600", 2, 0);
		// A null value removes the line from plc.txt, which takes the module out of the served
		// PLC.
		plc.set("module.0.1", null);
		waitFor(null, 2, 0);
	}

	@Test
	public void facesShowTheLedStatesAndFallBackToTheGenericView() throws Exception {
		// 0x31: run on, err off, io "11" (nothing); 0x26: run blinking, err on, io blinking
		plc.set("module.0.7", "05:00:01:03 05:00:01:03 0 0x31 1.00");
		plc.set("module.0.8", "05:00:01:03 05:00:01:03 0 0x26 1.00");
		startRack();
		waitFor("DIG 1600", 9, 0);
		Color green = led(8, "run"), off = led(8, "err"), red = led(9, "err");
		// Lit, unlit and error must be three distinct colours.
		assertEquals(3, new HashSet(Arrays.asList(new Color[] {green, off, red})).size());
		assertEquals(off, led(8, "io"));
		// 0x01 of the sample's slot 2: run on, though its other fields are leading zeros
		assertEquals(green, led(2, "run"));
		HashSet run = new HashSet(), io = new HashSet();
		// Samples 30 times over about 1.5 s to catch both phases of slot 9's blinking LEDs.
		for (int i = 0; i < 30; i++, Thread.sleep(50)) {
			run.add(led(9, "run"));
			io.add(led(9, "io"));
		}
		assertEquals(new HashSet(Arrays.asList(new Color[] {green, off})), run);
		assertEquals(new HashSet(Arrays.asList(new Color[] {red, off})), io);
		// no dig1600.xml: the generic face, without the processor's parts
		assertNull(rack.find(face(rack, "slot2"), "CANopen"));
		assertNotNull(rack.find(face(rack, "slot1"), "CANopen"));
	}

	@Test
	public void busPageListsThePresentSlavesWithTheirStateAndName() throws Exception {
		startBus();
		// Rows are numbered from 1 on the page. Row 4 shows node 5, so node 4 has no row.
		waitFor("Node 1 OK Drive 1", 0, 1);
		waitFor("Node 5 OK Drive 2", 0, 4);
		assertEquals("Node 2 OK IO block", row(2));
		// A faulty slave has no name, so its row ends in the joining space.
		assertEquals("Node 3 Fault ", row(3));
		assertNull(row(5));
		// Only the present slaves of the shown page are asked for their identity.
		assertEquals("[1, 2, 3, 5]", Arrays.toString(bus.monitorBus.getSlavesToIdentify()));
	}

	@Test
	public void busPagesSixteenSlavesAPageAndNamesTheSlavesOfTheNextPage() throws Exception {
		// 5 words plus 34 zeros added by the loop make 39 comma-separated words for the master's
		// input image; the test expects these, together with two more canslave entries, to fill a
		// second page.
		String iw = "0,0,0,0xFFFF,0x0003";
		for (int i = 5; i < 39; i++)
			iw += ",0";
		plc.set("channel.0.0.2.72.IW", iw);
		plc.set("canslave.17", "00000007 00000033 00010000");
		plc.set("canslave.18", "0000005A 00000202 00030000");
		startBus();
		waitFor("Node 5 OK Drive 2", 0, 5);
		assertEquals("Node 16 OK ", row(16));
		click(bus.busPanel.find("nextPage"));
		// Page 2 holds only two rows.
		assertNull(row(3));
		assertEquals("2 / 2", text(bus.busPanel.find("page")));
		// After the page change, only the two slaves of page 2 are to be identified.
		assertEquals("[17, 18]", Arrays.toString(bus.monitorBus.getSlavesToIdentify()));
		waitFor("Node 17 OK IO block", 0, 1);
		waitFor("Node 18 OK Drive 2", 0, 2);
	}
}
