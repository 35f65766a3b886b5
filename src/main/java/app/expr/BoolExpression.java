/*
 * Base of the boolean nodes. The shared TRUE and FALSE constants also hold evaluated boolean
 * arguments, and toString prints the source text from describe.
 */
package app.expr;

public abstract class BoolExpression {
	public static BoolExpression TRUE = new BoolExpression() {
		String describe() {
			return "true";
		}

		public boolean test() {
			return true;
		}
	};

	public static BoolExpression FALSE = new BoolExpression() {
		String describe() {
			return "false";
		}

		public boolean test() {
			return false;
		}
	};

	abstract String describe();

	public abstract boolean test();

    public String toString() {
        return describe();
    }

}
