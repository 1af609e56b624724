package unnamed;

import java.util.List;

/**
 * Source of key store items.
 *
 */
public interface KeyStoreSource {

   /**
    * @return the items of the key store
    */
   List getCertificates();

}
