/*
 * Binds F11 with no modifiers to the album explorer's slideshow action, forwarding the event
 * unchanged so the key and the explorer's own command behave alike.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Helper class for JAlbumFrameActions.
 */
class SlideShowKeyAction extends AbstractAction {
    private final JAlbumFrame.JAlbumFrameActions actions;

    SlideShowKeyAction(JAlbumFrame.JAlbumFrameActions actions) {
        this.actions = actions;
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0));
    }

    public void actionPerformed(ActionEvent e) {
        actions.frame.albumExplorer.slideShowAction.actionPerformed(e);
    }
}
