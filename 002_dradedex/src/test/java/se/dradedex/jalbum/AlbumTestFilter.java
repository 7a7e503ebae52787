/*
 * Provides a JAFilter that paints a 10x10 red square in the top-left corner, used to check that
 * filters reach scaled images and thumbnails.
 */
package se.dradedex.jalbum;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Test helper: a filter that paints the top-left corner red.
 */
public class AlbumTestFilter implements JAFilter
{
	public String getName()
	{
		return "Red dot";
	}

	public String getDescription()
	{
		return "Paints the top-left corner red";
	}

	public BufferedImage filter(BufferedImage in, Map vars)
	{
		// The square is drawn on the input image and that same object is returned, so the input is
		// changed in place.
		Graphics g = in.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		return in;
	}
}
