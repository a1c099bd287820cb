/*
 * Builds SQL text by string concatenation and runs it through plain Statements on a Connection the
 * caller supplies. The dbStr overloads turn values into quoted, escaped SQL literals. get, exists,
 * getId, insert and remove paste the values they are given into the query text as plain text, so
 * string values must already be literals, such as dbStr output. Overloads that take single values
 * wrap them in one-element lists and delegate to the list versions. get returns an open ResultSet
 * whose statement closes with it, and the other query methods close that set with
 * try-with-resources.
 */
package gsd.utils.sql;

import gsd.utils.collection.CollectionsFormatter;
import gsd.utils.numeric.SafeLong;
import gsd.utils.string.Separator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

/**
 * Auxiliary class for DB handling.
 */
public class DBUtils {
    
    
    /**
     * Id column Name.
     */
    private static final String DEFAULT_ID_COLUMN_NAME = "id";
    
    //**************************************************************************
    // Query String Building Methods
    //**************************************************************************
   
    /**
     * Method used to convert an object into a string to be used in
     * a DB query.
     * 
     * Nulls are not output and NewLine is used a separator.
     * 
     * @param input Object.
     * 
     * @return DB-like print of the object.
     * 
     * @throws java.lang.Exception
     */
    public static String dbStr(Object input) throws Exception{
        return dbStr(input, Separator.NEWLINE.toString());
    }
    
    /**
     * Method used to convert an object into a string to be used in
     * a DB query.
     * 
     * Nulls are not output.
     * 
     * @param input Object.
     * 
     * @return DB-like print of the object.
     */
    public static String dbStr(Object input, String nl){
        // The object is wrapped as a one-element list, so an empty value with outputNull true
        // comes back as a bare NULL.
        return dbStr(Arrays.asList(input), nl, false);
    }
    
    /**
     * Method used to convert an object into a string to be used in
     * a DB query.
     * 
     * NewLine is used a separator.
     * 
     * @param input Object.
     * 
     * @return DB-like print of the object.
     */
    public static String dbStr(Object input, boolean outputNull){
        return dbStr(Arrays.asList(input), Separator.NEWLINE.toString(),
                        outputNull);
    }
    
    /**
     * Method used to convert an object into a string to be used in
     * a DB query.
     * 
     * @param input Object.
     * 
     * @return DB-like print of the object.
     */
    public static String dbStr(Object input, String nl, boolean outputNull) {
        return dbStr(Arrays.asList(input), nl, outputNull);
    }
    
    /**
     * Method used to convert a list of strings into a string to be used in
     * a DB query.
     * 
     * Nulls are not output and NewLine is used a separator.
     * 
     * @param input Object list.
     * 
     * @return DB-like print of the list.
     */
    public static <T> String dbStr(List<T> input){
        return dbStr(input, Separator.NEWLINE.str, false);
    }
    
    /**
     * Method used to convert a list of strings into a string to be used in
     * a DB query.
     * 
     * Nulls are not output.
     * 
     * @param input Object list.
     * 
     * @return DB-like print of the list.
     */
    public static <T> String dbStr(List<T> input, String nl) {
        return dbStr(input, nl, false);
    }
    
    /**
     * Method used to convert a list of strings into a string to be used in
     * a DB query.
     * 
     * @param input Object list.
     * 
     * @return DB-like print of the list.
     */
    public static <T> String dbStr(List<T> input, String nl, boolean outputNull){
        
        StringBuilder formattedOutput = new StringBuilder();
        
        //iterate over the inputs
        long lines = input.size()-1;
        
        String line;
        // lines counts the separators still owed, so nl goes after every element except the last.
        // For example, ["it's", null] with nl "," and outputNull false gives 'it''s,'. An empty
        // list skips the loop and gives ''.
        for (Object obj : input){
            line = obj == null ? null : obj.toString();
            
            //if the string is NULL or empty, output nothing or NULL
            if (line == null || line.trim().length()==0) {
                if (!outputNull) {
                    line = "";
                } else {
                    // When the list has more than one element, NULL becomes part of the quoted
                    // text. For example, [null, "a"] with nl "," gives 'NULL,a'.
                    line = "NULL";
                    //a single value is output as SQL NULL, without quotes
                    if (input.size() == 1)
                        return line;
                }
            } else {
                //replace quotes
                line = line.replace("'", "''");
                // Backslashes are doubled too, so a\b becomes a\\b. The two replacements cannot
                // interfere with each other.
                line = line.replace("\\","\\\\");
            }
            
            formattedOutput.append(line);
            
            if (lines>0)
                formattedOutput.append(nl);
            
            lines--;
        }
        
        // The whole joined text becomes one quoted literal, whatever the number of elements.
        return "\'"+formattedOutput.toString()+"\'";
    }
    
    
    /**
     * Adds quotes to the given argument if it is a valid date
     * (non null object).
     * 
     * @param date
     *        Date string.
     * 
     * @return If date string is null or empty, then NULL string is returned.
     *         Otherwise the final String is returned.
     */
    public static String dbDate( String date ) {
        
        // Whitespace-only input also gives the unquoted NULL keyword.
        if( date == null || date.trim().length() == 0 ) 
            return "NULL";
        
        // The trimmed text is wrapped in quotes as it stands, without the escaping that dbStr
        // applies.
        return "\'"+date.trim()+"\'";
    }
    
    //**************************************************************************
    // Query Methods
    //**************************************************************************
    
    public static boolean exists(Connection c, 
                        String table, String attr, Object value) throws Exception {
        
        return exists(c, 
                      Arrays.asList(table), 
                      Arrays.asList(attr), 
                      Arrays.asList(value));
    }
    
    public static <T> boolean exists(Connection c, 
                        String table, List<String> attrs, List<T> values)  throws Exception{
        
        return exists(c, 
                      Arrays.asList(table), 
                      attrs, 
                      values);
    }
    
    public static <T> boolean exists(Connection c, 
                        List<String> table, List<String> attrs, List<T> values) throws Exception {
        
        // attrs serves as both the select list and the where attributes. The result is true when
        // at least one row matches, and closing the set also closes its statement.
        try (ResultSet rs = get(c, table, attrs, attrs, values)) {
            return rs.next();
        }
                
    }
    
    /**
     * Selects column filter from table where attr = value, with value pasted as its text.
     */
    public static ResultSet get(Connection c, 
                        String table, 
                        String filter, 
                        String attr, 
                        Object value) throws Exception{
        
        return get(c, Arrays.asList(table), 
                      Arrays.asList(filter), 
                      Arrays.asList(attr), 
                      Arrays.asList(value));
    }
    
    /**
     * filter becomes the select column list, tables are joined by commas in the from clause, and
     * each attrs entry is compared with the matching values entry.
     */
    public static <T1,T2> ResultSet get(Connection c, 
                        List<String> tables, 
                        List<T1> filter, 
                        List<String> attrs, 
                        List<T2> values) throws Exception{

        //build stmt
        String selectClause = "select "+CollectionsFormatter.format(filter, Separator.COMMA.str);
        // With more than one table, the comma list forms a cross join that only the where
        // conditions narrow down.
        String fromClause   = " from "+CollectionsFormatter.format(tables, Separator.COMMA.str);
        String whereClause  = toWhereClause(attrs, values);
        
        //the statement is closed together with the returned result set
        Statement stmt = c.createStatement();
        stmt.closeOnCompletion();
        return stmt.executeQuery(selectClause + fromClause + whereClause);
    }
    
    /**
     * Builds " where a1 = v1 and a2 = v2 ...". For example, attrs [a, b] and values [1, 'x'] give
     * " where a = 1 and b = 'x'".
     */
    private static <T> String toWhereClause(List<String> attrs, List<T> values) throws Exception {
        
        //build stmt
        StringBuilder cond = new StringBuilder(" where ");

        // Each attribute but the last is paired with the value at the same index. An empty attrs
        // list makes attrs.get(-1) below throw IndexOutOfBoundsException before any SQL runs.
        for( int i=0; i < attrs.size()-1; i++ ) {
            
            cond.append(attrs.get(i)+" = "+values.get(i)+" and ");
        }

        //add last one
        cond.append(attrs.get(attrs.size()-1)+" = "+values.get(values.size()-1));
    
        // The last attribute is paired with the last element of values, whatever the list lengths.
        return cond.toString();
    }
    
    /**
     * Get the id of the first row whose attribute matches the given value.
     * 
     * @return Found id, or null if no row matches.
     * 
     * @throws java.lang.Exception
     */
    public static SafeLong getId(Connection c, String table, 
                String attr, String value) throws Exception {
        
        // Uses the "id" column.
        return getId(c,table, attr, value, DEFAULT_ID_COLUMN_NAME);
    }
    
    public static SafeLong getId(Connection c, 
            String table, String attr, Object value, String idColumn) throws Exception {
      
        // Stays null when no row matches. When several rows match, only the first one read is
        // used.
        SafeLong id = null;
        
        try (ResultSet res = get(c, table, idColumn, attr, value)) {
            
            if (res.next()) {
                // JDBC getLong returns 0 when the column is SQL NULL, so a NULL id gives
                // SafeLong(0), not null.
                id = new SafeLong(res.getLong(1));
            }
        }
        
        return id;
    }
    
    public static <T> SafeLong getId(Connection c, String table, 
                List<String> attrs, List<T> values) throws Exception {
        
        return getId(c,table,attrs,values, DEFAULT_ID_COLUMN_NAME);
    }
    
    public static <T> SafeLong getId(Connection c, 
            String table, List<String> attrs, List<T> values, String idColumn) throws Exception {
      
        SafeLong id = null;
        
        // Same as the single-attribute version, except that every attribute must equal its value.
        try (ResultSet res = get(c, 
                      Arrays.asList(table), 
                      Arrays.asList(idColumn),
                      attrs, 
                      values)) {
            
            if (res.next()) {
                id = new SafeLong(res.getLong(1));
            }
        }
        
        return id;
    }
    
    /**
     * Get the highest id found in some column of a table
     * 
     * @return Highest id.
     * 
     * @throws java.sql.SQLException
     */
    public static SafeLong getLastId(Connection c, String table, String idColumn) throws SQLException{
        
        SafeLong id = null;
        
        // An aggregate without group by always yields one row, so on an empty table max is SQL
        // NULL, getLong reads 0, and the result is SafeLong(0) rather than null.
        try (Statement stmt = c.createStatement();
             ResultSet rs = stmt.executeQuery("select max("+table+"."+idColumn+") "
                            + "from "+table)) {
            
            if (rs.next()) {
                id = new SafeLong(rs.getLong(1));
            }
        }
        
        return id;                
    }
    
    /**
     * Get the highest id found in the id column of some table
     * 
     * @return Highest id.
     * 
     * @throws java.sql.SQLException
     */
    public static SafeLong getLastId(Connection c, String table) throws SQLException{
        return getLastId(c, table, DEFAULT_ID_COLUMN_NAME);
    }
    
    //**************************************************************************
    //update methods
    //**************************************************************************
    
    public static void insert(Connection c, String table, 
                String attr, Object value) throws Exception {
        
        insert(c, table, Arrays.asList(attr), Arrays.asList(value));
    }
    
    public static <T> void insert(Connection c, String table, 
                        List<String> attrs, List<T> values) throws Exception {
        
        try (Statement stmt = c.createStatement()) {
            // attrs and values are each formatted with the ", " separator into the column list and
            // the values list. Values appear as their text, so strings must already be SQL
            // literals.
            stmt.executeUpdate("insert into "+table+"("+
                        CollectionsFormatter.format(attrs,", ")+") "+
                        "values ("+
                        CollectionsFormatter.format(values,", ")+")");
        }
    }
    
    public static <T> void remove(Connection c, String table, 
                                String attr, T value) throws Exception {
        
        remove(c, table, Arrays.asList(attr), Arrays.asList(value));
    }
    
    public static <T> void remove(Connection c, 
                    String table, List<String> attrs, List<T> values) throws Exception {
        
        try (Statement stmt = c.createStatement()) {
            // Deletes every row where all the given attributes equal their values. An empty attrs
            // list throws while building the clause, before anything is deleted.
            stmt.executeUpdate("delete from "+
                        table+toWhereClause(attrs, values));
        }
        
    }
}
