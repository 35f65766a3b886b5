package app.expr;

/**
 * Statement that yields a fixed action, with an optional amount expression.
 */
public class ActionStatement extends Statement {
	Action action;
	IntExpression argument;

	public ActionStatement(Action action, IntExpression argument) {
		this.argument = argument;
		this.action = action;
	}

	public ActionStatement(Action action) {
		this.action = action;
		this.argument = null;
	}

	/**
	 * Evaluates the optional amount into the action and records this
	 * statement's text on it.
	 */
	public Action execute() {
		// Without an argument, the amount is left as it was last stored on the shared constant.
		if (argument != null) {
			action.amount = argument.evaluate();
		}
		action.text = this.toString();
		return action;
	}

	public String render(int indent, boolean sameLine) {
		// Null is passed when there is no argument; format ignores it for actions other than BET
		// and RAISE.
		return action.format(argument != null ? argument.describe() : null);
	}

	public boolean equals(Object o) {
		// Equal when the actions match and both arguments are absent or are equal.
		if (!(o instanceof ActionStatement)) {
			return false;
		}
		ActionStatement other = (ActionStatement) o;
		return this.action == other.action
				&& (((this.argument == null) && (other.argument == null)) || ((this.argument != null)
						&& (other.argument != null) && this.argument.equals(other.argument)));
	}

}
