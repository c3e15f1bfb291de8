/*
 * Follows a MonitorModule on rack 0, slot 2 of the served PLC. The test checks its first full
 * image, then the changed status, faults and LED after the module line is rewritten. Nulling the
 * comm bean's private tables for one read gives Invalid, and the image returns once they are
 * restored. After the server stops, exactly one Invalid event is fired.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class MonitorModuleTest {

	@Test
	public void firesTheModuleItsChangesAndInvalidOnceWhenUnreadable() throws Exception {
		PlcStand plc = new PlcStand();
		try {
			MonitorModule m = new MonitorModule(plc.comm);
			m.addPropertyChangeListener(plc);
			m.setAddress(0, 2);
			m.register();
			plc.comm.start();
			plc.await("Product Range", "Modular range");
			plc.await("Trade Type", "Analog");
			plc.await("Product Type", "Analog inputs/outputs");
			plc.await("Configured Ref", "BMX ANA 0402");
			plc.await("Present Ref", "BMX ANA 0402");
			plc.await("Module Status", "OK");
			plc.await("Version", "1.10");
			plc.await("Internal Fault", Boolean.FALSE);
			plc.await("Run Led", new Integer(1));
			plc.await("IO Led", new Integer(1));
			plc.clear();
			plc.set("module.0.2", "05:10:04:01 05:10:04:01 0x21 0x09 1.10");
			plc.await("Module Status", "NOK");
			plc.await("Internal Fault", Boolean.TRUE);
			plc.await("Conf Fault", Boolean.TRUE);
			plc.await("Comm Fault", Boolean.FALSE);
			plc.await("Err Led", new Integer(2));
			// the tables missing for one read: Invalid; once back, the same image shows again
			Field tables = PBFCommBean.class.getDeclaredField("tables");
			tables.setAccessible(true);
			Object t = tables.get(plc.comm);
			tables.set(plc.comm, null);
			plc.set("module.0.2", "05:10:04:01 05:10:04:01 0 0x01 1.10");
			// await(name) returns the latest value; here only the event's arrival is checked.
			plc.await("Invalid");
			tables.set(plc.comm, t);
			plc.await("Module Status", "OK");
			plc.clear();
			// Stopping the server makes every later read fail.
			plc.server.stop();
			plc.await("Invalid");
			// Another 1.5 s of failing reads must still leave a single Invalid event.
			Thread.sleep(1500);
			assertEquals(1, plc.count("Invalid"));
		} finally {
			plc.close();
		}
	}
}
