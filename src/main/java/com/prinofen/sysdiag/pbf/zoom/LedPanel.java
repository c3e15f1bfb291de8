package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
* This class shows the LEDs of a module, one a row, as MonitorModule fires them:
* "Run Led", "Err Led", "IO Led" and "Other Led" go to the LEDs 0 to 3 (those the
* panel has), with 0 off, 1 on, 2 blinking and 3 unknown (the module is absent),
* shown off. "Invalid" turns them all off.
*/
public class LedPanel extends Panel implements PropertyChangeListener, Runnable {

	private static final long serialVersionUID = 1L;

	/** The properties of the LEDs, in the order of the names given */
	static final String[] PROPERTIES = { "Run Led", "Err Led", "IO Led", "Other Led" };
	/** Half period of a blinking LED, in ms */
	static final int BLINK = 500;

	LedBean[] leds;
	boolean[] blinking;
	private Thread _blinker;

/**
* This constructor creates the LEDs, all off.
* @param names The label of each LED.
* @param colors The color of each LED (at least as many as names).
* @param strings The texts of the applet.
*/
	public LedPanel(String[] names, Color[] colors, SysDiagStrings strings) {
		setLayout(null);
		setSize(105, 14 + names.length * 24);
		leds = new LedBean[names.length];
		blinking = new boolean[names.length];
		for (int i = 0; i < names.length; i++) {
			leds[i] = new LedBean(names[i], colors[i]);
			leds[i].setLocation(12, 10 + i * 24);
			add(leds[i]);
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (prop.equals("Invalid")) {
			for (int i = 0; i < leds.length; i++)
				setState(i, 0);
			return;
		}
		for (int i = 0; i < leds.length; i++)
			if (prop.equals(PROPERTIES[i]))
				setState(i, ((Integer) e.getNewValue()).intValue());
	}

	private synchronized void setState(int led, int state) {
		blinking[led] = state == 2;
		if (state == 1 || state == 2)
			leds[led].setOn();
		else
			leds[led].setOff();
		if (blinking[led] && _blinker == null) {
			_blinker = new Thread(this, "LedPanel blinker");
			_blinker.setDaemon(true);
			_blinker.start();
		}
	}

/**
* This method toggles the blinking LEDs, and ends when none blinks.
*/
	public void run() {
		boolean on = true;
		while (true) {
			try {
				Thread.sleep(BLINK);
			} catch (InterruptedException e) {
			}
			on = !on;
			boolean any = false;
			synchronized (this) {
				for (int i = 0; i < leds.length; i++) {
					if (blinking[i]) {
						any = true;
						if (on)
							leds[i].setOn();
						else
							leds[i].setOff();
					}
				}
				if (!any) {
					_blinker = null;
					return;
				}
			}
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	}
}
