/*
 * Builds the standard module zoom view with absolute positions: a four-LED panel and a common
 * panel, both listening to the inherited module monitor, a separator line, and a standard panel
 * that is handed the monitor itself. setFipioStdProfileReference passes a reference string to the
 * common panel.
 */
package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Color;

/**
 * constructs led, common and standard panels connected to the module
 * monitor and adds them.
 */
public class STDApplet extends ModuleApplet  {
  LedPanel ledPanel;
  CommonPanel commonPanel;
  StandardPanel standardPanel;

  
  /**
   * constructor
   */
  public STDApplet() {
  }
  
  /**
   * construct applet
   * @param shareCommBean 
   * @param appletManager
   */
  public STDApplet(boolean shareCommBean,
      CommApplet appletManager) {
    super(shareCommBean, appletManager);
  }
  
 
  
  @Override
  public void init() {
    super.init();
    // A null layout lets the fixed setLocation coordinates below place each panel.
    setLayout(null);
    setBackground(Color.white);
    setForeground(Color.black);

    String[] names =
      {
        localStrings.getString("LED_RUN"),
        localStrings.getString("LED_ERR"),
        localStrings.getString("LED_I/O"),
        localStrings.getString("LED_OTHER")};
    // Colors pair with the names by index: run green, error red, I/O red, other green.
    Color[] colors =
      {
        Color.green,
        Color.red,
        Color.red,
        Color.green };
    ledPanel = new LedPanel(names, colors,localStrings);
    module.addPropertyChangeListener(ledPanel);
    ledPanel.setLocation(90, 0);
    add(ledPanel);

    commonPanel = new CommonPanel(localStrings);
    module.addPropertyChangeListener(commonPanel);
    commonPanel.setLocation(200, 0);
    add(commonPanel);

    Separator separator = new Separator();
    separator.setLocation(10, 115);
    separator.setSize(750, 1);
    add(separator);

    // The monitor is passed in here instead of being registered as a listener, as the two panels
    // above are.
    standardPanel = new StandardPanel(module,localStrings);
    standardPanel.setLocation(170, 120);
    add(standardPanel);
  }


  /**
   * for connected applets only
   */
  public void setFipioStdProfileReference(
    String ref) {
    // commonPanel exists only after init() has run.
    commonPanel.setValuePresentReference(ref);
  }

}
