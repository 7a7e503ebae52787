/*
 * Checks the lower-level rules the album jobs rely on. processTemplateFile turns a template with
 * code blocks and $ variables into a page. AlbumObjectFactory builds a folder tree whose child
 * order, names, inclusion flags, comments and folder icon are kept in meta.properties. AlbumUtils
 * splits project properties into typed skin variables and user variables. Each test builds its own
 * objects over its own temporary folder.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.tags.ElementException;

/**
 * The rules the engine's jobs rest on: template translation, ordering and inclusion in
 * meta.properties, typing of project variables.
 */
class AlbumRulesTest
{
	@TempDir
	File dir;

	@Test
	void templateTranslation() throws Exception
	{
		AlbumTestSkin.install(dir);
		AlbumBean engine = new AlbumBean();
		engine.setSkin("Mini");
		File tpl = new File(dir, "t.htt"), page = new File(dir, "out/t.html");
		// The template mixes <% code %>, <%= expression %>, $name, ${name} and $text.title from
		// the skin's texts. An unknown $unknown and a lone $ are left as written.
		AlbumTestSkin.write(tpl, "a \"q\"\n<% for (int i = 0; i < n; i++) { %>[<%= i * 2 %>]<% } %>\n$name-${name}x $text.title $unknown $\n");
		Map vars = new HashMap();
		vars.put("n", Integer.valueOf(3));
		vars.put("name", "N");
		engine.processTemplateFile(tpl, page, vars);
		// The loop runs with n = 3, giving [0][2][4]; $name and ${name} both become N, and
		// $text.title becomes Album.
		assertEquals("a \"q\"\n[0][2][4]\nN-Nx Album $unknown $\n", AlbumTestSkin.read(page));

		AlbumTestSkin.write(tpl, "line 1\n<% x = 1; %>\n<%= Integer.parseInt(\"zz\") %>\n");
		ElementException ex = assertThrows(ElementException.class, () -> engine.processTemplateFile(tpl, page, vars));
		assertTrue(ex.getMessage().startsWith("t.htt, line 3") && ex.getMessage().contains("For input string"), ex.getMessage());
	}

	@Test
	void orderingAndInclusionInMetaProperties() throws Exception
	{
		for (String name : new String[] {"b.jpg", "a.jpg", "c.jpg", "sub/x.jpg"})
			AlbumTestSkin.image(new File(dir, name), Color.GREEN);
		AlbumObject root = new AlbumObjectFactory(new AlbumBean()).createInstance(dir);
		// By default folders come first, and then files sorted by name.
		assertEquals("[sub, a.jpg, b.jpg, c.jpg]", root.getChildren().toString());
		root.setReverseOrdering(true);
		root.setFoldersFirst(false);
		// With folders no longer first, the reversed name order of a.jpg, b.jpg, c.jpg, sub is
		// sub, c.jpg, b.jpg, a.jpg.
		assertEquals("[sub, c.jpg, b.jpg, a.jpg]", root.getChildren().toString());
		root.setReverseOrdering(false);
		List children = root.getChildren();
		// The unreversed list is [a.jpg, b.jpg, c.jpg, sub], so moving index 1 to the front gives
		// [b.jpg, a.jpg, c.jpg, sub].
		children.add(0, children.remove(1));
		root.setChildren(children);
		// setChildren alone does not switch to custom ordering, and it writes no order key to
		// meta.properties.
		assertEquals("jalbum", root.getOrdering());
		assertNull(FileAlbumObject.readMeta(dir).getProperty("order"));
		root.setOrdering("custom");
		assertEquals("[b.jpg, a.jpg, c.jpg, sub]", root.getChildren().toString());
		AlbumObject b = (AlbumObject)root.getChildren().get(0);
		b.setIncluded(false);
		b.setComment("Bee");
		// setName renames the file and returns true. After invalidate, the rebuilt child still
		// carries its exclusion and comment under the new name.
		assertTrue(b.setName("bee.jpg"));
		root.invalidate();
		AlbumObject bee = (AlbumObject)root.getChildren().get(0);
		assertEquals("bee.jpg", bee.getName());
		assertFalse(bee.isIncluded());
		assertEquals("Bee", bee.getComment());
		root.setRepresentingIconFile(new File(dir, "c.jpg"));
		assertEquals(new File(dir, "c.jpg"), root.getRepresentingIconFile());
		Properties meta = FileAlbumObject.readMeta(dir);
		// The custom order is written with the new name, and the folder icon is stored by file
		// name alone.
		assertEquals("bee.jpg,a.jpg,c.jpg,sub", meta.getProperty("order"));
		assertEquals("c.jpg", meta.getProperty("folderIcon"));
	}

	@Test
	void rotateRewritesImage() throws Exception
	{
		AlbumTestSkin.image(new File(dir, "a.jpg"), Color.GREEN);
		AlbumObject a = (AlbumObject)new AlbumObjectFactory(new AlbumBean()).createInstance(dir).getChildren().get(0);
		a.rotateLeft();
		// The 400x300 image, turned left by a quarter turn, becomes 300 pixels wide.
		assertEquals(300, ((java.awt.image.BufferedImage)a.loadImage()).getWidth());
	}

	@Test
	void variablesAreTyped()
	{
		Properties p = new Properties();
		p.setProperty("skin.count", "5");
		p.setProperty("skin.on", "true");
		p.setProperty("skin.ratio", "1.5");
		p.setProperty("skin.name", "Blue 2");
		p.setProperty("user.title", "Trip");
		p.setProperty("style", "Plain.css");
		// Keys starting with skin. lose the prefix and get a type: 5 becomes an Integer, true a
		// Boolean, 1.5 a Double. Text such as "Blue 2" stays a String.
		Map skin = AlbumUtils.getSkinVariables(p);
		assertEquals(Integer.valueOf(5), skin.get("count"));
		assertEquals(Boolean.TRUE, skin.get("on"));
		assertEquals(Double.valueOf(1.5), skin.get("ratio"));
		assertEquals("Blue 2", skin.get("name"));
		// Only the four skin. keys are included; user.title and style are left out.
		assertEquals(4, skin.size());
		assertEquals("{title=Trip}", AlbumUtils.getUserVariables(p).toString());
	}
}
