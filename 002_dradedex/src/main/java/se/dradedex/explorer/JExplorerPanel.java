package se.dradedex.explorer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * The panel of tiles (JAlbumObjects) of the current folder. Tiles flow in rows as wide as the
 * view; they are dragged to a new place to get a custom order.
 */
public class JExplorerPanel extends JPanel implements Scrollable, DragGestureListener
{
    final JAlbumExplorer context;
    ExplorerSelectionModel selectionModel = new ExplorerSelectionModel(this);
    Dimension iconBounds = new Dimension(96, 96);
    /** The rubber band being dragged, null when idle */
    Rectangle rubberband;
    /** The tile being dragged; the tile travels within this program only, unserialized */
    JAlbumObject dragged;

    public JExplorerPanel(JAlbumExplorer context)
    {
        super(new FlowLayout(FlowLayout.LEFT, 6, 6));
        this.context = context;
        setBackground(SystemColor.text);
        new DropTarget(this, DnDConstants.ACTION_MOVE, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent e)
            {
                tileDropped(e);
            }
        });
    }

    void setIconBounds(Dimension iconBounds)
    {
        this.iconBounds = iconBounds;
    }

    void addDragSource(JAlbumObject jao)
    {
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(jao, DnDConstants.ACTION_MOVE, this);
    }

    public void dragGestureRecognized(DragGestureEvent e)
    {
        dragged = (JAlbumObject)e.getComponent();
        e.startDrag(null, dragged);
    }

    /** Moves the dragged tile to the place of the tile it was dropped on */
    private void tileDropped(DropTargetDropEvent e)
    {
        Component target = getComponentAt(e.getLocation());
        if(dragged == null || !(target instanceof JAlbumObject) || target == dragged)
        {
            e.rejectDrop();
            return;
        }
        e.acceptDrop(DnDConstants.ACTION_MOVE);
        int index = selectionModel.indexOf((JAlbumObject)target);
        remove(dragged);
        add(dragged, index);
        dragged = null;
        revalidate();
        repaint();
        context.customOrderChanged();
        e.dropComplete(true);
    }

    /** As wide as the view, as high as the rows of tiles need */
    public Dimension getPreferredSize()
    {
        FlowLayout fl = (FlowLayout)getLayout();
        int width = getParent() == null ? 0 : getParent().getWidth();
        int x = 0, y = fl.getVgap(), rowHeight = 0;
        Component[] comps = getComponents();
        for(int i = 0; i < comps.length; i++)
        {
            if(!comps[i].isVisible())
                continue;
            Dimension d = comps[i].getPreferredSize();
            if(x > 0 && x + fl.getHgap() + d.width > width)
            {
                y += rowHeight + fl.getVgap();
                x = 0;
                rowHeight = 0;
            }
            x += fl.getHgap() + d.width;
            rowHeight = Math.max(rowHeight, d.height);
        }
        return new Dimension(width, y + rowHeight + fl.getVgap());
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if(rubberband != null)
        {
            g.setColor(SystemColor.textHighlight);
            g.drawRect(rubberband.x, rubberband.y, rubberband.width, rubberband.height);
        }
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return 16;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return visibleRect.height;
    }

    public boolean getScrollableTracksViewportWidth()
    {
        return true;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        // Fills a view higher than the tiles, so presses below them reach the panel
        return getParent() != null && getParent().getHeight() > getPreferredSize().height;
    }
}
