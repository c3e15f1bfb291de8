package com.prinofen.sysdiag.pbf.common;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
* This class provides a component to draw bordered panel and to label it with numbers. 
* This basic component can contain only one label.
*/
public class NumberPanel extends BorderPanel 
{
	private BorderPanel _moduleNbrPanel;
	private boolean _isUnderLined;
	private String _label;
	/** Default size of the number panel*/
	public static final Dimension DIM = new Dimension(15,20);
	public static final Font FONT = new Font("Arial Unicode MS",Font.BOLD,12);
	
	public NumberPanel(String n) {
		super(1,FONT);
		_label = n;
		// The size is set directly, as well as reported by getPreferredSize, so the panel is 15x20
		// even inside a container without a layout manager.
		setSize(DIM);
	}	
/**
* This constructor creates a numbered panels.
* @param n The number displayed on the panel.
*/
	public NumberPanel(int n) {
		this("" + n);
		_isUnderLined = false;
	}
/**
* This method modifies the content of the panel.
* @param number The content of the panel
*/	
	public void setNumber(int number) {
		_label = "" + number;
		invalidate();
		repaint();	
	}
/**
* This method sets the underline property of that panel.
*/
	public void setUnderLine(boolean state) {
		// This takes effect at the next paint; no repaint is requested here.
		_isUnderLined=state;
	}
/**
* This method delivers the preferred size for the panel.
* @return the preferred size of this panel
*/
	public Dimension getPreferredSize() {
		return DIM;
	}
/**
* This method delivers the content of the panel.
* @return the content of this panel
*/
	public String getNumber() {
		return _label;
	}
	
	public int getNumberValue() {
		
		// This throws NumberFormatException when the label came from the String constructor and is
		// not a decimal integer.
		return Integer.parseInt(_label);
	}
	
	protected void drawText(Graphics g) {
		drawHorizontalLabel(g, _label, H_CENTER,0);  
		// H_RIGHT falls into drawHorizontalLabel's centred default, so the "_" is drawn centred
		// over the number.
		if(_isUnderLined)
			drawHorizontalLabel(g, "_", H_RIGHT,0);
	}

}
