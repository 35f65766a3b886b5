/*
 * Bet carrying its amount, shown as Bet(40).
 */
package poker.game.action;

public class BetAction extends Action {

	public BetAction(int amount) {
		super("Bet", "bets", amount);
	}

	@Override
	public String toString() {
		return String.format("Bet(%d)", getAmount());
	}

}
