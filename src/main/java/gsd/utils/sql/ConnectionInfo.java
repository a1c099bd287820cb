/*
 * Subclasses supply a database name, and getURL turns it into a PostgreSQL JDBC URL. getProperties
 * returns one shared empty Properties object unless a subclass overrides it.
 */
package gsd.utils.sql;

import java.util.Properties;

/**
 * Abstract class used for the definition of the
 * database connection information that should be
 * handled.
 *
 * This is class is intended to be extended by the
 * config classes used in a project.
 */
public abstract class ConnectionInfo {
    
    
    /**
     * Empty properties object used in the case that
     * getProperties is not overriden.
     */
    private static Properties EMPTY_PROPERTIES = new Properties();
    
    
    /**
     * @return DB Name.
     */
    public abstract String getDBName();
    
    /**
     * @return DB Properties. (default: EMPTY_PROPERTIES)
     */
    public Properties getProperties(){
        // Every instance of every subclass gets this same static object, so a change one caller
        // makes to it is seen by all callers.
        return EMPTY_PROPERTIES;
    }
    
    /**
     * @return DB URL.
     */
    public String getURL(){
        // For example, a name of "mydb" gives "jdbc:postgresql:mydb".
        return "jdbc:postgresql:"+this.getDBName();
    }
}
