/*
 * Represents one file or folder on disk as an album object and keeps its settings in
 * meta.properties files. A folder's own file holds its ordering settings, custom order and icon,
 * while each entry's comment and inclusion flag sit in the parent folder's file under the entry's
 * name. Folders build their children lazily from a directory listing, filtered and sorted by those
 * settings, and cache them until invalidate() or a folder setting change clears the cache.
 * Renames, comment changes and inclusion changes rewrite the parent's entries and notify property
 * change listeners.
 */
package se.dradedex.jalbum;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import se.dradedex.util.FileFilters;
import se.dradedex.util.IO;

/**
 * An album object over a file or folder. Album state lives in the folder's meta.properties:
 * the ordering keys of AlbumObject, "order" (custom order, comma-separated names), "folderIcon",
 * "NAME.comment" and "NAME.included".
 */
public class FileAlbumObject implements AlbumObject
{
	/**
	 * Name of the per-folder settings file read and written by readMeta and writeMeta.
	 */
	static final String META_FILE = "meta.properties";

	private AlbumObjectFactory factory;
	private FileAlbumObject parent;
	private File file;
	/**
	 * Cached sorted children; null until getChildren builds the list, and null again after
	 * invalidate(), which every folder setting change calls.
	 */
	private List children;
	/**
	 * Listeners get "name", "comment" and "included" events; the support skips an event whose old
	 * and new values are equal.
	 */
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	FileAlbumObject(AlbumObjectFactory factory, FileAlbumObject parent, File file)
	{
		this.factory = factory;
		this.parent = parent;
		this.file = file;
	}

	/**
	 * A missing file and one that fails to read both give empty Properties, so callers can always
	 * use the result; a read error is only printed.
	 */
	static Properties readMeta(File dir)
	{
		File f = new File(dir, META_FILE);
		if (f.exists())
		{
			try
			{
				return IO.readPropertyFile(f);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		return new Properties();
	}

	static void writeMeta(File dir, Properties p) throws IOException
	{
		OutputStream out = new FileOutputStream(new File(dir, META_FILE));
		p.store(out, null);
		out.close();
	}

	/** Reads EXIF and other metadata as name/value pairs, null when the file has none */
	static AlbumObjectMetadata readMetadata(File file)
	{
		try
		{
			// Any failure, including a file the reader cannot parse, ends in the catch and yields
			// null.
			Metadata metadata = ImageMetadataReader.readMetadata(file);
			AlbumObjectMetadata result = new AlbumObjectMetadata();
			for (Iterator it = metadata.getDirectories().iterator(); it.hasNext();)
			{
				Directory dir = (Directory)it.next();
				for (Iterator tags = dir.getTags().iterator(); tags.hasNext();)
				{
					Tag tag = (Tag)tags.next();
					// Tags without a description are skipped, and when several directories carry
					// the same tag name, the first one read wins.
					if (tag.getDescription() != null && !result.containsKey(tag.getTagName()))
						result.put(tag.getTagName(), tag.getDescription());
				}
			}
			return result;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/** The folder holding this object's own entries (comment, included) */
	private File metaDir()
	{
		// Per-entry settings live in the parent folder's meta file, keyed by this object's name.
		return file.getParentFile();
	}

	private String folderSetting(String key, String def)
	{
		// Reads this object's own meta file, so it only finds entries when this object is a
		// folder.
		return readMeta(file).getProperty(key, def);
	}

	private void setFolderSetting(String key, String value) throws IOException
	{
		// Non-folders are ignored without error. Writing clears the child cache because ordering
		// entries change how getChildren sorts.
		if (!isFolder()) return;
		Properties p = readMeta(file);
		if (value == null) p.remove(key);
		else p.setProperty(key, value);
		writeMeta(file, p);
		invalidate();
	}

	private void setEntry(String key, String value) throws IOException
	{
		Properties p = readMeta(metaDir());
		// The key is NAME.key, e.g. "a.jpg.comment"; a null value removes the entry instead of
		// storing it.
		if (value == null) p.remove(getName() + "." + key);
		else p.setProperty(getName() + "." + key, value);
		writeMeta(metaDir(), p);
	}

	public AlbumObject getParent()
	{
		return parent;
	}

	public File getFile()
	{
		return file;
	}

	public Image loadImage() throws IOException
	{
		// Folders and supported non-image files get a 1x1 placeholder instead of an error.
		if (!isDisplayableImage())
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		BufferedImage image = ImageIO.read(file);
		// ImageIO.read returns null when no reader handles the format, and that is turned into an
		// IOException here.
		if (image == null) throw new IOException("Cannot read image " + file);
		return image;
	}

	public String getName()
	{
		return file.getName();
	}

	public boolean setName(String newName)
	{
		// Comparing the result's getName() with newName rejects names with path parts: "x/b.jpg"
		// gives "b.jpg" and fails the check.
		File newFile = new File(file.getParentFile(), newName);
		String oldName = getName();
		// Only a plain name that no other file in the folder has is taken
		if (!newFile.getName().equals(newName) || newFile.exists() || !file.renameTo(newFile)) return false;
		// Moves every "OLD.suffix" key to "NEW.suffix"; the keys are copied to a list first so
		// entries can be removed while iterating.
		Properties p = readMeta(metaDir());
		for (Iterator it = new ArrayList(p.keySet()).iterator(); it.hasNext();)
		{
			String key = (String)it.next();
			if (key.startsWith(oldName + "."))
				p.setProperty(newName + key.substring(oldName.length()), (String)p.remove(key));
		}
		String order = p.getProperty("order");
		// Commas are added around the list so only whole names match: renaming a.jpg to c.jpg
		// turns "a.jpg,b.jpg" into ",c.jpg,b.jpg,", and the regex strips the outer commas to give
		// "c.jpg,b.jpg".
		if (order != null)
			p.setProperty("order", ("," + order + ",").replace("," + oldName + ",", "," + newName + ",").replaceAll("^,|,$", ""));
		try
		{
			// A failed write is only printed; the rename on disk has already happened, so the
			// method still reports success.
			writeMeta(metaDir(), p);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		file = newFile;
		changes.firePropertyChange("name", oldName, newName);
		return true;
	}

	public String getComment()
	{
		return readMeta(metaDir()).getProperty(getName() + ".comment", "");
	}

	public void setComment(String comment) throws IOException
	{
		String old = getComment();
		// An empty comment removes the entry, and getComment returns its empty default for a
		// missing entry.
		setEntry("comment", comment.length() == 0 ? null : comment);
		changes.firePropertyChange("comment", old, comment);
	}

	public AlbumObjectMetadata getMetadata()
	{
		// Folders have no image metadata; for files, null also means the metadata could not be
		// read.
		return isFolder() ? null : readMetadata(file);
	}

	public void setMetadata(AlbumObjectMetadata metadata) throws IOException
	{
	}

	public void rotateLeft() throws IOException
	{
		rotate(-1);
	}

	public void rotateRight() throws IOException
	{
		rotate(1);
	}

	/** Rewrites the image file turned 90 degrees (1 = clockwise, -1 = counterclockwise) */
	private void rotate(int direction) throws IOException
	{
		BufferedImage src = (BufferedImage)loadImage();
		// Width and height swap. Clockwise, translating by (h,0) and then rotating maps (x,y) to
		// (h-y,x), so in a 400x300 source the top-left corner lands at (300,0), the top-right of
		// the 300x400 result. Counterclockwise maps (x,y) to (y,w-x).
		BufferedImage dst = new BufferedImage(src.getHeight(), src.getWidth(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dst.createGraphics();
		AffineTransform t = new AffineTransform();
		t.translate(direction > 0 ? src.getHeight() : 0, direction > 0 ? 0 : src.getWidth());
		t.rotate(direction * Math.PI / 2);
		g.drawImage(src, t, null);
		g.dispose();
		// The output format comes from the extension, with "jpg" mapped to the writer name "jpeg";
		// a false return from ImageIO.write, meaning no writer for the format, becomes an
		// IOException.
		String format = FileFilters.getExtensionOf(file);
		if (format.equals("jpg")) format = "jpeg";
		if (!ImageIO.write(dst, format, file)) throw new IOException("Cannot write " + file);
	}

	public void delete() throws IOException, PermissionException
	{
		// Both the parent folder and the file must be writable, since the entry is removed from
		// the folder and the parent's meta file is rewritten afterwards.
		if (!metaDir().canWrite() || !file.canWrite())
			throw new PermissionException("No permission to delete " + file);
		if (!deleteAll(file)) throw new IOException("Could not delete " + file);
		// The object's comment and inclusion entries are dropped from the parent's meta file, and
		// the parent's child cache is cleared so the deleted entry disappears from it.
		setEntry("comment", null);
		setEntry("included", null);
		if (parent != null) parent.invalidate();
	}

	private static boolean deleteAll(File f)
	{
		// Works depth-first, removing contents before the folder itself because a non-empty
		// directory cannot be deleted. Only the top-level result is returned; listFiles gives null
		// for plain files.
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++)
			deleteAll(list[i]);
		return f.delete();
	}

	public AlbumObject createFolder(String name) throws IOException
	{
		File dir = new File(file, name);
		// Picks a free name by adding a suffix: if "New" and "New 2" exist, "New 3" is created.
		for (int i = 2; dir.exists(); i++)
			dir = new File(file, name + " " + i);
		if (!dir.mkdir()) throw new IOException("Could not create " + dir);
		// The cache is cleared so the rebuilt children include the new folder.
		invalidate();
		// The object handed out is the one among the children, so a rename of it is seen there
		for (Iterator it = getChildren().iterator(); it.hasNext();)
		{
			AlbumObject child = (AlbumObject)it.next();
			if (child.getFile().equals(dir)) return child;
		}
		// Reached when getChildren filters the new folder out, e.g. when its name matches an
		// output folder.
		return new FileAlbumObject(factory, this, dir);
	}

	public boolean isDisplayableImage()
	{
		return !isFolder() && FileFilters.isImage(file);
	}

	public boolean isLink()
	{
		return false;
	}

	public boolean isFolder()
	{
		return file.isDirectory();
	}

	public boolean isIncluded()
	{
		// Only an explicit "false" entry excludes; a missing entry means included, so the meta
		// file lists exclusions only.
		return !"false".equals(readMeta(metaDir()).getProperty(getName() + ".included"));
	}

	public void setIncluded(boolean included)
	{
		try
		{
			// A write failure is only printed, and the event still fires.
			setEntry("included", included ? null : "false");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		changes.firePropertyChange("included", !included, included);
	}

	/** Whether a folder entry is one of the engine's own output folders */
	private boolean isOutputFolder(File f)
	{
		// Applies only when engine.isSameDirectory() holds; then folders named thumbs, res, or the
		// engine's slide or closeup directory are skipped, with names compared exactly.
		AlbumBean engine = factory.engine;
		String name = f.getName();
		return engine.isSameDirectory() && (name.equals("thumbs") || name.equals("res") || name.equals(engine.getSlideDirectory()) || name.equals(engine.getCloseupDirectory()));
	}

	public List getChildren()
	{
		// Returns the cached list; it is rebuilt only after invalidate() or a folder setting
		// change.
		if (children != null) return children;
		List files = new ArrayList();
		List folders = new ArrayList();
		File[] list = file.listFiles();
		for (int i = 0; list != null && i < list.length; i++)
		{
			// Hidden folders and output folders are dropped, and plain files must be a supported
			// type. listFiles gives null for non-folders or on read errors, which yields an empty
			// list.
			if (list[i].isDirectory() && !list[i].isHidden() && !isOutputFolder(list[i]))
				folders.add(list[i]);
			else if (list[i].isFile() && FileFilters.isFileSupported(list[i]))
				files.add(list[i]);
		}
		Properties meta = readMeta(file);
		// Defaults: files in jalbum order (by name), folders by name, and neither reversed.
		String ordering = meta.getProperty(ORDERING_KEY, ORDER_JALBUM);
		boolean reverse = Boolean.valueOf(meta.getProperty(REVERSE_ORDERING_KEY)).booleanValue();
		sort(files, ordering, reverse, meta);
		sort(folders, meta.getProperty(FOLDER_ORDERING_KEY, ORDER_BY_NAME), Boolean.valueOf(meta.getProperty(REVERSE_FOLDER_ORDERING_KEY)).booleanValue(), meta);
		// With folders first (the default), each group keeps its own sort. Otherwise, or with
		// custom ordering, the merged list is re-sorted by the file criterion and reverse flag, so
		// a custom order can place folders among images.
		List all = new ArrayList();
		// A custom order is kept as stored, folders included
		if (isFoldersFirst() && !ordering.equals(ORDER_CUSTOM))
		{
			all.addAll(folders);
			all.addAll(files);
		}
		else
		{
			all.addAll(files);
			all.addAll(folders);
			sort(all, ordering, reverse, meta);
		}
		// New objects are made on every rebuild, so objects from an earlier list are no longer the
		// cached children.
		children = new ArrayList();
		for (Iterator it = all.iterator(); it.hasNext();)
			children.add(new FileAlbumObject(factory, this, (File)it.next()));
		return children;
	}

	/**
	 * Sorts files by the criterion: name (also the default "jalbum" order), date (last
	 * modified), cameraDate (EXIF original date, else last modified) or custom (the "order"
	 * list, other files after it by name).
	 */
	private static void sort(List files, final String ordering, boolean reverse, Properties meta)
	{
		// Custom rank is the index in the folder's "order" list. Unlisted names get
		// Integer.MAX_VALUE, so they follow all listed ones and tie among themselves, then fall
		// through to the name comparison.
		final List order = Arrays.asList(meta.getProperty("order", "").split(","));
		Collections.sort(files, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				File f1 = (File)o1, f2 = (File)o2;
				int c = 0;
				if (ordering.equals(ORDER_CUSTOM))
				{
					int i1 = order.indexOf(f1.getName()), i2 = order.indexOf(f2.getName());
					// Example: with order "b,a", b ranks 0, a ranks 1 and c is unlisted, giving b,
					// a, c. The subtraction stays in range because ranks are never negative.
					c = (i1 < 0 ? Integer.MAX_VALUE : i1) - (i2 < 0 ? Integer.MAX_VALUE : i2);
				}
				else if (ordering.equals(ORDER_BY_DATE))
					c = Long.compare(f1.lastModified(), f2.lastModified());
				else if (ordering.equals(ORDER_BY_CAMERA_DATE))
					c = Long.compare(cameraDate(f1), cameraDate(f2));
				// Ties, and the default jalbum and name orderings, fall back to a case-insensitive
				// name comparison.
				return c != 0 ? c : f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		// Reversing after the sort flips every criterion, custom order included.
		if (reverse) Collections.reverse(files);
	}

	private static long cameraDate(File f)
	{
		try
		{
			// Falls back to last modified when the EXIF directory or its original date is missing,
			// or when the read fails.
			ExifSubIFDDirectory dir = ImageMetadataReader.readMetadata(f).getFirstDirectoryOfType(ExifSubIFDDirectory.class);
			Date date = dir == null ? null : dir.getDateOriginal();
			if (date != null) return date.getTime();
		}
		catch (Exception ex)
		{
		}
		return f.lastModified();
	}

	/** The "order" entry of a list of children: their names, comma-separated */
	private static String order(List children)
	{
		// Example: children a.jpg and sub give "a.jpg,sub".
		StringBuffer order = new StringBuffer();
		for (Iterator it = children.iterator(); it.hasNext();)
			order.append(order.length() > 0 ? "," : "").append(((AlbumObject)it.next()).getName());
		return order.toString();
	}

	/** Keeps the list; it is saved as the "order" entry only when the ordering is custom */
	public void setChildren(List children) throws IOException
	{
		// The order is written before the list is stored because setFolderSetting clears the
		// cache; the assignment after it then keeps the new list as the cache.
		if (getOrdering().equals(ORDER_CUSTOM)) setFolderSetting("order", order(children));
		this.children = children;
	}

	public String getOrdering()
	{
		return folderSetting(ORDERING_KEY, ORDER_JALBUM);
	}

	/** Custom ordering saves the current children's order */
	public void setOrdering(String ordering) throws IOException
	{
		// getChildren is read before the ordering key changes, so the saved custom order is the
		// order shown under the previous criterion.
		if (ordering.equals(ORDER_CUSTOM)) setFolderSetting("order", order(getChildren()));
		setFolderSetting(ORDERING_KEY, ordering);
	}

	public String getFolderOrdering()
	{
		return folderSetting(FOLDER_ORDERING_KEY, ORDER_BY_NAME);
	}

	public void setFolderOrdering(String folderOrdering) throws IOException
	{
		setFolderSetting(FOLDER_ORDERING_KEY, folderOrdering);
	}

	public boolean isFoldersFirst()
	{
		// Folders come first unless the meta file says otherwise; Boolean.valueOf treats anything
		// but "true" (in any case) as false.
		return Boolean.valueOf(folderSetting(FOLDERS_FIRST_KEY, "true")).booleanValue();
	}

	public void setFoldersFirst(boolean foldersFirst) throws IOException
	{
		setFolderSetting(FOLDERS_FIRST_KEY, String.valueOf(foldersFirst));
	}

	public boolean isReverseOrdering()
	{
		return Boolean.valueOf(folderSetting(REVERSE_ORDERING_KEY, "false")).booleanValue();
	}

	public void setReverseOrdering(boolean reverseOrdering) throws IOException
	{
		setFolderSetting(REVERSE_ORDERING_KEY, String.valueOf(reverseOrdering));
	}

	public boolean isReverseFolderOrdering()
	{
		return Boolean.valueOf(folderSetting(REVERSE_FOLDER_ORDERING_KEY, "false")).booleanValue();
	}

	public void setReverseFolderOrdering(boolean reverseOrdering) throws IOException
	{
		setFolderSetting(REVERSE_FOLDER_ORDERING_KEY, String.valueOf(reverseOrdering));
	}

	public void invalidate()
	{
		// The next getChildren call rebuilds the list from disk and meta.properties.
		children = null;
	}

	public ImageIcon getRepresentingIcon(Dimension size, boolean initial) throws IOException
	{
		File rep = getRepresentingIconFile();
		// Without a representing file, a transparent icon of the requested size is returned.
		if (rep == null) return new ImageIcon(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB));
		Image image = new FileAlbumObject(factory, null, rep).loadImage();
		// Scales to fit inside the size while keeping the aspect ratio: 800x600 into 100x100 gives
		// scale min(0.125, 0.167) = 0.125, so 100x75. Each side is kept at least 1 pixel.
		double scale = Math.min((double)size.width / image.getWidth(null), (double)size.height / image.getHeight(null));
		return new ImageIcon(image.getScaledInstance(Math.max(1, (int)(image.getWidth(null) * scale)), Math.max(1, (int)(image.getHeight(null) * scale)), Image.SCALE_SMOOTH));
	}

	/**
	 * An image represents itself; a folder is represented by its "folderIcon" entry or else
	 * by its first image.
	 */
	public File getRepresentingIconFile()
	{
		// A file that is not a displayable image has no icon.
		if (!isFolder()) return isDisplayableImage() ? file : null;
		String icon = folderSetting("folderIcon", null);
		// The stored icon name is used only while that file still exists in the folder; otherwise
		// the first included image in child order is taken, or null if there is none.
		if (icon != null && new File(file, icon).exists())
			return new File(file, icon);
		for (Iterator it = getChildren().iterator(); it.hasNext();)
		{
			AlbumObject child = (AlbumObject)it.next();
			if (child.isDisplayableImage() && child.isIncluded()) return child.getFile();
		}
		return null;
	}

	public String getThumbnailPath()
	{
		return getName();
	}

	public void setRepresentingIconFile(File file)
	{
		try
		{
			// Only the name is stored, and it is resolved against this folder when read; null
			// removes the entry, and setFolderSetting ignores non-folders.
			setFolderSetting("folderIcon", file == null ? null : file.getName());
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public String toString()
	{
		return getName();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changes.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(propertyName, listener);
	}
}
