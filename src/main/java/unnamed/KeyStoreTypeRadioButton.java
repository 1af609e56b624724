package unnamed;

import com.tallara.gui.common.keystore.UserKeyStoreTypeEnum;

import javax.swing.JRadioButton;

/**
 * Radio button that carries the key store type it stands for, so the selection can be mapped back
 * to a type.
 */
final class KeyStoreTypeRadioButton extends JRadioButton {
   private UserKeyStoreTypeEnum keyStoreType;

   /**
    * constructor
    *
    * @param name The name to show in the UI
    * @param type The type
    */
   KeyStoreTypeRadioButton(String name, UserKeyStoreTypeEnum type) {
      super(name);
      this.keyStoreType = type;
   }

   public final UserKeyStoreTypeEnum getKeyStoreType() {
      return keyStoreType;
   }
}
