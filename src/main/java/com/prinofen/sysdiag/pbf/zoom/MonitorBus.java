/*
 * Polls a fieldbus master and its slaves, and turns the readings into property-change events. Each
 * cycle, action() has the subclass fill the new* fields and identify a few slaves. callback() then
 * compares new* with old*, fires events for what differs and copies new* into old*. A null new*
 * value marks a failed read, which leads to an "Invalid" event through fireError. Slave arrays are
 * indexed by node number and start at 1, so index 0 is never compared or copied.
 */
package com.prinofen.sysdiag.pbf.zoom;

public abstract class MonitorBus extends MonitorConf {

	// true if ident should be fired for each slave
	// otherwise, ident should be fired for changed slaves only
	private static final boolean IDENT_FIRE_ALL = false;
	private static final boolean IDENT_FIRE_CHANGE = true;

	// Number of slaves for which we get identification
	// for each action.
	private static final int NB_IDENT_ON_ACTION = 5;

	protected MonitorBus(PBFCommBean comm) {
		super(comm);
	}

	protected Boolean[] newSlavesConfigured;
	protected Boolean[] oldSlavesConfigured;
	protected Boolean[] newSlavesStatus;
	protected Boolean[] oldSlavesStatus;
	protected DeviceIdentification[] newDeviceIdent;
	protected DeviceIdentification[] oldDeviceIdent;
	
	/**
	 * Node numbers to identify, walked round-robin by action(); null turns identification off.
	 * Setting a new array restarts the walk at its first entry.
	 */
	protected int [] slavesToIdentify = null;
	public int[] getSlavesToIdentify() {
		return slavesToIdentify;
	}

	public void setSlavesToIdentify(int[] slavesToIdentify) {
		this.slavesToIdentify = slavesToIdentify;
		currentSlaveToIdent = 0;
	}
	
	protected Boolean newBusInError;
	protected Boolean oldBusInError;
	private int currentSlaveToIdent = 0;
	

	/**
	 * Returns false when the bus state or either slave array could not be read. "Invalid" fires
	 * here only when the matching old value exists, so a bus that stays unreadable does not repeat
	 * the event from this method.
	 */
	public boolean action() {
		try {
			getBusStatus();
			// Slave arrays are read only while the bus is not in error. Any exception in either
			// read clears all three new values.
			if (newBusInError == false)
				getSlavesStatus();
		} catch (Exception ex) {
			newBusInError = null;
			newSlavesConfigured = null;
			newSlavesStatus = null;
		}
		
		try {
			// Get identification on Limited number of slaves
			if (!IDENT_FIRE_ALL && newBusInError != null && newBusInError == false && slavesToIdentify != null)
			{
				// Visits at most NB_IDENT_ON_ACTION entries and stops at the array end instead of
				// wrapping within one call. With 7 entries and the counter at 5, entries 5 and 6
				// are visited and the counter wraps to 0, so the next call visits entries 0 to 4.
				int lastSlaveToIdent = currentSlaveToIdent; 
	
				for (int i = lastSlaveToIdent; i < Math.min( lastSlaveToIdent+ NB_IDENT_ON_ACTION, slavesToIdentify.length) ; ++i)
				{
					currentSlaveToIdent = (currentSlaveToIdent + 1) % slavesToIdentify.length;
					// Get Ident only on connected
					if (newSlavesConfigured[slavesToIdentify[i]].booleanValue() )
						getSlaveIdentification(slavesToIdentify[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed identification, callback() fires no identities this cycle and keeps
			// the old ones.
			newDeviceIdent = null;
		}

		if (newBusInError == null) {
			if (oldBusInError != null)
				fireError();
			return false;
		}

		if (newSlavesConfigured == null) {
			if (oldSlavesConfigured != null)
				fireError();
			return false;
		}

		if (newSlavesStatus == null) {
			if (oldSlavesStatus != null)
				fireError();
			return false;
		}

		return true;
	}

	protected abstract void getSlaveIdentification(int node);

	protected abstract void getSlavesStatus();

	protected abstract void getBusStatus();

	// reset caches
	// fire Invalid event
	protected void fireError() {
		// oldSlavesStatus and oldSlavesConfigured are both null until slave arrays are copied, and
		// then of the same length. Resetting them to FALSE makes the next valid cycle fire the full
		// slave arrays.
		for (int i = 0; oldSlavesStatus != null && i < oldSlavesStatus.length; ++i) {
			oldSlavesStatus[i] = Boolean.FALSE;
			oldSlavesConfigured[i] = Boolean.FALSE;
		}
		currentSlaveToIdent = 0;
		firePropertyChange("Invalid", null, null);
	}

	/**
	 * Must follow action(). Events are fired by comparing new* with old*, and only afterwards is
	 * new* copied into old*, so the next cycle compares against this one. Always returns true.
	 */
	public boolean callback() {
		if (newBusInError == null) {
			fireError();
			return true;
		}

		if (newBusInError == false) {
			// fire properties
			if (newSlavesConfigured != null && newSlavesStatus != null) {
				fireProperties();

				if (oldSlavesConfigured != null && oldSlavesStatus != null
						&& oldDeviceIdent != null)
					// fired only what is changed
					fireIdentProperties(IDENT_FIRE_CHANGE);
				else
					// Fired all datas read
					fireIdentProperties(IDENT_FIRE_ALL);
			} else {
				if (oldSlavesConfigured != null && oldSlavesStatus != null)
					fireError();
			}

		} else
			// fire error
			fireProperties();

		oldBusInError = newBusInError;
		//oldSlavesStatus ~ newSlavesStatus
		if (newSlavesConfigured != null) {
			if (oldSlavesConfigured == null) // first fire ?
				oldSlavesConfigured = new Boolean[newSlavesConfigured.length];

			for (int i = 1; i < newSlavesConfigured.length; ++i)
				oldSlavesConfigured[i] = newSlavesConfigured[i];
		}

		if (newSlavesStatus != null) {
			if (oldSlavesStatus == null)
				oldSlavesStatus = new Boolean[newSlavesStatus.length];

			for (int i = 1; i < newSlavesStatus.length; ++i)
				oldSlavesStatus[i] = newSlavesStatus[i];
		}

		if (newDeviceIdent != null) {			
			if (oldDeviceIdent == null)
				oldDeviceIdent = new DeviceIdentification[newDeviceIdent.length];

			for (int i = 0; i < newDeviceIdent.length; ++i)
				oldDeviceIdent[i] = newDeviceIdent[i];
			return true;
		}
		return true;
	}

	public void stop() {
		fireError();
	}

	/**
	 * Fires "Bus disabled" when the error flag differs from the last cycle or there was none.
	 * While the bus is in error nothing else fires. When the bus has just become usable, both
	 * slave arrays fire in full; otherwise each fires only if some node from 1 up changed.
	 */
	private void fireProperties() {
		boolean fireEvent, busStatusBecommesOK = false;
		if (newBusInError.booleanValue()) {

			if ((oldBusInError == null) || (oldBusInError.booleanValue() != true)) {
				firePropertyChange("Bus disabled", null, newBusInError);
			}
			return;
		} else {

			if ((oldBusInError == null) || (oldBusInError.booleanValue())) {
				busStatusBecommesOK = true;
				firePropertyChange("Bus disabled", null, newBusInError);
			}
		}

		fireEvent = false;

		if ((oldSlavesConfigured == null) || busStatusBecommesOK) {
			fireEvent = true;
		} else {
			for (int i = 1; i < newSlavesConfigured.length; ++i) {
				if (!newSlavesConfigured[i].equals(oldSlavesConfigured[i])) {
					fireEvent = true;
				}
			}
		}
		if (fireEvent) {
			firePropertyChange("Slave present", null,
					newSlavesConfigured);
		}

		fireEvent = false;
		if ((oldSlavesStatus == null) || busStatusBecommesOK) {
			fireEvent = true;
		} else {
			for (int i = 1; i < newSlavesStatus.length; ++i) {
				if (!newSlavesStatus[i].equals(oldSlavesStatus[i])) {
					fireEvent = true;
				}
			}
		}
		if (fireEvent)
			firePropertyChange("Slave status", null, newSlavesStatus);
	}

	/**
	 * In IDENT_FIRE_ALL mode, every non-null identity fires "Present ref". Otherwise only
	 * identities with no old entry or an unequal one fire, and oldDeviceIdent is indexed directly,
	 * which callback() checks for null before choosing this mode.
	 */
	private void fireIdentProperties(boolean onChange) {
		
		if (newDeviceIdent == null) return;
		
		if (onChange == IDENT_FIRE_ALL) {
			for (int i = 0; i < newDeviceIdent.length; ++i) {
				if (newDeviceIdent[i] == null) continue;
					firePropertyChange("Present ref", null,
							newDeviceIdent[i]);
			}
		} else {
			for (int i = 0; i < newDeviceIdent.length; ++i) {
				if (newDeviceIdent[i] == null) continue;
				if (((oldDeviceIdent[i] == null || !newDeviceIdent[i]
						.equals(oldDeviceIdent[i]))))
					// Fired only what changed
					firePropertyChange("Present ref", null,
							newDeviceIdent[i]);
			}
		}
	}

	/**
	 * fireError runs before the caches are nulled, so listeners get "Invalid". The nulled caches
	 * make the next callback treat every value as a first read.
	 */
	public void deregister() {
		super.deregister();
		fireError();
		oldBusInError = null;
		oldDeviceIdent = null;
		oldSlavesConfigured = null;
		oldSlavesStatus = null;
	}
}
