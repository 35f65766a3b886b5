/*
 * Statement for a branch marked unreachable. When executed it prints the message, reports it to
 * the environment as an unintended action, and yields FOLD with trace text unreachable.
 */
package app.expr;

public class UnreachableStatement extends Statement {
	private static Environment handler;

	final String message; 
	final boolean verbose; 
	public UnreachableStatement(String message, boolean verbose) {
		this.message = message;
		this.verbose = verbose;
	}
	public static void setHandler (Environment handler) {
		UnreachableStatement.handler = handler;
	}
	public Action execute() {
		System.out.println("UNREACHABLE: "+message);
		handler.recordAction (message, true);
		Action ret = Action.FOLD;
		ret.text = "unreachable";
		return ret;
	}

	public String render(int indent, boolean sameLine) {
		String ret = "unreachable";
		if (message!=null) {
			// With message m and verbose set, the text is unreachable "m"  true, with two spaces
			// before true.
			ret = "unreachable \""+message+"\" ";
		}
		if (verbose) {
			ret += " true";
		}
		return ret;
	}

    public boolean equals(Object o) {
    	if (!(o instanceof UnreachableStatement)) {
    		return false;
    	}
    	UnreachableStatement other = (UnreachableStatement) o;
        return 
        		java.util.Objects.equals(this.message, other.message) &&
        		this.verbose == other.verbose;
    }

}
