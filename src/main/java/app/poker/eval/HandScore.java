/*
 * Scores a hand once, at construction, with HandEvaluator, then orders, compares and hashes scores
 * only by that numeric value, keeping the description for display.
 */
package app.poker.eval;

public class HandScore implements Comparable {

	private final Hand hand;
	private final HandDescription description;
	private final int value;

	public HandScore(Hand hand) {
		this.hand = hand;
		HandEvaluator evaluator = new HandEvaluator(this.hand, false);
		description = evaluator.getHandRank();
		value = evaluator.getHandValue();
	}

	/**
	 * Reversed order: a higher value returns -1, so sorting puts the best hand first; values 900
	 * against 400 give -1.
	 */
	public int compareScore(HandScore score) {
		return value > score.getValue() ? -1 : value < score.getValue() ? 1 : 0;
	}

	public String getDescription() {
		return description.getDescription();
	}

	public int getValue() {
		return value;
	}

	@Override
	public int compareTo(Object o) {
		return compareScore((HandScore) o);
	}

	/**
	 * Matches compareTo and hashCode: two different hands with the same value are equal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof HandScore && ((HandScore) o).getValue() == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return String.format("%s (%d)", description.getDescription(), value);
	}
}
