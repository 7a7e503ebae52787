/*
 * Renders the album folder tree. Nodes use the default folder look even when they are leaves, and
 * the root node gets an album icon. A FolderTreeNode is drawn in inactive text colour when its
 * album object or any ancestor is excluded. Other values keep the default rendering.
 */
package se.dradedex.explorer;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import se.dradedex.jalbum.AlbumObject;
import se.dradedex.jalbum.RemoteFSTreeCellRenderer;

class FolderTreeCellRenderer extends DefaultTreeCellRenderer
{
    private ImageIcon albumIcon;
    private final JAlbumExplorer albumExplorer;

    FolderTreeCellRenderer(JAlbumExplorer explorer)
    {
        albumExplorer = explorer;
        albumIcon = new ImageIcon(RemoteFSTreeCellRenderer.class.getResource("images/publish/book_blue.png"));
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // Don't show leaf icons.
        Component renderer = super.getTreeCellRendererComponent(tree, value, selected, expanded, false, row, hasFocus);
        if(value instanceof JAlbumExplorer.FolderTreeNode)
        {
            JAlbumExplorer.FolderTreeNode node = (JAlbumExplorer.FolderTreeNode)value;
            AlbumObject ao = node.getAlbumObject();
            // An album object with an empty name is shown as a blank label instead of the
            // configured renderer.
            if(ao.getName().length() == 0)
                return new JLabel();
            if(node.isRoot())
                setIcon(albumIcon);
            // Walks from the node's object up through getParent until null, so an included folder
            // inside an excluded one is still greyed; the super call resets the colour on every
            // call, so the grey never carries over to other rows.
            do
            {
                if(!ao.isIncluded())
                    renderer.setForeground(SystemColor.textInactiveText);
                ao = ao.getParent();
            } while(ao != null);
        }
        return renderer;
    }
}
