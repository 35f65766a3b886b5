/*
 * Named integer value, looked up through the environment on every evaluate. The static handler is
 * shared by all instances and must be set before evaluation.
 */
package app.expr;

public class IntVariable extends IntExpression {
	private static Environment handler;

	String name;

	public IntVariable(String name) {
		this.name = name;
	}
	public static void setHandler (Environment handler) {
		IntVariable.handler = handler;
	}

	public int evaluate() {
		return handler.lookupValue(name);
	}

	String describe() {
		return name;
	}


    public boolean equals(Object o) {
        if (!(o instanceof IntVariable)) {
            return false;
        }
        IntVariable other = (IntVariable) o;
        return this.name.equals(other.name);
    }

}
