package se.dradedex.jalbum.event;

import java.util.EventObject;

/**
 * An event of the main window: skin, style, skin UI or album creation.
 */
public class JAlbumEvent extends EventObject {

	public JAlbumEvent(Object source) {
		super(source);
	}
}
