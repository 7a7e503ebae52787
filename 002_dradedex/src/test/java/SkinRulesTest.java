import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.SkinManager;

/**
 * Rules of the skin helpers that the pages rest on: setting look-ups, metadata captions, and
 * installing a packed skin.
 */
class SkinRulesTest {
    @TempDir
    File dir;

    static final File STANDARD = new File(System.getProperty("jalbum.installation.dir"), "skins/Standard");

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
        Writer w = new FileWriter(new File(dir, "meta.properties"));
        w.write("slidePageThumbnailCount=7\n");
        w.close();

        assertEquals("def", base.readUserVariableAsString("slidePageThumbnailCount", null, "def"));
        assertFalse(base.isVariableValueEqual("includeMoveForwardFacility", null, true));
        assertFalse(base.isVariableValueEqual("includeMoveForwardFacility", null, false));
        engine.getUserVariables().put("slidePageThumbnailCount", "3");
        engine.getUserVariables().put("includeMoveForwardFacility", "true");
        assertEquals(3, base.readUserVariableAsInteger("slidePageThumbnailCount", null, 5));
        assertTrue(base.isVariableValueEqual("includeMoveForwardFacility", dir, true));
        engine.getSkinVariables().put("slidePageThumbnailCount", Integer.valueOf(4));
        engine.getSkinVariables().put("slidePageThumbnailRatio", Double.valueOf(40.5));
        assertEquals(4, base.readUserVariableAsInteger("slidePageThumbnailCount", null, 5));
        assertEquals(40.5, base.readUserVariableAsDouble("slidePageThumbnailRatio", dir, 50), 0.001);
        assertEquals(7, base.readUserVariableAsInteger("slidePageThumbnailCount", dir, 5));
    }

    /** Metadata values as the slide caption shows them. */
    @Test
    void metadataValuesAreTransformed() {
        final Map values = new HashMap();
        PhotographicMetaInformation pmi = new PhotographicMetaInformation(engine()) {
            {
                meta = values;
                skinDirectory = STANDARD;
            }
        };

        assertEquals("Flash fired, auto mode", pmi.transformMetadataValue("Flash", "25"));
        assertEquals("Flash fired", pmi.transformMetadataValue("flash", "Flash fired"));
        assertEquals("2.5m", pmi.transformMetadataValue("Canon Makernote.Subject Distance", "250"));
        assertEquals("Infinity", pmi.transformMetadataValue("Canon Makernote.Subject Distance", "6553"));
        values.put("Make", "Canon");
        values.put("Model", "Canon EOS 20D");
        values.put("Focal Length", "50 mm");
        assertEquals("50 mm (35mm equivalent: 80mm)", pmi.transformMetadataValue("Focal Length", "50 mm"));
        // A camera missing from cameras.properties: the sensor size from the focal plane resolution
        values.put("Model", "Other");
        values.put("Focal Length", "10 mm");
        values.put("Exif Image Width", "3000 pixels");
        values.put("Exif Image Height", "2000 pixels");
        values.put("Focal Plane X Resolution", "1/4000 cm");
        assertEquals("10 mm (35mm equivalent: 47mm)", pmi.transformMetadataValue("Focal Length", "10 mm"));
        values.remove("Focal Plane X Resolution");
        assertEquals("10 mm", pmi.transformMetadataValue("Focal Length", "10 mm"));
    }

    @Test
    void installSkinUnpacksTheJaskin() throws Exception {
        File jaskin = new File(dir, "Mine.jaskin");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jaskin));
        zip.putNextEntry(new ZipEntry("Mine/"));
        zip.putNextEntry(new ZipEntry("Mine/styles/Plain.css"));
        zip.write("body {}".getBytes());
        zip.close();
        File skins = new File(dir, "skins");

        new SkinManager().installSkin(jaskin, skins);
        assertTrue(new File(skins, "Mine/styles/Plain.css").isFile());
    }
}
