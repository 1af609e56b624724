/*
 * Holds the icon and text that SignatureValidityTexts produces; hasDetail is true exactly when the
 * four-argument constructor was used, even if the detail passed is null.
 */
package unnamed;

import javax.swing.Icon;

public final class ValidityPresentation
{
   final Icon icon;

   final String text;

   final String detail;

   final boolean hasDetail;

   public ValidityPresentation(Icon icon, String text)
   {
      this.icon = icon;
      this.text = text;
      this.detail = null;
      this.hasDetail = false;
   }

   public ValidityPresentation(Icon icon, String text, String detail, boolean main)
   {
      this.icon = icon;
      this.text = text;
      this.detail = detail;
      this.hasDetail = true;
   }
}
