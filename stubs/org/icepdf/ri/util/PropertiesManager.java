/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * the viewer's properties, kept for the running program.
 */
package org.icepdf.ri.util;

import java.util.Properties;

public class PropertiesManager {
    private final Properties properties = new Properties();

    public Properties getProperties() {
        return properties;
    }
}
