/*
 * Drives a diagnostic view of one channel of a bus module: it builds an ASIPanel and an LED panel,
 * creates MonitorInt watchers for the channel's status words, and sends each monitor's value
 * changes to listeners in the panel. Three state listeners turn the module status, the error LED
 * and two status words into fault flags, and validateBus registers or deregisters the slave
 * monitors and marks the panel invalid whenever any flag is set. When the panel reports a selected
 * slave, ConfigIOReader reads that slave's configuration word, ConfigListener decodes it into
 * analog or discrete mode and a register count, and a background thread then points the matching
 * I/O reader at the slave. init must run before setModuleAddress, because the monitors are built
 * from the panel and from the reader's address defaults.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.MonitorBool;
import com.prinofen.factorycast.MonitorInt;
import com.prinofen.factorycast.MonitorNumber;
import com.prinofen.factorycast.MonitorRef;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class EIAApplet extends ModuleApplet {

	private static final long serialVersionUID = -3684900816966562659L;

	protected ASIPanel _asiPanel;

	/**
	 * Set by ModuleListener while the module status is "MOD_NOTPRESENT_STS"; any of the four fault
	 * flags makes validateBus invalidate the panel.
	 */
	protected boolean _defaultModule;

	protected boolean _defaultErrModule;

	protected boolean _defaultBit67;

	protected boolean _defaultBit467;

	/**
	 * True after register() and false after deregister(), so validateBus only switches
	 * registration when the fault state actually changes.
	 */
	protected boolean _registered;

	/**
	 * Reads the four peripheral-fault words of the selected slave; it has no address until a slave
	 * is selected.
	 */
	private MonitorInt _lpfMonitor;

	/**
	 * Word count for the analog reader, set by ConfigListener to 0, 1, 2 or 4 before the reader
	 * thread uses it.
	 */
	private int _nbRegisters = 1;

	/**
	 * Chosen by ConfigListener from the configuration word; decides which I/O reader
	 * ConfigIOReader registers.
	 */
	private boolean _isANA;

	protected PropertyChangeListener _stateListener;

	protected PropertyChangeListener _asiListener;

	protected PropertyChangeListener _moduleListener;

	protected ConfigIOReader _configIOReader;

	/**
	 * One monitor per slave index, each one word wide, rebuilt on every monitorChannelSAY call.
	 */
	protected MonitorInt[] _lasMonitors;

	protected MonitorInt[] _lfsMonitors;

	protected MonitorInt[] _lpfMonitors;

	protected MonitorInt _ldsMonitor;

	protected MonitorInt _lpsMonitor;

	/**
	 * Standard and bus state words; they stay registered outside register() so their listeners can
	 * clear fault flags while the slave monitors are off.
	 */
	protected MonitorInt _stdStateMonitor;

	protected MonitorInt _addAutoStateMonitor;

	protected MonitorInt _asiStateMonitor;

	protected final static boolean INPUTLISTENER = true;

	protected final static boolean OUTPUTLISTENER = false;

	/**
	 * Selects bits 4, 6 and 7 of the standard state word, since 0xD0 is binary 1101 0000.
	 */
	private final static int MASKBITS467 = 0xD0;

	public EIAApplet(boolean shareCommBean, CommApplet appletManager) {
		super(shareCommBean, appletManager);
	}

	public void setModuleAddress(int rack, int slot)
			throws IllegalArgumentException {
		super.setModuleAddress(rack, slot);
		// Each call builds new monitor arrays and monitors for the new address; start() then
		// registers them.
		monitorChannelSAY(rack, slot, getChannel());
	}

	public ASIPanel getASIPanel() {
		return _asiPanel;
	}

	public void validateBus() {
		// A single fault flag is enough to stop the slave monitors and grey out the panel; all
		// four must be clear before they register again.
		if (_defaultModule || _defaultErrModule || _defaultBit67 || _defaultBit467) {
			if (_registered)
				deregister();
			_asiPanel.setInvalidPanel(true);
		} else {
			if (!_registered)
				register();
			_asiPanel.setInvalidPanel(false);
		}

	}

	public void init() {
		super.init();
		setLayout(null);

		setBackground(Color.white);
		setForeground(Color.black);

		String[] names = { localStrings.getString("LED_RUN"),
				localStrings.getString("LED_ERR"),
				localStrings.getString("LED_I/O") };
		Color[] colors = { Color.green, Color.red, Color.red, Color.green };
		ledPanel = new LedPanel(names, colors, localStrings);
		module.addPropertyChangeListener(ledPanel);
		ledPanel.setLocation(90, 0);
		add(ledPanel);

		// The panel must exist before ConfigIOReader is built, since its I/O reader constructors
		// fetch listeners from _asiPanel.
		createASIPanel();
		_asiPanel.setLocation(5, 117);
		add(_asiPanel);

		_stateListener = new StateListener();
		_asiListener = new ASIListener();
		_moduleListener = new ModuleListener();
		_configIOReader = new ConfigIOReader();
	}

	public void start() {
		super.start();
		_asiPanel.unSelectAll();

		module.addPropertyChangeListener(_moduleListener);

		// These two are registered here rather than in register(), so validateBus can drop the
		// slave monitors without losing the words that later clear the fault flags.
		if (_stdStateMonitor != null && !_stdStateMonitor.isRegistered())
			_stdStateMonitor.register();

		if (_asiStateMonitor != null && !_asiStateMonitor.isRegistered())
			_asiStateMonitor.register();

		// Registers the slave monitors even if a fault flag is already set; the next state event
		// deregisters them through validateBus.
		register();
		
		// From here on a "slave selected" event from the panel starts a configuration read for
		// that slave.
		_asiPanel.addPropertyChangeListener(_configIOReader);
	}

	public void stop() {
		super.stop();
		module.removePropertyChangeListener(_moduleListener);

		// Undoes start() in the same groups: module listener, slave monitors, state monitors, then
		// the slave I/O and configuration monitors.
		deregister();
		if (_stdStateMonitor != null && _stdStateMonitor.isRegistered())
			_stdStateMonitor.deregister();

		if (_asiStateMonitor != null && _asiStateMonitor.isRegistered())
			_asiStateMonitor.deregister();

		// The monitors of a selected slave stop too; a slave selected after start() registers them
		// again.
		if (_lpfMonitor != null && _lpfMonitor.isRegistered())
			_lpfMonitor.deregister();
		if (_configIOReader != null)
		{
			_asiPanel.removePropertyChangeListener(_configIOReader);
			_configIOReader.deregister();
			_configIOReader._configMonitor.deregister();
		}
	}

	/**
	 * Every registration is guarded, so calling this twice registers nothing twice.
	 */
	public void register() {
		if (_lasMonitors != null)
			for (int i = 0; i < _lasMonitors.length; i++)
				if (!_lasMonitors[i].isRegistered())
					_lasMonitors[i].register();
		if (_lfsMonitors != null)
			for (int i = 0; i < _lfsMonitors.length; i++)
				if (!_lfsMonitors[i].isRegistered())
					_lfsMonitors[i].register();
		if (_lpfMonitors != null)
			for (int i = 0; i < _lpfMonitors.length; i++)
				if (!_lpfMonitors[i].isRegistered())
					_lpfMonitors[i].register();
		if (_ldsMonitor != null && !_ldsMonitor.isRegistered())
			_ldsMonitor.register();
		if (_lpsMonitor != null && !_lpsMonitor.isRegistered())
			_lpsMonitor.register();

		if (_addAutoStateMonitor != null
				&& !_addAutoStateMonitor.isRegistered())
			_addAutoStateMonitor.register();

		_registered = true;
	}

	/**
	 * Stops every slave monitor but leaves the standard and bus state monitors running.
	 */
	public void deregister() {
		if (_addAutoStateMonitor != null && _addAutoStateMonitor.isRegistered())
			_addAutoStateMonitor.deregister();

		if (_lasMonitors != null)
			for (int i = 0; i < _lasMonitors.length; i++)
				if (_lasMonitors[i].isRegistered())
					_lasMonitors[i].deregister();
		if (_lfsMonitors != null)
			for (int i = 0; i < _lfsMonitors.length; i++)
				if (_lfsMonitors[i].isRegistered())
					_lfsMonitors[i].deregister();
		if (_lpfMonitors != null)
			for (int i = 0; i < _lpfMonitors.length; i++)
				if (_lpfMonitors[i].isRegistered())
					_lpfMonitors[i].deregister();
		if (_ldsMonitor != null && _ldsMonitor.isRegistered())
			_ldsMonitor.deregister();
		if (_lpsMonitor != null && _lpsMonitor.isRegistered())
			_lpsMonitor.deregister();

		_registered = false;
	}

	protected void createASIPanel() {
		// Built only once, so a repeated init keeps the same panel and its listeners.
		if (_asiPanel == null) {
			_asiPanel = new ASIPanel(localStrings);
		}
	}

	protected void monitorChannelSAY(int rack, int slot, int channel) {
		_asiPanel.setChannel(channel);
		// Older addressing packs rack and slot into one number, e.g. rack 1, slot 3 gives 103.
		int rs = rack * 100 + slot;

		_lasMonitors = new MonitorInt[_configIOReader.quantity];
		_lpfMonitors = new MonitorInt[_configIOReader.quantity];
		_lfsMonitors = new MonitorInt[_configIOReader.quantity];
		for (int i = 0; i < _lasMonitors.length; i++) {
			_lasMonitors[i] = new MonitorInt(getComm().getAdaptor());
			_lasMonitors[i].setAddress("%IW" + rack + "." + slot + "." + channel
					+ "." + (_configIOReader.beginAddressLas + i));
			_lasMonitors[i].setQuantity((short) 1, true);
			// Each monitor feeds the panel listener keyed by its kind and index, such as "LAS0" to
			// "LAS3".
			PropertyChangeListener l = _asiPanel.getSlaveListener("LAS" + i);
			_lasMonitors[i].addPropertyChangeListener(l);

			_lfsMonitors[i] = new MonitorInt(getComm().getAdaptor());
			_lfsMonitors[i].setAddress("%IW" + rack + "." + slot + "." + channel
					+ "." + (_configIOReader.beginAddressLfs + i));
			_lfsMonitors[i].setQuantity((short) 1, true);
			PropertyChangeListener llfs = _asiPanel.getSlaveListener("LFS" + i);
			_lfsMonitors[i].addPropertyChangeListener(llfs);

			_lpfMonitors[i] = new MonitorInt(getComm().getAdaptor());
			_lpfMonitors[i].setAddress("%IW" + rack + "." + slot + "." + channel
					+ "." + (_configIOReader.beginAddressLpf + i));
			_lpfMonitors[i].setQuantity((short) 1, true);
			PropertyChangeListener llpf = _asiPanel.getSlaveListener("LPF" + i);
			_lpfMonitors[i].addPropertyChangeListener(llpf);
		}

		_ldsMonitor = new MonitorInt(getComm().getAdaptor());
		if (isUmas())
			_ldsMonitor.setAddress("%MW" + rack + "." + slot + "." + channel + ".4");
		else
			_ldsMonitor.setAddress("%MW" + rs + "." + channel + ".4");
		// One monitor covers quantity consecutive words instead of one monitor per slave index.
		_ldsMonitor.setQuantity((short) _configIOReader.quantity, true);
		PropertyChangeListener l = _asiPanel.getSlaveListener("LDS");
		_ldsMonitor.addPropertyChangeListener(l);

		_lpsMonitor = new MonitorInt(getComm().getAdaptor());
		if (isUmas())
			_lpsMonitor.setAddress("%KW" + rack + "." + slot + "." + channel + ".1");
		else
			_lpsMonitor.setAddress("%KW" + rs + "." + channel + ".1");

		_lpsMonitor.setQuantity((short) _configIOReader.quantity, true);
		l = _asiPanel.getSlaveListener("LPS");
		_lpsMonitor.addPropertyChangeListener(l);

		_stdStateMonitor = new MonitorInt(getComm().getAdaptor());

		if (isUmas())
			_stdStateMonitor.setAddress("%MW" + rack + "." + slot + "." + channel + ".2");
		else
			_stdStateMonitor.setAddress("%MW" + rs + "." + channel + ".2");
		_stdStateMonitor.setQuantity((short) 1, true);
		l = _asiPanel.getStandardStateListener();
		_stdStateMonitor.addPropertyChangeListener(l);
		// Feeds both the panel and StateListener, which sets _defaultBit467 from the same value.
		_stdStateMonitor.addPropertyChangeListener(_stateListener);

		_asiStateMonitor = new MonitorInt(getComm().getAdaptor());

		if (isUmas())
			_asiStateMonitor.setAddress("%MW" + rack + "." + slot + "." + channel + ".3");
		else
			_asiStateMonitor.setAddress("%MW" + rs + "." + channel + ".3");
		_asiStateMonitor.setQuantity((short) 1, true);
		l = _asiPanel.getASIStateListener();
		_asiStateMonitor.addPropertyChangeListener(l);
		// ASIListener uses this word to set _defaultBit67.
		_asiStateMonitor.addPropertyChangeListener(_asiListener);

		_addAutoStateMonitor = new MonitorInt(getComm().getAdaptor());
		if (isUmas()) {
			// The word offset comes from the reader, 69 by default.
			_addAutoStateMonitor.setAddress("%KW" + rack + "." + slot + "." + channel
					+ "." + _configIOReader.offsetAddressAutoState);
		} else
			_addAutoStateMonitor.setAddress("%KW" + rs + "." + channel + "."
					+ _configIOReader.offsetAddressAutoState);
		_addAutoStateMonitor.setQuantity((short) 1, true);
		l = _asiPanel.getAddressAutostateListener();
		_addAutoStateMonitor.addPropertyChangeListener(l);

		// Only listeners are attached here; ConfigIOReader sets its address and quantity when a
		// slave is chosen.
		_lpfMonitor = new MonitorInt(getComm().getAdaptor());
		l = _asiPanel.getPeriphericalFaultListener();
		_lpfMonitor.addPropertyChangeListener(l);
	}

	/**
	 * Holds one input and one output monitor for the selected slave; subclasses create them and
	 * set their addresses in setNewSlaveSelected.
	 */
	public abstract class IOReader {
		protected MonitorRef _inputMonitor;

		protected MonitorRef _outputMonitor;

		/**
		 * Called from the reader thread after both monitors are deregistered, with the slave
		 * number already mapped by ConfigIOReader.run.
		 */
		public abstract void setNewSlaveSelected(int newSelectedSlave);

		/**
		 * Reports only the input monitor's state.
		 */
		public boolean isRegistered() {
			return _inputMonitor.isRegistered();
		}

		public void register() {
			if (_inputMonitor != null && !_inputMonitor.isRegistered())
				_inputMonitor.register();
			if (_outputMonitor != null && !_outputMonitor.isRegistered())
				_outputMonitor.register();
		}

		public void deregister() {
			if (_inputMonitor != null && _inputMonitor.isRegistered())
				_inputMonitor.deregister();
			if (_outputMonitor != null && _outputMonitor.isRegistered())
				_outputMonitor.deregister();
		}
	}

	/**
	 * Class that detect the configuration of the opened slave and choose the
	 * class to read the I/O of this slave.
	 */

	class ConfigIOReader implements PropertyChangeListener, Runnable {
		

		/**
		 * First word offsets of the LAS, LFS and LPF blocks; monitorChannelSAY reads them, so they
		 * apply to any address set later.
		 */
		protected int beginAddressLas;

		protected int beginAddressLfs;

		protected int beginAddressLpf;

		protected int offsetAddressAutoState;

		/**
		 * Number of slave words per block and of words in the LDS and LPS monitors.
		 */
		protected int quantity;

		protected PBFCommBean comm;

		protected TORIOReader _torIOReader;

		private ANAIOReader _anaIOReader;

		private MonitorRef _configMonitor;

		private ConfigListener _configListener;

		private int _slaveSelected;

		/**
		 * Builds both I/O readers at once so run() can readdress them without creating monitors.
		 */
		public ConfigIOReader() {
			super();

			_anaIOReader = new ANAIOReader();
			_torIOReader = new TORIOReader();

			// Default values
			beginAddressLas = 8;
			beginAddressLfs = 0;
			beginAddressLpf = 4;
			offsetAddressAutoState = 69;
			quantity = 4;
			
			_configListener = new ConfigListener();
			// A MonitorNumber, so ConfigListener reads its value through Number rather than a
			// fixed boxed type.
			_configMonitor = new MonitorNumber(getComm().getAdaptor());
 		
			_configMonitor.addPropertyChangeListener(_configListener);
		}

		/**
		 * Only the reader that matches the last decoded configuration is registered; the other
		 * stays off.
		 */
		public void register() {
			if (_isANA)
				_anaIOReader.register();
			else
				_torIOReader.register();
		}

		public void deregister() {
			if (_torIOReader != null)
				_torIOReader.deregister();
			if (_anaIOReader != null)
				_anaIOReader.deregister();
		}

		/**
		 * Runs on a new thread for each slave selection and waits until ConfigListener has decoded
		 * the configuration.
		 */
		public void run() {
			try {
				// ConfigListener notifies on itself, so the wait and notify use the same lock
				// object. A value read before the wait is not missed: its flag is already set. If
				// the thread is interrupted, it goes on with whatever _isANA and _nbRegisters were
				// last set to.
				synchronized (_configListener) {
					while (!_configListener.read)
						_configListener.wait();
				}
			} catch (InterruptedException f) {
			}

			// The configuration word is read once per selection; propertyChange registers it again
			// for the next slave.
			if (_configMonitor != null && _configMonitor.isRegistered())
				_configMonitor.deregister();

			// Both readers are stopped before either is readdressed, so neither keeps reading the
			// previous slave.
			deregister();
			int slaveSelected = _slaveSelected;
			// Numbers above 31 are shifted by 68, so 32 becomes 100 and 33 becomes 101.
			if (slaveSelected > 31) {

				slaveSelected = slaveSelected + 100 - 32;
			}
			// Both readers get the new address, and register() then starts only the one chosen by
			// _isANA.
			_anaIOReader.setNewSlaveSelected(slaveSelected);
			_torIOReader.setNewSlaveSelected(slaveSelected);

			register();
		}

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("slave selected")) {
				// The panel sends the slave number as an Integer.
				int newSlaveSelected = ((Integer) e.getNewValue()).intValue();

				// The fault and configuration monitors are stopped before their address and
				// quantity change, and re-registered after the reader thread starts, so that the
				// new slave's configuration is read even when it is the same as the last one.
				if (_lpfMonitor != null && _lpfMonitor.isRegistered())
					_lpfMonitor.deregister();
				if (_configMonitor != null && _configMonitor.isRegistered())
					_configMonitor.deregister();
				// Clearing the flag under the same lock the thread waits on makes the new thread
				// wait for this slave's configuration.
				synchronized (_configListener) {
					_configListener.read = false;
				}

				_asiPanel.clearInfoPanel();
				_asiPanel._slaveInfoPanel.setVisible(true);

				if (isUmas()) {
					// The configuration word sits at 5 plus the slave number, so slave 3 on rack
					// 1, slot 3, channel 0 reads %KW1.3.0.8.
					String configAddress = "%KW" + getRack() + "." + getSlot() + "." + channel
							+ "." + (5 + newSlaveSelected);
					String lpfAddress = "%IW" + getRack() + "." + getSlot() + "." + channel + ".4";
					_lpfMonitor.setAddress(lpfAddress);
					_lpfMonitor.setQuantity((short) 4, true);
					_configMonitor.setAddress(configAddress);
					_configMonitor.setQuantity((short) 1, true);
				} else {
					int rs = getRack() * 100 + getSlot();
					String configAddress = "%KW" + rs + "." + channel + "." + (5 + newSlaveSelected);
					String lpfAddress = "%IW" + rs + "." + channel + ".4";
					_lpfMonitor.setAddress(lpfAddress);
					_lpfMonitor.setQuantity((short) 4, true);
					_configMonitor.setAddress(configAddress);
					_configMonitor.setQuantity((short) 1, true);
				}
				_slaveSelected = newSlaveSelected;
				// A separate thread waits for the configuration so the event thread is not
				// blocked.
				Thread reader = new Thread(this, "Reader");
				reader.start();
				Thread.yield();

				if (_lpfMonitor != null && !_lpfMonitor.isRegistered())
					_lpfMonitor.register();
				// Registering after the thread starts lets the first value reach ConfigListener,
				// which wakes the thread.
				if (_configMonitor != null && !_configMonitor.isRegistered())
					_configMonitor.register();
			}

		}

	}

	class TORIOReader extends IOReader {

		public TORIOReader() {
			super();

			// Discrete slaves use MonitorBool monitors, four bits each way, wired to the panel's
			// input and output listeners.
			PropertyChangeListener l = _asiPanel.getTORListener(INPUTLISTENER);

			if (_inputMonitor == null) {
				_inputMonitor = new MonitorBool(getComm().getAdaptor());
				_inputMonitor.setQuantity((short) 4, true);
			} else
				_inputMonitor.removePropertyChangeListener(l);

			_inputMonitor.addPropertyChangeListener(l);

			l = _asiPanel.getTORListener(OUTPUTLISTENER);

			if (_outputMonitor == null) {
				_outputMonitor = new MonitorBool(getComm().getAdaptor());
				_outputMonitor.setQuantity((short) 4, true);
			} else
				_outputMonitor.removePropertyChangeListener(l);

			_outputMonitor.addPropertyChangeListener(l);
		}

		public void setNewSlaveSelected(int newSelectedSlave) {

			int rs = getRack() * 100 + getSlot();

			if (isUmas()) {
				_inputMonitor.setAddress("%I" + getRack() + "." + getSlot() + "." + newSelectedSlave + ".0");

				_outputMonitor.setAddress("%Q" + getRack() + "." + getSlot() + "." + newSelectedSlave + ".0");

			} else {
				_inputMonitor.setAddress("%I\\" + rs + "." + getChannel() + "\\" + newSelectedSlave + ".0");
				_outputMonitor.setAddress("%Q\\" + rs + "." + getChannel() + "\\" + newSelectedSlave + ".0");
			}
		}
	}

	private class StateListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();

			if (prop.equals("value")) {
				// The state word arrives as a Short.
				int value = ((Short) evt.getNewValue()).intValue();

				if ((value & MASKBITS467) != 0)
					_defaultBit467 = true;
				else
					_defaultBit467 = false;

				validateBus();
			}
		}
	}

	private class ASIListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("value")) {
				int value = ((Short) e.getNewValue()).intValue();

				// The fault flag is set when bit 6 or bit 7 is on.
				boolean state = ((value & 0x40) == 0x40)
						|| ((value & 0x80) == 0x80);

				if (state)
					_defaultBit67 = true;
				else
					_defaultBit67 = false;

				validateBus();
			}

		}

	}

	private class ModuleListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("Module Status")) {
				String value = (String) e.getNewValue();
				// Any other status string clears the flag.
				if ("MOD_NOTPRESENT_STS".equals(value)) {
					_defaultModule = true;
				} else {
					_defaultModule = false;
				}
				validateBus();
			}

			else if (e.getPropertyName().equals("Err Led")) {
				// The error LED value arrives as an Integer; only 1 counts as on.
				int value = ((Integer) e.getNewValue()).intValue();
				if (value == 1) {
					// On
					_defaultErrModule = true;
				} else {
					// Off
					_defaultErrModule = false;
				}
				validateBus();
			}
		}
	}

	class ANAIOReader extends IOReader {

		public ANAIOReader() {
			super();
			PropertyChangeListener l = _asiPanel.getANAListener(INPUTLISTENER);
			if (_inputMonitor == null)
				_inputMonitor = new MonitorInt(getComm().getAdaptor());
			else
				_inputMonitor.removePropertyChangeListener(l);

			_inputMonitor.addPropertyChangeListener(l);

			l = _asiPanel.getANAListener(OUTPUTLISTENER);
			if (_outputMonitor == null)
				_outputMonitor = new MonitorInt(getComm().getAdaptor());
			else
				_outputMonitor.removePropertyChangeListener(l);

			_outputMonitor.addPropertyChangeListener(l);
		}

		/**
		 * Word addresses as in TORIOReader, but each quantity is _nbRegisters, which
		 * ConfigListener sets before the thread calls this.
		 */
		public void setNewSlaveSelected(int newSelectedSlave) {

			if (isUmas()) {
				_inputMonitor.setAddress("%IW" + getRack() + "." + getSlot() + "." + newSelectedSlave + ".0");
				_inputMonitor.setQuantity((short) _nbRegisters, true);

				_outputMonitor.setAddress("%QW" + getRack() + "." + getSlot() + "." + newSelectedSlave + ".0");
				_outputMonitor.setQuantity((short) _nbRegisters, true);

			} else {

				int rs = getRack() * 100 + getSlot();

				_inputMonitor.setAddress("%IW\\" + rs + "." + getChannel() + "\\" + newSelectedSlave + ".0");
				_inputMonitor.setQuantity((short) _nbRegisters, true);

				_outputMonitor.setAddress("%QW\\" + rs + "." + getChannel() + "\\" + newSelectedSlave + ".0");
				_outputMonitor.setQuantity((short) _nbRegisters, true);
			}
		}

	}

	private class ConfigListener implements PropertyChangeListener {

		/** set when a configuration is read, cleared when a slave is selected */
		boolean read;

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("value")) {
				Number numberValue = (Number) e.getNewValue();
				int value = numberValue.intValue();

				// The word is split into four 4-bit fields; for 0x8A37, IOCode is 7, IDCode 3, ID1
				// 10 and ID2 8.
				int IOCode = value & 0xf;
				int IDCode = (value >> 4) & 0x0F;
				int ID1 = (value >> 8) & 0x0F;
				int ID2 = (value >> 12) & 0x0F;

				if (((IOCode == 7) && (IDCode == 3))
						|| ((IOCode == 7) && (IDCode == 0xA) && (ID1 < 8) && (ID2 == 8 || ID2 == 9))) {
					// ANA or TRANSPARENT ANA module
					_isANA = true;
					// Bit 1 of ID2 selects four registers; otherwise bit 0 chooses between one and
					// two, so ID2 8 gives 1 and ID2 9 gives 2.
					if (( ID2 & 2 ) == 2 )
						_nbRegisters = 4;
					else
						_nbRegisters = (ID2 & 1)+1;
						
				} else if (((IOCode == 7) && (IDCode == 0xA) && (ID1 < 8) && (ID2 == 0xA))
						|| ((IOCode == 6) && (IDCode == 0) && (ID2 == 2 || ID2 == 3
								|| ID2 == 4 || ID2 == 0xA || ID2 == 0xB || ID2 == 0xC))) {
					// ANA or ANA fast module
					_isANA = true;
					_nbRegisters = 1;
				} else if ((IOCode == 6) && (IDCode == 0)
						&& (ID2 == 5 || ID2 == 6 || ID2 == 7)) {
					// Transpa module
					_isANA = true;
					// With zero registers the analog reader's monitors get a quantity of 0.
					_nbRegisters = 0;
				} else {
					// tor or transparent tor module
					_isANA = false;
					_nbRegisters = 1;
				}
				// Only the IOCode 7, IDCode 3 case can be transparent, and only when bit 2 of ID2
				// is clear; for 0x8A37 it is true.
				boolean transparent =(IOCode == 7) && (IDCode == 3) && ((ID2 & 4) != 4);
				_asiPanel.setANAListenerTransparentMode(transparent);
				// The panel is told the mode and register count before the reader thread wakes and
				// readdresses the monitors.
				_asiPanel.setRegisterNumber(_nbRegisters);

				// _isANA and _nbRegisters must be set before this notify, because the woken reader
				// uses them to choose and size the I/O reader. Every reader still waiting wakes.
				synchronized (this) {
					// En reveil le run
					read = true;
					notifyAll();
				}

			}
		}

	}

}
