package com.prinofen.sysdiag.pbf.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
* This class provides a component to draw bordered panel and to label it. 
* This basic component can contains one or more laebls. 
*/
public class BorderPanel extends Panel {
	
	/**
	 * Alignment is not checked against a range. In drawVerticalLabel, any value other than H_RIGHT
	 * or H_LEFT centres the column. In drawHorizontalLabel, any value other than V_TOP or V_BOTTOM
	 * centres the line, including the H_ constants.
	 */
	public static final int H_CENTER = 0;
	public static final int H_RIGHT = 1;
	public static final int H_LEFT = 2;
	public static final int V_TOP = 10;
	public static final int V_CENTER = 12;
	public static final int V_BOTTOM = 13;

	private Color _backgroundColor = Color.white;
	/**
	 * The border colour is static and has no setter, so getBorderColor always returns black.
	 */
	private static final Color _borderColor = Color.black;
	private Color _textColor = Color.black;
	private Font _font = DefaultFont.sansSerif12;
	private int _borderSize = 1;
	private Vector _changes;
/**
* This constructor creates a bordered panel with a border size of 1.
*/
	public BorderPanel() {
		this(1);
	}
/**
* This constructor creates a labeled panel with a particular given border size.
* @param bdrSize The size of the border
*/
	public BorderPanel(int bdrSize) {
		// The panel has no layout manager, so any child component needs its bounds set explicitly.
		super(null);
		_borderSize = bdrSize;
	}
/**
* This constructor creates a labeled panel with a particular given border size and a particular font.
* @param bdrSize The size of the border
* @param f The particular font
*/
	public BorderPanel(int bdrSize, Font f) {
		this(bdrSize);
		// A null font makes drawHorizontalLabel draw nothing.
		_font = f;
	}
/**
* This method deliver the background color of the panel.
* @return the background color
*/
	public Color getBackgroundColor() {
		return _backgroundColor;
	}
/**
* This method sets the background color of the panel.
* @param bckClr The background color to set.
*/	
	public void setBackgroundColor(Color bckClr) {
		_backgroundColor = bckClr;
		invalidate();
		repaint();
	}
/**
* This method sets the color of each label of the panel.
* @param bckClr The label text color to set.
*/
	public void setTextColor(Color bckClr) {
		_textColor = bckClr;
		invalidate();
		repaint();
	}
/**
* This method delivers the color of the border.
* @return the border color
*/	
	public Color getBorderColor() {
		return _borderColor;
	}
/**
* This method delivers the size of the border.
* @return the border size
*/
	public int getBorderSize() {
		return _borderSize;
	}
/**
* This method sets the size of the border.
* @param s The border size
*/	
	public void setBorderSize(int s) {
		_borderSize = s;
		invalidate();
		repaint();
	}
/**
* This method draws the panel and its content.
*/	
	public void paint(Graphics g) {
		// draw runs after super.paint, so its background fill and border cover whatever
		// super.paint drew.
		super.paint(g);
		draw(g);
 	} 
/**
* This method draws the panel with its border and all its labels.
* @param g The graphic canvas used to draw the panel.
*/
	protected void draw(Graphics g) {
		Dimension s = getSize();
		// Draw the background.
		g.setColor(_backgroundColor);
		g.fillRect(0, 0, s.width, s.height);
		// Draw the border.
		int x = 0;
		int y = 0;
		// drawRect covers w+1 by h+1 pixels, so the outermost square stays inside the panel. A
		// 15x20 panel gets a rectangle from (0,0) to (14,19).
		int w = s.width - 1;
		int h = s.height - 1;
		drawBorder(g, x, y, w, h);
		// Draw the text.
		drawText(g);
	}	
/**
* This method draws the text of the panel. It draws nothing by default;
* subclasses override it to draw their labels.
* @param g The graphic canvas used to draw the label.
*/
	protected void drawText(Graphics g) {
	}
/**
* This method draws a given text vertically with a specific alignment to one border of this panel.
* @param g The graphic canvas used to draw the label.
* @param label The text to be draw in this panel.
* @param alignment The alignment in vertical position : LEFT, CENTER, RIGHT.
*/
	protected void drawVerticalLabel(Graphics g, String label, int alignment) {
		if (label != null) {
			int x, by;
			int width = getSize().width - 1;
			int height = getSize().height - 1;
			// Metrics come from this panel's font, which is also set on g below, so measuring and
			// drawing agree.
			FontMetrics fm = getFontMetrics(_font);
			g.setColor(_textColor);
			char[] labelChars;
			label = label.toUpperCase();
			int lgLabel = label.length();
			labelChars = new char[lgLabel];
			label.getChars(0, label.length(), labelChars, 0);
			g.setFont(_font);
			// Characters are stacked 3 pixels closer than the normal line height.
			int interline = fm.getHeight() - 3;
			by = (height - ((lgLabel) * interline)) / 2 + fm.getAscent();
			// x holds twice the column centre, because each character is drawn at (x - charWidth)
			// / 2. H_RIGHT puts the centre at a quarter of the width, H_LEFT at 1.5 widths of the
			// first character, and any other value at mid-width.
			if (alignment == H_RIGHT)
				x = width / 2;
			else {
				// With H_LEFT the first character is read, so an empty label throws here.
				if (alignment == H_LEFT)
					x = fm.charWidth(labelChars[0]) * 3;
				// Float text verticaly in the middle for any other alignment.
				else
					x = width;
			}
			for (int i = 0; i < lgLabel; i++)
				g.drawChars(labelChars, i, 1, (x - fm.charWidth(labelChars[i])) / 2, by + i * interline);
		}
	}	
/**
* This method draws a given text horizontaly with a specific alignment to one border of this panel.
* @param g The graphic canvas used to draw the label.
* @param label The text to be draw in this panel.
* @param alignment The alignment in vertical position : V_TOP, V_CENTER, V_BOTTOM.
* @param line The index of the current line if multiple lines.
*/	
	protected void drawHorizontalLabel(Graphics g, String label, int alignment, int line) {
		if (label != null) {
			int stringWidth;
			int ascent, descent;
			int x = 0, y = 0;
			int width = getSize().width - 1;
			int height = getSize().height - 1;
        	// With no font set, nothing is drawn.
        	if (_font != null) {
            	FontMetrics fm = getFontMetrics(_font);
				label = label.toUpperCase();
            	stringWidth = fm.stringWidth(label);
				ascent = fm.getAscent();
				descent = fm.getDescent();
					// The line is always centred horizontally; alignment only chooses the
					// baseline.
					x = (width - stringWidth) / 2;
				int h = ascent + descent;
				switch (alignment) {
					case V_TOP:
						// Line 0 sits at the top and each further line is one font height lower.
						y = ascent + line * fm.getHeight();
						break;
					case V_BOTTOM:
						// Lines stack upwards: line 0 is the lowest and each further line is one
						// font height higher.
						y = height - fm.getLeading() - descent - line * fm.getHeight();
						break;				
					case V_CENTER:
					default:
						// Float text horizontaly in the middle when CENTER alignment is specified.
						y = ((height - h) / 2) + ascent + line * fm.getHeight();
						break;
				}	
				g.setFont(_font);
				g.setColor(_textColor);
				g.drawString(label, x, y);
			}
		}
	}
/**
* This method draw a border arround this panel.
* @param g The graphic canvas used to draw the label.
* @param x The x coordinate of the left top corner of this panel.
* @param y The y coordinate of the left top corner of this panel.
* @param w The width of this panel.
* @param h The height of this panel.
*/
	protected void drawBorder(Graphics g, int x, int y, int w, int h) {
		if (_borderSize > 0) {	
			g.setColor(_borderColor);
				// Each pass moves one pixel inwards on every side. Border size 2 on a 15x20 panel
				// draws (0,0,14,19) and then (1,1,12,17).
				for (int i = 0; i < _borderSize; i++) {
				// One square per border pixel, going inwards.
				g.drawRect(x, y, w, h);
				x++;
				y++;
				w -= 2;
				h -= 2;
		    }
		}
	}
/**
* This method draws a dotted line in the panel.
* @param g The graphic canvas used to draw the dotted line.
* @param x The x coordinate of the left extremity of the dotted line.
* @param y The y coordinate of the left extremity of the dotted line.
* @param w The length of the dotted line.
*/
	protected void drawHorizontalDottedLine(Graphics g, int x, int y, int w) {
		int segSize = 3;
		int spaceSize = 2;
		// Each pass advances 5 pixels. Drawing the gap in the background colour overwrites the
		// segment's fourth pixel, leaving 3 pixels on and 2 off. For w = 12, segments start at x,
		// x+5 and x+10.
		for (int x0 = x; x0 < x+w; x0+=spaceSize) {
			g.setColor(_borderColor);
			g.drawLine(x0, y, x0+segSize, y);
			x0+=segSize;
			g.setColor(_backgroundColor);
			g.drawLine(x0, y, x0+spaceSize, y);
		}
		// The graphics colour is left set to the border colour.
		g.setColor(_borderColor);
	}
/**
* This method fires a "Property Changed" event to all listeners subscribed to that event.
* A "Propety Changed" event is fired when an attribute of the component has changed.
* @param prop The name of the modified attribute.
* @param oldVal The old value of the modified attribute.
* @param newVal The new value of the modified attribute.
*/
	public void firePropertyChange(String prop, Object oldVal, Object newVal) {
    	// With no listener ever added, no event object is created.
    	if (_changes == null)
			return;
		Vector target;
		// Listeners are called on a snapshot outside the lock. They may therefore add or remove
		// listeners without changing the current dispatch and without holding this monitor.
		synchronized (this) {
	    	// Copy the vector in a synchronized block
	    	target = (Vector) _changes.clone();
		}
		// Create the event to fire
		PropertyChangeEvent evt = new PropertyChangeEvent(this, prop, oldVal, newVal);
		for (int i = 0; i < target.size(); i++)
	    	((PropertyChangeListener)target.elementAt(i)).propertyChange(evt);
	}
/**
* This method adds a specific listener to the "Property Changed" event.
* A "Propety Changed" event is fired when an attribute of the component has changed.
* @param listener The listener to add.
*/
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		// Add to the list of listeners, creating the listener if required
		if(_changes == null)
	    	_changes = new Vector();
	  	// Duplicates are kept, so a listener added twice receives each event twice.
	  	_changes.addElement(listener);
	}
/**
* This method removes the specific listener of the given type (PropertyChangeListener) 
* from the given component.
* A "Propety Changed" event is fired when an attribute of the component has changed.
* @param listener The listener to remove.
*/
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		// Remove the listener from the list
		if (_changes == null)
			return;
		// Only the first occurrence of a duplicated listener is removed.
		_changes.removeElement(listener);
	}
}
