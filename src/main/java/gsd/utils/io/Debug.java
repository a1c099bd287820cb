/*
 * Holds a flag set at construction that decides whether messages go to standard output and
 * exception stack traces are printed.
 */
package gsd.utils.io;

public class Debug
{

	private boolean _shouldPrint; 


	// Accessors

	public boolean shouldPrint()
	{
		return _shouldPrint;
	}


	// Publics

	public Debug( boolean shouldPrint )
	{
		_shouldPrint = shouldPrint;
	}

	public void printMsg( String msg )
	{
		if ( _shouldPrint )
		{
			System.out.println( msg );
		}
	}

	public void printStackTrace( Exception e )
	{
		if( shouldPrint() )
		{
			e.printStackTrace();
		}
	}
}
