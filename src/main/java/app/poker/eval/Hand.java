package app.poker.eval;

import java.util.Arrays;
import java.util.Collections;

/**
 * The cards a hand is scored from: hole cards and board, or one set of cards alone (then
 * holeCards is null and board holds them).
 */
public class Hand {

	public final Card[] holeCards;
	public final Card[] board;

	public Hand(Card[] holeCards, Card[] board) {
		this.holeCards = holeCards;
		this.board = board;
	}

	public Hand(Card[] cards) {
		this(null, cards);
	}

	/**
	 * Hole cards and board together, highest rank first (suit breaks ties, highest first).
	 */
	public Card[] getAllCards() {
		int holes = holeCards == null ? 0 : holeCards.length;
		Card[] all = new Card[holes + board.length];
		if (holes > 0)
			System.arraycopy(holeCards, 0, all, 0, holes);
		System.arraycopy(board, 0, all, holes, board.length);
		Arrays.sort(all, Collections.reverseOrder());
		return all;
	}

	@Override
	public String toString() {
		return Arrays.toString(holeCards) + " " + Arrays.toString(board);
	}
}
