package se.dradedex.jalbum.event;

/**
 * A JAlbumListener that does nothing; subclasses override what they need.
 */
public class JAlbumAdapter implements JAlbumListener {

	public void skinUIDisplayed(JAlbumEvent e) {
	}

	public void skinUIHidden(JAlbumEvent e) {
	}

	public void styleChanged(JAlbumEvent e) {
	}

	public void skinChanged(JAlbumEvent e) {
	}

	public void albumCreationStarted(JAlbumEvent e) {
	}

	public void albumCreationFinished(JAlbumEvent e) {
	}
}
