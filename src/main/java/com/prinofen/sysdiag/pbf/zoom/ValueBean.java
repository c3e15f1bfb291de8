package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
* This class provides a labeled value: the label, then the value in a frame.
*/
public class ValueBean extends Canvas {

	private static final long serialVersionUID = 1L;

	private String _label;
	private Font _labelFont;
	String value;
	private Font _valueFont;
	private int _labelWidth;

/**
* This constructor creates a value sized for its label and value.
* @param label The text of the label.
* @param labelFont The font of the label.
* @param value The first value shown.
* @param valueFont The font of the value.
*/
	public ValueBean(String label, Font labelFont, String value, Font valueFont) {
		_label = label;
		_labelFont = labelFont;
		this.value = value;
		_valueFont = valueFont;
		FontMetrics fm = getFontMetrics(labelFont);
		FontMetrics fmv = getFontMetrics(valueFont);
		setAlignment(fm.stringWidth(label) + 6, fmv.stringWidth(value) + 40);
	}
/**
* This method sets the width given to the label and to the value.
* @param labelWidth The width of the label; the value starts there.
* @param valueWidth The width of the value.
*/
	public void setAlignment(int labelWidth, int valueWidth) {
		_labelWidth = labelWidth;
		int h = Math.max(getFontMetrics(_labelFont).getHeight(), getFontMetrics(_valueFont).getHeight());
		setSize(labelWidth + valueWidth, h + 2);
	}

	public void setValue(String value) {
		this.value = value;
		repaint();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.black);
		g.setFont(_labelFont);
		FontMetrics fm = g.getFontMetrics();
		g.drawString(_label, 0, (d.height - fm.getHeight()) / 2 + fm.getAscent());
		g.setColor(Color.lightGray);
		g.drawRect(_labelWidth, 0, d.width - _labelWidth - 1, d.height - 1);
		g.setColor(Color.blue.darker());
		g.setFont(_valueFont);
		fm = g.getFontMetrics();
		g.drawString(value == null ? "" : value, _labelWidth + 3, (d.height - fm.getHeight()) / 2 + fm.getAscent());
	}
}
