package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
* This class provides a line that separates the parts of a panel. 
* It fills the size given to it.
*/
public class Separator extends Canvas {

	private static final long serialVersionUID = 1L;

	public Separator() {
		setSize(10, 2);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.gray);
		g.fillRect(0, 0, d.width, d.height);
	}
}
