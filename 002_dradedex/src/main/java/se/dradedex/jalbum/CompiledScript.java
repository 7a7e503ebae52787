package se.dradedex.jalbum;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import se.dradedex.util.SmartResourceBundle;

/**
 * Base of skin code written in Java (skin helpers such as Utils, Base, Slide).
 * <p>
 * How the engine exposes the current page variables: while AlbumBean writes a page it keeps
 * the page's variables (those below, the user variables, the skin variables and whatever the
 * template script has set so far) as its current scope. A helper constructed inside a template
 * (<code>new Slide(engine)</code>) copies the current values into the fields below;
 * <code>get(name)</code> reads the live scope, so it also sees variables that the template sets
 * after the helper was made. Construct helpers per page. Fields that a helper writes
 * (thumbPath, iconPath...) are read by templates through the helper (<code>util.iconPath</code>;
 * scripts run with accessibility on, so protected and package members are reachable).
 * <p>
 * Variables of every page: engine, out, texts (the skin's texts bundle), skinDirectory,
 * imageDirectory, outputDirectory (File), resPath (href of the output's res folder, holding the
 * skin's res/ files and the style), stylePath (href of the chosen style, resPath + "/" + style),
 * style, files (the folder's images in album order), totalImages, fileVariables (File to Map),
 * folders (the included subfolders, File[]), maxThumbWidth, maxThumbHeight, maxImageWidth,
 * maxImageHeight, copyOriginals, album (a map kept for the whole build), indexPage, firstPage,
 * lastPage, totalIndexes, plus user variables and skin variables by name.
 * <br>Index pages (written to the folder's output root, index.html, index2.html...):
 * indexNum (1-based), pageFiles (File[] of this page: folders then images), previousPage,
 * nextPage (index pages, null when none), currentFile = the folder.
 * <br>Slide pages (written to slides/, one per image): imageNum (1-based), currentFile,
 * previousPage/nextPage (null when none), current (the file's variable map), meta (EXIF as
 * String values, may be null), and the entries of current by name: fileName, label,
 * currentPage, imagePath, thumbPath, imageWidth, imageHeight, thumbWidth, thumbHeight,
 * originalPath, comment.
 * <br>Paths in fileVariables are relative to the page being written (on index pages
 * "slides/x.html", "thumbs/x.jpg"; on slide pages "x.html", "../thumbs/x.jpg"); the map of a
 * folder has currentPage "sub/index.html" and, when it has an icon, thumbPath and sizes.
 */
public class CompiledScript
{
	protected AlbumBean engine;
	protected PrintWriter out;
	protected SmartResourceBundle texts;
	protected Map fileVariables;
	protected File[] files;
	protected int totalImages;
	protected int imageNum;
	protected int totalIndexes;
	protected int indexNum;
	protected String previousPage;
	protected String nextPage;
	protected File currentFile;
	protected File imageDirectory;
	protected File outputDirectory;
	protected File skinDirectory;
	protected String fileName;
	protected String label;
	protected String originalPath;
	protected String resPath;
	protected int imageWidth;
	protected int imageHeight;
	protected int thumbWidth;
	protected int thumbHeight;
	protected String thumbPath;
	protected String iconPath;
	protected int maxThumbWidth;
	protected int maxThumbHeight;
	protected boolean copyOriginals;
	protected Map meta;
	protected Map current;
	protected Map album;

	public CompiledScript(AlbumBean engine)
	{
		this.engine = engine;
		Field[] fields = CompiledScript.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			Object value = engine.getVariable(fields[i].getName());
			if (value == null || Modifier.isStatic(fields[i].getModifiers()) || fields[i].getName().equals("engine"))
				continue;
			try
			{
				fields[i].set(this, value);
			}
			catch (IllegalArgumentException ex)
			{
				// A variable of another type keeps the field's default
			}
			catch (IllegalAccessException ex)
			{
			}
		}
	}

	/**
	 * The current value of a template variable, null if it is not defined.
	 */
	public Object get(String name)
	{
		return engine.getVariable(name);
	}
}
