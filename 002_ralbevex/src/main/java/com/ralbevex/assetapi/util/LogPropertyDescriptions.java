/*
 * Publishes one configurable logger entry for the commons-logging.properties file. The entry is
 * exposed through a read-only iterator.
 */
package com.ralbevex.assetapi.util;

import com.ralbevex.cs.core.properties.Description;
import com.ralbevex.cs.core.properties.DescriptionList;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LogPropertyDescriptions implements DescriptionList {

    private static final String _GROUP = "Loggers";
    public static final String LOG_NAME = "com.ralbevex.assetapi";
    /**
     * Describes a single logger, com.ralbevex.assetapi, under the group "Loggers", with default
     * level INFO.
     */
    private static final List<Description> _descrs = Arrays.asList(
        new Description(LOG_NAME, "This logger is used by assetapi implementation. \n\n" +
                "Possible values are TRACE, DEBUG, INFO, WARN, ERROR and FATAL.\n" +
                "The default value is INFO.","INFO", _GROUP));

    public Iterator iterator() {
        // Wraps the shared static list, so a caller calling remove on the iterator gets
        // UnsupportedOperationException and cannot alter it.
        return Collections.unmodifiableList(_descrs).iterator();
    }
    
    public String name() {
        // Names the properties file whose entries this list describes.
        return "commons-logging.properties";
    }
}
