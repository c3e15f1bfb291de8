package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

/**
* This class shows the standard faults of a module as red LEDs, listening to the
* MonitorModule given. A fault fired as null (the module is absent) or "Invalid"
* hides its LED, since it is unknown.
*/
public class StandardPanel extends Panel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/** The faults shown and the keys of their labels */
	static final String[][] FAULTS = {
		{ "Internal Fault", "STD_INTERNAL_LBL" },
		{ "Comm Fault", "STD_COMM_LBL" },
		{ "Connector Fault", "STD_CONNECTOR_LBL" },
		{ "Auto Test", "STD_AUTOTEST_LBL" },
		{ "Conf Fault", "STD_CONF_LBL" },
		{ "Absent", "STD_ABSENT_STS" } };

	Hashtable leds = new Hashtable();

/**
* This constructor creates the LEDs, hidden until the module tells them.
* @param module The monitor of the module, which this panel listens to.
* @param strings The texts of the applet.
*/
	public StandardPanel(MonitorModule module, SysDiagStrings strings) {
		setLayout(null);
		setSize(430, 100);
		Label title = new Label(strings.getString("STD_TITLE_LBL"), Label.LEFT);
		title.setFont(DefaultFont.bold12);
		title.setBounds(8, 4, 200, 20);
		add(title);
		for (int i = 0; i < FAULTS.length; i++) {
			LedBean led = new LedBean(strings.getString(FAULTS[i][1]), Color.red);
			led.setLocation(20 + (i / 3) * 210, 30 + (i % 3) * 22);
			led.setVisible(false);
			leds.put(FAULTS[i][0], led);
			add(led);
		}
		module.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (prop.equals("Invalid")) {
			for (int i = 0; i < FAULTS.length; i++)
				((LedBean) leds.get(FAULTS[i][0])).setVisible(false);
			return;
		}
		LedBean led = (LedBean) leds.get(prop);
		if (led == null)
			return;
		Boolean fault = (Boolean) e.getNewValue();
		if (fault == null) {
			led.setVisible(false);
			return;
		}
		if (fault.booleanValue())
			led.setOn();
		else
			led.setOff();
		led.setVisible(true);
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	}
}
