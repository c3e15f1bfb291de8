/*
 * Runs the applet against a sample PLC from PlcStand: for each part of the rack it presses a
 * button, checks which zoom applet opens and what one field shows, and goes back. The PLC and
 * applet are opened once for the class and shared, so each test ends with the rack shown again.
 */
package com.prinofen.sysdiag.pbf.navi;

import static com.prinofen.sysdiag.pbf.zoom.PlcStand.shows;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.click;
import static com.prinofen.sysdiag.pbf.zoom.PlcStand.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.PlcStand;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PBFAppletTest {

	private static PlcStand plc;
	private static PBFApplet pbf;

	@BeforeClass
	public static void startOnTheSamplePlc() throws Exception {
		plc = new PlcStand();
		// slot 7: a module of a kind that has no zoom of its own (business type 0x20)
		plc.set("module.0.7", "05:20:01:01 05:20:01:01 0 0x01 1.00");
		pbf = plc.open();
	}

	@AfterClass
	public static void close() throws Exception {
		plc.close();
	}

	@Test
	public void eachPartOpensTheZoomOfItsModuleAndComesBackToTheRack() throws Exception {
		// on the rack: slot, part of its face, button; the zoom opened, a field and what it shows there
		String[][] parts = {
			{ "1 0 zoom", "CPUApplet", "App Name", "PLANT_LINE_1" },
			{ "1 CANopen zoom", "CANApplet", "Max cycle", "12" },
			{ "1 Ethernet zoom", "NOEApplet", "Param IP address", "192.168.1.10" },
			{ "1 0 pcmcia", "STDApplet", "Present Ref", "BMX P34 2020" },
			{ "1 0 ter", "STDApplet", "Present Ref", "BMX P34 2020" },
			{ "2 0 zoom", "STDApplet", "Present Ref", "BMX DIG 1600" },
			{ "3 0 zoom", "ANAApplet", "anaPanel.iVals.0", "1234" },
			{ "4 0 zoom", "EIAApplet", "_asiPanel._isAddressAuto", "Yes" },
			{ "5 0 zoom", "NOEApplet", "Param IP address", "192.168.1.20" },
			{ "8 0 zoom", "STDApplet", "Slot", "7" } };
		assertSame(pbf.rackApplet, plc.shown());
		for (int i = 0; i < parts.length; i++) {
			// c[0] is the 1-based slot, c[1] the part of its face and c[2] the button pressed.
			String[] c = parts[i][0].split(" ");
			CommApplet zoom = plc.press(Integer.parseInt(c[0]), c[1], c[2]);
			// The row string is the assertion message, so a failure names the part that opened the
			// wrong zoom.
			assertEquals(parts[i][0], parts[i][1], zoom.getClass().getSimpleName());
			shows(field(zoom, parts[i][2]), parts[i][3]);
			plc.back(zoom);
			assertSame(pbf.rackApplet, plc.shown());
		}
	}

	@Test
	public void theBusExplorerReturnsToTheCANopenZoomRunningAgain() throws Exception {
		CommApplet can = plc.press(1, "CANopen", "zoom");
		shows(field(can, "Max cycle"), "12");
		click(field(can, "busButton"));
		CommApplet bus = plc.shown();
		assertEquals("BusApplet", bus.getClass().getSimpleName());
		plc.back(bus);
		// Going back from the bus explorer returns to the same CANopen zoom instance, not to the
		// rack.
		assertSame(can, plc.shown());
		// Changing the PLC value after the return makes Max cycle go from 12 to 20, showing that
		// the zoom reads the PLC again.
		plc.set("channel.0.0.2.72.MW", "0,20,0,0");
		shows(field(can, "Max cycle"), "20");
		plc.back(can);
		assertSame(pbf.rackApplet, plc.shown());
	}
}
