package se.dradedex.explorer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Hands the mouse events of a tile's name label on to the tile, so clicks on the label select
 * the tile and start renaming.
 */
class JAlbumObject$1 extends MouseAdapter
{
    private final JAlbumObject jao;

    JAlbumObject$1(JAlbumObject jao)
    {
        this.jao = jao;
    }

    public void mousePressed(MouseEvent e)
    {
        forward(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        forward(e);
    }

    public void mouseClicked(MouseEvent e)
    {
        forward(e);
    }

    private void forward(MouseEvent e)
    {
        jao.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, jao));
    }
}
