/*
 * Shows the status of 64 bus slaves as two rows of 32 numbered positions, /A and /B, each paired
 * with an LED. It also shows a header with channel, status, address-auto and power-fail values,
 * and a detail strip for the selected slave. Outside code takes the PropertyChangeListeners handed
 * out by the getters and registers them on its data sources; each listener decodes the event's new
 * value and writes it into this panel. SlaveListener instances unpack 16 bits per short into five
 * shared boolean arrays and then call refresh, which recolours every slave from those arrays.
 * Clicking a number or LED selects that slave, highlights it, shows its name in SlaveInfoPanel and
 * fires a "slave selected" event with its index.
 */
package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;
import com.prinofen.sysdiag.pbf.common.NumberPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Vector;

public class ASIPanel extends Panel {

	private static final long serialVersionUID = -6745047353500216864L;
	protected LedBean _powerFail;
	/**
	 * LEDs stored in the same order as _slaveNumbers: entries 0-31 belong to the /A row and 32-63
	 * to the /B row, so one index finds both a number and its LED.
	 */
	protected Vector _inputLeds = new Vector();
	protected Label _firstBusTitle; // correspond a /A

	protected ValueBean _channelValue;
	protected ValueBean _defaultSAYValue;
	protected int _nbSlaves;
	protected NumberPanel _selectedSlave;
	/**
	 * Kept in step with _selectedSlave by both mouse listeners; both are null while nothing is
	 * selected.
	 */
	protected GraphicIOLed _selectedLed;
	protected ValueBean _isAddressAuto;

	protected Panel _busPanel;
	protected Vector _slaveNumbers = new Vector();
	protected Panel _slaveAPanel;
	protected SlaveInfoPanel _slaveInfoPanel;

	private Panel _slaveBPanel;
	private Label _secondBusTitle;

	private ANAListener _inputAnaListener;
	private ANAListener _outputAnaListener;
	private PeriphericalFaultListener _periphericalFaultListener;

	private static final String A_LABEL = " /A";
	private static final String B_LABEL = " /B";

	protected MouseListener _numPanelMouseListener;
	protected MouseListener _ledMouseListener;

	/**
	 * The legend arrays are matched by index, so helpColors[i] is drawn beside the text
	 * helpContents[i].
	 */
	Label[] helps = new Label[3];
	String[] helpContents;
	GraphicIOLed[] helpLeds;
	Color[] helpColors = { Color.green, Color.red, Color.black };

	SysDiagStrings _strings;
	/**
	 * Maps the keys LAS0-LAS3, LFS0-LFS3, LPF0-LPF3, LDS and LPS to the SlaveListener that fills
	 * the matching boolean array; filled in buildGUI.
	 */
	Hashtable _listeners = new Hashtable();
	/**
	 * One flag per slave, indexed like _slaveNumbers; written by SlaveListener and read by
	 * refresh.
	 */
	private boolean[] _LAS;
	private boolean[] _LDS;
	private boolean[] _LPS;
	private boolean[] _LFS;
	private boolean[] _LPF;
	private Label _busLabel;
	Cursor _oldCursor;
	Cursor _oldLedCursor;
	private Panel _helpPanel;
	private StandardStateListener _standardStateListener;
	private ASIStateListener _asiStateListener;
	private AddressAutoStateListener _addressAutoStateListener;
	private TORListener _inputTorListener;
	private TORListener _outputTorListener;

	/**
	 * In this class it carries only the "slave selected" event.
	 */
	private transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);
	private ValueBean[] _labelInputTab;
	private ValueBean[] _labelOutputTab;

	private static final String STARS = "*****";

	private static final int SLAVE_OK = 0;

	private static final int SLAVE_NO_OK = 1;

	private static final int SLAVE_EMPTY = 3;

	/**
	 * Static, so each new ASIPanel and each SlaveInfoPanel reassigns YES, NO and ERRORS for every
	 * instance.
	 */
	private static String YES;

	private static String NO;

	private static String[] ERRORS;

	/**
	 * These static labels only lend their text as captions to the info panel's ValueBeans.
	 */
	private static Label _labelInput;

	private static Label _labelOutput;

	/**
	 * The caption labels and _channelValue must exist before buildGUI runs, because buildGUI adds
	 * _channelValue and the SlaveInfoPanel it creates reads the captions.
	 */
	public ASIPanel(SysDiagStrings strings) {
		_strings = strings;
		// Eight entries, one per status bit from bit 7 down to bit 0, in the order
		// StandardStateListener walks them; entries 2 and 7 show STARS.
		ERRORS = new String[] { 
				_strings.getString("EIA_STS_ERR7"),
				_strings.getString("EIA_STS_ERR6"),
				STARS, 
				_strings.getString("EIA_STS_ERR4"),
				_strings.getString("EIA_STS_ERR3"),
				_strings.getString("EIA_STS_ERR2"),
				_strings.getString("EIA_STS_ERR1"),
				STARS };
		_labelInput = new Label(_strings.getString("SAY_INPUT_LBL"));
		_labelOutput = new Label(_strings.getString("SAY_OUTPUT_LBL"));
		_channelValue = new ValueBean(_strings.getString("SAY_CHANNEL_LBL"), DefaultFont.sansSerif12, " ",DefaultFont.sansSerif10); //$NON-NLS-1$ //$NON-NLS-2$
		_standardStateListener = new StandardStateListener();
		_asiStateListener = new ASIStateListener();
		_addressAutoStateListener = new AddressAutoStateListener();
		_inputTorListener = new TORListener(true);
		_outputTorListener = new TORListener(false);
		_periphericalFaultListener = new PeriphericalFaultListener();
		_inputAnaListener = new ANAListener(true);
		_outputAnaListener = new ANAListener(false);
		buildGUI();
	}
	
	/**
	 * Only sets the flag on both ANA listeners; values already shown keep their format until the
	 * next event.
	 */
	public void setANAListenerTransparentMode(boolean transparentMode){
		_inputAnaListener._isTransparent = transparentMode;
		_outputAnaListener._isTransparent = transparentMode;
	}


	public PropertyChangeListener getPeriphericalFaultListener() {
		return _periphericalFaultListener;
	}

	public PropertyChangeListener getANAListener(boolean _isInput) {
		if (_isInput)
			return _inputAnaListener;
		else
			return _outputAnaListener;
	}

	/**
	 * Read once by buildGUI to size the flag arrays, the listener map and the /B loop, while the
	 * /A loop places 32 positions regardless.
	 */
	protected int getNumberOfSlaves() {
		return 64;
	}

	protected void setChannel(int newChannel) {
		_channelValue.setValue(newChannel + ""); //$NON-NLS-1$
	}

	/**
	 * YES and NO are assigned in buildGUI, so this works only after construction.
	 */
	protected void setAddressAuto(boolean newState) {
		_isAddressAuto.setValue(newState ? YES : NO);
	}

	protected void setState(String newValue) {
		_defaultSAYValue.setValue(newValue);
	}

	protected void setPowerFail(boolean state) {
		if (state) {
			_powerFail.setOn();
		} else {
			_powerFail.setOff();
		}
	}
	
	/**
	 * The index is 0-31 for /A and 32-63 for /B. Because the old value is null,
	 * PropertyChangeSupport fires the event even when the same index was sent before.
	 */
	protected void setSlaveSelected(NumberPanel slave) {
		Integer slaveSelected = new Integer(_slaveNumbers.indexOf(slave));
		propertyChangeListeners.firePropertyChange("slave selected", null, //$NON-NLS-1$
				slaveSelected);
	}

	/**
	 * number must be 0-4. All four input and output rows are hidden first, then the first number
	 * are shown again; for example 2 shows rows 0 and 1, and anything above 4 throws on the
	 * arrays.
	 */
	protected void setRegisterNumber(int number) {
		for (int i = 0; i < 4; i++) {
			_labelInputTab[i].setVisible(false);
			_labelOutputTab[i].setVisible(false);
		}
		for (int i = 0; i < number; i++) {
			_labelInputTab[i].setVisible(true);
			_labelOutputTab[i].setVisible(true);
		}
	}

	/**
	 * Returns null for any key that buildGUI did not put in _listeners.
	 */
	public PropertyChangeListener getSlaveListener(String key) {
		return (SlaveListener) _listeners.get(key);
	}

	public PropertyChangeListener getStandardStateListener() {
		return _standardStateListener;
	}

	public PropertyChangeListener getASIStateListener() {
		return _asiStateListener;
	}

	public PropertyChangeListener getAddressAutostateListener() {
		return _addressAutoStateListener;
	}

	public PropertyChangeListener getTORListener(boolean isInput) {
		if (isInput)
			return _inputTorListener;
		else
			return _outputTorListener;
	}

	/**
	 * Draws a one-pixel frame around the whole panel and a 24-pixel-tall box across the top that
	 * outlines the header row, then paints the children over them.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		Dimension dim = this.getSize();
		g.clipRect(0, 0, dim.width, dim.height);
		g.setColor(this.getForeground());
		g.drawRect(0, 0, dim.width - 1, 23);
		g.drawRect(0, 0, dim.width - 1, dim.height - 1);
		this.paintComponents(g);
	}

	public void repaint(Graphics g) {
		paint(g);
	}

	/**
	 * Calling paint directly skips the background clear that AWT's default update performs before
	 * painting.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.removePropertyChangeListener(l);
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeListeners.addPropertyChangeListener(l);
	}

	/**
	 * Only the LEDs take the invalid state; the number panels are left as they are.
	 */
	protected void setInvalidPanel(boolean state) {
		for (int i = 0; i < _inputLeds.size(); i++) {
			GraphicIOLed led = (GraphicIOLed) _inputLeds.elementAt(i);
			led.setInvalidState(state ? 1 : 0);
		}
	}

	protected void clearInfoPanel() {
		_slaveInfoPanel.clear();
	}

	/**
	 * The highlight is removed first. Every slave is then reset to inactive, which also restores
	 * the selected slave's cursors and hides the detail strip. The flag arrays keep their values,
	 * so the next SlaveListener event redraws the real states.
	 */
	protected void unSelectAll() {
		if (_selectedSlave != null)
			highLightSlave(_selectedSlave, false);
		for (int i = 0; i < _nbSlaves; i++) {
			setSlaveState(false, false, false, false, false, i);

		}
		_selectedSlave = null;
		_selectedLed = null;
		_slaveInfoPanel.clear();
		_slaveInfoPanel.setVisible(false);
	}

	protected void clearPanel() {
		_channelValue.setValue(STARS);
		_defaultSAYValue.setValue(STARS);
		_isAddressAuto.setValue(STARS);
	}

	/**
	 * Each slave takes 20 pixels, with numbers starting at x 105 and LEDs at x 100, 17 pixels
	 * lower. For example slave 3 is at x 165 with its LED at x 160. Adding to both vectors here
	 * keeps them parallel.
	 */
	protected void configPanelA(int i) {
		NumberPanel slave = new NumberPanel(i);
		slave.setName(i + A_LABEL);
		slave.setBorderSize(0);
		slave.setLocation(i * 20 + 105, 3);
		_slaveNumbers.addElement(slave);
		_slaveAPanel.add(slave);
		GraphicIOLed led = new GraphicIOLed(20);
		led.setColor(Color.black);
		led.setLocation(i * 20 + 100, 20);
		_inputLeds.addElement(led);
		_slaveAPanel.add(led);
	}

	/**
	 * Same layout for indices 32-63 on the /B row, numbered from 0 again, so index 37 is shown as
	 * 5 with the name "5 /B".
	 */
	private void configPanelB(int i) {
		NumberPanel slave = new NumberPanel(i - 32);
		slave.setName((i - 32) + B_LABEL);
		slave.setBorderSize(0);
		slave.setLocation((i - 32) * 20 + 105, 3);
		_slaveNumbers.addElement(slave);
		_slaveBPanel.add(slave);
		GraphicIOLed led = new GraphicIOLed(20);
		led.setColor(Color.black);
		led.setLocation((i - 32) * 20 + 100, 20);
		_inputLeds.addElement(led);
		_slaveBPanel.add(led);
	}

	/**
	 * Mouse listeners are removed first and added back only for an active slave, so repeated
	 * refreshes never stack duplicates and inactive slaves ignore clicks. An active slave is green
	 * unless LFS or LPF is set, in which case it is red.
	 */
	private void setSlaveState(boolean LAS, boolean LDS, boolean LPS, boolean LFS, boolean LPF, int number) {
		NumberPanel slave = (NumberPanel) _slaveNumbers.elementAt(number);
		slave.removeMouseListener(_numPanelMouseListener);
		GraphicIOLed led = (GraphicIOLed) _inputLeds.elementAt(number);
		led.removeMouseListener(_ledMouseListener);
		if (LAS == true) {
			if (LFS == false && LPF == false) {
				led.setColor(Color.green);
			} else {
				led.setColor(Color.red);
			}
			led.addMouseListener(_ledMouseListener);
			slave.addMouseListener(_numPanelMouseListener);
			slave.setTextColor(Color.blue);
			slave.setUnderLine(true);
		} else {
			slave.setTextColor(Color.black);
			slave.setUnderLine(false);
			// An inactive slave cannot stay selected, so the selection, hand cursors and detail
			// strip are dropped here.
			if (_selectedSlave == slave) {
				highLightSlave(slave, false);
				slave.setCursor(Cursor.getDefaultCursor());
				led.setCursor(Cursor.getDefaultCursor());
				_slaveInfoPanel.setVisible(false);
				_selectedSlave = null;
				_selectedLed = null;
			}

			slave.invalidate();
			slave.repaint();

			// An inactive slave shows red when LDS or LPS is set and black otherwise.
			if (LDS == true || LPS == true) {
				led.setColor(Color.red);
			}
			if (LDS == false && LPS == false) {
				led.setColor(Color.black);
			}
		}
	}

	final void highLightSlave(NumberPanel slaveSelected, boolean highlight) {

		if (highlight==true) {
			slaveSelected.setBorderSize(1);
		} else {
			slaveSelected.setBorderSize(0);
		}
	}

	/**
	 * Every child is placed with absolute coordinates, since this panel and its sub-panels use a
	 * null layout.
	 */
	private void buildGUI() {
		setLayout(null);

		_busPanel = new Panel();
		_busPanel.setSize(750, 90);
		_busPanel.setLocation(2, 25);
		_busPanel.setLayout(null);

		_firstBusTitle = new Label(A_LABEL, Label.LEFT);
		_secondBusTitle = new Label(B_LABEL, Label.LEFT);
		_slaveInfoPanel = new SlaveInfoPanel(this);
		_nbSlaves = getNumberOfSlaves();

		helpContents = new String[] { _strings.getString("OK"), 
				_strings.getString("NOK"), 
				_strings.getString("STD_ABSENT_STS") };

		helpLeds = new GraphicIOLed[] { new GraphicIOLed(20), new GraphicIOLed(20), new GraphicIOLed(20) };
		YES = _strings.getString("YES");
		NO = _strings.getString("NO");

		_defaultSAYValue = new ValueBean(_strings.getString("SAY_STATUS_LBL"),
				DefaultFont.sansSerif10, " ",DefaultFont.sansSerif10); //$NON-NLS-1$ //$NON-NLS-2$
		_isAddressAuto = new ValueBean(_strings.getString("SAY_ADDRESS_AUTO_LBL"),
				DefaultFont.sansSerif10, " ",DefaultFont.sansSerif10); //$NON-NLS-1$ //$NON-NLS-2$
		_busLabel = new Label(_strings.getString("SAY_BUS_LBL"), Label.LEFT);
		String powerFailText = _strings.getString("SAY_POWER_STATE_LBL");
		_powerFail = new LedBean(powerFailText, Color.red);
		_powerFail.setFont(DefaultFont.sansSerif9);
		FontMetrics fm = _powerFail.getFontMetrics(DefaultFont.sansSerif9);
		_powerFail.setLabelSize(fm.stringWidth(powerFailText) + 1, fm.getHeight());
		_powerFail.setLocation(625, 5);
		add(_powerFail);
		// The size must be set before the separator and the info panel are added, because both are
		// placed from getSize(): the separator at y 130, and the info panel at y 134 and at the
		// panel's own x at build time plus 4.
		this.setSize(760, 200);
		_slaveAPanel = new Panel();
		_slaveAPanel.setLayout(null);
		_slaveAPanel.setSize(745, 45);
		_slaveAPanel.setLocation(2, 2);
		_busPanel.add(_slaveAPanel);
		add(_busPanel);
		_slaveInfoPanel.setVisiblePeriphericalFault(true);

		_slaveBPanel = new Panel();
		_slaveBPanel.setLayout(null);
		_slaveBPanel.setSize(745, 45);
		_slaveBPanel.setLocation(2, 46);
		_busPanel.add(_slaveBPanel);

		Separator separator = new Separator();
		separator.setLocation(0, this.getSize().height - 70);
		separator.setSize(this.getSize().width, 2);
		add(separator);

		_slaveInfoPanel.setSize(750, 65);
		_slaveInfoPanel.setLocation(4 + getLocation().x, getSize().height - 66);
		add(_slaveInfoPanel);

		_LAS = new boolean[_nbSlaves];
		_LDS = new boolean[_nbSlaves];
		_LPS = new boolean[_nbSlaves];
		_LFS = new boolean[_nbSlaves];
		_LPF = new boolean[_nbSlaves];

		for (int h = 0; h < _nbSlaves; h++) {
			_LAS[h] = false;
			_LDS[h] = false;
			_LPS[h] = false;
			_LFS[h] = false;
			_LPF[h] = false;
		}
		// With 64 slaves there are four groups of 16, so LAS0-LAS3, LFS0-LFS3 and LPF0-LPF3 get
		// offsets 0, 16, 32 and 48. LDS and LPS start at slave 0 and fill upward from there in one
		// event.
		int nbLAS = _nbSlaves / 16;

		int offset = 0;
		for (int i = 0; i < nbLAS; i++) {
			_listeners.put("LAS" + i, //$NON-NLS-1$
					new SlaveListener(_LAS, offset));
			_listeners.put("LFS" + i, //$NON-NLS-1$
					new SlaveListener(_LFS, offset));
			_listeners.put("LPF" + i, //$NON-NLS-1$
					new SlaveListener(_LPF, offset));
			offset += 16;
		}
		_listeners.put("LDS", new SlaveListener(_LDS, 0)); //$NON-NLS-1$
		_listeners.put("LPS", new SlaveListener(_LPS, 0)); //$NON-NLS-1$
		// Clicking the already selected slave does nothing. Clicking another one moves the
		// highlight, looks up its LED through the shared index, shows its name and fires the
		// selection event.
		_numPanelMouseListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (_selectedSlave == null) {
					_selectedSlave = (NumberPanel) e.getSource();
					int slaveSelected = _slaveNumbers.indexOf(_selectedSlave);
					_selectedLed = (GraphicIOLed) _inputLeds.elementAt(slaveSelected);
					highLightSlave(_selectedSlave, true);
					_slaveInfoPanel.setSlaveInfo(_selectedSlave.getName());
					setSlaveSelected(_selectedSlave);
				} else if (_selectedSlave != e.getSource()) {
					highLightSlave(_selectedSlave, false);
					_selectedSlave = (NumberPanel) e.getSource();
					int slaveSelected = _slaveNumbers.indexOf(_selectedSlave);
					_selectedLed = (GraphicIOLed) _inputLeds.elementAt(slaveSelected);
					highLightSlave(_selectedSlave, true);
					_slaveInfoPanel.setSlaveInfo(_selectedSlave.getName());
					setSlaveSelected(_selectedSlave);
				}
			}

			public void mouseEntered(MouseEvent e) {
				NumberPanel panel = (NumberPanel) e.getSource();
				// One saved cursor is shared by all number panels and restored when the pointer
				// leaves.
				_oldCursor = panel.getCursor();
				panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				NumberPanel panel = (NumberPanel) e.getSource();
				panel.setCursor(_oldCursor);
			}

		};

		// Mirrors the number listener: the clicked LED's index finds its number panel, and
		// _selectedLed is compared so a repeated click is ignored.
		_ledMouseListener = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (_selectedLed == null) {
					_selectedLed = (GraphicIOLed) e.getSource();
					int ledSelected = _inputLeds.indexOf(_selectedLed);
					_selectedSlave = (NumberPanel) _slaveNumbers.elementAt(ledSelected);
					highLightSlave(_selectedSlave, true);
					_slaveInfoPanel.setSlaveInfo(_selectedSlave.getName());
					setSlaveSelected(_selectedSlave);
				} else if (_selectedLed != e.getSource()) {
					highLightSlave(_selectedSlave, false);
					_selectedLed = (GraphicIOLed) e.getSource();
					int ledSelected = _inputLeds.indexOf(_selectedLed);
					_selectedSlave = (NumberPanel) _slaveNumbers.elementAt(ledSelected);
					highLightSlave(_selectedSlave, true);
					_slaveInfoPanel.setSlaveInfo(_selectedSlave.getName());
					setSlaveSelected(_selectedSlave);
				}
			}

			public void mouseEntered(MouseEvent e) {
				GraphicIOLed led = (GraphicIOLed) e.getSource();
				_oldLedCursor = led.getCursor();
				led.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				GraphicIOLed led = (GraphicIOLed) e.getSource();
				led.setCursor(_oldLedCursor);
			}

		};

		// /A is built first, so vector indices 0-31 are /A and 32-63 are /B, which
		// setSlaveSelected and both mouse listeners rely on.
		for (int i = 0; i < 32; i++) {
			configPanelA(i);
		}
		for (int i = _nbSlaves / 2; i < _nbSlaves; i++) {
			configPanelB(i);
		}

		_busLabel.setFont(DefaultFont.sansSerif12);
		_busLabel.setLocation(1, 2);
		_busLabel.setSize(50, 20);
		_slaveAPanel.add(_busLabel);
		_firstBusTitle.setFont(DefaultFont.italic12);
		_firstBusTitle.setLocation(55, 2);
		_firstBusTitle.setSize(25, 20);
		_slaveAPanel.add(_firstBusTitle);
		_secondBusTitle.setFont(DefaultFont.italic12);
		_secondBusTitle.setLocation(55, 2);
		_secondBusTitle.setSize(25, 20);
		_slaveBPanel.add(_secondBusTitle);
		_slaveInfoPanel.setPeriphericalFault(false);

		//Graphisme
		_channelValue.setLocation(5, 5);
		_channelValue.setAlignment(55, 20);
		add(_channelValue);
		_defaultSAYValue.setLocation(80, 5);
		_defaultSAYValue.setAlignment(50, 285);
		add(_defaultSAYValue);
		_isAddressAuto.setLocation(435, 5);
		_isAddressAuto.setAlignment(145, 30);
		add(_isAddressAuto);
		_helpPanel = new Panel();
		_helpPanel.setSize(500, 15);
		_helpPanel.setLocation(140, 112);
		_helpPanel.setLayout(null);
		int dx = 0;
		// Legend entries are 150 pixels apart, with LEDs at x 100, 250 and 400 and each label 20
		// pixels to the right of its LED.
		for (int i = 0; i < helpLeds.length; i++) {
			helpLeds[i].setLocation(100 + dx, 0);
			helpLeds[i].setColor(helpColors[i]);
			_helpPanel.add(helpLeds[i]);
			helps[i] = new Label(helpContents[i], Label.LEFT);
			helps[i].setSize(100, 20);
			helps[i].setLocation(120 + dx, 0);
			_helpPanel.add(helps[i]);
			dx += 150;
		}
		add(_helpPanel);
		// Header values show STARS until the first data arrives.
		clearPanel();

	}
	/**
	 * Redraws every slave from the flag arrays; called by SlaveListener after each update.
	 */
	private void refresh() {
		for (int i = 0; i < _nbSlaves; i++) {
			setSlaveState(_LAS[i], _LDS[i], _LPS[i], _LFS[i], _LPF[i], i);
		}
	}

	/**
	 * Writes one event's bits into a shared flag array starting at a fixed slave offset, then
	 * redraws all slaves.
	 */
	protected class SlaveListener implements PropertyChangeListener {
		boolean[] _slaves;
		int _offset;

		SlaveListener(boolean[] slaves, int offset) {
			_slaves = slaves;
			_offset = offset;
		}

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("values")) { //$NON-NLS-1$
				synchronized (_slaves) {
					// Each short holds 16 slaves, least significant bit first. With offset 16 and
					// values {5}, slaves 16 and 18 become true. Offset + 16 times the array length
					// must not exceed the flag array's length.
					short[] tab = (short[]) e.getNewValue();
					for (int j = 0; j < tab.length; j++) {
						short value = tab[j];
						int indice = j * 16;
						for (int i = 0; i < 16; i++) {
							boolean state = (value & 1) == 1;
							_slaves[_offset + i + indice] = state;
							// The shift sign-extends negative shorts, but in these 16 steps only
							// the original 16 bits reach bit 0.
							value >>= 1;
						}
					}
					// All slaves are redrawn while the lock on the written array is still held.
					refresh();
				}
			}
		}
	}

	/**
	 * Detail strip for the selected slave. It creates, and later writes, the four input and four
	 * output ValueBeans held in the outer panel's _labelInputTab and _labelOutputTab.
	 */
	static class SlaveInfoPanel extends Panel {

		private final Label _slaveName;

		private LedBean _periphericalFault;

		private Label _slaveNumber;

		private Panel _slavePanel;

		final ASIPanel asiPanel;

		public SlaveInfoPanel(ASIPanel panel) {
			asiPanel = panel;
			_slaveName = new Label(panel._strings.getString("SAY_SLAVE_LBL"));
			buildInfoPanelGUI();
		}

		public void setVisiblePeriphericalFault(boolean visibleState) {
			_periphericalFault.setVisible(visibleState);
		}

		public void setPeriphericalFault(boolean state) {
			if (state) {
				_periphericalFault.setOn();
			} else {
				_periphericalFault.setOff();
			}
		}

		/**
		 * tabString may hold at most four entries, one per input row.
		 */
		public void setInput(String[] tabString) {
			for (int i = 0; i < tabString.length; i++) {
				asiPanel._labelInputTab[i].setValue(tabString[i]);
			}
		}

		public void setOutput(String[] tabString) {
			for (int i = 0; i < tabString.length; i++) {
				asiPanel._labelOutputTab[i].setValue(tabString[i]);
			}
		}

		/**
		 * Shows a slave's name, such as "5 /B", and makes the strip visible on first use.
		 */
		public void setSlaveInfo(String info) {
			if (!_slavePanel.isVisible()) {
				_slavePanel.setVisible(true);
			}
			_slaveNumber.setText(info);
		}

		/**
		 * Both arrays have four entries, so one loop clears each pair.
		 */
		protected void clear() {
			for (int i = 0; i < asiPanel._labelInputTab.length; i++) {
				asiPanel._labelInputTab[i].setValue(STARS);
				asiPanel._labelOutputTab[i].setValue(STARS);
			}
		}

		private void buildInfoPanelGUI() {
			asiPanel._labelInputTab = new ValueBean[4];
			asiPanel._labelOutputTab = new ValueBean[4];
			_slaveNumber = new Label();
			_slavePanel = new Panel();
			_slaveName.setLocation(1, 2);
			_slaveName.setSize(50, 20);
			_slaveName.setFont(DefaultFont.sansSerif12);
			// The name sits at x 1 and is 50 wide, which puts the number at x 53. That places the
			// input column at x 128 and the output column at x 353, with rows 15 pixels apart from
			// y 2.
			_slaveNumber.setLocation(_slaveName.getLocation().x + _slaveName.getSize().width + 2, 2);
			_slaveNumber.setSize(50, 20);
			_slaveNumber.setFont(DefaultFont.italic12);
			_slavePanel.setSize(760, 70);
			_slavePanel.setLayout(null);
			_slavePanel.setLocation(1, 1);

			int y = 0;
			for (int i = 0; i < asiPanel._labelInputTab.length; i++) {
				//_u ValueBean en entree
				asiPanel._labelInputTab[i] = new ValueBean(_labelInput.getText(), DefaultFont.sansSerif10, " ",DefaultFont.sansSerif10); //$NON-NLS-1$
				asiPanel._labelInputTab[i].setLocation(_slaveNumber.getLocation().x + _slaveNumber.getSize().width + 25,
						2 + y);
				asiPanel._labelInputTab[i].setAlignment(70 + 15, 100);
				asiPanel._labelInputTab[i].setVisible(false);
				_slavePanel.add(asiPanel._labelInputTab[i]);
				//_u ValueBean en sortie
				asiPanel._labelOutputTab[i] = new ValueBean(_labelOutput.getText(), DefaultFont.sansSerif10, " ",  //$NON-NLS-1$
						DefaultFont.sansSerif10);
				asiPanel._labelOutputTab[i].setLocation(_slaveNumber.getLocation().x + _slaveNumber.getSize().width
						+ 250, 2 + y);
				asiPanel._labelOutputTab[i].setAlignment(70 + 15, 100);
				asiPanel._labelOutputTab[i].setVisible(false);
				_slavePanel.add(asiPanel._labelOutputTab[i]);
				y += 15;
			}
			YES = asiPanel._strings.getString("YES");
			NO = asiPanel._strings.getString("NO");
			setLayout(null);
			_periphericalFault = new LedBean(asiPanel._strings.getString("SAY_PERIPHFAULT_STS"), Color.red);
			_periphericalFault.setLocation(600, 2);
			_periphericalFault.setFont(DefaultFont.sansSerif10);
			// Hidden until setVisiblePeriphericalFault(true), which buildGUI calls.
			_periphericalFault.setVisible(false);
			_slavePanel.add(_periphericalFault);
			_slavePanel.add(_slaveName);
			_slavePanel.add(_slaveNumber);
			add(_slavePanel);
			setSize(500, 90);
			// clear relies on the arrays filled above, so it must stay last.
			clear();
		}
	}

	/**
	 * Checks bits 7 down to 0 with a mask starting at 1 << 7, and the highest set bit picks the
	 * ERRORS entry; if none of these bits is set the OK text stays. For example 0x0018 sets bits 4
	 * and 3, and bit 4 is reached at i = 3, which gives the EIA_STS_ERR4 text. Bits above 7 are
	 * ignored.
	 */
	private class StandardStateListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();
			if (prop.equals("value")) { //$NON-NLS-1$
				int value = ((Short) evt.getNewValue()).shortValue();
				String status = _strings.getString("OK");
				int mask = 1 << (ERRORS.length - 1);
				for (int i = 0; i < ERRORS.length; i++) {
					if ((value & mask) == mask) {
						status = ERRORS[i];
						break;
					}
					mask >>= 1;
				}
				setState(status);
			}
		}
	}

	/**
	 * Only bit 6 is read, so 0x0040 turns the power-fail LED on and 0x0000 turns it off.
	 */
	private class ASIStateListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("value")) {//$NON-NLS-1$
				int value = ((Short) e.getNewValue()).shortValue();
				boolean powerState = (value & 64) == 64;
				setPowerFail(powerState);
			}
		}
	}

	private class TORListener implements PropertyChangeListener {
		private boolean _isInput;

		public TORListener(boolean isInput) {
			_isInput = isInput;
		}

		/**
		 * All four strings start as STARS, and the whole boolean array is packed into the first
		 * one, first element leftmost; for example {true, false, true} gives "101". The array
		 * needs at least one element.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("values")) { //$NON-NLS-1$
				String[] stringTab = new String[4];
				for (int j = 0; j < 4; j++) {
					stringTab[j] = STARS;
				}
				boolean[] tab = (boolean[]) e.getNewValue();
				String sBool = tab[0] ? "1" : "0";
				stringTab[0] = sBool;
				for (int i = 1; i < tab.length; i++) {
					sBool = tab[i] ? "1" : "0";
					stringTab[0] = stringTab[0] + sBool;
				}
				if (_isInput) {
					_slaveInfoPanel.setInput(stringTab);
				} else {
					_slaveInfoPanel.setOutput(stringTab);
				}
			}
		}
	}

	/**
	 * Only the selected slave's bit is read: index 37 uses tab[2], bit 5. With no selection the
	 * event is ignored, and tab must reach index / 16.
	 */
	protected class PeriphericalFaultListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("values")) { //$NON-NLS-1$
				short[] tab = (short[]) e.getNewValue();
				int selectedSlaveNumber = 0;
				int modulo = 0;
				int indice = 0;
				if (_selectedSlave != null) {
					selectedSlaveNumber = _slaveNumbers.indexOf(_selectedSlave);
					indice = selectedSlaveNumber / 16;
					modulo = selectedSlaveNumber % 16;
					short value = tab[indice];
					boolean state = ((value >>= modulo) & 1) == 1;
					_slaveInfoPanel.setPeriphericalFault(state);
				}
			}
		}
	}

	/**
	 * Turns short register values into display strings for the input or output rows of the detail
	 * strip.
	 */
	private class ANAListener implements PropertyChangeListener {

		private boolean _isTransparent;
		private boolean _isInput;

		public ANAListener(boolean isInput) {
			_isInput = isInput;
		}

		public void setTransparentMode(boolean transparent){
			_isTransparent = transparent;
		}
		
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("values")) { //$NON-NLS-1$
				short[] tabValues = (short[]) e.getNewValue();
				String[] stringTab = formatToString(tabValues);
				if (_isInput) {
					_slaveInfoPanel.setInput(stringTab);
				} else {
					_slaveInfoPanel.setOutput(stringTab);
				}
			}
		}

		/**
		 * Formats the register values, as 16-digit binary strings in transparent mode.
		 */
		private String[] formatToString(short[] tabValues) {
			Integer[] integerTab = new Integer[tabValues.length];
			for (int i = 0; i < tabValues.length; i++) {
				integerTab[i] = new Integer(tabValues[i]);
			}
			String[] stringTab = new String[integerTab.length];
			for (int j = 0; j < integerTab.length; j++) {
				if (_isTransparent) {
					// Masking to 16 bits keeps negative shorts at 16 digits, so the padding length
					// is never negative. For example -1 gives sixteen 1s and 5 becomes
					// "0000000000000101"; outside transparent mode the signed decimal is shown, so
					// that same -1 reads "-1".
					stringTab[j] = Integer.toBinaryString(integerTab[j].intValue() & 0xFFFF);
					byte[] subByte = stringTab[j].getBytes();

					int len = 16 - subByte.length;
					byte[] byteTab = new byte[len];
					for (int i = 0; i < len; i++)
						byteTab[i] = '0';
					stringTab[j] = new String(byteTab) + new String(subByte);
				} else {
					stringTab[j] = integerTab[j].toString();
				}
			}
			return stringTab;
		}
	}
	private class AddressAutoStateListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("value")) { //$NON-NLS-1$
				// Only bit 1 is used, so values 2 and 3 show YES and values 0 and 1 show NO.
				byte value = ((Short) e.getNewValue()).byteValue();
				setAddressAuto((value & 2) == 2);
			}
		}
	}
}
