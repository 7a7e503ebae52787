package se.dradedex.jalbum;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * An item of an album. Can be a link to another album or image/video.
 */
public interface AlbumObject
{
	/**
	 * Interface fields are implicitly public, static and final. These string constants are inlined
	 * into the classes that use them, so changing a value means recompiling those classes too.
	 */
	public static final String ORDERING_KEY="ordering";
	public static final String REVERSE_ORDERING_KEY="reverseOrdering";
	public static final String FOLDERS_FIRST_KEY="foldersFirst";
	public static final String FOLDER_ORDERING_KEY="folderOrdering";
	public static final String REVERSE_FOLDER_ORDERING_KEY="reverseFolderOrdering";
	
	// Standard sorting criterias
	public static final String ORDER_JALBUM="jalbum";
	/**
	 * Together with ORDER_JALBUM, these are the sort criteria named in the documentation of
	 * getOrdering, setOrdering, getFolderOrdering and setFolderOrdering.
	 */
	public static final String ORDER_CUSTOM="custom";
	public static final String ORDER_BY_DATE="date";
	public static final String ORDER_BY_CAMERA_DATE="cameraDate";
	public static final String ORDER_BY_NAME="name";

	/**
	 * Get parent item.
	 * 
	 * @return Parent object.
	 */
	AlbumObject getParent();
    
    /**
     * Get file associated with this object.
     * 
     * @return The associated file.
     */
    File getFile();
    
    /**
     * Load image. Should return an image that represents this object.
     * If this object represents a file that is not an image, a default
     * "job" icon should be used.
     * 
     * @return Image.
     * @throws IOException The image could not be loaded because of an IO exception.
     */
    Image loadImage() throws IOException;
    
    /**
     * The name of the object.
     * 
     * @return The name.
     */
    String getName();
    
    /**
     * Sets a new name for the object.
     * 
     * @param newName The new name.
     * @return true if and only if the rename succeeded; false otherwise
     */
    boolean setName(String newName);
    
    /**
     * Get the comment, if comments are supported.
     * 
     * @return Comment
     */
    String getComment();
    
    /**
     * Set a comment.
     * 
     * @param comment The new comment.
     * @throws IOException The comment could not be saved.
     */
    void setComment(String comment) throws IOException;
    
    /**
     * Get the metadata (EXIF, IPTC and more) for this object, if supported.
     * 
     * @return metadata
     */
    AlbumObjectMetadata getMetadata();
    
    /**
     * Set the metadata for this object, if supported.
     * 
     * @param metadata Metadata.
     * @throws IOException
     */
    void setMetadata(AlbumObjectMetadata metadata) throws IOException;
    
    /**
     * Rotate image 90 degrees counterclockwise.
     * 
     * @throws IOException Could not rotate.
     */
    void rotateLeft() throws IOException;
    
    /**
     * Rotate image 90 degrees clockwise.
     * 
     * @throws IOException Could not rotate.
     */
    void rotateRight() throws IOException;
    
    /**
     * Delete this object and the associated file.
     * 
     * @throws IOException Could not delete.
     */
    void delete() throws IOException, PermissionException;
    
    /**
     * Creates a new folder within this object. This object must be a folder.
     * 
     * @param name The name of the folder to be created.
     * @return The newly created folder object.
     * @throws IOException The folder could not be created.
     */
    AlbumObject createFolder(String name) throws IOException;
    
    /**
     * Should return true if this image is an image that can be displayed in a viewer.
     * 
     * @return True if image can be displayed in a viewer.
     */
    boolean isDisplayableImage();
    
    /**
     * Should return true if this object is a link to a different album.
     * 
     * @return True if link.
     */
    boolean isLink();
    
    /**
     * Should return true if this object is a folder.
     * 
     * @return True if folder.
     */
    boolean isFolder();
    
    /**
     * Return whether this album object is included in the creation of the album.
     * 
     * @return True if included.
     */
    boolean isIncluded();

    /**
     * Set true if the item should be included in the album creation.
     * 
     * @param included True if included.
     */
    void setIncluded(boolean included);

    /**
     * Return a list of children, if this object is a folder. Children should
     * be listed in the desired order.
     * 
     * @return List of children in desired order.
     */
    List getChildren();
    
    /**
     * If this object is a folder, set the list of children. Should only be persisted
     * for sorting criterias that claims they do so.
     * 
     * @param children List of children in desired order.
     * @throws IOException Could not save list.
     */
    void setChildren(List children) throws IOException;

    /**
     * Get the sort criteria for this folder (ORDER_JALBUM, ORDER_CUSTOM, ORDER_BY_DATE, ORDER_BY_CAMERA_DATE, ORDER_BY_NAME).
     * 
     * @return The sort criteria.
     */
    String getOrdering();
    
    /**
     * Set the sort criteria for this folder (ORDER_JALBUM, ORDER_CUSTOM, ORDER_BY_DATE, ORDER_BY_CAMERA_DATE, ORDER_BY_NAME).
     * 
     * This method does nothing if this album object is not a folder.
     * 
     * @param ordering The sort criteria.
     * @throws IOException Could not save info.
     */
    void setOrdering(String ordering) throws IOException;
    
    /**
     * Get the sort criteria for subfolders in this folder (ORDER_JALBUM, ORDER_CUSTOM, ORDER_BY_DATE, ORDER_BY_CAMERA_DATE, ORDER_BY_NAME).
     * 
     * @return The sort criteria.
     */
    String getFolderOrdering();
    
    /**
     * Set the sort criteria for subfolders in this folder (ORDER_JALBUM, ORDER_CUSTOM, ORDER_BY_DATE, ORDER_BY_CAMERA_DATE, ORDER_BY_NAME).
     * 
     * This method does nothing if this album object is not a folder.
     * 
     * @param folderOrdering The sort criteria.
     * @throws IOException Could not save info.
     */
    void setFolderOrdering(String folderOrdering) throws IOException;

    /**
     * Get whether folders should be sorted before images.
     * 
     * @return True if folders should be sorted first.
     */
    boolean isFoldersFirst();
    
    /**
     * Set whether folders should be sorted before images.
     * 
     * This method does nothing if this album object is not a folder.
     * 
     * @param foldersFirst True if folders should be sorted first.
     * @throws IOException Could not save info.
     */
    void setFoldersFirst(boolean foldersFirst) throws IOException;
    
    /**
     * Get whether the sorting should be reversed.
     * 
     * @return True if sorting should be reversed.
     */
    boolean isReverseOrdering();
    
    /**
     * Set whether the sorting should be reversed.
     * 
     * This method does nothing if this album object is not a folder.
     * 
     * @param reverseOrdering
     * @throws IOException Could not save info.
     */
    void setReverseOrdering(boolean reverseOrdering) throws IOException;

    /**
     * Get whether the sorting of the subfolders in this folder should be reversed.
     * 
     * @return True if sorting should be reversed.
     */
    boolean isReverseFolderOrdering();
    
    /**
     * Set whether the sorting of the subfolders in this folder should be reversed.
     * 
     * This method does nothing if this album object is not a folder.
     * 
     * @param reverseOrdering
     * @throws IOException Could not save info.
     */
    void setReverseFolderOrdering(boolean reverseOrdering) throws IOException;
	
	/**
	 * Invalidate cached contents of this object.
	 */
	void invalidate();

    /**
     * Returns an icon created from the thumbnail.
     * 
     * @param size The desired icon size.
     * @param initial True if a "working" icon should be used instead of waiting
     * for the loading of the thumbnail. 
     * @return Icon.
     */
    ImageIcon getRepresentingIcon(Dimension size, boolean initial) throws IOException;
    
	/**
	 * Returns a file representing this object to use as a preview.
	 * 
	 * @return File.
	 */
	File getRepresentingIconFile();

	/**
	 * Thumbnail path; this is the folder name normally but
	 * for a sub album it is configurable. 
	 */
	String getThumbnailPath();
    
    /**
     * Set a file representing this object to use as a preview.
     * 
     * @param file File.
     */
    void setRepresentingIconFile(File file);
    
    /**
     * Declaring toString here adds no obligation. Every implementing class already inherits it
     * from Object, so an implementation that does not override it falls back to Object's default
     * text.
     */
    String toString();
    
    /**
     * Add a PropertyChangeListener for all properties.
     * 
     * If listener is null, no exception is thrown and no action is taken.
     *
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Remove a PropertyChangeListener.
     * 
     * If listener is null, no exception is thrown and no action is taken.
     * 
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Add a PropertyChangeListener for a specific property.
     * 
     * If listener is null, no exception is thrown and no action is taken.
     *
     * @param propertyName The name of the property to listen on
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
