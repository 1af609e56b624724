/*
 * Orders signatures by signing date, with unknown dates last; the status value is carried along
 * but plays no part in the ordering.
 */
package unnamed;

import com.tallara.gui.common.sigver.SignatureStatusEnum;

import java.util.Calendar;

/**
 * Sort key for sorting the signatures by signing date.
 * Signatures whose signing date is unknown are sorted last.
 * 
 */
public final class SignatureSortKey
implements Comparable
{
   private SignerInfo signature;

   private SignatureStatusEnum status;

   /**
    * A key with no signature always counts as having an unknown date.
    */
   public SignatureSortKey(SignatureStatusEnum status)
   {
      this.signature = null;
      this.status = status;
   }

   public SignatureSortKey(SignatureStatusEnum status, SignerInfo signature)
   {
      this.signature = signature;
      this.status = status;
   }

   public final SignerInfo getSignature()
   {
      return signature;
   }

   public final SignatureStatusEnum getStatus()
   {
      return status;
   }

   /**
    * A missing signature or a null signDate counts as unknown. Dated keys compare by Calendar
    * order, a dated key precedes an undated one (date vs null gives -1), and two undated keys
    * compare as 0, so a stable sort keeps their input order. An argument that is not a
    * SignatureSortKey throws ClassCastException at the cast.
    */
   @Override
   public final int compareTo(Object o)
   {
      SignatureSortKey other = (SignatureSortKey)o;
      
      Calendar date = signature != null ? signature.signDate : null;
      Calendar otherDate = other.signature != null ? other.signature.signDate : null;

      if (date != null && otherDate != null)
         return date.compareTo(otherDate);
      else if (date != null && otherDate == null)
         return -1;
      else if (date == null && otherDate != null)
         return 1;
      else
         return 0;
   }
}
