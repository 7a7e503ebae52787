package se.dradedex.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import se.dradedex.jalbum.AlbumObject;

/**
 * Escape in the rename field ends renaming and keeps the old name.
 */
class JAlbumObject$3 extends KeyAdapter
{
    private final JAlbumObject jao;
    private final AlbumObject ao;

    JAlbumObject$3(JAlbumObject jao, AlbumObject ao)
    {
        this.jao = jao;
        this.ao = ao;
    }

    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            jao.nameField.setText(ao.getName());
            jao.setEditing(false);
        }
    }
}
