package com.prinofen.sysdiag.pbf.zoom;

import static com.prinofen.sysdiag.pbf.zoom.AppletHost.await;
import static com.prinofen.sysdiag.pbf.zoom.AppletHost.click;
import static com.prinofen.sysdiag.pbf.zoom.AppletHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZoomAppletsTest {

	private AppletHost host;

	@Before
	public void serve() throws Exception {
		host = new AppletHost();
	}

	@After
	public void close() throws Exception {
		host.close();
	}

	static String leds(LedPanel p) {
		String s = "";
		for (int i = 0; i < p.leds.length; i++)
			s += text(p.leds[i]) + " ";
		return s.trim();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void stdShowsTheModuleItsLedsAndFaultsAndItsBackLinkFires() throws Exception {
		STDApplet a = new STDApplet();
		host.show(a);
		a.setModuleAddress(0, 6);
		a.start();
		await(a.commonPanel.values.get("Module Status"), "Module not configured");
		await(a.ledPanel.leds[1], "on");
		assertEquals("on on off off", leds(a.ledPanel));
		String[] f = { "Rack", "Slot", "Present Ref", "Configured Ref", "Version", "Conf Fault", "Internal Fault" };
		String s = "";
		for (int i = 0; i < f.length; i++)
			s += text(i < 5 ? a.commonPanel.values.get(f[i]) : a.standardPanel.leds.get(f[i])) + "|";
		assertEquals("0|6|BMX AIN 0400||1.00|on|off|", s);
		click(a.backLink);
		a.disableBackButton();
		click(a.backLink);
		assertEquals(1, host.count("Back to rack"));
	}

	@Test
	public void cpuShowsTheProcessorAndItsBackButtonFires() throws Exception {
		CPUApplet a = new CPUApplet();
		host.show(a);
		a.setModuleAddress(0, 0);
		a.start();
		await(a.cpuPanel.find("Proc State"), "Run");
		await(a.cpuPanel.find("App Name"), "PLANT_LINE_1");
		await(a.ledPanel.leds[0], "on");
		click(a.cpuPanel.find("backButton"));
		host.await("Back to rack");
	}

	@Test
	public void canShowsTheMasterAndItsButtonsFire() throws Exception {
		host.set("channel.0.0.2.72.MW", "0,12,0,0");
		CANApplet a = new CANApplet();
		host.show(a);
		a.setModuleAddress(0, 0);
		a.start();
		await(a.canPanel.find("Max cycle"), "12");
		assertEquals("0x0000 Yes No true", text(a.canPanel.find("Master state")) + " "
			+ text(a.canPanel.find("Operational")) + " " + text(a.canPanel.find("Slave error")) + " "
			+ text(a.canPanel.find("busButton")));
		click(a.canPanel.find("busButton"));
		click(a.canPanel.find("backButton"));
		assertEquals(1, host.count("Bus Explorer") * host.count("Back to rack"));
		host.set("channel.0.0.2.72.MW", "1,8,0,0");
		await(new Object[] { a.canPanel.find("Generic error"), "Yes", a.canPanel.find("busButton"), "false",
			a.canPanel.find("Current cycle"), "8", a.canPanel.find("Max cycle"), "12" });
		click(a.canPanel.find("resetCounterButton"));
		await(a.canPanel.find("Max cycle"), "8");
	}

	@Test
	public void noeShowsTheChannelAndItsButtonsFire() throws Exception {
		NOEApplet a = new NOEApplet();
		host.show(a);
		a.setModuleAddress(0, 4, 0);
		a.start();
		await(a.noePanel.find("Nb max broadcast msg"), "3");
		String[] f = { "Param IP address", "Mac address", "IO scanner status", "Email status", "Nb max broadcast msg", "Nb received Eth msg" };
		String s = "";
		for (int i = 0; i < f.length; i++)
			s += text(a.noePanel.find(f[i])) + " ";
		assertEquals("192.168.1.20 00-80-F4-01-23-46 Yes No 3 830 ", s);
		click(a.noePanel.find("resetButton"));
		await(a.noePanel.find("Nb received Eth msg"), "0");
		click(a.noePanel.find("backButton"));
		host.await("Back to rack");
	}

	@Test
	public void anaShowsChannelsTheirKindsValuesStatesAndTheNextPage() throws Exception {
		for (int ch = 6; ch < 10; ch++) {
			host.set("%MW0.2." + ch + ".2", "0");
			host.set("%IW0.2." + ch + ".3", "0");
			host.set("%IW0.2." + ch + ".0", "" + ch * 11);
			host.set("%IW0.2." + ch + ".1", "0");
		}
		ANAApplet a = new ANAApplet();
		host.show(a);
		a.setModuleAddress(0, 2);
		a.start();
		await(a.anaPanel.title, "Analog channels");
		assertEquals("1 1 1 1 2 2 1 1 1 1", java.util.Arrays.toString(a.moduleType).replaceAll("[\\[\\],]", ""));
		ANAPanel p = a.anaPanel;
		await(new Object[] { p.iVals[0], "1234", p.iVals[2], "5000", p.iVals[9], "99", p.oVals[4], "2500",
			p.oVals[5], "7500", p.states[1], "E", p.states[2], "F", p.states[0], "-" });
		assertTrue(ANAPanel.numbers[9].isVisible() && !p.subpanels[1].isVisible());
		click(p.button);
		assertTrue(p.subpanels[1].isVisible());
		click(a.backLink);
		host.await("Back to rack");
	}

	@Test
	public void eiaShowsTheSlavesStatesAndASelectedSlave() throws Exception {
		host.set("%IW0.3.0.4", "0x0008");
		CommApplet manager = new CommApplet();
		manager.setStub(host);
		manager.init();
		manager.start();
		EIAApplet a = new EIAApplet(true, manager);
		host.show(a);
		a.setModuleAddress(0, 3);
		a.start();
		ASIPanel p = a._asiPanel;
		await(new Object[] { p._inputLeds.elementAt(33), Color.green.toString(), p._inputLeds.elementAt(5),
			Color.red.toString(), p._inputLeds.elementAt(4), Color.black.toString(), p._defaultSAYValue, "OK",
			p._isAddressAuto, "Yes" });
		click(p._slaveNumbers.elementAt(3));
		ValueBean[] in = (ValueBean[]) field(p, "_labelInputTab");
		ValueBean[] out = (ValueBean[]) field(p, "_labelOutputTab");
		await(new Object[] { in[0], "0000001100101100", in[1], "0000011001110010", out[0], "0000000110010000" });
		await(field(p._slaveInfoPanel, "_periphericalFault"), "on");
		click(a.backLink);
		host.await("Back to rack");
		a.stop();
		assertTrue(a.getComm() == manager.getComm() && manager.getComm().isStarted());
		manager.stop();
		manager.destroy();
	}
}
