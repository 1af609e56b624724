/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * file name extensions and the PDF file filter.
 */
package org.icepdf.ri.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileExtensionUtils {

    public static FileFilter getPDFFileFilter() {
        return new FileNameExtensionFilter("PDF", "pdf");
    }

    /** The lower case text after the last dot of the name, or null. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0 && dot < name.length() - 1) {
            return name.substring(dot + 1).toLowerCase();
        }
        return null;
    }
}
