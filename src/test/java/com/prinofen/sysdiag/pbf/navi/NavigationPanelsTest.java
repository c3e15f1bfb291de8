/*
 * Drives navigation panels with synthetic mouse events and records each fired property change, in
 * order, as "name=value" in got, then checks that starting a rack scan gives up when its thread is
 * interrupted.
 */
package com.prinofen.sysdiag.pbf.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prinofen.sysdiag.pbf.zoom.PBFCommBean;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.junit.Test;

public class NavigationPanelsTest {

	private final Vector got = new Vector();
	private final PropertyChangeListener recorder = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			got.addElement(e.getPropertyName() + "=" + e.getNewValue());
		}
	};

	/**
	 * Delivers a button-1 event at (2,2) through dispatchEvent, so listeners run before this
	 * returns and got is filled at once.
	 */
	private static void mouse(Component c, int id) {
		c.dispatchEvent(new MouseEvent(c, id, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void channelPanelClickFiresSelectionWithItsSlot() {
		ChannelPanel p = new ChannelPanel("CANopen", "Module", 3);
		p.addPropertyChangeListener(recorder);
		mouse(p, MouseEvent.MOUSE_RELEASED);
		// After deactivate the second release must fire nothing, so only one selection is
		// recorded.
		p.deactivate();
		mouse(p, MouseEvent.MOUSE_RELEASED);
		assertEquals("[Selected Module=3]", got.toString());
	}

	@Test
	public void rackNumberArrowsFireTheNewNumber() {
		RackNumberPanel p = new RackNumberPanel(1);
		p.addPropertyChangeListener(recorder);
		// Children 1 and 2 are the up and down arrows; from 1, down fires 2 and up then fires 1.
		Component up = p.getComponent(1);
		Component down = p.getComponent(2);
		mouse(down, MouseEvent.MOUSE_PRESSED);
		mouse(up, MouseEvent.MOUSE_PRESSED);
		assertEquals("[DOWN=2, UP=1]", got.toString());
	}

	@Test
	public void rackStartWaitingForAConnectionGivesUpWhenInterrupted() throws Exception {
		final RackPanel p = new RackPanel((short) 0, (short) 0, (short) 1, new PBFCommBean());
		Thread start = new Thread() {
			public void run() {
				p.startAnalyse();
			}
		};
		// The daemon flag and the bounded join keep a call that never returns from hanging the
		// run; the 300 ms sleep lets startAnalyse begin before the interrupt.
		start.setDaemon(true);
		start.start();
		Thread.sleep(300);
		start.interrupt();
		start.join(2000);
		assertFalse(start.isAlive());
	}
}
