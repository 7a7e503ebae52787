package se.dradedex.jalbum;

import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Image filter plug-in. Filters named by user variables "filter*" are applied to every
 * scaled image and thumbnail.
 */
public interface JAFilter
{
	String getName();

	String getDescription();

	/**
	 * @param vars the variables of the file being processed
	 */
	BufferedImage filter(BufferedImage in, Map vars);
}
