package se.dradedex.jalbum;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import se.dradedex.component.JSmartSeparator;

/**
 * Borders and separators shared by the windows. Both image borders are 2 pixels wide, so a tile
 * keeps its size when selected.
 */
public class JAlbumBorders {

	public static Border createImageBorder() {
		return BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
				BorderFactory.createLineBorder(new Color(0xcccccc)));
	}

	public static Border createSelectedImageBorder() {
		return BorderFactory.createLineBorder(new Color(0x3366cc), 2);
	}

	/**
	 * A separator whose text is set later.
	 */
	public static JSmartSeparator createSeparator() {
		return new JSmartSeparator("");
	}
}
