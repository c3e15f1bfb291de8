package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.MonitorBus;
import com.prinofen.sysdiag.pbf.zoom.MonitorCanBus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;

/** 
* This is the java applet that explore the Bus of the PLC.
*/
public class BusApplet extends CommApplet{
	private static final long serialVersionUID = 1003688548874765162L;
	
	/**  The main panel */
	protected BusPanel busPanel;
	protected MonitorBus monitorBus = null;
	/** The maximum number of devices on the bus */
	protected int maxNumberOfDevices = 0;

/**
* This constructor creates the java applet with a reference to 
* the CommApplet controlling the communication
* @param shareCommBean true if the applet is controlled by a CommApplet
*/
	public BusApplet(boolean shareCommBean, CommApplet appletManager, int maxNumberOfDevices) {
		super(shareCommBean, appletManager);
		setUseThinlet(true);
		this.maxNumberOfDevices = maxNumberOfDevices;
	}

/**
* This method inits the applet with the default java initialisation stuff.
* The java applet contains a bus panel fed by a CAN bus monitor.
*/
	public void init() {
		super.init();
		setLayout(new BorderLayout());
		setSize(500, 1200);
		setBackground(Color.white);

		// The monitor is created first because the BusPanel constructor takes it.
		monitorBus = new MonitorCanBus(getComm());
		busPanel = new BusPanel(monitorBus, maxNumberOfDevices);

		busPanel.setLocation(0, 0);
		add(busPanel);
		// The applet listens to the panel so that "Back to module" can be forwarded.
		busPanel.addPropertyChangeListener(this);
		
		((MonitorCanBus)monitorBus).setMasterAddress(0, 0, 2);
		// The panel is subscribed here, before start() registers the monitor.
		monitorBus.addPropertyChangeListener(busPanel);
		
	}

/**
* This method starts the applet and registers the bus monitor.
*/
	public void start() {
		validate();
		repaint();
		super.start();
		// This relies on init having run, since monitorBus is null until then. stop() deregisters
		// it.
		monitorBus.register();
	}

	public void stop() {
        super.stop();
		monitorBus.deregister();	
	}

	public void setImage(Image image) {
		busPanel.setImage(image);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// Only "Back to module" is forwarded; every other event from the panel is ignored.
		if (prop.equals("Back to module"))
			firePropertyChange("Back to module",null,null);
	}
}
