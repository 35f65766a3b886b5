/*
 * Statement that runs a script function. It evaluates the arguments, pushes itself as the current
 * frame so parameter nodes in the body read those results, runs the body, pops the frame and
 * prefixes the trace text with the function name.
 */
package app.expr;

import java.util.ArrayList;

public class FunctionInvocation extends Statement {
	public FunctionDef function;
	public ArrayList<Parameter> arguments = new ArrayList<Parameter>();
	@Override
	public Action execute() {
		// Evaluation happens while the caller's frame is still on top, so parameter references
		// inside argument expressions resolve to the caller's arguments.
		for (Parameter p: arguments) {
			p.evaluate(); // arguments are evaluated before the frame is entered
		}
		Program program = Program.getCurrent();
		{
			program.pushFrame (this); 
			Action ret = evaluateBody(); 
			program.popFrame(); 
			// For a function f whose body yields trace text t, the result text becomes f->t.
			ret.text = function.name + "->" + ret.text;
			return ret;
		}
 	}

	public String render(int indent, boolean inner) {
		String result = function.name + "(";
		if (arguments.size() > 0) {
			result += arguments.get(0).describe();
			for (int i = 1; i < arguments.size(); i++) {
				result += "," + arguments.get(i).describe();
			}
		}
		return result + ")";
	}
	
	public Action evaluateBody() {
		return function.body.execute();
	}
	
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof FunctionInvocation) {
            FunctionInvocation other = (FunctionInvocation) o;
            result = this.function.equals(other.function) && this.arguments.size() == other.arguments.size();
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
