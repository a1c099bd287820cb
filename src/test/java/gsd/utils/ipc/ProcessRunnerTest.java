/*
 * Runs real Unix commands through ProcessRunner and checks what reaches a line Processor, the exit
 * value and how failures surface. Lines records each stdout line and reports stopped once it holds
 * max lines, which lets the tests see whether the runner stops feeding a stopped processor.
 */
package gsd.utils.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gsd.utils.processor.Processor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProcessRunnerTest
{
	private static class Lines implements Processor<String>
	{
		List<String> lines = new ArrayList<String>();
		int max;

		Lines( int max )
		{
			this.max = max;
		}

		public void process( String line )
		{
			lines.add( line );
		}

		public boolean hasStopped()
		{
			return lines.size() >= max;
		}
	}

	@Test
	public void runsInFolderWithEnvironment() throws Exception
	{
		// Canonical form resolves symlinks so the folder compares equal to what pwd prints.
		File tmp = new File( System.getProperty( "java.io.tmpdir" ) ).getCanonicalFile();
		Lines out = new Lines( 10 );
		// The arguments are the command line, the environment entries and the working folder; pwd
		// prints the folder first, then printenv prints the environment.
		ProcessRunner runner = new ProcessRunner( "sh -c pwd;printenv", new String[]{ "GSD=1" }, tmp.getPath() );
		runner.run( out );
		assertEquals( 0, runner.getExitValue() );
		assertEquals( tmp.getPath(), out.lines.get( 0 ) );
		assertTrue( out.lines.contains( "GSD=1" ) );
	}

	@Test
	public void stoppedProcessorGetsNoMoreLines() throws Exception
	{
		Lines out = new Lines( 2 );
		// seq prints 1 to 5, but Lines stops after two, so later lines are not passed on.
		new ProcessRunner( "seq 5" ).run( out );
		assertEquals( "[1, 2]", out.lines.toString() );
	}

	@Test
	public void failureRaisesStderrOnlyWhenThereIsSome() throws Exception
	{
		ProcessRunner failing = new ProcessRunner( "ls /no/such/folder" );
		try
		{
			failing.run();
			fail();
		} catch ( Exception e )
		{
			// A failed command with stderr output throws, and the message carries that output,
			// here the missing folder's name.
			assertTrue( e.getMessage().contains( "/no/such/folder" ) );
		}
		assertFalse( failing.getExitValue() == 0 );

		// false exits with 1 but prints nothing to stderr, so run returns normally and the exit
		// value is readable.
		ProcessRunner quiet = new ProcessRunner( "false" );
		quiet.run();
		assertEquals( 1, quiet.getExitValue() );
	}

	/**
	 * The timeout fails the test if the run hangs, for example if seq blocks writing 100000 lines
	 * that nobody reads after the processor throws.
	 */
	@Test( timeout = 20000 )
	public void failingProcessorFailsTheRunAndOutputKeepsDraining() throws Exception
	{
		Lines out = new Lines( 10 )
		{
			public void process( String line )
			{
				throw new IllegalStateException( "bad line " + line );
			}
		};
		try
		{
			new ProcessRunner( "seq 100000" ).run( out );
			fail();
		} catch ( IllegalStateException e )
		{
			// The processor's own exception reaches the caller unchanged, thrown on the first
			// line.
			assertEquals( "bad line 1", e.getMessage() );
		}
	}
}
