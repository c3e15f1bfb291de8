/*
 * Points a MonitorCanBus at the master at 0,0,2 and checks that it fires Bus disabled false, then
 * true once the master's MW channel is rewritten, and then counts the Invalid events that its
 * deregistration and stop fire.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonitorCanBusTest {

	@Test
	public void firesTheBusDisabledWhenItsMasterReportsABusError() throws Exception {
		PlcStand plc = new PlcStand();
		try {
			MonitorCanBus m = new MonitorCanBus(plc.comm);
			m.setMasterAddress(0, 0, 2);
			m.addPropertyChangeListener(plc);
			m.register();
			plc.comm.start();
			plc.await("Bus disabled", Boolean.FALSE);
			plc.set("channel.0.0.2.72.MW", "1,0,0,0");
			plc.await("Bus disabled", Boolean.TRUE);
			// stopped once more after its deregistration, with no slave images left: Invalid again
			plc.clear();
			m.deregister();
			m.stop();
			// The count is taken after clear, so it covers only the events fired by deregister and
			// stop.
			assertEquals(2, plc.count("Invalid"));
		} finally {
			plc.close();
		}
	}
}
