/*
 * Raise carrying its amount and an all-in flag; the one-argument constructor sets allIn false, and
 * toString shows Raise(40).
 */
package poker.game.action;

public class RaiseAction extends Action {

	public final boolean allIn;

	public RaiseAction(int amount) {
		this(amount, false);
	}

	public RaiseAction(int amount, boolean allIn) {
		super("Raise", "raises", amount);
		this.allIn = allIn;
	}

	@Override
	public String toString() {
		return String.format("Raise(%d)", getAmount());
	}

}
