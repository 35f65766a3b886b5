package app.expr;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Root of a parsed script: the defined functions and the main body. While
 * the program executes it is reachable through {@link #getCurrent()}, and
 * function invocations keep their frames on its call stack.
 */
public class Program extends Statement
{
	// the program being executed; set only for the duration of execute()
	private static Program current;

	public static Program getCurrent() {
		return current;
	}

	public IfStatement body;
	ArrayList<FunctionDef> functions = new ArrayList<FunctionDef>();
	Stack<FunctionInvocation> callStack = new Stack<FunctionInvocation>();

	public Action execute() {
		// Must be set before the body runs, because parameter nodes and invocations reach the call
		// stack through getCurrent.
		current = this;
		Action ret = body.execute();
		current = null;
		return ret;
	}

	/**
	 * Linear search by name: the first match wins, and an unknown name throws
	 * IllegalArgumentException.
	 */
	public FunctionDef findFunction(String name) {
		for (FunctionDef f : functions) {
			if (f.name.equals(name)) {
				return f;
			}
		}
		throw new IllegalArgumentException("Function not found :" + name);
	}

	public String render(int indent, boolean inner) {
		// Renders the function count and then the body, as in "Program 2 funcs defined" followed
		// by the if chain.
		return String.format("Program %d funcs defined\n%s", functions.size(),
				body.toString());
	}

	public void pushFrame(FunctionInvocation scope) {
		callStack.push(scope);
	}

	public void addFunction(FunctionDef function) {
		functions.add(function);
	}

	public void popFrame() {
		callStack.pop();
	}

	public FunctionInvocation peekFrame() {
		// Throws EmptyStackException outside any invocation, since the stack is empty then.
		return callStack.peek();
	}



    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Program) {
            Program other = (Program) o;
            // Functions are compared pairwise in order, then the bodies are compared.
            result = this.functions.size() == other.functions.size();
            if (result) {
                for (int i = 0; i < this.functions.size(); i++) {
                    if (!this.functions.get(i).equals(other.functions.get(i))) {
                        return false;
                    }
                }
                result = this.body.equals(other.body);
            }
            
        }
        return result;
    }



}
