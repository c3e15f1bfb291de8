package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.CommBean;

import java.io.Serializable;
import java.util.Locale;

/**
 * enables monitoring of pbf configuration.
 */
@SuppressWarnings("serial")
public class PBFCommBean extends CommBean implements Serializable {

  /**
   * Both are transient, so after deserialization they are null and isStarted() returns false.
   */
  private transient ConfAdaptor conf;
  private transient ConfTables tables;

  /**
   * determines if this commbean is active.
   * VITAL method to avoid NullPointerException by Sub Objects of class PBF
   * @return true if this commBean is started
   */
  public boolean isStarted() {
    // All four conditions must hold; callers rely on this before touching conf or tables.
    if (!super.isStarted() || conf == null || !conf.isStarted() || tables == null) {
      return false;
    }
    return true;
  }

  /**
   * connects with host and creates Conftables.
   * @throws Exception if connection could not be established.
   * @param hostname host to be connected
   * @param loadSymbolTable if set, symbol table will be loaded
   */
  public void connect(
    String hostname,
    boolean loadSymbolTable)
    throws Exception {
    super.connect(hostname, loadSymbolTable);
    synchronized (this) {
      // Built only after super.connect() returns. If it throws, tables keep their previous value.
      tables = new ConfTables(hostname);
    }
  }

  /**
   * stops monitoring and deletes Conftables.
   * does not restart monitoring.
   * @throws Exception, if any
   */
  public void disconnect()
    throws Exception {
    synchronized (this) {
      // When not connected, this returns without stopping conf or calling super.disconnect().
      if (!super.isConnected())
        return;
      if (conf.isStarted())
        conf.stopProcessing();
      // After this getTables() returns null. MonitorModule.fireProperties catches the resulting
      // NullPointerException and fires "Invalid".
      tables = null;
    }
    super.disconnect();
  }

  /**
   * resumes monitoring if connected and not started.
   */

  public void start() {
    synchronized (this) {
      // conf is started under the lock before super.start(). stop() reverses the order.
      if (super.getServer() == null || conf.isStarted())
        return;
      conf.startProcessing();
    }
    super.start();
  }

  /**
   * stops monitoring if connected and started.
   */
  public void stop() {
    synchronized (this) {
      if (super.getServer() == null || !conf.isStarted())
        return;
      conf.stopProcessing();
    }
    super.stop();
  }

  public ConfAdaptor getConfAdaptor() {
    return conf;
  }

  /**
   * creates communication bean for pbf monitor.
   */
  public PBFCommBean() {
    super();
    initConfAdaptor();
  }

  /**
   * constructor for given locale.
   * @param locale  language of communication commbean.
   */
  public PBFCommBean(Locale locale) {
    super(locale);
    initConfAdaptor();
  }

  /**
   * retrieves tables for PBF configuration.
   * @return tables for PBF configuration
   */
  public ConfTables getTables() {
    // Synchronized so readers see the value set by connect() or disconnect().
    synchronized (this) {
      return tables;
    }
  }

  private void initConfAdaptor() {
    conf = new ConfAdaptor();
  }
}
