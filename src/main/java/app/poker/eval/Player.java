package app.poker.eval;

import java.util.ArrayList;
import java.util.List;
import poker.game.action.Action;

/**
 * One seat: its chips, its bet in the current betting round and its cards. Decision changes the
 * package fields; the app reads them through the getters.
 */
public class Player {

	private final String name;
	/**
	 * Cards face up from the deal: the human's, and the bots' when the setting asks.
	 */
	private final boolean faceUp;
	final int startCash;
	final PlayerCallbacks callbacks;
	List<Card> board = new ArrayList<Card>();
	int stack;
	int bet;
	Card[] holeCards = new Card[0];
	Action lastAction;
	boolean folded;
	/**
	 * Acted since the last raise of this betting round.
	 */
	boolean acted;
	boolean revealed;

	/**
	 * Busted in the last hand: BoardView explodes the seat until the game clears it.
	 */
	public boolean eliminated;
	/**
	 * Out of the game (setSeat's 8th argument): BoardView leaves the seat empty.
	 */
	public boolean outOfGame;

	public Player(String name, int cash, PlayerCallbacks callbacks, boolean showCards) {
		this.name = name;
		this.stack = startCash = cash;
		this.callbacks = callbacks;
		this.faceUp = showCards;
	}

	public String getName() {
		return name;
	}

	/**
	 * Chips behind plus the bet of this round.
	 */
	public int getCash() {
		return stack + bet;
	}

	/**
	 * Chips behind, not yet bet.
	 */
	public int getStack() {
		return stack;
	}

	public int getBet() {
		return bet;
	}

	public Card[] getHoleCards() {
		return holeCards;
	}

	public Action getLastAction() {
		return lastAction;
	}

	public boolean isAllIn() {
		return stack == 0;
	}

	/**
	 * Cards shown at the showdown.
	 */
	public boolean isRevealed() {
		return revealed;
	}

	public boolean showsCards() {
		return faceUp || revealed;
	}

	public Hand getHand() {
		return new Hand(holeCards, board.toArray(new Card[board.size()]));
	}
}
