package com.prinofen.sysdiag.pbf.zoom;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;

import stand.PlcWebServer;

/**
 * For tests: a temp copy of stubs/plc served on a loopback port, a PBFCommBean connected to it,
 * and the events it is told.
 */
public class PlcStand implements PropertyChangeListener {
	public File folder;
	public PlcWebServer server;
	public PBFCommBean comm = new PBFCommBean();
	private Vector events = new Vector();

	public PlcStand() throws Exception {
		folder = Files.createTempDirectory("plc").toFile();
		File[] files = new File("stubs/plc").listFiles();
		for (int i = 0; i < files.length; i++)
			Files.copy(files[i].toPath(), new File(folder, files[i].getName()).toPath());
		server = new PlcWebServer(folder, 0);
		comm.connect("127.0.0.1:" + server.getPort(), false);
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
		comm.disconnect();
		server.stop();
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		folder.delete();
	}
}
