package rack;

import com.prinofen.misc.GlobalConfig;
import com.prinofen.sysdiag.pbf.zoom.DeviceIdentification;
import com.prinofen.sysdiag.pbf.zoom.MonitorBus;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import thinlet.Thinlet;

/**
* This class shows the devices present on a bus, a page of them at a time: for each
* its node, its state, its catalog name and its picture. The button returnToMaster
* calls throwBackToModule().
*/
public class BusExplorer extends Thinlet {
	private static final long serialVersionUID = 1L;

	/** The number of devices on a page */
	private static final int PAGE_SIZE = 16;

	private MonitorBus _monitor;
	private ResourceBundle _bundle;
	private Vector _devices;						//the nodes present, as Integer
	private Hashtable _states = new Hashtable();	//node -> Boolean
	private Hashtable _idents = new Hashtable();	//node -> DeviceIdentification
	private Hashtable _shown = new Hashtable();		//node -> its face on the page
	private int _page = 0;

/**
* This constructor builds the bus page.
* @param monitor the monitor of the bus, told which nodes are shown
* @param maxNode the maximum number of devices on the bus
*/
	public BusExplorer(MonitorBus monitor, int maxNode) {
		_monitor = monitor;
		_devices = new Vector(maxNode);
		_bundle = ResourceBundle.getBundle(Rack.BUNDLE, GlobalConfig.getLocale());
		setResourceBundle(_bundle);
		try {
			add(parse("/rack/bus.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 1; i <= PAGE_SIZE; i++)
			((Container)find("device" + i)).setLayout(new GridLayout(1, 1));
		updateCurrentPage();
	}

/**
* This method forgets the devices present (not their states or names) and empties the page.
*/
	public synchronized void removeAllSlave() {
		_devices.removeAllElements();
		clearPage();
	}

/**
* This method adds a device present; updateCurrentPage() shows it.
*/
	public synchronized void addNewDevice(int node) {
		_devices.addElement(Integer.valueOf(node));
	}

/**
* This method shows the current page and hands its nodes to the monitor to identify.
*/
	public synchronized void updateCurrentPage() {
		int pages = Math.max(1, (_devices.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		_page = Math.min(_page, pages - 1);
		clearPage();
		int first = _page * PAGE_SIZE;
		int shown[] = new int[Math.min(PAGE_SIZE, _devices.size() - first)];
		for (int i = 0; i < shown.length; i++) {
			Integer node = (Integer)_devices.elementAt(first + i);
			shown[i] = node.intValue();
			Object face;
			try {
				face = parse("/rack/device.xml");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			_shown.put(node, face);
			setString(find(face, "node"), "text", _bundle.getString("BUS_NODE_LBL") + " " + node);
			Container cell = (Container)find("device" + (i + 1));
			cell.add((Component)face);
			cell.validate();
			showState(node);
			showIdent(node);
		}
		setString(find("page"), "text", (_page + 1) + " / " + pages);
		setBoolean(find("previousPage"), "enabled", _page > 0);
		setBoolean(find("nextPage"), "enabled", _page < pages - 1);
		repaint();
		_monitor.setSlavesToIdentify(shown);
	}

	public void previousPage() {
		_page--;
		updateCurrentPage();
	}

	public void nextPage() {
		_page++;
		updateCurrentPage();
	}

/**
* This method shows the state of a device: OK in green, a fault in red.
*/
	public synchronized void changeNodeState(int node, Boolean state) {
		_states.put(Integer.valueOf(node), state);
		showState(Integer.valueOf(node));
	}

/**
* This method shows the catalog name and picture of a device.
*/
	public synchronized void setDeviceIdentification(DeviceIdentification ident) {
		_idents.put(Integer.valueOf(ident.getNode()), ident);
		showIdent(Integer.valueOf(ident.getNode()));
	}

	private void clearPage() {
		_shown.clear();
		for (int i = 1; i <= PAGE_SIZE; i++) {
			Container cell = (Container)find("device" + i);
			cell.removeAll();
			cell.validate();
		}
		repaint();
	}

	private void showState(Integer node) {
		Object face = _shown.get(node);
		Boolean state = (Boolean)_states.get(node);
		if (face == null || state == null)
			return;
		Object label = find(face, "state");
		setString(label, "text", _bundle.getString(state.booleanValue() ? "OK" : "NOK"));
		Rack.paint((Component)label, state.booleanValue() ? Rack.GREEN : Rack.RED);
	}

	private void showIdent(Integer node) {
		Object face = _shown.get(node);
		DeviceIdentification ident = (DeviceIdentification)_idents.get(node);
		if (face == null || ident == null)
			return;
		setString(find(face, "name"), "text", ident.getModuleName());
		setIcon(find(face, "picture"), "icon", Rack.image(ident.getImageName()));
	}
}
