/*
 * Checks that SqlCommand turns a multi-line template into one line with $n replaced by the n-th
 * argument, and that building from a string, a Reader or a file gives the same text.
 */
package gsd.utils.sql;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;

public class SqlCommandTest {
    
    @Test
    public void buildsFromStringFileAndReader() throws Exception {
        String template = "select * from $1\n\n  where id = $2\nand cost > $ 3";
        // Each non-empty line is followed by one space and the blank line adds nothing, so "t" is
        // followed by its space plus the two-space indent; "$ 3" stays because no digit follows
        // the $.
        String expected = "select * from t   where id = 42 and cost > $ 3 ";
        
        assertEquals(expected, SqlCommand.build(template, "t", 42));
        assertEquals(expected, SqlCommand.buildFromReader(new StringReader(template), "t", 42));
        
        File f = File.createTempFile("sqlcommand", ".sql");
        try {
            Files.write(f.toPath(), template.getBytes());
            assertEquals(expected, SqlCommand.buildFromFile(f.getPath(), "t", 42));
        } finally {
            f.delete();
        }
    }
    
    @Test
    public void replacesArgumentsOfSeveralDigitsAndAtLineEnd() throws Exception {
        Object[] args = new Object[12];
        for (int i = 0; i < args.length; i++)
            args[i] = "a" + (i + 1);
        
        // "$12" takes the twelfth argument rather than $1 followed by 2, and a lone $ at line end
        // is kept.
        assertEquals("a12,a1 a2 $ ", SqlCommand.build("$12,$1\n$2\n$", args));
    }
}
