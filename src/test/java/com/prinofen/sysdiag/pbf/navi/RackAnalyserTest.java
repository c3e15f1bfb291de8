/*
 * Runs a RackAnalyser over the sample PLC's server and watches its property changes, whose new
 * value is a StatusModule and whose old value is null for a module first seen. Scans run on their
 * own thread, so the tests sleep between PLC changes and checks.
 */
package com.prinofen.sysdiag.pbf.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prinofen.factorycast.comm.xbf.StatusModule;
import com.prinofen.sysdiag.pbf.zoom.PlcStand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.junit.Test;

public class RackAnalyserTest {

	@Test
	public void firesUpdateModuleForModulesAddedAndChangedOnly() throws Exception {
		PlcStand plc = new PlcStand();
		RackAnalyser a = new RackAnalyser(plc.comm.getServer(), (short) 0, 12);
		final Vector slots = new Vector();
		a.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				StatusModule s = (StatusModule) e.getNewValue();
				// A non-null old value marks a module already reported, recorded as "changed".
				slots.addElement(s.getSlot() + (e.getOldValue() == null ? "" : " changed"));
			}
		});
		try {
			a.startAnalyse();
			Thread.sleep(1500);
			// The first pass reports slots 0 to 6, each once and as new.
			assertEquals("[0, 1, 2, 3, 4, 5, 6]", slots.toString());
			slots.clear();
			plc.set("module.0.8", "05:00:01:03 05:00:01:03 0 0x01 1.02");
			plc.set("module.0.1", "05:00:01:03 05:00:01:03 0x02 0x05 1.02");
			Thread.sleep(2000);
			// Sorting makes the check independent of the order of the two reports; unchanged slots
			// must not be reported again.
			java.util.Collections.sort(slots);
			assertEquals("[1 changed, 8]", slots.toString());
		} finally {
			a.stopAnalyse();
			a.destroy();
			plc.close();
		}
	}

	@Test
	public void aThrowingListenerLetsTheScanStopAndADestroyedScanEndsAndStartsAfresh() throws Exception {
		PlcStand plc = new PlcStand();
		final RackAnalyser a = new RackAnalyser(plc.comm.getServer(), (short) 0, 12);
		final Vector slots = new Vector();
		// A one-element array lets the anonymous listener see the flag switched later.
		final boolean[] faulty = { true };
		a.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (faulty[0])
					throw new IllegalStateException("listener fault");
				slots.addElement(new Integer(((StatusModule) e.getNewValue()).getSlot()));
			}
		});
		try {
			a.startAnalyse();
			Thread.sleep(500);
			// the listener throws in every pass: stopping still returns
			Thread stop = new Thread() {
				public void run() {
					a.stopAnalyse();
				}
			};
			stop.setDaemon(true);
			stop.start();
			stop.join(2000);
			assertFalse(stop.isAlive());
			faulty[0] = false;
			Thread.sleep(200);
			// destroyed while suspended, its thread ends; a new start scans
			Thread first = (Thread) PlcStand.member(a, "engine");
			a.destroy();
			first.join(2000);
			assertFalse(first.isAlive());
			a.startAnalyse();
			Thread second = (Thread) PlcStand.member(a, "engine");
			Thread.sleep(500);
			// destroyed while scanning and started again at once: only the new thread goes on
			a.destroy();
			a.startAnalyse();
			second.join(2000);
			assertFalse(second.isAlive());
			// Only the module added after clearing, slot 9, may be reported.
			slots.clear();
			plc.set("module.0.9", "05:00:01:03 05:00:01:03 0 0x01 1.02");
			Thread.sleep(1500);
			assertEquals("[9]", slots.toString());
			a.stopAnalyse();
			a.destroy();
		} finally {
			plc.close();
		}
	}
}
