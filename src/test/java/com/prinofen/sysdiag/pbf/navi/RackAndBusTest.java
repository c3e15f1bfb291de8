package com.prinofen.sysdiag.pbf.navi;

import static org.junit.Assert.*;

import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.MonitorCanBus;
import com.prinofen.sysdiag.pbf.zoom.PBFCommBean;
import com.prinofen.sysdiag.pbf.zoom.PlcStand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import thinlet.Thinlet;

public class RackAndBusTest {

	private PlcStand plc;
	private RackApplet rack;
	private BusApplet bus;
	private final Vector got = new Vector();
	private final PropertyChangeListener recorder = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			got.addElement(e.getPropertyName() + "=" + e.getNewValue());
		}
	};

	@Before
	public void serveTheSamplePlc() throws Exception {
		plc = new PlcStand();
		plc.comm.start();
	}

	@After
	public void close() throws Exception {
		if (rack != null) {
			rack.stop();
			rack.destroy();
		}
		if (bus != null)
			bus.stop();
		plc.close();
	}

	private CommApplet manager() {
		return new CommApplet() {
			public PBFCommBean getComm() {
				return plc.comm;
			}
		};
	}

	private void startRack() {
		rack = new RackApplet(true, manager());
		rack.init();
		rack.start();
		rack.addPropertyChangeListener(recorder);
	}

	private Component face(Thinlet t, String cell) {
		Container c = (Container)t.find(cell);
		return c.getComponentCount() == 0 ? null : c.getComponent(0);
	}

	private String name(int slot) {
		Component f = face(rack.r, "slot" + slot);
		return f == null ? null : rack.r.getString(rack.r.find(f, "0"), "text");
	}

	private String row(int i) {
		Component f = face(bus.busPanel, "device" + i);
		if (f == null)
			return null;
		Thinlet t = bus.busPanel;
		return t.getString(t.find(f, "node"), "text") + " " + t.getString(t.find(f, "state"), "text") + " " + t.getString(t.find(f, "name"), "text");
	}

	private void waitFor(String expected, int slot, int row) throws Exception {
		for (int i = 0; i < 100 && !String.valueOf(expected).equals(String.valueOf(slot > 0 ? name(slot) : row(row))); i++)
			Thread.sleep(50);
		assertEquals(expected, slot > 0 ? name(slot) : row(row));
	}

	private void click(Thinlet t, String button) {
		((JButton)t.find(button)).doClick();
	}

	private void press(Object c) {
		((Component)c).dispatchEvent(new MouseEvent((Component)c, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
	}

	private Color led(int slot, String led) {
		return ((Component)rack.r.find(face(rack.r, "slot" + slot), led)).getBackground();
	}

	@Test
	public void rackShowsTheModulesOfTheSamplePlc() throws Exception {
		startRack();
		waitFor("AIN 0400", 7, 0);
		String[] names = {"BMX P34", "DIG 1600", "ANA 0402", "ASI 0100", "ETH 0100", "DOT 1600", "AIN 0400"};
		for (int slot = 1; slot <= 12; slot++)
			assertEquals(slot <= 7 ? names[slot - 1] : null, name(slot));
		Color ok = face(rack.r, "slot1").getBackground();
		for (int slot = 2; slot <= 5; slot++)
			assertEquals(ok, face(rack.r, "slot" + slot).getBackground());
		// configured but absent, present but not configured: not OK
		assertNotEquals(ok, face(rack.r, "slot6").getBackground());
		assertEquals(face(rack.r, "slot6").getBackground(), face(rack.r, "slot7").getBackground());
	}

	@Test
	public void nextAndPreviousStayWithinThePlcRacksAndANewRackStartsEmpty() throws Exception {
		startRack();
		waitFor("BMX P34", 1, 0);
		assertFalse(((Component)rack.r.find("previous")).isEnabled());
		assertEquals(0, rack.r.previousRack());
		click(rack.r, "next");
		waitFor("REL 0800", 3, 0);
		assertEquals(null, name(1));
		click(rack.r, "next");
		assertEquals(2, rack.r.getRackNumber());
		assertNull(name(3));
		assertFalse(((Component)rack.r.find("next")).isEnabled());
		assertEquals(2, rack.r.nextRack());
		click(rack.r, "previous");
		assertEquals("1", rack.r.getString(rack.r.find("rackNumber"), "text"));
	}

	@Test
	public void zoomFiresTheKindOfEachModule() throws Exception {
		startRack();
		waitFor("ETH 0100", 5, 0);
		String[] clicks = {"1 0", "1 CANopen", "1 Ethernet", "2 0", "3 0", "4 0", "5 0"};
		for (int i = 0; i < clicks.length; i++) {
			String[] c = clicks[i].split(" ");
			press(rack.r.find(face(rack.r, "slot" + c[0]), c[1]));
			click(rack.r, "zoom");
		}
		press(rack.r.find("pcmcia"));
		click(rack.r, "pcmcia");
		click(rack.r, "ter");
		assertEquals("[Selected Module=0-0-CPU, Selected Module=0-0-CANopen, Selected Module=0-0-Ethernet, "
			+ "Selected Module=0-1-TOR, Selected Module=0-2-ANA, Selected Module=0-3-EIA, Selected Module=0-4-NOE, "
			+ "Selected Comm=0-0-1, Selected Comm=0-0-0-Ter-]", got.toString());
	}

	@Test
	public void moduleRemovedFromThePlcDisappears() throws Exception {
		startRack();
		waitFor("DIG 1600", 2, 0);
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
		assertEquals(3, new HashSet(Arrays.asList(new Color[] {green, off, red})).size());
		assertEquals(off, led(8, "io"));
		// 0x01 of the sample's slot 2: run on, though its other fields are leading zeros
		assertEquals(green, led(2, "run"));
		HashSet run = new HashSet(), io = new HashSet();
		for (int i = 0; i < 30; i++, Thread.sleep(50)) {
			run.add(led(9, "run"));
			io.add(led(9, "io"));
		}
		assertEquals(new HashSet(Arrays.asList(new Color[] {green, off})), run);
		assertEquals(new HashSet(Arrays.asList(new Color[] {red, off})), io);
		// no dig1600.xml: the generic face, without the processor's parts
		assertNull(rack.r.find(face(rack.r, "slot2"), "CANopen"));
		assertNotNull(rack.r.find(face(rack.r, "slot1"), "CANopen"));
	}

	private void startBus() {
		bus = new BusApplet(true, manager(), MonitorCanBus.MAX_CANOPEN_SLAVES_NUMBER);
		bus.init();
		bus.start();
		bus.addPropertyChangeListener(recorder);
	}

	@Test
	public void busPageListsThePresentSlavesAndReturnsToTheModule() throws Exception {
		startBus();
		waitFor("Node 1 OK Drive 1", 0, 1);
		waitFor("Node 5 OK Drive 2", 0, 4);
		assertEquals("Node 2 OK IO block", row(2));
		assertEquals("Node 3 Fault ", row(3));
		assertNull(row(5));
		assertEquals("[1, 2, 3, 5]", Arrays.toString(bus.monitorBus.getSlavesToIdentify()));
		click(bus.busPanel, "returnToMaster");
		assertEquals("[Back to module=null]", got.toString());
	}

	@Test
	public void busPagesSixteenSlavesAPage() throws Exception {
		String iw = "0,0,0,0xFFFF,0x000F";
		for (int i = 5; i < 39; i++)
			iw += ",0";
		plc.set("channel.0.0.2.72.IW", iw);
		startBus();
		waitFor("Node 16 OK ", 0, 16);
		click(bus.busPanel, "nextPage");
		assertEquals("Node 17 OK ", row(1));
		assertNull(row(5));
		assertEquals("2 / 2", bus.busPanel.getString(bus.busPanel.find("page"), "text"));
		assertEquals("[17, 18, 19, 20]", Arrays.toString(bus.monitorBus.getSlavesToIdentify()));
	}
}
