/*
 * Collects every line it gets into one text and reports an error whenever any line came.
 */
package gsd.utils.processor;

import gsd.utils.string.Separator;

/**
 * Records the stderr lines it is given, so that they can be reported as one error text.
 */
public class ErrorLineProcessor implements Processor<String>
{
	private StringBuilder error = new StringBuilder();

	public void process( String line )
	{
		// The newline goes only between lines, so the text has no leading or trailing newline.
		if ( error.length() > 0 )
		{
			error.append( Separator.NEWLINE.str );
		}
		error.append( line );
	}

	/**
	 * Never stops, so no stderr line is lost.
	 */
	public boolean hasStopped()
	{
		return false;
	}

	public boolean hasError()
	{
		return error.length() > 0;
	}

	public String getError()
	{
		return error.toString();
	}
}
