/*
 * Swaps System.out and System.err for in-memory streams, checks that a disabled Debug writes
 * nothing and that an enabled one writes the message to stdout and the stack trace to stderr. The
 * real streams are always restored in finally, so a failed assertion cannot leave later tests
 * writing into these buffers.
 */
package gsd.utils.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DebugTest
{
	@Test
	public void printsOnlyWhenEnabled()
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
		// Auto-flush is on so the bytes are in the buffer as soon as each call returns.
		System.setOut( new PrintStream( outBytes, true ) );
		System.setErr( new PrintStream( errBytes, true ) );
		try
		{
			new Debug( false ).printMsg( "hidden" );
			new Debug( false ).printStackTrace( new Exception( "hidden" ) );
			assertEquals( "", outBytes.toString() + errBytes.toString() );

			new Debug( true ).printMsg( "shown" );
			new Debug( true ).printStackTrace( new Exception( "trace" ) );
			assertEquals( "shown" + System.lineSeparator(), outBytes.toString() );
			// Only the start is checked because the trace lines after the exception's first line
			// vary.
			assertEquals( true, errBytes.toString().startsWith( "java.lang.Exception: trace" ) );
		} finally
		{
			System.setOut( out );
			System.setErr( err );
		}
	}
}
