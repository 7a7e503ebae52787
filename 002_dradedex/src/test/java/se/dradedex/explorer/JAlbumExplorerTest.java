/*
 * Drives the explorer panel over a temporary folder holding a.jpg, b.jpg, c.png and sub/d.jpg,
 * shown in a real 900x600 frame. Each test works through the explorer's tiles, tree, actions and
 * menus, then checks the files on disk, meta.properties and the tile order. setUp builds the
 * images and a new explorer for each test, and tearDown disposes every window. The helpers
 * dispatch synthetic mouse and key events straight to components, find buttons by their text, and
 * answer confirmation dialogs by polling from the test thread.
 */
package se.dradedex.explorer;

import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;
import static se.dradedex.jalbum.ProjectWindowTest.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.AlbumObject;
import se.dradedex.jalbum.AlbumObjectFactory;
import se.dradedex.jalbum.FrameStartTest;
import se.dradedex.jalbum.JAlbumFrame;
import se.dradedex.util.IO;

/** The explorer over a folder sub/, a.jpg, b.jpg, c.png (sub holds d.jpg), as JAlbumFrame.initView joins it. */
class JAlbumExplorerTest {
	@TempDir File dir;
	JAlbumExplorer ex;
	JFrame window;

	static {
		// Loaded before any window shows: loading it on the event thread can deadlock with the X11 thread
		MouseEvent.getMouseModifiersText(0);
	}

	/**
	 * The format follows the extension; the sizes matter: a.jpg is 40x20, so a quarter turn makes
	 * it 20 wide.
	 */
	static void image(File f, int w, int h) throws Exception {
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), f.getName().endsWith("png") ? "png" : "jpg", f);
	}

	@BeforeEach
	void setUp() throws Exception {
		image(new File(dir, "a.jpg"), 40, 20);
		image(new File(dir, "b.jpg"), 20, 20);
		image(new File(dir, "c.png"), 20, 20);
		new File(dir, "sub").mkdir();
		image(new File(dir, "sub/d.jpg"), 20, 20);
		onEdt(() -> {
			ex = new JAlbumExplorer(null);
			ex.setTexts();
			// The root is built from dir with a fresh AlbumBean; folders come before files, so
			// tile 0 is sub, then a.jpg, b.jpg and c.png.
			AlbumObject root = new AlbumObjectFactory(new AlbumBean()).createInstance(dir);
			ex.setRootFolder(root);
			ex.viewFolder(root);
			window = new JFrame();
			window.add(ex);
			// The window size leaves empty explorer area near (890, 590), where the background
			// popup test presses.
			window.setSize(900, 600);
			window.setVisible(true);
			window.validate();
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		// Every window goes, including leftover dialogs, slideshows and frames opened by a test.
		onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	/**
	 * The index follows display order, so it shifts whenever a test reorders, adds or removes
	 * tiles.
	 */
	JAlbumObject tile(int i) { return (JAlbumObject) ex.explorer.getComponent(i); }

	String names() {
		StringBuilder b = new StringBuilder();
		// Names joined by commas in display order; an empty panel gives an empty string.
		for (Component c : ex.explorer.getComponents()) b.append(b.length() > 0 ? "," : "").append(((JAlbumObject) c).ao.getName());
		return b.toString();
	}

	Properties meta(File folder) throws Exception {
		return IO.readPropertyFile(new File(folder, "meta.properties"));
	}

	static void mouse(Component c, int id, int x, int y, int modifiers, boolean popup) {
		// Button 1, click count 1; the event is handed straight to the component, with no real
		// input.
		c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, x, y, 1, popup, BUTTON1));
	}

	static void click(Component c, int modifiers) {
		// Only a press and a release are sent, with no MOUSE_CLICKED event, at the centre of the
		// component.
		mouse(c, MOUSE_PRESSED, c.getWidth() / 2, c.getHeight() / 2, modifiers, false);
		mouse(c, MOUSE_RELEASED, c.getWidth() / 2, c.getHeight() / 2, modifiers, false);
	}

	/** Starts an action that asks, and answers Yes */
	static void confirmed(Runnable action) throws Exception {
		// The action is queued rather than run here, since its modal question would block this
		// thread until it is answered.
		SwingUtilities.invokeLater(action);
		// Polls every 100 ms, up to 50 times, for a showing dialog, then presses its Yes button;
		// the test fails if none appears.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					onEdt(() -> ((JButton) button((JDialog) w, "Yes")).doClick());
					onEdt(() -> { });
					return;
				}
		}
		fail("no question asked");
	}

	static Component button(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Depth-first search by button text; returns null when no button matches.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return child;
			if (child instanceof Container && button((Container) child, text) != null) return button((Container) child, text);
		}
		return null;
	}

	/** A key pressed, handed to the component's key listeners */
	static void key(Component c, int code) {
		// Only key listeners are called, so focus and key bindings are bypassed.
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
	}

	@Test
	void browseTreeTilesParentSizesAndRefresh() throws Exception {
		onEdt(() -> {
			assertEquals("sub,a.jpg,b.jpg,c.png", names());
			// Only folders appear in the tree: the root has the single child sub.
			assertEquals(1, ex.treeModel.getChildCount(ex.treeModel.getRoot()));
			// Row 0 is the root, so row 1 is sub, and the tiles switch to its contents.
			ex.tree.setSelectionRow(1);
			assertEquals("d.jpg", names());
			ex.viewParentFolder();
			assertEquals("sub,a.jpg,b.jpg,c.png", names());
			ex.largeThumbnailsMenuItem.doClick();
			assertTrue(tile(1).getPreferredSize().width >= 160);
			image(new File(dir, "e.jpg"), 10, 10);
			new File(dir, "sub2").mkdir();
			// Refreshing picks up the new file and the new folder, keeping folders first and names
			// in order.
			ex.refreshAction.actionPerformed(null);
			assertEquals("sub,sub2,a.jpg,b.jpg,c.png,e.jpg", names());
			assertEquals(2, ex.treeModel.getChildCount(ex.treeModel.getRoot()));
			// Excluding the sub tile makes its tree node render in the inactive text colour.
			tile(0).setIncluded(false);
			Component label = ex.tree.getCellRenderer().getTreeCellRendererComponent(ex.tree, ex.treeModel.getChild(ex.treeModel.getRoot(), 0), false, false, true, 1, false);
			assertEquals(SystemColor.textInactiveText, label.getForeground());
		});
	}

	@Test
	void selectWithClicksRubberBandMenusAndPopups() throws Exception {
		onEdt(() -> {
			ExplorerSelectionModel sm = ex.explorer.selectionModel;
			click(tile(1), 0);
			// Tile 1 (a.jpg) is clicked and tile 3 (c.png) is Ctrl-clicked, giving exactly those
			// two.
			click(tile(3), InputEvent.CTRL_DOWN_MASK);
			assertEquals(List.of(tile(1), tile(3)), sm.getSelectedObjects());
			// Shift-clicking tile 0 extends the selection from c.png at index 3 down to index 0,
			// giving all four tiles.
			click(tile(0), InputEvent.SHIFT_DOWN_MASK);
			assertEquals(4, sm.getSelectedObjects().size());
			// Inverting a full selection leaves none.
			ex.invertSelectionAction.actionPerformed(null);
			assertEquals(0, sm.getSelectedObjects().size());
			ex.selectAllAction.actionPerformed(null);
			assertEquals(4, sm.getSelectedObjects().size());
			// A popup-trigger press on a tile opens the tile menu; one on empty explorer area
			// opens the explorer menu.
			mouse(tile(2), MOUSE_PRESSED, 5, 5, 0, true);
			assertTrue(ex.componentPopup.isVisible());
			ex.componentPopup.setVisible(false);
			mouse(ex.explorer, MOUSE_PRESSED, 890, 590, 0, true);
			assertTrue(ex.explorerPopup.isVisible());
			ex.explorerPopup.setVisible(false);
		});
	}

	@Test
	void rubberBandSelectsTilesCoveredMoreThanAQuarter() throws Exception {
		onEdt(() -> {
			// The band runs from near the top-left corner to a quarter of tile 1's width, then 2
			// pixels past that; only the second drag covers more than a quarter and adds tile 1.
			Rectangle t = tile(1).getBounds();
			mouse(ex.explorer, MOUSE_PRESSED, 1, 1, 0, false);
			mouse(ex.explorer, MOUSE_DRAGGED, t.x + t.width / 4, t.y + t.height - 1, 0, false);
			assertEquals(List.of(tile(0)), ex.explorer.selectionModel.getSelectedObjects());
			mouse(ex.explorer, MOUSE_DRAGGED, t.x + t.width / 4 + 2, t.y + t.height - 1, 0, false);
			mouse(ex.explorer, MOUSE_RELEASED, t.x + t.width / 4 + 2, t.y + t.height - 1, 0, false);
			assertEquals(List.of(tile(0), tile(1)), ex.explorer.selectionModel.getSelectedObjects());
			// On release the band is dropped.
			assertNull(ex.explorer.rubberband);
		});
	}

	@Test
	void selectionModelRangesInvertAndAlreadySelected() throws Exception {
		onEdt(() -> {
			ExplorerSelectionModel sm = ex.explorer.selectionModel;
			// The ends may come in either order, and both are included: 3 to 1 selects tiles 1, 2
			// and 3.
			sm.selectRange(3, 1);
			assertEquals(List.of(tile(1), tile(2), tile(3)), sm.getSelectedObjects());
			sm.deselectAll();
			sm.selectRange(1, 2);
			// Tiles 1 and 2 selected, then inverted, leave 0 and 3.
			sm.invertSelection();
			assertEquals(List.of(tile(0), tile(3)), sm.getSelectedObjects());
			// Tile 1 is unselected after the invert, so the first press reports false and the
			// second, on the now selected tile, true.
			mouse(tile(1), MOUSE_PRESSED, 5, 5, 0, false);
			assertFalse(sm.wasAlreadySelected);
			mouse(tile(1), MOUSE_PRESSED, 5, 5, 0, false);
			assertTrue(sm.wasAlreadySelected);
			Rectangle r = new Rectangle();
			// Corners in any order give a normal rectangle: x 4, y 5, width 10-4 = 6, height 20-5
			// = 15.
			JAlbumExplorer.points2rect(new Point(10, 20), new Point(4, 5), r);
			assertEquals(new Rectangle(4, 5, 6, 15), r);
		});
	}

	@Test
	void renameTileNewFolderAndEscapeCancels() throws Exception {
		onEdt(() -> {
			// t is the tile for a.jpg; clicking it selects it, and a click on its label then
			// starts editing.
			JAlbumObject t = tile(1);
			Component label = t.labelPanel.getComponent(0);
			click(t, 0);
			click(label, 0);
			assertTrue(t.isEditing());
			t.nameField.setText("x.jpg");
			// Committing the field renames the file on disk to x.jpg.
			t.nameField.postActionEvent();
			assertTrue(new File(dir, "x.jpg").exists());
			// A taken name, or one that is not a plain name in the folder, is refused and both files stay
			for (String refused : new String[] {"c.png", "sub/x.jpg"}) {
				click(label, 0);
				t.nameField.setText(refused);
				t.nameField.postActionEvent();
				assertEquals("x.jpg", t.ao.getName());
				assertTrue(new File(dir, "x.jpg").exists() && new File(dir, "c.png").exists() && !new File(dir, "sub/x.jpg").exists());
			}
			click(label, 0);
			t.nameField.setText("y.jpg");
			// Escape ends editing without renaming, so y.jpg is never used.
			key(t.nameField, KeyEvent.VK_ESCAPE);
			assertFalse(t.isEditing());
			assertEquals("x.jpg", t.ao.getName());
			ex.tree.setSelectionRow(1);
			// Renaming the tree node renames the folder; the view keeps showing its content,
			// d.jpg.
			ex.treeModel.valueForPathChanged(ex.tree.getSelectionPath(), "trips");
			assertEquals("d.jpg", names());
			assertEquals("trips", ex.tree.getSelectionPath().getLastPathComponent().toString());
			ex.viewParentFolder();
			// A new folder named New folder is created on disk, and its tile, added last at index
			// 4, starts in edit mode.
			ex.newFolderAction.actionPerformed(null);
			assertTrue(new File(dir, "New folder").isDirectory());
			assertTrue(tile(4).isEditing());
			assertEquals(2, ex.treeModel.getChildCount(ex.treeModel.getRoot()));
			tile(4).nameField.setText("walks");
			tile(4).nameField.postActionEvent();
			Object root = ex.treeModel.getRoot();
			// The tree now holds the renamed trips and the new walks, whatever their order.
			assertTrue((ex.treeModel.getChild(root, 0) + "," + ex.treeModel.getChild(root, 1)).contains("walks"));
		});
	}

	@Test
	void deleteTileAndFolderNodeAfterAsking() throws Exception {
		// Tile 2 is b.jpg; confirmed is called outside onEdt because it polls for the dialog from
		// the test thread.
		onEdt(() -> click(tile(2), 0));
		confirmed(() -> ex.deleteAction.actionPerformed(null));
		assertFalse(new File(dir, "b.jpg").exists());
		onEdt(() -> assertEquals("sub,a.jpg,c.png", names()));
		onEdt(() -> ex.tree.setSelectionRow(1));
		// Deleting the sub node removes the folder and its d.jpg, leaving the tree root with no
		// children.
		confirmed(() -> ex.deleteNodeAction.actionPerformed(null));
		assertFalse(new File(dir, "sub").exists());
		onEdt(() -> assertEquals(0, ex.treeModel.getChildCount(ex.treeModel.getRoot())));
	}

	@Test
	void includeExcludeHideAndExcludeFolder() throws Exception {
		onEdt(() -> {
			click(tile(1), 0);
			// Excluding a.jpg writes a.jpg.included=false to the folder's meta.properties.
			ex.excludeAction.actionPerformed(null);
			assertEquals("false", meta(dir).getProperty("a.jpg.included"));
			ex.hideExcludedMenuItem.doClick();
			// With excluded tiles hidden, the a.jpg tile is invisible until it is included again.
			assertFalse(tile(1).isVisible());
			ex.includeAction.actionPerformed(null);
			assertTrue(tile(1).isVisible() && tile(1).isIncluded());
			ex.tree.setSelectionRow(1);
			// Excluding the sub node writes sub.included=false into the parent folder's
			// meta.properties.
			ex.excludeNodeAction.actionPerformed(null);
			assertEquals("false", meta(dir).getProperty("sub.included"));
		});
	}

	@Test
	void rotateCommentAndFolderThumbnail() throws Exception {
		onEdt(() -> {
			click(tile(1), 0);
			ex.rotateRightAction.actionPerformed(null);
			// a.jpg was 40x20, so after the quarter turn the file is 20 wide.
			assertEquals(20, ImageIO.read(new File(dir, "a.jpg")).getWidth());
			ex.commentAction.actionPerformed(null);
			tile(1).propertyEditor.comment.setText("Sunset");
			tile(1).propertyEditor.okButton.doClick();
			// The comment editor stores the text as a.jpg.comment, and the tile's tooltip shows
			// it.
			assertEquals("Sunset", meta(dir).getProperty("a.jpg.comment"));
			assertTrue(tile(1).getToolTipText().contains("Sunset"));
			ex.useAsFolderThumbnailMenuItem.doClick();
			// The selected image becomes the folder icon, stored as folderIcon.
			assertEquals("a.jpg", meta(dir).getProperty("folderIcon"));
		});
	}

	@Test
	void orderingMenusReverseFoldersFirstAndShuffle() throws Exception {
		// By modification time, b (1000000 ms) is oldest, then c (2000000), then a (3000000).
		new File(dir, "a.jpg").setLastModified(3000000);
		new File(dir, "b.jpg").setLastModified(1000000);
		new File(dir, "c.png").setLastModified(2000000);
		onEdt(() -> {
			JMenu order = new JMenu(), folders = new JMenu();
			ex.populateOrderingSubMenu(order);
			ex.populateFolderOrderingSubMenu(folders);
			((AbstractButton) order.getMenuComponent(1)).doClick();
			// Menu item 1 orders the images by date, oldest first: b, c, a; folders stay in front.
			assertEquals("sub,b.jpg,c.png,a.jpg", names());
			((AbstractButton) order.getMenuComponent(6)).doClick();
			// Item 6 reverses the image order.
			assertEquals("sub,a.jpg,c.png,b.jpg", names());
			((AbstractButton) order.getMenuComponent(0)).doClick();
			new File(dir, "sub2").mkdir();
			((AbstractButton) folders.getMenuComponent(3)).doClick();
			// The new sub2 is picked up, and both folders and images now run in reverse name
			// order.
			assertEquals("sub2,sub,c.png,b.jpg,a.jpg", names());
			((AbstractButton) order.getMenuComponent(6)).doClick();
			assertEquals("sub2,sub,a.jpg,b.jpg,c.png", names());
			((AbstractButton) order.getMenuComponent(7)).doClick();
			// After item 7 the folders are no longer kept in front.
			assertEquals("a.jpg,b.jpg,c.png,sub,sub2", names());
			((AbstractButton) order.getMenuComponent(9)).doClick();
			// Item 9 saves the current order as a custom order; after that item 3 is selected and
			// item 6 is disabled.
			assertEquals("custom", meta(dir).getProperty("ordering"));
			assertEquals(names(), meta(dir).getProperty("order"));
			assertTrue(((AbstractButton) order.getMenuComponent(3)).isSelected());
			assertFalse(((AbstractButton) order.getMenuComponent(6)).isEnabled());
		});
	}

	@Test
	void droppedTileTakesThePlaceOfTheTargetInCustomOrder() throws Exception {
		onEdt(() -> {
			// dragged names the tile being moved, so a drop event alone completes the move.
			ex.explorer.dragged = tile(3);
			DropTarget target = ex.explorer.getDropTarget();
			// Dropping c.png (tile 3) on a.jpg's spot puts it at index 1 and shifts a.jpg and
			// b.jpg right, saving a custom order.
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), tile(1).getLocation(), 2, 2));
			assertEquals("sub,c.png,a.jpg,b.jpg", names());
			assertEquals("custom", meta(dir).getProperty("ordering"));
			assertEquals(names(), meta(dir).getProperty("order"));
			// A folder dropped among the images keeps its place when the folder is read again
			ex.explorer.dragged = tile(0);
			// sub is then dropped at index 2; after a refresh the saved order still holds and sub
			// is no longer first.
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), tile(2).getLocation(), 2, 2));
			ex.refreshAction.actionPerformed(null);
			assertEquals(meta(dir).getProperty("order"), names());
			assertFalse(names().startsWith("sub"));
		});
	}

	@Test
	void pasteCopiesFilesIntoTheFramesAlbum() throws Exception {
		// The defaults make the new frame open dir as its album folder.
		File file = FrameStartTest.writeDefaults("directory", dir.getPath());
		File copied = new File(dir, "sub/d.jpg");
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return List.of(copied); }
		}, null);
		onEdt(() -> {
			JAlbumFrame frame = new JAlbumFrame(null);
			// ex is replaced by the frame's own explorer, so names() lists the frame's tiles.
			for (Component c : frame.getContentPane().getComponents()) if (c instanceof JAlbumExplorer) ex = (JAlbumExplorer) c;
			ex.handlePasteActionEnabling();
			ex.pasteAction.actionPerformed(null);
			frame.dispose();
			file.delete();
			// The source stays in sub while a copy lands in dir and appears last.
			assertTrue(copied.exists());
			assertEquals("sub,a.jpg,b.jpg,c.png,d.jpg", names());
		});
	}

	JSlideShow slideShow() throws Exception {
		// After the action, the first showing slideshow window is returned, or null if none is
		// found.
		onEdt(() -> ex.slideShowAction.actionPerformed(null));
		for (Window w : Window.getWindows()) if (w instanceof JSlideShow && w.isShowing()) return (JSlideShow) w;
		return null;
	}

	@Test
	void slideShowStepsThroughIncludedImagesAndEndsWithEscape() throws Exception {
		// c.png is excluded, and sub is a folder, so the show steps through a.jpg and b.jpg only.
		onEdt(() -> tile(3).setIncluded(false));
		JSlideShow s = slideShow();
		onEdt(() -> {
			key(s, KeyEvent.VK_RIGHT);
			assertEquals(1, s.getIndex());
			key(s, KeyEvent.VK_RIGHT);
			// Stepping right past the last image closes the window.
			assertFalse(s.isDisplayable());
		});
		JSlideShow t = slideShow();
		onEdt(() -> {
			// Escape closes a fresh show at once.
			key(t, KeyEvent.VK_ESCAPE);
			assertFalse(t.isDisplayable());
		});
	}
}
