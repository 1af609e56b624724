/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * what a viewer window asks of the window manager.
 */
package org.icepdf.ri.viewer;

import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

import org.icepdf.ri.common.SwingController;

public interface WindowManagementCallback {
    SwingController newWindow(String path);

    void disposeWindow(SwingController controller, JFrame viewer, Properties properties);

    void quit(SwingController controller, JFrame viewer, Properties properties);

    List getWindowDocumentOriginList(SwingController controller);
}
