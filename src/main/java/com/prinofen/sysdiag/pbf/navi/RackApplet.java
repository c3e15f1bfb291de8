package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.factorycast.comm.umas.ClientHandler;
import com.prinofen.factorycast.comm.umas.PlcInfoUMAS;
import com.prinofen.sysdiag.pbf.zoom.CommApplet;
import com.prinofen.sysdiag.pbf.zoom.PBFCommBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;

/** 
* This is the java applet that display the rack of the PLC.
*/
public class RackApplet extends CommApplet
{
	private static final long serialVersionUID = 1L;
	
	protected RackPanel r;

/**
* This constructor creates the java applet.
*/	
	public RackApplet (){
		super();
	}
/**
* This constructor creates the java applet with a reference to 
* the CommApplet controlling the communication
* @param shareCommBean true if the applet is controlled by a CommApplet
*/
	public RackApplet (boolean shareCommBean, CommApplet appletManager){
		super(shareCommBean, appletManager);		
	}

/**
* This method inits the applet with the default java initialisation stuff.
*/
	public void init() {
		super.init();
		
		setLayout(new BorderLayout());
		setSize(1200, 500);
		setBackground(Color.white);
		
	}

/**
* This method starts the applet by creating the rack panel
* and starting its analysis.
*/
	public void start(){
		System.out.println("RackApplet : start");
			
		validate();
		repaint();
		
		super.start();
	
		PBFCommBean commBean = getComm();
		PlcInfoUMAS info = ((ClientHandler)commBean.getServer()).getPlcInfoUMAS();
		// Reference "BMX P34 1000" gets 1 rack; every other reference gets 3.
		short nbRack = (short)(info.getReference().equalsIgnoreCase("BMX P34 1000") ? 1 : 3);
		
		// The panel is built after super.start because it needs the PLC info from the comm bean. The
		// panel of an earlier start is removed and its analysis ended.
		if (r != null) {
			r.destroy();
			remove(r);
		}
		r = new RackPanel((short)0, (short)0, nbRack, commBean);
		
		r.setLocation(0,80);
		add(r,BorderLayout.CENTER);
		r.addPropertyChangeListener(this);

		r.startAnalyse();
		
	}

	public void stop(){
		// r is assigned only in start(), which may have failed before.
		if (r != null)
			r.stopAnalyse();
		super.stop();
	}
	
	public void destroy(){
		if(r!=null)
			r.destroy();
		super.destroy();
		
	}

	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		// Names starting with "Selected" come from channel panels and are forwarded unchanged.
		if(e.getPropertyName().startsWith("Selected")) {
			firePropertyChange(e);
		} else {
			// Every other event must carry a Number, whose short value is passed to go(); anything
			// else throws ClassCastException.
			Number value = (Number)e.getNewValue();
			r.go(value.shortValue());
		}
	}
	
	public void test(){
		firePropertyChange(new PropertyChangeEvent(this,"Selected Module",null,"0-5-ETY410"));
	}

}
