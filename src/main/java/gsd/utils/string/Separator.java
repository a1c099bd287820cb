/*
 * Three fixed separator texts; toString gives the text itself, so a constant can be concatenated
 * directly.
 */
package gsd.utils.string;

import java.io.File;

/**
 * Separators used when text is joined or paths are built.
 */
public enum Separator {
    
    NEWLINE("\n"),
    COMMA(","),
    /**
     * Taken from File.separator, so it differs from platform to platform.
     */
    DIR_PATH(File.separator);
    
    /**
     * The separator's text.
     */
    public final String str;
    
    private Separator(String str) {
        this.str = str;
    }
    
    @Override
    public String toString(){
        return str;
    }
}
