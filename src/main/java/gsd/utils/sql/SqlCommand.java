/*
 * Reads SQL text line by line and skips blank lines. It replaces each $n marker with the text of
 * args[n-1] and joins the lines with single spaces into one command string. Each line is scanned
 * character by character: state 0 copies text and state 1 collects the digits after a '$'.
 * buildFromFile and build only supply a file reader or a string reader to buildFromReader.
 */
package gsd.utils.sql;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Class that is able to parse SQL commands out of file, providing a way
 * to reuse commands by passing arguments.
 * 
 * The arguments markings follow the style $n, where n is the argument number.
 */
public class SqlCommand {
    
    /**
     * For example, the line "delete from t where id = $1;" with args {5} gives "delete from t
     * where id = 5; ". $0 gives index -1 and throws ArrayIndexOutOfBoundsException, and so does a
     * number larger than args.length.
     */
    public static String buildFromReader(Reader r, Object... args) throws Exception {
        
        
        BufferedReader reader = new BufferedReader(r);
        StringBuilder buffer = new StringBuilder();
        
        String line;
        
        while ((line = reader.readLine()) != null) {
          
            //skip blank lines
            if (line.trim().isEmpty()) {
                continue;
            }
            
            // The state is reset on every line, so a marker never spans a line break.
            byte state = 0; 
            int narg;
            StringBuilder arg = null;
            
            for (int i=0; i < line.length() ; i++) {
                
                switch(state) {
                    case 0:
                        if (line.charAt(i) == '$') {
                            arg = new StringBuilder();
                            state = 1;
                        } else {
                            buffer.append(line.charAt(i));
                        }
                        break;
                        
                    case 1:
                        if (Character.isDigit(line.charAt(i))) {
                            arg.append(line.charAt(i));
                        } else {
                            
                            if (arg.length()>0) {
                                // Markers count from 1, so $1 reads args[0]. A digit run too long
                                // for an int throws NumberFormatException.
                                narg = Integer.parseInt(arg.toString())-1;
                                buffer.append(args[narg]);
                            } else {
                                // A '$' without digits is kept as literal text.
                                buffer.append('$');
                            }
                            
                            // The character that ended the marker is copied as plain text even
                            // when it is '$'. So "$$1" is output unchanged rather than
                            // substituted.
                            buffer.append(line.charAt(i));
                            state = 0;
                        }
                        break;
                }
            }
            
            //flush an argument marking left at the end of the line
            if (state == 1) {
                // For example, a line ending in "$2" with args {a, b} ends in "b".
                if (arg.length()>0) {
                    narg = Integer.parseInt(arg.toString())-1;
                    buffer.append(args[narg]);
                } else {
                    buffer.append('$');
                }
            }
            
            // Line breaks become single spaces, so the result always ends in a space. Leading
            // indentation on each line is kept.
            buffer.append(' ');
        }
        
        // Input with only blank lines gives an empty string.
        return buffer.toString();
    }
    
    
    public static String buildFromFile(String file, Object... args) throws Exception {
        // FileReader uses the platform default charset. The try block closes the file, because
        // buildFromReader never closes its reader.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return buildFromReader(reader, args);
        }
    }
    
    public static String build(String cmd, Object... args) throws Exception {
        return buildFromReader(new BufferedReader(new StringReader(cmd)), args);
    }
}
