package rack;

import com.prinofen.misc.GlobalConfig;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.Timer;

import thinlet.Thinlet;

/**
* This class shows a rack of modules: the rack number, the previous, next and zoom
* buttons, and one slot per module. Each module is shown by a face parsed from a view
* of /rack/, with its name in the text "0", its run, err and io LEDs and a picture.
* The user selects a module (and a part of it) by clicking on it.
*/
public class Rack extends Thinlet {
	private static final long serialVersionUID = 1L;

	static final String BUNDLE = "com.prinofen.sysdiag.res.resources";
	static final Color OFF = new Color(0x70, 0x70, 0x70);
	static final Color GREEN = new Color(0x00, 0xd0, 0x00);
	static final Color RED = new Color(0xf0, 0x00, 0x00);
	static final Color SELECTED = new Color(0x00, 0x00, 0x90);
	static final Color NOT_OK = new Color(0xff, 0xc0, 0xc0);

	protected short _minRackIdx, _maxRackIdx, _rackNumber;
	protected boolean isNextEnabled, isPreviousEnabled;

	private String _moduleView;	//the view of a module whose own view is not there
	private Object _slots[];		//the slot containers, index = slot-1
	private Object _faces[];		//the module faces, null for an empty slot
	private int _selectedSlot = 1;
	private String _selectedSubset = "";
	private Hashtable _blinking = new Hashtable();	//blinking LED -> its colour
	private boolean _lit;
	private Timer _blinker;

/**
* This constructor builds the rack frame.
* @param moduleView the view of a module whose own view is not there
* @param nbSlots the number of slots of the rack
*/
	public Rack(String moduleView, int nbSlots) {
		_moduleView = moduleView;
		setResourceBundle(ResourceBundle.getBundle(BUNDLE, GlobalConfig.getLocale()));
		try {
			add(parse("/rack/rack.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		_slots = new Object[nbSlots];
		_faces = new Object[nbSlots];
		for (int i = 0; i < nbSlots; i++) {
			_slots[i] = find("slot" + (i + 1));
			((Container)_slots[i]).setLayout(new GridLayout(1, 1));
		}
		_blinker = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_lit = !_lit;
				if (_blinking.isEmpty())
					_blinker.stop();
				for (Enumeration en = _blinking.keys(); en.hasMoreElements();) {
					Component led = (Component)en.nextElement();
					paint(led, _lit ? (Color)_blinking.get(led) : OFF);
				}
			}
		});
	}

/**
* This method enables the previous and next buttons as the rack number allows,
* and shows the rack number.
*/
	public void refreshButtons() {
		isPreviousEnabled = _rackNumber > _minRackIdx;
		isNextEnabled = _rackNumber < _maxRackIdx - 1;
		setBoolean(find("previous"), "enabled", isPreviousEnabled);
		setBoolean(find("next"), "enabled", isNextEnabled);
		setString(find("rackNumber"), "text", String.valueOf(_rackNumber));
	}

/**
* This method goes to the next rack, which starts empty.
* @return the new rack number
*/
	protected short _nextRack() {
		if (isNextEnabled)
			_rackNumber++;
		return newRack();
	}

/**
* This method goes to the previous rack, which starts empty.
* @return the new rack number
*/
	protected short _previousRack() {
		if (isPreviousEnabled)
			_rackNumber--;
		return newRack();
	}

	private short newRack() {
		for (int slot = 1; slot <= _slots.length; slot++)
			removeModule(slot);
		refreshButtons();
		return _rackNumber;
	}

	public short getRackNumber() {
		return _rackNumber;
	}

/**
* @return the selected slot, 1-based
*/
	public int getSelectedSlot() {
		return _selectedSlot;
	}

/**
* @return the selected part of the selected module: "", "CANopen" or "Ethernet"
*/
	public String getSelectedSubset() {
		return _selectedSubset;
	}

/**
* This method puts a fresh module face, its LEDs off, on a slot.
* @param slot the slot, 1-based
* @param view the view of the module in /rack/; generic when it is not there
* @param name the name of the module
*/
	public synchronized void addModule(int slot, String view, String name) {
		removeModule(slot);
		if (getClass().getResource("/rack/" + view) == null)
			view = _moduleView;
		Object face;
		try {
			face = parse("/rack/" + view);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		_faces[slot - 1] = face;
		setString(find(face, "0"), "text", name);
		paint((Component)find(face, "run"), OFF);
		paint((Component)find(face, "err"), OFF);
		paint((Component)find(face, "io"), OFF);
		prepare((Component)face, slot, "", find(face, "CANopen"), find(face, "Ethernet"));
		Container container = (Container)_slots[slot - 1];
		container.add((Component)face);
		container.validate();
		container.repaint();
		if (slot == _selectedSlot)
			show(slot, true);
	}

/**
* This method empties a slot.
* @param slot the slot, 1-based
*/
	public synchronized void removeModule(int slot) {
		Object face = _faces[slot - 1];
		if (face == null)
			return;
		_blinking.remove(find(face, "run"));
		_blinking.remove(find(face, "err"));
		_blinking.remove(find(face, "io"));
		_faces[slot - 1] = null;
		Container container = (Container)_slots[slot - 1];
		container.removeAll();
		container.validate();
		container.repaint();
	}

/**
* This method sets the text of a field of a module face.
*/
	public void setText(int slot, String field, String text) {
		setString(find(_faces[slot - 1], field), "text", text);
	}

/**
* This method sets the reference of a module, shown as the tooltip of its face.
*/
	public void setRef(int slot, String ref) {
		setString(find(_faces[slot - 1], "0"), "tooltip", ref);
		setString(find(_faces[slot - 1], "picture"), "tooltip", ref);
	}

/**
* This method shows a picture of /rack/ on a module face; a missing one shows blank.
*/
	public void setPicture(int slot, String file) {
		setIcon(find(_faces[slot - 1], "picture"), "icon", image(file));
	}

/**
* This method marks a module as not OK.
*/
	public void setErrorAction(int slot) {
		paint((Component)_faces[slot - 1], NOT_OK);
	}

/**
* This method sets the state of a LED of a module.
* @param field "run", "err" or "io"
* @param state 4 off, 5 green, 6 red, 1 green blinking, 2 red blinking
*/
	public void setState(int slot, String field, int state) {
		Component led = (Component)find(_faces[slot - 1], field);
		Color color = OFF;
		if (state == 5 || state == 1)
			color = GREEN;
		else if (state == 6 || state == 2)
			color = RED;
		_blinking.remove(led);
		paint(led, color);
		if (state == 1 || state == 2) {
			_blinking.put(led, color);
			_blinker.start();
		}
	}

/**
* This method loads a picture of /rack/.
* @return the picture, null when it is not there
*/
	static Image image(String file) {
		URL url = Rack.class.getResource("/rack/" + file);
		return (url == null || file.length() == 0) ? null : Toolkit.getDefaultToolkit().getImage(url);
	}

/**
* This method paints the background of a component of a view.
*/
	static void paint(Component c, Color color) {
		if (c instanceof JComponent)
			((JComponent)c).setOpaque(color != null);
		c.setBackground(color);
		c.repaint();
	}

	/* A face is written small; a click anywhere on it selects its slot, and its part when on one. */
	private void prepare(Component c, final int slot, String subset, Object canopen, Object ethernet) {
		if (c instanceof JComponent)
			c.setFont(DefaultFont.sansSerif10);
		if (c instanceof AbstractButton)
			((AbstractButton)c).setMargin(new Insets(2, 2, 2, 2));
		if (c == canopen)
			subset = "CANopen";
		else if (c == ethernet)
			subset = "Ethernet";
		final String part = subset;
		c.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				select(slot, part);
			}
		});
		if (c instanceof Container) {
			Component children[] = ((Container)c).getComponents();
			for (int i = 0; i < children.length; i++)
				prepare(children[i], slot, subset, canopen, ethernet);
		}
	}

	private synchronized void select(int slot, String subset) {
		show(_selectedSlot, false);
		_selectedSlot = slot;
		_selectedSubset = subset;
		show(slot, true);
	}

	/* The selected module shows its name, and its selected part, in reverse. */
	private void show(int slot, boolean selected) {
		Object face = _faces[slot - 1];
		if (face == null)
			return;
		reverse((Component)find(face, "0"), selected);
		reverse((Component)find(face, "CANopen"), selected && _selectedSubset.equals("CANopen"));
		reverse((Component)find(face, "Ethernet"), selected && _selectedSubset.equals("Ethernet"));
	}

	private void reverse(Component c, boolean on) {
		if (c == null)
			return;
		paint(c, on ? SELECTED : null);
		c.setForeground(on ? Color.white : null);
	}
}
