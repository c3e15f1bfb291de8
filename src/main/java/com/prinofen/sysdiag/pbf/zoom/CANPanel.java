/*
 * Shows a CANopen status view built from the CANZoom.xml Thinlet layout and keeps it current from
 * property change events. The name of each incoming event is also the name of the widget it
 * updates. propertyChange picks a format by name or value type: status words become padded hex
 * with a 16-bit binary tooltip, booleans become localized True/False text, and anything else is
 * shown as text. An "Invalid" event blanks every field with asterisks. Button actions go the other
 * way: the throw methods fire named events with null values to the listeners registered on this
 * panel.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.misc.GlobalConfig;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

import thinlet.FrameLauncher;
import thinlet.Thinlet;

/**
 * <p><strong>Title:</strong>CANopen zoom panel</p>
 * <p><strong>Description:</strong> CANopen Zoom panel.</p>
 */
public class CANPanel extends Thinlet implements PropertyChangeListener {	
	
	private static final long serialVersionUID = 1003688548874765162L;

	/**
	 * Listeners for the events this panel fires. They are added, removed and copied while holding
	 * this object's lock.
	 */
	private Vector _changeListeners = new Vector();
	
	public CANPanel(){
		super();
		// Errors while loading the layout are printed, not thrown, so the panel is still created,
		// possibly empty.
		try {      		  
		  initThinletGraphics();
		} catch(Exception e) {
		  System.err.println("Exception"+e+"/n");
		  e.printStackTrace();
		}	
	}

   	public void setImage(Image image) {
   		// Nothing to do
   	}

  	/**
  	 * Sets the text of the named widget. An unknown name is ignored without error.
  	 */
  	protected void setValue(String componentName, String newValue){
   		Object obj = find(componentName);
	   	if (obj != null) setString(obj, "text", newValue);
  	}	

	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
  		if("Invalid".equals(propName)){
			resetFields();
		}else if("Master state".equals(propName) 
		   		|| "Com status".equals(propName)
				|| "Event status".equals(propName)){
		    // The new value must be an Integer. Example: 42 gives "2a", which is padded to "002a"
		    // and shown as "0x002a". Values that need more than four hex digits are shown whole.
		    String tmpVal = Integer.toHexString(((Integer)evt.getNewValue()).intValue());  	  	  	
			while(4>tmpVal.length())
		  	  tmpVal = "0".concat(tmpVal);
		  	setValue(propName,"0x".concat(tmpVal));
		    Object obj = find(propName);
		    // The tooltip shows the same value in binary, left-padded with zeros to at least 16
		    // digits, so 42 becomes 0000000000101010.
		    String binStr = Integer.toBinaryString(((Integer)evt.getNewValue()).intValue());
		    while(16>binStr.length()){
			  binStr = "0".concat(binStr);
		    }
		    setString(obj, "tooltip", binStr);
	  	}else if ("Bus enabled".equals(propName)){
	  		// Only the bus button's enabled state changes here; no text is written.
	  		Object busButton = find("busButton");
	  		setBoolean(busButton,"enabled",((Boolean) evt.getNewValue()).booleanValue());  	  
		}else if (evt.getNewValue() instanceof Boolean){
			ResourceBundle resource = ResourceBundle.getBundle("com.prinofen.sysdiag.res.resources",GlobalConfig.getLocale());
			String key = ((Boolean)evt.getNewValue()).booleanValue()?"True":"False";
			setValue(propName, resource.getString(key));
		}else{
	 		setValue(propName, evt.getNewValue().toString());
	  	}
	}

  	/**
  	 * Writes asterisks into each listed widget; these names must match the widget names in the
  	 * layout.
  	 */
  	private void resetFields() {
  	  	final String[] fieldNames = { "Master state", 	
	"Generic error",
	"Com status",
	"Hardware error",
	"Event status",
	"Software error",
	"Operational",
	"Com error",
	"Slave error",
	"Protocol error",
	"External error",
	"Device-specific", "Min cycle",
	"Current cycle", "Max cycle"};
		Object obj = null;
  		for(int i=0; i < fieldNames.length; i++){
			obj = find(fieldNames[i]);
			setString(obj, "text", "*****");
  		}
	}

	/**
	 * Add a PropertyChangeEvent listener.
	 *
	 * @param l the PropertyChangeEvent listener.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (l == null) {
			return;
		}
		if (_changeListeners == null) {
			_changeListeners = new Vector();
		}
		_changeListeners.addElement(l);
	}

	/**
	 * Remove a PropertyChangeEvent listener.
	 *
	 * @param l the PropertyChangeEvent listener.
	 */
	public synchronized void removePropertyChangeListener(
		PropertyChangeListener l) {
		if (_changeListeners != null && l != null) {
			_changeListeners.removeElement(l);
		}
	}

	/**
	 * Fire a PropertyChangeEvent.
	 *
	 * @param prop the property which have changed.
	 * @param oldVal the previous value.
	 * @param newVal the new value.
	 */
	public void firePropertyChange(String prop, Object oldVal, Object newVal) {
		// The listener list is copied under the lock and notified outside it. A listener can then
		// add or remove listeners during dispatch without affecting the current round, and the
		// panel's lock is not held while listeners run.
		if (_changeListeners == null)
			return;
		Vector target;
		synchronized (this) {
			target = (Vector) _changeListeners.clone();
		}
		// Fire the event for the property change.
		PropertyChangeEvent evt =
			new PropertyChangeEvent(this, prop, oldVal, newVal);
		for (int i = 0; i < target.size(); i++)
			((PropertyChangeListener) target.elementAt(i)).propertyChange(
				evt);
	}
	
	/**
	 * Each button action fires an event named for the action, with null old and new values.
	 */
	public void throwBackToRack(){
	  	firePropertyChange("Back to rack", null, null);	
	} 
	
	public void throwResetCounter(){
	  	firePropertyChange("Reset counter", null, null);	
	}
	
	public void throwOpenBus(){
	  	firePropertyChange("Bus Explorer", null, null);	
	} 
	
	private void initThinletGraphics(){
		try{   
			setResourceBundle(ResourceBundle.getBundle("com.prinofen.sysdiag.res.resources",GlobalConfig.getLocale())); 
			add(parse("CANZoom.xml"));
		}
		catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	/**
	 * Opens the panel on its own in a 700 by 700 frame.
	 */
	public static void main(String[] args) {
	  CANPanel panel = new CANPanel();
	  new FrameLauncher("CAN",panel,700,700);
	}
}
