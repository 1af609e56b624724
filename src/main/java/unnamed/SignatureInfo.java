package unnamed;

import java.util.Date;

public final class SignatureInfo {

	public int certLevel;
	
		public String signerName;
		public String subFilter;
		public String filter;
		public String reason;
		public String location;
		public String signerDn;
		public String contactInfo;
		public String signerTitle;
		
		public Date signDate;
		public Date timeStampDate;
		
		public char[] password;
}
