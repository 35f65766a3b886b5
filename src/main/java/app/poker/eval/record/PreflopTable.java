/*
 * Rates two-card starting hands in two ways: handStrength builds a point score from the higher
 * rank, pairing, suit and the rank gap, and handCost looks the hand up by name in a ranked code
 * list and returns the cost at the same index. Neither keeps any state.
 */
package app.poker.eval.record;

import app.poker.eval.Card;

public abstract class PreflopTable {

	/**
	 * Codes are high rank, low rank, then 's' for same suit or 'o' otherwise, pairs included;
	 * handCost relies on that exact spelling.
	 */
	private static final String[] handCodes = new String[] { "AAo", "KKo",
			"AKs", "QQo", "AKo", "JJo", "AQs", "TTo", "AQo", "99o", "AJs", "88o",
			"ATs", "AJo", "77o", "ATo", "66o", "A9s", "KQs", "A8s", "55o", "A9o",
			"KQo", "A7s", "KJs", "A6s", "44o", "KTs", "A5s", "A4s", "33o", "A8o",
			"K9s", "A7o", "KJo", "A6o", "A3s", "A5o", "A2s", "A4o", "QTs", "KTo",
			"QJo", "QJs", "K8s", "A3o", "22o", "JTs", "Q9s", "J9s", "Q8s", "T9s",
			"J8s", "98s", "QTo", "K7s", "K9o", "A2o", "JTo", "T8s", "97s", "Q9o",
			"K6s", "K8o", "K5s", "87s", "K4s", "96s", "86s", "76s", "K7o", "Q7s",
			"K3s", "K6o", "K2s", "K5o", "Q6s", "K4o", "J7s", "K3o", "Q5s", "K2o",
			"Q8o", "J9o", "Q7o", "Q4s", "Q6o", "Q3s", "Q5o", "Q2s", "J8o", "Q4o",
			"J6s", "T7s", "J5s", "T9o", "J7o", "Q3o", "J6o", "J4s", "Q2o", "J3s",
			"T8o", "T6s", "J2s", "J5o", "T7o", "J4o", "98o", "J3o", "T5s", "T6o",
			"T4s", "J2o", "T3s", "97o", "95s", "T2s", "T5o", "94s", "96o", "87o",
			"85s", "75s", "T4o", "93s", "86o", "T3o", "95o", "84s", "76o", "65s",
			"T2o", "92s", "94o", "83s", "93o", "74s", "85o", "92o", "64s", "84o",
			"82s", "75o", "73s", "65o", "63s", "54s", "53s", "83o", "72s" };

	/**
	 * Parallel to handCodes: the cost at index i belongs to the code at index i, so both arrays
	 * must be edited together.
	 */
	private static final int[] handCosts = new int[] { 5, 5, 10, 15, 20, 30, 40,
			40, 50, 50, 60, 60, 60, 70, 80, 80, 80, 90, 100, 100, 100, 150, 150,
			150, 150, 150, 150, 150, 150, 150, 150, 200, 200, 200, 200, 200, 200,
			200, 200, 200, 250, 250, 250, 250, 250, 250, 250, 300, 300, 350, 350,
			400, 400, 500, 300, 300, 300, 250, 400, 450, 550, 350, 300, 300, 300,
			600, 250, 600, 600, 650, 350, 400, 350, 350, 350, 350, 400, 400, 450,
			400, 400, 400, 450, 450, 450, 450, 450, 450, 500, 450, 500, 550, 550,
			550, 600, 500, 550, 550, 550, 550, 550, 550, 550, 550, 600, 600, 600,
			650, 600, 650, 600, 650, 650, 700, 650, 650, 650, 700, 700, 700, 700,
			700, 700, 700, 750, 750, 750, 750, 750, 750, 750, 750, 850, 850, 850,
			850, 850, 850, 850, 850, 850, 850, 850, 850, 850, 850, 850, 850, 850,
			1000, 1000 };

	public static double handStrength(Card[] hand) {
		if (hand.length != 2)
			throw new IllegalArgumentException("Invalid number of cards: "
					+ hand.length);

		int rank1 = hand[0].getRank();
		int suit1 = hand[0].getSuit();
		int rank2 = hand[1].getRank();
		int suit2 = hand[1].getSuit();

		// gap counts the ranks strictly between the two cards: equal or adjacent ranks give 0,
		// ranks 7 and 4 give 2.
		int highRank = Math.max(rank1, rank2);
		int gap = highRank - Math.min(rank1, rank2);
		if (gap > 1)
			gap -= 1;
		else
			gap = 0;

		boolean pair = rank1 == rank2;
		boolean suited = suit1 == suit2;
		double score;

		// The top four ranks get fixed points; lower ranks get half of rank plus two, so rank 5
		// gives 3.5.
		if (highRank == 12)
			score = 10;
		else if (highRank == 11)
			score = 8;
		else if (highRank == 10)
			score = 7;
		else if (highRank == 9)
			score = 6;
		else
			score = (double) (highRank + 2) / 2;

		// Pairs double the points with a floor of 5: rank 3 gives 2.5, doubled to 5.
		if (pair) {
			score *= 2;
			if (score < 5)
				score = 5;
		}

		if (suited) {
			score += 2;
		}

		if (gap == 1)
			score -= 1;
		else if (gap == 2)
			score -= 2;
		else if (gap == 3)
			score -= 4;
		else if (gap > 3) {
			score -= 5;
		}

		// Bonus for close, unpaired cards that are both below rank 10.
		if (!pair && gap < 2 && rank1 < 10 && rank2 < 10) {
			score += 1;
		}

		// Negative scores clamp to 0 and halves round up: ranks 7 and 4 unsuited give 4.5 - 2 =
		// 2.5, returned as 3.0.
		return Math.round((score < 0) ? 0 : score);
	}

	/**
	 * Doesn't check the card count; names missing from handCodes, such as a suited pair, cost
	 * 1000.
	 */
	public static int handCost(Card[] hand) {
		int rank1 = hand[0].getRank();
		int suit1 = hand[0].getSuit();
		int rank2 = hand[1].getRank();
		int suit2 = hand[1].getSuit();
		int lowRank = rank1 < rank2 ? rank1 : rank2;
		int highRank = rank1 > rank2 ? rank1 : rank2;
		char isSuited = suit1 == suit2 ? 's' : 'o';

		// High rank goes first, so the cards' order in the array doesn't change the name.
		String name = String.format("%s%s%c", Card.RANK_NAMES[highRank],
				Card.RANK_NAMES[lowRank], isSuited);

		for (int i = 0; i < handCodes.length; i++) {
			if (handCodes[i].equals(name)) {
				return handCosts[i];
			}
		}

		return 1000;
	}
}
