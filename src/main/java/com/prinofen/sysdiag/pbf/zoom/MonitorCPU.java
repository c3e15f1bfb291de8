/*
 * Polls a PLC CPU through the server's UMAS extensions and publishes application info, PLC state
 * and PLC info as property-change events. action() reads the data into the newImage* fields.
 * callback() fires each group that differs from its oldImage* counterpart, then moves new into
 * old. PLC state is read on every action; app info and PLC info are reread only when missing or
 * after callback sees the state change. A failed read clears the images and fires "Invalid"
 * through fireError.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.umas.PlcInfoInterface;
import com.prinofen.factorycast.comm.umas.PlcInfoUMAS;
import com.prinofen.factorycast.comm.xbf.UmasAppInfoAndFlags;
import com.prinofen.factorycast.comm.xbf.UmasPLCInterface;
import com.prinofen.factorycast.comm.xbf.UmasPLCStatus;

import java.io.Serializable;
import java.text.DateFormat;

public class MonitorCPU extends MonitorConf implements Serializable {
	private static final long serialVersionUID = 84201217789225226L;

	public MonitorCPU(PBFCommBean comm) {
		super(comm);
		oldImageAppInfo = new UmasAppInfoAndFlags();
		oldImagePLCState = new UmasPLCStatus();
		oldImagePLCInfo = new PlcInfoUMAS();
	}

	private UmasAppInfoAndFlags oldImageAppInfo;
	private UmasAppInfoAndFlags newImageAppInfo;

	private UmasPLCStatus oldImagePLCState;
	private UmasPLCStatus newImagePLCState;

	private PlcInfoUMAS oldImagePLCInfo;
	private PlcInfoUMAS newImagePLCInfo;

	/**
	 * Set by callback() when the PLC state changes, so the next action() rereads app and PLC info.
	 * action() clears it after a successful read.
	 */
	boolean animateStaticData = false;

	/**
	 * Returns false when any of the three images is missing. "Invalid" fires only when the
	 * matching old image exists, so it is not repeated while reads keep failing.
	 */
	public boolean action() {
		try {
			UmasPLCInterface umasPlcExt = (UmasPLCInterface) server
					.getExtension(UmasPLCInterface.class);
			
			PlcInfoInterface umasPlcInfoExt = (PlcInfoInterface) server
					.getExtension(PlcInfoInterface.class);

			if (this.newImagePLCInfo == null || animateStaticData)
				this.newImagePLCInfo = umasPlcInfoExt.getPlcInfo();

			if (this.newImageAppInfo == null || animateStaticData)
				this.newImageAppInfo = umasPlcExt.getAppInfoAndFlags();


			this.newImagePLCState = umasPlcExt.getPLCStatus();
			animateStaticData = false;
		}

		catch (Exception ex) {
			// Any failure discards all three images, including static data kept from earlier
			// cycles, so everything is reread next time.
			this.newImageAppInfo = null;
			this.newImagePLCState = null;
			this.newImagePLCInfo = null;
		}

		if (this.newImageAppInfo == null) {
			if (oldImageAppInfo != null)
				fireError();

			return false;
		}

		if (this.newImagePLCState == null) {
			if (oldImagePLCState != null)
				fireError();

			return false;
		}

		if (this.newImagePLCInfo == null) {
			if (oldImagePLCInfo != null)
				fireError();

			return false;
		}

		return true;
	}

	/**
	 * Fires only the groups whose new image is not equal to the old one. The constructor's empty
	 * old images mean the first good cycle compares against empty instances. Old images are then
	 * replaced by the new ones, including nulls after a failure.
	 */
	public boolean callback() {
		if (newImageAppInfo != null && newImagePLCState != null
				&& newImagePLCInfo != null) {
			// fire app info
			if (oldImageAppInfo == null)
				fireAppInfoProperties();
			else if (!newImageAppInfo.equals(oldImageAppInfo))
				fireAppInfoProperties();

			if (oldImagePLCState == null)
				firePlcStateProperties();
			else if (!newImagePLCState.equals(oldImagePLCState)) {
				animateStaticData = true;
				firePlcStateProperties();
			}

			if (oldImagePLCInfo == null)
				firePlcInfoProperties();
			else if (!newImagePLCInfo.equals(oldImagePLCInfo))
				firePlcInfoProperties();
		} else {
			if (oldImageAppInfo != null && oldImagePLCState != null
					&& oldImagePLCInfo != null)
				fireError();
		}
		oldImageAppInfo = newImageAppInfo;
		oldImagePLCState = newImagePLCState;
		oldImagePLCInfo = newImagePLCInfo;
		return true;
	}

	private void firePlcInfoProperties() {
		// One-element arrays act as out-parameters: the getters write a size into size[0] and
		// flags into status[0]. Each size is published, cast to int, only when its getter returns
		// true.
		int[] status = new int[1];
		long[] size = new long[1];

		boolean isInBytes = newImagePLCInfo.getRAMMemoryInfo(size, status);

		if (isInBytes)
			firePropertyChange("Proc RAM Size", null, new Integer(
					(int) size[0]));

		firePropertyChange("Proc Internal Fw Version", null, new Long(
				newImagePLCInfo.getFwVer()).toString());
		firePropertyChange("Proc Hard ID", null, newImagePLCInfo
				.getHwID());

		isInBytes = newImagePLCInfo.getSDCardMemoryInfo(size, status);

		if (isInBytes) {
			firePropertyChange("Card Size", null, new Integer(
					(int) size[0]));

			// Card protection is bit 0 of the card status flags.
			firePropertyChange("Card Protected", null, new Boolean(
					(status[0] & 0x01) == 1));
		}
	}

	private void firePlcStateProperties() {
		firePropertyChange("Proc State", null, new Integer(
				newImagePLCState.getPlcState()));
		firePropertyChange("Proc Faults", null, new Integer(
				newImagePLCState.getUcStatus()));

		// The app-diff and backup flags are published only while the SD card is enabled; the
		// disabled flag itself is always published.
		if (!newImagePLCState.isSdCardDisaled()) {
			firePropertyChange("Card App diff", null,
					new Boolean(newImagePLCState.isAppDiffRobSDCard()));
			firePropertyChange("Card backup", null, new Boolean(
					newImagePLCState.isSdCardAcceptsBackup()));
		}
		firePropertyChange("Card Disabled", null, new Boolean(
				newImagePLCState.isSdCardDisaled()));
		firePropertyChange("App Evt Disabled", null, new Boolean(
				newImagePLCState.isEventsDisabled()));

		firePropertyChange("App Nb forced bit", null, new Integer(
				newImagePLCState.getNbForcedBits()));
		firePropertyChange("App Ana Ch Forced", null, new Boolean(
				newImagePLCState.isAnaChForced()));

		firePropertyChange("Signature CID", null, new Integer(
				newImagePLCState.getCid()).toString());
		firePropertyChange("Signature MID", null, new Integer(
				newImagePLCState.getMid()).toString());
		firePropertyChange("Signature AID", null, new Integer(
				newImagePLCState.getAid()).toString());
		firePropertyChange("Signature LID", null, new Integer(
				newImagePLCState.getLid()).toString());
		firePropertyChange("Signature DID", null, new Integer(
				newImagePLCState.getDid()).toString());
	}

	private void fireAppInfoProperties() {
		String creationDate, modificationDate;

		// Each date is formatted with its own calendar set on the formatter, so that calendar's
		// time zone applies.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.MEDIUM);
		df.setCalendar(newImageAppInfo.getCreateDate());
		creationDate = df.format(newImageAppInfo.getCreateDate().getTime());
		df.setCalendar(newImageAppInfo.getModifDate());
		modificationDate = df.format(newImageAppInfo.getModifDate().getTime());

		firePropertyChange("App Name", null, newImageAppInfo
				.getAppName());
		firePropertyChange("App Version", null, new Long(
				newImageAppInfo.getUsrVersion()).toString());

		// Published as the creating product's version, " - ", then the formatted date.
		firePropertyChange("App Creation", null,
				newImageAppInfo.getVersionOfCreatingProduct() + " - " + creationDate);

		firePropertyChange("App Modification", null,
				newImageAppInfo.getVersionOfModificatingProduct() + " - " + modificationDate);

		firePropertyChange("App Autorun", null, new Boolean(
				newImageAppInfo.isAutorun()));
		firePropertyChange("App RAZ MW", null, new Boolean(
				newImageAppInfo.isRazMW()));
		// Upload is published as the negation of isAppliNotUpload.
		firePropertyChange("App Upload", null, new Boolean(
				!newImageAppInfo.isAppliNotUpload()));
		firePropertyChange("App Section Protected", null, new Boolean(
				newImageAppInfo.isSectionProtected()));
		firePropertyChange("App Diagnostic", null, new Boolean(
				newImageAppInfo.isDiagnostic()));
	}

	public void stop() {
		fireError();
	}

	/**
	 * Nulling the old images makes the next good callback fire every group. Nulling new app and
	 * PLC info makes action() reread them. newImagePLCState is left as it is because action()
	 * reads it every cycle.
	 */
	private void fireError() {
		oldImageAppInfo = null;
		oldImagePLCState = null;
		oldImagePLCInfo = null;

		newImageAppInfo = null;
		newImagePLCInfo = null;

		firePropertyChange("Invalid", null, null);
	}

	public void deregister() {
		super.deregister();

		fireError();

	}
}
