package se.dradedex.jalbum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows the progress of an album generation. The Cancel button sets abort, and the next event
 * of the engine then aborts the run. When the run has ended the dialog shows the files that
 * failed, or closes by itself when the preferences say so.
 */
public class JProgressDialog extends JDialog implements AlbumBeanListener {
  JAlbumFrame frame;
  boolean abort = false;
  JProgressBar progressBar = new JProgressBar();
  JLabel statusLabel = new JLabel(" ");
  JTextArea errors = new JTextArea(8, 40);
  JScrollPane errorsPane = new JScrollPane(errors);
  JButton button = new JButton();
  /** Polls the frame's process thread until the run has ended. */
  Timer finishTimer = new Timer(200, new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (frame.processThread == null) finished();
    }
  });

  public JProgressDialog(JAlbumFrame frame, String title, boolean modal) {
    super(frame, title, modal);
    this.frame = frame;
    errors.setEditable(false);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (JProgressDialog.this.frame.processThread != null) {
          abort = true;
          button.setEnabled(false);
        }
        else setVisible(false);
      }
    });
    statusLabel.setPreferredSize(new Dimension(420, statusLabel.getPreferredSize().height));
    JPanel content = new JPanel(new BorderLayout(6, 6));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JPanel top = new JPanel(new BorderLayout(6, 6));
    top.add(statusLabel, BorderLayout.NORTH);
    top.add(progressBar, BorderLayout.CENTER);
    content.add(top, BorderLayout.NORTH);
    content.add(errorsPane, BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.add(button);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
  }

  /**
   * Resets the dialog for a new run and shows or hides it.
   */
  public void updateStateAndSetVisible(boolean visible) {
    progressBar.setValue(0);
    statusLabel.setText(Msg.getString("ui.generatingAlbumInfo"));
    errorsPane.setVisible(false);
    button.setText(Msg.getString("cancel"));
    button.setEnabled(true);
    if (visible) {
      finishTimer.start();
      frame.show(this);
    }
    else setVisible(false);
  }

  private void finished() {
    finishTimer.stop();
    progressBar.setValue(progressBar.getMaximum());
    statusLabel.setText(abort ? Msg.getString("ui.processingAborted") : statusLabel.getText() + Msg.getString("ui.albumGenerationDone"));
    button.setText(Msg.getString("close"));
    button.setEnabled(true);
    if (frame.errorBuffer.length() > 0) {
      errors.setText(frame.errorBuffer.toString());
      frame.errorBuffer.setLength(0);
      errorsPane.setVisible(true);
      pack();
    }
    else if (frame.preferencesWindow.closeProgressDialog.isSelected()) setVisible(false);
  }

  private void update(final AlbumBeanEvent e) {
    if (abort) e.abortProcessing();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        progressBar.setMaximum(e.totalFiles);
        progressBar.setValue(e.processedFiles);
        statusLabel.setText(MessageFormat.format(Msg.getString("ui.albumGenerationProgress"), new Integer(e.imageNum), new Integer(e.imageSum), e.directory));
      }
    });
  }

  public void imageProcessingStarted(AlbumBeanEvent e) {
    update(e);
  }

  public void imageProcessingFinished(AlbumBeanEvent e) {
    update(e);
  }

  public void errorOccured(Throwable t, File f) {
    // The frame's own listener collects the errors; they are shown when the run ends.
  }
}
