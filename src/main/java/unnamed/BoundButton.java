package unnamed;

import javax.swing.JButton;

/**
 * A <code>JButton</code> with a property <code>item</code> that links it to a key store.
 */
public class BoundButton extends JButton {
 
  /**
   * May be null until setItem is called.
   */
  private UserKeyStore item;

  /**
   * Returns the item.
   */
  public final UserKeyStore getItem() {
    return this.item;
  }

  /**
   * Sets the item.
   * 
   * @param item The item to be set.
   */
  public final void setItem(UserKeyStore item) {
    this.item = item;
  }
  
}
