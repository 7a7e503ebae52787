/*
 * Holds the main window's two icons, loaded from the class's images folder; getInstance creates
 * the one shared holder on first call, synchronized so concurrent first calls make only one.
 */
package se.dradedex.jalbum;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the main window, loaded once.
 */
public class JAlbumFrameIcons {
	private static JAlbumFrameIcons instance;

	public final ImageIcon windowIcon = new ImageIcon(JAlbumFrameIcons.class.getResource("images/window_icon.png"));
	public final Icon engineIcon = new ImageIcon(JAlbumFrameIcons.class.getResource("images/engine.png"));

	public static synchronized JAlbumFrameIcons getInstance() {
		if (instance == null)
			instance = new JAlbumFrameIcons();
		return instance;
	}
}
