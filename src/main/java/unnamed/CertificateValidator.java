/*
 * Turns an X509 certificate into a CertificateInfo and judges whether a certificate chain is valid
 * and anchored to a given root. getCertificateInfo reads the subject and issuer names through
 * PdfPKCS7, copies the serial number and validity dates, and maps key usage bits to KeyUsage
 * values. validateChain walks the chain from index 0. For each certificate it checks dates and
 * revocation with checkCertificate, then tries to match it to a root or have a root verify it, and
 * otherwise requires the next chain entry to have signed it. The class holds no fields, so one
 * instance can serve any number of calls.
 */
package unnamed;

import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfPKCS7.X509Name;

import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CertificateValidator {

 	public final CertificateInfo getCertificateInfo(X509Certificate p_Certificate)
	{
	  // Each call builds a new CertificateInfo; name fields whose attribute is missing come back
	  // as empty arrays, not null.
	  final CertificateInfo v_CertificateInfo = new CertificateInfo();
	  
	  v_CertificateInfo.certificate = p_Certificate;
	  v_CertificateInfo.subjectFields = this.toNameFields(PdfPKCS7.getSubjectFields(p_Certificate));
	  v_CertificateInfo.issuerFields = this.toNameFields(PdfPKCS7.getIssuerFields(p_Certificate));
	  v_CertificateInfo.serialNumber = p_Certificate.getSerialNumber();
	  v_CertificateInfo.notBefore = p_Certificate.getNotBefore();
	  v_CertificateInfo.notAfter = p_Certificate.getNotAfter();
	
	  List v_list = new ArrayList();
	  final boolean[] v_keyUsage = p_Certificate.getKeyUsage();
	  
	  // getKeyUsage returns null when the certificate has no key usage extension, which leaves
	  // keyUsages an empty list.
	  if (v_keyUsage != null)
	  {
		  for (int v_index = 0; v_index < v_keyUsage.length; ++v_index)
		  {
			  if (v_keyUsage[v_index])
			  {
				  // The array index is the extension's bit number; for example, bits 0 and 5 set
				  // give [DIGITAL_SIGNATURE, KEY_CERT_SIGN], and positions above 8 add nothing.
				  switch (v_index)
				  {
				  	case 0 :
				  	{
				  		v_list.add(KeyUsage.DIGITAL_SIGNATURE);
				  		break;
				  	}
				  	case 1 :
				  	{
				  		v_list.add(KeyUsage.NON_REPUDIATION);
				  		break;
				  	}
				  	case 2 :
				  	{
				  		v_list.add(KeyUsage.KEY_ENCIPHERMENT);
				  		break;
				  	}
				  	case 3 :
				  	{
				  		v_list.add(KeyUsage.DATA_ENCIPHERMENT);
				  		break;
				  	}
				  	case 4 :
				  	{
				  		v_list.add(KeyUsage.KEY_AGREEMENT);
				  		break;
				  	}
				  	case 5 :
				  	{
				  		v_list.add(KeyUsage.KEY_CERT_SIGN);
				  		break;
				  	}
				  	case 6 :
				  	{
				  		v_list.add(KeyUsage.CRL_SIGN);
				  		break;
				  	}
				  	case 7 :
				  	{
				  		v_list.add(KeyUsage.ENCIPHER_ONLY);
				  		break;
				  	}
				  	case 8 :
				  	{
				  		v_list.add(KeyUsage.DECIPHER_ONLY);
				  	}
				  	default :
				  	{
				  		break;
				  	}
				  }
			  }
		  }
	  }
	
	  v_CertificateInfo.keyUsages = v_list;
	  return v_CertificateInfo;
	 }
	 		 
	 /**
	  * Fills the six name lists of DistinguishedName; NameAttribute.E is not read here.
	  */
	 private DistinguishedName toNameFields(X509Name p_X509Name)
	 {
	  final DistinguishedName v_result = new DistinguishedName();
	  v_result.commonNames = this.getNameValues(p_X509Name, NameAttribute.CN);
	  v_result.organizationalUnits = getNameValues(p_X509Name, NameAttribute.OU);
	  v_result.organizations = getNameValues(p_X509Name, NameAttribute.O);
	  v_result.localities = getNameValues(p_X509Name, NameAttribute.L);
	  v_result.states = getNameValues(p_X509Name, NameAttribute.ST);
	  v_result.countries = getNameValues(p_X509Name, NameAttribute.C);
	  
	  return v_result;
	 }
	 
	 /**
	  * Looks the field up by the constant's name, for example "CN" for NameAttribute.CN.
	  */
	 private static String[] getNameValues(X509Name p_name, NameAttribute p_nameAttr)
	 {
	  String[] v_result;
	  ArrayList v_arrayList;
	  
	  if ((v_arrayList = p_name.getFieldArray(p_nameAttr.name())) != null)
	  {
	   v_result = (String[])v_arrayList.toArray(new String[0]);
	  }
	  else
	  {
	   v_result = new String[0];
	  }
	  
	  return v_result;
	 }
	 
	 // Each chain certificate must be valid; a certificate matching or verified by a valid root ends with OK.
	 public final ValidationResult validateChain(final Certificate[] p_chain,
												 final List p_roots,
												 final Calendar p_calendar,
												 final Collection p_revocationList)
	 {
	  // Each pass either returns or moves on after the next entry has signed this one, so a chain
	  // is accepted only once some certificate reaches a root.
	  for (int v_index = 0; v_index < p_chain.length; ++v_index)
	  {
	   final X509Certificate v_certificate = (X509Certificate)p_chain[v_index];
	   final ValidationResult v_result = checkCertificate(v_certificate, p_calendar, p_revocationList);
	   if (v_result != ValidationResult.OK)
	   {
	    return v_result;
	   }
	   // A failure while iterating the roots, such as a null roots list, is swallowed, and the
	   // link check below still runs.
	   try
	   {
	    	// Roots are tried in list order, and the first one that matches or verifies the
	    	// certificate ends the whole method with OK.
	    	for(Iterator v_iterator = p_roots.iterator(); v_iterator.hasNext();)
	    	{
	    		final X509Certificate v_root = (X509Certificate)v_iterator.next();
	    		try
	    		{
	    			final PublicKey v_public;
	    			// Equal encoded public keys mean the certificate is that root, or reuses its
	    			// key, so it is accepted without a signature check.
	    			if(Arrays.equals(v_certificate.getPublicKey().getEncoded(),
	    							 (v_public = v_root.getPublicKey()).getEncoded()))
	    			{
	    				return ValidationResult.OK;
	    			}
	    			else if (checkCertificate(v_root, p_calendar, null) != ValidationResult.OK)
	    			{
	    				// The root is checked for dates only, with no revocation list; an expired
	    				// or not yet valid root is skipped.
	    				continue;
	    			}
	    			else
	    			{
	    				// verify throws on a bad signature or an unusable key; the inner catch
	    				// then moves on to the next root.
	    				v_certificate.verify(v_public);
	    				
	    				return ValidationResult.OK;
	    			}
	    		}
	    		catch (Exception e)
	    		{
	    		}
	    	}
	   }
	   catch (Exception e)
	   {
	   }
	   // With no root match, the following entry must have signed this one; the last entry has no
	   // successor, so an unanchored chain ends as NOT_IDENTIFIED.
	   if (!isVerifiedByNext(p_chain, v_index))
	   {
	    return ValidationResult.NOT_IDENTIFIED;
	   }
	  }
	  
	  // Reached only for an empty chain, because every pass returns unless a next entry exists and
	  // signed the current one.
	  return ValidationResult.INVALID_STATE;
	 }
	 
	 private static boolean isVerifiedByNext(final Certificate[] p_chain,
			 								 final int p_index)
	 {
		 // The last certificate has no successor that could vouch for it.
		 if (p_index + 1 >= p_chain.length)
		 {
			 return false;
		 }
		 try
		 {
			 // Any exception, including a wrong key or an unsupported algorithm, counts as not
			 // verified.
			 p_chain[p_index].verify(p_chain[p_index + 1].getPublicKey());
			 return true;
		 }
		 catch (Exception e)
		 {
			 return false;
		 }
	 }

	 /**
	  * Dates are checked before revocation, so a certificate that is both expired and revoked
	  * reports EXPIRED; a null revocation list skips the CRL step.
	  */
	 public static ValidationResult checkCertificate(final X509Certificate p_certificate,
													 final Calendar p_calendar,
													 final Collection p_revocationList)
	 {
		 ValidationResult v_result;
		 
		 v_result = null;
		 try
		 {
			 p_certificate.checkValidity(p_calendar.getTime());
			 if (p_revocationList != null)
			 {
				 for (Iterator v_iterator = p_revocationList.iterator(); v_iterator.hasNext();)
				 {
					 // Each entry is cast to CRL, and the first one that lists the certificate
					 // decides REVOKED.
					 if (((CRL)v_iterator.next()).isRevoked(p_certificate))
					 {
						 v_result = ValidationResult.REVOKED;
						 break;
					 }
				 }
			 }
			 // Still null means no CRL listed the certificate.
			 if (v_result == null)
			 {
				 v_result = ValidationResult.OK;
			 }
		 }
		 catch (CertificateNotYetValidException e)
		 {
			 v_result = ValidationResult.NOT_YET_VALID;
		 }
		 catch (CertificateExpiredException e)
		 {
			 v_result = ValidationResult.EXPIRED;
		 }
		 return v_result;
	 }
}
