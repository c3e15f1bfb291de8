package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.prinofen.factorycast.GetNumber;

import java.util.Arrays;

import org.junit.Test;

public class GetNumberTest {

	private static String read(GetNumber g, String address, int datatype, int quantity)
		throws Exception {
		g.setAddress(address);
		g.setDatatype((short) datatype);
		g.setQuantity((short) quantity);
		return Arrays.asList(g.readValues()).toString();
	}

	@Test
	public void readsEveryAddressFormAndQuantityConsecutiveObjects() throws Exception {
		PlcStand plc = new PlcStand();
		try {
			String[] lines = {"%MW1.3.2=5", "%MW1.3.3=6", "%MW103.2=7", "%MW\\1.5\\0.0.4=8",
				"%MW\\1.5\\0.0.5=9", "%IW1.3.0.3=-2", "%KW1.3.2.69=0x45", "%I1.3.5.1=1",
				"%Q\\103.2\\5.0=1", "%QW1.3.0.0=0xFFFF"};
			for (int i = 0; i < lines.length; i++)
				plc.set(lines[i].substring(0, lines[i].indexOf('=')),
					lines[i].substring(lines[i].indexOf('=') + 1));
			Thread.sleep(600);
			GetNumber g = new GetNumber(plc.comm.getServer());
			assertEquals("[5, 6]", read(g, "%MW1.3.2", 4, 2));
			assertEquals("[7]", read(g, "%MW103.2", 4, 1));
			assertEquals("[8, 9]", read(g, "%MW\\1.5\\0.0.4", 4, 2));
			assertEquals("[-2]", read(g, "%IW1.3.0.3", 4, 1));
			assertEquals("[69]", read(g, "%KW1.3.2.69", 4, 1));
			assertEquals("[1]", read(g, "%I1.3.5.1", 1, 1));
			assertEquals("[1]", read(g, "%Q\\103.2\\5.0", 1, 1));
			assertEquals("[-1]", read(g, "%QW1.3.0.0", 4, 1));
			assertEquals("[338699520, 539230997]", read(g, "%SD50", 6, 2));
			assertEquals("[1]", read(g, "%S12", 1, 1));
		} finally {
			plc.close();
		}
	}

	@Test
	public void throwsForAnObjectThePlcLacksOrABadAddress() throws Exception {
		PlcStand plc = new PlcStand();
		try {
			GetNumber g = new GetNumber(plc.comm.getServer());
			String[] bad = {"%MW0.2.6.2", "%IW0.2.4.3", "%ZW0.2.0.2", "%MW0.2.x"};
			for (int i = 0; i < bad.length; i++)
				try {
					read(g, bad[i], 4, 1);
					fail(bad[i]);
				} catch (Exception e) {
				}
			try {
				read(g, "%MW0.2.4.2", 4, 3);
				fail("quantity past the last object");
			} catch (Exception e) {
			}
		} finally {
			plc.close();
		}
	}
}
