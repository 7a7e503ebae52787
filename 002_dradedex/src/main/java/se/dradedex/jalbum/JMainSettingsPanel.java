/*
 * Builds the side panel where the user picks a skin and a style, chooses between rebuilding
 * everything or only changes, and triggers the settings, make, preview and publish actions held by
 * the frame. The skin combo is refilled from the chained skins directory when pressed, accepts
 * dropped skin files, and drives a preview image that follows the highlighted entry in either
 * dropdown. Choosing a skin runs the shared SkinSelectionListener, which scanSkins detaches while
 * refilling. The constructor reads the frame's actions, icons and config, so those must already be
 * set.
 */
package se.dradedex.jalbum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import se.dradedex.component.JLinkLabel;
import se.dradedex.component.JSmartSeparator;
import se.dradedex.component.RiverLayout;
import se.dradedex.jalbum.event.JAlbumEvent;
import se.dradedex.util.IO;
import se.dradedex.util.JComponentHolder;

/**
 * Main settings panel.
 */
public class JMainSettingsPanel extends JPanel implements JComponentHolder {
    /** The parent frame. */
    JAlbumFrame frame;

    private JLabel skinLabel = new JLabel();
    private JLabel styleLabel = new JLabel();
    JComboBox skin = new JComboBox();
    JComboBox style = new JComboBox();
    private JLinkLabel moreSkinsLink = new JLinkLabel();
    private JSmartSeparator makeSeparator = JAlbumBorders.createSeparator();
    JRadioButton makeChanges = new JRadioButton();
    JRadioButton makeAll = new JRadioButton();
    /** Reflects the choice between the "changes" and "all" radio buttons. */
    public ButtonGroup appendImages = new ButtonGroup() {
        /**
         * Returns the model of either the "changes" or "all" button.
         */
        public ButtonModel getSelection() {
            // Derives the selection from makeChanges on each call instead of tracking it, so
            // getSelection().getActionCommand() yields "true" for a changes-only build and "false"
            // for a full rebuild.
            return isMakeChanges() ? makeChanges.getModel() : makeAll.getModel();
        }

        // Because selection requests are ignored, this group never deselects either radio;
        // exclusivity comes from makeGroup in init.
        public void setSelected(ButtonModel model, boolean selected) {
            // Ignore buttons
        }
    };
    private JButton albumSettingsButton;
    private JButton makeAlbumButton;
    private JButton viewAlbumToolButton;
    private JButton publishToolButton;

    /** Scans for skins when the dropdown is opened. */
    private MouseListener skinsScanner = new MouseAdapter() {
        // Rescanning on press, before the list opens, picks up skins added to the directory since
        // the last scan; a disabled combo is left alone.
        public void mousePressed(MouseEvent e) {
            if (skin.isEnabled())
                scanSkins();
        }
    };

    /** Displays/hides the skin preview. */
    private PopupMenuListener skinPreviewer = new PopupMenuListener() {
        // Refreshes the preview for the current skin and style before showing it, so it does not
        // open on an image from an earlier selection.
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            frame.setPreviewImage();
            frame.skinPreview.setVisible(true);
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            frame.skinPreview.setVisible(false);
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }
    };

    /** Listener for dropdown selections. Used so we can remove/add it from other listeners. */
    ActionListener skinSelectedActionListener = new SkinSelectionListener(this);

    public JMainSettingsPanel(JAlbumFrame frame) {
        this.frame = frame;
        init();
    }

    /**
     * Looks only for the file list flavor; an empty flavor array yields false, so a drag carrying
     * only text is rejected.
     */
    private boolean isValidDragDrop(int dropAction, DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            DataFlavor f = flavors[i];
            if (f.equals(DataFlavor.javaFileListFlavor))
                return true;
        }
        return false; // Unknown flavor
    }

    /**
     * Initialization.
     */
    private void init() {
        // These command strings are what appendImages.getSelection() reports back, "true" meaning
        // make changes only.
        makeChanges.setActionCommand("true");
        makeAll.setActionCommand("false");
        // appendImages lists the radios for binding; a plain group keeps them exclusive.
        appendImages.add(makeAll);
        appendImages.add(makeChanges);
        // makeGroup is added after appendImages, and ButtonGroup.add makes the last group the one
        // a button model reports to, so selection changes reach this ordinary group and the two
        // radios stay exclusive.
        ButtonGroup makeGroup = new ButtonGroup();
        makeGroup.add(makeAll);
        makeGroup.add(makeChanges);
        // scanSkins also attaches the skin selection listener, so the first fill happens before
        // that listener is in place.
        scanSkins();
        // The rescan listener goes on the combo's first child component, so presses there trigger
        // it.
        skin.getComponent(0).addMouseListener(skinsScanner);
        // Both dropdowns share one popup listener, so the preview shows while either list is open
        // and hides when it closes.
        skin.addPopupMenuListener(skinPreviewer);
        style.addPopupMenuListener(skinPreviewer);

        DropTarget skinDropTarget = new DropTarget() {
            public synchronized void dragEnter(DropTargetDragEvent dtde) {
                DataFlavor[] flavors = dtde.getCurrentDataFlavors();
                if (!isValidDragDrop(dtde.getDropAction(), flavors)) {
                    dtde.rejectDrag();
                    return;
                }
                dtde.acceptDrag(dtde.getDropAction());
            }

            public synchronized void drop(DropTargetDropEvent dtde) {
                DataFlavor[] flavors = dtde.getCurrentDataFlavors();
                if (!isValidDragDrop(dtde.getDropAction(), flavors)) {
                    dtde.rejectDrop();
                    return;
                }
                dtde.acceptDrop(dtde.getDropAction());
                try {
                    // Retrieve files from the transferable
                    Transferable t = dtde.getTransferable();
                    File[] files;
                    Object o = t.getTransferData(DataFlavor.javaFileListFlavor);
                    // The file list flavor normally yields a List; copying it into an array lets
                    // the loop below treat the single-file fallback the same way.
                    if (o instanceof List) {
                        files = new File[((List) o).size()];
                        int j = 0;
                        for (Iterator i = ((List) o).iterator(); i.hasNext(); j++) {
                            files[j] = (File) i.next();
                        }
                    } else files = new File[]{(File) o};
                    // OR-accumulating keeps headerChanges true if any added skin changes the
                    // header; dropping three files where only the second reports a change still
                    // gives one save and reload.
                    boolean headerChanges = false;
                    for (int i = 0; i < files.length; i++) {
                        File f = files[i];
                        // Only regular files are passed on, so dropped folders are skipped.
                        if (f.isFile()) {
                            headerChanges |= frame.engine.addSkin(f, Config.getConfig().getChainedSkinLibrary());
                        }
                    }
                    // The header is saved and reloaded once after all files, with the panel made
                    // inactive around it, rather than once per file.
                    if (headerChanges) {
                        setActive(false);
                        frame.engine.saveHeader();
                        frame.loadHeader();
                        setActive(true);
                    }
                    dtde.dropComplete(true);
                } catch (UnsupportedFlavorException e) {
                    dtde.dropComplete(false); // Tell the Windows source that something went wrong...
                    Handler.quit(frame, e, "An unsupported flavor occured: " + e.toString());
                } catch (IOException e) {
                    dtde.dropComplete(false); // Tell the Windows source that something went wrong...
                    Handler.quit(frame, e, "IOException occured: " + e.toString());
                }
            }
        };
        skin.setDropTarget(skinDropTarget);
        // The skin combo's original renderer is captured once, and both custom renderers delegate
        // drawing to it, adding only the preview side effect.
        ListCellRenderer defaultRenderer = skin.getRenderer();
        skin.setRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // A row painted as selected without focus is taken as the highlighted entry, so
                // the preview switches to that skin with its default style; hovering "Blue" shows
                // Blue with the style named in its hints.jap.
                if (isSelected && !cellHasFocus)
                    frame.setPreviewImage((String) value, getDefaultStyleForSkin(value.toString()));
                return defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        style.setRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (isSelected && !cellHasFocus)
                    frame.setPreviewImage(getSelectedSkin(), (String) value);
                return defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        // A non-editable combo ignores an item it does not list, so if the current skin has no
        // Plain.css the existing selection stays.
        style.setSelectedItem("Plain.css");
        // Any style selection, including the automatic one made when a new skin refills the list,
        // updates the preview and notifies style listeners.
        style.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.setPreviewImage();
                frame.fireStyleChanged(new JAlbumEvent(frame));
            }
        });

        setupPanel();
    }

    /**
     * Sets up the layout of this panel.
     */
    private void setupPanel() {
        // Built from the frame's shared actions, so enabling or disabling an action there is
        // reflected on these buttons.
        albumSettingsButton = new JButton(frame.actions.showAlbumSettingsWindow);
        makeAlbumButton = new JButton(frame.actions.makeAction);
        viewAlbumToolButton = new JButton(frame.actions.viewAlbumAction);
        publishToolButton = new JButton(frame.actions.showPublishWindowAction);

        // Icons resolve relative to this class's package; a missing resource gives a null URL,
        // which the ImageIcon constructor does not accept.
        ImageIcon albumSettingsIcon = new ImageIcon(getClass().getResource("button_images/gear_preferences.png"));
        ImageIcon viewAlbumIcon = new ImageIcon(getClass().getResource("button_images/earth_view.png"));
        ImageIcon publishIcon = new ImageIcon(getClass().getResource("button_images/publish.png"));

        albumSettingsButton.setIcon(albumSettingsIcon);
        makeAlbumButton.setIcon(frame.icons.engineIcon);
        viewAlbumToolButton.setIcon(viewAlbumIcon);
        publishToolButton.setIcon(publishIcon);

        JPanel content = createRiverPanel();
        // Mac and other platforms get different empty borders: 6, 9, 2, 0 versus 9, 6, 0, 0 pixels
        // for top, left, bottom, right.
        if (JAlbum.isMac())
            content.setBorder(BorderFactory.createEmptyBorder(6, 9, 2, 0));
        else
            content.setBorder(BorderFactory.createEmptyBorder(9, 6, 0, 0));

        content.add("br", emptyArea(3));

        JPanel skinAndStyleGroup = createRiverPanel();

        skinAndStyleGroup.add("br", skinLabel);
        skinAndStyleGroup.add(emptyArea(3));
        skinAndStyleGroup.add("tab hfill", skin);
        // The extra 3-pixel gap between the two rows is left out only on Mac with the system look
        // and feel.
        if (!JAlbum.isMac() || !JAlbum.isUsingSystemLAF())
           skinAndStyleGroup.add("br", emptyArea(3));
        skinAndStyleGroup.add("br", styleLabel);
        skinAndStyleGroup.add(emptyArea(3));
        skinAndStyleGroup.add("tab hfill", style);

        // Fixing the skin combo's current preferred size stops it changing as its items change,
        // and giving the style combo the same size lines the two up.
        skin.setPreferredSize(skin.getPreferredSize());
        style.setPreferredSize(skin.getPreferredSize());

        content.add("br hfill", skinAndStyleGroup);

        if (!JAlbum.isMac() || !JAlbum.isUsingSystemLAF())
           content.add("br", emptyArea(3));
        content.add("br right", moreSkinsLink);
        content.add("br", emptyArea(6));
        content.add("br hfill", albumSettingsButton);
        content.add("br", emptyArea(12));
        content.add("br hfill", makeSeparator);
        content.add("br", emptyArea(2));
        content.add("br center", makeAll);
        content.add(makeChanges);
        content.add("br left hfill", makeAlbumButton);
        content.add("br", emptyArea(5));
        content.add("br hfill", viewAlbumToolButton);
        content.add("br", emptyArea(5));
        content.add("br hfill", publishToolButton);
        content.add("br", emptyArea(3));

        setLayout(new BorderLayout());
        add(content, BorderLayout.CENTER);
    }

    /**
     * Creates a panel with a RiverLayout.
     */
    private static JPanel createRiverPanel() {
        RiverLayout layout = new RiverLayout(0, 0);
        layout.setExtraInsets(new Insets(0, 0, 0, 0));
        JPanel panel = new JPanel(layout);
        panel.setBorder(null);
        return panel;
    }

    /**
     * Returns a rigid area component.
     */
    private static Component emptyArea(int size) {
        // Returns a square spacer; emptyArea(3) is 3 by 3 pixels.
        return Box.createRigidArea(new Dimension(size, size));
    }

    /**
     * Sets the texts and tooltips for this panel.
     */
    void setTexts() {
        skin.setToolTipText(Msg.getString("ui.skinToolTip"));
        style.setToolTipText(Msg.getString("ui.styleToolTip"));
        skinLabel.setLabelFor(skin);
        skinLabel.setText(Msg.getString("ui.skin"));
        styleLabel.setLabelFor(style);
        styleLabel.setText(Msg.getString("ui.style"));
        moreSkinsLink.setText(Msg.getString("ui.downloadSkins"));
        moreSkinsLink.setToolTipText(Msg.getString("ui.downloadSkinsToolTip"));
        moreSkinsLink.setURL("http://photo-site.example/skins");

        albumSettingsButton.setText(Msg.getString("ui.settings"));

        makeSeparator.setText(Msg.getString("ui.makeAlbum"));
        makeChanges.setText(Msg.getString("ui.changes"));
        makeChanges.setToolTipText(Msg.getString("ui.makeAlbumToolTip"));
        makeAll.setText(Msg.getString("ui.all"));
        makeAll.setToolTipText(Msg.getString("ui.rebuildAllToolTip"));
        makeAlbumButton.setText(Msg.getString("ui.makeAlbum"));

        viewAlbumToolButton.setText(Msg.getString("ui.preview"));
        viewAlbumToolButton.setToolTipText(Msg.getString("ui.viewAlbumToolTip"));

        publishToolButton.setText(Msg.getString("ui.publishPanel"));
        publishToolButton.setToolTipText(Msg.getString("ui.publishToolTip"));
    }

    /**
     * Scans for available skins.
     */
    final void scanSkins() {
        // The listener is detached while the list is emptied and refilled, since those item
        // changes could otherwise report skin changes.
        skin.removeActionListener(skinSelectedActionListener);
        Object selected = skin.getSelectedItem();
        skin.removeAllItems();
        JAlbumFrame.fillCombo(skin, frame.cfg.chainedSkinsDir, new DirectoryFilter());
        // Restores the previous choice if it is still listed; an unlisted value is ignored,
        // leaving whatever the refill selected.
        skin.setSelectedItem(selected);
        skin.addActionListener(skinSelectedActionListener);
        Object newSelected = skin.getSelectedItem();
        // If the old skin vanished the selection now differs, and setting the same item again
        // makes JComboBox fire an action event, so the now reattached listener applies the new
        // skin. If "Blue" was deleted on disk, the skin the combo fell back to gets loaded.
        if (newSelected != null && !newSelected.equals(selected))
            skin.setSelectedItem(skin.getSelectedItem());
    }

    /**
     * Gets the name of the default style for the named skin. If the skin provides a "hints.jap" file with a "style" key
     * that is used, otherwise the first style found in the "styles" directory is used.
     * @param skinName The name of the skin, for example "Blue".
     * @return The name of the default style, for example "Aqua.css". Empty string is returned if for some reason this
     * cannot be determined.
     */
    private String getDefaultStyleForSkin(String skinName) {
        try {
            Config cfg = Config.getConfig();
            File skinDir = cfg.chainedSkinsDir.getFile(skinName);
            File stylesDir = new File(skinDir, "styles");
            Properties skinProps = IO.readPropertyFile(new File(skinDir, "hints.jap"));
            String style = skinProps.getProperty("style");
            // The hinted style wins only if its file exists under styles, so a stale hint falls
            // through to the directory listing.
            if (style != null && new File(stylesDir, style).exists())
                return style;
            // listFiles returns null when the directory is missing, and its order is not
            // guaranteed, so the fallback is whichever style the file system lists first.
            File[] styles = stylesDir.listFiles(new StyleFileFilter());
            if (styles == null || styles.length <= 0)
                return ""; // No styles found
            return styles[0].getName();
        } catch (IOException ex) {
            return ""; // At least we can do this...
        }
    }

    /**
     * Returns null when nothing is selected.
     */
    String getSelectedSkin() {
        return (String) skin.getSelectedItem();
    }

    String getSelectedStyle() {
        return (String) style.getSelectedItem();
    }

    /**
     * Reads the same radio state that appendImages.getSelection() reports.
     */
    boolean isMakeChanges() {
        return makeChanges.isSelected();
    }
}
