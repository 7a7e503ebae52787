/*
 * Opens a multi-selection chooser for files and folders and hands the approved selection to the
 * engine's addImages, passing whether the accessory toggle on the frame is selected. The chooser
 * is built only on first use and kept on the frame, so later calls reuse it and its current
 * folder.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Helper class for JAlbumFrameActions.
 */
class AddImagesAction extends AbstractAction {
    final JAlbumFrame.JAlbumFrameActions actions;

    AddImagesAction(JAlbumFrame.JAlbumFrameActions actions) {
        this.actions = actions;
    }

    public void actionPerformed(ActionEvent e) {
        // The listener is attached inside this branch so it is registered once; attaching it on
        // every call would run addImages several times per approval.
        if (actions.frame.addFileChooser == null) {
            actions.frame.addFileChooser = new JFileChooser();
            actions.frame.addFileChooser.setDialogTitle(Msg.getString("ui.addImagesTooltip"));
            actions.frame.addFileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
            actions.frame.addFileChooser.setMultiSelectionEnabled(true);
            actions.frame.addFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            actions.frame.addFileChooser.setAccessory(actions.frame.copyFilesChooser);
            actions.frame.addFileChooser.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
                        return;
                    actions.frame.engine.addImages(actions.frame.addFileChooser.getSelectedFiles(), actions.frame.copyFilesChooser.isSelected(), true, actions.frame);
                }
            });
        }

        actions.frame.addFileChooser.showDialog(actions.frame, Msg.getString("add"));
    }
}
