package se.dradedex.jalbum;

/**
 * Thrown when a build or script run was aborted.
 */
public class OperationAbortedException extends RuntimeException
{
	public OperationAbortedException(String message)
	{
		super(message);
	}
}
