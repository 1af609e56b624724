/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * the path the file choosers start from.
 */
package org.icepdf.ri.common;

public class ViewModel {
    private static String defaultFilePath;

    public static String getDefaultFilePath() {
        return defaultFilePath;
    }

    public static void setDefaultFilePath(String path) {
        defaultFilePath = path;
    }
}
