/*
 * Outcome codes of certificate checks; copyValues returns a new copy of values() on each call.
 */
package unnamed;

public enum ValidationResult {
	
	OK,
	UNSUPPORTED_CRITICAL_EXTENSIONS,
	NOT_YET_VALID,
	EXPIRED,
	REVOKED,
	NOT_IDENTIFIED,
	INVALID_STATE;
	
	public static ValidationResult[] copyValues(){
		return values().clone();
	}	
}
