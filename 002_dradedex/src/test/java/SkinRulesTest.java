/*
 * Tests the skin helper classes directly rather than through whole albums. It covers the order in
 * which a setting is looked up, how metadata values are reworded for captions, and the slide
 * helpers, which are run through a rendered template. It also covers installing a zipped .jaskin
 * skin, both from the command line and by a drop on the frame's skin box. engine() returns a bare
 * AlbumBean with empty variable maps and is shared with SkinAlbumTest. Templates use the Standard
 * skin, found in the installation folder named by the jalbum.installation.dir system property.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.Config;
import se.dradedex.jalbum.FrameStartTest;
import se.dradedex.jalbum.JAlbum;
import se.dradedex.jalbum.JAlbumFrame;
import se.dradedex.io.ChainedDirectory;

/**
 * Rules of the skin helpers that the pages rest on: setting look-ups, metadata captions, and
 * installing a packed skin.
 */
class SkinRulesTest {
    @TempDir
    File dir;

    /**
     * The metadata and template tests read their skin files from this folder.
     */
    static final File STANDARD = new File(System.getProperty("jalbum.installation.dir"), "skins/Standard");

    /**
     * Empty HashMaps replace the bean's variable maps, so tests can put entries in through
     * getSkinVariables and getUserVariables; these raw maps take Integer, Double and Boolean
     * values as well as strings.
     */
    static AlbumBean engine() {
        AlbumBean engine = new AlbumBean();
        engine.setSkinVariables(new HashMap());
        engine.setUserVariables(new HashMap());
        return engine;
    }

    @Test
    void settingLookUpGoesFolderThenSkinThenUserThenDefault() throws Exception {
        AlbumBean engine = engine();
        Base base = new Base(engine);
        // The folder's meta.properties sets the count to 7; that value only counts when dir is
        // passed as the folder.
        Writer w = new FileWriter(new File(dir, "meta.properties"));
        w.write("slidePageThumbnailCount=7\n");
        w.close();

        // With nothing set anywhere, the default comes back.
        assertEquals("def", base.readUserVariableAsString("slidePageThumbnailCount", null, "def"));
        // An unset variable equals neither true nor false, so a missing boolean is not read as
        // false.
        assertFalse(base.isVariableValueEqual("includeMoveForwardFacility", null, true));
        assertFalse(base.isVariableValueEqual("includeMoveForwardFacility", null, false));
        engine.getUserVariables().put("slidePageThumbnailCount", "3");
        engine.getUserVariables().put("includeMoveForwardFacility", "true");
        // The user value is the string "3" and is read back as the integer 3.
        assertEquals(3, base.readUserVariableAsInteger("slidePageThumbnailCount", null, 5));
        // The meta.properties in dir lacks this key, so the look-up falls through to the user
        // value "true".
        assertTrue(base.isVariableValueEqual("includeMoveForwardFacility", dir, true));
        engine.getSkinVariables().put("slidePageThumbnailCount", Integer.valueOf(4));
        engine.getSkinVariables().put("slidePageThumbnailRatio", Double.valueOf(40.5));
        // The skin value 4 now wins over the user value 3 when no folder is given.
        assertEquals(4, base.readUserVariableAsInteger("slidePageThumbnailCount", null, 5));
        assertEquals(40.5, base.readUserVariableAsDouble("slidePageThumbnailRatio", dir, 50), 0.001);
        // With the folder given, its 7 wins over skin 4 and user 3.
        assertEquals(7, base.readUserVariableAsInteger("slidePageThumbnailCount", dir, 5));
    }

    /** Metadata values as the slide caption shows them. */
    @Test
    void metadataValuesAreTransformed() {
        final Map values = new HashMap();
        // An anonymous subclass sets the fields in an instance initialiser; meta is the very map
        // held in values, so later puts change what the transform sees.
        PhotographicMetaInformation pmi = new PhotographicMetaInformation(engine()) {
            {
                meta = values;
                skinDirectory = STANDARD;
            }
        };

        // The numeric flash code 25 is turned into words; text that is already words passes
        // through, whatever the case of the key.
        assertEquals("Flash fired, auto mode", pmi.transformMetadataValue("Flash", "25"));
        assertEquals("Flash fired", pmi.transformMetadataValue("flash", "Flash fired"));
        // A subject distance of 250 is shown as 2.5m, and 6553 as Infinity.
        assertEquals("2.5m", pmi.transformMetadataValue("Canon Makernote.Subject Distance", "250"));
        assertEquals("Infinity", pmi.transformMetadataValue("Canon Makernote.Subject Distance", "6553"));
        values.put("Make", "Canon");
        values.put("Model", "Canon EOS 20D");
        values.put("Focal Length", "50 mm");
        // For the Canon EOS 20D, 50 mm gives an equivalent of 80 mm, a ratio of 1.6.
        assertEquals("50 mm (35mm equivalent: 80mm)", pmi.transformMetadataValue("Focal Length", "50 mm"));
        // A camera missing from cameras.properties: the sensor size from the focal plane resolution
        values.put("Model", "Other");
        values.put("Focal Length", "10 mm");
        values.put("Exif Image Width", "3000 pixels");
        values.put("Exif Image Height", "2000 pixels");
        values.put("Focal Plane X Resolution", "1/4000 cm");
        assertEquals("10 mm (35mm equivalent: 47mm)", pmi.transformMetadataValue("Focal Length", "10 mm"));
        values.remove("Focal Plane X Resolution");
        // Without the focal plane resolution, no sensor size can be worked out, and the value is
        // returned unchanged.
        assertEquals("10 mm", pmi.transformMetadataValue("Focal Length", "10 mm"));
    }

    /** Renders a template with these page variables through the engine, as the slide pages are. */
    String render(AlbumBean engine, String template, Map vars) throws Exception {
        // Each call overwrites t.htt and t.html in the test folder. vars is changed in place, so
        // the caller's map gains skinDirectory and imageDirectory and keeps whatever the template
        // leaves in it, such as the cached frame filters in album.
        File htt = new File(dir, "t.htt"), page = new File(dir, "t.html");
        Files.write(htt.toPath(), template.getBytes());
        vars.put("skinDirectory", STANDARD);
        vars.put("imageDirectory", dir);
        engine.processTemplateFile(htt, page, vars);
        return new String(Files.readAllBytes(page.toPath()));
    }

    @Test
    void slideCaptionGroupsMediaTypesFramesAndCachePurge() throws Exception {
        AlbumBean engine = engine();
        Map vars = new HashMap(), album = new HashMap();
        // a.jpg only has to exist as currentFile, so a one-byte file is enough.
        Files.write(new File(dir, "a.jpg").toPath(), new byte[1]);
        // The same album map is used by both renders; the slide helper caches its frame filters in
        // it, and the checks further down take them out.
        vars.put("album", album);
        vars.put("currentFile", new File(dir, "a.jpg"));
        vars.put("maxThumbWidth", Integer.valueOf(160));
        vars.put("maxThumbHeight", Integer.valueOf(120));
        // With this caption content, the first three caption slots read a.jpg, (jpg) and null, as
        // the first assertion spells out.
        engine.getSkinVariables().put("slideCaptionContent", "filename;,FILETYPE|Unknown||");
        engine.getSkinVariables().put("slidePageThumbnailRatio", Integer.valueOf(25));
        // The same render shows that the media type checks go by extension whatever its case, that
        // null is not a movie and that .mpg is not audio.
        assertEquals("a.jpg/(jpg)/null 42 true true false false", render(engine, "<% Slide s = new Slide(engine); %>" +
            "<%= s.getSlideInformation(0) %>/<%= s.getSlideInformation(1) %>/<%= s.getSlideInformation(2) %> <%= s.getThumbLinksColumnWidth() %> " +
            "<%= s.isMovieFile(new File(\"x.MOV\")) %> <%= s.isAudioFile(new File(\"x.Mp3\")) %> <%= s.isMovieFile(null) %> <%= s.isAudioFile(new File(\"x.mpg\")) %>", vars));

        // With thumbnails off, the column width drops to 5 and getThumbnails returns nothing.
        engine.getSkinVariables().put("includeSlidePageThumbnails", Boolean.FALSE);
        // An empty nextPage marks the current slide as the last one, which the assertion message
        // ties to dropping the caches.
        vars.put("nextPage", "");
        // The purge removes the CacheKey_ entry; the key without that prefix survives.
        String keys = render(engine, "<% Slide s = new Slide(engine); Map c = s.getVariableContainer(currentFile);" +
            " c.put(\"CacheKey_ThumbnailFrameBlock\", \"x\"); c.put(\"mine\", \"y\"); s.purgeUnnecessaryDirectoryCachedData(); %>" +
            "<%= s.getThumbLinksColumnWidth() %>[<%= s.getThumbnails(true) %>]<%= c.keySet() %>", vars);
        assertEquals("5[][mine]", keys, "thumbnails off; caches dropped after the last slide");

        BPPFrameHandler frame = (BPPFrameHandler)album.get("CacheKey_ThumbnailFrameFilter");
        // The thumbnail frame adds 8 pixels to each dimension, 160x120 becoming 168x128, so a 10x6
        // image comes out 18 wide.
        assertEquals(new Dimension(168, 128), frame.getModifiedSize(new Dimension(160, 120), vars));
        BufferedImage framed = frame.filter(new BufferedImage(10, 6, BufferedImage.TYPE_INT_RGB), vars);
        assertEquals(18, framed.getWidth());
        // Pixel (3,3) is still frame (light gray) while (4,4) is the black source, so the image is
        // inset 4 pixels, half of the 8 added.
        assertEquals(Color.LIGHT_GRAY.getRGB(), framed.getRGB(3, 3));
        assertEquals(Color.BLACK.getRGB(), framed.getRGB(4, 4));
        assertEquals(new Dimension(340, 260), ((BPPFrameHandler)album.get("CacheKey_MovieSlideFrameFilter")).getModifiedSize(new Dimension(320, 240), vars));
    }

    File jaskin() throws Exception {
        // A zip whose one folder, Mine/, holds styles/Plain.css; installing it must unpack that
        // file under the skins folder.
        File jaskin = new File(dir, "Mine.jaskin");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jaskin));
        zip.putNextEntry(new ZipEntry("Mine/"));
        zip.putNextEntry(new ZipEntry("Mine/styles/Plain.css"));
        zip.write("body {}".getBytes());
        zip.close();
        return jaskin;
    }

    /**
     * Depth-first search for the first combo box that has a drop target; it returns null when
     * there is none.
     */
    static JComboBox dropTargetCombo(Container c) {
        for (Component child : c.getComponents()) {
            JComboBox found = child instanceof JComboBox && child.getDropTarget() != null ? (JComboBox)child
                : child instanceof Container ? dropTargetCombo((Container)child) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** The program started with a .jaskin installs it, and so does a drop on the skin box, which then lists it. */
    @Test
    void jaskinInstalledFromTheCommandLineAndByDrop() throws Exception {
        Config config = Config.getConfig();
        // Config is shared by the whole run, so its skins folder chain is swapped for one that
        // tries the temporary skins folder first, and it is restored in finally.
        ChainedDirectory saved = config.chainedSkinsDir;
        File skins = new File(dir, "skins");
        config.chainedSkinsDir = new ChainedDirectory(skins, saved);
        try {
            // Starting the program with the .jaskin path as its only argument installs the skin.
            JAlbum.main(new String[] {jaskin().getPath()});
            assertTrue(new File(skins, "Mine/styles/Plain.css").isFile());

            // The file is removed so the second check proves that the drop installs the skin
            // again.
            new File(skins, "Mine/styles/Plain.css").delete();
            // The defaults file exists only while the frame is built and is deleted right after.
            File defaults = FrameStartTest.writeDefaults("showWarnings", "false");
            JAlbumFrame[] frame = new JAlbumFrame[1];
            // The one-element array lets the lambda hand the new frame back out.
            SwingUtilities.invokeAndWait(() -> frame[0] = new JAlbumFrame(null));
            defaults.delete();
            JComboBox box = dropTargetCombo(frame[0].mainSettingsPanel);
            DropTarget target = box.getDropTarget();
            // Offers one file list holding the .jaskin, whatever flavor is asked for.
            final Transferable files = new Transferable() {
                public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
                public boolean isDataFlavorSupported(DataFlavor f) { return true; }
                public Object getTransferData(DataFlavor f) { return Collections.singletonList(new File(dir, "Mine.jaskin")); }
            };
            // The event subclass supplies the flavors and data itself, so the combo box's drop
            // handler runs without a real drag.
            SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                public DataFlavor[] getCurrentDataFlavors() { return files.getTransferDataFlavors(); }
                public Transferable getTransferable() { return files; }
            }));
            assertTrue(new File(skins, "Mine/styles/Plain.css").isFile());
            // After the drop, the combo box lists Mine as a choice.
            assertTrue(((javax.swing.DefaultComboBoxModel)box.getModel()).getIndexOf("Mine") >= 0);
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        } finally {
            config.chainedSkinsDir = saved;
        }
    }
}
