/*
 * Action-valued parameter reference: it reads the action already computed for the argument at
 * index in the innermost call frame, and renders as that parameter's name.
 */
package app.expr;

public class ActionParameter extends Statement {
	final int index;

	public ActionParameter(int index) {
		this.index = index;
	}

	private String paramName() {
		return Program.getCurrent().peekFrame().function.params.get(this.index);
	}

	/**
	 * Needs a frame on the call stack, as do the other methods that read it. The stored action is
	 * an enum constant, so setting its text changes it for every holder of that constant.
	 */
	public Action execute() {
		Action ret = Program.getCurrent().peekFrame().arguments.get(index).actionValue;
		ret.text = "$" + ret.toString();
		return ret;
	}

	public String render(int indent, boolean inner) {
		return paramName();
	}

	public boolean equals(Object o) {
		if (!(o instanceof ActionParameter)) {
			return false;
		}
		ActionParameter other = (ActionParameter) o;
		return (this.index == other.index);
	}

}
