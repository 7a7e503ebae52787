/*
 * Image filter that paints the platform's small icon resource at the top-left corner of each
 * image, drawing directly onto the given image and returning that same object.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.ImageIcon;

import se.dradedex.jalbum.JAFilter;
import se.dradedex.jalbum.JAlbumFrame;

public class SimpleFilter implements JAFilter
{
    public String getName() 
    {
        return "Simple filter";
    }
	public String getDescription()
	{
		return "Add a JAlbum logo to the corner of images";
	}

	public BufferedImage filter(BufferedImage in, Map requestMap)
	{
		Graphics g = in.createGraphics();
		g.drawImage(new ImageIcon(JAlbumFrame.class.getResource("smallicon.gif")).getImage(), 0, 0, null);
		g.dispose();

		return in;
	}
}
