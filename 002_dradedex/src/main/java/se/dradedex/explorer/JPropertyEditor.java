/*
 * Builds a modeless dialog for one tile's album object. It shows the object's name, an editable
 * comment, and a two-column table of its metadata when there is any. Each time the dialog is
 * shown, the comment area is reloaded from the object, so text that was never saved is lost. OK
 * writes the comment back and closes the dialog; if that write fails, an error dialog appears and
 * the editor stays open. Cancel closes without writing.
 */
package se.dradedex.explorer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import se.dradedex.jalbum.AlbumObjectMetadata;
import se.dradedex.jalbum.Msg;
import se.dradedex.util.Debug;

/**
 * Properties of one tile's object: its name, its comment (editable) and its metadata.
 */
public class JPropertyEditor extends JDialog
{
    private final JAlbumObject jao;
    JTextArea comment = new JTextArea(4, 30);
    JButton okButton = new JButton(Msg.getString("ok"));
    JButton cancelButton = new JButton(Msg.getString("cancel"));

    public JPropertyEditor(JAlbumObject jao, Component relativeTo)
    {
        // The owner is whichever window holds relativeTo, and the object's name becomes the title.
        // Being modeless, it leaves the explorer usable while the editor is open.
        super(SwingUtilities.getWindowAncestor(relativeTo), jao.ao.getName(), ModalityType.MODELESS);
        this.jao = jao;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel fields = new JPanel(new BorderLayout(4, 4));
        fields.add(new JLabel(Msg.getString("edit.name") + ": " + jao.ao.getName()), BorderLayout.NORTH);
        JPanel commentPanel = new JPanel(new BorderLayout());
        commentPanel.add(new JLabel(Msg.getString("edit.comment")), BorderLayout.NORTH);
        comment.setLineWrap(true);
        commentPanel.add(new JScrollPane(comment), BorderLayout.CENTER);
        fields.add(commentPanel, BorderLayout.CENTER);
        AlbumObjectMetadata metadata = jao.ao.getMetadata();
        // The table is added only for non-null, non-empty metadata; otherwise the dialog's south
        // region stays empty.
        if(metadata != null && !metadata.isEmpty())
        {
            // With 0 rows and 2 columns, the grid adds one row per entry: the key on the left, the
            // value on the right.
            JPanel table = new JPanel(new GridLayout(0, 2, 6, 0));
            for(Iterator it = metadata.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry)it.next();
                table.add(new JLabel(String.valueOf(entry.getKey())));
                table.add(new JLabel(String.valueOf(entry.getValue())));
            }
            JScrollPane scroll = new JScrollPane(table);
            scroll.setPreferredSize(new Dimension(360, 160));
            fields.add(scroll, BorderLayout.SOUTH);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(e -> save());
        cancelButton.addActionListener(e -> dispose());
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        ((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        pack();
        setLocationRelativeTo(relativeTo);
    }

    /** Shows the object's current comment each time the editor opens */
    public void setVisible(boolean visible)
    {
        // The text is refreshed only when showing, not when hiding.
        if(visible)
            comment.setText(jao.ao.getComment());
        super.setVisible(visible);
    }

    private void save()
    {
        try
        {
            // dispose runs only after setComment returns, so on an IOException the typed text
            // remains for another try.
            jao.ao.setComment(comment.getText());
            dispose();
        }
        catch(IOException ex)
        {
            Debug.showErrorDialog(this, ex);
        }
    }
}
