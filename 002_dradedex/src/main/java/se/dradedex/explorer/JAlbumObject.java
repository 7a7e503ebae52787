/*
 * A Swing tile for one album object in the explorer panel: an image area above a centred name
 * label, which is swapped for a text field while renaming. The tile keeps selection, rename and
 * rubber-band state and reports real selection changes to the panel's selection model. It paints
 * small badges over its children and keeps its tooltip in step with the object's comment through a
 * property listener. Displayable images start with a placeholder that renderIcon later replaces,
 * and isRenderingDone tells callers which tiles still wait. As a Transferable, its single flavor
 * yields the tile itself.
 */
package se.dradedex.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import se.dradedex.jalbum.AlbumObject;
import se.dradedex.jalbum.Config;
import se.dradedex.jalbum.JAlbum;
import se.dradedex.jalbum.JAlbumBorders;

public class JAlbumObject extends JComponent implements Transferable, PropertyChangeListener
{
    public static DataFlavor jAlbumObjectFlavor;
    /**
     * The badge images are loaded once and shared by all tiles.
     */
    private static Image infoImage;
    private static Image miniFolderImage;
    private static Image filmImage;
    private static Image crossImage;
    private static ImageIcon defaultImageIcon;
    /**
     * This is the horizontal step between top-left badges; with a comment, x moves from 2 to 18,
     * so a film badge is drawn at 18.
     */
    private static final int MINI_IMAGE_WIDTH = 16;
    public static final Font labelFont;
    private Image linkImage;
    public final AlbumObject ao;
    final JExplorerPanel explorer;
    private boolean selected;
    private boolean editing;
    /**
     * True while the tile lies inside a rubber-band drag; each change of this flag flips the
     * selection.
     */
    private boolean rubberbanded;
    private boolean isMediaFile;
    private JPanel imagePanel;
    private JLabel image;
    private JLabel label;
    JTextField nameField;
    JPanel labelPanel;
    /**
     * False only while a displayable image still shows the placeholder; it becomes true once a
     * real icon or a fallback text is set.
     */
    private boolean renderingDone = false;
    /**
     * Lets the tooltip be built lazily on the first paint rather than in the constructor.
     */
    private boolean firstPaint = true;
    /**
     * Created on the first open and reused after that.
     */
    JPropertyEditor propertyEditor;
    
    static 
    {
        // The flavor carries the JAlbumObject itself.
        jAlbumObjectFlavor = new DataFlavor(JAlbumObject.class, "JAlbum object");
        infoImage = (new ImageIcon(JAlbumObject.class.getResource("images/message.png"))).getImage();
        miniFolderImage = (new ImageIcon(JAlbumObject.class.getResource("images/minifolder_closed.png"))).getImage();
        filmImage = (new ImageIcon(JAlbumObject.class.getResource("images/film.png"))).getImage();
        crossImage = (new ImageIcon(JAlbumObject.class.getResource("images/delete2.png"))).getImage();
        // Any failure here leaves defaultImageIcon null, so image tiles then start with an empty
        // label.
        try {
            defaultImageIcon = new ImageIcon(new File(Config.getConfig().progDir, "res/img.gif").toURL());
        } catch(Exception ex) { }
        labelFont = new Font("SansSerif", Font.PLAIN, 11);
    }
    
    public JAlbumObject(AlbumObject ao, JExplorerPanel context)
    {
        imagePanel = new JPanel();
        this.ao = ao;
        explorer = context;
        // Only comment changes are observed; they refresh the tooltip through propertyChange.
        ao.addPropertyChangeListener("comment", this);
        if(JAlbum.isMac())
        {
            linkImage = (new ImageIcon(JAlbumObject.class.getResource("images/link_mac.png"))).getImage();
        } else
        {
            linkImage = (new ImageIcon(JAlbumObject.class.getResource("images/link.png"))).getImage();
        }
             
        setLayout(new BorderLayout());
        try
        {
            // Displayable images get the shared placeholder and stay unrendered; other kinds get
            // their real icon at once. On an IOException the tile shows the text "No image"
            // instead.
            if(ao.isDisplayableImage()) 
            {
                image = new JLabel(defaultImageIcon);
                
            } else
            {
                image = new JLabel(ao.getRepresentingIcon(context.iconBounds, false));
                renderingDone = true;
            }
        }
        catch(IOException ex)
        {
            image = new JLabel("No image");
            renderingDone = true;
        }

        // A fixed size equal to iconBounds keeps tiles aligned whatever the icon's own size.
        image.setPreferredSize(context.iconBounds);
        imagePanel.setLayout(new BorderLayout());
        imagePanel.setOpaque(false);
        imagePanel.add(image, BorderLayout.NORTH);
        add(imagePanel, BorderLayout.NORTH);
        label = new JLabel(ao.getName());
        label.addMouseListener(new LabelMouseForwarder(this));
        label.setFont(labelFont);
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setPreferredSize(new Dimension(context.iconBounds.width, label.getPreferredSize().height));
        nameField = new JTextField();
        // Enter in the rename field ends editing, which commits the typed name.
        nameField.addActionListener(new ActionListener() {

           
            public void actionPerformed(ActionEvent ae)
            {
                setEditing(false);
            }

           
        });
                nameField.addKeyListener(new EscapeKeyListener(this, ao));
        if(!JAlbum.isMac())
            nameField.setFont(label.getFont());
        nameField.setText(label.getText());
        nameField.setPreferredSize(new Dimension(context.iconBounds.width, nameField.getPreferredSize().height));
        labelPanel = new JPanel();
        labelPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 3));
        labelPanel.setOpaque(false);
        labelPanel.add(label);
        // The panel is sized to the larger of label and field plus the layout's 3 px gap, so
        // swapping one for the other never resizes the tile.
        int maxWidth = Math.max(label.getPreferredSize().width, nameField.getPreferredSize().width);
        int maxHeight = Math.max(label.getPreferredSize().height, nameField.getPreferredSize().height);
        labelPanel.setPreferredSize(new Dimension(maxWidth, maxHeight + 3));
        add(labelPanel, BorderLayout.CENTER);
        // With selected still false, this applies the unselected border and colours; since the
        // state does not change, the selection model is not notified.
        setSelected(selected);
        File rep = ao.getRepresentingIconFile();
        // A representing file ending in ".THM" marks the tile as a media file, which adds the film
        // badge.
        if(rep != null && rep.getName().endsWith(".THM"))
            isMediaFile = true;
    }

    void renderIcon()
    {
        try
        {
            // Replaces the placeholder with the real icon; a failure shows "Broken", and either
            // way the tile counts as rendered.
            image.setIcon(ao.getRepresentingIcon(explorer.iconBounds, false));
            renderingDone = true;
        }
        catch(IOException ex)
        {
            image.setText("Broken");
            renderingDone = true;
        }
    }

    public void paint(Graphics g)
    {
        int xpos = 2;
        if(firstPaint)
        {
            updateToolTip();
            firstPaint = false;
        }
        Graphics2D g2d = (Graphics2D)g;
        super.paint(g);
        if(ao.getComment().length() > 0)
        {
            g2d.drawImage(JAlbumObject.infoImage, 1, 2, null);
            xpos += MINI_IMAGE_WIDTH;
        }
        // The folder badge marks the tile whose file is the current folder's representing image.
        if(explorer.context.currentFolder != null)
        {
            File rep = explorer.context.currentFolder.getRepresentingIconFile();
            if(rep != null && rep.equals(ao.getFile()))
            {
                g2d.drawImage(miniFolderImage, xpos, 2, null);
                xpos += MINI_IMAGE_WIDTH;
            }
        }
        if(isMediaFile)
        {
            g2d.drawImage(filmImage, xpos, 2, null);
            xpos += MINI_IMAGE_WIDTH;
        }
        if(ao.isLink())
        {
            int ypos = image.getHeight() - linkImage.getHeight(null);
            g2d.drawImage(linkImage, 2, ypos, null);
        }
        // The cross is centred on the image area; for example, a 120x90 image and a 32x32 cross
        // put it at (44, 29).
        if(!ao.isIncluded())
            g2d.drawImage(crossImage, (image.getWidth() - crossImage.getWidth(null)) / 2, (image.getHeight() - crossImage.getHeight(null)) / 2, null);
    }

    public boolean isSelected()
    {
        return selected;
    }

    boolean isEditing()
    {
        return editing;
    }

    void setEditing(boolean editing)
    {
        // Returning early on an unchanged state makes the setEditing(false) call from setSelected
        // harmless when no rename is active.
        if(this.editing == editing)
            return;
        this.editing = editing;
        if(editing)
        {
            labelPanel.removeAll();
            labelPanel.add(nameField);
            nameField.setText(ao.getName());
            // The whole name is preselected so that typing replaces it.
            nameField.setSelectionStart(0);
            nameField.setSelectionEnd(ao.getName().length());
            labelPanel.validate();
            nameField.requestFocus();
        } else
        {
            String newName = nameField.getText();
            if(!newName.equals(ao.getName()))
                setLabel(newName);
            // The name is read back from the album object, so a rejected rename shows the old name
            // again.
            label.setText(ao.getName());
            labelPanel.removeAll();
            labelPanel.add(label);
            updateToolTip();
            labelPanel.validate();
            repaint();
        }
    }

    private void updateToolTip()
    {
        label.setToolTipText(ao.getName());
        String comment = ao.getComment();
        if(comment != null && comment.length() > 0)
            setToolTipText("<html><body>" + ao.getComment() + "</body></html>");
        else
        if(getToolTipText() != null)
            setToolTipText(null);
    }

    public void setLabel(String name)
    {
        String oldName = ao.getName();
        // A rejected name only beeps; a "label" property change is fired only when the album
        // object accepted the new name.
        if(!ao.setName(name))
        {
            Toolkit.getDefaultToolkit().beep();
        } else
        {
            firePropertyChange("label", oldName, name);
        }
    }

    public void setRubberbanded(boolean rubberbanded)
    {
        // A flag change flips the selection, so a selected tile entering the band becomes
        // unselected and flips back when it leaves.
        if(this.rubberbanded != rubberbanded)
            setSelected(!selected);
        this.rubberbanded = rubberbanded;
    }

    public void resetRubberbanded()
    {
        // Clears the flag without touching the selection, so the result of a finished drag is
        // kept.
        rubberbanded = false;
    }

    public boolean isIncluded()
    {
        return ao.isIncluded();
    }

    public void setIncluded(boolean included)
    {
        ao.setIncluded(included);
        repaint();
    }

    public void setSelected(boolean selected)
    {
        boolean oldSelected = this.selected;
        this.selected = selected;
        if(selected)
        {
            imagePanel.setBorder(JAlbumBorders.createSelectedImageBorder());
            label.setForeground(SystemColor.textHighlightText);
            label.setBackground(SystemColor.textHighlight);
        } else
        {
            // Deselecting a tile also ends any rename, committing the typed name.
            setEditing(false);
            imagePanel.setBorder(JAlbumBorders.createImageBorder());
            label.setForeground(SystemColor.textText);
            label.setBackground(SystemColor.text);
        }
        if(selected != oldSelected)
            explorer.selectionModel.objectSelected(this, selected);
    }

    public Object getTransferData(DataFlavor flavor)
    {
        // Other flavors yield null rather than an exception.
        if(flavor.equals(jAlbumObjectFlavor))
            return this;
        else
            return null;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] {
            jAlbumObjectFlavor
        };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavor.equals(jAlbumObjectFlavor);
    }

    public void openPropertyEditor()
    {
        openPropertyEditor(this);
    }

    public void openPropertyEditor(Component relativeTo)
    {
        // The editor is built only once, under a wait cursor; relativeTo is used only then, so
        // later calls ignore it.
        if(propertyEditor == null)
        {
            explorer.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            propertyEditor = new JPropertyEditor(this, relativeTo);
            propertyEditor.addWindowListener(new PropertyEditorCloseListener(this));
            explorer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        propertyEditor.setVisible(true);
        System.out.println("Thumbnail path: " + ao.getThumbnailPath());
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if("comment".equals(evt.getPropertyName()))
            updateToolTip();
    }

    public String toString()
    {
        return getClass().getName() + " [name=" + ao.getName() + "]";
    }

    public boolean isRenderingDone()
    {
        return renderingDone;
    }

    /**
     * Hands the mouse events of a tile's name label on to the tile, so clicks on the label select
     * the tile and start renaming.
     */
    static class LabelMouseForwarder extends MouseAdapter
    {
        private final JAlbumObject jao;

        LabelMouseForwarder(JAlbumObject jao)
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
            // The converted event has the tile as its source and tile coordinates, which
            // ComponentMouseListener relies on for its cast and its label-bounds test.
            jao.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, jao));
        }
    }

    /**
     * Escape in the rename field ends renaming and keeps the old name.
     */
    static class EscapeKeyListener extends KeyAdapter
    {
        private final JAlbumObject jao;
        private final AlbumObject ao;

        EscapeKeyListener(JAlbumObject jao, AlbumObject ao)
        {
            this.jao = jao;
            this.ao = ao;
        }

        public void keyPressed(KeyEvent e)
        {
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                // The field is reset to the current name first, so ending editing sees no change
                // and renames nothing.
                jao.nameField.setText(ao.getName());
                jao.setEditing(false);
            }
        }
    }

    /**
     * Redraws the tile when its property editor closes, so a changed comment shows as a badge.
     */
    static class PropertyEditorCloseListener extends WindowAdapter
    {
        private final JAlbumObject jao;

        PropertyEditorCloseListener(JAlbumObject jao)
        {
            this.jao = jao;
        }

        /**
         * windowClosed fires when the editor window is disposed, not when it is merely hidden.
         */
        public void windowClosed(WindowEvent e)
        {
            jao.repaint();
        }
    }
}
