/*
 * Integer parameter reference: evaluate reads the value stored in the innermost frame's argument
 * at index, computed before that frame was pushed, and describe gives the parameter's name.
 */
package app.expr;

public class IntParameter extends IntExpression {
	final int index;

	public IntParameter(int index) {
		this.index = index;
	}

	private String paramName() {
		return Program.getCurrent().peekFrame().function.params.get(this.index);
	}
	public int evaluate() {
		return Program.getCurrent().peekFrame().arguments.get(index).intValue.value;
	}
	String describe() {
		return paramName();
	}


    public boolean equals(Object o) {
        if (!(o instanceof IntParameter)) {
            return false;
        }
        IntParameter other = (IntParameter) o;
        return this.index == other.index;
    }

}
