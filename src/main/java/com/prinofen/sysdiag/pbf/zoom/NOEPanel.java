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
 * thinlet panel showing the Ethernet module diagnostics, built from NOEZoom.xml.
 * fields are updated from property changes.
 */
@SuppressWarnings("serial")
public class NOEPanel
  extends Thinlet
  implements PropertyChangeListener {
  private static final long serialVersionUID = 1003688548874765162L;

  /**
   * addPropertyChangeListener recreates the list if it is null.
   */
  private Vector _changeListeners = new Vector();

  /**
   * Constructor. 
   * @param fullMode params, if alias or rack and module adreess is to be displayed
   */
  public NOEPanel(boolean fullMode) {
    // Construction failures are only logged, and the panel is left without its parsed content.
    try {
      initThinletGraphics(fullMode);
    } catch (Exception exc) {
      System.err.println("Exception" + exc + "/n");
      exc.printStackTrace();
    }
  }

  /**
   * does nothing.
   * @param image to be set
   */
  public void setImage(Image image) {
  }

  /**
   * sets value to the Component defined by the name
   * @param componentName id of the component
   * @param newValue new value for the component
   */
  protected void setValue(String componentName, String newValue) {
    // Properties with no component of that name are ignored silently.
    Object obj = find(componentName);
    if (obj != null)
      setString(obj, "text", newValue);
  }
  
  /**
   * property change 
   * @param evt to pass to field
   */
  public void propertyChange(PropertyChangeEvent evt) {
    String propName = evt.getPropertyName();
    // "Invalid" sets every field listed in FIELD_NAMES to asterisks.
    if ("Invalid".equals(propName)) {
      resetFields();
    } else {
      // Booleans are shown as the localized "True"/"False" texts. The bundle is looked up on each
      // such event.
      if (evt.getNewValue() instanceof Boolean) {
        ResourceBundle resource =
          ResourceBundle.getBundle(
            "com.prinofen.sysdiag.res.resources",
            GlobalConfig.getLocale());
        String key = ((Boolean) evt.getNewValue()).booleanValue() ? "True" : "False";
        setValue(propName, resource.getString(key));
      } else {
        // Every other property must carry a non-null new value, since toString() is called on it.
        setValue(propName, evt.getNewValue().toString().trim());
      }
    }
  }

  /**
   * names of the fields reset on "Invalid"
   */
  protected static final String[] FIELD_NAMES =
    {
      "Param IP address",
      "Device name",
      "Param net mask",
      "Mac address",
      "Param gateway",
      "P502 msg status",
      "IO scanner status",
      "Global data status",
      "Email status",
      "FDR server status",
      "Generic fault",
      "Eth interface disabled",
      "Duplicate IP add",
      "configuration mismatch",
      "Eth link disconnected",
      "Obtaining IP add",
      "Self-test fault",
      "Application fault",
      "Nb P502 connexion",
      "Nb received Eth msg",
      "Nb filter Eth msg",
      "Nb dropped Eth msg",
      "Nb max received Eth msg",
      "Nb max filter Eth msg",
      "Nb max dropped Eth msg",
      "Nb max multicast msg",
      "Nb max broadcast msg" };

  private void resetFields() {
    Object obj = null;
    for (int i = 0; i < FIELD_NAMES.length; i++) {
      obj = find(FIELD_NAMES[i]);
      if (obj != null)
        setString(obj, "text", "*****");
    }
  }

  /**
   * adds a propertyChangeListener to be notified of panel events
   * such as "Back to rack" and "Reset".
   * @param l PropertyChangeListener to add to notification list
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    // A null listener is ignored, so the list never holds null.
    if (l == null) {
      return;
    }
    if (_changeListeners == null) {
      _changeListeners = new Vector();
    }
    _changeListeners.addElement(l);
  }

  /**
   * remove listener from changing properties
   * @param l listener to be removed
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    if (_changeListeners == null || l == null) {
      return;
    }
    _changeListeners.removeElement(l);
  }

  /**
   * inform all listeners of given properties
   * @param prop name of property that changed.
   * @param oldVal old value of this property
   * @param newVal new value of this property
   */
  public void firePropertyChange(String prop, Object oldVal, Object newVal) {
    if (_changeListeners == null) {
      return;
    }
    Vector target;
    synchronized (this) {
      // Listeners are copied under the lock and called outside it, so a listener may add or remove
      // listeners during dispatch.
      target = (Vector) _changeListeners.clone();
    }
    PropertyChangeEvent evt = new PropertyChangeEvent(this, prop, oldVal, newVal);
    for (int i = 0; i < target.size(); i++)
      ((PropertyChangeListener) target.elementAt(i)).propertyChange(evt);
  }

  /**
   * Sends "Back to rack" to this panel's listeners, such as NOEApplet.
   */
  public void throwBackToRack() {
    firePropertyChange("Back to rack", null, null);
  }

  /**
   * Sends "Reset" to this panel's listeners, such as NOEApplet, which resets the Ethernet
   * counters.
   */
  public void throwReset() {
    firePropertyChange("Reset", null, null);
  }

  private void initThinletGraphics(boolean fullMode) {
    // fullMode ignored atm
    try {
      // The bundle is set before parse() so the parsed components can use it.
      setResourceBundle(ResourceBundle.getBundle(
        "com.prinofen.sysdiag.res.resources",
        GlobalConfig.getLocale()));
      Object component = parse("NOEZoom.xml");
      add(component);
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * test function.
   * @param args not used
   */
  public static void main(String[] args) {
    NOEPanel panel = new NOEPanel(true);
    new FrameLauncher("NOE", panel, 700, 700);
  }
}
