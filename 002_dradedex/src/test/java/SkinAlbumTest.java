/*
 * Builds whole albums with the engine into a temporary folder and checks the HTML and images it
 * writes. Before each test, one engine is pointed at images/ for input and out/ for output. Each
 * test then fills images/ with generated JPEGs and small media files, sets skin and user
 * variables, and calls makeAlbum. Afterwards it reads the pages back as UTF-8 text, or reads the
 * thumbnails as images. The image helper can splice an EXIF segment into a JPEG, so a caption has
 * camera data to show.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.AlbumUtils;
import se.dradedex.util.PropertyBinder;

/**
 * Albums made by the engine with the two skins, read back from the written pages and images.
 */
class SkinAlbumTest {
    /**
     * JUnit creates and removes this folder for each test, so every album is built from an empty
     * tree.
     */
    @TempDir
    File dir;

    File images, out;
    /**
     * JUnit makes a new instance for each test method, so this initialiser gives every test its
     * own engine and no settings leak between tests.
     */
    AlbumBean engine = SkinRulesTest.engine();

    @BeforeEach
    void setUp() {
        images = new File(dir, "images");
        out = new File(dir, "out");
        images.mkdirs();
        // The relative page paths that read() takes are resolved against the same out/ folder
        // given here.
        engine.setDirectory(images.getPath());
        engine.setOutputDirectory(out.getPath());
    }

    /** A black 300x200 JPEG; with exif, its EXIF names a Canon EOS 20D and a focal length of 50 mm. */
    static void image(File file, boolean exif) throws IOException {
        // A blank image is encoded with ImageIO first; its bytes are then copied to the file, with
        // the EXIF segment inserted if asked.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] bytes = jpeg.toByteArray();
        ByteBuffer app1 = ByteBuffer.allocate(106);
        app1.putShort((short)0xFFE1).putShort((short)104).put("Exif\0\0MM\0\52\0\0\0\10\0\3".getBytes());
        app1.putInt(0x010F0002).putInt(6).putInt(50).putInt(0x01100002).putInt(14).putInt(56);
        app1.putInt(0x87690004).putInt(1).putInt(70).putInt(0).put("Canon\0Canon EOS 20D\0\0\1".getBytes());
        app1.putInt(0x920A0005).putInt(1).putInt(88).putInt(0).putInt(50).putInt(1);
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        // Only the first two bytes, the JPEG start-of-image marker, go before the EXIF segment, so
        // it is the first segment and the rest of the encoded stream follows unchanged.
        os.write(bytes, 0, 2);
        if (exif)
            os.write(app1.array());
        os.write(bytes, 2, bytes.length - 2);
        os.close();
    }

    /**
     * Returns the text of a written page, given its path relative to out/.
     */
    String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(out, path).toPath()), "UTF-8");
    }

    /**
     * Missing parent folders are created, so nested paths such as music/song.mp3 work.
     */
    void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    void standardSlidePages() throws Exception {
        for (String name : new String[] {"a", "b", "c"})
            image(new File(images, name + ".jpg"), name.equals("a"));
        // The media files hold a few bytes of text; the assertions look only at names, links and
        // copies.
        write(new File(images, "clip.mpg"), "movie");
        // b.wav shares the base name of b.jpg, and the page for b plays it as a voice annotation,
        // as asserted below.
        write(new File(images, "b.wav"), "voice");
        write(new File(images, "music/song.mp3"), "audio");
        // Folder metadata gives b.jpg the comment Hello, and the dedicated comment section set to
        // the top places it above the navigation.
        write(new File(images, "meta.properties"), "b.jpg.comment=Hello\n");
        Map skin = engine.getSkinVariables();
        // For a.jpg this yields "a.jpg - 50 mm (35mm equivalent: 80mm)" and "(jpg)": file name and
        // focal length joined by " - ", and the file type in parentheses.
        skin.put("slideCaptionContent", "FileName|Focal Length||FileType");
        // One thumbnail on each side: page b shows a and c, and the last slide, clip, has no next
        // thumbnail.
        skin.put("slidePageThumbnailCount", Integer.valueOf(1));
        skin.put("enableDedicatedSlideCommentSection", Boolean.TRUE);
        skin.put("slideCommentVerticalPosition", "Top (Above Navigation)");
        // Movie slides are sized 1000x750; the page then frames them at 1020x770.
        engine.getUserVariables().put("movieSlideDimension", "1000x750");
        engine.setSkin("Standard");
        // With this linking, the slide image opens a "-orig" page that shows the source file
        // straight from images/.
        engine.setImageLinking("LinkOriginalsViaScaled");
        engine.makeAlbum();

        String a = read("slides/a.html"), b = read("slides/b.html");
        assertTrue(a.contains("a.jpg - 50 mm (35mm equivalent: 80mm)"), a);
        assertTrue(a.contains("(jpg)"));
        // The first slide has no previous thumbnail, so a spacer 84 wide keeps the width of the
        // thumbnail column.
        assertTrue(a.contains("../res/empty.gif\" width=\"84\""), "no previous thumbnails, framed column width");
        // A 300x200 image scaled to 80 wide is 53.3 high, written as 53.
        assertTrue(b.contains("<a href=\"a.html\"><img src=\"../thumbs/a.jpg\" width=\"80\" height=\"53\""), b);
        // With one thumbnail per side, the next thumbnail for b is c; clip, two steps away, is not
        // listed.
        assertTrue(b.contains("../thumbs/c.jpg") && !b.contains("clip"));
        assertTrue(b.indexOf("Hello") < b.indexOf("class=\"nav\""));
        assertTrue(b.contains("<a href=\"b-orig.html\"><img src=\"b.jpg\""), "the image links its original page");
        assertTrue(b.contains("Download file"));
        assertTrue(b.contains("<audio src=\"b.wav\" autoplay") && new File(out, "slides/b.wav").exists(), "voice annotation");
        assertTrue(read("slides/clip.html").contains("../res/empty.gif\" width=\"84\""), "no next thumbnails on the last slide");
        // The page is in out/slides, so ../../images/b.jpg reaches the source file in dir/images.
        assertTrue(read("slides/b-orig.html").contains("<img src=\"../../images/b.jpg\""));
        assertTrue(read("slides/clip.html").contains("<video src=\"clip.mpg\" width=\"1000\""));
        // The movie frame adds 20 pixels to each dimension, the same growth SkinRulesTest checks
        // from 320x240 to 340x260.
        assertTrue(read("slides/clip.html").contains("width=\"1020\" height=\"770\""), "frame size without grouping");
        // The movie is copied next to its slide page, and a still frame for it is written to res/.
        assertTrue(new File(out, "slides/clip.mpg").exists() && new File(out, "res/clip_movieframe.jpg").exists());
        // A file in a subfolder gets its page in that subfolder's own slides folder.
        assertTrue(read("music/slides/song.html").contains("<audio src=\"song.mp3\""));
        // The remarks id carries the path from the album root, so sounds in different folders get
        // different ids.
        assertTrue(read("music/slides/song.html").contains("id=\"remarks-music/song.mp3\""));
    }

    @Test
    void settingsPanelValuesReachThePages() throws Exception {
        // Values are set in one panel, stored as project properties, and read back into a second
        // panel. Only the second panel's values drive the album, so a setting lost on that round
        // trip fails the page checks.
        SkinPanel panel = new SkinPanel();
        panel.slidePageThumbnailCount.setText("2");
        panel.includeMoveForwardFacility.setSelected(true);
        // Saved with the project and loaded back, as the window does
        Properties project = new Properties();
        for (Iterator it = PropertyBinder.getProperties(panel).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            // Each value is stored as a string under its name with the "skin." prefix, the form
            // that AlbumUtils.getSkinVariables below turns back into skin variables.
            project.setProperty("skin." + e.getKey(), e.getValue().toString());
        }
        SkinPanel loaded = new SkinPanel();
        PropertyBinder.syncUI(AlbumUtils.getSkinVariables(project), loaded);
        for (String name : new String[] {"a", "b", "c", "d"})
            image(new File(images, name + ".jpg"), false);
        engine.setSkin("Standard");
        engine.setSkinVariables(PropertyBinder.getProperties(loaded));
        engine.makeAlbum();

        String b = read("slides/b.html");
        // With the move-forward facility on, the main image links to the next slide; on the last
        // slide its alt text reads "Last slide" instead.
        assertTrue(b.contains("<a href=\"c.html\"><img src=\"b.jpg\" width=\"300\" height=\"200\" alt=\"Next slide\""), b);
        assertTrue(b.contains("../thumbs/c.jpg") && b.contains("../thumbs/d.jpg"));
        assertTrue(read("slides/d.html").contains("alt=\"Last slide\""));
    }

    @Test
    void compactPages() throws Exception {
        for (String name : new String[] {"a", "b", "c", "d", "e"})
            image(new File(images, name + ".jpg"), false);
        // The image in sub/icons is the folder icon that the meta.properties of sub names.
        image(new File(images, "sub/icons/x.jpg"), false);
        write(new File(images, "sub/meta.properties"), "folderIconDirectory=icons\nfolderIcon=x.jpg\n");
        engine.setSkin("Compact");
        // Three mini thumbnails: the current slide plus one on each side.
        engine.getSkinVariables().put("numberOfMiniThumbs", Integer.valueOf(3));
        // Two columns by one row give two cells per index page; with these items, that yields the
        // three index pages read below.
        engine.setCols(2);
        engine.setRows(1);
        engine.makeAlbum();

        // The page selector is checked on the joined text of all three pages; the current page's
        // option is marked selected.
        String indexes = read("index.html") + read("index2.html") + read("index3.html");
        assertTrue(indexes.contains("<option selected=\"selected\" value=\"index.html\">Page 1</option>"));
        assertTrue(indexes.contains("<option value=\"index3.html\">Page 3</option>"));
        assertTrue(indexes.contains("src=\"sub/icons/thumbs/x.jpg\" width=\"192\" height=\"128\""), indexes);
        String first = read("slides/a.html"), c = read("slides/c.html"), last = read("slides/e.html");
        // On the first slide the first and previous buttons are disabled and next is live; the
        // last slide mirrors this and offers no slideshow start.
        assertTrue(first.contains("first_disabled.gif") && first.contains("previous_disabled.gif") && first.contains("next.gif"));
        assertTrue(last.contains("next_disabled.gif") && last.contains("last_disabled.gif") && !last.contains("slideshowstart"));
        assertTrue(c.contains("width: 319px"), "frame padding");
        assertTrue(c.contains("../thumbs/b.jpg") && c.contains("class=\"minithumbCurrent\"") && c.contains("../thumbs/d.jpg"));
        // For c the strip holds b, c and d, so a and e, two steps away, are left out.
        assertFalse(c.contains("../thumbs/a.jpg") || c.contains("../thumbs/e.jpg"), "strip centred on the current image");
    }

    @Test
    void simpleFilterNamedByUserVariable() throws Exception {
        image(new File(images, "a.jpg"), false);
        engine.setSkin("Standard");
        // filter1 is a user variable, not a skin variable, yet it still names the filter applied
        // to the thumbnails.
        engine.getUserVariables().put("filter1", "SimpleFilter");
        engine.makeAlbum();

        BufferedImage thumb = ImageIO.read(new File(out, "thumbs/a.jpg"));
        // getRGB returns packed ARGB, so "& 0xFF" takes the blue channel: bright near the top-left
        // corner where the icon is drawn, dark in the middle of the black image.
        assertTrue((thumb.getRGB(2, 2) & 0xFF) > 200, "icon drawn at the top left");
        assertTrue((thumb.getRGB(100, 60) & 0xFF) < 50);
    }
}
