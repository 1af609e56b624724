/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * the viewer's properties. Like the library it creates the application data directory that the
 * system property swingri.home names.
 */
package org.icepdf.ri.util;

import java.io.File;

public class PropertiesManager {
    public PropertiesManager() {
        String home = System.getProperty("swingri.home");
        if (home != null) {
            new File(home).mkdirs();
        }
    }
}
