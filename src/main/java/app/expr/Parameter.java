/*
 * Argument of a call that wraps one expression of a given kind. evaluate stores the result in the
 * matching value field, which parameter references in the callee read through the call frame,
 * while describe and equals work on the wrapped expression.
 */
package app.expr;

public class Parameter {
	public enum ParameterKind { LOGIC, ARITHMETIC, ACTION }

	/**
	 * Fixes which of the three wrapped fields is set; the other two stay null.
	 */
	final ParameterKind kind;
	BoolExpression logic;
	IntExpression arithmetic;
	ActionStatement action;

	/**
	 * Results of the last evaluate; each is null until evaluate has run for its kind.
	 */
	public BoolExpression boolValue;
	public IntLiteral intValue;
	public Action actionValue;

	public Parameter (ActionStatement s) { kind = ParameterKind.ACTION; this.action = s; } 
	public Parameter (IntExpression s) { kind = ParameterKind.ARITHMETIC; this.arithmetic = s; } 
	public Parameter (BoolExpression s) { kind = ParameterKind.LOGIC; this.logic = s; } 

	/** 
	 * Evaluates the wrapped expression and keeps the result, where the
	 * callee's frame reads it.
	 */
	public void evaluate () {
		switch (kind) {
		case LOGIC:
			// The result is reduced to a shared constant, so later tests return it without running
			// the condition again.
			boolValue = logic.test() ? BoolExpression.TRUE : BoolExpression.FALSE;
			break;
		case ARITHMETIC:
			// Stored as a literal; for example, an argument x + 1 with x = 4 keeps an IntLiteral
			// of 5.
			intValue = new IntLiteral(arithmetic.evaluate());
			break;
		case ACTION:
			actionValue = action.execute();
			break;
		default:
			// nothing here so far
			break;
		}
	}

	public String describe() {
		String ret;
		switch (kind) {
		case LOGIC:
			ret = logic.describe();
			break;
		case ARITHMETIC:
			ret = arithmetic.describe();
			break;
		case ACTION:
			ret = action.render(0, false);
			break;
		default:
			throw new IllegalArgumentException("Unknown ParameterCallType:"
					+ kind);
		}
		return ret;
	}


    /**
     * Compares the kind and the wrapped expression, not the evaluated values.
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Parameter) {
            Parameter other = (Parameter) o;
            result = this.kind == other.kind;
            if (result) {
                switch (kind) {
                    case LOGIC:
                        result = this.logic.equals(other.logic);
                        break;
                    case ARITHMETIC:
                        result = this.arithmetic.equals(other.arithmetic);
                        break;
                    case ACTION:
                        result = this.action.equals(other.action);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown ParameterCallType:"
                                + kind);
                }
            }
        }
        return result;
    }

    public String toString() {
    	return describe();
    }

}
