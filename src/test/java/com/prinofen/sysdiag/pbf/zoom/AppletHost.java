package com.prinofen.sysdiag.pbf.zoom;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * For tests: an applet host whose code base is the PLC stand-in, showing the applet in a frame;
 * the texts that the components show, and waiting for one.
 */
public class AppletHost extends PlcStand implements AppletStub {
	public Frame frame = new Frame();
	private Applet _applet;

	public AppletHost() throws Exception {
		super();
	}

	/** shows the applet, calls init() and listens to it */
	public void show(CommApplet applet) {
		_applet = applet;
		applet.setStub(this);
		applet.addPropertyChangeListener(this);
		frame.add(applet);
		frame.setSize(1000, 560);
		frame.setVisible(true);
		applet.init();
		frame.validate();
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
		return c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).isEnabled() + "";
	}

	/** waits up to 5 s for a component to show a text */
	public static void await(Object c, String expected) throws Exception {
		for (int t = 0; t < 100 && !expected.equals(text(c)); t++)
			Thread.sleep(50);
		org.junit.Assert.assertEquals(expected, text(c));
	}

	/** waits for each component of the pairs (component, text) to show its text */
	public static void await(Object[] pairs) throws Exception {
		for (int i = 0; i < pairs.length; i += 2)
			await(pairs[i], (String) pairs[i + 1]);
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

	public void close() throws Exception {
		if (_applet != null) {
			_applet.stop();
			_applet.destroy();
		}
		frame.dispose();
		super.close();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new URL("http://127.0.0.1:" + server.getPort() + "/");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
