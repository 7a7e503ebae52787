package se.dradedex.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Redraws the tile when its property editor closes, so a changed comment shows as a badge.
 */
class JAlbumObject$4 extends WindowAdapter
{
    private final JAlbumObject jao;

    JAlbumObject$4(JAlbumObject jao)
    {
        this.jao = jao;
    }

    public void windowClosed(WindowEvent e)
    {
        jao.repaint();
    }
}
