package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

/**
* This class shows what MonitorModule tells of a module: its address, its catalog
* texts, its configured and present references, its status and its version.
* "Invalid" blanks all but the address.
*/
public class CommonPanel extends Panel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/** The properties shown and the keys of their labels; the address comes first */
	static final String[][] FIELDS = {
		{ "Rack", "COM_RACK_LBL" },
		{ "Slot", "COM_SLOT_LBL" },
		{ "Product Range", "COM_RANGE_LBL" },
		{ "Trade Type", "COM_TRADE_LBL" },
		{ "Product Type", "COM_PRODUCT_LBL" },
		{ "Configured Ref", "COM_CONFREF_LBL" },
		{ "Present Ref", "COM_PRESREF_LBL" },
		{ "Module Status", "COM_STATUS_LBL" },
		{ "Version", "COM_VERSION_LBL" } };

	private static final String STARS = "*****";

	private SysDiagStrings _strings;
	Hashtable values = new Hashtable();

/**
* This constructor creates the values, in two columns, all unknown.
* @param strings The texts of the applet.
*/
	public CommonPanel(SysDiagStrings strings) {
		_strings = strings;
		setLayout(null);
		setSize(570, 110);
		for (int i = 0; i < FIELDS.length; i++) {
			ValueBean v = new ValueBean(strings.getString(FIELDS[i][1]), DefaultFont.sansSerif12, STARS, DefaultFont.bold12);
			if (i < 5) {
				v.setAlignment(95, 150);
				v.setLocation(8, 8 + i * 20);
			} else {
				v.setAlignment(137, 165);
				v.setLocation(258, 8 + (i - 5) * 20);
			}
			values.put(FIELDS[i][0], v);
			add(v);
		}
	}

	public void setValuePresentReference(String ref) {
		((ValueBean) values.get("Present Ref")).setValue(ref);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (prop.equals("Invalid")) {
			for (int i = 2; i < FIELDS.length; i++)
				((ValueBean) values.get(FIELDS[i][0])).setValue(STARS);
			return;
		}
		ValueBean v = (ValueBean) values.get(prop);
		if (v == null)
			return;
		if (prop.equals("Module Status"))
			v.setValue(_strings.getString((String) e.getNewValue()));
		else
			v.setValue(String.valueOf(e.getNewValue()));
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	}
}
