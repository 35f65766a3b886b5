/*
 * Runs an if / else chain by testing each link's condition in turn and executing the first branch
 * whose condition holds. It builds a trace text from the head of the matching link and can render
 * the whole chain back to indented source.
 */
package app.expr;

/**
 * One link of an if / else if / else chain. When the condition fails, the
 * else branch is executed; a chain must end in an else.
 */
public class IfStatement extends Statement {

	public enum IfType { IF, ELSEIF, ELSE };
	public BoolExpression condition;
	public Statement thenBranch;
	public IfStatement elseBranch;
	private IfType type;

	public IfStatement (BoolExpression condition, Statement thenBranch, IfStatement elseBranch, IfType type) {
		this.condition = condition;
		this.thenBranch = thenBranch;
		this.elseBranch = elseBranch;
		this.type = type;
	}

	public Action execute() {
		Action ret;
		try {
			// An ELSE link still tests its condition; only render ignores it.
			if (condition.test()) {
				ret = thenBranch.execute();
				// Only the matching link prefixes its head, and links passed through via
				// elseBranch add nothing. For example, if x with then branch call gives the text
				// if x->call.
				ret.text = render(0, true) +"->"+ ret.text;
			} else if (elseBranch != null) {
				ret = elseBranch.execute();
			} else {
				throw new IllegalStateException ("IFs without ELSE are prohibited");
			}
		} catch (Exception e) {
			// Each link the failure passes through prints its head before rethrowing, so the
			// output lists the chain from the failing link back out to the first.
			System.out.println(render(0, true));
			throw e;
		}
		return ret;
	}

	public String render(int indent, boolean inner) {
		String ret = "";
		// Nested lines start on a new line, indented two spaces per level.
		if (!inner) {
			ret += "\n";
			for (int i = 0; i<indent; i++) {
				ret += "  ";
			}
		}
		switch (type) {
		case IF:
			// Full rendering needs a non-null elseBranch on IF and ELSE IF links. Then branches go
			// one level deeper, while else links stay at the same depth.
			ret += "if " + condition.toString() + (inner ? "" :
				(thenBranch.render(indent + 1, false) +  
						elseBranch.render(indent, false))); 
			break;
		case ELSEIF:
			ret += "else if " + condition.toString() + (inner ? "" :
				(thenBranch.render(indent + 1, false) +  
						elseBranch.render(indent, false))); 
			break;
		case ELSE:
			ret += "else " + (inner ? "" :
				(thenBranch.render(indent + 1, false)));
			break;
		default:
			throw new IllegalStateException("wrong IF type");
		}
		return ret;
	}
	
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof IfStatement) {
            IfStatement other = (IfStatement) o;
            if (this.type == other.type) {
                boolean sameCondition = this.condition.equals(other.condition);
                boolean sameThen = this.thenBranch.equals(other.thenBranch);
                boolean sameElse = (this.elseBranch == null && other.elseBranch == null) ||
                        (this.elseBranch != null && this.elseBranch.equals(other.elseBranch));
                result = sameCondition && sameThen && sameElse;
            }
        }
        
        return result;
    }

}
