/*
 * Builds the Ethernet module zoom view: a two-LED panel listening to the inherited module monitor,
 * plus a thinlet NOEPanel fed by its own MonitorEthMaster addressed by rack, slot and channel. The
 * applet also listens to the panel, so the panel's "Back to rack" event is re-fired to this
 * applet's listeners and its "Reset" event asks the Ethernet monitor to reset its counters.
 * start() registers the Ethernet monitor before the inherited start, and stop() deregisters it
 * after the inherited stop.
 */
package com.prinofen.sysdiag.pbf.zoom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeEvent;

/**
 * NOEApplet shows the module leds and an Ethernet monitor, which is
 * displayed in a thinlet panel.
 */
public class NOEApplet extends ModuleApplet {
  private static final long serialVersionUID = 1003688548874765162L;
  LedPanel ledPanel;
  MonitorEthMaster ethMonitor = null;
  protected NOEPanel noePanel;
  /**
   * Defaults to true; only init(boolean) changes it, and NOEPanel reads it once in its
   * constructor.
   */
  boolean fullMode = true;

  /**
   * constructor
   */
  public NOEApplet() {
  }
  
  /**
   * construct applet
   * @param shareCommBean 
   * @param appletManager
   */
  public NOEApplet(boolean shareCommBean,
      CommApplet appletManager) {
    super(shareCommBean, appletManager);
    setUseThinlet(true);
  }

  /**
   * stores fullMode and initializes the applet
   */
  public void init(boolean fullMode) {
    // Stored before init() so that the NOEPanel created there receives the chosen mode.
    this.fullMode = fullMode;
    init();
  }
  
  @Override
  public void init() {
    super.setBacklinkToDisplay(false);
    super.init();
    setLayout(new BorderLayout());
    setSize(1200, 500);
    setBackground(Color.white);

    String[] names =
      {
        localStrings.getString("LED_RUN"),
        localStrings.getString("LED_ERR")
    };
    // Colors pair with the names by index: run is green, error is red.
    Color[] colors = { Color.green, Color.red };
    ledPanel = new LedPanel(names, colors, localStrings);
    module.addPropertyChangeListener(ledPanel);
    ledPanel.setLocation(90, 0);
    add(ledPanel);

    noePanel = new NOEPanel(fullMode);
    noePanel.setLocation(5, 115);
    add(noePanel);
    // The applet listens to the panel so that its button events reach propertyChange.
    noePanel.addPropertyChangeListener(this);

    // The Ethernet monitor takes the address fields as they stand at init time; setModuleAddress
    // re-addresses it later.
    ethMonitor = new MonitorEthMaster(getComm());
    ethMonitor.setAddress(rack, slot, channel);
    ethMonitor.addPropertyChangeListener(noePanel);
  }

  /**
   * 
   * for connected applets only
   */
  public void setModuleAddress(int rack, int slot, int channel) {
    bus = false;
    this.rack = rack;
    this.slot = slot;
    this.channel = channel;
    // ethMonitor is null until init() has run, so this method needs init() first.
    module.setAddress(rack, slot);
    ethMonitor.setAddress(rack, slot, channel);
  }

  /**
   * passes the image to the panel.
   * @param image to be set
   */
  public void setImage(Image image) {
    noePanel.setImage(image);
  }

  @Override
  public void start() {
    validate();
    repaint();

    ethMonitor.register();

    super.start();
  }

  @Override
  public void stop() {
    super.stop();
    ethMonitor.deregister();
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    String prop = e.getPropertyName();
    // Events other than "Back to rack" and "Reset" are ignored.
    if (prop.equals("Back to rack")) {
      firePropertyChange("Back to rack", null, null);
    } else {
      if (prop.equals("Reset")) {
        ethMonitor.setResetCounter(true);
      }
    }
  }
}
