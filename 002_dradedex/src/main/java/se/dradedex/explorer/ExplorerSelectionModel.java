package se.dradedex.explorer;

import java.awt.Component;
import java.util.LinkedList;

/**
 * The selection of tiles in a JExplorerPanel. The tiles keep their own selected state; this
 * model works on them in panel order and remembers the focused tile and the anchor of ranges.
 */
public class ExplorerSelectionModel
{
    private final JExplorerPanel panel;
    private JAlbumObject focusedObject;
    /** Whether the pressed tile was selected before the press */
    boolean wasAlreadySelected;
    /** Anchor of Shift ranges */
    int lastClickedIndex;

    ExplorerSelectionModel(JExplorerPanel panel)
    {
        this.panel = panel;
    }

    /** The selected tiles in panel order */
    public LinkedList getSelectedObjects()
    {
        LinkedList list = new LinkedList();
        Component[] comps = panel.getComponents();
        for(int i = 0; i < comps.length; i++)
            if(((JAlbumObject)comps[i]).isSelected())
                list.add(comps[i]);
        return list;
    }

    public JAlbumObject getFocusedObject()
    {
        return focusedObject;
    }

    public void setFocusedObject(JAlbumObject jao)
    {
        focusedObject = jao;
    }

    public void selectAll()
    {
        Component[] comps = panel.getComponents();
        for(int i = 0; i < comps.length; i++)
            if(comps[i].isVisible())
                ((JAlbumObject)comps[i]).setSelected(true);
    }

    public void invertSelection()
    {
        Component[] comps = panel.getComponents();
        for(int i = 0; i < comps.length; i++)
            if(comps[i].isVisible())
                ((JAlbumObject)comps[i]).setSelected(!((JAlbumObject)comps[i]).isSelected());
    }

    public void deselectAll()
    {
        Component[] comps = panel.getComponents();
        for(int i = 0; i < comps.length; i++)
            ((JAlbumObject)comps[i]).setSelected(false);
    }

    public int indexOf(JAlbumObject jao)
    {
        return panel.getComponentZOrder(jao);
    }

    /** Selects the tiles from one index to the other, both included, in either direction */
    public void selectRange(int from, int to)
    {
        Component[] comps = panel.getComponents();
        for(int i = Math.min(from, to); i <= Math.max(from, to); i++)
            if(comps[i].isVisible())
                ((JAlbumObject)comps[i]).setSelected(true);
    }

    /** A tile's selection changed: a newly selected tile becomes the focused one */
    void objectSelected(JAlbumObject jao, boolean selected)
    {
        if(selected)
            focusedObject = jao;
        else
        if(jao == focusedObject)
            focusedObject = null;
    }
}
