package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.CommBean;
import com.prinofen.factorycast.MonitorNumber;

import java.io.Serializable;

/**
 * creates adress string for variable depending on whether the server
 * supports UMAS.
 */
@SuppressWarnings("serial")
public class MonitorVariable extends MonitorNumber implements Serializable {

  /**
   * Set only in the constructor. It stays false if the server query throws.
   */
  boolean isUmas;

  /**
   * @param communication to check for server and adaptor
   */
  public MonitorVariable(CommBean communication) {
    super(communication.getAdaptor());
    // The datatype is fixed at 4 for every address this monitor builds.
    setDatatype((short) 4);
    try {
      this.isUmas = communication.getServer().isUMASSupported();
    } catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
  }

  /**
   * @param rack integer rackId
   * @param slot integer slotId
   * @param address address part appended after rack and slot
   */
  public void setBaseIndex(
    int rack,
    int slot,
    String address) {
    // Example: rack 1, slot 3, address "2". UMAS gives "%MW1.3.2"; otherwise the slot is
    // zero-padded to two digits, giving "%MW103.2".
    if (isUmas)
      setAddress("%MW" + rack + "." + slot + "." + address);
    else
      setAddress("%MW" + rack + (slot < 10 ? "0" + slot : slot + "") + "." + address);
  }

  /**
   * @param rack integer rackId
   * @param slot integer slotId
   * @param channel channel
   * @param device device address on the channel
   * @param moduleInDevice position in device
   * @param address address part appended at the end
   */
  public void setBaseIndex(
    int rack,
    int slot,
    int channel,
    int device,
    int moduleInDevice,
    String address) {
    // The UMAS form omits rack and slot and puts a fixed 0 before moduleInDevice. Example: rack 0,
    // slot 2, channel 1, device 5, moduleInDevice 0, address "4". UMAS gives "%MW\1.5\0.0.4";
    // otherwise "%MW\002.1.5\0.4".
    if (isUmas)
      setAddress("%MW\\" + channel + "." + device + "\\" + 0 + "." + moduleInDevice + "." + address);
    else
      setAddress("%MW\\" + rack + (slot < 10 ? "0" + slot : slot + "") + "." + channel + "." + device + "\\" + moduleInDevice + "." + address);
  }

}
