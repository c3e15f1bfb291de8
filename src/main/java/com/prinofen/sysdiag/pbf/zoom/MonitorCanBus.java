/*
 * Monitors a CANopen bus master at a given rack, module and channel. It reads the master's channel
 * data image through the Premium I/O extension and decodes the bus error flag, the configured
 * slaves and the slave status for MonitorBus. Slave identities come from the CANopen handler
 * extension and are matched in the CANopen catalog for a module name and an image name. Slave
 * arrays hold MAX_CANOPEN_SLAVES_NUMBER + 1 entries, so node numbers 1 to 64 index them directly.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.CANopenHandlerInterface;
import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;

import java.io.Serializable;

public class MonitorCanBus extends MonitorBus implements Serializable {
  public static final int MAX_CANOPEN_SLAVES_NUMBER = 64;

  private static final long serialVersionUID = -2395627169395641368L;

  private CANopenCatalog canopenTable;

  /**
   * Old arrays start non-null with null entries, so the first callback fires every slave array and
   * every identity read as changed.
   */
  public MonitorCanBus(PBFCommBean comm) {
    super(comm);
    oldSlavesConfigured = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1];
    oldSlavesStatus = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1];
    oldDeviceIdent = new DeviceIdentification[MAX_CANOPEN_SLAVES_NUMBER + 1];
    canopenTable = comm.getTables().getCANopenTable();
  }

  /**
   * getBusStatus reads the channel at this address, so it must be set before polling. Each value
   * is narrowed to short.
   */
  public void setMasterAddress(int rack, int module, int channel) {
    this.rack = (short) rack;
    this.module = (short) module;
    this.channel = (short) channel;
  }

  short rack, module, channel;
  private DataChannelImage masterImage = null;

  /**
   * Stores into newDeviceIdent[node], which is allocated on first use. A malformed reply, a
   * missing catalog entry or an exception stores an identity with empty names, so the node still
   * gets an entry.
   */
  protected void getSlaveIdentification(int node) {
    if (newDeviceIdent == null)
      newDeviceIdent = new DeviceIdentification[MAX_CANOPEN_SLAVES_NUMBER + 1];

    try {
      CANopenHandlerInterface canHI = (CANopenHandlerInterface) server
          .getExtension(CANopenHandlerInterface.class);

      // keyIdent[0] = Vendor ID
      // keyIdent[1] = Product code
      // keyIdent[2] = Revision Numbre
      String[] keyIdent = canHI.readCanSlaveIdentification(node);
      if ((keyIdent == null) || (keyIdent.length != 3)) {
        newDeviceIdent[node] = new DeviceIdentification(node, "", "");
        return;
      }
      CANopenCatalog.CANopenCatalogElement canCatElt = canopenTable.getData(keyIdent[0],
          keyIdent[1], keyIdent[2]);
      if (canCatElt == null) {
        newDeviceIdent[node] = new DeviceIdentification(node, "", "");
      } else {
        newDeviceIdent[node] = new DeviceIdentification(node,
            canCatElt.moduleName, canCatElt.imageName);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      // Set empty Ident
      newDeviceIdent[node] = new DeviceIdentification(node, "", "");
    }
  }

  protected void getBusStatus() {
    final short typeOfData = 72;

    try {
      PremiumIOInterface pio = (PremiumIOInterface) server
          .getExtension(PremiumIOInterface.class);

      masterImage = pio.getChannelDataImage(rack, module, channel, typeOfData,
          false);

    } catch (Exception ex) {
      masterImage = null;
      newBusInError = null;

      newSlavesStatus = null;
      newSlavesConfigured = null;
      return;
    }

    int[] percentIW = masterImage.getPercentIW();
    int[] percentMWStatus = masterImage.getPercentMWStatus();

    try {
      // The bus is in error when bit 0 of status word 0 or bit 2 (value 4) of input word 0 is set.
      // An exception here, such as a too-short array, leaves the flag null.
      boolean busInError = (percentMWStatus[0] & 0x0001) == 1;
      busInError = busInError || (percentIW[0] & 0x0004) == 4;

      newBusInError = new Boolean(busInError);
    } catch (Exception e) {
      newBusInError = null;
    }
  }

  protected void getSlavesStatus() {
    if (masterImage == null)
      return;
    int[] percentIW = masterImage.getPercentIW();

    if (newSlavesConfigured == null)
      newSlavesConfigured = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1];
    if (newSlavesStatus == null)
      newSlavesStatus = new Boolean[MAX_CANOPEN_SLAVES_NUMBER + 1];

    // Node = (word - firstIW) * 16 + bit + 1, so bit 2 of IW4 gives (4 - 3) * 16 + 2 + 1 = 19.
    // lastIW is exclusive, so words 3 to 6 are read.
    int firstIW = 3;
    int lastIW = firstIW + MAX_CANOPEN_SLAVES_NUMBER / 16;
    // Fill slavesConfigured array from master IW3 to IW6 (4*16 slaves)
    for (int i = firstIW; i < lastIW; ++i)
      for (int j = 0; j < 16; ++j)
        if (((percentIW[i] >> j) & 1) == 1)
          newSlavesConfigured[(i - firstIW) * 16 + j + 1] = new Boolean(
              true);
        else
          newSlavesConfigured[(i - firstIW) * 16 + j + 1] = new Boolean(
              false);

    // Status bits are inverted: a set bit stores false and a clear bit stores true.
    firstIW = 35;
    lastIW = firstIW + MAX_CANOPEN_SLAVES_NUMBER / 16;
    // Fill slavesStatus array from master IW35 to IW38 (4*16 slaves)
    for (int i = firstIW; i < lastIW; ++i)
      for (int j = 0; j < 16; ++j
) {
        if (((percentIW[i] >> j) & 1) == 1)
          newSlavesStatus[(i - firstIW) * 16 + j + 1] = new Boolean(
              false);
        else
          newSlavesStatus[(i - firstIW) * 16 + j + 1] = new Boolean(
              true);
      }
  }

 }
