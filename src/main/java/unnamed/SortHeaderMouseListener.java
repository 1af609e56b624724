/*
 * Drives a pressed look on table header cells. On mouse press it finds the header column under the
 * pointer and tells every registered SortHeaderRenderer to draw that column pressed. On release it
 * resets them all to -1 so none is drawn pressed. Renderers take part only once added through
 * addRenderer, and each change ends with a header repaint so the new state is drawn.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.JTableHeader;

final class SortHeaderMouseListener extends MouseAdapter {

  private JTableHeader header;
  private List sortRenderers = new ArrayList();
  
  public SortHeaderMouseListener(JTableHeader header) {
    this.header = header;
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
   */
  @Override
  public final void mousePressed(MouseEvent e) {
    // columnAtPoint returns -1 outside any column, which matches no column, so nothing is drawn
    // pressed.
    int column = this.header.columnAtPoint(e.getPoint());
    for (Iterator i = this.sortRenderers.iterator(); i.hasNext(); ) {
      SortHeaderRenderer r = (SortHeaderRenderer) i.next();
      r.setPressedColumn(column);
    }
    this.header.repaint();
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public final void mouseReleased(MouseEvent e) {
    for (Iterator i = this.sortRenderers.iterator(); i.hasNext(); ) {
      SortHeaderRenderer r = (SortHeaderRenderer) i.next();
      // A value of -1 never equals a real column index, so every column is drawn raised again.
      r.setPressedColumn(-1);
    }
    this.header.repaint();
  }

  /**
   * Renderers are kept in order of addition, and the same renderer added twice is updated twice.
   */
  public final void addRenderer(SortHeaderRenderer r) {
    this.sortRenderers.add(r);
  }

}
