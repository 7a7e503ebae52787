/*
 * Applies a newly chosen skin: it announces the change, clears the old skin UI, refills the style
 * list from the skin's styles folder, then loads hints, refreshes the preview and points the
 * engine at the skin before rebuilding its interpreter.
 */
package se.dradedex.jalbum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import se.dradedex.jalbum.event.JAlbumEvent;

class SkinSelectionListener implements ActionListener {
    final JMainSettingsPanel panel;

    SkinSelectionListener(JMainSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Notify listeners that a new skin was selected
        panel.frame.fireSkinChanged(new JAlbumEvent(this));

        // Clear UI for existing skin
        panel.frame.setSkinUI(null);

        Object selected = panel.getSelectedStyle();
        panel.style.removeAllItems();
        File skinDir = panel.frame.cfg.chainedSkinsDir.getFile(panel.getSelectedSkin());
        JAlbumFrame.fillCombo(panel.style, new File(skinDir, "styles"), new StyleFileFilter());
        // Index 0 is a fallback; the following setSelectedItem keeps the previous style only if
        // the new skin lists it, so Plain.css survives a switch between two skins that both have
        // it.
        if (panel.style.getItemCount() > 0)
            panel.style.setSelectedIndex(0);
        panel.style.setSelectedItem(selected);
        if (panel.frame.loadHints)
            panel.frame.loadHints();             // Load new hints for this skin
        panel.frame.setPreviewImage();
        panel.frame.engine.setSkin(panel.getSelectedSkin());
        panel.frame.engine.initInterpreter();

        // Run onload.bsh if present
        File onLoadScript = new File(panel.frame.cfg.chainedSkinsDir.getFile(panel.frame.engine.getSkin()), "onload.bsh");
        if (onLoadScript.exists()) {
            // The script path comes from the engine's skin set just above, and the script runs on
            // its own thread so it does not hold up this listener.
            new Thread("onload.bsh") {
                public void run() {
                    panel.frame.engine.executeScriptFile(onLoadScript.toString(), null, null);
                }
            }.start();
        }
    }
}
