/*
 * Stand-in for the web browser that hosted the applets: a frame that gives an applet an
 * AppletStub whose code base is the PLC's web address, and calls init() and start(), then stop()
 * and destroy() when the frame is closed. Given a folder instead of an address, it serves the
 * folder on a free loopback port and uses that as the PLC.
 *
 * java stand.Browser [applet class] [folder or http://host:port/]
 * (defaults: com.prinofen.sysdiag.pbf.navi.PBFApplet and stubs/plc)
 */
package stand;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

public class Browser extends Frame implements AppletStub {
	private static final long serialVersionUID = 1L;

	private URL _codeBase;
	private Applet _applet;
	private PlcWebServer _server;

	public Browser(String appletClass, String plc) throws Exception {
		super(appletClass);
		if (plc.startsWith("http://")) {
			_codeBase = new URL(plc.endsWith("/") ? plc : plc + "/");
		} else {
			_server = new PlcWebServer(new File(plc), 0);
			_codeBase = new URL("http://127.0.0.1:" + _server.getPort() + "/");
		}
		_applet = (Applet)Class.forName(appletClass).getDeclaredConstructor().newInstance();
		_applet.setStub(this);
		setLayout(new BorderLayout());
		add(_applet, BorderLayout.CENTER);
		setSize(1000, 700);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
				System.exit(0);
			}
		});
		setVisible(true);
		_applet.init();
		_applet.start();
		validate();
	}

	public Applet getApplet() {
		return _applet;
	}

	public void close() {
		_applet.stop();
		_applet.destroy();
		if (_server != null)
			_server.stop();
		dispose();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return _codeBase;
	}

	public URL getCodeBase() {
		return _codeBase;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static void main(String[] args) throws Exception {
		new Browser(args.length > 0 ? args[0] : "com.prinofen.sysdiag.pbf.navi.PBFApplet", args.length > 1 ? args[1] : "stubs/plc");
	}
}
