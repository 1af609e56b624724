/*
 * Checks that the licence manager returns INVALID both for a key that breaks the key pattern and
 * for a key in the pattern that fails validation.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LicenseTest {

    @Test
    void refusesAKeyOfTheWrongPatternAndAWellFormedWrongKey() {
        LicenseManager manager = LicenseManager.getInstance();
        assertEquals(LicenseStatus.INVALID, manager.validateLicense("user@example.com", "not-a-key"));
        assertEquals(LicenseStatus.INVALID, manager.validateLicense("user@example.com", "0123-4567-89AB-CDEF"));
    }
}
