package app.expr;

import java.util.ArrayList;

/**
 * Call to a function provided by the environment: a name plus argument
 * expressions. The arguments are evaluated and the call is handed to the
 * {@link Environment}.
 */
public class FunctionCall extends IntExpression 
{
	/**
	 * Shared by all calls, so it must be set through setHandler before any evaluate.
	 */
	private static Environment handler;

	public String name;
	public ArrayList<Parameter> arguments;

	public FunctionCall() {
		arguments = new ArrayList<Parameter>();
	}
	public FunctionCall(String name, ArrayList<Parameter> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public static void setHandler (Environment handler) {
		FunctionCall.handler = handler;
	}
	public int evaluate() 
	{
		// arguments are evaluated eagerly before the call
		for (Parameter p: arguments) {
			p.evaluate();
		}
		// Each argument's result is already stored on its Parameter when the handler is asked.
		return handler.callFunction (this);
	}

	public String describe() 
	{
		// Arguments are joined by commas without spaces, as in max(a,3), and a call with no
		// arguments renders as name().
		String result = name + "(";
		if (arguments.size() > 0) {
			result += arguments.get(0).describe();
			for (int i = 1; i < arguments.size(); i++) {
				result += "," + arguments.get(i).describe();
			}
		}
		return result + ")";
	}
	
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof FunctionCall) {
            FunctionCall other = (FunctionCall) o;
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
