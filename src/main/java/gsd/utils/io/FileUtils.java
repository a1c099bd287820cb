/*
 * Static helpers for the file system: making temporary and nested files and folders, deleting
 * trees, searching, reading names and paths, copying and counting lines. Every findFiles and find
 * overload builds a test, a fresh result list and defaults, then hands off to the one recursive
 * find. findFiles joins the caller's test with isFilePredicate, while find uses the test as given.
 * The pattern overloads build a test that needs a regular file whose whole name matches a regular
 * expression.
 */
package gsd.utils.io;

import gsd.utils.predicate.AlwaysContinue;
import gsd.utils.predicate.Continue;
import gsd.utils.predicate.Predicate;
import gsd.utils.string.Separator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Pattern;

public class FileUtils
{

	/**
	 * Stateless test for regular files, shared by every findFiles overload, which joins it with
	 * the caller's test.
	 */
	private static Predicate<File> isFilePredicate = new Predicate<File>()
	{
		public boolean holds( File f )
		{
			return f.isFile();
		}
	};


	// Publics

    public static File createTempDir( String prefix ) throws IOException
    {
        return createTempDir( prefix, "" );
    }

    public static File createTempDir( String prefix, String suffix ) throws IOException
    {
        final File tmp;
        // note: File#createTempFile() creates a regular file, which we aren't
        // interested in, so instead create a directory.
        tmp = File.createTempFile( prefix, suffix );
        // The placeholder must go first, because mkdir does nothing while a file occupies the
        // path; the unique name it reserved is reused for the directory.
        tmp.delete();
        tmp.mkdir();

        return tmp;
    }

		public static File createFolderInSystemTemp(String folderName) throws IOException
		{
			final File tmp;

			// The name is fixed, so repeated calls with the same folderName return the same
			// directory, and mkdir leaves an existing one and its contents alone.
			tmp = new File(System.getProperty("java.io.tmpdir") + Separator.DIR_PATH + folderName);
			tmp.mkdir();
			return tmp;
		}

		public static File createFileInSystemTemp(String fileName) throws IOException
		{
			return new File(System.getProperty("java.io.tmpdir") + Separator.DIR_PATH + fileName);
		}

		public static File createNewFile( String file ) throws IOException
		{
			// File.separator is quoted because on Windows it is a backslash, which the regular
			// expression would otherwise read as an escape.
			String[] dirs = file.split( Pattern.quote( File.separator ) );

			if( dirs.length > 0 )
			{
				String fDirName = "";
				// Every segment but the last forms the parent path: on a / system "a/b/c.txt"
				// gives "a" + DIR_PATH + "b" + DIR_PATH, while a bare "c.txt" leaves it empty so
				// mkdirs creates nothing.
				for ( int i = 0; i < dirs.length - 1; i++ )
				{
					fDirName += dirs[i] + Separator.DIR_PATH;
				}

				File fDir = new File( fDirName );
				fDir.mkdirs();
			}
			File f = new File( file );
			// An existing file is left as it is, so the returned File may already hold content.
			f.createNewFile();

			return f;
		}

		public static File[] createNewFiles( String... files ) throws IOException
		{
			File[] ffiles = new File[files.length];

			int i = 0;
			for ( String file : files )
			{
				ffiles[i++] = createNewFile( file );
			}

			return ffiles;
		}

		public static void deleteFile( String file ) throws IOException
		{
			deleteFile( new File(file) );
		}

		public static void deleteFile( File file ) throws IOException
		{
			// Children are removed before the directory itself, since File.delete cannot remove a
			// directory that still has entries.
			if ( file.isDirectory() )
			{
				for ( File child : file.listFiles() )
				{
					deleteFile( child );
				}
			}

			file.delete();
		}

		public static void deleteFiles( String... files ) throws IOException
		{
			for ( String file : files )
			{
				deleteFile( new File( file ) );
			}
		}

		public static void deleteFiles( File[] files ) throws IOException
		{
			for ( File f : files )
			{
				deleteFile( f );
			}
		}

		private static Predicate<File> newNameMatchPredicate( final String pattern )
		{
			return new Predicate<File>()
			{
				public boolean holds( File f )
				{
					return f.isFile() && f.getName().matches( pattern );
				}
			};
		}

		/**
		 * The findFiles overloads differ only in String or File root, pattern or predicate, and
		 * whether a stop check or ignore set is given; missing ones default to
		 * AlwaysContinue.getInstance() and an empty HashSet.
		 */
		public static Collection<File> findFiles( String root, String pattern )
		{
			return find( new File(root), isFilePredicate.join(newNameMatchPredicate( pattern )), new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> findFiles( String root, String pattern, Set<File> ignore )
		{
			return find( new File(root), isFilePredicate.join(newNameMatchPredicate( pattern )), new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> findFiles( File root, String pattern )
		{
			return find( root, isFilePredicate.join(newNameMatchPredicate( pattern )), new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> findFiles( File root, String pattern, Set<File> ignore )
		{
			return find( root, isFilePredicate.join(newNameMatchPredicate( pattern )), new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> findFiles( String root, Predicate<File> p )
		{
			return find( new File(root), isFilePredicate.join(p), new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> findFiles( String root, Predicate<File> p, Set<File> ignore )
		{
			return find( new File(root), isFilePredicate.join(p), new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> findFiles( File root, Predicate<File> p )
		{
			return find( root, isFilePredicate.join(p), new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> findFiles( File root, Predicate<File> p, Set<File> ignore )
		{
			return find( root, isFilePredicate.join(p), new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> findFiles( String root, Predicate<File> p, Continue cont )
		{
			return find( new File(root), isFilePredicate.join(p), new LinkedList<File>(), cont, new HashSet<File>() );
		}

		public static Collection<File> findFiles( String root, Predicate<File> p, Continue cont, Set<File> ignore )
		{
			return find( new File(root), isFilePredicate.join(p), new LinkedList<File>(), cont, ignore );
		}

		public static Collection<File> findFiles( File root, Predicate<File> p, Continue cont )
		{
			return find( root, isFilePredicate.join(p), new LinkedList<File>(), cont, new HashSet<File>() );
		}

		public static Collection<File> findFiles( File root, Predicate<File> p, Continue cont, Set<File> ignore )
		{
			return find( root, isFilePredicate.join(p), new LinkedList<File>(), cont, ignore );
		}

		/**
		 * Unlike findFiles, the predicate overloads of find use p unchanged, so directories are
		 * returned whenever p accepts them.
		 */
		public static Collection<File> find( String root, Predicate<File> p )
		{
			return find( new File( root ), p, new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> find( String root, Predicate<File> p, Set<File> ignore )
		{
			return find( new File( root ), p, new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> find( File root, Predicate<File> p )
		{
			return find( root, p, new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> find( File root, Predicate<File> p, Set<File> ignore )
		{
			return find( root, p, new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> find( File root, Predicate<File> p, Continue cont )
		{
			return find( root, p, new LinkedList<File>(), cont, new HashSet<File>() );
		}

		public static Collection<File> find( File root, Predicate<File> p, Continue cont, Set<File> ignore )
		{
			return find( root, p, new LinkedList<File>(), cont, ignore );
		}

		/**
		 * The pattern overloads of find still return only regular files, because the name
		 * predicate itself requires isFile.
		 */
		public static Collection<File> find( String root, String pattern )
		{
			return find( new File( root ), newNameMatchPredicate( pattern ), new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> find( String root, String pattern, Set<File> ignore )
		{
			return find( new File( root ), newNameMatchPredicate( pattern ), new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> find( File root, String pattern )
		{
			return find( root, newNameMatchPredicate( pattern ), new LinkedList<File>(), AlwaysContinue.getInstance(), new HashSet<File>() );
		}

		public static Collection<File> find( File root, String pattern, Set<File> ignore )
		{
			return find( root, newNameMatchPredicate( pattern ), new LinkedList<File>(), AlwaysContinue.getInstance(), ignore );
		}

		public static Collection<File> find( String root, String pattern, Continue cont )
		{
			return find( new File( root ), newNameMatchPredicate( pattern ), new LinkedList<File>(), cont, new HashSet<File>() );
		}

		public static Collection<File> find( String root, String pattern, Continue cont, Set<File> ignore )
		{
			return find( new File( root ), newNameMatchPredicate( pattern ), new LinkedList<File>(), cont, ignore );
		}

		public static Collection<File> find( File root, String pattern, Continue cont )
		{
			return find( root, newNameMatchPredicate( pattern ), new LinkedList<File>(), cont, new HashSet<File>() );
		}

		public static Collection<File> find( File root, String pattern, Continue cont, Set<File> ignore )
		{
			return find( root, newNameMatchPredicate( pattern ), new LinkedList<File>(), cont, ignore );
		}

		/**
		 * Depth-first walk that appends matches to files and returns that same collection. Each
		 * entry is tested before its children, so a matching directory comes before its contents.
		 * An entry in ignore is skipped together with everything below it. A root that is not a
		 * readable directory adds nothing.
		 */
		public static Collection<File> find( File root, Predicate<File> p, Collection<File> files, Continue cont, Set<File> ignore )
		{
			File[] entries = root.listFiles();
			if ( entries == null )
			{
				return files;
			}

			for ( File file : entries )
			{
				// Checked before every entry at every depth, so once it reports stop each nested
				// call breaks at its next check and the whole walk unwinds.
				if ( cont.stop() )
				{
					break;
				}

				// File.equals compares path strings, so an ignore entry must be written the same
				// way as the child paths built from root, relative or absolute.
				if ( ignore.contains( file ) )
				{
					continue;
				}

				if ( p.holds( file ) )
				{
					files.add( file );
				}

				// Recursion passes the same files collection, so matches from every level build up
				// in one list in visit order.
				if ( file.isDirectory() )
				{
					find( file, p, files, cont, ignore );
				}
			}

			return files;
		}

		public static String getExtension( File f )
		{
			return getExtension( f.getName() );
		}

		public static String getExtension( String file )
		{
			// Examples: archive.tar.gz gives gz, README and "file." give an empty string, and
			// .bashrc gives bashrc.
			int extPos = file.lastIndexOf(".");
			if ( extPos == -1 || extPos == file.length() - 1 )
			{
				return "";
			}

			return file.substring( extPos + 1, file.length() );
		}

		public static File get( String fileName )
		{
			final File f = new File( fileName );

			if ( !f.exists() )
			{
				// Returns null when nothing exists at the path, so callers must check before use.
				return null;
			}

			return f;
		}

		public static String getRelativePath( File base, File f )
		{
			String fPath = f.toPath().toString();
			// Only the / form is recognised; base /proj and f ./src/A.java become
			// /proj/src/A.java, which relativizes to src/A.java, whereas a relative f against an
			// absolute base would make relativize throw.
			if ( fPath.startsWith("./") )
			{
				f = new File( base.getPath() + fPath.substring(1) );
			}

			return base.toPath().relativize( f.toPath() ).toString();
		}

		public static File createTempCopy( File original ) throws Exception
		{
			String ext = getExtension( original );
			// The original name becomes the prefix, so Main.java yields Main.java, random digits,
			// then _backup.java; createTempFile rejects prefixes under three characters.
			return copy( original, File.createTempFile( original.getName(), "_backup." + ext ) );
		}

		public static File copy( File src, File dest ) throws Exception
		{
			// REPLACE_EXISTING is needed because createTempCopy passes a destination
			// createTempFile already made, which would otherwise raise FileAlreadyExistsException.
			return Files.copy( src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING ).toFile();
		}

		public static long countLines( File f ) throws Exception
		{
			long nlines = 0;
			try ( BufferedReader reader = new BufferedReader( new FileReader( f ) ) )
			{
				// A last line without a newline still counts, so a\nb and a\nb\n both give 2 and
				// an empty file gives 0; FileReader uses the platform default charset.
				while ( reader.readLine() != null )
				{
					nlines++;
				}
			}

			return nlines;
		}
}
