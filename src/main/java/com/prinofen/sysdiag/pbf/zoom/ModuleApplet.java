package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.SysDiagStrings;
import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Label;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
* This class is the applet of one module: it monitors the status of the module at its
* address, and, unless told not to before init(), shows a back link that fires
* "Back to rack".
*/
public class ModuleApplet extends CommApplet {

	private static final long serialVersionUID = 1L;

	protected SysDiagStrings localStrings = new SysDiagStrings();
	protected MonitorModule module;
	protected int rack, slot, channel = 0;
	/** true if the module is addressed on a bus */
	protected boolean bus = false;
	protected LedPanel ledPanel;

	Label backLink;
	private boolean _backlinkToDisplay = true;

	public ModuleApplet() {
		super();
	}

	public ModuleApplet(boolean shareCommBean, CommApplet appletManager) {
		super(shareCommBean, appletManager);
	}

/**
* This method tells whether init() adds the back link (applets whose panel has its
* own back button don't).
*/
	public void setBacklinkToDisplay(boolean display) {
		_backlinkToDisplay = display;
	}

	public void init() {
		super.init();
		module = new MonitorModule(getComm());
		if (_backlinkToDisplay) {
			backLink = new Label(localStrings.getString("ZOOM_BACK_BTN"), Label.LEFT);
			backLink.setFont(DefaultFont.sansSerif12);
			backLink.setForeground(Color.blue);
			backLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
			backLink.setBounds(2, 5, 86, 20);
			backLink.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (backLink.isEnabled())
						firePropertyChange("Back to rack", null, null);
				}
			});
			add(backLink);
		}
	}

/**
* This method sets the address of the module (in a rack, not on a bus).
*/
	public void setModuleAddress(int rack, int slot) {
		bus = false;
		this.rack = rack;
		this.slot = slot;
		module.setAddress(rack, slot);
	}

	public int getRack() {
		return rack;
	}

	public int getSlot() {
		return slot;
	}

	public int getChannel() {
		return channel;
	}

	public boolean isUmas() {
		return getComm().getServer().isUMASSupported();
	}

	public void disableBackButton() {
		if (backLink != null)
			backLink.setEnabled(false);
	}

	public void enableBackButton() {
		if (backLink != null)
			backLink.setEnabled(true);
	}

	public void start() {
		module.register();
		super.start();
	}

	public void stop() {
		super.stop();
		module.deregister();
	}
}
