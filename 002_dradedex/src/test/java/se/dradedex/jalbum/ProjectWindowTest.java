package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.util.IO;

/**
 * The main window's jobs, driven through JAlbumFrame as the program joins its parts.
 */
class ProjectWindowTest {
  @TempDir static File tmp;
  static JAlbumFrame frame;
  static JSettingsWindow sw;

  interface Step { void run() throws Exception; }

  static void onEdt(Step step) throws Exception {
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

  @BeforeAll
  static void startWindow() throws Exception {
    // The saved defaults switch off the update check and the questions
    JAlbumFrame.defaultProjectFile.getParentFile().mkdirs();
    Properties defaults = new Properties();
    defaults.setProperty("checkForUpdates", "false");
    defaults.setProperty("showWarnings", "false");
    try (FileOutputStream out = new FileOutputStream(JAlbumFrame.defaultProjectFile)) { defaults.store(out, null); }
    onEdt(() -> frame = new JAlbumFrame(null));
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
      frame.frameMenus.fileMenuSaveItem.doClick();
    });
    File project = new File(dir, JAlbumFrame.PROJECT_FILE_NAME);
    assertEquals(project.getAbsoluteFile(), frame.projectChooser.getSelectedFile().getAbsoluteFile());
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
      sw.linkOriginals.doClick();
      sw.copyOriginals.setSelected(true);
      sw.userVariablesTable.putAll(Collections.singletonMap("title", "Trip"));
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

    onEdt(() -> frame.newProject(null));
    assertEquals("640x480", sw.getImageSize());
    assertTrue(sw.getLinkScaled());
    onEdt(() -> frame.loadProject(project));
    assertEquals("800x600", sw.getImageSize());
    assertTrue(sw.getLinkOriginals());
    assertTrue(sw.getCopyOriginals());
    assertEquals("Trip", sw.userVariablesTable.getMap().get("title"));
  }

  @Test
  void recentProjectsAreKeptAcrossStartsAndReopen() throws Exception {
    File project = new File(folder("recent"), "recent.jap");
    onEdt(() -> {
      frame.initProject(project.getParentFile());
      frame.saveProject(project);
      frame.newProject(null);
    });
    JFileListMenu later = new JFileListMenu(new File(System.getProperty("user.home"), ".jalbum-recent-projects.properties"));
    assertEquals(project.getAbsoluteFile(), ((JFileMenuItem) later.getItem(0)).getFullPath());
    onEdt(() -> frame.frameMenus.fileMenuRecentFilesMenu.getItem(0).doClick());
    assertEquals(project.getAbsoluteFile(), frame.projectChooser.getSelectedFile().getAbsoluteFile());
  }

  @Test
  void aChangedProjectAsksToBeSavedAndCancelStops() throws Exception {
    boolean[] answer = {true};
    onEdt(() -> {
      frame.initProject(folder("ask"));
      frame.preferencesWindow.showWarnings.setSelected(true);
      sw.setImageSize("320x240");
    });
    SwingUtilities.invokeLater(() -> answer[0] = frame.askProjectSave("Ask"));
    JDialog question = null;
    for (int i = 0; i < 100 && question == null; i++, Thread.sleep(100)) {
      for (Window w : Window.getWindows()) if (w instanceof JDialog && "Ask".equals(((JDialog) w).getTitle()) && w.isShowing()) question = (JDialog) w;
    }
    JOptionPane pane = (JOptionPane) question.getContentPane().getComponent(0);
    onEdt(() -> pane.setValue(JOptionPane.CANCEL_OPTION));
    onEdt(() -> frame.preferencesWindow.showWarnings.setSelected(false));
    assertFalse(answer[0]);
  }

  @Test
  void dependentSettingsEnableAsFixUIdisablingSays() throws Exception {
    onEdt(() -> {
      frame.initProject(folder("rules"));
      sw.sameDirectory.setSelected(false);
      sw.outputDirectory.setText("");
      sw.linkScaled.doClick();
      assertTrue(sw.imageSize.isEnabled());
      assertFalse(sw.copyOriginals.isEnabled());
      assertFalse(frame.actions.makeAction.isEnabled());
      sw.linkOriginals.doClick();
      assertFalse(sw.imageSize.isEnabled());
      assertTrue(sw.copyOriginals.isEnabled());
      sw.sameDirectory.doClick();
      assertFalse(sw.outputDirectory.isEnabled());
      assertFalse(sw.outputDirectoryLabel.isEnabled());
      assertFalse(sw.copyOriginals.isEnabled());
      assertTrue(frame.actions.makeAction.isEnabled());
    });
  }

  @Test
  void choosingASkinAppliesItsHints() throws Exception {
    onEdt(() -> {
      frame.preferencesWindow.useLayoutHints.setSelected(true);
      frame.mainSettingsPanel.skin.setSelectedItem("Compact");
    });
    assertEquals("Compact", frame.getEngine().getSkin());
    assertEquals(5, frame.getEngine().getSkinVariables().get("numberOfMiniThumbs"));
    onEdt(() -> frame.mainSettingsPanel.skin.setSelectedItem("Standard"));
    assertEquals("Standard", frame.getEngine().getSkin());
    assertFalse(frame.getEngine().getSkinVariables().containsKey("numberOfMiniThumbs"));
  }

  @Test
  void consoleEvaluatesWithEngineAndWindowBound() throws Exception {
    onEdt(() -> {
      frame.console.input.setText("engine.getSkin() + (window.getEngine() == engine) + 2*21");
      frame.console.input.getActionMap().get("evaluate").actionPerformed(null);
    });
    onEdt(() -> {});
    assertTrue(frame.console.output.getText().contains(frame.getEngine().getSkin() + "true42"));
  }

  @Test
  void externalToolsMenuRunsAScriptAgainstTheEngine() throws Exception {
    File progDir = frame.cfg.progDir;
    Files.writeString(new File(folder("tools"), "Mark.bsh").toPath(), "engine.getUserVariables().put(\"tool\", \"ran\");");
    frame.cfg.progDir = tmp;
    try {
      onEdt(() -> {
        JExternalToolsMenu menu = (JExternalToolsMenu) frame.frameMenus.toolsMenuExternalToolsSubMenu;
        menu.menuSelected(null);
        assertEquals("Mark", menu.getItem(0).getText());
        menu.getItem(0).doClick();
      });
    }
    finally {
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
      frame.ui2Engine();
      frame.preferencesWindow.closeProgressDialog.setSelected(false);
    });
    SwingUtilities.invokeLater(() -> frame.actions.makeAllAction.actionPerformed(null));
  }

  @Test
  void makeAlbumShowsProgressAndTheFilesThatFailed() throws Exception {
    File dir = folder("make");
    File out = new File(tmp, "make-out");
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "a.jpg"));
    Files.writeString(new File(dir, "bad.jpg").toPath(), "no image");
    makeAlbumOf(dir, out);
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
        if (!clicked[0]) frame.progressDialog.button.doClick();
        clicked[0] = true;
      }
      public void imageProcessingFinished(AlbumBeanEvent e) {}
      public void errorOccured(Throwable t, File f) {}
    });
    makeAlbumOf(dir, new File(tmp, "abort-out"));
    for (int i = 0; i < 600 && !Msg.getString("ui.processingAborted").equals(frame.progressDialog.statusLabel.getText()); i++) Thread.sleep(100);
    assertEquals(Msg.getString("ui.operationAborted"), frame.statusBar.getText());
    onEdt(() -> frame.progressDialog.button.doClick());
  }
}
