package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.factorycast.comm.xbf.LinkTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * catalog tables of the PLC, read from its web server: the ranges, business, products and
 * modules tables, and the CANopen catalog.
 */
public class ConfTables {

	private LinkTable rangesTable, businessTable, productsTable, modulesTable;
	private CANopenCatalog canopenTable;

	/**
	 * reads the tables http://<host>/ranges.txt, business.txt, products.txt, modules.txt and
	 * the catalog canopen.txt.
	 * @param host "host:port" of the PLC's web server
	 * @throws IOException if one can't be read
	 */
	public ConfTables(String host) throws IOException {
		String base = "http://" + host + "/";
		rangesTable = new LinkTable(read(base + "ranges.txt"));
		businessTable = new LinkTable(read(base + "business.txt"));
		productsTable = new LinkTable(read(base + "products.txt"));
		modulesTable = new LinkTable(read(base + "modules.txt"));
		canopenTable = new CANopenCatalog(base + "canopen.txt");
		canopenTable.loadHTTP();
	}

	private static String read(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n > 0; n = in.read(buf))
			out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}

	public LinkTable getRangesTable() {
		return rangesTable;
	}

	public LinkTable getBusinessTable() {
		return businessTable;
	}

	public LinkTable getProductsTable() {
		return productsTable;
	}

	public LinkTable getModulesTable() {
		return modulesTable;
	}

	public CANopenCatalog getCANopenTable() {
		return canopenTable;
	}
}
