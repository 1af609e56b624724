/*
 * Holds a signature field's name and page number; only the page number has a getter, and toString
 * shows both.
 */
package unnamed;

public final class SignatureField {
	
	private String name;
	private int pageNumber;

	public SignatureField(String name, int pageNumber) {
		this.name = name;
		this.pageNumber = pageNumber;
	}

	public final int getPageNumber() {
		return pageNumber;
	}

	@Override
	public final String toString()
	{
		return "SignatureField [name=" + name + ", pageNumber=" + pageNumber + "]";
	}
}
