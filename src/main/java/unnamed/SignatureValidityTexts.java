/*
 * Turns a SignerInfo's verification results into icon-and-text pairs for the signature dialog: an
 * overall verdict, a document-integrity line, a signer-identity line and a timestamp line. Each
 * method chooses an image file name and a message key from the signature's flags, then loads the
 * icon through DigiImages and the text through Messages. isSignatureValid is the shared integrity
 * rule: an altered document is invalid, and a certified no-changes document is also invalid unless
 * the signature covers the whole document.
 */
package unnamed;

import com.tallara.core.service.CertificationLevelEnum;
import com.tallara.gui.common.digi.images.DigiImages;

import javax.swing.ImageIcon;

public final class SignatureValidityTexts
{
   /**
    * The key is built by appending segments. For example, a certified document that is valid,
    * passes the certificate check and is not fully covered gives
    * ...overall.certification.valid.modified.msg with certification_valid_mark_with_warning.png,
    * or big_certification_valid_mark_with_warning.png when big is true. Only the branch for a
    * valid signature with a confirmed certificate sets signerName, so only that message is
    * formatted with the name.
    */
   public final ValidityPresentation createOverallValidity(SignerInfo signature, boolean big)
   {
      StringBuilder key = new StringBuilder("tallaRa.dialog.signatureData.validity.overall.");
      String iconFileName = null;
      String signerName = null;

      boolean certifiedDocument = signature.certificationLevel != CertificationLevelEnum.NOT_CERTIFIED;
      if (certifiedDocument)
         key.append("certification.");

      if (isSignatureValid(signature)) {
         if (signature.certCheckSuccessful) {
            iconFileName = "valid_mark.png";
            signerName = getSignerName(signature);
            if (signature.wholeDocumentCovered)
               key.append("valid.msg");
            else {
               key.append("valid.modified.msg");
               iconFileName = "valid_mark_with_warning.png";
            }
            if (certifiedDocument)
               iconFileName = "certification_" + iconFileName;
         }
         else {
            // The signature is intact but the signer is unconfirmed; this icon gets no
            // certification_ prefix, even on certified documents.
            iconFileName = "question_mark.png";
            key.append("unknown.msg");
            if (!signature.wholeDocumentCovered)
               iconFileName = "question_mark_with_warning.png";
         }
      }
      else {
         iconFileName = "cross_sign.png";
         key.append("invalid.msg");
      }

      // The big_ prefix is added last, so it comes before any certification_ prefix.
      if (big)
         iconFileName = "big_" + iconFileName;

      ImageIcon icon = new ImageIcon(DigiImages.get(iconFileName));
      String text;
      if (signerName != null)
         text = Messages.formatString(key.toString(), signerName);
      else
         text = Messages.getString(key.toString());

      return new ValidityPresentation(icon, text);
   }

   /**
    * Uses the same integrity branches as the overall verdict but ignores the certificate check, so
    * an intact document with an unknown signer still gets the valid mark.
    */
   public final ValidityPresentation createDocumentValidity(SignerInfo signature)
   {
      StringBuilder key = new StringBuilder("tallaRa.dialog.signatureData.validity.document.");
      String iconFileName = null;

      boolean certifiedDocument = signature.certificationLevel != CertificationLevelEnum.NOT_CERTIFIED;
      if (certifiedDocument)
         key.append("certification.");

      if (isSignatureValid(signature)) {
         if (signature.wholeDocumentCovered) {
            iconFileName = "valid_mark.png";
            key.append("valid.msg");
         }
         else {
            iconFileName = "valid_mark_with_warning.png";
            key.append("valid.modified.msg");
         }
         if (certifiedDocument)
            iconFileName = "certification_" + iconFileName;
      }
      else {
         iconFileName = "cross_sign.png";
         key.append("invalid.msg");
      }

      ImageIcon icon = new ImageIcon(DigiImages.get(iconFileName));
      String text = Messages.getString(key.toString());

      return new ValidityPresentation(icon, text);
   }

   /**
    * Depends only on the certificate check. On success, a UserKeyStore identification chooses the
    * current-user message. On failure, the failure reason chooses one of six unknown messages, all
    * shown with the question mark icon.
    */
   public static ValidityPresentation createSignerValidity(SignerInfo signature)
   {
      String key = null;
      String iconFileName = null;

      if (signature.certCheckSuccessful) {
         iconFileName = "valid_mark.png";
         if (signature.identifiedKeyStore instanceof UserKeyStore)
            key = "tallaRa.dialog.signatureData.validity.signer.valid.currentUser.msg";
         else
            key = "tallaRa.dialog.signatureData.validity.signer.valid.msg";
      }
      else {
         iconFileName = "question_mark.png";
         switch (signature.certCheckFailureReason) {
            case NOT_IDENTIFIED:
               key = "tallaRa.dialog.signatureData.validity.signer.unknown.notIdentified.msg";
               break;
            case UNSUPPORTED_CRITICAL_EXTENSIONS:
               key = "tallaRa.dialog.signatureData.validity.signer.unknown.unsupported.msg";
               break;
            case NOT_YET_VALID:
               key = "tallaRa.dialog.signatureData.validity.signer.unknown.notYetValid.msg";
               break;
            case EXPIRED:
               key = "tallaRa.dialog.signatureData.validity.signer.unknown.expired.msg";
               break;
            case REVOKED:
               key = "tallaRa.dialog.signatureData.validity.signer.unknown.revoked.msg";
               break;
            case INVALID_STATE:
               key = "tallaRa.dialog.signatureData.validity.signer.unknown.invalid.msg";
               break;
            default:
               break;
         }
      }
      ImageIcon icon = new ImageIcon(DigiImages.get(iconFileName));
      String text = Messages.getString(key);

      return new ValidityPresentation(icon, text);
   }

   /**
    * Only a TSA timestamp that covers the document and whose authority is identified counts as
    * valid; every non-TSA or non-covering case gets the local-time warning.
    */
   public static ValidityPresentation createTimestampValidity(SignerInfo signature)
   {
      String iconFileName;
      String key;
      if (signature.timeStampFromTsa) {
         if (signature.timeStampAppliesToDocument) {
            if (signature.timeStampCertCheckSuccessful) {
               iconFileName = "clock.png";
               key = "tallaRa.dialog.signatureData.validity.timestamp.valid.msg";
            }
            else {
               // A TSA timestamp covers the document but its authority is not identified, so the
               // loupe icon and the unknown message are used.
               iconFileName = "loupe.png";
               key = "tallaRa.dialog.signatureData.validity.timestamp.unknown.msg";
            }
         }
         else {
            iconFileName = "warning.png";
            key = "tallaRa.dialog.signatureData.validity.timestamp.local.msg";
         }
      }
      else {
         iconFileName = "warning.png";
         key = "tallaRa.dialog.signatureData.validity.timestamp.local.msg";
      }
      ImageIcon icon = new ImageIcon(DigiImages.get(iconFileName));
      String text = Messages.getString(key);

      return new ValidityPresentation(icon, text);
   }

   /**
    * Only null falls back to the unknown message; an empty name is returned as it is.
    */
   public static String getSignerName(SignerInfo signature)
   {
      String name;
      if (signature.signerName != null)
         name = signature.signerName;
      else
         name = Messages.getString("tallaRa.dialog.signatureData.unknown.msg");

      return name;
   }

   /**
    * Example: an intact document at CERTIFIED_NO_CHANGES_ALLOWED that is not fully covered gives
    * false; the same signature at any other level gives true.
    */
   private static boolean isSignatureValid(SignerInfo signature)
   {
      if (signature.documentIntact == false)
         return false;

      if (signature.certificationLevel == CertificationLevelEnum.CERTIFIED_NO_CHANGES_ALLOWED)
         return signature.wholeDocumentCovered;
      else
         return true;
   }
}
