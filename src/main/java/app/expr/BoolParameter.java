/*
 * Boolean parameter reference: test reads the TRUE or FALSE constant stored in the innermost
 * frame's argument at index, so the argument is not evaluated again, and describe gives the
 * parameter's name.
 */
package app.expr;

public class BoolParameter extends BoolExpression {
	final int index;

	public BoolParameter(int index) {
		this.index = index;
	}

	private String paramName() {
		return Program.getCurrent().peekFrame().function.params.get(this.index);
	}

	String describe() {
		return paramName();
	}

	public boolean test() {
		return Program.getCurrent().peekFrame().arguments.get(index).boolValue.test();
	}

    public boolean equals(Object o) {
    	if (!(o instanceof BoolParameter)) {
    		return false;
    	}
    	BoolParameter other = (BoolParameter) o;
        return this.index == other.index;
    }


}
