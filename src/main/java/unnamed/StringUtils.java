package unnamed;

/**
 * String checks.
 */
public final class StringUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Unlike isEmpty, whitespace counts as nothing: "  " is blank but not empty.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
