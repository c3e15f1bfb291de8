package com.prinofen.sysdiag;

import com.prinofen.misc.GlobalConfig;

import java.util.ResourceBundle;

/**
* This class delivers the localized texts of the diagnostic applets.
*/
public class SysDiagStrings {
	private ResourceBundle _bundle;
/**
* This constructor loads the texts of the locale given by the global configuration.
*/
	public SysDiagStrings() {
		_bundle = ResourceBundle.getBundle("com.prinofen.sysdiag.res.resources", GlobalConfig.getLocale());
	}
/**
* This method delivers the text of a key.
* @param key The key of the text.
* @return the localized text.
*/
	public String getString(String key) {
		return _bundle.getString(key);
	}
}
