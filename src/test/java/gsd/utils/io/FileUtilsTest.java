/*
 * Each test gets a fresh temporary tree built in setUp and deleted with all its contents in
 * tearDown. The tree holds a.java and b.txt at the top, c.java in sub, d.java in sub/deep and
 * e.java in skip. Results are compared through names(), which turns found files into sorted
 * relative paths, so the order in which a walk visits files does not matter.
 */
package gsd.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gsd.utils.predicate.Continue;
import gsd.utils.predicate.Predicate;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FileUtilsTest
{
	private File root;

	@Before
	public void setUp() throws Exception
	{
		root = FileUtils.createTempDir( "fileutils" );
		String r = root.getPath() + File.separator;
		// Parent folders such as sub/deep are created as needed, as the check on d.java in the
		// first test shows.
		FileUtils.createNewFiles( r + "a.java", r + "b.txt", r + "sub/c.java", r + "sub/deep/d.java", r + "skip/e.java" );
	}

	@After
	public void tearDown() throws Exception
	{
		FileUtils.deleteFile( root );
	}

	private Set<String> names( Collection<File> files )
	{
		// A TreeSet makes equality independent of walk order and folds duplicates.
		Set<String> names = new TreeSet<String>();
		for ( File f : files )
		{
			names.add( FileUtils.getRelativePath( root, f ) );
		}
		return names;
	}

	@Test
	public void createsFoldersAndFilesWithParents() throws Exception
	{
		assertTrue( root.isDirectory() );
		assertTrue( new File( root, "sub/deep/d.java" ).isFile() );

		File folder = FileUtils.createFolderInSystemTemp( root.getName() + "-folder" );
		assertTrue( folder.isDirectory() );
		FileUtils.deleteFile( folder );

		// Unlike the folder helper, this only returns the path in java.io.tmpdir and creates
		// nothing, as the two assertions that follow show.
		File notMade = FileUtils.createFileInSystemTemp( root.getName() + "-file" );
		assertEquals( new File( System.getProperty( "java.io.tmpdir" ), root.getName() + "-file" ), notMade );
		assertFalse( notMade.exists() );
	}

	@Test
	public void deletesFilesAndTrees() throws Exception
	{
		FileUtils.deleteFiles( new File( root, "a.java" ).getPath(), new File( root, "sub" ).getPath() );
		assertFalse( new File( root, "a.java" ).exists() );
		assertFalse( new File( root, "sub" ).exists() );

		FileUtils.deleteFile( root.getPath() );
		assertFalse( root.exists() );
	}

	@Test
	public void findsByPatternAndPredicate()
	{
		assertEquals( new TreeSet<String>( Arrays.asList( "a.java", "skip/e.java", "sub/c.java", "sub/deep/d.java" ) ),
				names( FileUtils.findFiles( root, ".*\\.java" ) ) );
		// The pattern must match the whole name, so "java" alone matches none of the files.
		assertEquals( Collections.emptySet(), names( FileUtils.find( root, "java" ) ) );

		Predicate<File> underSub = new Predicate<File>()
		{
			public boolean holds( File f )
			{
				return f.getPath().contains( "sub" );
			}
		};
		// find keeps directories that hold; findFiles joins the file test and drops them.
		assertTrue( names( FileUtils.find( root, underSub ) ).contains( "sub/deep" ) );
		// Only c.java and d.java remain: their paths contain "sub" and they are files.
		assertEquals( new TreeSet<String>( Arrays.asList( "sub/c.java", "sub/deep/d.java" ) ),
				names( FileUtils.findFiles( root, underSub ) ) );
	}

	@Test
	public void skipsIgnoredTreesAndStopsWhenTold()
	{
		// An ignored folder removes its whole subtree, so e.java and d.java are never reached.
		Set<File> ignore = new HashSet<File>();
		ignore.add( new File( root, "skip" ) );
		ignore.add( new File( root, "sub/deep" ) );
		assertEquals( new TreeSet<String>( Arrays.asList( "a.java", "sub/c.java" ) ),
				names( FileUtils.findFiles( root, ".*\\.java", ignore ) ) );

		final Collection<File> found = new ArrayList<File>();
		// ArrayList.add always returns true, so every visited entry holds and is also recorded.
		Predicate<File> all = new Predicate<File>()
		{
			public boolean holds( File f )
			{
				return found.add( f );
			}
		};
		// Asked before each step, this ends the walk once two entries are recorded, so find
		// returns exactly 2.
		Continue afterTwo = new Continue()
		{
			public boolean stop()
			{
				return found.size() >= 2;
			}
		};
		assertEquals( 2, FileUtils.find( root, all, afterTwo ).size() );

		// A missing root yields an empty result instead of an exception.
		assertTrue( FileUtils.findFiles( new File( root, "missing" ), ".*" ).isEmpty() );
	}

	@Test
	public void pathHelpers()
	{
		// The extension is the text after the last dot; no dot or a trailing dot gives "".
		assertEquals( "gz", FileUtils.getExtension( "x.tar.gz" ) );
		assertEquals( "", FileUtils.getExtension( "x" ) );
		assertEquals( "", FileUtils.getExtension( new File( "x." ) ) );

		// get returns null when nothing exists at the path.
		assertNull( FileUtils.get( new File( root, "missing" ).getPath() ) );
		assertEquals( new File( root, "b.txt" ), FileUtils.get( new File( root, "b.txt" ).getPath() ) );

		// For a "./"-prefixed relative file the result is the rest of the path, with either base.
		assertEquals( "sub/c.java", FileUtils.getRelativePath( root, new File( "./sub/c.java" ) ) );
		assertEquals( "sub/c.java", FileUtils.getRelativePath( new File( "base" ), new File( "./sub/c.java" ) ) );
	}

	@Test
	public void copiesAndCountsLines() throws Exception
	{
		File src = new File( root, "b.txt" );
		// b.txt starts empty, so 0; without a trailing newline the last line still counts, and
		// with one no extra line is added, so both give 2.
		assertEquals( 0, FileUtils.countLines( src ) );
		Files.write( src.toPath(), "one\ntwo".getBytes() );
		assertEquals( 2, FileUtils.countLines( src ) );
		Files.write( src.toPath(), "one\ntwo\n".getBytes() );
		assertEquals( 2, FileUtils.countLines( src ) );

		// a.java already exists, so this overwrites it with b.txt's content.
		File dest = FileUtils.copy( src, new File( root, "a.java" ) );
		assertEquals( "one\ntwo\n", new String( Files.readAllBytes( dest.toPath() ) ) );

		File backup = FileUtils.createTempCopy( src );
		try
		{
			// The copy's name keeps the original name at the front and ends in "_backup.txt".
			assertTrue( backup.getName().startsWith( "b.txt" ) && backup.getName().endsWith( "_backup.txt" ) );
			assertEquals( "one\ntwo\n", new String( Files.readAllBytes( backup.toPath() ) ) );
		} finally
		{
			// Deleted in finally so the copy does not outlive the test even when an assertion
			// fails.
			backup.delete();
		}
	}
}
