package com.prinofen.sysdiag.pbf.navi;

import com.prinofen.sysdiag.pbf.common.BorderPanel;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
* This class provides a component to draw bordered panel and to label it. 
* This basic component can contain only one label.
*/
public class ChannelPanel extends BorderPanel 
{
	private static final Font FONT = new Font("Arial Unicode MS",Font.PLAIN,9);
	private Cursor oldCursor = new Cursor (Cursor.DEFAULT_CURSOR);
	private boolean active = true;
	/** The label displayed on the panel. */
	private String _label;
	/** The slot number of the label displayed on the panel. */
	private int _slot;
	private String _property;
/**
* This constructor creates a channel panel.
* @param label The label displayed vertically on the panel.
* @param property The property name sent when the panel is selected.
* @param slot The slot number sent when the panel is selected.
*/
	public ChannelPanel(String label, String property, int slot) {
		super(1,FONT);
		_label = label;
		_property=property;
		_slot = slot;
		// This delivers mouse events to processMouseEvent even when no MouseListener is
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}	

	protected void drawText(Graphics g) {
		drawVerticalLabel(g, _label, V_CENTER);  
	}
	
	public void processMouseEvent(MouseEvent e) {
        
        // While deactivated, mouse events are not passed to super, so registered MouseListeners
        // receive nothing.
        if (active) {
			switch (e.getID()) {
				case MouseEvent.MOUSE_RELEASED: 
					// The previous cursor is remembered so that paint can restore it after the
					// wait cursor.
					oldCursor = getCursor();
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// RackApplet forwards any event whose name starts with "Selected". The slot is
					// sent as a String.
					firePropertyChange("Selected "+_property, null, ""+_slot);
					break;
				case MouseEvent.MOUSE_ENTERED :
					setCursor(new Cursor(Cursor.HAND_CURSOR));
					break;
				case MouseEvent.MOUSE_EXITED :
					setCursor(Cursor.getDefaultCursor());
					break;
				default :
					break;
			}
			super.processMouseEvent(e);
        }
	}
	
	public void paint(Graphics g) {
		// The wait cursor lasts only until the next repaint after a selection.
		if (getCursor()!=null && getCursor().getType()==Cursor.WAIT_CURSOR)
			setCursor(oldCursor);
		// Unlike BorderPanel.paint, the panel is drawn first, so super.paint output lands on top.
		draw(g);
		super.paint(g);
	}
	
	public void activate() {
		// This gates mouse handling only; the panel looks the same either way.
		active = true;
	}
		
	public void deactivate() {
		active = false;
	}
}
