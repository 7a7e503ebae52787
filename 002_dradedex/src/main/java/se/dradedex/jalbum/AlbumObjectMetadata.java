package se.dradedex.jalbum;

import java.util.LinkedHashMap;

/**
 * Metadata (EXIF, IPTC and more) of an album object: name/value pairs in reading order.
 */
public class AlbumObjectMetadata extends LinkedHashMap
{
}
