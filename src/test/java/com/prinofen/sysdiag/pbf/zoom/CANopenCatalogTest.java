/*
 * Checks CANopenCatalog against a three-line temp catalog. Each line has semicolon-separated hex
 * vendor, product and revision fields, followed by texts that include the module and image names.
 * Lookups accept unpadded hex keys such as 5A for 0000005A. An unknown revision falls back to the
 * revision-zero line of the same vendor and product, if one exists; otherwise the lookup gives
 * null.
 */
package com.prinofen.sysdiag.pbf.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;

import org.junit.Test;

public class CANopenCatalogTest {

	private static File catalogFile() throws Exception {
		File f = File.createTempFile("canopen", ".txt");
		// The file is deleted when the JVM exits.
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write("0000005A;00000101;00020000;Maker;Drive A;2.0;drive.gif\n");
		w.write("0000005A;00000101;00000000;Maker;Drive any;1.0;drive.gif\n");
		w.write("00000007;00000033;00010000;Other;IO block;1.0;io.gif\n");
		w.close();
		return f;
	}

	@Test
	public void loadFindsAnEntryByVendorProductAndRevision() throws Exception {
		CANopenCatalog c = new CANopenCatalog(catalogFile().getPath());
		c.load();
		assertEquals("Drive A", c.getData("5A", "0101", "00020003").moduleName);
	}

	@Test
	public void unknownRevisionFallsBackToRevisionZero() throws Exception {
		CANopenCatalog c = new CANopenCatalog(catalogFile().getPath());
		c.load();
		assertEquals("Drive any", c.getData("0000005A", "00000101", "00090000").moduleName);
		// This product has no revision-zero line, so there is nothing to fall back to.
		assertNull(c.getData("00000007", "00000033", "00090000"));
	}

	@Test
	public void loadHTTPReadsTheCatalogFromAnAddress() throws Exception {
		// loadHTTP reads through a URL; here it is a file: URL of the same catalog.
		CANopenCatalog c = new CANopenCatalog(catalogFile().toURI().toURL().toString());
		c.loadHTTP();
		assertEquals("io.gif", c.getData("7", "33", "00010000").imageName);
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingFileIsRefused() throws Exception {
		new CANopenCatalog(new File("no-such-catalog.txt").getPath()).load();
	}
}
