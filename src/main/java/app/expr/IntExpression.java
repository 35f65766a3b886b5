package app.expr;

/**
 * Integer-valued expression of the strategy language.
 */
public abstract class IntExpression {
	public abstract int evaluate();

	/**
	 * Source-like text, which toString also returns.
	 */
	abstract String describe();

	public String toString() {
		return describe();
	}

}
