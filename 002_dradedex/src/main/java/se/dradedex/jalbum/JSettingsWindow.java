/*
 * Edits an album's settings in a non-modal dialog whose controls start with a fresh AlbumBean's
 * values and are exposed through getters and setters. Most controls report changes to the owning
 * frame: the image folder rescans and redraws the view, and the rest make the frame recheck which
 * controls are enabled. Tabs are built by populateWithDefaultTabs and titled by setTexts, and
 * setSkinUI appends or removes a tab for the skin's panel. Switching tabs tells the frame when the
 * skin panel becomes shown or hidden.
 */
package se.dradedex.jalbum;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.JMapTable;
import se.dradedex.component.RiverLayout;
import se.dradedex.jalbum.event.JAlbumEvent;
import se.dradedex.util.BeanBinder;

/**
 * The album settings window. Its fields are named after the AlbumBean properties that
 * BeanBinder binds them to. The skin's own settings panel, if any, is shown as a tab.
 */
public class JSettingsWindow extends JDialog {
  /**
   * The owning frame; the listeners call its scan, view and enabling methods.
   */
  JAlbumFrame frame;
  JTabbedPane tabs = new JTabbedPane();
  JLabel directoryLabel = new JLabel();
  JTextField directory = new JTextField(30);
  JButton directoryButton = new JButton("...");
  JCheckBox sameDirectory = new JCheckBox();
  JLabel outputDirectoryLabel = new JLabel();
  JTextField outputDirectory = new JTextField(30);
  JButton outputDirectoryButton = new JButton("...");
  JLabel imageSizeLabel = new JLabel();
  JTextField imageSize = new JTextField(9);
  JLabel thumbSizeLabel = new JLabel();
  JTextField thumbSize = new JTextField(9);
  /**
   * These three radios form the imageLinking group, so at most one of them is selected.
   */
  JRadioButton linkScaled = new JRadioButton();
  JRadioButton linkOriginalsViaScaled = new JRadioButton();
  JRadioButton linkOriginals = new JRadioButton();
  /** The action command of the selected radio is the imageLinking value. */
  public ButtonGroup imageLinking = new ButtonGroup();
  JCheckBox copyOriginals = new JCheckBox();
  /**
   * Edits the user variables as name and value rows.
   */
  JMapTable userVariablesTable = new JMapTable(Msg.getString("ui.variable"), Msg.getString("ui.value"));
  JButton closeButton = new JButton();
  /** The skin's settings panel, null when the skin has none. */
  ControlPanel skinUI;
  /**
   * The scroll pane holding skinUI, kept so setSkinUI can remove it and isSkinUISelected can
   * compare it with the selected tab.
   */
  private JScrollPane skinUIPane;
  /**
   * The skin panel's visibility as last reported to the frame, so events fire only when it
   * changes.
   */
  private boolean skinUIShown = false;

  public JSettingsWindow(JAlbumFrame frame) {
    // Non-modal and untitled, so the frame stays usable while it is open.
    super(frame, false);
    this.frame = frame;
    // These strings are what the group's selection yields as the imageLinking value.
    linkScaled.setActionCommand("LinkScaled");
    linkOriginalsViaScaled.setActionCommand("LinkOriginalsViaScaled");
    linkOriginals.setActionCommand("LinkOriginals");
    imageLinking.add(linkScaled);
    imageLinking.add(linkOriginalsViaScaled);
    imageLinking.add(linkOriginals);
    // The fields start with the engine's defaults, so a project file that lacks some keeps them
    BeanBinder.getProperties(new AlbumBean(), this);
    // One listener for every control that changes which other controls apply; each event makes the
    // frame recheck enabling.
    ActionListener fixDisabling = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JSettingsWindow.this.frame.fixUIdisabling();
      }
    };
    sameDirectory.addActionListener(fixDisabling);
    linkScaled.addActionListener(fixDisabling);
    linkOriginalsViaScaled.addActionListener(fixDisabling);
    linkOriginals.addActionListener(fixDisabling);
    // A text field fires on Enter, or when the close button posts an event for it.
    outputDirectory.addActionListener(fixDisabling);
    // A chosen image folder loads its project file if it has one
    directory.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The scan comes first, so the view and the enabling are built from the folder just read.
        JSettingsWindow.this.frame.scanImageDirectory();
        JSettingsWindow.this.frame.initView();
        JSettingsWindow.this.frame.fixUIdisabling();
      }
    });
    // Browser posts an action event after a pick, so choosing a folder runs the listeners above
    // just as Enter does.
    directoryButton.addActionListener(new Browser(this, directory));
    outputDirectoryButton.addActionListener(new Browser(this, outputDirectory));
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Folders typed without Enter are applied as Enter in their fields would; the folder
        // already shown is not read again, which would reload its project file over the settings
        AlbumObject shown = JSettingsWindow.this.frame.albumExplorer.getRootFolder();
        // A null root means no folder is shown yet, so the typed folder is read.
        if (shown == null || !shown.getFile().equals(new File(getDirectory()))) directory.postActionEvent();
        // The output folder has no such check; posting it only rechecks enabling.
        outputDirectory.postActionEvent();
        setVisible(false);
      }
    });
    tabs.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Example: with skinUIShown false, selecting the skin tab makes the two differ, so the
        // flag flips to true and fireSkinUIDisplayed runs; moving between the other tabs keeps
        // both false and fires nothing.
        if (isSkinUISelected() != skinUIShown) {
          skinUIShown = !skinUIShown;
          if (skinUIShown) JSettingsWindow.this.frame.fireSkinUIDisplayed(new JAlbumEvent(JSettingsWindow.this));
          else JSettingsWindow.this.frame.fireSkinUIHidden(new JAlbumEvent(JSettingsWindow.this));
        }
      }
    });
  }

  /**
   * Lets the user pick a folder for a text field, then acts as if Enter was pressed in it.
   */
  static class Browser implements ActionListener {
    /**
     * Owner of the chooser dialog.
     */
    Component parent;
    JTextField field;

    Browser(Component parent, JTextField field) {
      this.parent = parent;
      this.field = field;
    }

    public void actionPerformed(ActionEvent e) {
      // The chooser opens at the folder the field names.
      JFileChooser chooser = new JFileChooser(field.getText());
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
        field.setText(chooser.getSelectedFile().getAbsolutePath());
        // Posting runs the field's action listeners; a field with none just keeps the new text.
        field.postActionEvent();
      }
    }
  }

  /**
   * Lays out the general and the user variables tabs.
   */
  public void populateWithDefaultTabs() {
    // Tabs are added with empty titles and named by setTexts at the end; setTexts titles indexes 0
    // and 1, so this must run before setSkinUI appends the skin tab.
    JPanel general = new JPanel(new RiverLayout());
    general.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    general.add("br", directoryLabel);
    general.add("tab hfill", directory);
    general.add(directoryButton);
    general.add("br tab", sameDirectory);
    general.add("br", outputDirectoryLabel);
    general.add("tab hfill", outputDirectory);
    general.add(outputDirectoryButton);
    general.add("p", imageSizeLabel);
    general.add("tab", imageSize);
    general.add("br", thumbSizeLabel);
    general.add("tab", thumbSize);
    general.add("p", linkScaled);
    general.add("br", linkOriginalsViaScaled);
    general.add("br", linkOriginals);
    general.add("p", copyOriginals);
    tabs.addTab("", general);
    tabs.addTab("", new JScrollPane(userVariablesTable));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(closeButton);
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setTexts();
  }

  public void setTexts() {
    directoryLabel.setText(Msg.getString("ui.imageDirectoryLabel"));
    sameDirectory.setText(Msg.getString("ui.sameDirectory"));
    outputDirectoryLabel.setText(Msg.getString("ui.outputDirectory"));
    imageSizeLabel.setText(Msg.getString("ui.imageSize"));
    thumbSizeLabel.setText(Msg.getString("ui.thumbSize"));
    linkScaled.setText(Msg.getString("ui.linkScaled"));
    linkOriginalsViaScaled.setText(Msg.getString("ui.linkOriginalsViaScaled"));
    linkOriginals.setText(Msg.getString("ui.linkOriginals"));
    copyOriginals.setText(Msg.getString("ui.copyOriginals"));
    closeButton.setText(Msg.getString("close"));
    // Before populateWithDefaultTabs there are no tabs and setTitleAt would throw, so titles are
    // set only once both default tabs exist.
    if (tabs.getTabCount() > 1) {
      tabs.setTitleAt(0, Msg.getString("ui.general"));
      tabs.setTitleAt(1, Msg.getString("ui.userVariables"));
    }
  }

  /**
   * Shows the skin's settings panel as the last tab; null removes it.
   */
  public void setSkinUI(ControlPanel ui) {
    // The old skin tab is removed first, so a second call replaces it instead of adding another.
    if (skinUIPane != null) tabs.remove(skinUIPane);
    skinUIPane = null;
    skinUI = ui;
    if (ui != null) {
      skinUIPane = new JScrollPane(ui);
      // The tab is titled with the engine's skin name.
      tabs.addTab(frame.engine.getSkin(), skinUIPane);
    }
  }

  public boolean isSkinUISelected() {
    // The null check matters: with no skin pane and no tabs, the selected component is also null
    // and the comparison alone would return true.
    return skinUIPane != null && tabs.getSelectedComponent() == skinUIPane;
  }

  /**
   * The getters and setters read and write the controls as they stand, without parsing or checks;
   * the sizes stay text as typed.
   */
  public String getDirectory() {
    return directory.getText();
  }

  public String getOutputDirectory() {
    return outputDirectory.getText();
  }

  public boolean getSameDirectory() {
    return sameDirectory.isSelected();
  }

  public boolean getCopyOriginals() {
    return copyOriginals.isSelected();
  }

  public boolean getLinkOriginals() {
    return linkOriginals.isSelected();
  }

  public boolean getLinkScaled() {
    return linkScaled.isSelected();
  }

  public String getImageSize() {
    return imageSize.getText();
  }

  public void setImageSize(String size) {
    imageSize.setText(size);
  }

  public String getThumbsSize() {
    return thumbSize.getText();
  }

  public void setThumbsSize(String size) {
    thumbSize.setText(size);
  }
}
