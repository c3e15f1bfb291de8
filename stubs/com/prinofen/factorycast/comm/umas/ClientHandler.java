/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project. The PLC is its image http://<host>/plc.txt (the PLC stand-in, stubs/plc/plc.txt says
 * its format), read again at most once a polling period.
 */
package com.prinofen.factorycast.comm.umas;

import com.prinofen.factorycast.comm.ClientHandlerInterface;
import com.prinofen.factorycast.comm.xbf.CANopenHandlerInterface;
import com.prinofen.factorycast.comm.xbf.DataChannelImage;
import com.prinofen.factorycast.comm.xbf.PremiumIOInterface;
import com.prinofen.factorycast.comm.xbf.StatusModule;
import com.prinofen.factorycast.comm.xbf.UmasAppInfoAndFlags;
import com.prinofen.factorycast.comm.xbf.UmasPLCInterface;
import com.prinofen.factorycast.comm.xbf.UmasPLCStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * client of a UMAS PLC; serves the library's extensions itself.
 */
public class ClientHandler implements ClientHandlerInterface, PremiumIOInterface,
	UmasPLCInterface, PlcInfoInterface, CANopenHandlerInterface {

	/** the image is read again at most once in this time (ms), the polling period */
	private static final long PERIOD = 500;

	/** %MW1.3.2, %MW103.2, %MW\1.5\0.0.4, %KW1.3.2.69, %I1.3.5.0, %Q\103.2\5.0, %SD50, %S12 */
	private static final Pattern ADDRESS =
		Pattern.compile("%(MW|IW|QW|KW|SD|I|Q|S)(\\\\?(?:\\d+[.\\\\])*)(\\d+)");

	private String host;
	private boolean umas;
	private Hashtable image;
	private long readAt;

	/**
	 * @param host "host:port" of the PLC's web server
	 * @throws IOException if its image can't be read
	 */
	public ClientHandler(String host) throws IOException {
		this.host = host;
		umas = number(getImage(), "umas", 0) != 0;
	}

	/**
	 * @return the PLC's image (key to value), read again if older than a polling period
	 * @throws IOException if it can't be read
	 */
	public synchronized Hashtable getImage() throws IOException {
		long now = System.currentTimeMillis();
		if (readAt == 0 || now - readAt >= PERIOD) {
			readAt = now;
			image = null;
			image = read(new URL("http://" + host + "/plc.txt"));
		}
		if (image == null)
			throw new IOException("PLC image of " + host + " unreadable");
		return image;
	}

	private static Hashtable read(URL url) throws IOException {
		URLConnection c = url.openConnection();
		c.setUseCaches(false);
		c.setConnectTimeout(2000);
		c.setReadTimeout(2000);
		BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
		Hashtable h = new Hashtable();
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0)
					continue;
				h.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} finally {
			in.close();
		}
		return h;
	}

	/**
	 * @return the number (decimal or 0x hex) of the key, or the default if the image lacks it
	 */
	public static long number(Hashtable image, String key, long def) {
		String v = (String) image.get(key);
		return v == null ? def : Long.decode(v).longValue();
	}

	/**
	 * reads quantity consecutive objects: the last number of the address is incremented.
	 * @return their values (bits 0 or 1)
	 * @throws Exception if the address is malformed, the PLC lacks an object or can't be read
	 */
	public long[] readObjects(String address, int quantity) throws Exception {
		Matcher m = ADDRESS.matcher(address == null ? "" : address);
		if (!m.matches())
			throw new IllegalArgumentException("Bad address " + address);
		String base = address.substring(0, m.start(3));
		int first = Integer.parseInt(m.group(3));
		Hashtable h = getImage();
		long[] values = new long[quantity];
		for (int i = 0; i < quantity; i++) {
			String key = base + (first + i);
			if (!h.containsKey(key))
				throw new Exception("No object " + key);
			values[i] = number(h, key, 0);
		}
		return values;
	}

	public Object getExtension(Class extension) {
		return extension.isInstance(this) ? this : null;
	}

	public boolean isUMASSupported() {
		return umas;
	}

	/**
	 * @throws IllegalStateException if the image can't be read
	 */
	public PlcInfoUMAS getPlcInfoUMAS() {
		try {
			return getPlcInfo();
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public PlcInfoUMAS getPlcInfo() throws IOException {
		return new PlcInfoUMAS(getImage());
	}

	public UmasAppInfoAndFlags getAppInfoAndFlags() throws Exception {
		return new UmasAppInfoAndFlags(getImage());
	}

	public UmasPLCStatus getPLCStatus() throws Exception {
		return new UmasPLCStatus(getImage());
	}

	public StatusModule getStatusModule(short rack, short slot) throws Exception {
		return statusModule("module." + rack + "." + slot);
	}

	public StatusModule getStatusModule(short rack, short slot, short channel, short device,
		short moduleInDevice) throws Exception {
		return statusModule("module." + rack + "." + slot + "." + channel + "." + device + "."
			+ moduleInDevice);
	}

	private StatusModule statusModule(String key) throws Exception {
		String text = (String) getImage().get(key);
		return text == null ? null : new StatusModule(text);
	}

	public DataChannelImage getChannelDataImage(short rack, short module, short channel,
		short typeOfData, boolean refresh) throws Exception {
		String key = "channel." + rack + "." + module + "." + channel + "." + typeOfData + ".";
		Hashtable h = getImage();
		if (!h.containsKey(key + "IW") && !h.containsKey(key + "MW"))
			throw new Exception("No channel image " + key);
		return new DataChannelImage((String) h.get(key + "IW"), (String) h.get(key + "MW"));
	}

	public String[] readCanSlaveIdentification(int node) throws Exception {
		String text = (String) getImage().get("canslave." + node);
		if (text == null)
			return null;
		StringTokenizer st = new StringTokenizer(text);
		String[] ident = new String[st.countTokens()];
		for (int i = 0; i < ident.length; i++)
			ident[i] = st.nextToken();
		return ident;
	}
}
