/*
 * Builds one string from a list by putting the separator between the text of consecutive elements.
 */
package gsd.utils.collection;

import java.util.List;

/**
 * Formats collections as text.
 */
public class CollectionsFormatter {
    
    /**
     * Joins the elements' toString() with the separator.
     * 
     * @param list Elements.
     * @param separator Text put between two elements.
     * 
     * @return Joined text.
     */
    public static String format(List<?> list, String separator){
        
        StringBuilder output = new StringBuilder();
        
        for (int i = 0; i < list.size(); i++){
            // The separator goes before every element but the first: [a, b, c] with "," gives
            // "a,b,c", and an empty list gives "".
            if (i > 0)
                output.append(separator);
            
            output.append(list.get(i));
        }
        
        return output.toString();
    }
}
