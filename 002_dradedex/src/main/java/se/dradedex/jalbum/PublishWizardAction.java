/*
 * Opens the publish wizard for the engine's output directory, first asking the user to confirm
 * when that path is not a directory, and brings an already open wizard to the front instead of
 * making another.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Helper class for JAlbumFrameActions.
 */
class PublishWizardAction extends AbstractAction {
    private final JAlbumFrame.JAlbumFrameActions actions;
    PublishWizardAction(JAlbumFrame.JAlbumFrameActions actions) {
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent e) {
        File dir = actions.frame.engine.getInterpretedOutputDirectory();
        if (!dir.isDirectory()) {
            int answer = JOptionPane.showConfirmDialog(actions.frame, Msg.getString("publish.invalidOutputDirectoryError"), Msg.getString("publish.publishAlbumTitle"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (answer != JOptionPane.OK_OPTION)
                return;
        }
        // Holding Alt skips the reuse and builds a fresh wizard, which then replaces the frame's
        // reference.
        if (actions.frame.publishWizard != null && actions.frame.publishWizard.isShowing() && (e.getModifiers() & ActionEvent.ALT_MASK) == 0) {
            actions.frame.publishWizard.toFront();
            return;
        }
        actions.frame.publishWizard = new JPublishWizard(actions.frame, actions.frame.engine);
        actions.frame.show(actions.frame.publishWizard);
    }
}
