/*
 * Names the two betting-limit styles, each with a display label.
 */
package app.poker.eval;

public enum LimitType {

	FIXED_LIMIT("Fixed-Limit"), NO_LIMIT("No-Limit");

	private String label;

	private LimitType(String label) {
		this.label = label;
	}

}
