package se.dradedex.jalbum;

import java.io.File;

/**
 * Creates the album objects of the explorer over files and folders.
 */
public class AlbumObjectFactory
{
	AlbumBean engine;

	public AlbumObjectFactory(AlbumBean engine)
	{
		this.engine = engine;
	}

	public AlbumObject createInstance(File file)
	{
		return new FileAlbumObject(this, null, file);
	}
}
