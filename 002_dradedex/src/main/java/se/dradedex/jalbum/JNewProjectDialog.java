/*
 * Modal dialog that takes an image folder, typed or picked with the browse button, and on OK hands
 * it to the frame's initProject; Cancel only hides it.
 */
package se.dradedex.jalbum;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the image folder of a new project; OK makes it the project (its jalbum-settings.jap).
 */
public class JNewProjectDialog extends JDialog {
  JAlbumFrame frame;
  JTextField directory = new JTextField(30);
  JButton browseButton = new JButton("...");
  JButton okButton = new JButton(Msg.getString("ok"));
  JButton cancelButton = new JButton(Msg.getString("cancel"));

  public JNewProjectDialog(JAlbumFrame frame) {
    super(frame, Msg.getString("ui.newProjectMenu"), true);
    this.frame = frame;
    // Browser fills the field with the picked folder; the field has no listener of its own here,
    // so nothing more happens until OK.
    browseButton.addActionListener(new JSettingsWindow.Browser(this, directory));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File dir = new File(directory.getText());
        // A path that is not an existing folder is ignored, and the dialog stays open with no
        // message.
        if (!dir.isDirectory()) return;
        setVisible(false);
        JNewProjectDialog.this.frame.initProject(dir);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    JPanel content = new JPanel(new BorderLayout(6, 6));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    content.add(new JLabel(Msg.getString("ui.imageDirectoryLabel")), BorderLayout.WEST);
    content.add(directory, BorderLayout.CENTER);
    content.add(browseButton, BorderLayout.EAST);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    // With OK as the default button, Enter in the folder field also presses OK, since the field
    // has no action listener.
    getRootPane().setDefaultButton(okButton);
  }
}
