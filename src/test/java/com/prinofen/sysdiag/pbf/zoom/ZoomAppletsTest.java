/*
 * Opens each zoom of the program from the rack as a user does, with PlcStand.press on a slot face
 * and its zoom button. It then compares what the zoom's panels show with the served sample PLC,
 * often after rewriting a line of plc.txt. Values arrive asynchronously, so the checks go through
 * shows, which polls for up to 5 s. Some tests reach private members through member and check that
 * stopping an applet leaves its monitors deregistered.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static com.prinofen.sysdiag.pbf.zoom.PlcStand.click;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.field;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.member;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.shows;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.text;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinofen.factorycast.MonitorRef;
import com.prinofen.sysdiag.pbf.navi.BusApplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZoomAppletsTest {

	private PlcStand plc;

	@Before
	public void serve() throws Exception {
		plc = new PlcStand();
	}

	@After
	public void close() throws Exception {
		plc.close();
	}

	static String leds(LedPanel p) {
		// Each LED gives one word, "on" or "off", and the words are joined by single spaces.
		String s = "";
		for (int i = 0; i < p.leds.length; i++)
			s += text(p.leds[i]) + " ";
		return s.trim();
	}

	@Test
	public void stdShowsTheModuleItsLedsAndFaultsAndADisabledBackLinkStays() throws Exception {
		// the digital module of slot 1 present but not configured
		plc.set("module.0.1", "05:00:01:03 - 0x20 0x05 1.02");
		plc.open();
		STDApplet a = (STDApplet) plc.press(2, "0", "zoom");
		shows(a.commonPanel.values.get("Module Status"), "Module not configured");
		// Waits for one LED before reading all four at once.
		shows(a.ledPanel.leds[1], "on");
		assertEquals("on on off off", leds(a.ledPanel));
		String[] f = { "Rack", "Slot", "Present Ref", "Configured Ref", "Version", "Conf Fault", "Internal Fault" };
		String s = "";
		for (int i = 0; i < f.length; i++)
			s += text(i < 5 ? a.commonPanel.values.get(f[i]) : a.standardPanel.leds.get(f[i])) + "|";
		assertEquals("0|1|BMX DIG 1600||1.02|on|off|", s);
		a.disableBackButton();
		// With the back link disabled, a click keeps the zoom shown.
		click(a.backLink);
		assertSame(a, plc.shown());
	}

	@Test
	public void cpuShowsTheProcessor() throws Exception {
		plc.open();
		CPUApplet a = (CPUApplet) plc.press(1, "0", "zoom");
		shows(a.cpuPanel.find("Proc State"), "Run");
		shows(a.ledPanel.leds[0], "on");
	}

	@Test
	public void canShowsTheMasterAndItsCountersRestartOnReset() throws Exception {
		plc.open();
		CANApplet a = (CANApplet) plc.press(1, "CANopen", "zoom");
		// Waits for one value before reading the others at once.
		shows(a.canPanel.find("Max cycle"), "12");
		assertEquals("0x0000 Yes No", text(a.canPanel.find("Master state")) + " "
			+ text(a.canPanel.find("Operational")) + " " + text(a.canPanel.find("Slave error")));
		assertTrue(((Component) a.canPanel.find("busButton")).isEnabled());
		// Rewriting the master's MW words raises the generic error and disables the bus button.
		// Max cycle keeps 12 until the reset, after which it shows the current cycle of 8.
		plc.set("channel.0.0.2.72.MW", "1,8,0,0");
		shows(new Object[] { a.canPanel.find("Generic error"), "Yes", a.canPanel.find("Current cycle"), "8",
			a.canPanel.find("Max cycle"), "12" });
		assertFalse(((Component) a.canPanel.find("busButton")).isEnabled());
		click(a.canPanel.find("resetCounterButton"));
		shows(a.canPanel.find("Max cycle"), "8");
	}

	@Test
	public void noeShowsTheChannelAndItsCountersRestartOnReset() throws Exception {
		plc.open();
		NOEApplet a = (NOEApplet) plc.press(5, "0", "zoom");
		// Waits for one value so the others are read after the first reply.
		shows(a.noePanel.find("Nb max broadcast msg"), "3");
		String[] f = { "Param IP address", "Mac address", "IO scanner status", "Email status", "Nb max broadcast msg", "Nb received Eth msg" };
		String s = "";
		for (int i = 0; i < f.length; i++)
			s += text(a.noePanel.find(f[i])) + " ";
		// Each field is followed by a space, including the last.
		assertEquals("192.168.1.20 00-80-F4-01-23-46 Yes No 3 830 ", s);
		click(a.noePanel.find("resetButton"));
		// The reset restarts the received-message count at 0.
		shows(a.noePanel.find("Nb received Eth msg"), "0");
	}

	@Test
	public void anaShowsChannelsTheirKindsValuesStatesAndTheNextPage() throws Exception {
		// Writes four words for channels 6 to 9 of rack 0, slot 2. The value word is 11 times the
		// channel number, e.g. 99 for channel 9, which is checked as iVals[9].
		for (int ch = 6; ch < 10; ch++) {
			plc.set("%MW0.2." + ch + ".2", "0");
			plc.set("%IW0.2." + ch + ".3", "0");
			plc.set("%IW0.2." + ch + ".0", "" + ch * 11);
			plc.set("%IW0.2." + ch + ".1", "0");
		}
		plc.open();
		ANAApplet a = (ANAApplet) plc.press(3, "0", "zoom");
		shows(a.anaPanel.title, "Analog channels");
		// Brackets and commas are stripped from the array text to compare the ten channel kinds as
		// one string.
		assertEquals("1 1 1 1 2 2 1 1 1 1", java.util.Arrays.toString(a.moduleType).replaceAll("[\\[\\],]", ""));
		ANAPanel p = a.anaPanel;
		shows(new Object[] { p.iVals[0], "1234", p.iVals[2], "5000", p.iVals[9], "99", p.oVals[4], "2500",
			p.oVals[5], "7500", p.states[1], "E", p.states[2], "F", p.states[0], "-" });
		// numbers is static, shared by the panels; only the first subpanel is visible until the
		// button is pressed.
		assertTrue(ANAPanel.numbers[9].isVisible() && !p.subpanels[1].isVisible());
		click(p.button);
		assertTrue(p.subpanels[1].isVisible());
	}

	@Test
	public void anaStoppedWhileSeekingItsChannelsLeavesNoMonitorRunning() throws Exception {
		plc.open();
		ANAApplet a = (ANAApplet) plc.press(3, "0", "zoom");
		// The applet is stopped right after opening, while it may still be looking up its
		// channels; after 1 s none of its monitors may be registered.
		a.stop();
		Thread.sleep(1000);
		for (int i = 0; i < a.states.length; i++)
			assertFalse(a.inputValues[i].isRegistered() || a.states[i].isRegistered());
		assertFalse(a.plcState.isRegistered());
	}

	@Test
	public void eiaSelectionOutlivesASlaveLeavingTheBusAndStopsWithTheApplet() throws Exception {
		plc.open();
		EIAApplet a = (EIAApplet) plc.press(4, "0", "zoom");
		ASIPanel p = a._asiPanel;
		// The list is indexed by slave address, so element 3 is slave 3.
		click(p._slaveNumbers.elementAt(3));
		// the selected slave 3 leaves the bus; a click on the LED of slave 1 selects that one
		plc.set("%IW0.3.0.8", "0x0006");
		// Waits until the selection has been cleared.
		for (int t = 0; t < 100 && p._selectedSlave != null; t++)
			Thread.sleep(50);
		click(p._inputLeds.elementAt(1));
		assertSame(p._slaveNumbers.elementAt(1), p._selectedSlave);
		shows(((ValueBean[]) member(p, "_labelInputTab"))[0], "1010");
		// a configuration read before the reader waits still wakes it
		((PropertyChangeListener) member(a._configIOReader, "_configListener"))
			.propertyChange(new PropertyChangeEvent(this, "value", null, new Short((short) 0x0F00)));
		Thread reader = new Thread(a._configIOReader);
		reader.start();
		reader.join(2000);
		assertFalse(reader.isAlive());
		a.stop();
		// After stop, the applet's private monitor must no longer be registered.
		assertFalse(((MonitorRef) member(a, "_lpfMonitor")).isRegistered());
	}

	@Test
	public void eiaShowsTheSlavesStatesAndASelectedSlaveWithItsOwnPeripheralFault() throws Exception {
		// Set before open, so the zoom's first read sees it.
		plc.set("%IW0.3.0.4", "0x0008");
		plc.open();
		EIAApplet a = (EIAApplet) plc.press(4, "0", "zoom");
		ASIPanel p = a._asiPanel;
		// A GraphicIOLed shows its colour's toString unless it is invalid, so colours are compared
		// as text.
		shows(new Object[] { p._inputLeds.elementAt(33), Color.green.toString(), p._inputLeds.elementAt(5),
			Color.red.toString(), p._inputLeds.elementAt(4), Color.black.toString(), p._defaultSAYValue, "OK",
			p._isAddressAuto, "Yes" });
		// peripheral faults: slave 3 on /A, slave 1 on /B
		plc.set("%IW0.3.0.6", "0x0002");
		// One fault LED serves whichever slave is selected, so a single reference covers both
		// checks.
		Object fault = member(p._slaveInfoPanel, "_periphericalFault");
		click(p._slaveNumbers.elementAt(33));
		shows(fault, "on");
		click(p._slaveNumbers.elementAt(3));
		ValueBean[] in = (ValueBean[]) member(p, "_labelInputTab");
		ValueBean[] out = (ValueBean[]) member(p, "_labelOutputTab");
		// The selected slave's input and output words are shown as 16 bits each.
		shows(new Object[] { in[0], "0000001100101100", in[1], "0000011001110010", out[0], "0000000110010000" });
		shows(fault, "on");
	}

	@Test
	public void aContainingPageSetsAStandardProfileReferenceAndTheBusReturnImage() throws Exception {
		plc.open();
		STDApplet std = (STDApplet) plc.press(2, "0", "zoom");
		Object present = field(std, "Present Ref");
		shows(present, "BMX DIG 1600");
		std.setFipioStdProfileReference("FIPIO STD");
		// The page's reference replaces the shown present reference at once, without a poll.
		assertEquals("FIPIO STD", text(present));
		// Goes back to the rack before the CAN zoom is opened from slot 1.
		plc.back(std);
		click(field(plc.press(1, "CANopen", "zoom"), "busButton"));
		BusApplet bus = (BusApplet) plc.shown();
		// An image set on the bus applet turns its return button into an icon with no text.
		bus.setImage(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB));
		AbstractButton back = (AbstractButton) view(bus).find("returnToMaster");
		assertNotNull(back.getIcon());
		assertEquals("", back.getText());
	}
}
