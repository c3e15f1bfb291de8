package com.prinofen.sysdiag.pbf.common;

import java.awt.Font;
import java.awt.Graphics;

/**
* This class provides a component to draw bordered panel and to label it. 
* This basic component contains one label. 
*/
public class LabelPanel extends BorderPanel 
{
	private String _label;
/**
* This constructor creates a labeled panel.
*/
	public LabelPanel() {
		// An empty label, unlike null, still passes drawHorizontalLabel's null check.
		this("");
	}
/**
* This constructor creates a labeled panel.
* @param l The label of that panel.
*/
	public LabelPanel(String l) {
		super();
		_label = l;
	}
/**
* This method delivers the label content.
* @return the label.
*/
	public String getLabel() {
		return _label;
	}
/**
* This method modifies the label content by the given string.
* @param l The new label.
*/
	public void setLabel(String l) {
		_label = l;
		invalidate();
		repaint();
	}
	
	protected void drawText(Graphics g) {
		g.setFont(new Font("Arial Unicode MS",g.getFont().getStyle(), g.getFont().getSize()));
		// drawHorizontalLabel applies this panel's own font before drawing, centring the label on
		// line 0.
		drawHorizontalLabel(g, _label, H_CENTER,0);  
	}
}
