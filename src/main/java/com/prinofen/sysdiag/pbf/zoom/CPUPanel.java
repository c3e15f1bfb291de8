/*
 * Shows CPU, memory card, signature and application details from the CPUZoom.xml Thinlet layout
 * and keeps them current from property change events, which CPUApplet wires from its clock and CPU
 * monitors. The name of each event is also the name of the widget it updates. propertyChange
 * chooses a format by name or value type, and "Invalid" blanks every field. The clock field works
 * differently: a "values" event only triggers a read of the clock monitor passed to the
 * constructor. That monitor's two numbers are decoded from BCD into a localized date and time.
 * throwBackToRack fires the only outgoing event to registered listeners.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.misc.GlobalConfig;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.Vector;

import thinlet.FrameLauncher;
import thinlet.Thinlet;

/**
 * <p><strong>Title:</strong>CPU zoom panel</p>
 * <p><strong>Description:</strong> CPU zoom panel.</p>
 */
public class CPUPanel extends Thinlet implements PropertyChangeListener {

  private static final long serialVersionUID = 1003688548874765162L;

  /**
   * Source of the raw time and date words that extractDate reads. It is set after the layout is
   * built.
   */
  protected MonitorNumber monitorClock = null;
  
  private Vector _changeListeners = new Vector();

  public CPUPanel(MonitorNumber monitorClock){
    super();
 
    try {      		  
      initThinletGraphics();
    } catch(Exception e) {
      System.err.println("Exception"+e+"/n");
      e.printStackTrace();
    }	
	
    this.monitorClock = monitorClock;
  }

  public void setImage(Image image) {
    // Nothing to do
  }

  protected void setValue(String componentName, String newValue){
    Object obj = find(componentName);
	   	if (obj != null) setString(obj, "text", newValue);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String propName = evt.getPropertyName();

    if ("Invalid".equals(propName)) {
      resetFields();
    } else {
      if ("Proc Faults".equals(propName)) {
        // The value must be an Integer; 42 shows as "0x002a". Unlike the status words in CANPanel,
        // the binary tooltip is not zero-padded.
        String tmpVal =
          Integer.toHexString(((Integer) evt.getNewValue()).intValue());
        while (4 > tmpVal.length())
          tmpVal = "0".concat(tmpVal);
        setValue(propName, "0x".concat(tmpVal));
        Object obj = find(propName);
        setString(
          obj,
          "tooltip",
          Integer.toBinaryString(((Integer) evt.getNewValue()).intValue()));
        // Returns here so that the generic branches below do not overwrite the value.
        return;
      }
      if ("Proc Internal Fw Version".equals(propName)) {
        // The firmware version arrives as a decimal string and is shown in hex with no prefix or
        // padding, so "255" shows as "ff".
        Integer i = new Integer((String) evt.getNewValue());
        String tmpVal = Integer.toHexString(i.intValue());
        setValue(propName, tmpVal);
      } else if ("Proc Hard ID".equals(propName)) {
        // The new value must hold at least four bytes; only the first four are used.
        byte[] hwId = (byte[]) evt.getNewValue();
        System.out.println("HW Id : "+hwId[0]+hwId[1]+hwId[2]+hwId[3]);
        // Each nibble becomes one character, with a dash between the two halves
        byte[] strHwId = new byte[9];
        // Masking after the shift removes sign extension. Byte 0x9A is -102; shifting gives -7,
        // and & 0xF leaves 9, which is written as '9'. Byte 0x12 gives "12".
        strHwId[0]=(byte) (((hwId[0]>>4)&0xF) + 0x30);
        strHwId[1]=(byte) ((hwId[0]&0xF) + 0x30);
        strHwId[2]=(byte) (((hwId[1]>>4)&0xF) + 0x30);
        strHwId[3]=(byte) ((hwId[1]&0xF) + 0x30);
        strHwId[4]=0x2D;
        strHwId[5]=(byte) (((hwId[2]>>4)&0xF) + 0x30);
        strHwId[6]=(byte) ((hwId[2]&0xF) + 0x30);
        strHwId[7]=(byte) (((hwId[3]>>4)&0xF) + 0x30);
        strHwId[8]=(byte) ((hwId[3]&0xF) + 0x30);
        setValue(propName, new String(strHwId));
      } else if ("Proc State".equals(propName)) {
        // The state must be 0 to 7, because it indexes RESOURCE_KEY.
        setValue(propName, convertProcState(((Integer) evt.getNewValue()).intValue()));
      } else if ("values".equals(propName)) {
        // Only the event's name is used here; the time and date come from the clock monitor, not
        // from the event.
        extractDate(propName);
      } else if (evt.getNewValue() instanceof Boolean) {
        ResourceBundle resource = ResourceBundle.getBundle("com.prinofen.sysdiag.res.resources",GlobalConfig.getLocale());
        String key = ((Boolean)evt.getNewValue()).booleanValue()?"True":"False";
        setValue(propName, resource.getString(key));

        // When the card is disabled, the card fields that depend on it are blanked.
        if ("Card Disabled".equals(propName)
          && ((Boolean) evt.getNewValue()).booleanValue())
          {
          setValue("Card App diff", "*****");
          setValue("Card backup", "*****");
          setValue("Card Size", "*****");
          setValue("Card Protected", "*****");
        }
      } else {
        // Leading and trailing whitespace is trimmed before display.
        setValue(propName, evt.getNewValue().toString().trim());
      }
    }
  }

  /**
   * Resource keys, indexed by processor state number from 0 to 7.
   */
  protected static final String[] RESOURCE_KEY = {"ProcStateNoConf","ProcStateIdle","ProcStateStop",
		"ProcStateRun","ProcStateHalt","ProcStateInit","ProcStateError","ProcStateLoader"};
  protected String convertProcState(int state){
	    ResourceBundle resource = ResourceBundle.getBundle("com.prinofen.sysdiag.res.resources",GlobalConfig.getLocale());
	    return resource.getString(RESOURCE_KEY[state]);
	  }
  /**
   * Names of the widgets that resetFields blanks.
   */
  protected static final String[] FIELD_NAMES =
  	new String[] {
      "Proc RAM Size",
      "Proc Internal Fw Version",
      "Proc Hard ID",
      "Proc State",
      "Proc Faults",
		"values",
      "Card Size",
      "Card Protected",
      "Card App diff",
      "Card Disabled",
      "Card backup",
      "Signature CID",
      "Signature MID",
      "Signature AID",
      "Signature LID",
      "Signature DID",
      "App Name",
      "App Version",
      "App Creation",
      "App Modification",
      "App Autorun",
      "App RAZ MW",
      "App Upload",
      "App Section Protected",
      "App Diagnostic",
      "App Evt Disabled",
      "App Nb forced bit",
      "App Ana Ch Forced"} ;

  private void resetFields() {
      Object obj = null;
      for (int i = 0; i < FIELD_NAMES.length; i++) {
          obj = find(FIELD_NAMES[i]);
          setString(obj, "text", "*****");
      }
  }

  private void extractDate(String propName) {
    GregorianCalendar calendar;
    // Time and date are read from the clock monitor as BCD digits
    Number[] values = monitorClock.getValues();
    long time = values[0].longValue();
    long date = values[1].longValue();
    // The date word holds four bits per decimal digit, starting from the top: four year digits,
    // then two month digits, then two day digits. ~0x0FFFFFFFL keeps every bit above the low 28,
    // which is the top nibble of a 32-bit word.
    int year = (int) ((date&~0x0FFFFFFFL)>>28)*1000+(int) ((date&0x0F000000L)>>24)*100+(int) ((date&0x00F00000L)>>20)*10+(int) ((date&0x000F0000L)>>16);
    int month = (int) ((date&0x0000F000L)>>12)*10+(int) ((date&0x00000F00L)>>8);
    int day = (int) ((date&0x000000F0L)>>4)*10+(int) (date&0x0000000FL);
    // The time word holds two digits each for hour, minute and second, starting from the top; the
    // lowest eight bits are not used.
    int hour = (int) ((time&~0x0FFFFFFFL)>>28)*10+(int) ((time&0x0F000000L)>>24);
    int minute = (int) ((time&0x00F00000L)>>20)*10+(int) ((time&0x000F0000L)>>16);
    int second = (int) ((time&0x0000F000L)>>12)*10+(int) ((time&0x00000F00L)>>8);
    // Calendar months count from 0, hence month-1.
    calendar = new GregorianCalendar(year, month-1, day, hour, minute, second);
    // Uses a long date style and a medium time style in the default locale.
    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
    dateFormat.setCalendar(calendar);
    String clock = dateFormat.format(calendar.getTime());
    setValue(propName, clock);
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
   public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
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
    // The listener list is copied under the lock and notified outside it, so listeners can change
    // the list while they are being called.
    if (_changeListeners == null) return;
    Vector target;
    synchronized (this) {
      target = (Vector) _changeListeners.clone();
    }
    // Fire the event for the property change.
    PropertyChangeEvent evt =
      new PropertyChangeEvent(this, prop, oldVal, newVal);
    for (int i = 0; i < target.size(); i++)
      ((PropertyChangeListener) target.elementAt(i)).propertyChange(evt);
  }

  public void throwBackToRack() {
    firePropertyChange("Back to rack", null, null);
  }

  private void initThinletGraphics() {
    try {
      setResourceBundle(ResourceBundle.getBundle("com.prinofen.sysdiag.res.resources", GlobalConfig.getLocale()));
      add(parse("CPUZoom.xml"));
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Runs the panel on its own, with no clock monitor.
   */
  public static void main(String[] args) {
    CPUPanel panel = new CPUPanel(null);
    new FrameLauncher("BusExplorer", panel, 700, 700);
  }
}
