/*
 * Provides file helpers for tests: UTF-8 text write and read, 400x300 single-colour JPEGs, and a
 * tiny Mini skin. The skin has an index template, a slide template, an English texts file, one
 * style and one resource. It is made visible to the engine by putting its folder at the head of
 * Config's shared skin chain.
 */
package se.dradedex.jalbum;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import se.dradedex.io.ChainedDirectory;

/**
 * Test helper: a minimal skin "Mini" and small images in a temporary folder.
 */
class AlbumTestSkin
{
	static void write(File f, String text) throws IOException
	{
		// Missing parent folders are created, so callers can pass nested paths such as sub/c.jpg.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static void image(File f, Color color) throws IOException
	{
		// The fixed 400x300 size (4:3) is what the tests' expected widths are worked out from,
		// such as 80, 200 and 300.
		BufferedImage b = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 400, 300);
		f.getParentFile().mkdirs();
		ImageIO.write(b, "jpg", f);
	}

	/** Creates the skin under dir/skins and points the program's skin library at it */
	static void install(File dir) throws IOException
	{
		File skin = new File(dir, "skins/Mini");
		// For each file in pageFiles, the index writes [currentPage|thumbPath|comment].
		write(new File(skin, "index.htt"), "<title>$text.title</title>\n<% for (f : pageFiles) { v = fileVariables.get(f); %>"
				+ "[<%= v.get(\"currentPage\") %>|<%= v.get(\"thumbPath\") %>|<%= v.get(\"comment\") %>]<% } %>\n");
		write(new File(skin, "slide.htt"), "<img src=\"$imagePath\"> $label $imageNum/$totalImages $comment\n");
		write(new File(skin, "texts/texts.properties"), "title=Album\n");
		write(new File(skin, "styles/Plain.css"), "body {}\n");
		write(new File(skin, "res/empty.gif"), "GIF");
		// The new folder goes ahead of the existing chain, so Mini is found here first. Each call
		// adds one more link.
		Config.getConfig().chainedSkinsDir = new ChainedDirectory(new File(dir, "skins"), Config.getConfig().chainedSkinsDir);
	}
}
