package com.prinofen.sysdiag.pbf.zoom;

import com.prinofen.sysdiag.pbf.common.DefaultFont;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
* This class provides a labeled LED: a round light in its color when on,
* grey when off, with its label on its right.
*/
public class LedBean extends Canvas {

	private static final long serialVersionUID = 1L;

	/** Diameter of the light */
	static final int LED_SIZE = 12;

	private String _label;
	private Color _color;
	boolean on = false;

/**
* This constructor creates a LED that is off, sized for its label in the default font.
* @param label The text on the right of the light.
* @param color The color of the light when on.
*/
	public LedBean(String label, Color color) {
		_label = label;
		_color = color;
		setFont(DefaultFont.sansSerif12);
		FontMetrics fm = getFontMetrics(DefaultFont.sansSerif12);
		setLabelSize(fm.stringWidth(label) + 1, fm.getHeight());
	}
/**
* This method sets the room given to the label; the size of the LED follows.
* @param width The width of the label.
* @param height The height of the label.
*/
	public void setLabelSize(int width, int height) {
		setSize(LED_SIZE + 6 + width, Math.max(LED_SIZE + 2, height));
	}

	public void setOn() {
		on = true;
		repaint();
	}

	public void setOff() {
		on = false;
		repaint();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int y = (d.height - LED_SIZE) / 2;
		g.setColor(on ? _color : Color.lightGray);
		g.fillOval(1, y, LED_SIZE, LED_SIZE);
		g.setColor(Color.darkGray);
		g.drawOval(1, y, LED_SIZE, LED_SIZE);
		g.setColor(Color.black);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		g.drawString(_label, LED_SIZE + 6, (d.height - fm.getHeight()) / 2 + fm.getAscent());
	}
}
