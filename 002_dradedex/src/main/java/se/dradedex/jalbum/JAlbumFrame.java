/*
 * Main application window of the album generator. It holds one AlbumBean engine and keeps it in
 * step with the settings windows: ui2Engine copies UI values into the engine and engine2UI copies
 * them back, around actions such as loading, saving and generating. Projects are property files
 * that loadProject, saveProject and newProject read and write. A snapshot taken after each load or
 * save lets askProjectSave spot unsaved edits before a project is closed, another is opened or the
 * program exits. loadHints layers a skin's hints.jap over the current settings and remembers what
 * it replaced, so a later skin change can restore those values. Album generation runs on a
 * low-priority worker thread whose start and end go out to registered JAlbumListeners, and inner
 * classes build the menus, toolbar and actions that call back into the frame.
 */
package se.dradedex.jalbum;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import se.dradedex.component.ControlPanel;
import se.dradedex.component.JStackLabel;
import se.dradedex.explorer.JAlbumExplorer;
import se.dradedex.io.ChainedDirectory;
import se.dradedex.io.DualPrintStream;
import se.dradedex.jalbum.event.JAlbumAdapter;
import se.dradedex.jalbum.event.JAlbumEvent;
import se.dradedex.jalbum.event.JAlbumListener;
import se.dradedex.tags.ElementException;
import se.dradedex.util.BeanBinder;
import se.dradedex.util.BeanBinderException;
import se.dradedex.util.Debug;
import se.dradedex.util.IO;
import se.dradedex.util.PrintSafeHashMap;
import se.dradedex.util.PropertyBinder;

/**
 * JAlbum UI main class.
 */
public class JAlbumFrame extends EasyJFrame {

  /**
   * The extension for 'project' files.
   */
  public static final String PROJECT_EXTENSION = ".jap";
  /**
   * Name of the project file looked for inside an image directory by initProject and
   * scanImageDirectory; setTitle leaves this name out of the title and shows only the folders.
   */
  public static final String PROJECT_FILE_NAME = "jalbum-settings" + JAlbumFrame.PROJECT_EXTENSION;
  /**
   * Defaults project in the user's home directory. When it exists it replaces a missing project
   * file at startup and for File > New and Close. Saving to it also stores application config and
   * preferences, and leaves out the image directory.
   */
  static final File defaultProjectFile = new File(System.getProperty("user.home"), ".jalbum-defaults" + JAlbumFrame.PROJECT_EXTENSION);

  /**
   * initConsole later redirects System.out and System.err into this console's print stream.
   */
  JConsoleFrame console = new JConsoleFrame(this);
  /**
   * Set by doMakeAlbum while an album is being generated and reset to null by the worker when it
   * ends. The progress listener added in newProject aborts processing at an image event whenever
   * it finds this null, so clearing it during a run makes the engine stop at its next image.
   */
  Thread processThread = null;
  /**
   * Last update-check thread; newProject leaves the status bar alone while it is alive, so the
   * check's own message is not overwritten.
   */
  private Thread updateCheckerThread = null;
  Config cfg = Config.getConfig();
  private Properties cleanProjectSettings = null; // used to check if a project is unchanged
  JAlbumFrameIcons icons = JAlbumFrameIcons.getInstance();
  public JAlbumFrameActions actions = new JAlbumFrameActions();
  public JMainSettingsPanel mainSettingsPanel = new JMainSettingsPanel(this);
  JAlbumExplorer albumExplorer = new JAlbumExplorer(this);
  public JAlbumFrameButtons frameToolbars = new JAlbumFrameButtons();
  JAlbumFrameMenus frameMenus = new JAlbumFrameMenus();
  JShareWindow shareWindow = new JShareWindow(this);
  public JPreferencesWindow preferencesWindow = new JPreferencesWindow(this);
  public JSettingsWindow settingsWindow = new JSettingsWindow(this);
  JPublishWizard publishWizard;
  JSkinPreview skinPreview = new JSkinPreview();
  JProgressDialog progressDialog;
  public JStackLabel statusBar = new JStackLabel();
  /**
   * Current album engine. newProject replaces it with a fresh AlbumBean and attaches its listeners
   * again, so listeners added to an older instance do not carry over.
   */
  AlbumBean engine;
  /**
   * Folder whose tree the explorer shows; initView rebuilds the tree only when the directory field
   * names a different folder.
   */
  private File editDirectory;
  /**
   * Collects one line per failed file from the engine's error callback, under a single heading
   * line that is added while the buffer is empty.
   */
  StringBuffer errorBuffer = new StringBuffer();
  /**
   * Its selected file is the current project. Null means an unsaved project, which disables File >
   * Save and drops the bracketed part of the title.
   */
  public DeferredChooser projectChooser = new DeferredChooser(JFileChooser.class);
  JFileChooser addFileChooser;
  JCheckBox copyFilesChooser = new JCheckBox(Msg.getString("ui.copyFiles"));
  private JAlbumAdapter _adapter;
  /**
   * When false, Exit does nothing and the close button gets default Swing handling instead of the
   * save and sharing questions.
   */
  boolean exitOnClose = true;
  boolean loadHints = true;
  /**
   * Copy-on-write list: add and remove build a new list and swap the reference. The fire methods
   * can therefore iterate without locking, and a listener that changes registrations during an
   * event does not disturb the loop in progress.
   */
  private ArrayList jalbumListeners = new ArrayList();
  /**
   * Exposes the preferences window's layout-hints check box on this frame; reads and writes go to
   * that same check box.
   */
  public DummyCheckBox useLayoutHints = new DummyCheckBox(preferencesWindow.useLayoutHints);

  private Properties previousSettings = null; // original settings before applying hints
  private Properties appliedHints = null; // the hints from previous layout (null if layout was JAlbum default)

  /**
   * Creates a JAlbumFrame, loading an existing project if projectFile is non null
   *
   * @param projectFile JALbum project file to open or null to use the default project
   */
  public JAlbumFrame(File projectFile) {


    // Needed so processWindowEvent receives WINDOW_CLOSING events.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      engine = new AlbumBean();

      // With no project given, the defaults project is loaded if it exists; otherwise newProject
      // starts from the engine's defaults.
      if (projectFile == null && defaultProjectFile.exists()) {
        projectFile = defaultProjectFile;
      }
      // Preferences come from the defaults file when present, else from the application config.
      // They are read before init, whose console setup follows the debug mode preference.
      if (JAlbumFrame.defaultProjectFile != null && JAlbumFrame.defaultProjectFile.exists()) {
        Properties props = IO.readPropertyFile(defaultProjectFile);
        PropertyBinder.syncUI(props, preferencesWindow);
      }
      else {
        BeanBinder.getProperties(Config.getConfig(), preferencesWindow);
      }
      init();
      // The project chooser opens in the configured albums folder only if that folder exists;
      // otherwise it keeps its default directory.
      File myAlbums = new File(preferencesWindow.myAlbumsLocation.getText());
      if (myAlbums.exists()) {
        projectChooser.setCurrentDirectory(myAlbums);
      }

      // Loads the project and records the clean baseline, so quitting right after startup without
      // edits does not ask to save.
      newProject(projectFile);

      if (preferencesWindow.checkForUpdates.isSelected()) {
        // Startup check: its thread waits for the status bar to show text before it announces
        // itself.
        checkForUpdates(true);
      }
    }
    catch (Exception e) {
      // A failure during construction is only printed, and the frame is left partly initialized.
      e.printStackTrace();
    }
  }

  /**
   * Overrides the frame's pack to pack the settings window instead; packThis is the call that
   * packs this frame.
   */
  public void pack() {
    settingsWindow.pack();
  }

  /**
   * Packs the frame, then replaces the packed size with the screen-based size from
   * optimizeFrameSize.
   */
  public void packThis() {
    super.pack();
    optimizeFrameSize(this);
  }

  /**
   * Sizes the frame from the screen height, not from its content. Height is at least 1/1.6 of the
   * screen and at least 540, width is 30 plus 5/4 of the height, both are clipped to the screen,
   * and the frame is centred. On a 1280x1024 screen a small frame gets height 640 and width
   * 30+800=830, and is placed at (225, 192).
   */
  private static void optimizeFrameSize(JFrame frame) {
    Dimension frameSize = frame.getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (frameSize.height < screenSize.height/1.6) {
      frameSize.height = (int)(screenSize.height/1.6);
    }
    if (frameSize.height < 540) {
      frameSize.height = 540;
    }
    // Width is derived from the final height, so the packed width is discarded.
    frameSize.width = 30+frameSize.height*5/4;
    if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
    if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
    frame.setSize(frameSize);
    frame.setLocation((screenSize.width-frameSize.width)/2, (screenSize.height-frameSize.height)/2);
  }

  /**
   * Builds the title from the selected project file. The standard jalbum-settings.jap gives
   * '[grandparent/parent]'; any other name gives '[grandparent/parent/name]', so
   * /albums/trip/other.jap shows [albums/trip/other.jap]. When the parent has no parent of its
   * own, only the parent's name is used.
   */
  void setTitle() {
    String title = Msg.getString("ui.windowTitle");
    File f = projectChooser.getSelectedFile();
    if (f != null) {
      // Made absolute so a relative selection still has parent directories to name.
      f = new File(f.getAbsolutePath());
      title += " [";
      File parent = f.getParentFile();
      String projectFileName = "";
      if (!f.getName().equals(PROJECT_FILE_NAME)) {
         projectFileName = File.separatorChar + f.getName();
      }
      if (parent.getParentFile() == null)
        title += parent.getName() + projectFileName + "]";
      else
        title += parent.getParentFile().getName() + File.separatorChar + parent.getName() + projectFileName + "]";
    }
    setTitle(title);
  }

  //returns true if it´s ok to continue
  boolean askProjectSave(String title) {
    try {
      // With warnings switched off, unsaved changes are dropped without asking.
      if (!preferencesWindow.showWarnings.isSelected()) return true;
      // only check properties relevant to project
      ui2Engine(); // apply changes if ui
      // Short form without skin.* entries, the same form as the baseline stored by load, save and
      // newProject.
      Properties currentProjectSettings = getProjectSettings();

      // A null baseline means nothing has been loaded or saved yet.
      if (this.cleanProjectSettings == null || arePropertiesEqual(currentProjectSettings, cleanProjectSettings)) { // no settings worth saving
        return true;
      }

      int answer = JOptionPane.showConfirmDialog(this, Msg.getString("ui.saveChangesToProjectQuestion"), title, JOptionPane.YES_NO_CANCEL_OPTION);
      switch (answer) {
        case JOptionPane.YES_OPTION:
          // saveProject(false) may open a Save dialog; cancelling it returns false, which cancels
          // the caller's action too.
          return saveProject(false);
        case JOptionPane.NO_OPTION:
          return true;
        default:
          // Cancel and closing the dialog both land here and stop the caller.
          return false;
      }

    }
    catch (Exception ex) {
      ex.printStackTrace(System.err);
    }
    // on exception we just return true (as if we were untouched)
    return true;
  }

  private boolean arePropertiesEqual(Properties first, Properties second) {
    // Properties.equals compares the key-value maps: order does not matter, but any extra, missing
    // or changed entry makes them unequal.
    return first.equals(second);
  }

  /**
   * Asks only when the share server is running with at least one share; only OK lets the caller go
   * on.
   */
  boolean askStopSharing() {
    if (!shareWindow.shareBean.isRunning()) return true;
    if (shareWindow.shareBean.getShares().size() == 0) return true;
    int answer = JOptionPane.showConfirmDialog(JAlbumFrame.this, Msg.getString("ui.activeSharesWarning"), Msg.getString("ui.exitMenu"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    if (answer == JOptionPane.OK_OPTION) return true;
    else return false;
  }

  /**
   * Must run after progressDialog exists, because it sets that dialog's title; init calls it right
   * after creating the dialog.
   */
  void setTexts() {
    // Everything not handled by the bindings in the main window

    setTitle(Msg.getString("ui.windowTitle"));

    // Root window
    frameMenus.setTexts();
    frameToolbars.setTexts();
    albumExplorer.setTexts();
    shareWindow.setTexts();
    preferencesWindow.setTexts();
    mainSettingsPanel.setTexts();
    settingsWindow.setTexts();

    // Windows
    preferencesWindow.setTitle(Msg.getString("ui.prefsPanel"));
    settingsWindow.setTitle(Msg.getString("ui.albumSettingsTitle"));

    // Dialogs
    console.setTitle(Msg.getString("ui.consoleMenu"));
    progressDialog.setTitle(Msg.getString("ui.generatingAlbumInfo"));

    statusBar.setText("");

  }

  /**
   * Finds the tab through the component's name, so that name must equal the tab title. Both are
   * changed together so a later rename can still find the tab. Nothing happens if no tab has that
   * title.
   */
  private void renameTab(JTabbedPane tabs, JComponent comp, String newName) {
    int index = tabs.indexOfTab(comp.getName());
    if (index != -1) {
      tabs.setTitleAt(index, newName);
      comp.setName(newName);
    }
  }

  /**
   * Removes a JAlbum listener.
   */
  synchronized public void removeJAlbumListener(JAlbumListener listener) {
    // Builds a changed copy instead of editing the list that fire methods may be iterating.
    if (jalbumListeners.contains(listener)) {
      ArrayList list = (jalbumListeners == null ? new ArrayList(2) : (ArrayList) jalbumListeners.clone());
      list.remove(listener);
      jalbumListeners = list;
    }
  }

  /**
   * Adds a JAlbum listener.
   */
  synchronized public void addJAlbumListener (JAlbumListener listener)
  {
    // Duplicates are ignored, so each listener gets each event once.
    if (!jalbumListeners.contains(listener)) {
      ArrayList list = (jalbumListeners == null ? new ArrayList(2) : (ArrayList) jalbumListeners.clone());
      list.add(listener);
      jalbumListeners = list;
    }
  }

  protected void fireSkinUIDisplayed(JAlbumEvent e) {
    // Reads the field once; an add or remove made meanwhile swaps in a new list and does not
    // affect this loop. A listener that throws stops delivery to the listeners after it.
    Iterator it = jalbumListeners.iterator();
    while (it.hasNext()) {
      ((JAlbumListener) it.next()).skinUIDisplayed(e);
    }
  }

  protected void fireSkinUIHidden(JAlbumEvent e) {
    Iterator it = jalbumListeners.iterator();
    while (it.hasNext()) {
      ((JAlbumListener) it.next()).skinUIHidden(e);
    }
  }

  protected void fireStyleChanged(JAlbumEvent e) {
    Iterator it = jalbumListeners.iterator();
    while (it.hasNext()) {
      ((JAlbumListener) it.next()).styleChanged(e);
    }
  }

  protected void fireSkinChanged(JAlbumEvent e) {
    Iterator it = jalbumListeners.iterator();
    while (it.hasNext()) {
      ((JAlbumListener) it.next()).skinChanged(e);
    }
  }

  /**
   * Called on the event thread from doMakeAlbum, before the worker starts.
   */
  protected void fireAlbumCreationStarted(JAlbumEvent e) {
    Iterator it = jalbumListeners.iterator();
    while (it.hasNext()) {
      ((JAlbumListener) it.next()).albumCreationStarted(e);
    }
  }

  /**
   * Called from the worker thread's finally block, so listeners get it off the event thread
   * whether generation succeeded, failed or was aborted.
   */
  protected void fireAlbumCreationFinished(JAlbumEvent e) {
    Iterator it = jalbumListeners.iterator();
    while (it.hasNext()) {
      ((JAlbumListener) it.next()).albumCreationFinished(e);
    }
  }

  /**
   * Order matters: the console is set up first so every later print reaches it, and progressDialog
   * is created before setTexts, which gives it a title.
   */
  private void init() throws Exception {
    initConsole();

    // The skin preview sits on the glass pane, so it is drawn over the whole window when shown.
    setGlassPane(skinPreview);

    if (!JAlbum.isMac())
      setIconImage(icons.windowIcon.getImage());
    // Plain string comparison of the Java version property, so for example '1.3.1' sorts before
    // '1.4' and the program exits after the message.
    if (System.getProperty("java.version").compareTo("1.4") < 0) {
      JOptionPane.showMessageDialog(this, MessageFormat.format(Msg.getString("ui.javaVersionError"), "1.4"), "JAlbum", JOptionPane.ERROR_MESSAGE);
      System.exit(20);
    }

    progressDialog = new JProgressDialog(this, "", true);

    // Set texts
    setTexts();

    setJMenuBar(frameMenus.mainMenuBar);
    // Show only directories and project files
    projectChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
      public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(PROJECT_EXTENSION);
      }

      public String getDescription() {
        return "JAlbum projects (*" + PROJECT_EXTENSION + ")";
      }
    });

    JPanel contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(frameToolbars.getMainToolbar(), BorderLayout.NORTH);
    contentPane.add(albumExplorer, BorderLayout.CENTER);
    contentPane.add(mainSettingsPanel, BorderLayout.WEST);
    settingsWindow.populateWithDefaultTabs();
    contentPane.add(createStatusPanel(), BorderLayout.SOUTH);
    // Each action supplies its own accelerator key; WHEN_IN_FOCUSED_WINDOW makes that key work
    // whichever child of the window has focus.
    Action[] keyActions = {new RefreshKeyAction(actions), new SlideShowKeyAction(actions)};
    for (int i = 0; i < keyActions.length; i++) {
      contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) keyActions[i].getValue(Action.ACCELERATOR_KEY), keyActions[i]);
      // The action object itself is the key that links the input map entry to the action map
      // entry.
      contentPane.getActionMap().put(keyActions[i], keyActions[i]);
    }

    // If sharing
    if (shareWindow.shareBean.isAutoStart()) {
      // Starting the server on its own thread keeps construction from waiting for it; as a daemon
      // it does not keep the JVM alive at exit.
      Thread t = new Thread("Web server launcher thread") {
        public void run() {
          shareWindow.buttonListener.doStartServer();
        }
      };
      t.setDaemon(true);
      t.start();
    }
  }

  /**
   * Status line along the bottom, with the stack label left-aligned in a small font.
   */
  private JPanel createStatusPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));

    statusBar.setFont(new Font("SansSerif", Font.PLAIN, 11));

    panel.add(statusBar, BorderLayout.WEST);
    return panel;
  }

  /**
   * In debug mode output is copied to both the original stream and the console. Otherwise it goes
   * only to the console, so nothing reaches the terminal that launched the program.
   */
  private void initConsole() {
    boolean debug = preferencesWindow.debugMode.isSelected();

    if (debug) {
      // Create a Print Stream that sends data to System.out and
      // console
      System.setOut(new DualPrintStream(System.out, console.getPrintStream()));
      System.setErr(new DualPrintStream(System.err, console.getPrintStream()));
    }
    else {
      System.setOut(console.getPrintStream());
      System.setErr(console.getPrintStream());
    }

    // The banner goes through log and so through the redirected System.out, which puts it in the
    // console.
    log("JAlbum 7.4 system console.");
    log("This section captures debug prints sent to System.out and System.err");
    log("The top section evaluates BeanShell expressions (interpreted Java)");
    // Shows the platform's menu shortcut modifier, such as Ctrl, or the command key on macOS.
    log("Press " + KeyEvent.getKeyModifiersText(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) + "+E to evaluate an expression. (Evaluates selected text if selection is active)");
    log("You have access to the basic JAlbum implicit objects such as engine and window");
    log("\nSample expressions:");
    log("4*(3+2); // Basic calculations");
    log("engine.getSkin(); // Use of implicit object");
    log("for (int i=1; i<10; i++) System.out.println(i); // Iterations");
    log("window.messageBox(\"You can interact with any Java object\");\n");
  }

  /**
   * Opens an image directory as a project. The project file inside it is selected even when
   * absent, so a later Save writes it there. An existing file is loaded; otherwise the current UI
   * values are pushed into the engine.
   */
  public void initProject(File inputDirectory) {
    settingsWindow.directory.setText(inputDirectory.getAbsolutePath());
    File projectFile = new File(inputDirectory, PROJECT_FILE_NAME);
    projectChooser.setSelectedFile(projectFile);
    if (projectFile.exists()) loadProject(projectFile);
    else ui2Engine();
    setTitle();
    initView();
    fixUIdisabling();
  }

  /**
   * Writes to System.out, which initConsole has already redirected.
   */
  private static void log(String message) {
    System.out.println(message);
  }

  // ************************** MENU ACTIONS *****************************

  void showAboutBox() {
    // Centres the dialog on this frame using its preferred size and shows it modally. For a
    // 600x400 frame at (100,100) and a 300x200 dialog, the dialog lands at (250,200).
    JAboutWindow dlg = new JAboutWindow(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.setVisible(true);
  }

  // *************************** PUBLIC METHODS **************************

  public void doExit(ActionEvent e) {
    // With a tray icon active, exiting only hides the window so sharing keeps running. Otherwise
    // the save question comes before the sharing question, and cancelling either one leaves the
    // program open.
    if (exitOnClose) {
      if (shareWindow.trayIcon != null) { // sharing in systray
        setVisible(false);
        return;
      }
      if (!askProjectSave(Msg.getString("ui.exitMenu"))) return;
      if (!askStopSharing()) return;
      System.exit(0);
    }
  }

  /**
   * Extends processWindowEvent to handle Titlebar close iconButton
   */
  protected void processWindowEvent(WindowEvent e) {
    // Closing the window follows the same path as the Exit menu; other window events, and closing
    // with exitOnClose off, get the default handling.
    if (e.getID() == WindowEvent.WINDOW_CLOSING && exitOnClose) {
      // Same tray-icon rule as doExit: the window hides and the process keeps serving.
      if (shareWindow.trayIcon != null) { // sharing in systray
        setVisible(false);
        return;
      }
      if (!askProjectSave(Msg.getString("ui.exitMenu"))) return;
      if (!askStopSharing()) return;
      System.exit(0);
    }
    else super.processWindowEvent(e);
  }

  void doMakeAlbum() {
    doMakeAlbum(null);
  }

  void doMakeAlbum(Boolean appendImages) {
    // The append flag is null for menu accesses, and FALSE if one wants to recreate the whole
    // thing. The append variable can however be changed after the warning dialog which
    // asks for recreate all, use thumbnail size or cancel

    // First, we check if any size is different from last time
    if (engine.isAppendImages() && (
            (engine.getLastImageSize() != null && !settingsWindow.getImageSize().equals(engine.getLastImageSize())) ||
        (engine.getLastThumbSize() != null && !settingsWindow.getThumbsSize().equals(engine.getLastThumbSize())))) {
      // Reached only when appending and a recorded image or thumbnail size differs from the
      // current one. The options are indexed 0 ignore, 1 rebuild all, 2 keep old sizes, 3 cancel;
      // with warnings off res stays 0, which means ignore.
      String def = Msg.getString("ui.ignore");
      String[] options = {def, Msg.getString("ui.rebuildAll"), Msg.getString("ui.useOldSizes"),
                          Msg.getString("cancel")};
      int res = 0;
      if (preferencesWindow.showWarnings.isSelected()) {
        res = JOptionPane.showOptionDialog(this,
          MessageFormat.format(Msg.getString("ui.newSizeWarning"),
          settingsWindow.getImageSize(), settingsWindow.getThumbsSize(),
          engine.getLastImageSize(), engine.getLastThumbSize()), Msg.getString("ui.newSizeWarningLabel"),
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, def);
      }
      // Closing the dialog or choosing Cancel (index 3) aborts. Choice 1 forces a full rebuild.
      // Choice 2 puts the old sizes back into the settings window, so ui2Engine below picks them
      // up.
      if (res == JOptionPane.CLOSED_OPTION || res == 3) return;
      if (res == 1) appendImages = new Boolean(false);
      if (res == 2) {
        settingsWindow.setThumbsSize(engine.getLastThumbSize());
        settingsWindow.setImageSize(engine.getLastImageSize());
      }
    }

    // Warns when the target changed. With output into the image folder, the image directory is
    // compared with the engine's last one; otherwise the output directory is compared.
    boolean warn = false;
    String imageDir = settingsWindow.getDirectory();
    String outputDir = settingsWindow.getOutputDirectory();
    if (settingsWindow.getSameDirectory()) {
      if (!imageDir.equals(engine.getDirectory())) warn = true;
    }
    else {
      if (!outputDir.equals(engine.getOutputDirectory()))
        warn = true;
    }
    // Case of a separate output folder that neither links scaled images nor copies originals. The
    // warning shows only with warnings on; res starts at 1, so the check passes when warnings are
    // off.
    if (!imageDir.equals(outputDir) &&
        !settingsWindow.getLinkScaled() &&
        !settingsWindow.getCopyOriginals()) {
      int res = 1;
      if (preferencesWindow.showWarnings.isSelected()) {
        res = messageBox(Msg.getString("ui.externalLinksWarning"), 19, Msg.getString("ui.makeAlbum"));
      }
      if (res != 1) return;
    }
    // This confirmation is shown whatever the warnings preference says.
    if (warn) {
      int res = messageBox(MessageFormat.format(Msg.getString("ui.makeAlbumInfo"), outputDir), 3, Msg.getString("ui.makeAlbum"));
      if (res != 1) return;
    }

    // The engine is configured and the worker started while this monitor is held.
    synchronized (JAlbum.initializedOkMonitor) {
      try {
        // Answers to the dialogs above may have changed the settings window, so the engine is
        // synced only now.
        ui2Engine();
        if (appendImages != null) engine.setAppendImages(appendImages.booleanValue());
        // The thread count from preferences is applied only on machines with more than one
        // processor; otherwise the engine keeps its current setting.
        if (Runtime.getRuntime().availableProcessors() > 1) {
          engine.setNThreads(((Integer)preferencesWindow.nThreads.getSelectedItem()).intValue());
        }
        // Album generation runs on a separate thread to keep the UI responsive

        fireAlbumCreationStarted(new JAlbumEvent(this));

        // Starts a worker only if none is running. Its finally block notifies listeners in every
        // outcome and clears the field, so the next call can start a new worker.
        if (processThread == null) {
          processThread = new Thread() {
            public void run() {
              try {
                engine.makeAlbum();
              }
              catch (IOException ex) {
                // Errors are reported from the worker thread; an abort only updates the status
                // bar.
                messageBox(ex.getMessage(), 32, Msg.getString("ui.makeAlbum"));
              }
              catch (ElementException ex) {
                Debug.showCopyableError(JAlbumFrame.this, ex, Msg.getString("ui.transformationError"));
                ex.printStackTrace(System.out);
              }
              catch (OperationAbortedException ex) {
                statusBar.setText(Msg.getString("ui.operationAborted"));
              }
              catch (Exception ex) {
                Debug.showErrorDialog(JAlbumFrame.this, ex);
              }
              finally {
                fireAlbumCreationFinished(new JAlbumEvent(JAlbumFrame.this));
                processThread = null;
              }
            }
          };
          // Low priority keeps the event thread responsive while images are processed.
          processThread.setPriority(Thread.MIN_PRIORITY);
          // Clears any abort request left over from a previous run.
          progressDialog.abort = false;
          processThread.start();
          // Shown after start, so the worker is already running when the dialog appears.
          progressDialog.updateStateAndSetVisible(true);
        }
        else processThread = null;
      }
      catch (BeanBinderException ex) {
        Debug.showErrorDialog(this, ex);
      }
    }
  }

  /**
   * Recursively enable/disable a set of UI components
   */
  private static void enableComponents(JComponent comp, boolean enable) {
    comp.setEnabled(enable);
    Component[] components = comp.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof JComponent) {
        enableComponents((JComponent) components[i], enable);
      }
    }
  }

  void setPreviewImage() {
    String skin = mainSettingsPanel.getSelectedSkin();
    String style = mainSettingsPanel.getSelectedStyle();
    // Nothing happens until both a skin and a style are selected.
    if ((skin == null) || (style == null)) return;
    setPreviewImage(skin, style);
  }

  /**
   * Looks first for a style-specific preview in the skin's styles folder, named after the style's
   * base name, then for the skin-wide preview.jpg. When neither exists, a text message is shown
   * instead.
   */
  void setPreviewImage(String skin, String style) {
    // First try style specific one
    File skinDir = cfg.chainedSkinsDir.getFile(skin);
    File f = new File(skinDir, "styles/" + IO.baseName(style) + ".jpg");
    if (!f.exists())
      f = new File(skinDir, "preview.jpg");
    if (f.exists())
      skinPreview.setImage(f);
    else skinPreview.setText(Msg.getString("ui.noPreviewAvailable"));
  }

  void executeScript(File f) {
    // A missing script file is skipped without notice. Script errors are shown as copyable text
    // and printed; an abort only updates the status bar.
    if (f.exists()) {
      try {
        engine.processBeanShellFile(f);
      }
      catch (ElementException ex) {
        Debug.showCopyableError(this, ex, Msg.getString("ui.scriptingError"));
        ex.printStackTrace(System.out);
      }
      catch (OperationAbortedException ex) {
        statusBar.setText(Msg.getString("ui.operationAborted"));
      }
      catch (Exception ex) {
        Debug.showErrorDialog(this, ex);
      }
    }
  }

  public boolean isSkinUISelected() {
    return settingsWindow.isSkinUISelected();
  }

  /**
   * Sets the control panel displayed by settingsWindow
   */
  public void setSkinUI(ControlPanel ui) {
    settingsWindow.setSkinUI(ui);
  }

  // Initializes a new (empty) project, or loads a project file if
  // given
  void newProject(File projectFile) {
    // The save question comes first; Cancel leaves the current engine and project untouched. The
    // dialog title reads New when called with the defaults file, and Open otherwise, including for
    // a null file.
    if (!askProjectSave(JAlbumFrame.defaultProjectFile.equals(projectFile) ? Msg.getString("ui.newProjectMenu") : Msg.getString("ui.openProjectMenu"))) return;
    // A fresh engine each time, so settings from the previous project do not leak; the progress
    // dialog and status listener below are attached to it again.
    engine = new AlbumBean();

    engine.addAlbumBeanListener(progressDialog);
    engine.addAlbumBeanListener(new AlbumBeanListener() {
      // Each image event updates the status text; if processThread is null at that moment, the run
      // is aborted.
      public void imageProcessingStarted(AlbumBeanEvent e) {
        statusBar.setText(MessageFormat.format(Msg.getString("ui.albumGenerationProgress"), new Integer(e.imageNum), new Integer(e.imageSum), e.directory));
        if (processThread == null) {
          e.abortProcessing();
          statusBar.setText(Msg.getString("ui.processingAborted"));
        }
      }

      public void imageProcessingFinished(AlbumBeanEvent e) {
        statusBar.setText(MessageFormat.format(Msg.getString("ui.albumGenerationProgress"), new Integer(e.imageNum), new Integer(e.imageSum), e.directory) + Msg.getString("ui.albumGenerationDone"));

        if (processThread == null) {
          e.abortProcessing();
          statusBar.setText(Msg.getString("ui.processingAborted"));
        }
      }

      public void errorOccured(Throwable t, File f) {
        // In debug mode runtime exceptions are rethrown to the caller instead of being collected.
        if (t instanceof RuntimeException && preferencesWindow.debugMode.isSelected()) throw (RuntimeException) t;
        if (errorBuffer.length() == 0) {
          errorBuffer.append(Msg.getString("ui.fileProcessingError") + "\n");
        }
        String msg = t.getMessage();
        // Runtime exceptions and exceptions without a message use toString, so the exception's
        // class name appears in the line for that file.
        if (msg == null || t instanceof RuntimeException)
          msg = t.toString();
        errorBuffer.append(f.getName() + ": " + msg + "\n");
      }
    });

    // The style combo is filled from the styles folder of the new engine's skin.
    File skinDir = cfg.chainedSkinsDir.getFile(engine.getSkin());
    fillCombo(mainSettingsPanel.style, new File(skinDir, "styles"), new StyleFileFilter());
    // Clearing the selection marks the project as unsaved; loadProject selects a file again if one
    // is given.
    projectChooser.setSelectedFile(null);
    setTitle();
    if (projectFile != null) {
      loadProject(projectFile);
    }
    else {
      try {
        loadHints = false; // Don't use hints here
        try {
          engine2UI();
        }
        finally {
          loadHints = true; // but always "re-enable" it
        }
        // Hints are applied once, explicitly, after the UI shows the plain defaults.
        loadHints();
        ui2Engine();
        // Baseline for askProjectSave. It is taken after the hints are applied, so they do not
        // count as unsaved changes.
        cleanProjectSettings = getProjectSettings();
      }
      catch (Exception ex) {
        Debug.showErrorDialog(this, ex);
      }
    }
    // Keeps an update checker's status message in place while it runs.
    if (updateCheckerThread == null || !updateCheckerThread.isAlive())
      statusBar.setText(Msg.getString("ui.introInfo"));
  }

  static void fillCombo(JComboBox combo, File dir, FileFilter filter) {
    // Returns without changes when dir is not a directory.
    if (!dir.isDirectory()) return;
    fillCombo(combo, new ChainedDirectory(dir), filter);
  }

  /**
   * Adds the names of matching files sorted case-insensitively, so 'beach', 'Dark' and 'dusk'
   * appear in that order.
   */
  static void fillCombo(JComboBox combo, ChainedDirectory dir, FileFilter filter) {
    File[] files = dir.listFiles(filter);
    Arrays.sort(files, new Comparator() {
      public int compare(Object o1, Object o2) {
        return String.CASE_INSENSITIVE_ORDER.compare(((File) o1).getName(), ((File) o2).getName());
      }
    });
    for (int i = 0; i < files.length; i++) combo.addItem(files[i].getName());
  }

  // if saveAs is true a save dialog is shown
  boolean saveProject(boolean alwaysSaveAs) {
    // Without Save As and with a project file already selected, saves straight to it. Otherwise
    // the dialog decides, and cancelling returns false, so callers such as askProjectSave stop.
    if (!alwaysSaveAs && projectChooser.getSelectedFile() != null) {
      saveProject(projectChooser.getSelectedFile());
      return true;
    }
    else {
      int returnVal = projectChooser.showSaveDialog(JAlbumFrame.this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        saveProject(projectChooser.getSelectedFile());
        return true;
      }
      return false;
    }
  }



  public void scanImageDirectory() {
    // Reloads settings when the directory field points at a folder with its own project file;
    // otherwise nothing changes.
    File dir = new File(settingsWindow.getDirectory());
    if (!dir.isDirectory()) return;
    // check if <dir>\jalbum-settings.jap exists
    File projectFile = new File(dir, PROJECT_FILE_NAME);
    if (projectFile.exists()) {
      loadProject(projectFile);
    }

  }

  /**
   * Returns the keys of before whose value in after differs or is missing; keys found only in
   * after are ignored, and a null before gives an empty set. For before {a=1, b=2} and after {a=1,
   * b=3} the result is {b}.
   */
  private Set getChangedKeys(Properties before, Properties after) {
    Set changedKeys = new HashSet();
    if (before == null) return changedKeys;
    Iterator it = before.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      if (!before.getProperty(key).equals(after.getProperty(key))) {
        changedKeys.add(key);
      }
    }
    return changedKeys;
  }

  /**
   * Copies only the listed keys that exist in allSettings; keys {a, c} over settings {a=1, b=2}
   * give {a=1}.
   */
  private Properties filterProperties(Properties allSettings, Set keysToKeep) {
    Properties filtered = new Properties();
    Iterator it = keysToKeep.iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      if (allSettings.containsKey(key)) {
        filtered.put(key, allSettings.get(key));
      }
    }

    return filtered;
  }

  /**
   * Applies the selected skin's layout hints. It first reverts the previous hints where the user
   * left them untouched, then applies this skin's hints.jap. It records the values it overwrites
   * in previousSettings and the hints in appliedHints for the next pass.
   */
  void loadHints() {
    if (!preferencesWindow.useLayoutHints.isSelected()) return;
    try {
      // Pulls the current UI values into the engine, so the comparison and the snapshot below see
      // the user's latest edits.
      ui2Engine();
      if (preferencesWindow.restorePreviousSettings.isSelected() && previousSettings != null) {
        // Get list of hinted keys whose values the user has changed since
        Set changedKeys = getChangedKeys(appliedHints, BeanBinder.getProperties(engine));

        // Don't restore those, so the user's changes are kept
        Iterator it = changedKeys.iterator();
        while (it.hasNext()) {
          String key = (String) it.next();
          // If the old hints set a=1 and the user later changed a to 5, a is dropped here and
          // keeps 5, while the other hinted keys revert.
          previousSettings.remove(key);
        }
        // Time to restore !
        BeanBinder.setProperties(engine, previousSettings);
      }

      File skinDir = cfg.chainedSkinsDir.getFile(mainSettingsPanel.getSelectedSkin());
      File hintsFile = new File(skinDir, "hints.jap");
      // A skin without hints resets hint tracking and skin variables, then refreshes the UI in
      // quick mode.
      if (!hintsFile.exists()) {
        appliedHints = null;
        previousSettings = null;
        engine.setSkinVariables(new PrintSafeHashMap());
        engine2UI(true);
        return;
      }

      Properties hints = IO.readPropertyFile(hintsFile);
      // Remove excess user stuff...
      Iterator it = engine.getUserVariables().entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry e = (Map.Entry) it.next();
        // User variables whose names start with 'filter' are removed before the new hints are
        // applied.
        if (((String) e.getKey()).startsWith("filter")) it.remove();
      }

      if (preferencesWindow.restorePreviousSettings.isSelected()) {
        Properties allSettings = BeanBinder.getProperties(engine, false); // User props can overlap
        // Snapshot of the current values of exactly the keys these hints will change; the next
        // pass restores it.
        previousSettings = filterProperties(allSettings, hints.keySet());
      }
      BeanBinder.setProperties(engine, hints);
      appliedHints = hints; // used for next set of hints

      Map userVariables = engine.getUserVariables();
      // User variables from the hints are merged over the existing ones and replace entries with
      // the same name.
      userVariables.putAll(AlbumUtils.getUserVariables(hints));
      engine.setUserVariables(userVariables);

      // If skin variable was set explicitly by user, it will be overwritten here
      engine.setSkinVariables(AlbumUtils.getSkinVariables(hints));
      // Quick mode detaches the skin-selected listener while the skin field is set from the
      // engine, so that listener does not fire during this refresh.
      engine2UI(true);
    }
    catch (IOException ex) {
      // A hints file that cannot be read only refreshes the UI from the engine.
      engine2UI();
    }
    catch (Exception ex) {
      statusBar.setText(ex.getMessage());
      Debug.showErrorDialog(this, ex);
    }
  }

  // Renames the directory, keeping the settings file up to date
  public boolean renameImageDirectory(String newImageDirectoryName) throws IOException {

    // Returns false, with nothing else changed, when the rename fails. A project file inside the
    // renamed folder is repointed in the chooser, the recent-files list and the title. An existing
    // project file gets its directory property rewritten: renaming /a/trip to beach turns
    // /a/trip/jalbum-settings.jap into /a/beach/jalbum-settings.jap with directory=/a/beach.
    File currentImageDirectory = new File(settingsWindow.directory.getText());
    File newImageDirectory = new File(currentImageDirectory.getParent(), newImageDirectoryName);
    File currentProjectFile = projectChooser.getSelectedFile();
    File projectFile = currentProjectFile; // May change below if current is in the directory in question

    boolean ok = currentImageDirectory.renameTo(newImageDirectory);
    if (!ok)
      return false;
    settingsWindow.directory.setText(newImageDirectory.getAbsolutePath());

    // Check if project also should be renamed
    if (currentProjectFile != null && currentProjectFile.getParentFile().equals(currentImageDirectory)) {
      projectFile = new File(newImageDirectory, currentProjectFile.getName());
      projectChooser.setSelectedFile(projectFile);
      frameMenus.fileMenuRecentFilesMenu.replaceFile(currentProjectFile, projectFile);
      setTitle();
    }

    // Save project if file exists
    if (projectFile != null && projectFile.exists()) {
      Properties props = IO.readPropertyFile(projectFile);
      props.setProperty("directory", newImageDirectory.getAbsolutePath());
      FileOutputStream fos = new FileOutputStream(projectFile);
      // The stream is closed even when storing fails; the IOException then reaches the caller.
      try {
        props.store(fos, "JAlbum Project");
      }
      finally {
        IO.close(fos);
      }
    }
    ui2Engine();
    // The directory text has changed, so initView rebuilds the explorer tree for the new path.
    initView();
    // Update albumexplorer root node
    return true;
  }

  // Loads a JALbum 'project', that is, a property file that
  // specifies the UI, and possibly an image directory
  public void loadProject(File projectFile) {
    try {

      // The save question is skipped for the defaults file; it is loaded at startup, and by New
      // and Close after their own question.
      if (!projectFile.equals(defaultProjectFile) &&
          !askProjectSave(Msg.getString("ui.openProjectMenu"))) return;

      Properties props = IO.readPropertyFile(projectFile);
      // Bean properties go in first; skin.* and user.* entries are then split out into the
      // engine's two variable maps.
      BeanBinder.setProperties(engine, props);
      engine.setSkinVariables(AlbumUtils.getSkinVariables(props));
      engine.setUserVariables(AlbumUtils.getUserVariables(props));

      File imageDirectory = new File(engine.getDirectory());
      // If a non-default project's stored image directory no longer exists, the folder that holds
      // the project file is used instead; an empty directory setting is left alone.
      if (engine.getDirectory().length() > 0 && !projectFile.equals(defaultProjectFile) && !imageDirectory.exists()) { // directory not correct anymore
        engine.setDirectory(projectFile.getParentFile().getAbsolutePath());
      }
      // The defaults file also carries application config and preferences. It is not added to
      // recent files and does not become the current project.
      if (projectFile.equals(defaultProjectFile)) {
        BeanBinder.setProperties(Config.getConfig(), props);
        PropertyBinder.syncUI(props, preferencesWindow);
      }
      else {
        frameMenus.fileMenuRecentFilesMenu.addFile(projectFile);
        projectChooser.setSelectedFile(projectFile);
        setTitle();
        statusBar.setText(Msg.getString("ui.projectLoaded") + " " + projectFile.getAbsolutePath());
      }

      loadHints = false; // Don't use hints here

      // Round trip from engine to UI and back, so the engine holds exactly what the controls can
      // represent before the baseline is taken.
      engine2UI();
      ui2Engine();
      initView();
      try {
        // A failure here is only printed, and askProjectSave keeps comparing against the previous
        // baseline.
        cleanProjectSettings = getProjectSettings();
      }
      catch (Exception ex) {
        System.out.println(ex);
      }
    }
    catch (IOException ex) {
      // An unreadable file still refreshes the UI from whatever the engine holds, and then the
      // error is shown.
      engine2UI();
      Debug.showErrorDialog(this, ex);
    }
    catch (Exception ex) {
      statusBar.setText(ex.getMessage());
      Debug.showErrorDialog(this, ex);
    }
    finally {
      loadHints = true; // but always "re-enable" it
    }
  }

  /**
   * Saves settings (skin and engine settings) to specified
   * projectFile.
   * @return true if operation did succeed
   */
  public boolean saveProject(File projectFile) {
    // Adds the .jap extension when absent: 'trip' becomes 'trip.jap', while 'trip.jap' stays as it
    // is.
    String fileName = projectFile.getName();
    if (!fileName.endsWith(PROJECT_EXTENSION))
      fileName += PROJECT_EXTENSION;
    projectFile = new File(projectFile.getParentFile(), fileName);
    FileOutputStream fos = null;
    try {
      ui2Engine();
      // The baseline uses the same short form askProjectSave compares, while the file gets the
      // full set including skin.* entries. It is kept once the file is written.
      Properties clean = getProjectSettings();

      // all settings should be saved if saving to defaults, or
      // only non default
      Properties props = getProjectSettings(true);
      // Saving to the defaults file adds application config and preferences and drops the image
      // directory, so the defaults are not tied to one folder.
      if (projectFile.equals(defaultProjectFile)) {
        BeanBinder.getProperties(Config.getConfig(), props);
        PropertyBinder.getProperties(preferencesWindow, props);
        props.remove("directory");
      }
      else {
        // A regular save makes the file the current project and enables File > Save.
        frameMenus.fileMenuRecentFilesMenu.addFile(projectFile);
        frameMenus.fileMenuSaveItem.setEnabled(true);
        projectChooser.setSelectedFile(projectFile);
        setTitle();
      }
      fos = new FileOutputStream(projectFile);
      props.store(fos, "JAlbum Project");
      // The baseline is replaced only after the store succeeds, so a failed save keeps the project
      // marked as changed.
      cleanProjectSettings = clean;
      statusBar.setText(Msg.getString("ui.projectSaved") + " " + projectFile.getAbsolutePath());
      return true;
    }
    catch (Exception ex) {
      Debug.showErrorDialog(this, ex);
      statusBar.setText(ex.getMessage());
      return false;
    }
    finally {
      // Closes the stream on every path out of the method.
      IO.close(fos);
    }
  }

  /**
   * Short form, used for change detection.
   */
  private Properties getProjectSettings() throws Exception {
    return getProjectSettings(false);
  }

  /**
   * Starts from the engine's bean properties and drops the two map-valued properties. User
   * variables from the table are written as 'user.'-prefixed keys, so title=Trip becomes
   * user.title=Trip. When full is set and a skin UI is shown, its values are added as 'skin.'
   * keys.
   */
  private Properties getProjectSettings(boolean full) throws Exception {
    // only check properties relevant to project
    Properties props = BeanBinder.getProperties(engine);
    // Remove deep bound properties not desired, they're handled below
    props.remove("userVariables");
    props.remove("skinVariables");

    Iterator it = settingsWindow.userVariablesTable.getMap().entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry item = (Map.Entry) it.next();
      // Values are stored through toString, so values that are not strings are saved as text.
      props.setProperty("user." + item.getKey(), item.getValue().toString());
    }
    if (settingsWindow.skinUI != null && full) {
      it = PropertyBinder.getProperties(settingsWindow.skinUI).entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry item = (Map.Entry) it.next();
        props.setProperty("skin." + item.getKey(), item.getValue().toString());
      }
    }
    return props;
  }

  /**
   * Synchronizes user interface from engine settings.
   */
  void engine2UI() {
    // Full sync; the skin-selected listener stays attached throughout.
    engine2UI(false);
  }

  /**
   * Synchronizes user interface from engine settings.
   */
  void engine2UI(boolean quick) {
    // Pushes engine values into the frame, the settings window and the main panel, refills the
    // user-variable table in key order and syncs the skin UI. In quick mode the skin-selected
    // listener is detached only while the bean values are bound.
    try {
      if (quick) mainSettingsPanel.skin.removeActionListener(mainSettingsPanel.skinSelectedActionListener);
      Object[] uis = {this, settingsWindow, mainSettingsPanel};
      BeanBinder.getProperties(engine, uis);
      if (quick) mainSettingsPanel.skin.addActionListener(mainSettingsPanel.skinSelectedActionListener);
      settingsWindow.userVariablesTable.clear();
      Map vars = new TreeMap(engine.getUserVariables());
      settingsWindow.userVariablesTable.putAll(vars);
      settingsWindow.userVariablesTable.updateUI();
      if (settingsWindow.skinUI != null) {
        // User variables are synced before skin variables, so a skin variable wins when both have
        // the same name.
        PropertyBinder.syncUI(vars, settingsWindow.skinUI);
        PropertyBinder.syncUI(engine.getSkinVariables(), settingsWindow.skinUI);
      }
      // View, enable states and painting are then refreshed, so the window reflects the new
      // values.
      initView();
      fixUIdisabling();
      repaint();
    }
    catch (Exception ex) {
      Debug.showErrorDialog(this, ex);
      statusBar.setText(ex.getMessage());
    }
  }

  /**
   * Synchronizes engine settings from user interface elements.
   */
  public void ui2Engine() throws BeanBinderException {
    // Order sets precedence: UI objects first, then skin and user variables, and preferences last.
    // Any property bound from both a UI object and the preferences window therefore ends up with
    // the preference value.
    Object[] uis = {this, settingsWindow, mainSettingsPanel};
    BeanBinder.setProperties(engine, uis);
    // Skin variables are replaced only while a skin UI is shown; otherwise the engine keeps its
    // current ones.
    if (settingsWindow.skinUI != null)
      engine.setSkinVariables(PropertyBinder.getProperties(settingsWindow.skinUI));
    engine.setUserVariables(settingsWindow.userVariablesTable.getMap());
    BeanBinder.setProperties(engine, preferencesWindow);
  }

  void fixUIdisabling() {
    // Output-directory controls are disabled when the album is written into the image folder.
    // Image size is disabled when originals are linked, and copy-originals is also disabled when
    // scaled images are linked. directorySelected runs last.
    frameMenus.fileMenuSaveItem.setEnabled(projectChooser.getSelectedFile() != null);
    enableComponents(settingsWindow.outputDirectoryLabel, !settingsWindow.getSameDirectory());
    enableComponents(settingsWindow.outputDirectory, !settingsWindow.getSameDirectory());
    enableComponents(settingsWindow.copyOriginals, !settingsWindow.getSameDirectory());
    settingsWindow.imageSize.setEnabled(!settingsWindow.getLinkOriginals());
    // Replaces the state that enableComponents set on the check box itself just above.
    settingsWindow.copyOriginals.setEnabled(!settingsWindow.getLinkScaled() && !settingsWindow.getSameDirectory());
    directorySelected();
  }

  void directorySelected() {
    // Album actions and sharing of the current album are enabled only when an image directory is
    // set and there is an output location: either the image folder itself or a non-empty output
    // directory.
    if (settingsWindow.getDirectory().length() > 0 &&
        (settingsWindow.getSameDirectory() || (settingsWindow.getOutputDirectory().length() > 0))) {
      shareWindow.setShareCurrentEnabled(true);
      actions.makeAction.setEnabled(true);
      actions.makeAllAction.setEnabled(true);
      actions.makeChangesAction.setEnabled(true);
      actions.viewAlbumAction.setEnabled(true);
      actions.slideShowAction.setEnabled(true);
    }
    else {
      shareWindow.setShareCurrentEnabled(false);
      actions.makeAction.setEnabled(false);
      actions.makeAllAction.setEnabled(false);
      actions.makeChangesAction.setEnabled(false);
      actions.viewAlbumAction.setEnabled(false);
      actions.slideShowAction.setEnabled(false);
    }
  }

  /**
   * Rescans the skin list after skins were added; the chosen skin stays selected, its settings kept.
   */
  void loadHeader() {
    mainSettingsPanel.scanSkins();
  }

  /**
   * Rebuilds the explorer tree only when the directory field names a different folder than last
   * time, so repeated calls with the same path keep the current view.
   */
  public void initView() {
    // Update tree root

    File f = new File(settingsWindow.directory.getText());
    if (editDirectory == null || !editDirectory.equals(f)) {
      editDirectory = f;
      AlbumObjectFactory factory = new AlbumObjectFactory(engine);
      AlbumObject root = factory.createInstance(f);
      albumExplorer.setRootFolder(root);
      albumExplorer.viewFolder(root);
    }
  }

  /**
   * For a startup check, the thread polls every 2.5 seconds until the status bar shows text, then
   * announces the check. An interrupt during that wait ends the thread without checking. Manual
   * checks start at once.
   */
  void checkForUpdates(final boolean onStartup) {
    updateCheckerThread = new UpdateCheckThread(this, "UpdateChecker", onStartup) {
      public void run() {
        // When on startup, we set a custom status message
        if (onStartup) {
          try {
            while (statusBar.getText().trim().length() == 0)
              Thread.sleep(2500); // let intro info show for better UI...
          }
          catch (InterruptedException ex) {
            return;
          }
          statusBar.setText(Msg.getString("ui.checkForUpdatesMenu") + "...");
        }
        super.run();
      }
    };
    updateCheckerThread.start();

  }

  // ************************** INNER MENUS CLASS *****************************

  class JAlbumFrameMenus {
    /**
     * Menu bar and items; setTexts fills in the item texts, while items built from shared actions
     * take their names from those actions.
     */
    final JMenuBar mainMenuBar = new JMenuBar();
    final JMenu fileMenu = new JMenu();
    final JMenuItem fileMenuNewItem = new JMenuItem();
    final JMenuItem fileMenuOpenItem = new JMenuItem();
    /**
     * Recent projects are kept in a properties file in the user's home directory.
     */
    final JFileListMenu fileMenuRecentFilesMenu = new JFileListMenu(new File(System.getProperty("user.home"), ".jalbum-recent-projects.properties"));
    final JMenuItem fileMenuCloseItem = new JMenuItem();
    final JMenuItem fileMenuSaveItem = new JMenuItem();
    final JMenuItem fileMenuSaveAsItem = new JMenuItem();
    final JMenuItem fileMenuSaveAsDefaultItem = new JMenuItem();
    final JMenuItem fileMenuExitItem = new JMenuItem();
    final JMenu editMenu = new JMenu();
    final JMenu viewMenu = new JMenu();
    /**
     * buildMenu gives these check box items the explorer's menu item models, so both sets of items
     * stay in step.
     */
    final JMenuItem viewMenuLargeThumbnailsItem = new JCheckBoxMenuItem(albumExplorer.largeThumbnailsAction);
    final JMenuItem viewMenuHideExcludedItem = new JCheckBoxMenuItem(albumExplorer.hideExcludedAction);
    final JMenu viewMenuOrderBySubMenu = new JMenu();
    final JMenu viewMenuOrderFoldersBySubMenu = new JMenu();
    final JMenuItem viewMenuRefreshItem = new JMenuItem(actions.refreshAction);
    final JMenu albumMenu = new JMenu();
    final JMenuItem albumMenuMakeAllItem = new JMenuItem(actions.makeAllAction);
    final JMenuItem albumMenuMakeChangesItem = new JMenuItem(actions.makeChangesAction);
    final JMenuItem albumMenuViewAlbumItem = new JMenuItem(actions.viewAlbumAction);
    final JMenuItem albumMenuSettingsItem = new JMenuItem(actions.showAlbumSettingsWindow);
    final JMenu toolsMenu = new JMenu();
    final JMenuItem toolsMenuRunSlideshowItem = new JMenuItem(actions.slideShowAction);
    final JMenuItem toolsMenuShareMenuItem = new JMenuItem(actions.showShareWindowAction);
    final JMenuItem toolsMenuPublishMenuItem = new JMenuItem(actions.showPublishWindowAction);
    final JMenu openDirectoriesMenu = new JMenu();
    final JMenuItem openSkinDirectoryMenuItem = new JMenuItem();
    final JMenuItem openImageDirectoryMenuItem = new JMenuItem();
    final JMenuItem openOutputDirectoryMenuItem = new JMenuItem();
    final JMenu toolsMenuExternalToolsSubMenu = new JExternalToolsMenu(JAlbumFrame.this);
    final JMenuItem toolsMenuPreferencesMenuItem = new JMenuItem(actions.showPreferencesWindowAction);
    final JMenu helpMenu = new JMenu();
    final JMenuItem helpMenuCheckForUpdates = new JMenuItem();
    final JMenuItem helpMenuTopicsItem = new JMenuItem();
    final JMenuItem helpMenuWebItem = new JMenuItem();
    final JMenuItem helpMenuSupportingItem = new JMenuItem();
    final JMenuItem helpMenuAboutItem = new JMenuItem();

    /**
     * Wires up listeners and accelerators, then buildMenu lays out the items; the texts come later
     * from setTexts.
     */
    JAlbumFrameMenus() {
      fileMenuExitItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doExit(e);
        }
      });

      helpMenuTopicsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
      helpMenuTopicsItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // Opens the help that ships with the program, and the online help only when the local
            // index is missing.
            File localHelp = new File(cfg.progDir, "help/index.html");
            if (localHelp.exists()) BrowserLauncher.openLocal(localHelp);
            else
              BrowserLauncher.openURL("http://photo-gallery.example/help");
          }
          catch (IOException ex) {
            messageBox(ex.getMessage(), 32);
          }
        }
      });
      helpMenuWebItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            BrowserLauncher.openURL("http://photo-gallery.example");
          }
          catch (IOException ex) {
            messageBox(ex.getMessage(), 32);
          }
        }
      });
      helpMenuSupportingItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            BrowserLauncher.openURL("http://photo-gallery.example/supporting.jsp");
          }
          catch (IOException ex) {
            messageBox(ex.getMessage(), 32);
          }
        }
      });


      helpMenuAboutItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showAboutBox();
        }
      });
      fileMenuNewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
      fileMenuNewItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // New resets to the defaults project when present, otherwise to the engine's defaults,
          // and then opens the new-project dialog.
          newProject(defaultProjectFile.exists() ? defaultProjectFile : null);
          JNewProjectDialog newProjectDialog = new JNewProjectDialog(JAlbumFrame.this);
          show(newProjectDialog);
        }
      });

      // Close gets its accelerator only on macOS, where that key combination closes windows.
      if (JAlbum.isMac())
        fileMenuCloseItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false)); // CMD+W on OSX
      fileMenuCloseItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          newProject(defaultProjectFile.exists() ? defaultProjectFile : null);
        }
      });
      fileMenuOpenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
      fileMenuOpenItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // loadProject asks about unsaved changes itself once a file is chosen.
          int returnVal = projectChooser.showOpenDialog(JAlbumFrame.this);
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            loadProject(projectChooser.getSelectedFile());
          }
        }
      });
      fileMenuSaveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
      fileMenuSaveItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Save does nothing without a current project file; fixUIdisabling disables the item in
          // that case.
          if (projectChooser.getSelectedFile() != null)
            saveProject(projectChooser.getSelectedFile());
        }
      });
      fileMenuSaveAsItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          int returnVal = projectChooser.showSaveDialog(JAlbumFrame.this);
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            saveProject(projectChooser.getSelectedFile());
          }
        }
      });
      fileMenuSaveAsDefaultItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Stores the current settings, plus config and preferences, as the defaults for new
          // projects.
          saveProject(defaultProjectFile);
        }
      });
      openSkinDirectoryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_MASK, false));
      openSkinDirectoryMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            File skinDir = cfg.chainedSkinsDir.getFile(engine.getSkin());
            BrowserLauncher.openLocal(skinDir);
          }
          catch (IOException ex) {
            Debug.showErrorDialog(JAlbumFrame.this, ex);
          }
        }
      });
      openImageDirectoryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_MASK, false));
      openImageDirectoryMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // Syncs the UI first, so the directory currently typed in the settings is the one
            // opened.
            ui2Engine();
            BrowserLauncher.openLocal(new File(engine.getDirectory()));
          }
          catch (IOException ex) {
            Debug.showErrorDialog(JAlbumFrame.this, ex);
          }
        }
      });
      openOutputDirectoryMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_MASK, false));
      openOutputDirectoryMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            ui2Engine();
            BrowserLauncher.openLocal(engine.getInterpretedOutputDirectory());
          }
          catch (IOException ex) {
            Debug.showErrorDialog(JAlbumFrame.this, ex);
          }
        }
      });


      fileMenuRecentFilesMenu.addFileListMenuListener(new FileListMenuListener() {
        public void fileSelected(ActionEvent e) {
          JFileMenuItem item = (JFileMenuItem) e.getSource();
          // Recent entries open through loadProject, which handles the save question.
          loadProject(item.getFullPath());
        }
      });
      helpMenuCheckForUpdates.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          checkForUpdates(false);
        }
      });

      buildMenu();
    }

    /**
     * On macOS, Exit, Preferences and About are left out of these menus.
     */
    private void buildMenu() {
      fileMenu.add(fileMenuNewItem);
      fileMenu.addSeparator();
      fileMenu.add(fileMenuOpenItem);
      fileMenu.add(fileMenuRecentFilesMenu);
      fileMenu.add(fileMenuCloseItem);
      fileMenu.addSeparator();
      fileMenu.add(fileMenuSaveItem);
      fileMenu.add(fileMenuSaveAsItem);
      fileMenu.addSeparator();
      fileMenu.add(fileMenuSaveAsDefaultItem);
      if (!JAlbum.isMac()) {
        fileMenu.addSeparator();
        fileMenu.add(fileMenuExitItem);
      }

      editMenu.add(albumExplorer.pasteAction);
      editMenu.addSeparator();
      editMenu.add(albumExplorer.selectAllAction);
      editMenu.add(albumExplorer.invertSelectionAction);

      // Sharing the model means toggling either menu item updates both.
      viewMenuLargeThumbnailsItem.setModel(albumExplorer.largeThumbnailsMenuItem.getModel()); // sync model
      viewMenu.add(viewMenuLargeThumbnailsItem);
      viewMenuHideExcludedItem.setModel(albumExplorer.hideExcludedMenuItem.getModel()); // sync model
      viewMenu.add(viewMenuHideExcludedItem);
      viewMenu.addSeparator();
      viewMenu.add(viewMenuOrderBySubMenu);
      albumExplorer.populateOrderingSubMenu(viewMenuOrderBySubMenu);
      viewMenu.add(viewMenuOrderFoldersBySubMenu);
      albumExplorer.populateFolderOrderingSubMenu(viewMenuOrderFoldersBySubMenu);
      viewMenu.addSeparator();
      viewMenu.add(viewMenuRefreshItem);

      albumMenu.add(albumMenuMakeAllItem);
      albumMenu.add(albumMenuMakeChangesItem);
      albumMenu.add(albumMenuViewAlbumItem);
      albumMenu.addSeparator();
      albumMenu.add(albumMenuSettingsItem);

      toolsMenu.add(toolsMenuRunSlideshowItem);
      toolsMenu.add(toolsMenuShareMenuItem);
      toolsMenu.add(toolsMenuPublishMenuItem);
      toolsMenu.addSeparator();
      toolsMenu.add(openDirectoriesMenu);
      openDirectoriesMenu.add(openImageDirectoryMenuItem);
      openDirectoriesMenu.add(openOutputDirectoryMenuItem);
      openDirectoriesMenu.add(openSkinDirectoryMenuItem);
      toolsMenu.add(toolsMenuExternalToolsSubMenu);

      toolsMenu.addSeparator();
      toolsMenu.add(actions.showConsoleWindowAction);

      if (!JAlbum.isMac()) {
        toolsMenu.addSeparator();
        toolsMenu.add(toolsMenuPreferencesMenuItem);
      }
      helpMenu.add(helpMenuTopicsItem);
      helpMenu.addSeparator();
      helpMenu.add(helpMenuCheckForUpdates);
      helpMenu.addSeparator();
      helpMenu.add(helpMenuWebItem);
      helpMenu.add(helpMenuSupportingItem);
      if (!JAlbum.isMac()) { // about prefs etc are in the app menu in osx
        helpMenu.addSeparator();
        helpMenu.add(helpMenuAboutItem);
      }

      mainMenuBar.add(fileMenu);
      mainMenuBar.add(editMenu);
      mainMenuBar.add(viewMenu);
      mainMenuBar.add(albumMenu);
      mainMenuBar.add(toolsMenu);
      mainMenuBar.add(helpMenu);
    }


    /**
     * Sets the localized texts; the console and album actions are named through putValue, so every
     * control bound to them updates.
     */
    void setTexts() {
      fileMenu.setText(Msg.getString("ui.fileMenu"));
      fileMenuOpenItem.setText(Msg.getString("ui.openProjectMenu"));
      fileMenuNewItem.setText(Msg.getString("ui.newProjectMenu") + "...");
      fileMenuCloseItem.setText(Msg.getString("ui.closeProjectMenu"));
      fileMenuSaveItem.setText(Msg.getString("ui.saveProjectMenu"));
      fileMenuSaveAsItem.setText(Msg.getString("ui.saveProjectAsMenu"));
      fileMenuSaveAsDefaultItem.setText(Msg.getString("ui.saveAsDefaultMenu"));
      fileMenuRecentFilesMenu.setText(Msg.getString("ui.recentProjectsMenu"));
      fileMenuExitItem.setText(Msg.getString("ui.exitMenu"));
      helpMenu.setText(Msg.getString("ui.helpMenu"));
      helpMenuTopicsItem.setText(Msg.getString("ui.helpTopicsMenu"));
      helpMenuWebItem.setText(Msg.getString("ui.jalbumOnTheWebMenu"));
      helpMenuSupportingItem.setText(Msg.getString("ui.supportingJAlbumMenu"));
      helpMenuAboutItem.setText(Msg.getString("ui.aboutMenu"));
      helpMenuCheckForUpdates.setText(Msg.getString("ui.checkForUpdatesMenu"));
      toolsMenu.setText(Msg.getString("ui.toolsMenu"));
      toolsMenuShareMenuItem.setText(Msg.getString("ui.sharePanel") + "...");
      toolsMenuPublishMenuItem.setText(Msg.getString("ui.publishPanel") + "...");
      openDirectoriesMenu.setText(Msg.getString("ui.openDirectoriesMenu"));
      openSkinDirectoryMenuItem.setText(Msg.getString("ui.skinDirectoryMenu"));
      openImageDirectoryMenuItem.setText(Msg.getString("ui.imageDirectoryLabel"));
      openOutputDirectoryMenuItem.setText(Msg.getString("ui.outputDirectory"));
      toolsMenuExternalToolsSubMenu.setText(Msg.getString("ui.externalToolsMenu"));
      actions.showConsoleWindowAction.putValue(Action.NAME, Msg.getString("ui.consoleMenu"));
      toolsMenuPreferencesMenuItem.setText(Msg.getString("ui.prefsPanel") + "...");

      albumMenu.setText(Msg.getString("ui.albumMenu"));
      actions.makeChangesAction.putValue(Action.NAME, Msg.getString("ui.makeChanges"));
      actions.makeChangesAction.putValue(Action.SHORT_DESCRIPTION, Msg.getString("ui.makeAlbumToolTip"));
      actions.makeAllAction.putValue(Action.NAME, Msg.getString("ui.makeAll"));
      actions.makeAllAction.putValue(Action.SHORT_DESCRIPTION, Msg.getString("ui.rebuildAllToolTip"));
      albumMenuViewAlbumItem.setText(Msg.getString("ui.preview"));
      albumMenuSettingsItem.setText(Msg.getString("ui.settings") + "...");

      editMenu.setText(Msg.getString("ui.edit"));
      viewMenu.setText(Msg.getString("ui.view"));
      viewMenuOrderBySubMenu.setText(Msg.getString("edit.orderBy"));
      viewMenuOrderFoldersBySubMenu.setText(Msg.getString("edit.orderFoldersBy"));
    }

  }

  // ************************** INNER TOOLBAR BUTTONS CLASS *****************************

  public class JAlbumFrameButtons {
    /**
     * Toolbar built once in the constructor; the buttons wrap shared actions, so their enabled
     * state follows those actions.
     */
    private JToolBar mainToolbar;
    private JButton addButton = new JToolBarButton(actions.addAction);
    private JButton newFolderButton = new JToolBarButton(albumExplorer.newFolderAction);
    private JButton deleteButton = new JToolBarButton(albumExplorer.deleteAction);
    private JButton slideShowToolButton = new JToolBarButton(actions.slideShowAction);
    private JButton shareToolButton = new JToolBarButton(actions.showShareWindowAction);
    private JButton rotateLeftButton = new JToolBarButton(albumExplorer.rotateLeftAction, false);
    private JButton rotateRightButton = new JToolBarButton(albumExplorer.rotateRightAction, false);
    private JButton commentButton = new JToolBarButton(albumExplorer.commentAction);



    JAlbumFrameButtons() {
      mainToolbar = new JToolBar("JAlbum");
      init();
    }

    public JComponent getMainToolbar() {
      return mainToolbar;
    }

    private void init() {
      Class cl = getClass();
      // Icons are resources resolved relative to this class's package.
      ImageIcon addIcon = new ImageIcon(cl.getResource("button_images/add2.png"));
      ImageIcon rotateLeftIcon = new ImageIcon(cl.getResource("button_images/rotate_l1.png"));
      ImageIcon rotateRightIcon = new ImageIcon(cl.getResource("button_images/rotate_r1.png"));
      ImageIcon editMessageIcon = new ImageIcon(cl.getResource("button_images/message_edit.png"));
      ImageIcon newFolderIcon = new ImageIcon(cl.getResource("images/publish/folder_new.png"));
      ImageIcon deleteIcon = new ImageIcon(cl.getResource("images/publish/delete.png"));
      ImageIcon slideShowIcon = new ImageIcon(cl.getResource("button_images/presentation.png"));
      ImageIcon shareIcon = new ImageIcon(cl.getResource("button_images/earth_connection.png"));

      addButton.setIcon(addIcon);
      newFolderButton.setIcon(newFolderIcon);
      deleteButton.setIcon(deleteIcon);
      rotateLeftButton.setIcon(rotateLeftIcon);
      rotateRightButton.setIcon(rotateRightIcon);
      commentButton.setIcon(editMessageIcon);
      slideShowToolButton.setIcon(slideShowIcon);
      shareToolButton.setIcon(shareIcon);

      mainToolbar.setFloatable(false);
      mainToolbar.setBorderPainted(false);
      mainToolbar.add(addButton);
      mainToolbar.add(newFolderButton);
      mainToolbar.addSeparator();
      mainToolbar.add(deleteButton);
      mainToolbar.add(rotateLeftButton);
      mainToolbar.add(rotateRightButton);
      mainToolbar.add(commentButton);
      // Glue pushes the slideshow and share buttons to the right end of the toolbar.
      mainToolbar.add(Box.createHorizontalGlue());
      mainToolbar.add(slideShowToolButton);
      mainToolbar.add(shareToolButton);
    }

    void setTexts() {
      actions.addAction.putValue(Action.NAME, Msg.getString("add"));
      actions.addAction.putValue(Action.SHORT_DESCRIPTION, Msg.getString("ui.addImagesTooltip"));
      actions.refreshAction.putValue(Action.NAME, Msg.getString("edit.update"));
      actions.slideShowAction.putValue(Action.NAME, Msg.getString("edit.runSlideshow"));
      // Blanked after the action name is set, so the slideshow button shows only its icon.
      slideShowToolButton.setText("");
      slideShowToolButton.setToolTipText(Msg.getString("edit.runSlideshowToolTip"));
      shareToolButton.setText(Msg.getString("ui.sharePanel"));
      shareToolButton.setToolTipText(Msg.getString("ui.shareToolTip"));
    }

  }

// ************************** INNER ACTIONS CLASS *****************************

  /**
   * Application level actions
   */
  public class JAlbumFrameActions {
    /**
     * Enclosing frame, handed to helper actions built with this object.
     */
    final JAlbumFrame frame = JAlbumFrame.this;

    Action parentFolderAction = new AbstractAction("..") {
      public void actionPerformed(ActionEvent e) {
        albumExplorer.viewParentFolder();
      }
    };

    Action addAction = new AbstractAction(Msg.getString("add")) {
      public void actionPerformed(ActionEvent e) {
        new AddImagesAction(JAlbumFrameActions.this).actionPerformed(e);
      }
    };

    /**
     * Saves pending explorer edits on the event thread before the refresh runs on a background
     * thread; a save error is shown, but the refresh still starts.
     */
    Action refreshAction = new AbstractAction("Update") {   // Name set in setTexts()
      public void actionPerformed(ActionEvent e) {
        // we do this _before_ threading so we rollback to engine first
        try {
          JAlbumFrame.this.albumExplorer.saveImages();
        }
        catch (BeanBinderException ex) {
          Debug.showErrorDialog(JAlbumFrame.this, ex);
        }
        new Thread() {
          public void run() {
            JAlbumFrame.this.albumExplorer.refresh();
          }
        }.start();
      }
    };

    Action slideShowAction = new AbstractAction("Run slideshow") {   // Name set in setTexts()
      public void actionPerformed(ActionEvent e) {
        albumExplorer.runSlideShow();
      }
    };

    /**
     * makeAction and makeChangesAction both call doMakeAlbum without an append flag, so the
     * engine's current append setting decides; makeAllAction passes false to rebuild everything.
     */
    Action makeAction = new AbstractAction("Make changes") {
      public void actionPerformed(ActionEvent e) {
        doMakeAlbum();
      }
    };

    Action makeChangesAction = new AbstractAction("Make changes") {
      public void actionPerformed(ActionEvent e) {
        doMakeAlbum();
      }
    };

    Action makeAllAction = new AbstractAction("Make all") {   // Name set in setTexts()
      public void actionPerformed(ActionEvent e) {
        doMakeAlbum(new Boolean(false));
      }
    };

    Action viewAlbumAction = new AbstractAction(Msg.getString("ui.preview")) {
      public void actionPerformed(ActionEvent e) {
        // Runs off the event thread. UI values are synced first so the current output setting is
        // used, then index.html in the output folder is opened.
        new Thread() {
          public void run() {
            try {
              ui2Engine();
              BrowserLauncher.openLocal(new File(engine.getInterpretedOutputDirectory(), "index.html"));
            }
            catch (IOException ex) {
              messageBox(ex.getMessage(), 32);
            }
          }
        }.start();
      }
    };

    public Action showAlbumSettingsWindow = new AbstractAction(Msg.getString("ui.settings") + "...") {
      public void actionPerformed(ActionEvent e) {
        show(settingsWindow);
      }
    };

    Action showShareWindowAction = new AbstractAction(Msg.getString("ui.sharePanel") + "...") {
      public void actionPerformed(ActionEvent e) {
        // Flags that the window was opened from the menu, then selects its first tab.
        shareWindow.menuShareWindowSelected = true;
        shareWindow.show();
        shareWindow.shareWindowTabs.setSelectedIndex(0);
      }
    };

    Action showPublishWindowAction = new AbstractAction(Msg.getString("ui.publishPanel") + "...") {
      public void actionPerformed(ActionEvent e) {
        new PublishWizardAction(JAlbumFrameActions.this).actionPerformed(e);
      }
    };

    Action showPreferencesWindowAction = new AbstractAction(Msg.getString("ui.prefsPanel") + "...") {
      public void actionPerformed(ActionEvent e) {
        show(preferencesWindow);
      }
    };

    Action showConsoleWindowAction = new AbstractAction(Msg.getString("ui.consoleMenu")) {
      public void actionPerformed(ActionEvent e) {
        console.setVisible(true);
      }
    };


  }

  /**
   * Brings an open window forward. Otherwise packs it, clamps its size to the screen and centres
   * it over this frame. For a 1000x700 frame at (100,50) and a 600x400 window, the window goes to
   * (300,200).
   */
  public void show(Window win) {
    if (win.isShowing()) {
      win.toFront();
    }
    else {
      win.pack();
      Dimension windowPreferedSize = win.getPreferredSize();
      Dimension assignedSize = min(windowPreferedSize, Toolkit.getDefaultToolkit().getScreenSize());
      Rectangle appBounds = getBounds();
      win.setSize(assignedSize);
      int xpos = (appBounds.width - assignedSize.width) / 2 + appBounds.x;
      int ypos = (appBounds.height - assignedSize.height) / 2 + appBounds.y;
      win.setLocation(xpos, ypos);
      win.setVisible(true);
    }
  }

  // returns the minimum of the two dimensions with respect to width and height
  // independantly
  private Dimension min(Dimension d1, Dimension d2) {
    // Each axis is taken separately: 1400x500 and 1280x1024 give 1280x500.
    int minWidth = d1.width < d2.width ? d1.width : d2.width;
    int minHeight = d1.height < d2.height ? d1.height : d2.height;
    return new Dimension(minWidth, minHeight);
  }

// *************************** GETTERS/SETTERS *************************

  public AlbumBean getEngine() {
    return engine;
  }

  public ControlPanel getSkinUI() {
    return settingsWindow.skinUI;
  }

  public boolean isExitOnClose() {
    return exitOnClose;
  }

  public void setExitOnClose(boolean exitOnClose) {
    this.exitOnClose = exitOnClose;
  }

  // ****************************** HELPER CLASSES ***********************

  /**
   * Delegates the selection state to the wrapped check box.
   */
  public class DummyCheckBox {
    /**
     * Wrapped check box; reads and writes go straight to it, so this class holds no state of its
     * own.
     */
    JCheckBox cb;

    public DummyCheckBox(JCheckBox cb) {
      this.cb = cb;
    }

    public boolean isSelected() {
      return cb.isSelected();
    }

    public void setSelected(boolean selected) {
      cb.setSelected(selected);
    }

  }

  public class CheckBoxProxy {
    /**
     * Delegates to the given check box in the same way as DummyCheckBox.
     */
    private JCheckBox cb;

    public CheckBoxProxy(JCheckBox cb) {
      this.cb = cb;
    }

    public boolean isSelected() {
      return cb.isSelected();
    }

    public void setSelected(boolean selected) {
      cb.setSelected(selected);
    }


  }


}
