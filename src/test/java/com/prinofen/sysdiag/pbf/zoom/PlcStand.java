package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.pbf.navi.PBFApplet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import stand.Browser;
import stand.PlcWebServer;
import thinlet.Thinlet;

/**
 * For tests: a temp copy of stubs/plc served on a loopback port, a PBFCommBean connected to it,
 * and the events it is told; the program opened on it in the browser stand-in, used as a user
 * does (the rack's buttons, the ways back), and the texts that its components show.
 */
public class PlcStand implements PropertyChangeListener {
	public File folder;
	public PlcWebServer server;
	public PBFCommBean comm = new PBFCommBean();
	public Browser browser;
	private Vector events = new Vector();

	public PlcStand() throws Exception {
		folder = Files.createTempDirectory("plc").toFile();
		File[] files = new File("stubs/plc").listFiles();
		for (int i = 0; i < files.length; i++)
			Files.copy(files[i].toPath(), new File(folder, files[i].getName()).toPath());
		server = new PlcWebServer(folder, 0);
		comm.connect("127.0.0.1:" + server.getPort(), false);
	}

	/** opens the program on this PLC, as the browser did */
	public PBFApplet open() throws Exception {
		browser = new Browser(PBFApplet.class.getName(), "http://127.0.0.1:" + server.getPort() + "/");
		return (PBFApplet) browser.getApplet();
	}

	/** the applet that the program shows */
	public CommApplet shown() {
		Component[] applets = browser.getApplet().getComponents();
		for (int i = 0; i < applets.length; i++)
			if (applets[i].isVisible())
				return (CommApplet) applets[i];
		return null;
	}

	/** the view of an applet: the rack, the bus explorer, a zoom's panel; null for AWT zooms */
	public static Thinlet view(Container applet) {
		Component[] c = applet.getComponents();
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof Thinlet)
				return (Thinlet) c[i];
		return null;
	}

	/** the rack view */
	public Thinlet rack() {
		return view((Container) browser.getApplet().getComponent(0));
	}

	/** the face of a rack slot (1-based), waiting up to 5 s for it; null: none */
	public Component face(int slot) throws Exception {
		Container cell = (Container) rack().find("slot" + slot);
		for (int t = 0; t < 100 && cell.getComponentCount() == 0; t++)
			Thread.sleep(50);
		return cell.getComponentCount() == 0 ? null : cell.getComponent(0);
	}

	/**
	 * On the rack: selects a part of a slot's face ("0": the module itself), presses a button
	 * ("zoom", or a port of the processor) and returns the applet then shown.
	 */
	public CommApplet press(int slot, String part, String button) throws Exception {
		Component c = (Component) rack().find(face(slot), part);
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		click(rack().find(button));
		return shown();
	}

	/** presses the way back of a zoom or of the bus explorer until the program leaves it */
	public void back(CommApplet applet) throws Exception {
		Thinlet view = view(applet);
		Object back = view == null ? ((ModuleApplet) applet).backLink
			: view.find(view.find("backButton") != null ? "backButton" : "returnToMaster");
		for (int t = 0; t < 200 && shown() == applet; t++, Thread.sleep(50))
			click(back);
	}

	/**
	 * A field that a zoom shows: by name in its view or in its module's common panel, else by
	 * the path of members that leads to it ("anaPanel.iVals.0"), waiting up to 5 s for them.
	 */
	public static Object field(CommApplet zoom, String name) throws Exception {
		Thinlet view = view(zoom);
		if (view != null)
			return view.find(name);
		if (zoom instanceof STDApplet)
			return ((STDApplet) zoom).commonPanel.values.get(name);
		String[] path = name.split("\\.");
		for (int t = 0; ; t++, Thread.sleep(50)) {
			Object o = zoom;
			for (int i = 0; o != null && i < path.length; i++)
				o = o.getClass().isArray() ? Array.get(o, Integer.parseInt(path[i])) : member(o, path[i]);
			if (o != null || t == 100)
				return o;
		}
	}

	/** a member of an object that its class hides */
	public static Object member(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** the text a component shows ("on"/"off" for a LED, "invalid" for a greyed one) */
	public static String text(Object c) {
		if (c instanceof ValueBean)
			return ((ValueBean) c).value;
		if (c instanceof LedBean)
			return ((LedBean) c).on ? "on" : "off";
		if (c instanceof GraphicIOLed)
			return ((GraphicIOLed) c).invalidState != 0 ? "invalid" : String.valueOf(((GraphicIOLed) c).color);
		if (c instanceof Label)
			return ((Label) c).getText();
		return c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText();
	}

	/** waits up to 5 s for a component to show a text */
	public static void shows(Object c, String expected) throws Exception {
		for (int t = 0; t < 100 && !expected.equals(text(c)); t++)
			Thread.sleep(50);
		org.junit.Assert.assertEquals(expected, text(c));
	}

	/** waits for each component of the pairs (component, text) to show its text */
	public static void shows(Object[] pairs) throws Exception {
		for (int i = 0; i < pairs.length; i += 2)
			shows(pairs[i], (String) pairs[i + 1]);
	}

	/** a click on a component (once it listens to the mouse): its mouse release, or a button's action */
	public static void click(Object c) throws Exception {
		if (c instanceof AbstractButton) {
			((AbstractButton) c).doClick();
			return;
		}
		Component m = (Component) c;
		for (int t = 0; t < 100 && m.getMouseListeners().length == 0; t++)
			Thread.sleep(50);
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
	}

	/** sets (null: removes) the line key=value of plc.txt, in one write */
	public void set(String key, String value) throws Exception {
		File f = new File(folder, "plc.txt"), t = new File(folder, "plc.tmp");
		StringBuffer b = new StringBuffer();
		String[] lines = new String(Files.readAllBytes(f.toPath()), "UTF-8").split("\n");
		for (int i = 0; i < lines.length; i++)
			if (!lines[i].startsWith(key + "="))
				b.append(lines[i]).append('\n');
		if (value != null)
			b.append(key).append('=').append(value).append('\n');
		Files.write(t.toPath(), b.toString().getBytes("UTF-8"));
		Files.move(t.toPath(), f.toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	public void propertyChange(PropertyChangeEvent e) {
		events.addElement(e);
	}

	public void clear() {
		events.clear();
	}

	public int count(String name) {
		int n = 0;
		for (int i = 0; i < events.size(); i++)
			if (name.equals(((PropertyChangeEvent) events.elementAt(i)).getPropertyName()))
				n++;
		return n;
	}

	/** waits up to 5 s for an event name; returns the value of the last one */
	public Object await(String name) throws Exception {
		for (int t = 0; t < 100; t++, Thread.sleep(50))
			for (int i = events.size() - 1; i >= 0; i--) {
				PropertyChangeEvent e = (PropertyChangeEvent) events.elementAt(i);
				if (name.equals(e.getPropertyName()))
					return e.getNewValue();
			}
		throw new AssertionError("no " + name);
	}

	/** waits up to 5 s for an event name of that value */
	public void await(String name, Object value) throws Exception {
		for (int t = 0; t < 100; t++, Thread.sleep(50))
			for (int i = 0; i < events.size(); i++) {
				PropertyChangeEvent e = (PropertyChangeEvent) events.elementAt(i);
				if (name.equals(e.getPropertyName())
					&& Arrays.deepEquals(new Object[] {value}, new Object[] {e.getNewValue()}))
					return;
			}
		throw new AssertionError("no " + name + " = " + value);
	}

	public void close() throws Exception {
		if (browser != null)
			browser.close();
		comm.disconnect();
		server.stop();
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		folder.delete();
	}
}
