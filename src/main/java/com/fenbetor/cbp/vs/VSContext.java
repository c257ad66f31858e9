/*
 * Static holder of one VSCache: init loads the file and fills it, and getCache returns null before
 * init.
 */
package com.fenbetor.cbp.vs;

public class VSContext {
    private static VSCache cache ;
    public static void init(String file){
        VSConfig config = new VSConfig(file);
        cache = new VSCache (config) ;
        cache.init() ;
    }
    
    public static VSCache getCache ( ) {
        return cache ;
    }
}
