package se.dradedex.jalbum.event;

import java.util.EventListener;

/**
 * Listens to the main window, for plug-ins and skins.
 */
public interface JAlbumListener extends EventListener {

	void skinUIDisplayed(JAlbumEvent e);

	void skinUIHidden(JAlbumEvent e);

	void styleChanged(JAlbumEvent e);

	void skinChanged(JAlbumEvent e);

	void albumCreationStarted(JAlbumEvent e);

	void albumCreationFinished(JAlbumEvent e);
}
