/*
 * Tests the main window as a user drives it, all on one JAlbumFrame shared by every test and built
 * once on the event thread. onEdt runs a step on the event thread and passes its exception back.
 * dialog polls for a showing dialog by title, and answer picks a JOptionPane choice. Together they
 * let a test start an action that opens a modal question and still answer it from the test thread.
 * Tests start their project with initProject, or with makeAlbumOf for a full run, and switch off
 * the warnings they turn on, since later tests inherit the frame's state.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.io.ChainedDirectory;
import se.dradedex.jalbum.event.JAlbumAdapter;
import se.dradedex.jalbum.event.JAlbumEvent;
import se.dradedex.util.IO;

/**
 * The main window's jobs, driven through JAlbumFrame as the program joins its parts.
 */
public class ProjectWindowTest {
  /**
   * These are static, so the temporary folder, frame and settings window persist across all tests
   * of the class in whatever order they run.
   */
  @TempDir static File tmp;
  static JAlbumFrame frame;
  static JSettingsWindow sw;

  /**
   * Unlike Runnable, a Step may throw checked exceptions, such as those from file I/O and project
   * saving.
   */
  public interface Step { void run() throws Exception; }

  /** Runs the step on the event thread and throws what it threw. */
  public static void onEdt(Step step) throws Exception {
    // The array lets the lambda pass its exception out, and it is rethrown on the calling thread
    // so JUnit sees it. An assertion failure is an Error and is not caught here, so invokeAndWait
    // reports it wrapped in an InvocationTargetException.
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try { step.run(); } catch (Exception ex) { failure[0] = ex; }
    });
    if (failure[0] != null) throw failure[0];
  }

  static File folder(String name) {
    File dir = new File(tmp, name);
    dir.mkdirs();
    return dir;
  }

  /** Waits for the showing dialog with the given title. */
  static JDialog dialog(String title) throws Exception {
    // This polls every 100 ms, up to 100 times (about ten seconds), and returns null if no such
    // dialog is showing by then.
    for (int i = 0; i < 100; i++, Thread.sleep(100)) {
      for (Window w : Window.getWindows()) if (w instanceof JDialog && title.equals(((JDialog) w).getTitle()) && w.isShowing()) return (JDialog) w;
    }
    return null;
  }

  /** Answers a JOptionPane dialog with the option at index, or with the value itself. */
  static void answer(JDialog question, Object value) throws Exception {
    JOptionPane pane = (JOptionPane) question.getContentPane().getComponent(0);
    // With custom options, an Integer picks by index, so 2 picks the third option. Otherwise the
    // value is set as given, such as JOptionPane.CANCEL_OPTION for a standard dialog.
    onEdt(() -> pane.setValue(value instanceof Integer && pane.getOptions() != null ? pane.getOptions()[(Integer) value] : value));
  }

  @BeforeAll
  static void startWindow() throws Exception {
    // The saved defaults switch off the update check and the questions
    FrameStartTest.writeDefaults("showWarnings", "false");
    onEdt(() -> frame = new JAlbumFrame(null));
    // The frame has already read the defaults file, so it is removed and no later save finds it
    // left over.
    JAlbumFrame.defaultProjectFile.delete();
    sw = frame.settingsWindow;
  }

  @Test
  void newProjectDialogMakesTheFolderTheProject() throws Exception {
    File dir = folder("trip");
    onEdt(() -> {
      JNewProjectDialog dialog = new JNewProjectDialog(frame);
      dialog.directory.setText(dir.getPath());
      dialog.okButton.doClick();
      // The save runs in the same event-thread step as the dialog's OK, so it saves the project
      // that OK has just made.
      frame.frameMenus.fileMenuSaveItem.doClick();
    });
    File project = new File(dir, JAlbumFrame.PROJECT_FILE_NAME);
    assertEquals(project.getAbsoluteFile(), frame.projectChooser.getSelectedFile().getAbsoluteFile());
    // The title ends with the project folder, given relative to its parent, in brackets.
    assertTrue(frame.getTitle().endsWith("[" + tmp.getName() + File.separator + "trip]"), frame.getTitle());
    assertEquals(dir.getAbsolutePath(), IO.readPropertyFile(project).getProperty("directory"));
  }

  @Test
  void settingsGoIntoTheProjectFileAndComeBackOnOpen() throws Exception {
    File dir = folder("round");
    File out = folder("round-out");
    onEdt(() -> {
      frame.initProject(dir);
      sw.sameDirectory.setSelected(false);
      sw.outputDirectory.setText(out.getPath());
      sw.setImageSize("800x600");
      // linkOriginals is clicked rather than set, so its action runs; copyOriginals only becomes
      // enabled when original linking is chosen.
      sw.linkOriginals.doClick();
      sw.copyOriginals.setSelected(true);
      sw.userVariablesTable.putAll(Collections.singletonMap("title", "Trip"));
      // saveProject is given the name mine without an extension, and mine.jap is written.
      frame.saveProject(new File(dir, "mine"));
    });
    File project = new File(dir, "mine.jap");
    Properties saved = IO.readPropertyFile(project);
    assertEquals("800x600", saved.getProperty("imageSize"));
    assertEquals("LinkOriginals", saved.getProperty("imageLinking"));
    assertEquals("true", saved.getProperty("copyOriginals"));
    assertEquals(out.getPath(), saved.getProperty("outputDirectory"));
    assertEquals("Trip", saved.getProperty("user.title"));
    assertTrue(frame.getTitle().endsWith(File.separator + "round" + File.separator + "mine.jap]"), frame.getTitle());

    // A new project resets the settings to their defaults: 640x480 and scaled links.
    onEdt(() -> frame.newProject(null));
    assertEquals("640x480", sw.getImageSize());
    assertTrue(sw.getLinkScaled());
    onEdt(() -> frame.loadProject(project));
    assertEquals("800x600", sw.getImageSize());
    assertTrue(sw.getLinkOriginals());
    assertTrue(sw.getCopyOriginals());
    assertEquals("Trip", sw.userVariablesTable.getMap().get("title"));

    // A project file given at start that lacks some settings keeps their defaults
    Files.writeString(project.toPath(), "directory=" + dir.getPath().replace('\\', '/') + "\n");
    onEdt(() -> {
      JAlbumFrame started = new JAlbumFrame(project);
      // Settings missing from the project file keep the defaults 640x480 and 160x120.
      assertEquals("640x480", started.engine.getImageSize());
      assertEquals("160x120", started.settingsWindow.getThumbsSize());
      started.dispose();
    });
  }

  @Test
  void recentProjectsAreKeptAcrossStartsAndReopen() throws Exception {
    File project = new File(folder("recent"), "recent.jap");
    onEdt(() -> {
      frame.initProject(project.getParentFile());
      frame.saveProject(project);
      frame.newProject(null);
    });
    // A separate JFileListMenu reads the same recent-projects file in the user's home folder,
    // showing that the list was saved to disk.
    JFileListMenu later = new JFileListMenu(new File(System.getProperty("user.home"), ".jalbum-recent-projects.properties"));
    assertEquals(project.getAbsoluteFile(), ((JFileMenuItem) later.getItem(0)).getFullPath());
    onEdt(() -> frame.frameMenus.fileMenuRecentFilesMenu.getItem(0).doClick());
    assertEquals(project.getAbsoluteFile(), frame.projectChooser.getSelectedFile().getAbsoluteFile());
  }

  @Test
  void aChangedProjectAsksToBeSavedAndCancelStops() throws Exception {
    // The array lets the event-thread lambda store the result. It starts as true, so a false
    // result proves that cancelling answered.
    boolean[] answer = {true};
    onEdt(() -> {
      frame.initProject(folder("ask"));
      frame.preferencesWindow.showWarnings.setSelected(true);
      // Changing the image size marks the project as changed, so askProjectSave has something to
      // ask about.
      sw.setImageSize("320x240");
    });
    // askProjectSave waits on a modal dialog, so it is queued with invokeLater; a blocking onEdt
    // would leave the test thread unable to answer.
    SwingUtilities.invokeLater(() -> answer[0] = frame.askProjectSave("Ask"));
    answer(dialog("Ask"), JOptionPane.CANCEL_OPTION);
    // Warnings are turned back off because later tests share this frame.
    onEdt(() -> frame.preferencesWindow.showWarnings.setSelected(false));
    assertFalse(answer[0]);
  }

  @Test
  void dependentSettingsEnableAsFixUIdisablingSays() throws Exception {
    onEdt(() -> {
      frame.initProject(folder("rules"));
      sw.sameDirectory.setSelected(false);
      // An empty output folder, with the same-folder option off, keeps the make action disabled.
      sw.outputDirectory.setText("");
      sw.linkScaled.doClick();
      assertTrue(sw.imageSize.isEnabled());
      assertFalse(sw.copyOriginals.isEnabled());
      assertFalse(frame.actions.makeAction.isEnabled());
      sw.linkOriginals.doClick();
      assertFalse(sw.imageSize.isEnabled());
      assertTrue(sw.copyOriginals.isEnabled());
      // Using the same folder disables the output folder field and its label, and copyOriginals
      // too, and enables making again.
      sw.sameDirectory.doClick();
      assertFalse(sw.outputDirectory.isEnabled());
      assertFalse(sw.outputDirectoryLabel.isEnabled());
      assertFalse(sw.copyOriginals.isEnabled());
      assertTrue(frame.actions.makeAction.isEnabled());
      // Close applies folders typed without Enter
      sw.sameDirectory.doClick();
      File typed = folder("typed");
      sw.directory.setText(typed.getPath());
      sw.outputDirectory.setText(typed.getPath() + "-out");
      sw.closeButton.doClick();
      assertTrue(frame.actions.makeAction.isEnabled());
      assertEquals(typed, frame.albumExplorer.getRootFolder().getFile());
    });
  }

  @Test
  void choosingASkinAppliesItsHints() throws Exception {
    // The counter sits in an array so that the listener's inner class can change it.
    int[] changes = {0};
    frame.addJAlbumListener(new JAlbumAdapter() {
      public void skinChanged(JAlbumEvent e) { changes[0]++; }
    });
    onEdt(() -> {
      frame.preferencesWindow.useLayoutHints.setSelected(true);
      // The Compact skin's hints add numberOfMiniThumbs = 5, which must be gone again once
      // Standard is chosen.
      frame.mainSettingsPanel.skin.setSelectedItem("Compact");
    });
    assertEquals("Compact", frame.getEngine().getSkin());
    assertEquals(5, frame.getEngine().getSkinVariables().get("numberOfMiniThumbs"));
    onEdt(() -> frame.mainSettingsPanel.skin.setSelectedItem("Standard"));
    assertEquals("Standard", frame.getEngine().getSkin());
    assertFalse(frame.getEngine().getSkinVariables().containsKey("numberOfMiniThumbs"));
    assertEquals(2, changes[0], "the listener hears every skin change");
  }

  @Test
  void consoleEvaluatesWithEngineAndWindowBound() throws Exception {
    onEdt(() -> {
      frame.console.input.setText("engine.getSkin() + (window.getEngine() == engine) + 2*21");
      // The evaluate action is reached through the input's action map, as pressing Enter would
      // trigger it.
      frame.console.input.getActionMap().get("evaluate").actionPerformed(null);
    });
    // An empty step waits for event-thread work queued by the evaluation to finish before the
    // output is read.
    onEdt(() -> {});
    // The expected text is the skin name, then true (window.getEngine() is engine), then 42
    // (2*21), joined with no spaces.
    assertTrue(frame.console.output.getText().contains(frame.getEngine().getSkin() + "true42"));
  }

  @Test
  void externalToolsMenuRunsAScriptAgainstTheEngine() throws Exception {
    File progDir = frame.cfg.progDir;
    // The script is placed in tmp/tools, and progDir is then pointed at tmp, so the menu lists it.
    Files.writeString(new File(folder("tools"), "Mark.bsh").toPath(), "engine.getUserVariables().put(\"tool\", \"ran\");");
    frame.cfg.progDir = tmp;
    try {
      onEdt(() -> {
        JExternalToolsMenu menu = (JExternalToolsMenu) frame.frameMenus.toolsMenuExternalToolsSubMenu;
        // Calling menuSelected makes the menu rescan its scripts. The item is labelled with the
        // file name without .bsh.
        menu.menuSelected(null);
        assertEquals("Mark", menu.getItem(0).getText());
        menu.getItem(0).doClick();
      });
    }
    finally {
      // progDir is restored even if the step fails, because other tests share this frame's Config.
      frame.cfg.progDir = progDir;
    }
    assertEquals("ran", frame.getEngine().getUserVariables().get("tool"));
  }

  static void makeAlbumOf(File dir, File out) throws Exception {
    onEdt(() -> {
      frame.initProject(dir);
      sw.sameDirectory.setSelected(false);
      sw.outputDirectory.setText(out.getPath());
      sw.linkScaled.doClick();
      // ui2Engine copies the settings window's values into the engine before the run starts.
      frame.ui2Engine();
      // The progress dialog is kept open after the run, so its error list and button can be
      // checked.
      frame.preferencesWindow.closeProgressDialog.setSelected(false);
    });
    // The run is queued rather than awaited; the caller polls for the result.
    SwingUtilities.invokeLater(() -> frame.actions.makeAllAction.actionPerformed(null));
  }

  @Test
  void makeAlbumShowsProgressAndTheFilesThatFailed() throws Exception {
    File dir = folder("make");
    File out = new File(tmp, "make-out");
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "a.jpg"));
    Files.writeString(new File(dir, "bad.jpg").toPath(), "no image");
    makeAlbumOf(dir, out);
    // This waits up to 60 seconds, in 100 ms steps, until the dialog shows with its errors pane
    // visible.
    for (int i = 0; i < 600 && !(frame.progressDialog.isShowing() && frame.progressDialog.errorsPane.isVisible()); i++) Thread.sleep(100);
    assertTrue(frame.progressDialog.errors.getText().contains("bad.jpg"));
    assertTrue(new File(out, "index.html").exists());
    onEdt(() -> frame.progressDialog.button.doClick());
    assertFalse(frame.progressDialog.isShowing());
  }

  @Test
  void cancelInTheProgressDialogAbortsTheRun() throws Exception {
    File dir = folder("abort");
    for (int i = 0; i < 4; i++) ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, i + ".jpg"));
    boolean[] clicked = {false};
    frame.getEngine().addAlbumBeanListener(new AlbumBeanListener() {
      public void imageProcessingStarted(AlbumBeanEvent e) {
        // The button is clicked while the first image starts, and only that once; during a run it
        // cancels, so the run aborts.
        if (!clicked[0]) frame.progressDialog.button.doClick();
        clicked[0] = true;
      }
      public void imageProcessingFinished(AlbumBeanEvent e) {}
      public void errorOccured(Throwable t, File f) {}
    });
    makeAlbumOf(dir, new File(tmp, "abort-out"));
    // This waits up to 60 seconds for the dialog's status to say processing was aborted.
    for (int i = 0; i < 600 && !Msg.getString("ui.processingAborted").equals(frame.progressDialog.statusLabel.getText()); i++) Thread.sleep(100);
    assertEquals(Msg.getString("ui.operationAborted"), frame.statusBar.getText());
    // Once the run has ended, the same button closes the dialog.
    onEdt(() -> frame.progressDialog.button.doClick());
  }

  @Test
  void saveAsAddsTheExtensionAndSaveAsDefaultLeavesTheFolderOut() throws Exception {
    // A project file in a filesystem root shows the root and the file name
    onEdt(() -> {
      // A project file directly in a root folder should show in the title as the separator
      // followed by x.jap.
      frame.projectChooser.setSelectedFile(new File(File.listRoots()[0], "x.jap"));
      frame.setTitle();
    });
    assertTrue(frame.getTitle().endsWith(" [" + File.separator + "x.jap]"), frame.getTitle());
    File dir = folder("saveas");
    onEdt(() -> frame.initProject(dir));
    // Save as opens a modal file chooser, so the click is queued and the chooser is then looked
    // for from the test thread.
    SwingUtilities.invokeLater(() -> frame.frameMenus.fileMenuSaveAsItem.doClick());
    JFileChooser[] chooser = {null};
    for (int i = 0; i < 100 && chooser[0] == null; i++, Thread.sleep(100)) {
      // The chooser is found as the first component of a showing dialog's content pane, and the
      // search is polled for up to ten seconds.
      for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser c) chooser[0] = c;
    }
    onEdt(() -> {
      // The name copy is given without an extension, and the file is saved as copy.jap.
      chooser[0].setSelectedFile(new File(dir, "copy"));
      chooser[0].approveSelection();
    });
    onEdt(() -> frame.frameMenus.fileMenuSaveAsDefaultItem.doClick());
    File copy = new File(dir, "copy.jap");
    assertEquals(dir.getAbsolutePath(), IO.readPropertyFile(copy).getProperty("directory"));
    assertTrue(frame.getTitle().endsWith(File.separator + "saveas" + File.separator + "copy.jap]"), frame.getTitle());
    Properties defaults = IO.readPropertyFile(JAlbumFrame.defaultProjectFile);
    // The defaults file is deleted straight after reading, so later tests do not start from it.
    JAlbumFrame.defaultProjectFile.delete();
    // The image folder is not stored in the defaults, while preferences such as showWarnings are.
    assertNull(defaults.getProperty("directory"));
    assertEquals("false", defaults.getProperty("showWarnings"));
    assertEquals(copy.getAbsoluteFile(), frame.projectChooser.getSelectedFile().getAbsoluteFile());
  }

  @Test
  void renamingTheImageFolderKeepsTheProjectFileRight() throws Exception {
    File renamed = new File(tmp, "after");
    onEdt(() -> {
      frame.initProject(folder("before"));
      frame.saveProject(frame.projectChooser.getSelectedFile());
      // As the explorer's tree editor does when the root node is renamed
      JTree tree = UpdateCheckTest.find(frame.getContentPane(), JTree.class);
      // Renaming the tree's root renames the image folder itself; the project file, title and
      // recent list must then follow it.
      tree.getModel().valueForPathChanged(new TreePath(tree.getModel().getRoot()), "after");
    });
    assertTrue(renamed.isDirectory());
    File project = new File(renamed, JAlbumFrame.PROJECT_FILE_NAME);
    assertEquals(renamed.getAbsolutePath(), IO.readPropertyFile(project).getProperty("directory"));
    assertEquals(project.getAbsoluteFile(), frame.projectChooser.getSelectedFile().getAbsoluteFile());
    assertEquals(project.getAbsoluteFile(), ((JFileMenuItem) frame.frameMenus.fileMenuRecentFilesMenu.getItem(0)).getFullPath());
    assertTrue(frame.getTitle().endsWith(File.separator + "after]"), frame.getTitle());
  }

  @Test
  void leavingASkinRestoresWhatItsHintsChangedExceptTheUsersChanges() throws Exception {
    File hinted = new File(folder("skins"), "Hinted");
    hinted.mkdirs();
    // This test skin's hints set images to 300x200 and thumbnails to 90x60, and preview.jpg gives
    // it a preview image.
    Files.writeString(new File(hinted, "hints.jap").toPath(), "imageSize=300x200\nthumbSize=90x60\n");
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(hinted, "preview.jpg"));
    Config cfg = Config.getConfig();
    ChainedDirectory skins = cfg.chainedSkinsDir;
    // The test skin's parent folder goes ahead of the existing chain; the finally block restores
    // the chain and rescans.
    cfg.chainedSkinsDir = new ChainedDirectory(hinted.getParentFile(), skins);
    try {
      onEdt(() -> {
        frame.initProject(folder("hints"));
        frame.preferencesWindow.useLayoutHints.setSelected(true);
        // With restorePreviousSettings on, leaving a skin puts back the values its hints replaced.
        frame.preferencesWindow.restorePreviousSettings.setSelected(true);
        sw.setImageSize("640x480");
        sw.setThumbsSize("160x120");
        // Skins are rescanned so that Hinted appears in the list before it is chosen.
        frame.mainSettingsPanel.scanSkins();
        frame.mainSettingsPanel.skin.setSelectedItem("Hinted");
        frame.setPreviewImage("Hinted", "Plain.css");
        assertNotNull(frame.skinPreview.image);
        // Compact has no preview image here, so the preview shows the "no preview" text instead.
        frame.setPreviewImage("Compact", "Plain.css");
        assertEquals(Msg.getString("ui.noPreviewAvailable"), frame.skinPreview.text);
      });
      assertEquals("300x200", frame.getEngine().getImageSize());
      assertEquals("90x60", sw.getThumbsSize());
      onEdt(() -> {
        // The thumbnail size is changed by the user after the hints were applied, so it must
        // survive the switch to Standard.
        sw.setThumbsSize("100x70");
        frame.mainSettingsPanel.skin.setSelectedItem("Standard");
      });
      // The image size changed by the hints goes back to the value set before, 640x480.
      assertEquals("640x480", sw.getImageSize());
      assertEquals("100x70", frame.getEngine().getThumbSize());
      // Standard's onload.bsh installs its settings panel
      for (int i = 0; i < 100 && frame.getSkinUI() == null; i++) Thread.sleep(100);
      assertNotNull(frame.getSkinUI());
    }
    finally {
      cfg.chainedSkinsDir = skins;
      onEdt(() -> frame.mainSettingsPanel.scanSkins());
    }
  }

  @Test
  void makeChangesAsksAboutChangedSizesAndExternalLinks() throws Exception {
    File dir = folder("sizes");
    File out = new File(tmp, "sizes-out");
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "a.jpg"));
    onEdt(() -> {
      frame.initProject(dir);
      sw.sameDirectory.setSelected(false);
      sw.outputDirectory.setText(out.getPath());
      sw.linkOriginals.doClick();
      // Only the thumbnail size differs from the last run's size (100x75 against 160x120), since
      // the last image size is set to the current one, so the size question is asked.
      sw.setThumbsSize("100x75");
      frame.mainSettingsPanel.makeChanges.setSelected(true);
      frame.ui2Engine();
      frame.getEngine().setLastImageSize(sw.getImageSize());
      frame.getEngine().setLastThumbSize("160x120");
      frame.preferencesWindow.showWarnings.setSelected(true);
      frame.preferencesWindow.closeProgressDialog.setSelected(true);
    });
    try {
      SwingUtilities.invokeLater(() -> frame.actions.makeChangesAction.actionPerformed(null));
      // The third option of the size question is chosen. Afterwards the thumbnails are back at
      // 160x120 and nothing has been written.
      answer(dialog(Msg.getString("ui.newSizeWarningLabel")), 2);
      // The second question, titled after making the album, is answered No.
      answer(dialog(Msg.getString("ui.makeAlbum")), JOptionPane.NO_OPTION);
      // The project is switched to scaled links before the second run, which then goes through
      // without questions.
      onEdt(() -> sw.linkScaled.doClick());
      assertEquals("160x120", sw.getThumbsSize());
      assertFalse(out.exists());
      SwingUtilities.invokeLater(() -> frame.actions.makeChangesAction.actionPerformed(null));
      // This waits up to 60 seconds until the run's thread is gone, index.html exists and the
      // progress dialog has closed.
      for (int i = 0; i < 600 && (frame.processThread != null || !new File(out, "index.html").exists() || frame.progressDialog.isShowing()); i++) Thread.sleep(100);
    }
    finally {
      // Warnings are switched off again even on failure, because later tests share this frame.
      onEdt(() -> frame.preferencesWindow.showWarnings.setSelected(false));
    }
    assertTrue(new File(out, "index.html").exists());
  }

  @Test
  void previewFoldersAndHelpOpenThroughTheBrowser() throws Exception {
    File dir = folder("browse");
    File out = folder("browse-out");
    // An empty index.html gives the view action a page to open.
    Files.writeString(new File(out, "index.html").toPath(), "");
    onEdt(() -> {
      frame.initProject(dir);
      sw.sameDirectory.setSelected(false);
      sw.outputDirectory.setText(out.getPath());
      frame.actions.viewAlbumAction.actionPerformed(null);
      frame.frameMenus.openImageDirectoryMenuItem.doClick();
      frame.frameMenus.openOutputDirectoryMenuItem.doClick();
      frame.frameMenus.openSkinDirectoryMenuItem.doClick();
      frame.frameMenus.helpMenuTopicsItem.doClick();
      frame.frameMenus.helpMenuWebItem.doClick();
      frame.frameMenus.helpMenuSupportingItem.doClick();
    });
    String[] opened = {new File(out, "index.html").toURI().toString(), dir.toURI().toString(), out.toURI().toString(),
        frame.cfg.chainedSkinsDir.getFile(frame.getEngine().getSkin()).toURI().toString(),
        "http://photo-gallery.example/help", "http://photo-gallery.example\n", "http://photo-gallery.example/supporting.jsp"};
    // This waits up to five seconds for the first address to be printed, then an empty step lets
    // the queued work finish.
    for (int i = 0; i < 50 && !frame.console.output.getText().contains(opened[0]); i++) Thread.sleep(100);
    onEdt(() -> {});
    // Each opened page, folder and help address must appear in the console output after
    // "BrowserLauncher: open ".
    for (String address : opened) assertTrue(frame.console.output.getText().contains("BrowserLauncher: open " + address), address);
    SwingUtilities.invokeLater(() -> frame.frameMenus.helpMenuAboutItem.doClick());
    Window about = PublishTest.showing(JAboutWindow.class);
    // The About window opened by the help menu is closed on the event thread.
    onEdt(about::dispose);
  }
}
