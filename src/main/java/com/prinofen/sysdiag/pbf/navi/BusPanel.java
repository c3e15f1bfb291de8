package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.zoom.DeviceIdentification;
import com.prinofen.sysdiag.pbf.zoom.MonitorBus;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import rack.BusExplorer;

/**
* This class provides a bus explorer panel that displays the slaves
* reported by a bus monitor.
*/
public class BusPanel extends BusExplorer implements PropertyChangeListener{
	private static final long serialVersionUID = 1003688548874765162L;
	
	private Vector _changeListeners = new Vector();

	public BusPanel(MonitorBus busMonitor, int maxNode) {
		super(busMonitor, maxNode);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Events are dispatched by name; unlisted names are only logged to stderr.
		String	evtName = evt.getPropertyName();
		
		if ("Slave present".equals(evtName)) {
			// The slave list is rebuilt from scratch on every presence report. Index 0 of the
			// array is never read, so device numbers start at 1.
			removeAllSlave();
			Boolean present[] = (Boolean[])evt.getNewValue();
			for (int i = 1; i < present.length; i++)
			    if (present[i]) 
			    	addNewDevice(i);
			// The page is refreshed once, after all devices are added.
			updateCurrentPage();
		} else if ("Slave status".equals(evtName)) {
			Boolean 			state[] = (Boolean[])evt.getNewValue();
			// Entry i is applied to node i, and entry 0 is skipped as above.
			for (int i = 1; i < state.length; i++)
				changeNodeState(i, state[i]);
		} else if ("Present ref".equals(evtName))
			setDeviceIdentification((DeviceIdentification)evt.getNewValue());
		else if ("Bus disabled".equals(evtName))
			removeAllSlave();	//TODO: Differentiate the 2 events
		else if ("Invalid".equals(evtName))
			removeAllSlave();	//TODO: Differentiate the 2 events
		else System.err.println("Unknown event type");
	}
		
	public void setImage(Image image) {
		// The return button shows the image only; its text is cleared.
		Object 	retButton = find("returnToMaster");
					
		setIcon(retButton, "icon", image);
		setString(retButton, "text", "");

	}
	
	public void throwBackToModule() {
		// BusApplet forwards this event to its own listeners.
		firePropertyChange("Back to module",null,null);
	}
	
	
/**
* This method adds a specific listener to the "Property Changed" event.
* A "Propety Changed" event is fired when an attribute of the component has changed.
* @param listener The listener to add.
*/
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    	// Null listeners are ignored silently. Duplicates are kept and notified once per
    	// registration.
    	if(l == null)
			return;
    	
		if(_changeListeners == null)
		    _changeListeners = new Vector();
	    _changeListeners.addElement(l);
	}
/**
* This method removes the specific listener of the given type (PropertyChangeListener) 
* from the given component.
* A "Propety Changed" event is fired when an attribute of the component has changed.
* @param listener The listener to remove.
*/
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    	if((_changeListeners == null) || (l == null))
			return;
    	
    	_changeListeners.removeElement(l);
	}
/**
* This method fires a "Property Changed" event to all listeners subscribed to that event.
* A "Propety Changed" event is fired when an attribute of the component has changed.
* @param prop The name of the modified attribute.
* @param oldVal The old value of the modified attribute.
* @param newVal The new value of the modified attribute.
*/
	public void firePropertyChange(String prop, Object oldVal, Object newVal) {
    	if(_changeListeners == null)
			return;
    	
	    Vector 	target;
	    // Listeners are called on a snapshot outside the lock, as in BorderPanel.
	    synchronized(this) {
	      	// Copy the vector in a synchronized block
	      	target = (Vector)_changeListeners.clone();
	    }
	    // Create the event to fire
	    PropertyChangeEvent evt = new PropertyChangeEvent(this,prop,oldVal,newVal);
	    for(int i=0;i<target.size();i++)
	      	((PropertyChangeListener)target.elementAt(i)).propertyChange(evt);
	}
}
