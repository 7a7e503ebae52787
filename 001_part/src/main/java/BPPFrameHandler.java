import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Map;

import se.dradedex.jalbum.JAFilter;

/**
 * Frame filter of the skin: draws a plain frame of a fixed width around an image. The slide
 * helpers keep one for thumbnails and one for movie slides in the album map.
 */
public class BPPFrameHandler implements JAFilter
{
    private int frameWidth;

    public BPPFrameHandler(int frameWidth)
    {
        this.frameWidth = frameWidth;
    }

    public String getName()
    {
        return "BPP frame";
    }

    public String getDescription()
    {
        return "Draws a frame around images";
    }

    /**
     * The size of an image of the given size once framed.
     */
    public Dimension getModifiedSize(Dimension in, Map vars)
    {
        return new Dimension(in.width + 2 * frameWidth, in.height + 2 * frameWidth);
    }

    public BufferedImage filter(BufferedImage in, Map vars)
    {
        Dimension size = getModifiedSize(new Dimension(in.getWidth(), in.getHeight()), vars);
        BufferedImage out = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = out.createGraphics();

        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, size.width, size.height);
        g.drawImage(in, frameWidth, frameWidth, null);
        g.dispose();
        return out;
    }
}
