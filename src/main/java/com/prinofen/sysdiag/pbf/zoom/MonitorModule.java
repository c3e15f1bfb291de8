package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.BusinessKey;
import com.prinofen.factorycast.comm.xbf.LinkTable;
import com.prinofen.factorycast.comm.xbf.ModuleData;
import com.prinofen.factorycast.comm.xbf.ModuleKey;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;
import com.prinofen.factorycast.comm.xbf.ProductKey;
import com.prinofen.factorycast.comm.xbf.RangeKey;
import com.prinofen.factorycast.comm.xbf.StatusModule;

import java.io.Serializable;

/**
 * reads Status Register (%SW) of module and adds
 * property change to listeners upon differences from previous read operation.
 */
@SuppressWarnings("serial")
public class MonitorModule extends MonitorConf implements Serializable {

  /** 
   * previous and current status images
   */
  private StatusModule oldImage, newImage;
  /** 
   * tables 
   */
  protected LinkTable rangesTable, businessTable, productsTable,
    modulesTable;
  /** 
   * pbf 
   */
  protected PBFCommBean comm;
  /** 
   * true if the module is addressed on a bus
   */
  protected boolean bus = false;
  /**
   * Address parts are stored as short, and setAddress narrows its int arguments by cast. voie,
   * device and moduleInDevice are read only when bus is true.
   */
  short rack, module, voie = 0, device = 0, moduleInDevice = 0;

  /**
   *  To read Status Register (%SW) of module and add
   * property change to listeners upon differences from previous read operation. 
   * <br>pbf address:<br><ul>
   * <li>rack: 0-?: Rack Number</li>
   * <li>module: 0-?: Slot Number of PBF.</li>
   * @param comm PBFCommBean originating from caller 
   */
  public MonitorModule(PBFCommBean comm) {
    super(comm);
    // This is the initial image before any address is set. Both setAddress forms replace it with
    // null.
    oldImage = new StatusModule();
    synchronized (this) {
      this.comm = comm;
    }
  }

  /**
   * set pbf adress for this module to be monitored. must be set before action
   * with following parameters<br><ul>
   * <li>rack: 0-?: Rack Number</li>
   * <li>module: 0-?: Slot Number of PBF.</li>
   * @param rack 
   * @param module 
   */
  public void setAddress(
    int rack,
    int module) {
    // Both images are dropped so the first valid read after an address change counts as new in
    // callback() and fires every property.
    newImage = null;
    oldImage = null;
    bus = false;
    this.rack = (short) rack;
    this.module = (short) module;
    firePropertyChange("Rack", null, "" + rack);
    firePropertyChange("Slot", null, "" + module);
  }

  /**
   * set pbf adress for this module to be monitored. must be set before action
   * with following parameters<br><ul>
   * <li>rack: 0-?: Rack Number</li>
   * <li>module: 0-?: Slot Number of PBF. </li>
   * <li>voie: 0-?: channel</li>
   * <li>device: 0-?: address on bus</li>
   * <li>moduleInDevice: 0-?: Slot Number on bus</li>
   * @param rack 
   * @param module 
   * @param voie 
   * @param device 
   * @param moduleInDevice
   */
  public void setAddress(
    final int rack,
    final int module,
    final int voie,
    final int device,
    final int moduleInDevice) {
    // Same reset as the rack/slot form. Here bus is set so action() uses the five-part read.
    newImage = null;
    oldImage = null;
    bus = true;
    this.rack = (short) rack;
    this.module = (short) module;
    this.voie = (short) voie;
    this.device = (short) device;
    this.moduleInDevice = (short) moduleInDevice;
    firePropertyChange("Device", null, "" + device);
    firePropertyChange("Module", null, "" + moduleInDevice);
  }

  /**
   * reads Status Register (%SW) of module using PremiumIOInterface.<br>
   * on failure the image is discarded and the panel is cleared.
   * @return true if everything was ok.
   */
  public boolean action() {
    try {
      // Any exception from the lookup or the read is caught below and treated like a null image.
      PremiumIOInterface pio =
        (PremiumIOInterface) server.getExtension(PremiumIOInterface.class);
      if (bus)
        newImage =
          pio.getStatusModule(rack, module, voie, device, moduleInDevice);
      else
        newImage = pio.getStatusModule(rack, module);
    } catch (Exception ex) {
      newImage = null;
    }
    // The panel is cleared only if an old image exists. clearPanel nulls oldImage, so repeated
    // failures fire "Invalid" once.
    if (newImage == null) {
      if (oldImage != null) {
        clearPanel();
      }
      return false;
    }
    return true;
  }

  public boolean callback() {
    // New image missing or invalid: clear only if the previous image was valid. Old image missing
    // or invalid: fire everything. Both valid: fire only when they differ.
    if ((newImage == null) || (!newImage.containsValidData())) {
      if ((oldImage != null) && (oldImage.containsValidData())) {
        clearPanel();
      }
    } else if ((oldImage == null) || (!oldImage.containsValidData())) {
      fireProperties();
    } else {
      if (!newImage.equals(oldImage)) {
        fireProperties();
      }
    }
    // Advanced even when newImage is null, so the next valid image fires all properties again.
    oldImage = newImage;
    return true;
  }

  public void stop() {
    clearPanel();
  }

  /**
   * Nulling oldImage makes the next valid image refire every property.
   */
  private void clearPanel() {
    oldImage = null;
    firePropertyChange("Invalid", null, null);
  }

  /**
   * fires the properties of the current status image to the listeners.
   */
  private void fireProperties() {
    String ref;
    try {
      // The tables are fetched on every fire. A null table set, e.g. after disconnect, ends in the
      // NullPointerException handler below.
      rangesTable = comm.getTables().getRangesTable();
      businessTable = comm.getTables().getBusinessTable();
      productsTable = comm.getTables().getProductsTable();
      modulesTable = comm.getTables().getModulesTable();

      int productRange, businessType, productType;
      ModuleKey module_key;
      if (newImage.isConfigured()) {
        module_key = newImage.getConfiguredModuleIdent();
        productRange = module_key.getProductRange();
        businessType = module_key.getBusinessType();
        productType = module_key.getProductType();
        RangeKey range_key = new RangeKey(productRange);
        BusinessKey business_key = new BusinessKey(productRange, businessType);
        ProductKey product_key =
          new ProductKey(productRange, businessType, productType);

        // Becomes true if any of the three tables has a text. The "Configured Ref" fallback then
        // shows the catalog reference in hex.
        boolean ref_found = false;
        if ((ref = (String) rangesTable.get(range_key)) == null) {
          firePropertyChange("Product Range", null, "");
        } else {
          firePropertyChange("Product Range", null, ref);
          ref_found = true;
        }

        if ((ref = (String) businessTable.get(business_key)) == null) {
          firePropertyChange("Trade Type", null, "");
        } else {
          firePropertyChange("Trade Type", null, ref);
          ref_found = true;
        }

        if ((ref = (String) productsTable.get(product_key)) == null) {
          firePropertyChange("Product Type", null, "");
        } else {
          firePropertyChange("Product Type", null, ref);
          ref_found = true;
        }

        ModuleData data = (ModuleData) modulesTable.get(module_key);
        // Fallback order: product name, then the hex catalog reference if a description was found,
        // then the key's own string. A catalog reference of 255 shows as "ff".
        if (data == null) {
          if (ref_found) {
            firePropertyChange(
              "Configured Ref",
              null,
              Integer.toHexString(module_key.getCatalogReference()));
          } else {
            firePropertyChange("Configured Ref", null, module_key.toString());
          }
        }
        else {
          firePropertyChange("Configured Ref", null, data.getProductName());
        }
      } else {
        firePropertyChange("Product Range", null, "");
        firePropertyChange("Trade Type", null, "");
        firePropertyChange("Product Type", null, "");
        firePropertyChange("Configured Ref", null, "");
      }

      if (newImage.isPresent()) {
        ModuleData data =
          (ModuleData) modulesTable.get(newImage.getPresentModuleIdent());
        if (data == null) {
          firePropertyChange(
            "Present Ref",
            null,
            newImage.getPresentModuleIdent().toString());
        }
        else {
          firePropertyChange("Present Ref", null, data.getProductName());
        }

        short status = newImage.getStatus();
        // manage status
        if (status == 0 || status == 16) {
          firePropertyChange("Module Status", null, "OK");
        } else {
          if (newImage.isConfigured())
            firePropertyChange("Module Status", null, "NOK");
          else
            firePropertyChange("Module Status", null, "MOD_NOTCONF_STS");
        }
        // status is shifted in place. The fault bits read are 0, 1, 2, 3, 5 and 6; ">>= 2" skips
        // bit 4. Example: 0x21 gives Internal Fault and Conf Fault true.
        firePropertyChange("Internal Fault", null, new Boolean((status & 0x01) == 0x01));
        firePropertyChange("Comm Fault", null, new Boolean(((status >>= 1) & 0x01) == 0x01));
        firePropertyChange("Connector Fault", null, new Boolean(((status >>= 1) & 0x01) == 0x01));
        firePropertyChange("Auto Test", null, new Boolean(((status >>= 1) & 0x01) == 0x01));
        firePropertyChange("Conf Fault", null, new Boolean(((status >>= 2) & 0x01) == 0x01));
        firePropertyChange("Absent", null, new Boolean(((status >>= 1) & 0x01) == 0x01));

        firePropertyChange("Version", null, newImage.getVersion());

        // Two bits per LED: Run bits 0-1, Err 2-3, IO 4-5, Other 6-7. Example: 0x0E gives Run 2,
        // Err 3, IO 0, Other 0.
        short ledsStates = newImage.getLedsStates();
        firePropertyChange("Run Led", null, new Integer(ledsStates & 0x03));
        firePropertyChange("Err Led", null, new Integer((ledsStates >>= 2) & 0x03));
        firePropertyChange("IO Led", null, new Integer((ledsStates >>= 2) & 0x03));
        firePropertyChange("Other Led", null, new Integer((ledsStates >>= 2) & 0x03));
      } else {
        // The module is absent: the fault flags are sent as null and every LED as 3.
        firePropertyChange("Present Ref", null, "");
        firePropertyChange("Module Status", null, "MOD_NOTPRESENT_STS");
        firePropertyChange("Internal Fault", null, null);
        firePropertyChange("Comm Fault", null, null);
        firePropertyChange("Connector Fault", null, null);
        firePropertyChange("Auto Test", null, null);
        firePropertyChange("Conf Fault", null, null);
        firePropertyChange("Absent", null, null);
        firePropertyChange("Version", null, "");
        firePropertyChange("Run Led", null, new Integer(3));
        firePropertyChange("Err Led", null, new Integer(3));
        firePropertyChange("IO Led", null, new Integer(3));
        firePropertyChange("Other Led", null, new Integer(3));
      }
    } catch (NullPointerException npe) {
      // Any null along the way fires "Invalid". The image is dropped, so callback() stores no old
      // image and the next valid image refires every property.
      newImage = null;
      firePropertyChange("Invalid", null, null);
    }
  }
}
