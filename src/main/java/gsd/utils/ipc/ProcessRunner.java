/*
 * Runs one command line, with an optional environment and working directory, feeding its standard
 * output and error line by line to processors on two reader threads. run starts the process, waits
 * for it to exit, records the exit code, then joins both readers before closing the streams and
 * destroying the process. Only after that are errors raised: the stderr processor's error when the
 * exit code is nonzero, otherwise a failure thrown by the stdout processor.
 */
package gsd.utils.ipc;

import gsd.utils.processor.ErrorLineProcessor;
import gsd.utils.processor.NilProcessor;
import gsd.utils.processor.Processor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class ProcessRunner
{
	private String cmd;
	private String[] envp;
	private File dir;
	/**
	 * Stays 0 until a run finishes and then holds the latest run's exit code.
	 */
	int exitValue;

	public ProcessRunner( String cmd )
	{
		this( cmd, new String[0], (File)null );
	}

	public ProcessRunner( String cmd, String[] envp )
	{
		this( cmd, envp, (File)null );
	}

	public ProcessRunner( String cmd, File dir )
	{
		this( cmd, new String[0], dir );
	}

	public ProcessRunner( String cmd, String[] envp, String dir )
	{
		this( cmd, envp, new File(dir) );
	}
	public ProcessRunner( String cmd, String[] envp, File dir )
	{
		this.cmd = cmd;
		this.envp = envp;
		this.dir = dir;
	}

	public void run() throws Exception
	{
		run( new NilProcessor<String>(), new ErrorLineProcessor() );
	}

	public void run( final Processor<String> stdoutLineProcessor ) throws Exception
	{
		run( stdoutLineProcessor, new ErrorLineProcessor() );
	}

	public void run( final Processor<String> stdoutLineProcessor, final ErrorLineProcessor stderrLineProcessor ) throws Exception
	{
		Process p;
		if( dir == null )
		{
			// Runtime.exec with a single string splits cmd on whitespace, so an argument holding
			// spaces cannot be kept together by quoting.
			p = Runtime.getRuntime().exec( cmd, envp );
		} else
		{
			p = Runtime.getRuntime().exec( cmd, envp, dir );
		}

		final BufferedReader stdoutBuffer =  new BufferedReader( new InputStreamReader( p.getInputStream() ) );
		final BufferedReader stderrBuffer =  new BufferedReader( new InputStreamReader( p.getErrorStream() ) );

		// Both streams are drained on their own threads so the child cannot block on a full pipe
		// while waitFor waits. Lines arriving after a processor stops or throws are still read and
		// dropped to keep the pipe draining; what the stdout processor threw is raised at the end.
		final RuntimeException[] stdoutFailure = new RuntimeException[1];
		Thread t1 = new Thread( new Runnable()
		{
			public void run()
			{
				try
				{
					String line = null;
					while( ( line = stdoutBuffer.readLine() ) != null )
					{
						if( stdoutFailure[0] == null && !stdoutLineProcessor.hasStopped() )
						{
							try
							{
								stdoutLineProcessor.process( line );
							} catch ( RuntimeException e )
							{
								stdoutFailure[0] = e;
							}
						}
					}
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		}, "stdoutReader" );
		t1.start();

		Thread t2 = new Thread( new Runnable()
		{

			public void run()
			{
				try
				{
					String line = null;
					while( ( line = stderrBuffer.readLine() ) != null )
					{
						if( !stderrLineProcessor.hasStopped() )
						{
							stderrLineProcessor.process( line );
						}
					}
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		}, "stderrReader"  );
		t2.start();

		p.waitFor();
		// Read only after waitFor returns, so exitValue cannot throw for a process that is still
		// running.
		exitValue = p.exitValue();

		// Joining before reading hasError, getError or stdoutFailure ensures both processors have
		// seen every line and the reader thread's stored failure is visible here.
		t1.join(); t2.join();

		p.getInputStream().close(); p.getErrorStream().close();

		p.destroy();

		if ( getExitValue() != 0 && stderrLineProcessor.hasError() )
		{
			throw new Exception( stderrLineProcessor.getError() );
		}

		if ( stdoutFailure[0] != null )
		{
			throw stdoutFailure[0];
		}
	}

	public int getExitValue()
	{
		return exitValue;
	}
}
