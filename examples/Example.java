/*
 * Takes a folder and a file-name pattern from the command line, finds the matching files and sorts
 * them by path. It then recreates the example_files table and, for each file, counts its lines,
 * adds them to a running total and inserts a path and line-count row. The table has to be dropped
 * and created before the loop, so each run starts from empty rows and fresh serial ids. Last it
 * prints the total, the id stored for the first file and the highest id.
 */
import gsd.utils.io.FileUtils;
import gsd.utils.numeric.SafeLong;
import gsd.utils.sql.ConnectionInfo;
import gsd.utils.sql.DBUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Counts the lines of the files under a folder whose names match a pattern, and keeps
 * one row a file in the test database.
 */
public class Example
{
	static class TestDatabase extends ConnectionInfo
	{
		public String getDBName()
		{
			return "gsd_utils_test";
		}

		public Properties getProperties()
		{
			Properties p = new Properties();
			p.setProperty( "user", "gsd" );
			p.setProperty( "password", "gsd" );
			return p;
		}
	}

	public static void main( String[] args ) throws Exception
	{
		if ( args.length < 2 )
		{
			System.err.println( "usage: Example <folder> <file-name pattern>" );
			System.exit( 1 );
		}

		List<File> files = new ArrayList<File>( FileUtils.findFiles( args[0], args[1] ) );
		// A null comparator sorts by File's natural order, comparing paths, so rows and ids follow
		// path order.
		files.sort( null );

		ConnectionInfo info = new TestDatabase();
		try ( Connection c = DriverManager.getConnection( info.getURL(), info.getProperties() ) )
		{
			c.createStatement().execute( "drop table if exists example_files" );
			c.createStatement().execute( "create table example_files (id serial primary key, path text, lines bigint)" );

			// SafeLong throws on overflow, so a total too large for a long stops the run instead
			// of wrapping.
			SafeLong total = new SafeLong();
			for ( File f : files )
			{
				long lines = FileUtils.countLines( f );
				total.incrementBy( lines );
				DBUtils.insert( c, "example_files", Arrays.asList( "path", "lines" ), Arrays.asList( DBUtils.dbStr( f.getPath() ), lines ) );
				System.out.println( f.getPath() + ": " + lines + " lines" );
			}
			System.out.println( "total: " + total + " lines in " + files.size() + " files" );

			// The guard is needed because get(0) would throw when the pattern matched no file.
			if ( !files.isEmpty() )
			{
				System.out.println( "id of " + files.get( 0 ).getPath() + ": " + DBUtils.getId( c, "example_files", "path", DBUtils.dbStr( files.get( 0 ).getPath() ) ) );
			}
			System.out.println( "last id: " + DBUtils.getLastId( c, "example_files" ) );
		}
	}
}
