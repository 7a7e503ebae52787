/*
 * Checks BeanBinder, which copies bean properties to and from Properties, UI holders and
 * command-line options, and PropertyBinder, which reads a holder's controls into typed values or
 * text and writes either back with syncUI. A holder binds by field name: a field named like a
 * property is read or set according to its control kind. The tests make round trips from engine to
 * UI to engine, and from UI to saved text to a fresh UI.
 */
package se.dradedex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;

import se.dradedex.jalbum.AlbumBean;
import se.dradedex.jalbum.Config;

/**
 * BeanBinder (engine and config properties to and from property sets, UI holders and the command
 * line) and PropertyBinder (UI holders to and from typed variables).
 */
class BindersTest {
    /** A UI holder as the settings windows are: controls in fields named after properties. */
    static class Holder {
        JTextField directory = new JTextField();
        JCheckBox copyOriginals = new JCheckBox();
        /**
         * The combo items are Integers, so the selected item itself is the bound value, and index
         * 2 means 3.
         */
        JComboBox nThreads = new JComboBox(new Object[] {Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)});
        /**
         * Each Item pairs the bound value (first) with the shown label (second): the engine's
         * "Dark.css" selects the item shown as "Dark".
         */
        JComboBox style = new JComboBox(new Object[] {new Item("Plain.css", "Plain"), new Item("Dark.css", "Dark")});
        /**
         * The action command carries each button's value, and the ButtonGroup field named
         * imageLinking holds the property.
         */
        JRadioButton scaled = radio("LinkScaled"), originals = radio("LinkOriginals");
        ButtonGroup imageLinking = new ButtonGroup();
        /**
         * The integer model makes the value come back as an Integer (50), while the double model
         * below gives a Double (0.5).
         */
        JSpinner qualityPercent = new JSpinner(new SpinnerNumberModel(50, 0, 100, 1));
        JSpinner ratio = new JSpinner(new SpinnerNumberModel(0.5, 0.0, 1.0, 0.1));
        /**
         * It is named like the engine's skin property, but a label is neither filled from nor read
         * into the engine.
         */
        JLabel skin = new JLabel("not a control");
        /**
         * It has no Swing type, yet it is bound as a boolean through its isSelected and
         * setSelected methods.
         */
        Object sameDirectory = new Object() { // like JAlbumFrame.DummyCheckBox
            boolean selected;
            public boolean isSelected() { return selected; }
            public void setSelected(boolean b) { selected = b; }
        };

        /**
         * Without the group, selecting one button would not deselect the other, and there would be
         * no group for imageLinking.
         */
        Holder() {
            imageLinking.add(scaled);
            imageLinking.add(originals);
        }

        static JRadioButton radio(String command) {
            JRadioButton b = new JRadioButton();
            b.setActionCommand(command);
            return b;
        }
    }

    @Test
    void commandLineGoesIntoTheEngine() {
        // An option followed by another option or the end gets "" as its value. The plain first
        // argument is skipped, leaving directory, nThreads, sameDirectory, user.title, help and
        // ui: six keys.
        Properties props = BeanBinder.parseArgsOptions(new String[] {"trip.jap", "-directory", "/images", "-nThreads", "3",
            "-sameDirectory", "true", "-user.title", "Trip", "-help", "-ui"});
        assertEquals(6, props.size()); // the plain first argument adds nothing
        assertEquals("", props.getProperty("help"));
        assertEquals("", props.getProperty("ui"));
        assertEquals("Trip", props.getProperty("user.title"));
        assertTrue(BeanBinder.parseArgsOptions(new String[] {"trip.jap"}).isEmpty());

        AlbumBean engine = new AlbumBean();
        // Text is converted to each setter's type, so "3" becomes int 3 and "true" a boolean.
        // help, ui and user.title have no setter and are dropped.
        BeanBinder.setProperties(engine, props); // unknown keys are ignored
        assertEquals("/images", engine.getDirectory());
        assertEquals(3, engine.getNThreads());
        assertTrue(engine.isSameDirectory());

        // Text that can't be converted to the property's type makes setProperties throw rather
        // than skip the key.
        props.setProperty("cols", "four");
        assertThrows(BeanBinderException.class, () -> BeanBinder.setProperties(engine, props));
    }

    @Test
    void beanPropertiesAsText() {
        AlbumBean engine = new AlbumBean();
        engine.setLastImageSize(null);
        // Only readable and writable properties with non-null values are written out, as text.
        Properties props = BeanBinder.getProperties(engine);
        assertEquals("Standard", props.getProperty("skin"));
        assertEquals("1", props.getProperty("nThreads"));
        assertTrue(props.containsKey("userVariables"));
        assertFalse(props.containsKey("lastImageSize")); // null
        assertFalse(props.containsKey("class")); // read-only
        // Passing true also includes read-only properties such as class.
        Properties all = BeanBinder.getProperties(engine, true);
        assertTrue(all.containsKey("class") && all.containsKey("skin"));

        // Overloaded (String) and (File) setters: the String one takes the text
        Config config = Config.getConfig();
        // Config.getConfig returns one shared object, so its directory is saved here and restored
        // in finally for later tests.
        File progDir = config.progDir;
        Properties dirs = new Properties();
        dirs.setProperty("programDirectory", "/tmp/prog");
        try {
            // programDirectory has both String and File setters; the text goes to the String one,
            // and progDir ends up as a File.
            BeanBinder.setProperties(config, dirs);
            assertEquals(new File("/tmp/prog"), config.progDir);
        } finally {
            config.setProgramDirectory(progDir);
        }
    }

    @Test
    void engineToUIAndBack() {
        AlbumBean engine = new AlbumBean();
        engine.setDirectory("/images");
        engine.setCopyOriginals(true);
        engine.setNThreads(2);
        engine.setStyle("Dark.css");
        engine.setImageLinking("LinkOriginals");
        engine.setQualityPercent(90);
        engine.setSameDirectory(true);
        Holder ui = new Holder();
        // Pushes engine values into every holder in the array: text into fields, booleans into
        // checks, the matching item into combos and the button with the matching command into the
        // group.
        BeanBinder.getProperties(engine, new Object[] {ui});
        assertEquals("/images", ui.directory.getText());
        assertTrue(ui.copyOriginals.isSelected());
        assertEquals(Integer.valueOf(2), ui.nThreads.getSelectedItem());
        assertEquals("Dark", ui.style.getSelectedItem().toString());
        assertTrue(ui.originals.isSelected());
        assertEquals(Integer.valueOf(90), ui.qualityPercent.getValue());
        assertEquals("not a control", ui.skin.getText());

        ui.directory.setText("/other");
        ui.copyOriginals.setSelected(false);
        ui.nThreads.setSelectedIndex(2);
        ui.style.setSelectedIndex(0);
        ui.scaled.setSelected(true);
        ui.qualityPercent.setValue(Integer.valueOf(70));
        // Reads the controls back; sameDirectory keeps true from the dummy holder and skin keeps
        // its default.
        BeanBinder.setProperties(engine, ui);
        assertEquals("/other", engine.getDirectory());
        assertFalse(engine.isCopyOriginals());
        assertEquals(3, engine.getNThreads());
        assertEquals("Plain.css", engine.getStyle());
        assertEquals("LinkScaled", engine.getImageLinking());
        assertEquals(70, engine.getQualityPercent());
        assertTrue(engine.isSameDirectory());
        assertEquals("Standard", engine.getSkin()); // labels are not bound
    }

    @Test
    void uiToTypedVariablesAndBack() {
        Holder ui = new Holder();
        ui.directory.setText("x");
        ui.copyOriginals.setSelected(true);
        ui.style.setSelectedIndex(1);
        // Gives typed values: Boolean from checks, Integer or Double from spinners, the Item's
        // value from combos and text from fields. The label is left out.
        Map vars = PropertyBinder.getProperties(ui);
        assertEquals(Boolean.TRUE, vars.get("copyOriginals"));
        assertEquals(Integer.valueOf(50), vars.get("qualityPercent"));
        assertEquals(Double.valueOf(0.5), vars.get("ratio"));
        assertEquals(Integer.valueOf(1), vars.get("nThreads"));
        assertEquals("Dark.css", vars.get("style"));
        assertEquals("x", vars.get("directory"));
        assertEquals(Boolean.FALSE, vars.get("sameDirectory"));
        assertNull(vars.get("imageLinking")); // nothing selected
        assertFalse(vars.containsKey("skin"));

        Properties saved = new Properties();
        // The same values are written as text, so Double 0.5 becomes "0.5".
        PropertyBinder.getProperties(ui, saved);
        assertEquals("true", saved.getProperty("copyOriginals"));
        assertEquals("0.5", saved.getProperty("ratio"));

        Holder loaded = new Holder();
        // These overrides give the fresh holder states that differ from a new Holder, so the check
        // below proves they were applied.
        saved.setProperty("sameDirectory", "true");
        saved.setProperty("imageLinking", "LinkOriginals");
        // syncUI parses each text value into its control's type, such as "0.5" into the double
        // spinner and "Dark.css" into the Dark item.
        PropertyBinder.syncUI(saved, loaded); // text values
        Map back = PropertyBinder.getProperties(loaded);
        assertEquals(Boolean.TRUE, back.get("copyOriginals"));
        assertEquals("Dark.css", back.get("style"));
        assertEquals(Double.valueOf(0.5), back.get("ratio"));
        assertEquals(Boolean.TRUE, back.get("sameDirectory"));
        assertEquals("LinkOriginals", back.get("imageLinking"));

        vars.put("qualityPercent", Integer.valueOf(80));
        vars.put("ratio", Double.valueOf(0.25));
        // Typed values go straight into the controls without parsing.
        PropertyBinder.syncUI(vars, loaded); // typed values
        assertEquals(Integer.valueOf(80), loaded.qualityPercent.getValue());
        assertEquals(Double.valueOf(0.25), loaded.ratio.getValue());
    }
}
