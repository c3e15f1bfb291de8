package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonitorCanBusTest {

	@Test
	public void firesSlavesTheirStateAndNamesThenTheBusDisabled() throws Exception {
		PlcStand plc = new PlcStand();
		try {
			MonitorCanBus m = new MonitorCanBus(plc.comm);
			m.setMasterAddress(0, 0, 2);
			m.setSlavesToIdentify(new int[] {1, 2, 3, 4, 5});
			m.addPropertyChangeListener(plc);
			m.register();
			plc.comm.start();
			plc.await("Bus disabled", Boolean.FALSE);
			Boolean[] present = (Boolean[]) plc.await("Slave present");
			Boolean[] state = (Boolean[]) plc.await("Slave status");
			assertEquals("true true true false true", present[1] + " " + present[2] + " "
				+ present[3] + " " + present[4] + " " + present[5]);
			assertEquals("true false true", state[1] + " " + state[3] + " " + state[5]);
			plc.await("Present ref", new DeviceIdentification(5, "Drive 2", "drive.gif"));
			plc.await("Present ref", new DeviceIdentification(1, "Drive 1", "drive.gif"));
			plc.await("Present ref", new DeviceIdentification(2, "IO block", "ioblock.gif"));
			plc.await("Present ref", new DeviceIdentification(3, "", ""));
			plc.set("channel.0.0.2.72.MW", "1,0,0,0");
			plc.await("Bus disabled", Boolean.TRUE);
		} finally {
			plc.close();
		}
	}
}
