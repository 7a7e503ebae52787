/*
 * Mouse handling for item tiles in the explorer panel. A press moves focus to the panel and
 * updates the shared selection model: Ctrl toggles the tile, Shift selects a range from the last
 * anchor, and a plain press selects the tile. A release with no modifier and no popup narrows the
 * selection to this tile and may start renaming. A double click opens the item. Every handler
 * casts the event source to JAlbumObject, so this listener must only be attached to tiles.
 */
package se.dradedex.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ComponentMouseListener extends MouseAdapter {

  private final JAlbumExplorer albumExplorer;

    ComponentMouseListener(JAlbumExplorer explorer)
    {
        albumExplorer = explorer;
    }

    public void mousePressed(MouseEvent e)
    {
        albumExplorer.explorer.requestFocus();
        JAlbumObject jao = (JAlbumObject)e.getComponent();
        // Recorded before the selection changes, so mouseReleased can tell a click on an already
        // selected tile, which starts renaming, from a first click.
        albumExplorer.explorer.selectionModel.wasAlreadySelected = jao.isSelected();
        albumExplorer.explorer.selectionModel.setFocusedObject(jao);
        if(JAlbumExplorer.isPortableControlDown(e) && !e.isPopupTrigger())
        {
            jao.setSelected(!jao.isSelected());
        } else
        if(e.isShiftDown())
        {
            // Shift replaces the selection with the range from the anchor to this tile; for
            // example, anchor 2 and a click on tile 5 select 2 to 5.
            int clickedIndex = albumExplorer.explorer.selectionModel.indexOf(jao);
            albumExplorer.explorer.selectionModel.deselectAll();
            albumExplorer.explorer.selectionModel.selectRange(albumExplorer.explorer.selectionModel.lastClickedIndex, clickedIndex);
        } else
        {
            // A plain press on a tile that is already selected keeps the rest of the group
            // selected; the release narrows it later.
            if(!jao.isSelected())
                albumExplorer.explorer.selectionModel.deselectAll();
            jao.setSelected(true);
        }
        // The anchor moves only on non-Shift presses, so repeated Shift clicks all extend from the
        // same start.
        if(!e.isShiftDown())
            albumExplorer.explorer.selectionModel.lastClickedIndex = albumExplorer.explorer.selectionModel.indexOf(jao);
        albumExplorer.maybeShowPopup(e, albumExplorer.componentPopup);
    }

    public void mouseReleased(MouseEvent e)
    {
        JAlbumObject jao = (JAlbumObject)e.getComponent();
        // maybeShowPopup is tried on both press and release because platforms differ in which
        // event is the popup trigger.
        if(!albumExplorer.maybeShowPopup(e, albumExplorer.componentPopup) && 
                !JAlbumExplorer.isPortableControlDown(e) && !e.isShiftDown())
        {
            albumExplorer.explorer.selectionModel.deselectAll();
            jao.setSelected(true);
            // The label bounds and the event point are both in tile coordinates; label events
            // arrive here converted by LabelMouseForwarder.
            if(jao.labelPanel.getBounds().contains(e.getPoint()) && 
                    albumExplorer.explorer.selectionModel.wasAlreadySelected && 
                    e.getClickCount() == 1)
                jao.setEditing(true);
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        if(e.getClickCount() == 2)
            albumExplorer.open((JAlbumObject)e.getComponent());
    }
}
