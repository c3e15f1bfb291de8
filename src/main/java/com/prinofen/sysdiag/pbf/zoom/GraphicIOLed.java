package com.prinofen.sysdiag.pbf.zoom;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
* This class provides the light of one I/O or one slave: a round light of a given color,
* drawn grey and crossed out while its state is invalid.
*/
public class GraphicIOLed extends Canvas {

	private static final long serialVersionUID = 1L;

	Color color = Color.black;
	int invalidState = 0;

/**
* This constructor creates a square LED.
* @param size The width and height of the LED, the light being 8 pixels smaller.
*/
	public GraphicIOLed(int size) {
		setSize(size, size);
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

/**
* This method sets the state of the data the LED shows.
* @param state 0: valid, 1: invalid (greyed and crossed out).
*/
	public void setInvalidState(int state) {
		invalidState = state;
		repaint();
	}

	public void paint(Graphics g) {
		int s = Math.min(getSize().width, getSize().height) - 8;
		g.setColor(invalidState == 0 ? color : Color.lightGray);
		g.fillOval(4, 4, s, s);
		if (invalidState != 0) {
			g.setColor(Color.darkGray);
			g.drawLine(4, 4, 4 + s, 4 + s);
			g.drawLine(4, 4 + s, 4 + s, 4);
		}
	}
}
