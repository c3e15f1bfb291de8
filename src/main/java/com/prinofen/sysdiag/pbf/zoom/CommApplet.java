package com.prinofen.sysdiag.pbf.zoom;

import java.applet.Applet;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Vector;

/**
* This class is the applet that talks to the PLC: it connects its own PBFCommBean to the
* host and port of its code base, or, when created to share the bean of an applet manager,
* uses the manager's one and leaves its starting and stopping to the manager.
* Its listeners get the events the applet fires (navigation events like "Back to rack").
*/
public class CommApplet extends Applet implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private PBFCommBean _comm;
	private boolean _shareCommBean = false;
	private CommApplet _appletManager;
	private boolean _useThinlet = false;
	/**
	 * Created by the first listener added: AWT fires "background", "font"... through
	 * firePropertyChange, even before the fields of this class are set.
	 */
	private Vector _changes;

	public CommApplet() {
		super();
	}
/**
* This constructor creates an applet that may share the bean of a manager.
* @param shareCommBean true to use the bean of the manager.
* @param appletManager The applet that owns the bean.
*/
	public CommApplet(boolean shareCommBean, CommApplet appletManager) {
		super();
		_shareCommBean = shareCommBean;
		_appletManager = appletManager;
	}

/**
* This method takes the bean of the manager, or creates its own and connects it to the
* code base. A failed connection is printed; the monitors then find no server.
*/
	public void init() {
		if (_shareCommBean) {
			_comm = _appletManager.getComm();
			return;
		}
		_comm = new PBFCommBean();
		URL codeBase = getCodeBase();
		try {
			_comm.connect(codeBase.getHost() + ":" + codeBase.getPort(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() {
		if (!_shareCommBean)
			_comm.start();
	}

	public void stop() {
		if (!_shareCommBean)
			_comm.stop();
	}

	public void destroy() {
		if (_shareCommBean)
			return;
		try {
			_comm.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PBFCommBean getComm() {
		return _comm;
	}

/**
* This method tells that the applet shows a Thinlet panel, which paints all its area:
* the applet then paints without clearing first.
*/
	public void setUseThinlet(boolean useThinlet) {
		_useThinlet = useThinlet;
	}

	public void update(Graphics g) {
		if (_useThinlet)
			paint(g);
		else
			super.update(g);
	}

/**
* This method does nothing: applets that listen to their panels override it.
*/
	public void propertyChange(PropertyChangeEvent e) {
	}

	public void firePropertyChange(String prop, Object oldVal, Object newVal) {
		firePropertyChange(new PropertyChangeEvent(this, prop, oldVal, newVal));
	}

/**
* This method gives an event to every listener of the applet.
* @param evt The event, fired as it is.
*/
	public void firePropertyChange(PropertyChangeEvent evt) {
		if (_changes == null)
			return;
		Vector target;
		synchronized (this) {
			target = (Vector) _changes.clone();
		}
		for (int i = 0; i < target.size(); i++)
			((PropertyChangeListener) target.elementAt(i)).propertyChange(evt);
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (_changes == null)
			_changes = new Vector();
		_changes.addElement(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (_changes != null)
			_changes.removeElement(listener);
	}
}
