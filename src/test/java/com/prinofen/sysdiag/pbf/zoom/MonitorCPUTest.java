/*
 * Runs a MonitorCPU against the served sample PLC and records the property changes it fires on the
 * PlcStand, then awaits each processor and application value. The test then shows that a new
 * application version is fired only after the processor state has changed.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonitorCPUTest {

	@Test
	public void firesPlcApplicationAndStateAndRefreshesThemAfterAStateChange() throws Exception {
		PlcStand plc = new PlcStand();
		try {
			MonitorCPU m = new MonitorCPU(plc.comm);
			m.addPropertyChangeListener(plc);
			m.register();
			// Polling starts after the listener and the registration are in place, so the first
			// values reach the record.
			plc.comm.start();
			plc.await("Proc State", new Integer(3));
			plc.await("Proc RAM Size", new Integer(4194304));
			plc.await("Proc Internal Fw Version", "528");
			assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, (byte[]) plc.await("Proc Hard ID"));
			plc.await("Card Size", new Integer(8388608));
			plc.await("Card backup", Boolean.TRUE);
			plc.await("Signature CID", "6699");
			plc.await("App Name", "PLANT_LINE_1");
			plc.await("App Version", "12");
			plc.await("App Autorun", Boolean.TRUE);
			plc.await("App Upload", Boolean.TRUE);
			// Lets the first cycles finish before the record is cleared.
			Thread.sleep(1000);
			plc.clear();
			// the application is read again only after a change of state
			plc.set("app.version", "13");
			// 1.5 s of polling without a state change must bring no App Version event.
			Thread.sleep(1500);
			assertEquals(0, plc.count("App Version"));
			plc.set("status.state", "2");
			plc.await("Proc State", new Integer(2));
			plc.await("App Version", "13");
		} finally {
			plc.close();
		}
	}
}
