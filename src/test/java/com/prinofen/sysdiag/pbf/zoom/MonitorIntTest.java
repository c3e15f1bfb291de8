package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;

import com.prinofen.factorycast.MonitorBool;
import com.prinofen.factorycast.MonitorInt;

import org.junit.Test;

public class MonitorIntTest {

	@Test
	public void firesOnceAfterRegisterThenOnlyWhenWhatItReadsChanges() throws Exception {
		PlcStand plc = new PlcStand();
		try {
			MonitorInt m = new MonitorInt(plc.comm.getAdaptor());
			m.setAddress("%IW0.2.2.0");
			m.setQuantity((short) 2, true);
			m.addPropertyChangeListener(plc);
			MonitorBool b = new MonitorBool(plc.comm.getAdaptor());
			b.setAddress("%I0.3.1.0");
			b.setQuantity((short) 3, true);
			b.addPropertyChangeListener(plc);
			m.register();
			b.register();
			plc.comm.start();
			plc.await("value", new Short((short) 5000));
			plc.await("values", new short[] {5000, 2});
			Thread.sleep(1500);
			assertEquals(1, plc.count("value"));
			assertEquals(2, plc.count("values"));
			plc.set("%IW0.2.2.1", "0");
			plc.await("values", new short[] {5000, 0});
			plc.set("%I0.3.1.1", "1");
			plc.await("values", new boolean[] {true, true, true});
			assertEquals(2, plc.count("value"));
			plc.clear();
			m.deregister();
			m.register();
			plc.await("value", new Short((short) 5000));
			Thread.sleep(1000);
			assertEquals(1, plc.count("value"));
		} finally {
			plc.close();
		}
	}
}
