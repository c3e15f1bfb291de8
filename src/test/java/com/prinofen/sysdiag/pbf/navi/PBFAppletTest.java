package com.prinofen.sysdiag.pbf.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.prinofen.sysdiag.pbf.zoom.ANAApplet;
import com.prinofen.sysdiag.pbf.zoom.CommApplet;

import java.awt.Component;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stand.Browser;

public class PBFAppletTest {

	private static Browser browser;
	private static PBFApplet pbf;

	@BeforeClass
	public static void startOnTheSamplePlc() throws Exception {
		browser = new Browser(PBFApplet.class.getName(), "stubs/plc");
		pbf = (PBFApplet)browser.getApplet();
	}

	@AfterClass
	public static void close() {
		browser.close();
	}

	private static CommApplet shown() {
		Component[] applets = pbf.getComponents();
		for (int i = 0; i < applets.length; i++)
			if (applets[i].isVisible())
				return (CommApplet)applets[i];
		return null;
	}

	private static CommApplet select(String module) throws Exception {
		pbf.rackApplet.firePropertyChange("Selected Module", null, module);
		CommApplet zoom = shown();
		if (zoom instanceof ANAApplet) {
			// it looks for its channels in the background, with its back link disabled meanwhile
			Component backLink = zoom.getComponent(0);
			for (int t = 0; t < 40 && backLink.isEnabled(); t++)
				Thread.sleep(50);
			for (int t = 0; t < 100 && !backLink.isEnabled(); t++)
				Thread.sleep(50);
		}
		return zoom;
	}

	@Test
	public void eachKindOpensItsZoomAndComesBackToTheRack() throws Exception {
		String[] modules = { "0-0-CPU", "0-0-CANopen", "0-0-Ethernet", "0-0-ETH", "0-4-NOE", "0-4-NOC", "0-2-ANA", "0-3-EIA", "0-1-TOR", "0-5" };
		String[] applets = { "CPUApplet", "CANApplet", "NOEApplet", "NOEApplet", "NOEApplet", "NOEApplet", "ANAApplet", "EIAApplet", "STDApplet", "STDApplet" };
		assertSame(pbf.rackApplet, shown());
		for (int i = 0; i < modules.length; i++) {
			CommApplet zoom = select(modules[i]);
			assertEquals(modules[i], applets[i], zoom.getClass().getSimpleName());
			zoom.firePropertyChange("Back to rack", null, null);
			assertSame(pbf.rackApplet, shown());
		}
	}

	@Test
	public void theBusExplorerReturnsToTheCANopenZoom() throws Exception {
		CommApplet can = select("0-0-CANopen");
		can.firePropertyChange("Bus Explorer", null, null);
		assertEquals("BusApplet", shown().getClass().getSimpleName());
		shown().firePropertyChange("Back to module", null, null);
		assertSame(can, shown());
		can.firePropertyChange("Back to rack", null, null);
		assertSame(pbf.rackApplet, shown());
	}
}
