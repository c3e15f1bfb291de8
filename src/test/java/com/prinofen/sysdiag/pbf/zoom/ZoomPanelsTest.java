/*
 * Feeds the zoom panels property change events directly, as their monitors would, and reads back
 * the texts of their named fields. The checks cover a hex word with a bit tooltip, Yes/No flags,
 * trimmed texts and a dashed hard id. An Invalid event, and Card Disabled for the card fields,
 * show five asterisks instead. One test runs a real clock monitor against the served sample PLC,
 * and another opens each panel's preview frame.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;

import com.prinofen.factorycast.CommBean;
import com.prinofen.factorycast.MonitorNumber;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.TreeSet;

import javax.swing.JComponent;

import org.junit.Test;

import stand.PlcWebServer;
import thinlet.FrameLauncher;
import thinlet.Thinlet;

public class ZoomPanelsTest {

	private static void fire(PropertyChangeListener panel, String name, Object value) {
		// The event's source is a plain string and its old value is null; the panels read only the
		// name and the new value.
		panel.propertyChange(new PropertyChangeEvent("monitor", name, null, value));
	}

	private static String text(Thinlet panel, String name) {
		return PlcStand.text(panel.find(name));
	}

	@Test
	public void canPanelShowsWordsAndFlags() {
		CANPanel panel = new CANPanel();
		fire(panel, "Com status", new Integer(0x2A5));
		// 0x2A5 is shown as a four-digit lower-case hex word, and the tooltip holds its 16 bits.
		assertEquals("0x02a5", text(panel, "Com status"));
		assertEquals("0000001010100101", ((JComponent) panel.find("Com status")).getToolTipText());
		fire(panel, "Operational", Boolean.TRUE);
		assertEquals("Yes", text(panel, "Operational"));
		fire(panel, "Max cycle", new Integer(12));
		fire(panel, "Invalid", Boolean.TRUE);
		// After Invalid, each of the three checked fields shows asterisks, whatever its kind.
		assertEquals("*****", text(panel, "Com status"));
		assertEquals("*****", text(panel, "Operational"));
		assertEquals("*****", text(panel, "Max cycle"));
	}

	@Test
	public void cpuPanelShowsStateIdClockAndCard() throws Exception {
		// The sample PLC is copied to a temp folder and served on a free port; each file is marked
		// for deletion on exit.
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
		// Reads two items of datatype 6 from %SD50, the clock that CPUPanel shows in its values
		// field.
		MonitorNumber clock = new MonitorNumber(comm.getAdaptor());
		clock.setDatatype((short) 6);
		clock.setQuantity((short) 2);
		clock.setAddress("%SD50");
		CPUPanel panel = new CPUPanel(clock);
		clock.addPropertyChangeListener(panel);
		clock.register();
		comm.start();
		// Polls for up to 5 s until the clock replaces the asterisks.
		for (int i = 0; i < 50 && "*****".equals(text(panel, "values")); i++)
			Thread.sleep(100);
		comm.disconnect();
		server.stop();
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
		// The expected text uses the default locale's long date and medium time format.
		assertEquals(format.format(new GregorianCalendar(2024, 2, 15, 14, 30, 25).getTime()), text(panel, "values"));

		fire(panel, "Proc Hard ID", new byte[] {0x12, 0x34, 0x56, 0x78});
		// The bytes are shown in hex, with a dash after the second byte.
		assertEquals("1234-5678", text(panel, "Proc Hard ID"));
		fire(panel, "Card Size", " 2048 ");
		assertEquals("2048", text(panel, "Card Size"));
		fire(panel, "Card Protected", Boolean.FALSE);
		fire(panel, "Card Disabled", Boolean.TRUE);
		// Card Disabled set to Yes blanks the other card fields, including the size just shown.
		assertEquals("Yes", text(panel, "Card Disabled"));
		assertEquals("*****", text(panel, "Card Size"));
		assertEquals("*****", text(panel, "Card Protected"));

		fire(panel, "Invalid", null);
		// Every name in FIELD_NAMES must show asterisks after Invalid.
		for (int i = 0; i < CPUPanel.FIELD_NAMES.length; i++)
			assertEquals("*****", text(panel, CPUPanel.FIELD_NAMES[i]));
	}

	@Test
	public void noePanelShowsFlagsAndTexts() {
		NOEPanel panel = new NOEPanel(true);
		fire(panel, "Duplicate IP add", Boolean.FALSE);
		assertEquals("No", text(panel, "Duplicate IP add"));
		fire(panel, "Param IP address", " 192.168.1.5 ");
		assertEquals("192.168.1.5", text(panel, "Param IP address"));
		fire(panel, "Invalid", null);
		for (int i = 0; i < NOEPanel.FIELD_NAMES.length; i++)
			assertEquals("*****", text(panel, NOEPanel.FIELD_NAMES[i]));
	}

	@Test
	public void panelPreviewsOpenAFrameHoldingTheirView() {
		// Each main opens a FrameLauncher holding that panel's view.
		CANPanel.main(null);
		CPUPanel.main(null);
		NOEPanel.main(null);
		TreeSet shown = new TreeSet();
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof FrameLauncher && frames[i].isVisible()) {
				Thinlet view = (Thinlet) frames[i].getComponent(0);
				// Records the title, the view class and whether the view has a back button; the
				// TreeSet sorts these for a stable comparison.
				shown.add(frames[i].getTitle() + ":" + view.getClass().getSimpleName() + ":" + (view.find("backButton") != null));
				// The frames are disposed here, so none stays open after the test.
				frames[i].dispose();
			}
		assertEquals("[BusExplorer:CPUPanel:true, CAN:CANPanel:true, NOE:NOEPanel:true]", shown.toString());
	}
}
