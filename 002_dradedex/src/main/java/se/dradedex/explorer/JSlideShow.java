package se.dradedex.explorer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.Timer;

import se.dradedex.jalbum.AlbumObject;

/**
 * Full-screen slide show of album objects. It steps on by itself every few seconds; Right, Down,
 * Space, Page Down and a click show the next image, Left, Up, Backspace and Page Up the previous
 * one, Escape ends it. It also ends after the last image.
 */
public class JSlideShow extends JDialog
{
    static final int DELAY = 4000;
    private final List images;
    private int index = -1;
    private Image image;
    private Timer timer = new Timer(DELAY, e -> step(1));

    public JSlideShow(Window owner, List images)
    {
        super(owner);
        this.images = images;
        setUndecorated(true);
        setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
        JComponent view = new JComponent() {
            protected void paintComponent(Graphics g)
            {
                g.setColor(Color.black);
                g.fillRect(0, 0, getWidth(), getHeight());
                if(image != null)
                {
                    // Scaled to fit the screen, never enlarged
                    double scale = Math.min(1.0, Math.min((double)getWidth() / image.getWidth(null), (double)getHeight() / image.getHeight(null)));
                    int w = (int)(image.getWidth(null) * scale), h = (int)(image.getHeight(null) * scale);
                    g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
                }
            }
        };
        setContentPane(view);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e)
            {
                switch(e.getKeyCode())
                {
                case KeyEvent.VK_ESCAPE: dispose(); break;
                case KeyEvent.VK_RIGHT: case KeyEvent.VK_DOWN: case KeyEvent.VK_SPACE: case KeyEvent.VK_PAGE_DOWN: step(1); break;
                case KeyEvent.VK_LEFT: case KeyEvent.VK_UP: case KeyEvent.VK_BACK_SPACE: case KeyEvent.VK_PAGE_UP: step(-1); break;
                }
            }
        });
        view.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                step(1);
            }
        });
        step(1);
    }

    /** Shows the image that many places on; past the last one the show ends */
    void step(int delta)
    {
        index = Math.max(0, index + delta);
        if(index >= images.size())
        {
            dispose();
            return;
        }
        try
        {
            image = ((AlbumObject)images.get(index)).loadImage();
        }
        catch(IOException ex)
        {
            image = null;
        }
        timer.restart();
        repaint();
    }

    /** The image shown, counted from 0 */
    int getIndex()
    {
        return index;
    }

    public void dispose()
    {
        timer.stop();
        super.dispose();
    }
}
