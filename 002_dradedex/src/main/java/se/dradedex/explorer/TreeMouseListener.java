/*
 * Mouse handling for the folder tree. Every press clears the item selection in the explorer panel.
 * A non-left press also selects the row under the pointer. A release disables the include, exclude
 * and delete node actions when the nearest row is the root. The node popup appears only over a
 * row, on whichever event is the platform's popup trigger.
 */
package se.dradedex.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeMouseListener extends MouseAdapter
{
    private final JAlbumExplorer albumExplorer;

    TreeMouseListener(JAlbumExplorer explorer)
    {
        albumExplorer = explorer;
    }

    public void mousePressed(MouseEvent e)
    {
        albumExplorer.explorer.selectionModel.deselectAll();
        TreePath path = albumExplorer.tree.getPathForLocation(e.getX(), e.getY());
        // Non-left buttons set the tree selection themselves, so the popup acts on the row that
        // was clicked.
        if(e.getButton() != MouseEvent.BUTTON1)
            albumExplorer.tree.getSelectionModel().setSelectionPath(path);
        if(e.isPopupTrigger() && albumExplorer.tree.getPathForLocation(e.getX(), e.getY()) != null)
            albumExplorer.treeNodePopup.show(e.getComponent(), e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e)
    {
        TreePath tp = albumExplorer.tree.getClosestPathForLocation(e.getX(), e.getY());
        // A path of length one is the root, which cannot be included, excluded or deleted.
        boolean rootSelected = tp.getPathCount() == 1;
        albumExplorer.includeNodeAction.setEnabled(!rootSelected);
        albumExplorer.excludeNodeAction.setEnabled(!rootSelected);
        albumExplorer.deleteNodeAction.setEnabled(!rootSelected);
        if(e.isPopupTrigger() && albumExplorer.tree.getPathForLocation(e.getX(), e.getY()) != null)
            albumExplorer.treeNodePopup.show(e.getComponent(), e.getX(), e.getY());
    }
}
