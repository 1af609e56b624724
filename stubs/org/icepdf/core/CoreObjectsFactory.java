/*
 * Stand-in for the PDF viewer library (ICEpdf 4 with factory hooks), which no registry serves:
 * builds annotations, the font factory and the security handler. The class named by the system
 * property org.icepdf.core.factoryClass is the one used.
 */
package org.icepdf.core;

import java.util.Hashtable;

import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.annotations.LinkAnnotation;
import org.icepdf.core.pobjects.fonts.FontFactory;
import org.icepdf.core.pobjects.security.EncryptionDictionary;
import org.icepdf.core.pobjects.security.StandardEncryption;
import org.icepdf.core.util.Library;

public class CoreObjectsFactory {
    private static CoreObjectsFactory instance;

    public static synchronized CoreObjectsFactory getInstance() {
        if (instance == null) {
            instance = (CoreObjectsFactory) FactoryLoader.load("org.icepdf.core.factoryClass", CoreObjectsFactory.class);
        }
        return instance;
    }

    public Annotation createAnnotation(Library library, Hashtable entries) {
        if (new Name("Link").equals(entries.get("Subtype"))) {
            return new LinkAnnotation(library, entries);
        }
        return new Annotation(library, entries);
    }

    public FontFactory createFontFactory() {
        return new FontFactory();
    }

    public StandardEncryption createStandardEncryption(EncryptionDictionary encryptionDictionary) {
        return new StandardEncryption(encryptionDictionary);
    }
}
