package app.expr;

import java.util.ArrayList;

/**
 * Call to a predicate provided by the environment: a name plus argument
 * expressions. <code>test()</code> evaluates the arguments and asks the
 * {@link Environment} for the result.
 */
public class PredicateCall extends BoolExpression {
	/**
	 * Shared by all predicate calls, so it must be set through setHandler before any test.
	 */
	private static Environment handler;
	public String name;
	public ArrayList<Parameter> arguments;

	public PredicateCall() {  
		arguments = new ArrayList<Parameter>();
	}
	public PredicateCall(String name, ArrayList<Parameter> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public static void setHandler (Environment handler) {
		PredicateCall.handler = handler;
	}

	public String describe() {
		// Same shape as a function call: name(a,b), or name() when there are no arguments.
		String result = name + "(";
		if (arguments.size() > 0) {
			result += arguments.get(0).describe();
			for (int i = 1; i < arguments.size(); i++) {
				result += "," + arguments.get(i).describe();
			}
		}
		return result + ")";
	}
	
	public boolean test() {
		// arguments are evaluated eagerly before the call
		for (Parameter p: arguments) {
			p.evaluate();
		}
		// Arguments are re-evaluated on every test, so the stored results always belong to this
		// call.
		return handler.callPredicate (this);
	}
	
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof PredicateCall) {
            PredicateCall other = (PredicateCall) o;
            // Null and other types are unequal. Otherwise the name and each argument, in order,
            // must match.
            result = this.name.equals(other.name) && this.arguments.size() == other.arguments.size();
            if (result) {
                for (int i = 0; i < this.arguments.size(); i++) {
                    if (!this.arguments.get(i).equals(other.arguments.get(i))) {
                        return false;
                    }
                }
            }
        }
        return result;
    }

	
}
