package app.expr;

/**
 * Outcome of program evaluation: the action to take, with an optional amount
 * and a text tracing how it was reached.
 */
public enum Action {
	/**
	 * Enum constants are singletons, so amount and text hold whatever the most recent evaluation
	 * stored on them.
	 */
	FOLD(0), CHECK(0), CALL(0), PUSH(0), BET(0), RAISE(0);

	public int amount;
	public String text = null;

	private Action(int amount) {
		this.amount = amount;
	}

	/**
	 * Only BET and RAISE print amountText. The other actions ignore it, so null is accepted for
	 * them.
	 */
	public String format(String amountText) {
		String ret;
		switch (this) {
		case FOLD:
			ret = "fold";
			break;
		case CHECK:
			ret = "check";
			break;
		case CALL:
			ret = "call";
			break;
		case PUSH:
			ret = "push";
			break;
		case BET:
			ret = "bet(" + amountText + ")";
			break;
		case RAISE:
			ret = "raise(" + amountText + ")";
			break;
		default:
			throw new IllegalStateException("unknown action");
		}
		return ret;
	}

	public String toString() {
		return format(Integer.toString(amount));
	}

}
