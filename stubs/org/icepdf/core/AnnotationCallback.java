/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * told when the user clicks an annotation of a page.
 */
package org.icepdf.core;

import org.icepdf.core.pobjects.annotations.Annotation;

public interface AnnotationCallback {
    void processAnnotationAction(Annotation annotation);
}
