/*
 * Replacement of the maker's PLC communication library, written from its callers in this
 * project.
 */
package com.prinofen.factorycast.comm.xbf;

import com.prinofen.factorycast.comm.umas.ClientHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * the application of a PLC: name, version, creation and modification, flags; read from the
 * image keys app.*.
 */
public class UmasAppInfoAndFlags {

	private static final String[] FLAGS = {"autorun", "razMW", "notUpload", "sectionProtected",
		"diagnostic"};

	private String name = "", creator = "", modifier = "";
	private long version, created, modified;
	private boolean[] flags = new boolean[FLAGS.length];

	/**
	 * holds no data.
	 */
	public UmasAppInfoAndFlags() {
	}

	/**
	 * @param image the PLC's image (dates as "yyyy-MM-dd HH:mm:ss", flags as a list of words)
	 */
	public UmasAppInfoAndFlags(Hashtable image) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		name = (String) image.get("app.name");
		version = ClientHandler.number(image, "app.version", 0);
		creator = (String) image.get("app.creator");
		created = f.parse((String) image.get("app.created")).getTime();
		modifier = (String) image.get("app.modifier");
		modified = f.parse((String) image.get("app.modified")).getTime();
		String words = " " + image.get("app.flags") + " ";
		for (int i = 0; i < FLAGS.length; i++)
			flags[i] = words.indexOf(" " + FLAGS[i] + " ") >= 0;
	}

	private static Calendar calendar(long time) {
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(time);
		return c;
	}

	public Calendar getCreateDate() {
		return calendar(created);
	}

	public Calendar getModifDate() {
		return calendar(modified);
	}

	public String getAppName() {
		return name;
	}

	public long getUsrVersion() {
		return version;
	}

	public String getVersionOfCreatingProduct() {
		return creator;
	}

	public String getVersionOfModificatingProduct() {
		return modifier;
	}

	public boolean isAutorun() {
		return flags[0];
	}

	public boolean isRazMW() {
		return flags[1];
	}

	public boolean isAppliNotUpload() {
		return flags[2];
	}

	public boolean isSectionProtected() {
		return flags[3];
	}

	public boolean isDiagnostic() {
		return flags[4];
	}

	public boolean equals(Object o) {
		if (!(o instanceof UmasAppInfoAndFlags))
			return false;
		UmasAppInfoAndFlags a = (UmasAppInfoAndFlags) o;
		return String.valueOf(name).equals(String.valueOf(a.name)) && version == a.version
			&& String.valueOf(creator).equals(String.valueOf(a.creator)) && created == a.created
			&& String.valueOf(modifier).equals(String.valueOf(a.modifier)) && modified == a.modified
			&& java.util.Arrays.equals(flags, a.flags);
	}

	public int hashCode() {
		return (int) (version + created);
	}
}
