/*
 * Applet that shows a CPU module: a row of three status LEDs and a CPUPanel fed by two monitors,
 * one for the clock and one for CPU data. init builds and wires the parts, start registers the
 * monitors and stop deregisters them, so init must run before start. Navigation events from the
 * panel are passed on to this applet's own listeners.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;

public class CPUApplet extends ModuleApplet {
	
  	private static final long serialVersionUID = 1003688548874765162L;
  
  	LedPanel ledPanel;
  	protected CPUPanel cpuPanel;

  	/** Monitoring variables */
  	MonitorNumber monitorClock = null;
  	MonitorCPU monitorCPU = null;
	
	public CPUApplet() {
		super();
	}
	
	public CPUApplet(boolean shareCommBean, CommApplet appletManager) {
		super(shareCommBean, appletManager);
		setUseThinlet(true);
	}
	
	public void init(){
		super.setBacklinkToDisplay(false);
		super.init();
		setLayout(new BorderLayout());
		setSize(1200,500);
		this.setBackground(Color.white);
                // LED labels and colors are matched by position: run is green, error and I/O are
                // red.
                String[] names = {localStrings.getString("LED_RUN"), localStrings.getString("LED_ERR"), localStrings.getString("LED_I/O")};
                Color[] colors = {Color.green, Color.red, Color.red};
		ledPanel = new LedPanel(names, colors, localStrings);
                module.addPropertyChangeListener(ledPanel);
		ledPanel.setLocation(90,0);
		add(ledPanel); 

		// "External" player : clock
                monitorClock = new MonitorNumber(this.getComm().getAdaptor());
		// Two values are read; CPUPanel.extractDate takes the first as the time and the second as
		// the date.
		monitorClock.setDatatype((short) 6);
		monitorClock.setQuantity((short) 2);
		monitorClock.setAddress("%SD50");
		
                monitorCPU = new MonitorCPU(this.getComm());
                
                cpuPanel=new CPUPanel(monitorClock);		
		cpuPanel.setLocation(5,115);
		add(cpuPanel);
				
                // Panel events come back to this applet, while both monitors push their updates to
                // the panel.
                cpuPanel.addPropertyChangeListener(this);
                monitorClock.addPropertyChangeListener(cpuPanel);
		monitorCPU.addPropertyChangeListener(cpuPanel);
	}

   	public void setImage(Image image){
   		cpuPanel.setImage(image);
   	}

	public void start(){
		validate();
		repaint();
		
		// Monitors are registered before the superclass starts, and deregistered only after it
		// stops.
		monitorClock.register();
		monitorCPU.register();
				
		super.start();
	}
	
	public void stop(){
		super.stop();
		
		// The clock monitor is deregistered only if it is registered; the CPU monitor is
		// deregistered unconditionally.
		if (monitorClock.isRegistered())
  			monitorClock.deregister();
		monitorCPU.deregister();
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

    // Only these two events are relayed, with null values, as they were received.
    if (prop.equals("Back to rack"))
      firePropertyChange("Back to rack", null, null);
    else if (prop.equals("Bus Explorer"))
      firePropertyChange("Bus Explorer", null, null);
  }
}
