/*
 * Renders border panels into an off-screen image and checks pixels: border corners black, interior
 * white, and text leaving non-white pixels inside the border.
 */
package com.prinofen.sysdiag.pbf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class BorderPanelTest {

	/**
	 * Sizes the panel to the image, then paints it straight into the image with no window.
	 */
	private static BufferedImage paint(BorderPanel p, int w, int h) {
		p.setSize(w, h);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		p.paint(g);
		g.dispose();
		return img;
	}

	private static int blackPixels(BufferedImage img, int x0, int y0, int x1, int y1) {
		int n = 0;
		// Counts pixels that are not pure white in the half-open box [x0,x1) by [y0,y1); the mask
		// drops alpha, so opaque black 0xFF000000 becomes 0 and counts.
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
					n++;
		return n;
	}

	@Test
	public void labelPanelDrawsBorderAndLabel() {
		BufferedImage img = paint(new LabelPanel("RUN"), 60, 24);
		assertEquals(Color.black.getRGB(), img.getRGB(0, 0));
		assertEquals(Color.black.getRGB(), img.getRGB(59, 23));
		assertEquals(Color.white.getRGB(), img.getRGB(2, 2));
		assertTrue(blackPixels(img, 2, 2, 58, 22) > 0);
		// A label panel built with no text must leave that same interior all white.
		assertEquals(0, blackPixels(paint(new LabelPanel(), 60, 24), 2, 2, 58, 22));
	}

	@Test
	public void thickBorderDrawsOneSquarePerPixel() {
		BorderPanel p = new BorderPanel(2);
		BufferedImage img = paint(p, 15, 20);
		// With width 2 the pixel at (1,1) is still border and (2,2) is the first interior one.
		assertEquals(Color.black.getRGB(), img.getRGB(1, 1));
		assertEquals(Color.white.getRGB(), img.getRGB(2, 2));
	}

	@Test
	public void numberPanelDrawsItsNumber() {
		assertTrue(blackPixels(paint(new NumberPanel(7), 15, 20), 2, 2, 13, 18) > 0);
	}
}
