package se.dradedex.jalbum;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer of remote file trees. The explorer uses it as the anchor of the
 * images/publish icons of this package.
 */
public class RemoteFSTreeCellRenderer extends DefaultTreeCellRenderer {
}
