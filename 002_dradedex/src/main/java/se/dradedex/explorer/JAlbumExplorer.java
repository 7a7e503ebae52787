/*
 * Shows album folders as a Swing panel, with a tree of folders on the left and a tile panel for
 * one folder on the right. viewFolder is the central path: it finds the folder's tree node,
 * rebuilds every tile from the folder's children, sets the ordering toggles from the folder's
 * settings and starts a background thread that renders thumbnails. currentFolder, the tile panel
 * and the tree model are shared with the separate action and listener classes, which call back
 * into setOrdering, syncModel, refreshCurrentNode and viewFolder. setRootFolder clears
 * currentFolder, so a folder must be viewed before any method that reads currentFolder without a
 * null check.
 */
package se.dradedex.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import se.dradedex.component.ToggleAction;
import se.dradedex.jalbum.AlbumObject;
import se.dradedex.jalbum.JAlbum;
import se.dradedex.jalbum.JAlbumFrame;
import se.dradedex.jalbum.Msg;
import se.dradedex.jalbum.PermissionException;
import se.dradedex.util.Debug;

/**
 * The album explorer: the folder tree on the left, the tiles of the current folder on the right.
 * Most of its actions and listeners are classes of their own in this package.
 */
public class JAlbumExplorer extends JPanel
{
    /**
     * Used to rename the image directory from the tree and to reach the engine that adds pasted
     * files.
     */
    JAlbumFrame frame;
    AlbumObject rootFolder;
    /**
     * Set only by viewFolder and cleared by setRootFolder; the tile panel always shows this
     * folder's children.
     */
    AlbumObject currentFolder;
    /**
     * Every component added to this panel is a JAlbumObject, and the casts throughout the package
     * rely on that.
     */
    JExplorerPanel explorer = new JExplorerPanel(this);
    DefaultTreeModel treeModel = new DefaultTreeModel(null);
    JTree tree = new JTree(treeModel);
    /**
     * Written by the panel's mouse-press listener and read while dragging, as the fixed corner of
     * the rubberband.
     */
    Point startingPoint;
    /** Rendering of tile icons stops when another folder is shown */
    private volatile int viewCount;

    /**
     * Not public, but CommentAction forwards its events here, so the comment button and Properties
     * behave the same.
     */
    Action propertiesAction = new PropertiesAction(this);
    public Action commentAction = new CommentAction(this);
    public Action refreshAction = new RefreshAction(this);
    public Action largeThumbnailsAction = new LargeThumbnailsAction(this);
    Action useAsFolderThumbnailAction = new UseAsFolderThumbnailAction(this);
    public Action deleteAction = new DeleteAction(this);
    public Action newFolderAction = new NewFolderAction(this);
    Action includeAction = new IncludeAction(this);
    Action excludeAction = new ExcludeAction(this);
    public Action rotateLeftAction = new RotateLeftAction(this);
    public Action rotateRightAction = new RotateRightAction(this);
    public Action selectAllAction = new SelectAllAction(this);
    public Action invertSelectionAction = new InvertSelectionAction(this);
    public Action slideShowAction = new SlideShowAction(this);
    /**
     * viewFolder sets the selected state of these ordering toggles from the current folder each
     * time a folder is shown.
     */
    ToggleAction nameOrderingAction = new NameOrderingAction(this);
    ToggleAction dateOrderingAction = new DateOrderingAction(this);
    ToggleAction cameraDateOrderingAction = new CameraDateOrderingAction(this);
    ToggleAction customOrderingAction = new CustomOrderingAction(this);
    ToggleAction jalbumOrderingAction = new JAlbumOrderingAction(this);
    ToggleAction reverseOrderingAction = new ReverseOrderingAction(this);
    ToggleAction foldersFirstAction = new FoldersFirstAction(this);
    ToggleAction nameFolderOrderingAction = new NameFolderOrderingAction(this);
    ToggleAction dateFolderOrderingAction = new DateFolderOrderingAction(this);
    ToggleAction reverseFolderOrderingAction = new ReverseFolderOrderingAction(this);
    Action shuffleAction = new ShuffleAction(this);
    Action includeNodeAction = new IncludeNodeAction(this);
    Action excludeNodeAction = new ExcludeNodeAction(this);
    /** Carries the name of the "Order by" submenu of the panel popup */
    Action orderByMenuAction = new OrderByMenuAction(this);
    Action renameNodeAction = new RenameNodeAction(this);
    /**
     * These three actions just run the private methods hideExcluded, paste and deleteNode.
     */
    public Action hideExcludedAction = new ExplorerAction(this::hideExcluded);
    public Action pasteAction = new ExplorerAction(this::paste);
    Action deleteNodeAction = new ExplorerAction(this::deleteNode);

    public JCheckBoxMenuItem largeThumbnailsMenuItem = new JCheckBoxMenuItem(largeThumbnailsAction);
    /**
     * Its selected state is read by hideExcluded, addJAO and ExcludeAction to decide whether
     * excluded tiles are hidden.
     */
    public JCheckBoxMenuItem hideExcludedMenuItem = new JCheckBoxMenuItem(hideExcludedAction);
    /**
     * maybeShowPopup sets its check mark just before the tile popup opens.
     */
    JCheckBoxMenuItem useAsFolderThumbnailMenuItem = new JCheckBoxMenuItem(useAsFolderThumbnailAction);
    JPopupMenu treeNodePopup = new JPopupMenu();
    JPopupMenu componentPopup = new JPopupMenu();
    JPopupMenu explorerPopup = new JPopupMenu();
    /**
     * One listener instance is shared by every tile that addJAO creates.
     */
    ComponentMouseListener componentMouseListener = new ComponentMouseListener(this);

    public JAlbumExplorer(JAlbumFrame frame)
    {
        this.frame = frame;
        setLayout(new BorderLayout());
        tree.setCellRenderer(new FolderTreeCellRenderer(this));
        tree.setEditable(true);
        tree.addMouseListener(new TreeMouseListener(this));
        // The guard stops recursion: viewFolder sets currentFolder to the node's object before
        // selecting that node, so the selection it causes here does not call viewFolder again.
        // Deselection events, where isAddedPath is false, are ignored.
        tree.addTreeSelectionListener(e -> {
            FolderTreeNode node = (FolderTreeNode)e.getPath().getLastPathComponent();
            if(e.isAddedPath() && node.getAlbumObject() != currentFolder)
                viewFolder(node.getAlbumObject());
        });
        explorer.addMouseListener(new ExplorerPanelMouseListener(this));
        explorer.addMouseMotionListener(new RubberbandDragListener(this));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(explorer));
        split.setDividerLocation(180);
        add(split, BorderLayout.CENTER);

        // The platform's menu shortcut modifier is used, so the keys are Ctrl+V and Ctrl+A, or
        // Command on a Mac.
        pasteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        selectAllAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        treeNodePopup.add(includeNodeAction);
        treeNodePopup.add(excludeNodeAction);
        treeNodePopup.addSeparator();
        treeNodePopup.add(renameNodeAction);
        treeNodePopup.add(deleteNodeAction);
        componentPopup.add(propertiesAction);
        componentPopup.addSeparator();
        componentPopup.add(includeAction);
        componentPopup.add(excludeAction);
        componentPopup.add(useAsFolderThumbnailMenuItem);
        componentPopup.addSeparator();
        componentPopup.add(rotateLeftAction);
        componentPopup.add(rotateRightAction);
        componentPopup.add(deleteAction);
        explorerPopup.add(pasteAction);
        explorerPopup.add(newFolderAction);
        explorerPopup.addSeparator();
        explorerPopup.add(selectAllAction);
        explorerPopup.add(invertSelectionAction);
        explorerPopup.addSeparator();
        explorerPopup.add(largeThumbnailsMenuItem);
        explorerPopup.add(hideExcludedMenuItem);
        // The submenu takes its text from orderByMenuAction; the items are built over the same
        // toggle actions that viewFolder updates.
        JMenu orderBy = new JMenu(orderByMenuAction);
        populateOrderingSubMenu(orderBy);
        explorerPopup.add(orderBy);
        explorerPopup.addSeparator();
        explorerPopup.add(propertiesAction);
    }

    /** Names and tooltips of the actions in the current language */
    public void setTexts()
    {
        // Not called by the constructor, so actions have no names until this runs. File and folder
        // name ordering share the same message key, as do the date pair and the reverse pair.
        name(propertiesAction, "edit.properties");
        name(commentAction, "edit.comment");
        commentAction.putValue(Action.SHORT_DESCRIPTION, Msg.getString("edit.commentToolTip"));
        name(refreshAction, "edit.update");
        name(largeThumbnailsAction, "edit.largeThumbnails");
        name(useAsFolderThumbnailAction, "edit.useAsFolderThumbnail");
        name(deleteAction, "edit.delete");
        name(newFolderAction, "edit.newFolder");
        name(includeAction, "edit.include");
        name(excludeAction, "edit.exclude");
        name(rotateLeftAction, "edit.rotateLeft");
        name(rotateRightAction, "edit.rotateRight");
        name(selectAllAction, "edit.selectAll");
        name(invertSelectionAction, "edit.invertSelection");
        name(slideShowAction, "edit.runSlideshow");
        name(nameOrderingAction, "edit.orderByName");
        name(dateOrderingAction, "edit.orderByDate");
        name(cameraDateOrderingAction, "edit.orderByCameraDate");
        name(customOrderingAction, "edit.customOrder");
        name(jalbumOrderingAction, "edit.defaultOrder");
        name(reverseOrderingAction, "edit.reverseOrder");
        name(foldersFirstAction, "edit.foldersFirst");
        name(nameFolderOrderingAction, "edit.orderByName");
        name(dateFolderOrderingAction, "edit.orderByDate");
        name(reverseFolderOrderingAction, "edit.reverseOrder");
        name(shuffleAction, "edit.shuffle");
        name(includeNodeAction, "edit.include");
        name(excludeNodeAction, "edit.exclude");
        name(orderByMenuAction, "edit.orderBy");
        name(renameNodeAction, "edit.rename");
        name(hideExcludedAction, "edit.hideExcluded");
        name(pasteAction, "edit.paste");
        name(deleteNodeAction, "edit.delete");
        rotateLeftAction.putValue(Action.SHORT_DESCRIPTION, Msg.getString("edit.rotateLeft"));
        rotateRightAction.putValue(Action.SHORT_DESCRIPTION, Msg.getString("edit.rotateRight"));
    }

    private static void name(Action action, String key)
    {
        action.putValue(Action.NAME, Msg.getString(key));
    }

    public AlbumObject getRootFolder()
    {
        return rootFolder;
    }

    /** Builds the folder tree over the root folder and its subfolders */
    public void setRootFolder(AlbumObject root)
    {
        // Replacing the root builds the whole subtree at once; currentFolder is cleared so the
        // next viewFolder takes whatever it is given.
        rootFolder = root;
        currentFolder = null;
        treeModel.setRoot(addFolderNodes(new FolderTreeNode(root)));
    }

    /**
     * Clears the node's children first so the same node can be rebuilt in place. Only real folders
     * become nodes: links and files are skipped, so a linked folder never appears in the tree.
     * Recursion depth equals folder depth.
     */
    private FolderTreeNode addFolderNodes(FolderTreeNode node)
    {
        node.removeAllChildren();
        for(Iterator it = node.getAlbumObject().getChildren().iterator(); it.hasNext();)
        {
            AlbumObject ao = (AlbumObject)it.next();
            if(ao.isFolder() && !ao.isLink())
                node.add(addFolderNodes(new FolderTreeNode(ao)));
        }
        return node;
    }

    /**
     * Depth-first search that matches by File. A null root, as before any album is set, gives
     * null.
     */
    private FolderTreeNode findNode(FolderTreeNode node, File file)
    {
        if(node == null || node.getAlbumObject().getFile().equals(file))
            return node;
        for(int i = 0; i < node.getChildCount(); i++)
        {
            FolderTreeNode found = findNode((FolderTreeNode)node.getChildAt(i), file);
            if(found != null)
                return found;
        }
        return null;
    }

    /**
     * Shows the tiles of a folder, read again from disk, and selects its tree node. The node is
     * rebuilt when the number of subfolders changed.
     */
    public void viewFolder(AlbumObject folder)
    {
        // The node's own AlbumObject is preferred so the tree and the tiles share one object. A
        // folder with no node, such as a linked folder entered by double click, is used as given.
        FolderTreeNode node = findNode((FolderTreeNode)treeModel.getRoot(), folder.getFile());
        currentFolder = node != null ? node.getAlbumObject() : folder;
        currentFolder.invalidate();
        explorer.removeAll();
        // The old tiles are gone, so the Shift-range anchor goes back to the first tile and no
        // tile keeps focus.
        explorer.selectionModel.lastClickedIndex = 0;
        explorer.selectionModel.setFocusedObject(null);
        // Subfolders are counted with the same filter addFolderNodes uses, so the count is
        // comparable to the node's children. For example, 3 child nodes and 4 real subfolders on
        // disk make the counts differ, and the node is rebuilt.
        int folders = 0;
        for(Iterator it = currentFolder.getChildren().iterator(); it.hasNext();)
        {
            AlbumObject ao = (AlbumObject)it.next();
            if(ao.isFolder() && !ao.isLink())
                folders++;
            addJAO(ao);
        }
        // Both branches end with the node selected, since refreshCurrentNode also selects its
        // path.
        if(node != null && node.getChildCount() != folders)
            refreshCurrentNode();
        else
        if(node != null)
            tree.setSelectionPath(new TreePath(node.getPath()));
        explorer.revalidate();
        explorer.repaint();
        // At most one of the five radio toggles ends up selected; an ordering key that matches
        // none leaves all five off.
        String ordering = currentFolder.getOrdering();
        nameOrderingAction.setSelected(AlbumObject.ORDER_BY_NAME.equals(ordering));
        dateOrderingAction.setSelected(AlbumObject.ORDER_BY_DATE.equals(ordering));
        cameraDateOrderingAction.setSelected(AlbumObject.ORDER_BY_CAMERA_DATE.equals(ordering));
        customOrderingAction.setSelected(AlbumObject.ORDER_CUSTOM.equals(ordering));
        jalbumOrderingAction.setSelected(AlbumObject.ORDER_JALBUM.equals(ordering));
        reverseOrderingAction.setSelected(currentFolder.isReverseOrdering());
        foldersFirstAction.setSelected(currentFolder.isFoldersFirst());
        String folderOrdering = currentFolder.getFolderOrdering();
        nameFolderOrderingAction.setSelected(AlbumObject.ORDER_BY_NAME.equals(folderOrdering));
        dateFolderOrderingAction.setSelected(AlbumObject.ORDER_BY_DATE.equals(folderOrdering));
        reverseFolderOrderingAction.setSelected(currentFolder.isReverseFolderOrdering());
        handleDisablingOfOrderingMenus();
        // Thumbnails are loaded in the background, tile by tile, until another folder is shown
        final int count = ++viewCount;
        final Component[] comps = explorer.getComponents();
        // Before each tile the thread compares its own count with viewCount. A later viewFolder
        // increments viewCount, so an older thread stops after the tile it is rendering. comps is
        // a snapshot array, so removeAll on the panel does not change what this loop walks. Tiles
        // already rendered are skipped.
        Thread renderer = new Thread(() -> {
            for(int i = 0; i < comps.length && count == viewCount; i++)
            {
                JAlbumObject jao = (JAlbumObject)comps[i];
                if(!jao.isRenderingDone())
                {
                    jao.renderIcon();
                    jao.repaint();
                }
            }
        }, "Thumbnail renderer");
        // As a daemon thread it does not keep the JVM running after the window closes.
        renderer.setDaemon(true);
        renderer.start();
    }

    /**
     * Does nothing when no folder is shown or the current folder is the root.
     */
    public void viewParentFolder()
    {
        if(currentFolder != null && currentFolder.getParent() != null)
            viewFolder(currentFolder.getParent());
    }

    /** Adds a tile for the object at the end of the panel */
    JAlbumObject addJAO(AlbumObject ao)
    {
        // Tiles are appended, so a tile's z-order index, which the selection model uses, matches
        // its place in the panel.
        JAlbumObject jao = new JAlbumObject(ao, explorer);
        jao.addMouseListener(componentMouseListener);
        explorer.addDragSource(jao);
        // Renaming a folder tile rebuilds the tree nodes so the new name appears there too.
        jao.addPropertyChangeListener("label", e -> {
            if(jao.ao.isFolder())
                refreshCurrentNode();
        });
        if(hideExcludedMenuItem.isSelected() && !ao.isIncluded())
            jao.setVisible(false);
        explorer.add(jao);
        return jao;
    }

    /** Rebuilds the subfolder nodes of the current folder */
    void refreshCurrentNode()
    {
        // Returns quietly when the current folder has no node, for example a linked folder.
        FolderTreeNode node = findNode((FolderTreeNode)treeModel.getRoot(), currentFolder.getFile());
        if(node == null)
            return;
        addFolderNodes(node);
        // nodeStructureChanged makes the JTree drop its rows for the old children. Selecting the
        // path fires the tree selection listener, which calls viewFolder only if the node's object
        // differs from currentFolder.
        treeModel.nodeStructureChanged(node);
        TreePath path = new TreePath(node.getPath());
        tree.expandPath(path);
        tree.setSelectionPath(path);
    }

    /** Writes the order and the tiles of the panel back to the current folder */
    void syncModel()
    {
        // The order of panel components is the order written, and hidden tiles are included too,
        // so hiding never removes objects from the folder. On failure the error is shown and the
        // panel keeps its order.
        List children = new ArrayList();
        Component[] comps = explorer.getComponents();
        for(int i = 0; i < comps.length; i++)
            children.add(((JAlbumObject)comps[i]).ao);
        try
        {
            currentFolder.setChildren(children);
        }
        catch(IOException ex)
        {
            Debug.showErrorDialog(this, ex);
        }
    }

    /** Saves what was arranged here to the model before the album is refreshed or made */
    public void saveImages()
    {
        // Safe to call before any folder has been viewed.
        if(currentFolder != null)
            syncModel();
    }

    /** The same as refreshAction; may be called from any thread */
    public void refresh()
    {
        // invokeLater moves the work onto the event thread; the action receives a null event.
        SwingUtilities.invokeLater(() -> refreshAction.actionPerformed(null));
    }

    void adjustOrientation(boolean clockwise)
    {
        // The first IOException shows an error and stops; tiles rotated before it keep their new
        // orientation.
        for(Iterator it = explorer.selectionModel.getSelectedObjects().iterator(); it.hasNext();)
        {
            JAlbumObject jao = (JAlbumObject)it.next();
            try
            {
                if(clockwise)
                    jao.ao.rotateRight();
                else
                    jao.ao.rotateLeft();
                // The icon is rendered again on the calling thread so the tile shows the new
                // orientation at once.
                jao.renderIcon();
                jao.repaint();
            }
            catch(IOException ex)
            {
                Debug.showErrorDialog(this, ex);
                return;
            }
        }
    }

    /** The same operation as runSlideShow */
    void startSlideshow()
    {
        runSlideShow();
    }

    /** Shows the included images of the current folder full screen */
    public void runSlideShow()
    {
        // Reads the folder's children rather than the panel, so the slideshow follows the model's
        // order, skips excluded objects whether hidden or not, and skips anything not displayable
        // as an image. With nothing left it only beeps.
        List images = new ArrayList();
        for(Iterator it = currentFolder.getChildren().iterator(); it.hasNext();)
        {
            AlbumObject ao = (AlbumObject)it.next();
            if(ao.isIncluded() && ao.isDisplayableImage())
                images.add(ao);
        }
        if(images.isEmpty())
            Toolkit.getDefaultToolkit().beep();
        else
            new JSlideShow(SwingUtilities.getWindowAncestor(this), images).setVisible(true);
    }

    /**
     * viewFolder runs even when saving fails, so the tiles and toggles are refreshed from what the
     * folder reports.
     */
    void setOrdering(String ordering)
    {
        try
        {
            currentFolder.setOrdering(ordering);
        }
        catch(IOException ex)
        {
            Debug.showErrorDialog(this, ex);
        }
        viewFolder(currentFolder);
    }

    /**
     * Unlike setOrdering it also rebuilds the tree node, after viewFolder, so the subfolders in
     * the tree appear in the new order.
     */
    void setFolderOrdering(String ordering)
    {
        try
        {
            currentFolder.setFolderOrdering(ordering);
        }
        catch(IOException ex)
        {
            Debug.showErrorDialog(this, ex);
        }
        viewFolder(currentFolder);
        refreshCurrentNode();
    }

    /**
     * Each call builds new menu items over the same action objects; the ButtonGroup lets only one
     * of the five ordering items be chosen.
     */
    public void populateOrderingSubMenu(JMenu menu)
    {
        ButtonGroup group = new ButtonGroup();
        addRadio(menu, group, nameOrderingAction);
        addRadio(menu, group, dateOrderingAction);
        addRadio(menu, group, cameraDateOrderingAction);
        addRadio(menu, group, customOrderingAction);
        addRadio(menu, group, jalbumOrderingAction);
        menu.addSeparator();
        menu.add(new JCheckBoxMenuItem(reverseOrderingAction));
        menu.add(new JCheckBoxMenuItem(foldersFirstAction));
        menu.addSeparator();
        menu.add(shuffleAction);
    }

    public void populateFolderOrderingSubMenu(JMenu menu)
    {
        ButtonGroup group = new ButtonGroup();
        addRadio(menu, group, nameFolderOrderingAction);
        addRadio(menu, group, dateFolderOrderingAction);
        menu.addSeparator();
        menu.add(new JCheckBoxMenuItem(reverseFolderOrderingAction));
    }

    private static void addRadio(JMenu menu, ButtonGroup group, Action action)
    {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        group.add(item);
        menu.add(item);
    }

    /** Reversing and folders first mean nothing to a custom order */
    void handleDisablingOfOrderingMenus()
    {
        // Called after the toggles change, in viewFolder and customOrderChanged, so the enabled
        // state always follows the custom toggle.
        boolean custom = customOrderingAction.isSelected();
        reverseOrderingAction.setEnabled(!custom);
        foldersFirstAction.setEnabled(!custom);
    }

    void handlePasteActionEnabling()
    {
        // Paste is enabled only when the system clipboard offers a list of files; the panel mouse
        // listener calls this on each press and release.
        pasteAction.setEnabled(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.javaFileListFlavor));
    }

    /** Pastes files copied elsewhere into the album */
    private void paste()
    {
        try
        {
            // Any exception, such as a clipboard without a file list or a failure while adding,
            // only causes a beep.
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            List files = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
            frame.getEngine().addImages((File[])files.toArray(new File[files.size()]), true, true, frame);
        }
        catch(Exception ex)
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private void hideExcluded()
    {
        Component[] comps = explorer.getComponents();
        for(int i = 0; i < comps.length; i++)
            comps[i].setVisible(!hideExcludedMenuItem.isSelected() || ((JAlbumObject)comps[i]).isIncluded());
        explorer.revalidate();
        explorer.repaint();
    }

    /** Deletes the folder of the selected tree node, asking first unless it is a link */
    private void deleteNode()
    {
        // Works on currentFolder, the folder shown in the panel. The root has no parent and is
        // never deleted.
        AlbumObject folder = currentFolder;
        if(folder.getParent() == null)
            return;
        // Only a real folder asks first, with a count of 1; a link is deleted without a prompt.
        if(!folder.isLink() && JOptionPane.showConfirmDialog(this, MessageFormat.format(Msg.getString("edit.deletePermanentlyInfo"), new Object[] {Integer.valueOf(1)}),
                Msg.getString("edit.deleteFilesTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
            return;
        try
        {
            folder.delete();
        }
        catch(IOException ex)
        {
            Debug.showErrorDialog(this, ex);
        }
        catch(PermissionException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), Msg.getString("edit.deleteFilesTitle"), JOptionPane.ERROR_MESSAGE);
        }
        // Runs whether or not deletion failed: the parent is shown and its node rebuilt, so a
        // deleted folder leaves the tree.
        viewFolder(folder.getParent());
        refreshCurrentNode();
    }

    /** Double click: a folder is entered, anything else shows its properties */
    void open(JAlbumObject jao)
    {
        // Linked folders are entered too, even though they have no tree node.
        if(jao.ao.isFolder())
            viewFolder(jao.ao);
        else
            jao.openPropertyEditor();
    }

    /**
     * Returns whether this event is the platform's popup trigger. Some platforms trigger on press
     * and others on release, which is why the listeners call this from both.
     */
    boolean maybeShowPopup(MouseEvent e, JPopupMenu popup)
    {
        if(!e.isPopupTrigger())
            return false;
        if(popup == componentPopup)
        {
            JAlbumObject jao = explorer.selectionModel.getFocusedObject();
            File rep = currentFolder.getRepresentingIconFile();
            // Checked only when a tile has focus, the folder has a representing icon file, and
            // that file is the focused tile's file.
            useAsFolderThumbnailMenuItem.setSelected(jao != null && rep != null && rep.equals(jao.ao.getFile()));
        }
        popup.show(e.getComponent(), e.getX(), e.getY());
        return true;
    }

    static boolean isPortableControlDown(MouseEvent e)
    {
        // On a Mac the Command key, reported as meta, plays the role of Ctrl.
        return JAlbum.isMac() ? e.isMetaDown() : e.isControlDown();
    }

    /** Sets the rectangle spanned by two corner points */
    static void points2rect(Point p1, Point p2, Rectangle r)
    {
        // The corners may come in any order. For example, p1 (10,40) and p2 (30,20) give x 10, y
        // 20, width 20 and height 20.
        r.setBounds(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));
    }

    /** A tile was dropped at another place: the folder gets a custom order */
    void customOrderChanged()
    {
        // The ordering is stored first and then the panel order is written with syncModel.
        // viewFolder is not called, so the tiles stay where they were dropped.
        try
        {
            currentFolder.setOrdering(AlbumObject.ORDER_CUSTOM);
        }
        catch(IOException ex)
        {
            Debug.showErrorDialog(this, ex);
        }
        syncModel();
        customOrderingAction.setSelected(true);
        handleDisablingOfOrderingMenus();
    }

    /** Node of the folder tree; renaming the node renames the folder */
    public class FolderTreeNode extends DefaultMutableTreeNode
    {
        public FolderTreeNode(AlbumObject ao)
        {
            super(ao);
        }

        public AlbumObject getAlbumObject()
        {
            return (AlbumObject)getUserObject();
        }

        /**
         * A JTree edit passes the new name as a String; any other value, such as the AlbumObject
         * given at construction, is stored as the user object. For a String the user object is
         * never replaced, because toString reads the name from the AlbumObject.
         */
        public void setUserObject(Object value)
        {
            if(!(value instanceof String))
                super.setUserObject(value);
            else
            if(isRoot())
            {
                // The image folder itself: the frame renames it and keeps the project file right
                try
                {
                    if(!frame.renameImageDirectory((String)value))
                        Toolkit.getDefaultToolkit().beep();
                }
                catch(IOException e)
                {
                    Debug.showErrorDialog(JAlbumExplorer.this, e);
                }
            }
            else
            if(!getAlbumObject().setName((String)value))
                Toolkit.getDefaultToolkit().beep();
            else
            {
                // The objects below hold the old path
                addFolderNodes(this);
                treeModel.nodeStructureChanged(this);
                // Shows the renamed folder, so its tiles are rebuilt from the objects under the
                // new path.
                viewFolder(getAlbumObject());
            }
        }

        /**
         * The JTree shows this text, so a node always shows the current name of its folder.
         */
        public String toString()
        {
            return getAlbumObject().getName();
        }
    }

    /** An action whose body is a method of the explorer */
    static class ExplorerAction extends AbstractAction
    {
        /**
         * Runs on whatever thread calls actionPerformed, normally the event thread.
         */
        private final Runnable body;

        ExplorerAction(Runnable body)
        {
            this.body = body;
        }

        public void actionPerformed(ActionEvent e)
        {
            body.run();
        }
    }
}
