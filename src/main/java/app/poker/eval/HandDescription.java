package app.poker.eval;

/**
 * Hand categories, weakest first. getValue grows with strength and leads a hand's value in
 * HandEvaluator; getDescription is the text shown after "wins $N with".
 */
public enum HandDescription {

	HIGH_CARD(1, "High Card"),
	ONE_PAIR(2, "One Pair"),
	TWO_PAIRS(3, "Two Pairs"),
	THREE_OF_A_KIND(4, "Three of a Kind"),
	STRAIGHT(5, "Straight"),
	FLUSH(6, "Flush"),
	FULL_HOUSE(7, "Full House"),
	FOUR_OF_A_KIND(8, "Four of a Kind"),
	STRAIGHT_FLUSH(9, "Straight Flush"),
	ROYAL_FLUSH(10, "Royal Flush");

	private final int value;
	private final String description;

	private HandDescription(int value, String description) {
		this.value = value;
		this.description = description;
	}

	public int getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

}
