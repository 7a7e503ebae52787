/*
 * Builds a web album from a folder of images. makeAlbum checks the folders, merges skin hints,
 * loads filters and a fresh script interpreter, then walks the folder tree with processFolder,
 * which scales each folder's images on a thread pool and hands the surviving files to writePages.
 * Pages come from the skin's index.htt and slide.htt: translateTemplate turns each into a
 * BeanShell script, processTemplateFile runs it into a buffer, and replaceVariables fills in the
 * $names. While a page is written, pageSpace, fileVariables and slidePage describe it, so scripts
 * can call back through registerVariables and getVariable.
 */
package se.dradedex.jalbum;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import bsh.Capabilities;
import bsh.EvalError;
import bsh.Interpreter;
import bsh.NameSpace;
import bsh.Primitive;
import bsh.UtilEvalError;

import se.dradedex.io.ChainedDirectory;
import se.dradedex.tags.ElementException;
import se.dradedex.util.FileFilters;
import se.dradedex.util.IO;
import se.dradedex.util.PrintSafeHashMap;
import se.dradedex.util.SmartResourceBundle;

/**
 * The album engine: makes an album of a folder of images through a skin.
 * A JavaBean; its properties are bound by name to the UI and to project files.
 */
public class AlbumBean
{
	private String directory = "";
	private String outputDirectory = "";
	private boolean sameDirectory = false;
	/**
	 * Sizes are written as WIDTHxHEIGHT and read by parseSize; they are bounds that images are
	 * fitted into, not exact sizes.
	 */
	private String imageSize = "640x480";
	private String thumbSize = "160x120";
	/**
	 * The sizes of the last makeAlbum run that did not throw; when the current sizes differ from
	 * them, makeAlbum rewrites every image.
	 */
	private String lastImageSize;
	private String lastThumbSize;
	/**
	 * Compared with LinkScaled and LinkOriginals; LinkOriginals skips the scaled copies and points
	 * imagePath at the originals.
	 */
	private String imageLinking = "LinkScaled";
	private boolean copyOriginals = false;
	private boolean appendImages = false;
	private boolean cleanOutputFiles = false;
	/**
	 * Size of the scaling thread pool; values below 1 are treated as 1.
	 */
	private int nThreads = 1;
	private String skin = "Standard";
	private String style = "Plain.css";
	private int qualityPercent = 85;
	private String indexPageName = "index";
	private String pageExtension = ".html";
	private boolean urlEncode = false;
	private boolean useThumbForFolderIcon = true;
	/**
	 * cols times rows items go on one index page, with at least one per page.
	 */
	private int cols = 4;
	private int rows = 5;
	/**
	 * The slide folder holds slide pages and the closeup folder holds scaled images; by default
	 * both are the same folder.
	 */
	private String slideDirectory = "slides";
	private String closeupDirectory = "slides";
	/**
	 * Keys starting with filter name filter classes to load; in writePages these values override
	 * skinVariables of the same name.
	 */
	private Map userVariables = new PrintSafeHashMap();
	private Map skinVariables = new PrintSafeHashMap();

	private List listeners = new ArrayList();
	/**
	 * Volatile because abortProcessing may run on another thread than makeAlbum; checkAbort reads
	 * it.
	 */
	private volatile boolean abort;
	/**
	 * Progress counts over the whole album, passed in every event; totalFiles is counted before
	 * any image work starts.
	 */
	private int processedFiles, totalFiles;
	/**
	 * True means thumbnails and scaled images are rewritten even when they are newer than their
	 * sources.
	 */
	private boolean rebuild;
	private List filters;
	/**
	 * Created per makeAlbum run and shut down at its end; processFolder submits image work to it.
	 */
	private ExecutorService pool;
	/**
	 * Evaluates skin scripts and templates; engine and skinDirectory are bound in its global
	 * namespace.
	 */
	private Interpreter interpreter;
	/** Variables of the page being written */
	private NameSpace pageSpace;
	/**
	 * Maps each File to its variable map for the page being written; registerVariables adds to
	 * this same map, so a template's own registrations show up in that page's fileVariables.
	 */
	private Map fileVariables;
	/**
	 * Whether the page being written is a slide page, which decides the folder registerVariables
	 * makes paths relative to.
	 */
	private boolean slidePage;
	/**
	 * A new map per makeAlbum run, passed to every page as album, so templates can share values
	 * across pages and folders.
	 */
	private Map album;
	/**
	 * Null when the skin has no texts/texts.properties; then $text.KEY is looked up like any other
	 * variable.
	 */
	private SmartResourceBundle texts;

	public AlbumBean()
	{
	}

	public void addAlbumBeanListener(AlbumBeanListener l)
	{
		listeners.add(l);
	}

	/**
	 * Only sets the flag; the run stops at the next progress event with OperationAbortedException.
	 */
	void abortProcessing()
	{
		abort = true;
	}

	private void checkAbort()
	{
		if (abort) throw new OperationAbortedException("Operation aborted");
	}

	/**
	 * Iterates over a copy so a listener may add or remove listeners while being notified. The
	 * abort check comes after notifying, so listeners still get this event before the run stops.
	 */
	private void fire(boolean started, int imageNum, int imageSum, File dir, String msg)
	{
		AlbumBeanEvent e = new AlbumBeanEvent(this, imageNum, imageSum, dir, msg, processedFiles, totalFiles);
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
		{
			AlbumBeanListener l = (AlbumBeanListener)it.next();
			if (started) l.imageProcessingStarted(e);
			else l.imageProcessingFinished(e);
		}
		checkAbort();
	}

	private void fireError(Throwable t, File f)
	{
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
			((AlbumBeanListener)it.next()).errorOccured(t, f);
	}

	/** The folder of the chosen skin */
	File getSkinDirectory()
	{
		return Config.getConfig().chainedSkinsDir.getFile(skin);
	}

	/**
	 * Splits at the first x and trims each side, so 640 x 480 gives 640 by 480. A value without x
	 * or with non-numeric parts throws a runtime exception.
	 */
	static Dimension parseSize(String size)
	{
		int x = size.indexOf('x');
		return new Dimension(Integer.parseInt(size.substring(0, x).trim()), Integer.parseInt(size.substring(x + 1).trim()));
	}

	/** The size of an image file, read from its header; null when it is no readable image */
	static Dimension getImageDimension(File file)
	{
		try
		{
			// Only the header of the first image in the file is read, through the first reader
			// ImageIO offers; the stream is closed in every case, and any exception yields null.
			ImageInputStream in = ImageIO.createImageInputStream(file);
			try
			{
				Iterator readers = ImageIO.getImageReaders(in);
				if (!readers.hasNext()) return null;
				ImageReader reader = (ImageReader)readers.next();
				reader.setInput(in);
				Dimension d = new Dimension(reader.getWidth(0), reader.getHeight(0));
				reader.dispose();
				return d;
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/** Fits a size within bounds, keeping the aspect ratio; images are never enlarged */
	static Dimension fit(Dimension size, Dimension bounds)
	{
		// The smaller ratio wins: 3000x4000 into 160x120 gives min(0.053, 0.03) = 0.03, so 90x120;
		// 300x200 into 640x480 keeps scale 1. Each side is at least 1 pixel.
		double scale = Math.min(1, Math.min((double)bounds.width / size.width, (double)bounds.height / size.height));
		return new Dimension(Math.max(1, (int)Math.round(size.width * scale)), Math.max(1, (int)Math.round(size.height * scale)));
	}

	/**
	 * Makes the album: walks the image folder and its included subfolders and writes
	 * thumbnails, scaled images, slide pages, index pages, the skin's res/ and the style.
	 */
	public void makeAlbum() throws IOException, ElementException
	{
		// Cleared first so an abort of an earlier run does not stop this one.
		abort = false;
		// Both folders are required: an empty one is not the working folder
		if (directory.length() == 0) throw new IOException("No image directory given");
		if (!sameDirectory && outputDirectory.length() == 0) throw new IOException("No output directory given");
		File imageDir = new File(directory).getAbsoluteFile();
		// With sameDirectory the output folder is the image folder itself.
		File outDir = getInterpretedOutputDirectory();
		if (!imageDir.isDirectory()) throw new IOException("Image directory " + imageDir + " does not exist");
		// A fresh interpreter each run, so variables a script set in an earlier run are gone; this
		// also reloads texts.
		initInterpreter();
		File hints = new File(getSkinDirectory(), "hints.jap");
		if (hints.exists())
		{
			// Skin variables not given are taken from the skin's hints
			Map given = skinVariables;
			skinVariables = AlbumUtils.getSkinVariables(IO.readPropertyFile(hints));
			skinVariables.putAll(given);
		}
		album = new HashMap();
		filters = new ArrayList();
		// A TreeMap orders the keys as strings, so filter1, filter10, filter2 load and run in that
		// order. Each value names a class with a no-argument constructor that must be a JAFilter,
		// since filter casts it; a class that fails to load or construct stops the run with
		// IOException.
		for (Iterator it = new TreeMap(userVariables).entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry)it.next();
			if (((String)e.getKey()).startsWith("filter"))
			{
				try
				{
					filters.add(Class.forName(e.getValue().toString().trim()).getDeclaredConstructor().newInstance());
				}
				catch (Exception ex)
				{
					throw new IOException("Cannot load filter " + e.getValue() + ": " + ex);
				}
			}
		}
		// Unknown last sizes (a console run without them in its project) leave it to the files' dates
		rebuild = !appendImages || lastImageSize != null && !imageSize.equals(lastImageSize) || lastThumbSize != null && !thumbSize.equals(lastThumbSize);
		// The factory yields the folder tree whose children and included flags decide what goes
		// into the album.
		FileAlbumObject root = (FileAlbumObject)new AlbumObjectFactory(this).createInstance(imageDir);
		processedFiles = 0;
		// Counted with the same inclusion test processFolder uses for its images.
		totalFiles = countFiles(root);
		File res = new File(getSkinDirectory(), "res");
		// Skin resources and the chosen style go under res of the top output folder only; deeper
		// pages reach them through the up prefix.
		if (res.isDirectory()) copyDirectory(res, new File(outDir, "res"));
		File styleFile = new File(getSkinDirectory(), "styles/" + style);
		if (styleFile.isFile()) copyFile(styleFile, new File(outDir, "res/" + style));
		pool = Executors.newFixedThreadPool(Math.max(1, nThreads));
		try
		{
			processFolder(root, outDir, "");
		}
		finally
		{
			// shutdownNow interrupts image tasks still running when processFolder threw or was
			// aborted; waiting up to a minute lets them end before returning, and an interrupt
			// during the wait is ignored. Clearing pageSpace makes getVariable return null
			// afterwards.
			pool.shutdownNow();
			try
			{
				pool.awaitTermination(1, TimeUnit.MINUTES);
			}
			catch (InterruptedException ex)
			{
			}
			pageSpace = null;
		}
		// Reached only when the run did not throw, so a failed run keeps the older sizes and the
		// next run still compares against them.
		lastImageSize = imageSize;
		lastThumbSize = thumbSize;
	}

	private int countFiles(FileAlbumObject folder)
	{
		int n = 0;
		for (Iterator it = folder.getChildren().iterator(); it.hasNext();)
		{
			FileAlbumObject child = (FileAlbumObject)it.next();
			if (child.isIncluded() && !isVoiceAnnotation(child.getFile())) n += child.isFolder() ? countFiles(child) : 1;
		}
		return n;
	}

	/** An audio file named as an image beside it is that image's voice annotation, no album item */
	private static boolean isVoiceAnnotation(File file)
	{
		// The extension test sits in the loop condition, so a file that is not mp3, wav, wma or
		// mid ends the loop at once. For audio, each image extension is tried beside it: beach.wav
		// counts when beach.jpg exists and jpg is one of the image extensions.
		List images = FileFilters.IMAGES;
		for (int i = 0; i < images.size() && FileFilters.getExtensionOf(file).matches("mp3|wav|wma|mid"); i++)
			if (new File(file.getParentFile(), IO.baseName(file.getName()) + "." + images.get(i)).exists()) return true;
		return false;
	}

	/**
	 * Processes one folder: its images (scaled on the thread pool), its pages, then its
	 * subfolders, each into an output subfolder of the same name.
	 */
	private void processFolder(FileAlbumObject folder, final File outDir, String up) throws IOException, ElementException
	{
		// up is the relative path from this folder's output back to the top output folder, for
		// example ../../ two levels down.
		File imageDir = folder.getFile();
		List items = new ArrayList();
		List images = new ArrayList();
		for (Iterator it = folder.getChildren().iterator(); it.hasNext();)
		{
			FileAlbumObject child = (FileAlbumObject)it.next();
			// Subfolders go to items, images and media files to images; voice annotations go to
			// neither.
			if (child.isIncluded() && !isVoiceAnnotation(child.getFile())) (child.isFolder() ? items : images).add(child.getFile());
		}
		// Output folders are made before any task is submitted, since the tasks write into them
		// concurrently.
		new File(outDir, "thumbs").mkdirs();
		new File(outDir, slideDirectory).mkdirs();
		new File(outDir, closeupDirectory).mkdirs();
		List futures = new ArrayList();
		for (Iterator it = images.iterator(); it.hasNext();)
		{
			final File file = (File)it.next();
			// All files of the folder are submitted at once; at most nThreads are scaled at the
			// same time.
			futures.add(pool.submit(new Callable() {
				public Object call() throws Exception
				{
					processImage(file, outDir);
					return null;
				}
			}));
		}
		int imageSum = images.size();
		// Results are awaited in submission order, so events follow the file order however the
		// tasks finish. Both the start and finish events check for an abort.
		for (int i = 0; i < futures.size(); i++)
		{
			File file = (File)images.get(i);
			fire(true, i, imageSum, imageDir, file.getName());
			try
			{
				((Future)futures.get(i)).get();
			}
			catch (ExecutionException ex)
			{
				// A failed image is reported and marked null, which keeps it out of the pages and
				// out of the names clean keeps.
				fireError(ex.getCause(), file);
				images.set(i, null);
			}
			catch (InterruptedException ex)
			{
				// An interrupt of this thread is treated as an abort.
				throw new OperationAbortedException("Operation aborted");
			}
			processedFiles++;
			fire(false, i, imageSum, imageDir, file.getName());
		}
		images.removeAll(Collections.singleton(null));
		items.addAll(images);
		// The children's order, which puts the folders first when the folder says so
		List order = new ArrayList();
		// items is rebuilt in the order of the folder's children, so pages list folders and images
		// as the folder orders them.
		for (Iterator it = folder.getChildren().iterator(); it.hasNext();)
		{
			File f = ((AlbumObject)it.next()).getFile();
			if (items.contains(f)) order.add(f);
		}
		items = order;
		// images holds only files processed without error; items holds those plus the subfolders.
		writePages(imageDir, outDir, up, (File[])images.toArray(new File[0]), (File[])items.toArray(new File[0]));
		if (cleanOutputFiles) clean(outDir, images);
		for (Iterator it = folder.getChildren().iterator(); it.hasNext();)
		{
			FileAlbumObject child = (FileAlbumObject)it.next();
			if (child.isFolder() && child.isIncluded())
				processFolder(child, new File(outDir, child.getName()), up + "../");
		}
	}

	/** Writes the thumbnail and scaled image of a file (a media file is copied instead) */
	private void processImage(File file, File outDir) throws IOException
	{
		// fileVars sets imageWidth only for a readable image file, so its absence marks a movie or
		// audio file.
		Map vars = fileVars(file, outDir, false);
		boolean image = vars.get("imageWidth") != null;
		File thumb = new File(outDir, "thumbs/" + jpegName(file.getName()));
		File scaled = new File(outDir, closeupDirectory + "/" + jpegName(file.getName()));
		boolean linkOriginals = imageLinking.equals("LinkOriginals");
		// A media file is copied next to the pages unless the output folder is its own folder, and
		// gets a blank thumbnail the size of the thumbnail bounds, run through the filters.
		if (!image && !FileFilters.isImage(file))
		{
			if (!outDir.equals(file.getParentFile()))
				copyFile(file, new File(outDir, file.getName()));
			if (rebuild || thumb.lastModified() <= file.lastModified())
				filter(new AlbumImage(new BufferedImage(((Integer)vars.get("thumbWidth")).intValue(), ((Integer)vars.get("thumbHeight")).intValue(), BufferedImage.TYPE_INT_RGB), this), vars).saveJPEG(thumb, qualityPercent);
			return;
		}
		if (copyOriginals && !sameDirectory)
			copyFile(file, new File(outDir, file.getName()));
		// Work is skipped only when not rebuilding and the thumbnail is newer than the source, and
		// the scaled copy is newer too unless originals are linked.
		if (!rebuild && thumb.lastModified() > file.lastModified() && (linkOriginals || scaled.lastModified() > file.lastModified()))
			return;
		BufferedImage source = ImageIO.read(file);
		// ImageIO.read returns null when no reader handles the file; this becomes an error
		// reported for this image.
		if (source == null) throw new IOException("Cannot read image " + file.getName());
		AlbumImage original = new AlbumImage(source, this);
		// Both outputs are scaled from the same decoded original, and the filters run after
		// scaling on each.
		if (!linkOriginals)
			filter(original.scaleTo(new Dimension(((Integer)vars.get("imageWidth")).intValue(), ((Integer)vars.get("imageHeight")).intValue())), vars).saveJPEG(scaled, qualityPercent);
		filter(original.scaleTo(new Dimension(((Integer)vars.get("thumbWidth")).intValue(), ((Integer)vars.get("thumbHeight")).intValue())), vars).saveJPEG(thumb, qualityPercent);
	}

	private AlbumImage filter(AlbumImage image, Map vars)
	{
		// Filters apply in the order they were loaded, each to the result of the one before; vars
		// lets a filter see the file's variables.
		for (Iterator it = filters.iterator(); it.hasNext();)
			image = image.applyFilter((JAFilter)it.next(), vars);
		return image;
	}

	private static void copyFile(File from, File to) throws IOException
	{
		// A target at least as new as its source is left alone, so a rerun copies only changed
		// files.
		if (to.exists() && to.lastModified() >= from.lastModified()) return;
		to.getParentFile().mkdirs();
		IO.copyFile(from, to, true);
	}

	private static void copyDirectory(File from, File to) throws IOException
	{
		// listFiles returns null for a non-directory, so callers check isDirectory first.
		File[] list = from.listFiles();
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].isDirectory()) copyDirectory(list[i], new File(to, list[i].getName()));
			else copyFile(list[i], new File(to, list[i].getName()));
		}
	}

	private String encode(String path)
	{
		return urlEncode ? IO.urlEncode(path) : path;
	}

	/** Removes the files of the thumbnail and slide folders that belong to no image of the folder any more */
	private void clean(File outDir, List images)
	{
		// Names are compared without extension, and a trailing -orig is dropped from the output
		// file's base name first: with beach.jpg kept, thumbs/beach.jpg, slides/beach.html and
		// beach-orig.jpg stay, while old.html is deleted once old.jpg is gone. Subfolders are left
		// alone.
		List names = new ArrayList();
		for (Iterator it = images.iterator(); it.hasNext();) names.add(IO.baseName(((File)it.next()).getName()));
		String[] dirs = {"thumbs", slideDirectory, closeupDirectory};
		for (int i = 0; i < dirs.length; i++)
		{
			File[] files = new File(outDir, dirs[i]).listFiles();
			for (int j = 0; files != null && j < files.length; j++)
				if (files[j].isFile() && !names.contains(IO.baseName(files[j].getName()).replaceFirst("-orig$", ""))) files[j].delete();
		}
	}

	private String pageName(int index)
	{
		// Page 1 has no number: with the defaults, index.html, index2.html, index3.html.
		return indexPageName + (index == 1 ? "" : "" + index) + pageExtension;
	}

	/** The href of a target file from a page folder */
	private String relative(File pageDir, File target)
	{
		// Both paths are made absolute and normalized before relativizing: from out/slides to
		// out/thumbs/a.jpg gives ../thumbs/a.jpg. Separators become / and the result is
		// URL-encoded when urlEncode is set.
		return encode(pageDir.getAbsoluteFile().toPath().normalize().relativize(target.getAbsoluteFile().toPath().normalize()).toString().replace(File.separatorChar, '/'));
	}

	/**
	 * The variables of a file or folder, with paths relative to the index page (slide false)
	 * or to the slide pages (slide true) of outDir.
	 */
	Map fileVars(File file, File outDir, boolean slide) throws IOException
	{
		// For a folder, paths point into its output subfolder and its thumbnail is the one made
		// for its representing icon; without an icon only names, comment and currentPage are set.
		Map m = new HashMap();
		String name = file.getName();
		File pageDir = slide ? new File(outDir, slideDirectory) : outDir;
		m.put("fileName", name);
		m.put("label", file.isDirectory() ? name : IO.baseName(name));
		// Comments come from the metadata of the file's own folder, under the key name.comment.
		Properties meta = FileAlbumObject.readMeta(file.getParentFile());
		m.put("comment", meta.getProperty(name + ".comment", ""));
		Dimension thumbBounds = parseSize(thumbSize);
		m.put("maxThumbWidth", new Integer(thumbBounds.width));
		m.put("maxThumbHeight", new Integer(thumbBounds.height));
		File icon = file;
		if (file.isDirectory())
		{
			File sub = new File(outDir, name);
			m.put("currentPage", relative(pageDir, new File(sub, pageName(1))));
			// A new factory object each call, so the folder's representing icon is read fresh.
			icon = new AlbumObjectFactory(this).createInstance(file).getRepresentingIconFile();
			if (icon == null) return m;
			m.put("thumbPath", relative(pageDir, new File(sub, "thumbs/" + jpegName(icon.getName()))));
		}
		else
		{
			m.put("currentPage", relative(pageDir, new File(outDir, slideDirectory + "/" + IO.baseName(name) + pageExtension)));
			m.put("thumbPath", relative(pageDir, new File(outDir, "thumbs/" + jpegName(name))));
			File original = copyOriginals && !sameDirectory ? new File(outDir, name) : file;
			// originalPath is empty when linking scaled images without copying originals;
			// otherwise it points at the copy in the output folder or at the source.
			m.put("originalPath", imageLinking.equals("LinkScaled") && !copyOriginals ? "" : relative(pageDir, original));
			m.put("imagePath", imageLinking.equals("LinkOriginals") ? relative(pageDir, original)
					: relative(pageDir, new File(outDir, closeupDirectory + "/" + jpegName(name))));
		}
		Dimension size = getImageDimension(icon);
		// An unreadable image file is an error; an unreadable folder icon only leaves out the
		// thumbnail sizes.
		if (size == null && (icon != file || FileFilters.isImage(file)))
		{
			if (icon == file) throw new IOException("Cannot read image " + file.getName());
			return m;
		}
		// A movie or audio file gets a blank thumbnail of the thumbnail size
		Dimension thumb = size == null ? thumbBounds : fit(size, thumbBounds);
		m.put("thumbWidth", new Integer(thumb.width));
		m.put("thumbHeight", new Integer(thumb.height));
		// Folders and media files stop here without imageWidth, which processImage relies on.
		if (file.isDirectory() || size == null) return m;
		// LinkOriginals shows the original at full size; otherwise the image is fitted into
		// imageSize.
		Dimension image = imageLinking.equals("LinkOriginals") ? size : fit(size, parseSize(imageSize));
		m.put("imageWidth", new Integer(image.width));
		m.put("imageHeight", new Integer(image.height));
		return m;
	}

	/** Writes the index pages and slide pages of a folder */
	private void writePages(File imageDir, File outDir, String up, File[] images, File[] items) throws IOException, ElementException
	{
		File skinDir = getSkinDirectory();
		Dimension thumbBounds = parseSize(thumbSize), imageBounds = parseSize(imageSize);
		// Skin variables first, then user variables over them, then the engine's own names, which
		// win over both.
		Map vars = new HashMap(skinVariables);
		vars.putAll(userVariables);
		vars.put("engine", this);
		vars.put("texts", texts);
		vars.put("skinDirectory", skinDir);
		vars.put("imageDirectory", imageDir);
		vars.put("outputDirectory", outDir);
		vars.put("style", style);
		vars.put("files", images);
		vars.put("totalImages", new Integer(images.length));
		List folders = new ArrayList();
		for (int i = 0; i < items.length; i++)
			if (items[i].isDirectory()) folders.add(items[i]);
		vars.put("folders", folders.toArray(new File[0]));
		vars.put("maxThumbWidth", new Integer(thumbBounds.width));
		vars.put("maxThumbHeight", new Integer(thumbBounds.height));
		vars.put("maxImageWidth", new Integer(imageBounds.width));
		vars.put("maxImageHeight", new Integer(imageBounds.height));
		vars.put("copyOriginals", Boolean.valueOf(copyOriginals));
		vars.put("album", album);
		int perPage = Math.max(1, cols * rows);
		// Rounds up with at least one page: 23 items at 4x5 give (23 + 19) / 20 = 2 pages, and an
		// empty folder still gets index.html.
		int totalIndexes = Math.max(1, (items.length + perPage - 1) / perPage);
		vars.put("totalIndexes", new Integer(totalIndexes));
		vars.put("cols", new Integer(cols));
		vars.put("rows", new Integer(rows));
		// Slide page names follow the image base names, so a.jpg becomes a.html, encoded when
		// urlEncode is set.
		String[] slidePages = new String[images.length];
		for (int i = 0; i < images.length; i++)
			slidePages[i] = encode(IO.baseName(images[i].getName()) + pageExtension);

		// Index pages
		File indexTemplate = new File(skinDir, "index.htt");
		// Index pages sit in outDir, so res is up plus res.
		vars.put("resPath", up + "res");
		vars.put("stylePath", up + "res/" + style);
		Map indexFileVars = new HashMap();
		for (int i = 0; i < items.length; i++)
			indexFileVars.put(items[i], fileVars(items[i], outDir, false));
		// From an index page, the first and last slides are under the slide folder.
		vars.put("firstPage", slidePages.length > 0 ? relative(outDir, new File(outDir, slideDirectory + "/" + slidePages[0])) : null);
		vars.put("lastPage", slidePages.length > 0 ? relative(outDir, new File(outDir, slideDirectory + "/" + slidePages[slidePages.length - 1])) : null);
		// Without index.htt no index pages are written.
		for (int n = 1; n <= totalIndexes && indexTemplate.exists(); n++)
		{
			Map page = new HashMap(vars);
			page.put("fileVariables", indexFileVars);
			page.put("indexNum", new Integer(n));
			page.put("indexPage", pageName(n));
			page.put("currentFile", imageDir);
			// The items of page n: with 20 per page, page 2 of 23 items gets items 20 to 22.
			page.put("pageFiles", Arrays.asList(items).subList((n - 1) * perPage, Math.min(items.length, n * perPage)).toArray(new File[0]));
			page.put("previousPage", n > 1 ? pageName(n - 1) : null);
			page.put("nextPage", n < totalIndexes ? pageName(n + 1) : null);
			// Set before processing so registerVariables calls from the template land in the map
			// this page sees.
			fileVariables = indexFileVars;
			slidePage = false;
			processTemplateFile(indexTemplate, new File(outDir, pageName(n)), page);
		}

		// Slide pages
		File slideTemplate = new File(skinDir, "slide.htt");
		// Without slide.htt no slide pages are written.
		if (!slideTemplate.exists()) return;
		// Slide pages live one folder below outDir, so they need one more ../.
		vars.put("resPath", up + "../res");
		vars.put("stylePath", up + "../res/" + style);
		// Slide pages reach each other by bare name since they share a folder.
		vars.put("firstPage", slidePages.length > 0 ? slidePages[0] : null);
		vars.put("lastPage", slidePages.length > 0 ? slidePages[slidePages.length - 1] : null);
		Map slideFileVars = new HashMap();
		for (int i = 0; i < images.length; i++)
		{
			// Each slide's variables are relative to the slide folder and gain links to its
			// neighbours, null at the first and last.
			Map m = fileVars(images[i], outDir, true);
			m.put("nextPage", i + 1 < images.length ? slidePages[i + 1] : null);
			m.put("previousPage", i > 0 ? slidePages[i - 1] : null);
			slideFileVars.put(images[i], m);
		}
		List itemList = Arrays.asList(items);
		for (int i = 0; i < images.length; i++)
		{
			Map current = (Map)slideFileVars.get(images[i]);
			Map page = new HashMap(vars);
			// The slide's own variables are also copied to the top level, overriding same-named
			// album variables, and kept whole as current.
			page.putAll(current);
			page.put("current", current);
			page.put("fileVariables", slideFileVars);
			page.put("imageNum", new Integer(i + 1));
			page.put("currentFile", images[i]);
			// The index page holding the image is its position in items divided by the items per
			// page, plus one; position 25 with 20 per page gives index2.html.
			page.put("indexPage", pageName(itemList.indexOf(images[i]) / perPage + 1));
			page.put("meta", FileAlbumObject.readMetadata(images[i]));
			fileVariables = slideFileVars;
			slidePage = true;
			processTemplateFile(slideTemplate, new File(outDir, slideDirectory + "/" + IO.baseName(images[i].getName()) + pageExtension), page);
		}
	}

	/**
	 * Processes a template into a page. The template's variables are those of the page
	 * being written (if any) overlaid with vars.
	 */
	public void processTemplateFile(File template, File output, Map vars) throws IOException, ElementException
	{
		// Creates the interpreter lazily when called outside makeAlbum.
		if (interpreter == null) initInterpreter();
		NameSpace saved = pageSpace;
		// A template run from inside another page's script gets a namespace under that page's, so
		// it sees the outer variables unless vars redefines them; pageSpace is put back in
		// finally.
		NameSpace ns = new NameSpace(saved != null ? saved : interpreter.getNameSpace(), template.getName());
		StringWriter text = new StringWriter();
		try
		{
			for (Iterator it = vars.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				// Null values are bound as the script null so the name still exists; keys that are
				// not strings are skipped.
				if (e.getKey() instanceof String)
					ns.setTypedVariable((String)e.getKey(), Object.class, e.getValue() == null ? Primitive.NULL : e.getValue(), false);
			}
			// out writes to a buffer, so the output file is opened only after the whole script ran
			// without error.
			ns.setTypedVariable("out", Object.class, new PrintWriter(text), false);
		}
		catch (UtilEvalError ex)
		{
			throw new ElementException(template.getName() + ": " + ex.getMessage());
		}
		pageSpace = ns;
		try
		{
			interpreter.eval(translateTemplate(IO.readTextFile(template)), ns);
		}
		catch (EvalError ex)
		{
			throw scriptError(template.getName(), ex);
		}
		finally
		{
			pageSpace = saved;
		}
		output.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(output), "UTF-8");
		// Variables are replaced after the script ran, against the same namespace, so values the
		// script set are filled in as well.
		out.write(replaceVariables(text.toString(), ns));
		out.close();
	}

	/**
	 * Turns a template into one BeanShell script: text becomes out.print("..."),
	 * &lt;%= expr %&gt; becomes out.print(expr), &lt;% statements %&gt; stay. Lines are kept,
	 * so script errors name the template line.
	 */
	static String translateTemplate(String template)
	{
		// For the template Hi <%= name %>! and a line break, the script is out.print("Hi
		// ");out.print( name );out.print("!\n"); followed by one real line break.
		StringBuffer script = new StringBuffer();
		int pos = 0;
		while (pos < template.length())
		{
			int start = template.indexOf("<%", pos);
			String text = template.substring(pos, start < 0 ? template.length() : start);
			if (text.length() > 0)
			{
				// The backslash is escaped first so the backslashes added for quotes and control
				// characters are not doubled.
				script.append("out.print(\"").append(text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t")).append("\");");
				// Keeps only the line breaks of the text, so the script has as many lines as the
				// template.
				script.append(text.replaceAll("[^\n]", ""));
			}
			if (start < 0) break;
			int end = template.indexOf("%>", start);
			// An unclosed <% runs to the end; pos then passes the length and the loop ends.
			if (end < 0) end = template.length();
			String code = template.substring(start + 2, end);
			// Code is appended as written, with its own line breaks, so each block must be valid
			// BeanShell in sequence with the others.
			if (code.startsWith("=")) script.append("out.print(").append(code.substring(1)).append(");");
			else script.append(code);
			pos = end + 2;
		}
		return script.toString();
	}

	/**
	 * Group 1 is ${name}, which may hold dots and hyphens; group 2 is $text.KEY or a plain
	 * identifier. In $price.00 only price is taken, since the plain form stops at the dot.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([\\w.\\-]+)\\}|\\$(text\\.[\\w\\-]+|[A-Za-z_]\\w*)");

	/** Replaces $name, ${name} and $text.KEY by their values; unknown names stay */
	String replaceVariables(String text, NameSpace ns)
	{
		Matcher m = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String name = m.group(1) != null ? m.group(1) : m.group(2);
			Object value = null;
			// With no texts bundle, $text.KEY falls through to the namespace lookup; a missing key
			// leaves the text as written.
			if (name.startsWith("text.") && texts != null)
			{
				try
				{
					value = texts.getString(name.substring(5));
				}
				catch (MissingResourceException ex)
				{
				}
			}
			else value = lookup(ns, name);
			// quoteReplacement keeps $ and backslash in values literal; an unknown name puts back
			// the matched text unchanged.
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Primitives are unwrapped to their wrapper objects; an undefined name (VOID) and a lookup
	 * error both give null.
	 */
	private static Object lookup(NameSpace ns, String name)
	{
		try
		{
			Object value = Primitive.unwrap(ns.getVariable(name));
			return value == Primitive.VOID ? null : value;
		}
		catch (UtilEvalError ex)
		{
			return null;
		}
	}

	/** The current value of a page variable, used by CompiledScript */
	Object getVariable(String name)
	{
		// Null when no page is being written.
		return pageSpace == null ? null : lookup(pageSpace, name);
	}

	/**
	 * Computes the variables of a file (thumbWidth, thumbPath...) relative to the page being
	 * written and puts them into the current fileVariables.
	 */
	public void registerVariables(File file, File outputDir) throws IOException
	{
		// Paths are relative to the index folder or the slide folder according to slidePage;
		// outside a page a new map is started.
		Map current = fileVariables;
		if (current == null) fileVariables = current = new HashMap();
		current.put(file, fileVars(file, outputDir, slidePage));
	}

	/** Bootstrap engine: prepares the skin's script interpreter */
	public void init() throws Exception
	{
		initInterpreter();
	}

	/**
	 * Creates a new script interpreter with engine and skinDirectory bound, and
	 * loads the skin's texts bundle.
	 */
	public void initInterpreter()
	{
		try
		{
			// Lets scripts reach non-public fields and methods.
			Capabilities.setAccessibility(true);
			// Replaces any earlier interpreter, so global variables from earlier scripts are
			// dropped.
			interpreter = new Interpreter();
			interpreter.set("engine", this);
			interpreter.set("skinDirectory", getSkinDirectory());
			File textsFile = new File(getSkinDirectory(), "texts/texts.properties");
			// The bundle is named by the absolute base path texts/texts in the skin folder; it is
			// null without texts.properties.
			texts = textsFile.exists() ? SmartResourceBundle.getBundle(new File(getSkinDirectory(), "texts/texts").getAbsolutePath()) : null;
		}
		catch (Exception ex)
		{
			// Failures are only printed, so callers are not told.
			ex.printStackTrace();
		}
	}

	/**
	 * Runs a BeanShell script with engine and, when the program window exists, window bound;
	 * errors name the script and line.
	 */
	public void processBeanShellFile(File file) throws ElementException
	{
		if (interpreter == null) initInterpreter();
		try
		{
			// When several JAlbumFrame windows exist, window ends up bound to the last one in
			// getFrames order; with none, this call does not set window.
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof JAlbumFrame) interpreter.set("window", frames[i]);
			// Runs in the global namespace, so variables the script defines remain for later
			// scripts until initInterpreter runs again.
			interpreter.eval(IO.readTextFile(file), interpreter.getNameSpace());
		}
		catch (EvalError ex)
		{
			throw scriptError(file.getName(), ex);
		}
		catch (IOException ex)
		{
			throw new ElementException(file.getName() + ": " + ex.getMessage());
		}
	}

	/** A script error naming the file and line first, keeping the message of its cause */
	private static ElementException scriptError(String name, EvalError ex)
	{
		return new ElementException(name + ", line " + ex.getErrorLineNumber() + ": " + ex.getMessage() + (ex.getCause() != null ? ": " + ex.getCause() : ""));
	}

	/** Runs a script file (e.g. a skin's onload.bsh) with the given variables bound */
	public void executeScriptFile(String path, Map vars, File dir)
	{
		try
		{
			// Variables are set in the global namespace before the file runs and stay there
			// afterwards; any failure, script errors included, is only printed.
			if (interpreter == null) initInterpreter();
			for (Iterator it = vars == null ? Collections.EMPTY_SET.iterator() : vars.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				interpreter.set((String)e.getKey(), e.getValue());
			}
			processBeanShellFile(new File(dir, path));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static String jpegName(String fileName)
	{
		// Thumbnails and scaled images are always JPEG names: beach.png becomes beach.jpg.
		return IO.baseName(fileName) + ".jpg";
	}

	/** The output directory as a File: the image directory when sameDirectory is set */
	public File getInterpretedOutputDirectory()
	{
		return new File(sameDirectory ? directory : outputDirectory).getAbsoluteFile();
	}

	/** Installs a dropped skin file into the skin library */
	public boolean addSkin(File file, ChainedDirectory lib) throws IOException
	{
		try
		{
			// Any failure of the install is rethrown as an IOException carrying its text;
			// otherwise the method returns true.
			new SkinManager().installSkin(file, lib.getDirectory());
		}
		catch (Exception ex)
		{
			throw new IOException(ex.toString());
		}
		return true;
	}

	/**
	 * Nothing to save: the skin list is read from the skins folders, which the caller's
	 * loadHeader rescans.
	 */
	public void saveHeader() throws IOException
	{
	}

	/** Copies (or moves) files and folders into the image directory, then refreshes the explorer */
	public void addImages(File[] files, boolean copyFiles, boolean refresh, JAlbumFrame frame)
	{
		// Each file goes under the image folder by its own name. A move is tried as a rename
		// first; when it fails the file is copied and the source stays. Copy errors are reported
		// per file and the loop goes on.
		for (int i = 0; i < files.length; i++)
		{
			File target = new File(directory, files[i].getName());
			try
			{
				if (!copyFiles && files[i].renameTo(target)) continue;
				if (files[i].isDirectory()) copyDirectory(files[i], target);
				else copyFile(files[i], target);
			}
			catch (IOException ex)
			{
				fireError(ex, files[i]);
			}
		}
		// Refreshes through the explorer's refresh action, with a null event.
		if (refresh) frame.albumExplorer.refreshAction.actionPerformed(null);
	}

	public String getDirectory() { return directory; }
	public void setDirectory(String directory) { this.directory = directory; }
	public String getOutputDirectory() { return outputDirectory; }
	public void setOutputDirectory(String outputDirectory) { this.outputDirectory = outputDirectory; }
	public boolean isSameDirectory() { return sameDirectory; }
	public void setSameDirectory(boolean sameDirectory) { this.sameDirectory = sameDirectory; }
	public String getImageSize() { return imageSize; }
	public void setImageSize(String imageSize) { this.imageSize = imageSize; }
	public String getThumbSize() { return thumbSize; }
	public void setThumbSize(String thumbSize) { this.thumbSize = thumbSize; }
	public String getLastImageSize() { return lastImageSize; }
	public void setLastImageSize(String lastImageSize) { this.lastImageSize = lastImageSize; }
	public String getLastThumbSize() { return lastThumbSize; }
	public void setLastThumbSize(String lastThumbSize) { this.lastThumbSize = lastThumbSize; }
	public String getImageLinking() { return imageLinking; }
	public void setImageLinking(String imageLinking) { this.imageLinking = imageLinking; }
	public boolean isCopyOriginals() { return copyOriginals; }
	public void setCopyOriginals(boolean copyOriginals) { this.copyOriginals = copyOriginals; }
	public boolean isCleanOutputFiles() { return cleanOutputFiles; }
	public void setCleanOutputFiles(boolean cleanOutputFiles) { this.cleanOutputFiles = cleanOutputFiles; }
	public boolean isAppendImages() { return appendImages; }
	public void setAppendImages(boolean appendImages) { this.appendImages = appendImages; }
	public int getNThreads() { return nThreads; }
	public void setNThreads(int nThreads) { this.nThreads = nThreads; }
	public String getSkin() { return skin; }
	public void setSkin(String skin) { this.skin = skin; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public int getQualityPercent() { return qualityPercent; }
	public void setQualityPercent(int qualityPercent) { this.qualityPercent = qualityPercent; }
	public String getIndexPageName() { return indexPageName; }
	public void setIndexPageName(String indexPageName) { this.indexPageName = indexPageName; }
	public String getPageExtension() { return pageExtension; }
	public void setPageExtension(String pageExtension) { this.pageExtension = pageExtension; }
	public boolean isUrlEncode() { return urlEncode; }
	public void setUrlEncode(boolean urlEncode) { this.urlEncode = urlEncode; }
	public boolean isUseThumbForFolderIcon() { return useThumbForFolderIcon; }
	public void setUseThumbForFolderIcon(boolean useThumbForFolderIcon) { this.useThumbForFolderIcon = useThumbForFolderIcon; }
	public int getCols() { return cols; }
	public void setCols(int cols) { this.cols = cols; }
	public int getRows() { return rows; }
	public void setRows(int rows) { this.rows = rows; }
	public String getSlideDirectory() { return slideDirectory; }
	public void setSlideDirectory(String slideDirectory) { this.slideDirectory = slideDirectory; }
	public String getCloseupDirectory() { return closeupDirectory; }
	public void setCloseupDirectory(String closeupDirectory) { this.closeupDirectory = closeupDirectory; }
	/**
	 * Returns the map itself, so changes by the caller reach the next run.
	 */
	public Map getUserVariables() { return userVariables; }
	public void setUserVariables(Map userVariables) { this.userVariables = userVariables; }
	public Map getSkinVariables() { return skinVariables; }
	public void setSkinVariables(Map skinVariables) { this.skinVariables = skinVariables; }
}
