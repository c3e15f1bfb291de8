package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.zoom.ANAApplet;
import com.prinofen.sysdiag.pbf.zoom.CANApplet;
import com.prinofen.sysdiag.pbf.zoom.CPUApplet;
import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.EIAApplet;
import com.prinofen.sysdiag.pbf.zoom.MonitorCanBus;
import com.prinofen.sysdiag.pbf.zoom.ModuleApplet;
import com.prinofen.sysdiag.pbf.zoom.NOEApplet;
import com.prinofen.sysdiag.pbf.zoom.STDApplet;

import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;

/**
* This is the java applet that starts the diagnostic: it connects the communication
* shared by the other applets, shows the rack and switches to the zoom of a selected
* module or to the bus explorer, and back.
*/
public class PBFApplet extends CommApplet
{
	private static final long serialVersionUID = 1L;

	/** The channel of the Ethernet port of a processor. */
	private static final int PROCESSOR_ETHERNET_CHANNEL = 3;

	protected RackApplet rackApplet;
	protected ModuleApplet zoomApplet;
	protected BusApplet busApplet;

/**
* This method connects the shared communication and creates the rack applet.
*/
	public void init() {
		super.init();
		setLayout(new CardLayout());
		setBackground(Color.white);
		rackApplet = new RackApplet(true, this);
		rackApplet.addPropertyChangeListener(this);
		rackApplet.init();
		display(rackApplet);
	}

/**
* This method starts the shared communication and the rack analysis.
*/
	public void start() {
		super.start();
		rackApplet.start();
	}

	public void stop() {
		if (busApplet != null)
			busApplet.stop();
		else if (zoomApplet != null)
			zoomApplet.stop();
		rackApplet.stop();
		super.stop();
	}

	public void destroy() {
		rackApplet.destroy();
		super.destroy();
	}

/**
* This method shows one applet in place of the one shown. The rack stays in this applet while
* hidden: moving it elsewhere would make its panel fire AWT's own events to RackApplet.
* @param applet The applet to show.
*/
	protected void display(Applet applet) {
		if (applet.getParent() != this)
			add(applet, applet.getClass().getName());
		((CardLayout)getLayout()).show(this, applet.getClass().getName());
		validate();
	}

/**
* This method opens the zoom applet of a module selected as "rack-slot-KIND".
* @param selection The selected module.
*/
	protected void openZoom(String selection) {
		StringTokenizer tokens = new StringTokenizer(selection, "-");
		int rack = Integer.parseInt(tokens.nextToken());
		int slot = Integer.parseInt(tokens.nextToken());
		String kind = tokens.hasMoreTokens() ? tokens.nextToken() : "TOR";

		if (kind.equals("CPU"))
			zoomApplet = new CPUApplet(true, this);
		else if (kind.equals("CANopen"))
			zoomApplet = new CANApplet(true, this);
		else if (kind.equals("Ethernet") || kind.equals("ETH") || kind.equals("NOE") || kind.equals("NOC"))
			zoomApplet = new NOEApplet(true, this);
		else if (kind.equals("ANA"))
			zoomApplet = new ANAApplet(true, this);
		else if (kind.equals("EIA"))
			zoomApplet = new EIAApplet(true, this);
		else
			zoomApplet = new STDApplet(true, this);

		zoomApplet.addPropertyChangeListener(this);
		zoomApplet.init();
		// The Ethernet monitor takes its address with the module's: the port of a processor or
		// channel 0 of a communication module.
		if (zoomApplet instanceof NOEApplet)
			((NOEApplet)zoomApplet).setModuleAddress(rack, slot, (kind.equals("Ethernet") || kind.equals("ETH")) ? PROCESSOR_ETHERNET_CHANNEL : 0);
		else
			zoomApplet.setModuleAddress(rack, slot);
		display(zoomApplet);
		zoomApplet.start();
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// A communication channel ("rack-slot-channel") has no zoom of its own: its module's
		// standard zoom opens, as for any part whose kind has no zoom.
		if (prop.equals("Selected Module") || prop.equals("Selected Comm")) {
			openZoom((String)e.getNewValue());
		} else if (prop.equals("Back to rack")) {
			zoomApplet.stop();
			zoomApplet.destroy();
			remove(zoomApplet);
			zoomApplet = null;
			display(rackApplet);
		} else if (prop.equals("Bus Explorer")) {
			zoomApplet.stop();
			busApplet = new BusApplet(true, this, MonitorCanBus.MAX_CANOPEN_SLAVES_NUMBER);
			busApplet.addPropertyChangeListener(this);
			busApplet.init();
			display(busApplet);
			busApplet.start();
		} else if (prop.equals("Back to module")) {
			busApplet.stop();
			busApplet.destroy();
			remove(busApplet);
			busApplet = null;
			display(zoomApplet);
			zoomApplet.start();
		}
	}
}
