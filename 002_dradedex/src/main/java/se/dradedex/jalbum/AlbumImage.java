/*
 * Wraps an image for the engine's output steps: scaleTo and applyFilter each return a new
 * AlbumImage holding the result and the same engine, so steps can be chained, and saveJPEG writes
 * the held image at a chosen quality.
 */
package se.dradedex.jalbum;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * An image being processed by the engine: scaling, filters and JPEG output.
 */
public class AlbumImage
{
	private BufferedImage image;
	private AlbumBean engine;

	public AlbumImage(BufferedImage image, AlbumBean engine)
	{
		this.image = image;
		this.engine = engine;
	}

	public BufferedImage getBufferedImage()
	{
		return image;
	}

	/**
	 * Scales to the given size, giving an RGB image that filters can draw on.
	 */
	public AlbumImage scaleTo(Dimension size)
	{
		// Drawing into the target bounds stretches the source to exactly that size, with the
		// bilinear and quality hints smoothing the result.
		BufferedImage scaled = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(image, 0, 0, size.width, size.height, null);
		g.dispose();
		return new AlbumImage(scaled, engine);
	}

	public AlbumImage applyFilter(JAFilter filter, Map vars)
	{
		return new AlbumImage(filter.filter(image, vars), engine);
	}

	public void saveJPEG(File file, int qualityPercent) throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// The percent is mapped to the writer's 0 to 1 range, so 85 gives 0.85.
		param.setCompressionQuality(qualityPercent / 100f);
		// The old file is removed first because a file-backed image stream overwrites without
		// truncating, which would leave trailing bytes of a longer earlier file.
		file.delete();
		ImageOutputStream out = ImageIO.createImageOutputStream(file);
		try
		{
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
		}
		finally
		{
			// Runs even when writing fails, so the stream and the writer are always released.
			out.close();
			writer.dispose();
		}
	}
}
