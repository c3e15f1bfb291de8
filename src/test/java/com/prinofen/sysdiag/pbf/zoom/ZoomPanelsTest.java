package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;

import com.prinofen.factorycast.CommBean;
import com.prinofen.factorycast.MonitorNumber;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.Test;

import stand.PlcWebServer;
import thinlet.Thinlet;

public class ZoomPanelsTest {

	private Vector events = new Vector();

	private PropertyChangeListener recorder = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			events.addElement(evt.getPropertyName());
		}
	};

	private static void fire(PropertyChangeListener panel, String name, Object value) {
		panel.propertyChange(new PropertyChangeEvent("monitor", name, null, value));
	}

	private static String text(Thinlet panel, String name) {
		return panel.getString(panel.find(name), "text");
	}

	private static void click(Thinlet panel, String name) {
		((AbstractButton) panel.find(name)).doClick();
	}

	@Test
	public void canPanelShowsWordsAndFlagsAndItsButtonsFire() {
		CANPanel panel = new CANPanel();
		fire(panel, "Com status", new Integer(0x2A5));
		assertEquals("0x02a5", text(panel, "Com status"));
		assertEquals("0000001010100101", ((JComponent) panel.find("Com status")).getToolTipText());
		fire(panel, "Operational", Boolean.TRUE);
		assertEquals("Yes", text(panel, "Operational"));
		fire(panel, "Max cycle", new Integer(12));
		fire(panel, "Invalid", Boolean.TRUE);
		assertEquals("*****", text(panel, "Com status"));
		assertEquals("*****", text(panel, "Operational"));
		assertEquals("*****", text(panel, "Max cycle"));

		panel.addPropertyChangeListener(recorder);
		fire(panel, "Bus enabled", Boolean.FALSE);
		click(panel, "busButton");
		fire(panel, "Bus enabled", Boolean.TRUE);
		click(panel, "busButton");
		click(panel, "resetCounterButton");
		click(panel, "backButton");
		assertEquals(Arrays.asList(new String[] {"Bus Explorer", "Reset counter", "Back to rack"}), events);
	}

	@Test
	public void cpuPanelShowsStateIdClockAndCard() throws Exception {
		File plc = Files.createTempDirectory("plc").toFile();
		plc.deleteOnExit();
		File[] files = new File("stubs/plc").listFiles();
		for (int i = 0; i < files.length; i++) {
			File copy = new File(plc, files[i].getName());
			Files.copy(files[i].toPath(), copy.toPath());
			copy.deleteOnExit();
		}
		PlcWebServer server = new PlcWebServer(plc, 0);
		CommBean comm = new CommBean();
		comm.connect("127.0.0.1:" + server.getPort(), false);
		MonitorNumber clock = new MonitorNumber(comm.getAdaptor());
		clock.setDatatype((short) 6);
		clock.setQuantity((short) 2);
		clock.setAddress("%SD50");
		CPUPanel panel = new CPUPanel(clock);
		clock.addPropertyChangeListener(panel);
		clock.register();
		comm.start();
		for (int i = 0; i < 50 && "*****".equals(text(panel, "values")); i++)
			Thread.sleep(100);
		comm.disconnect();
		server.stop();
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
		assertEquals(format.format(new GregorianCalendar(2024, 2, 15, 14, 30, 25).getTime()), text(panel, "values"));

		fire(panel, "Proc State", new Integer(3));
		assertEquals("Run", text(panel, "Proc State"));
		fire(panel, "Proc Hard ID", new byte[] {0x12, 0x34, 0x56, 0x78});
		assertEquals("1234-5678", text(panel, "Proc Hard ID"));
		fire(panel, "Card Size", " 2048 ");
		assertEquals("2048", text(panel, "Card Size"));
		fire(panel, "Card Protected", Boolean.FALSE);
		fire(panel, "Card Disabled", Boolean.TRUE);
		assertEquals("Yes", text(panel, "Card Disabled"));
		assertEquals("*****", text(panel, "Card Size"));
		assertEquals("*****", text(panel, "Card Protected"));

		fire(panel, "Invalid", null);
		for (int i = 0; i < CPUPanel.FIELD_NAMES.length; i++)
			assertEquals("*****", text(panel, CPUPanel.FIELD_NAMES[i]));
		panel.addPropertyChangeListener(recorder);
		click(panel, "backButton");
		assertEquals(Arrays.asList(new String[] {"Back to rack"}), events);
	}

	@Test
	public void noePanelShowsFlagsAndTextsAndItsButtonsFire() {
		NOEPanel panel = new NOEPanel(true);
		fire(panel, "Duplicate IP add", Boolean.FALSE);
		assertEquals("No", text(panel, "Duplicate IP add"));
		fire(panel, "Param IP address", " 192.168.1.5 ");
		assertEquals("192.168.1.5", text(panel, "Param IP address"));
		fire(panel, "Invalid", null);
		for (int i = 0; i < NOEPanel.FIELD_NAMES.length; i++)
			assertEquals("*****", text(panel, NOEPanel.FIELD_NAMES[i]));
		panel.addPropertyChangeListener(recorder);
		click(panel, "resetButton");
		click(panel, "backButton");
		assertEquals(Arrays.asList(new String[] {"Reset", "Back to rack"}), events);
	}
}
