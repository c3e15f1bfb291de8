/*
 * Shows the diagnostics screen of a CAN master module: an LED panel, a CANPanel, and a
 * MonitorCanMaster whose changes feed the panel. The monitor is registered in start and
 * deregistered in stop. Events from the panel are either passed on to this applet's own listeners
 * or set the monitor's reset counter flag.
 */
package com.prinofen.sysdiag.pbf.zoom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;

public class CANApplet extends ModuleApplet {

	LedPanel			ledPanel;
	protected CANPanel			canPanel;
  private MonitorCanMaster monitorCanMaster;



	public CANApplet() {

	}

	public CANApplet(boolean shareCommBean,CommApplet appletManager) {
		super(shareCommBean,appletManager);
		setUseThinlet(true);
	}

	public void init() {
		// Called before super.init, so the flag is already set while init runs.
		super.setBacklinkToDisplay(false);

		super.init();

		setLayout(new BorderLayout());

		setSize(1200,500);
		setBackground(Color.white);


		String[] names = {localStrings.getString("LED_RUN"), localStrings.getString("LED_ERR"),localStrings.getString("LED_I/O")};
		Color[] colors = {Color.green,Color.red,Color.red};
		ledPanel = new LedPanel(names,colors,localStrings);
		module.addPropertyChangeListener(ledPanel);
		ledPanel.setLocation(90,0);
		add(ledPanel);
		canPanel = new CANPanel();
		canPanel.setLocation(5,115);
		add(canPanel);
		canPanel.addPropertyChangeListener(this);

		monitorCanMaster  = new MonitorCanMaster(getComm());
		// rack and slot are read here only after super.init has run.
		monitorCanMaster.setAddress(rack,slot,2);
		monitorCanMaster.addPropertyChangeListener(canPanel);


	}


	public void setImage(Image image) {
	       canPanel.setImage(image);
	}

	public void start() {
		// The monitor is registered before super.start and deregistered only after super.stop.
		monitorCanMaster.register();

		validate();
		repaint();
		super.start();
	}

	 public void stop() {
        	super.stop();
	        monitorCanMaster.deregister();
    	}


	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// Navigation requests are fired again with null old and new values, and other property
		// names are ignored.
		if (prop.equals("Back to rack")) {
			firePropertyChange("Back to rack",null,null);
		}
		else if (prop.equals("Bus Explorer")) {
			firePropertyChange("Bus Explorer",null,null);
		}
		else if (prop.equals("Reset counter")) {
			monitorCanMaster.setResetCounter(true);
		}
	}

}
