/*
 * ICEpdf core objects factory that swaps in application classes for annotations, the font factory
 * and standard encryption. createAnnotation looks at the raw annotation dictionary entries and
 * chooses the annotation class. Link annotations are recognised by their Subtype entry. Signature
 * fields are recognised by the FT entry, which is read through the Library. Fonts and encryption
 * always come from the application's own implementations.
 */
package com.tallara.gui.common.digi;

import java.util.Hashtable;

import org.icepdf.core.CoreObjectsFactory;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.annotations.Annotation;
import org.icepdf.core.pobjects.annotations.LinkAnnotation;
import org.icepdf.core.pobjects.fonts.FontFactory;
import org.icepdf.core.pobjects.security.EncryptionDictionary;
import org.icepdf.core.pobjects.security.StandardEncryption;
import org.icepdf.core.util.Library;

import unnamed.AesStandardEncryption;
import unnamed.DigiFontFactory;
import unnamed.SignatureFieldWidget;
import unnamed.AppearanceStreamAnnotation;

public class DigiCoreObjectsFactory extends CoreObjectsFactory {
	private static final String SUBTYPE_KEY = "Subtype";
	private static final String LINK_SUBTYPE_VALUE = "Link";

	private static final String FIELD_TYPE_KEY = "FT";
	private static final String SIG_FIELD_TYPE_VALUE = "Sig";

	/**
	 * Link annotations are tested first; any annotation that is neither a link nor a signature
	 * field still becomes an AppearanceStreamAnnotation.
	 */
	@Override
	public Annotation createAnnotation(Library library, Hashtable entries) {
		if (isLinkAnnotation(library, entries)) {
			return new LinkAnnotation(library, entries);
		} else if (isSignatureAnnotation(library, entries)) {
			return new SignatureFieldWidget(library, entries);
		} else {
			return new AppearanceStreamAnnotation(library, entries);
		}
	}
	
	@Override
	public FontFactory createFontFactory() {
		// Every call hands back the shared DigiFontFactory instance instead of creating a new
		// factory.
		return DigiFontFactory.getInstance();
	}
	
	@Override
	public StandardEncryption createStandardEncryption(EncryptionDictionary encryptionDictionary) {
		return new AesStandardEncryption(encryptionDictionary);
	}
		
	private boolean isLinkAnnotation(Library library, Hashtable entries) {
		Name annotationSubtype;
		// The Subtype entry is read directly from the dictionary and cast to Name. A missing entry
		// short-circuits to false before equals is called.
		return ((annotationSubtype = (Name) entries.get(SUBTYPE_KEY)) != null)
				&& annotationSubtype.equals(LINK_SUBTYPE_VALUE);
	}
	
	private boolean isSignatureAnnotation(Library library, Hashtable entries) {
		// Unlike the link check, FT is read through library.getName instead of the raw map, and
		// the constant is the receiver so a missing FT yields false.
		return SIG_FIELD_TYPE_VALUE.equals(library.getName(entries, FIELD_TYPE_KEY));
	}

}
