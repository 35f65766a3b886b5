package app.expr;

public abstract class Statement {
	/**
	 * Executes the statement and returns the resulting action.
	 * 
	 * @return the action
	 */
	public abstract Action execute();

	/**
	 * Renders the statement as source text.
	 * <p>
	 * <code>indent</code> is the nesting depth; when <code>inner</code> is
	 * true only the head of the statement is rendered, on the same line.
	 * @param indent 
	 * @param inner
	 * @return the rendered text
	 */
	public abstract String render(int indent, boolean inner);

	/**
	 * Full rendering from depth zero, so nested if links start on their own indented lines.
	 */
	public String toString() {
		return render(0, false);
	}

}
