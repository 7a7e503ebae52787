package se.dradedex.jalbum;

/**
 * An album object may not be changed (e.g. a read-only file or folder).
 */
public class PermissionException extends Exception
{
	public PermissionException(String message)
	{
		super(message);
	}
}
