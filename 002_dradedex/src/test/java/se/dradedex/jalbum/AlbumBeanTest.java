/*
 * Exercises the album engine end to end inside a per-test temporary folder. setUp installs the
 * Mini skin and writes three 400x300 blue JPEGs, two at the top and one in sub, and engine()
 * builds a fresh AlbumBean aimed at them. Each test then either starts JAlbumConsole with a
 * Properties built by args, or calls makeAlbum directly. Afterwards it inspects the pages,
 * thumbnails and slides written under out, the events raised, or the exceptions thrown. The folder
 * fields are reset before every test, while install changes Config's shared list of skin folders.
 */
package se.dradedex.jalbum;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.dradedex.tags.ElementException;

/**
 * The album engine's jobs, through JAlbumConsole and AlbumBean as the program drives them.
 */
class AlbumBeanTest
{
	/**
	 * JUnit injects a new empty folder into this instance field for each test, so no output is
	 * carried from one test to the next.
	 */
	@TempDir
	File dir;
	File images, out;

	@BeforeEach
	void setUp() throws Exception
	{
		// This must run before engine() calls setSkin("Mini"), so that the engine can find that
		// name through Config's chain of skin folders.
		AlbumTestSkin.install(dir);
		images = new File(dir, "images");
		out = new File(dir, "out");
		AlbumTestSkin.image(new File(images, "a.jpg"), Color.BLUE);
		AlbumTestSkin.image(new File(images, "b.jpg"), Color.BLUE);
		AlbumTestSkin.image(new File(images, "sub/c.jpg"), Color.BLUE);
	}

	/**
	 * Only the skin and the two folders are set here, so every other setting keeps the AlbumBean
	 * default; appendMode depends on this, reading 640x480 back after the first run.
	 */
	private AlbumBean engine()
	{
		AlbumBean engine = new AlbumBean();
		engine.setSkin("Mini");
		engine.setDirectory(images.getPath());
		engine.setOutputDirectory(out.getPath());
		return engine;
	}

	/**
	 * Reads kv as key, value pairs: args("skin", "Mini", "directory", "x") gives {skin=Mini,
	 * directory=x}. An odd count fails on kv[i + 1] with an index exception.
	 */
	private Properties args(String... kv)
	{
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	@Test
	void consoleMakesAlbumAndReportsBrokenFile() throws Exception
	{
		// The broken image, voice note and movie are added to the top folder only for this test,
		// so the other tests see three images.
		AlbumTestSkin.write(new File(images, "bad.jpg"), "not an image");
		AlbumTestSkin.write(new File(images, "a.wav"), "voice annotation of a.jpg");
		AlbumTestSkin.write(new File(images, "clip.mpg"), "movie");
		// The project file asks for 80x60 thumbnails and a different output folder. The console is
		// also given outputDirectory, and the files are expected under out, so the explicit
		// argument wins while thumbSize still comes from the project.
		AlbumTestSkin.write(new File(dir, "p.jap"), "skin=Mini\nthumbSize=80x60\noutputDirectory=/nowhere\n");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream oldErr = System.err;
		// System.err is captured because the broken file is only reported there. The finally block
		// puts the old stream back even when the constructor throws.
		System.setErr(new PrintStream(err, true));
		try
		{
			new JAlbumConsole(args("projectFile", new File(dir, "p.jap").getPath(), "directory", images.getPath(), "outputDirectory", out.getPath()));
		}
		finally
		{
			System.setErr(oldErr);
		}
		assertTrue(err.toString().contains("bad.jpg"));
		// Besides pages and slides, the list expects the skin's res and styles files to be copied,
		// and a thumbnail to be made for clip.mpg.
		for (String f : new String[] {"thumbs/a.jpg", "slides/a.jpg", "slides/b.html", "sub/index.html", "sub/thumbs/c.jpg", "sub/slides/c.html", "res/empty.gif", "res/Plain.css", "thumbs/clip.jpg"})
			assertTrue(new File(out, f).exists(), f);
		// 80 comes from thumbSize 80x60. The 400x300 source has the same 4:3 shape, so it fills
		// the box exactly.
		assertEquals(80, ImageIO.read(new File(out, "thumbs/a.jpg")).getWidth());
		String index = AlbumTestSkin.read(new File(out, "index.html"));
		assertTrue(index.startsWith("<title>Album</title>"));
		// The index template writes each entry as [currentPage|thumbPath|comment], and the comment
		// is empty here.
		assertTrue(index.contains("[slides/a.html|thumbs/a.jpg|]") && index.contains("[sub/index.html|sub/thumbs/c.jpg|]"));
		assertFalse(index.contains("bad"));
		// The slide template gives imagePath b.jpg, label b and image 2 of 3 in the top folder.
		// The comment is empty, which leaves the trailing space.
		assertEquals("<img src=\"b.jpg\"> b 2/3 \n", AlbumTestSkin.read(new File(out, "slides/b.html")));
		// Both folders are required: an empty one is not the working folder
		assertThrows(IOException.class, () -> new JAlbumConsole(args("skin", "Mini", "outputDirectory", out.getPath())));
		assertThrows(IOException.class, () -> new JAlbumConsole(args("skin", "Mini", "directory", images.getPath())));
	}

	@Test
	void appendModeRewritesOnlyChangedImagesAndCleansRemovedOnes() throws Exception
	{
		AlbumBean engine = engine();
		engine.makeAlbum();
		assertEquals("640x480", engine.getLastImageSize());
		// Each output file gets a fixed time. Source a gets an earlier time (999000000000 <
		// 1000000000000), so its slide counts as up to date. Source b gets a time past now, so its
		// slide counts as stale.
		File a = new File(out, "slides/a.jpg"), b = new File(out, "slides/b.jpg");
		a.setLastModified(1000000000000L);
		b.setLastModified(1000000000000L);
		new File(images, "b.jpg").setLastModified(System.currentTimeMillis() + 1000000000L);
		new File(images, "a.jpg").setLastModified(999000000000L);
		new File(out, "thumbs/a.jpg").setLastModified(1000000000000L);
		engine = engine(); // a new run knows no last sizes, as from the console
		engine.setAppendImages(true);
		// In append mode, only b is expected to be rewritten; a's slide keeps the time set above.
		engine.makeAlbum();
		assertEquals(1000000000000L, a.lastModified());
		assertNotEquals(1000000000000L, b.lastModified());
		// A new image size forces a rewrite even of the up-to-date a. 400x300 fitted into 200x200
		// gives 200x150, hence width 200.
		engine.setImageSize("200x200");
		engine.makeAlbum();
		assertEquals(200, ImageIO.read(a).getWidth());
		// The preference to clean output files removes what a deleted image left
		new File(images, "b.jpg").delete();
		engine.setCleanOutputFiles(true);
		engine.makeAlbum();
		// After cleaning, b's slide image, page and thumbnail are all gone, while a's remain.
		assertFalse(b.exists() || new File(out, "slides/b.html").exists() || new File(out, "thumbs/b.jpg").exists());
		assertTrue(a.exists() && new File(out, "slides/a.html").exists());
	}

	@Test
	void runToolRunsScriptAndReportsErrors() throws Exception
	{
		File result = new File(dir, "result.txt");
		// The script can use a variable named engine, the console's engine, to which "skin Mini"
		// was applied; it writes the skin name into result.txt.
		AlbumTestSkin.write(new File(dir, "ok.bsh"), "new java.io.FileWriter(\"" + result.getPath() + "\").append(engine.getSkin()).close();\n");
		new JAlbumConsole(args("runTool", new File(dir, "ok.bsh").getPath(), "skin", "Mini"));
		assertEquals("Mini", AlbumTestSkin.read(result));
		AlbumTestSkin.write(new File(dir, "bad.bsh"), "x = 1;\nnoSuchMethod();\n");
		ElementException ex = assertThrows(ElementException.class, () -> new JAlbumConsole(args("runTool", new File(dir, "bad.bsh").getPath())));
		assertTrue(ex.getMessage().contains("bad.bsh, line 2"), ex.getMessage());
	}

	@Test
	void metaPropertiesOrderExclusionAndComments() throws Exception
	{
		AlbumTestSkin.image(new File(images, "d.jpg"), Color.BLUE);
		// Custom ordering puts d before sub and b, excludes a, and gives b the comment Bee.
		AlbumTestSkin.write(new File(images, "meta.properties"), "ordering=custom\norder=d.jpg,sub,b.jpg,a.jpg\na.jpg.included=false\nb.jpg.comment=Bee\n");
		engine().makeAlbum();
		String index = AlbumTestSkin.read(new File(out, "index.html"));
		// (?s) lets .* run across line breaks, so the match checks the order d, sub, b and b's
		// comment, anywhere in the page.
		assertTrue(index.matches("(?s).*slides/d.html.*sub/index.html.*slides/b.html\\|thumbs/b.jpg\\|Bee.*"), index);
		assertFalse(index.contains("a.html") || new File(out, "thumbs/a.jpg").exists());
		// With a excluded, the top folder's images are d and b, so b is numbered 2 of 2.
		assertTrue(AlbumTestSkin.read(new File(out, "slides/b.html")).contains("b 2/2 Bee"));
	}

	@Test
	void filtersApplyToScaledImagesAndThumbnails() throws Exception
	{
		AlbumBean engine = engine();
		// The user variable filter1 names the filter class. AlbumTestFilter paints the top-left
		// 10x10 red, so pixel (2,2) of both outputs should be red on a blue image.
		engine.getUserVariables().put("filter1", "se.dradedex.jalbum.AlbumTestFilter");
		engine.makeAlbum();
		for (String f : new String[] {"thumbs/a.jpg", "slides/a.jpg"})
		{
			Color c = new Color(ImageIO.read(new File(out, f)).getRGB(2, 2));
			// Loose bounds (red above 200, blue below 60) allow for JPEG compression changing the
			// colours.
			assertTrue(c.getRed() > 200 && c.getBlue() < 60, f + " " + c);
		}
	}

	@Test
	void eventsPerImageAndAbort() throws Exception
	{
		AlbumBean engine = engine();
		final List events = new ArrayList();
		engine.addAlbumBeanListener(new AlbumBeanListener() {
			public void imageProcessingStarted(AlbumBeanEvent e)
			{
				// Each entry reads imageNum/imageSum msg processedFiles/totalFiles, recorded when
				// an image starts.
				events.add(e.imageNum + "/" + e.imageSum + " " + e.msg + " " + e.processedFiles + "/" + e.totalFiles);
				// Asking to abort while c.jpg starts must stop the run, so makeAlbum throws
				// OperationAbortedException.
				if (e.msg.equals("c.jpg")) e.abortProcessing();
			}

			public void imageProcessingFinished(AlbumBeanEvent e)
			{
			}

			public void errorOccured(Throwable t, File f)
			{
			}
		});
		assertThrows(OperationAbortedException.class, () -> engine.makeAlbum());
		// imageNum counts from 0 within a folder and imageSum is that folder's image count: 2 at
		// the top, 1 in sub. processed/total runs over all 3 images: 0, 1, 2.
		assertEquals("[0/2 a.jpg 0/3, 1/2 b.jpg 1/3, 0/1 c.jpg 2/3]", events.toString());
		// The abort comes before sub's index page is written.
		assertFalse(new File(out, "sub/index.html").exists());
	}
}
