/*
 * Adapts objects from an ICEpdf Library to the PDFObject interface of PDFRenderer, so
 * ICEpdf-parsed content can be read through that interface. Each wrapper holds one raw value
 * together with the Library. Every accessor first checks for a Reference, resolves it through the
 * Library into a fresh wrapper and repeats the call there. Dictionaries may be Hashtables or
 * ICEpdf Dictionary objects, arrays are Vectors, and names may be Name objects or Strings; child
 * values are wrapped on demand, and null stays null.
 */
package unnamed;

import com.sun.pdfview.PDFObject;
import com.sun.pdfview.PDFStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.icepdf.core.pobjects.Dictionary;
import org.icepdf.core.pobjects.Name;
import org.icepdf.core.pobjects.Reference;
import org.icepdf.core.pobjects.Stream;
import org.icepdf.core.util.Library;

public final class PdfObjectWrapper extends PDFObject {

   /**
    * Passed on to every child wrapper, so all of them resolve references against the same
    * document.
    */
   private Library library;
   /**
    * The raw ICEpdf value; its runtime class decides what each accessor returns.
    */
   private Object value;
   /**
    * Decoded stream bytes, held softly so the collector can drop them, after which
    * decodeStreamBytes decodes the stream again.
    */
   private SoftReference decodedStreamCache;
   /**
    * Holds the value given to setCache; because it is held softly, getCache may return null after
    * a collection.
    */
   private SoftReference cache;

   public PdfObjectWrapper(Library library, Object value) {
      // The base class gets no content and the type NULL; getType and the other accessors answer
      // from value instead.
      super(null, NULL, null);
      this.library = library;
      this.value = value;
   }

   /**
    * Looks the key up through the Library and wraps the result, giving null when the lookup yields
    * null or the value is not a dictionary.
    */
   public final PdfObjectWrapper getDictRef(String key) {
      if (this.value instanceof Reference) {
         return dereference().getDictRef(key);
      }

      if (this.value instanceof Hashtable) {
         Object object = library.getObject((Hashtable) value, key);
         return PdfObjectWrapper.wrap(library, object);
      } else if (this.value instanceof Dictionary) {
         Dictionary dictionary = (Dictionary) value;
         Object object = library.getObject(dictionary.getEntries(), key);
         return wrap(library, object);
      } else {
         return null;
      }
   }

   /**
    * Copies the entries into a new map keyed by String and wraps each value; a value that is not a
    * dictionary gives an empty map. Values come straight from the table, so they may still be
    * References, which their wrappers resolve when read.
    */
   public final HashMap getDictionary() {
      Hashtable hashtable = null;

      // grab the hashtable
      if (this.value instanceof Reference) {
         return dereference().getDictionary();
      } else if (this.value instanceof Hashtable) {
         hashtable = (Hashtable) value;
      } else if (this.value instanceof Dictionary) {
         hashtable = ((Dictionary) value).getEntries();
      }

      // copy the entries into a new HashMap, wrapping the objects
      // as necessary
      HashMap map = new HashMap();
      if (hashtable != null) {

         Object keyObject;
         String name;
         // The update clause stores each entry after the body has converted its key, so when a
         // Name key and a String key share the same text, the later one overwrites the earlier.
         for (Enumeration e = hashtable.keys(); e.hasMoreElements(); map.put(name, wrap(library, hashtable.get(name)))) {

            // keys may be Name objects or plain Strings
            if ((keyObject = e.nextElement()) instanceof Name) {
               name = ((Name) keyObject).getName();
            } else {
               name = (String) keyObject;
            }
         }
      }

      return map;
   }

   /**
    * Returns the key names as Strings in the table's enumeration order, or an empty iterator when
    * the value is not a dictionary.
    */
   public final Iterator getDictKeys() {
      Hashtable hashtable = null;

      if (this.value instanceof Reference) {
         return dereference().getDictKeys();
      } else if (this.value instanceof Hashtable) {
         // just grab the keys
         hashtable = (Hashtable) value;
      } else if (this.value instanceof Dictionary) {
         hashtable = ((Dictionary) value).getEntries();
      }

      List list = new ArrayList();
      if (hashtable != null) {
         for (Enumeration e = hashtable.keys(); e.hasMoreElements();) {
            Object keyObject;
            String name;
            // keys may be Name objects or plain Strings
            if ((keyObject = e.nextElement()) instanceof Name) {
               name = ((Name) keyObject).getName();
            } else {
               name = (String) keyObject;
            }
            list.add(name);
         }
      }
      return list.iterator();
   }

   /**
    * True only when the dictionary's Type entry has the given name; for example, a dictionary with
    * Type Page matches "Page".
    */
   public final boolean isDictType(String typeName) {
      if (this.value instanceof Reference) {
         return dereference().isDictType(typeName);
      } else if ((this.value instanceof Hashtable) || (this.value instanceof Dictionary)) {
         PdfObjectWrapper dictRef;
         if (((dictRef = getDictRef("Type")) != null) &&
                 (dictRef.getStringValue().equals(typeName))) {
            return true;
         }
      }
      return false;
   }

   public final PDFObject[] getArray() {
      if (this.value instanceof Reference) {
         return dereference().getArray();
      } else if (this.value instanceof Vector) {
          PDFObject[] objects = new PDFObject[((Vector) value).size()];

         Vector vector = (Vector) value;
         for (int i = 0; i < vector.size(); i++) {
            objects[i] = wrap(library, vector.get(i));
         }
         return objects;
      } else {
          // A value that is not an array comes back as a one-element array holding this wrapper,
          // so callers that expect an array also accept a single object.
          PDFObject[] objects = new PDFObject[1];
         objects[0] = this;
         return objects;
      }
   }

   /**
    * Gives null for values that are not arrays; an index outside the Vector throws
    * ArrayIndexOutOfBoundsException from Vector.get.
    */
   public final PDFObject getAt(int index) {
      if (this.value instanceof Reference) {
         return dereference().getAt(index);
      } else if (this.value instanceof Vector) {
         Vector vector = (Vector) value;
         return wrap(library, vector.get(index));
      }
      return null;
   }

   /**
    * Wraps the decoded bytes in a buffer; gives null for anything that is not a stream.
    */
   public final ByteBuffer getStreamBuffer() {
      if (value instanceof Reference) {
         return dereference().getStreamBuffer();
      } else if (value instanceof Stream) {
         return ByteBuffer.wrap(decodeStreamBytes((Stream) value));
      } else {
         return null;
      }
   }

   public final byte[] getStream() {
      if (value instanceof Reference) {
         return dereference().getStream();
      } else if (value instanceof Stream) {
         return decodeStreamBytes((Stream) value);
      } else {
         return null;
      }
   }

   public final double getDoubleValue() {
      if (value instanceof Reference) {
         return dereference().getDoubleValue();
      } else if (value instanceof Number) {
         return ((Number) value).doubleValue();
      } else {
         return 0.0;
      }
   }

   public final float getFloatValue() {
      if (value instanceof Reference) {
         return dereference().getFloatValue();
      } else if (value instanceof Number) {
         return ((Number) value).floatValue();
      } else {
         return 0.0f;
      }
   }

   /**
    * Number.intValue truncates non-integral numbers, so 2.7 gives 2; values that are not numbers
    * give 0.
    */
   public final int getIntValue() {
      if (value instanceof Reference) {
         return dereference().getIntValue();
      } else if (value instanceof Number) {
         return ((Number) value).intValue();
      } else {
         return 0;
      }
   }

   public final boolean getBooleanValue() {
      if (value instanceof Reference) {
         return dereference().getBooleanValue();
      } else if (value instanceof Boolean) {
         if (value == Boolean.TRUE) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * A Name gives its name text and a String is returned as it is; anything else gives null.
    */
   public final String getStringValue() {
      if (value instanceof Reference) {
         return dereference().getStringValue();
      } else if (value instanceof Name) {
         return ((Name) value).getName();
      } else if (value instanceof String) {
         return (String) value;
      } else {
         return null;
      }
   }

   public final String getTextStringValue() {
      return PDFStringUtil.asTextString(getStringValue());
   }

   /**
    * References are checked first so that an indirect object reports the type of its target;
    * Strings and Names both report NAME, and any other class reports NULL.
    */
   @Override
   public final int getType() {
      if (value instanceof Reference) {
         return dereference().getType();
      } else if (value instanceof Boolean) {
         return BOOLEAN;
      } else if (value instanceof Number) {
         return NUMBER;
      } else if ((value instanceof String) || (value instanceof Name)) {
         return NAME;
      } else if (value instanceof Vector) {
         return ARRAY;
      } else if (value instanceof Stream) {
         return STREAM;
      } else if ((value instanceof Hashtable) || (value instanceof Dictionary)) {
         return DICTIONARY;
      } else {
         return NULL;
      }
   }

   public final boolean isIndirect() {
      return value instanceof Reference;
   }

   /**
    * Resolves through the Library and returns a new wrapper on each call; a direct value returns
    * this wrapper itself.
    */
   public final PdfObjectWrapper dereference() {
      if (value instanceof Reference) {
         Object object = library.getObject((Reference) value);
         return wrap(library, object);
      }
      return this;
   }

   public final Object getCache() {
      if (value instanceof Reference) {
         return dereference().getCache();
      }
      if (cache != null) {
         return cache.get();
      }
      return null;
   }

   public final void setCache(Object cacheValue) {
      if (value instanceof Reference) {
         dereference().setCache(cacheValue);
         return;
      }
      cache = new SoftReference(cacheValue);
   }

   /**
    * Base-class equality is tried first; failing that, two wrappers match only when both hold
    * References and those References are equal.
    */
   @Override
   public final boolean equals(Object o) {
      if (super.equals(o)) {
         return true;
      } else if (o instanceof PdfObjectWrapper) {
         PdfObjectWrapper other = (PdfObjectWrapper) o;
         if ((value instanceof Reference) && (other.value instanceof Reference)) {
            return value.equals(other.value);
         }
      }
      return false;
   }

   public final String toString() {
      return value.toString();
   }

   /**
    * Returns the softly cached bytes while they are still present; otherwise reads the whole
    * decoded stream in 4 KB chunks and caches the result.
    */
   private byte[] decodeStreamBytes(final Stream stream) {
      try {
         byte[] bytes = null;
         if (decodedStreamCache != null) {
            bytes = (byte[]) decodedStreamCache.get();
         }
         if (bytes == null) {
            // Locks the Stream so that concurrent decodes of the same object read its input one at
            // a time.
            synchronized (stream) {
               InputStream input = null;
               ByteArrayOutputStream output = null;
               try {
                  input = stream.getInputStreamForDecodedStreamBytes();
                  output = new ByteArrayOutputStream(1024 * 4);

                  byte[] buffer = new byte[1024 * 4];
                  for (int count; (count = input.read(buffer)) != -1;) {
                     output.write(buffer, 0, count);
                  }

                  bytes = output.toByteArray();
               } finally {
                  if (input != null) {
                     input.close();
                  }
                  if (output != null) {
                     output.close();
                  }
               }
            }
            decodedStreamCache = new SoftReference(bytes);
         }
         return bytes;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   private static PdfObjectWrapper wrap(Library library, Object value) {
      return (value == null) ? null : new PdfObjectWrapper(library, value);
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
