/*
 * Builds Hands from space-separated card names and checks that HandEvaluator and HandScore agree
 * on each hand's value and that scores rise row by row from high card to royal flush. It also
 * checks that Hand lists its cards highest first and that HandEvaluator built with true reports
 * the DrawOutcome set for a given street. A last test checks that PreflopTable rates and prices
 * two hole cards and rejects three.
 */
package app.poker.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.poker.eval.record.PreflopTable;
import java.util.EnumSet;
import org.junit.Test;

/** Hand categories and their order, draw outcomes per street, and the preflop table. */
public class HandEvaluatorTest {

	/**
	 * Card.parse reads each name, such as "Ah"; names are split on single spaces.
	 */
	private static Card[] cards(String text) {
		String[] names = text.split(" ");
		Card[] cards = new Card[names.length];
		for (int i = 0; i < names.length; i++)
			cards[i] = Card.parse(names[i]);
		return cards;
	}

	private static Hand hand(String hole, String board) {
		return new Hand(cards(hole), cards(board));
	}

	@Test
	public void categoriesRankFromHighCardToRoyalFlush() {
		// Weakest first: each hand beats the one before it.
		String[][] hands = {
				{ "2c 7d", "9h Jc Ks 4d 3s", "HIGH_CARD" },
				{ "2c 2d", "9h Jc Ks 4d 6s", "ONE_PAIR" },
				{ "2c 2d", "9h Jc As 4d 6s", "ONE_PAIR" },
				{ "9c 9d", "4h 4c Ks 2d 7s", "TWO_PAIRS" },
				{ "Qc Qd", "Qh 3c 8s 2d 7s", "THREE_OF_A_KIND" },
				{ "Ac 2d", "3h 4c 5s 9d Ks", "STRAIGHT" },
				{ "6c 2d", "3h 4c 5s 9d Ks", "STRAIGHT" },
				{ "2h 9h", "4h Jh Kh 3c 5d", "FLUSH" },
				{ "3c 3d", "3h 8c 8s 2d Ks", "FULL_HOUSE" },
				{ "8c 8d", "8h 3c 3s 3d Ks", "FULL_HOUSE" },
				{ "7c 7d", "7h 7s 2c 9d Kh", "FOUR_OF_A_KIND" },
				{ "5h 6h", "7h 8h 9h 2c 3d", "STRAIGHT_FLUSH" },
				{ "Ah Kh", "Qh Jh Th 2c 3d", "ROYAL_FLUSH" } };
		// Rows of one category check tie-breaks: king kicker below ace kicker, the ace-low
		// straight below the six-high one, threes full below eights full.
		HandScore previous = null;
		for (String[] h : hands) {
			HandEvaluator evaluator = new HandEvaluator(hand(h[0], h[1]), false);
			assertEquals(h[0] + " " + h[1], h[2], evaluator.getHandRank().name());
			HandScore score = new HandScore(hand(h[0], h[1]));
			assertEquals(evaluator.getHandValue(), score.getValue());
			// compareScore gives -1 when the receiver is the stronger hand, so each row must give
			// -1 against the row before it.
			if (previous != null)
				assertEquals(h[0] + " " + h[1], -1, score.compareScore(previous));
			previous = score;
		}
		assertEquals("Royal Flush", previous.getDescription());
		// The same ranks in other suits tie at 0.
		assertEquals(0, new HandScore(hand("Kh Ks", "3h 8s 9d Jc 4s"))
				.compareScore(new HandScore(hand("Kd Kc", "3h 8s 9d Jc 4s"))));
		// HandDescription values rise strictly in declaration order.
		for (HandDescription d : HandDescription.values())
			assertTrue(d.ordinal() == 0 || d.getValue() > HandDescription.values()[d.ordinal() - 1].getValue());
	}

	@Test
	public void handsListTheirCardsHighestFirst() {
		Hand hand = hand("3c Ah", "Td 3s Kd");
		// Among equal ranks the 3s comes before the 3c; a board-only Hand has null holeCards.
		assertEquals("[Ah, Kd, Td, 3s, 3c]", java.util.Arrays.toString(hand.getAllCards()));
		Hand board = new Hand(cards("Td 3s Kd"));
		assertEquals(null, board.holeCards);
		assertEquals("[Kd, Td, 3s]", java.util.Arrays.toString(board.getAllCards()));
	}

	private static EnumSet<DrawOutcome> outcomes(String hole, String board, Street street) {
		return new HandEvaluator(hand(hole, board), true).getOutcomes(street);
	}

	@Test
	public void drawOutcomesPerStreet() {
		assertEquals(EnumSet.of(DrawOutcome.DRAW1), outcomes("Ah 2h", "5h 9h Kc", Street.DRAW));
		assertEquals(EnumSet.of(DrawOutcome.FLOP1, DrawOutcome.FLOP2), outcomes("2d 3s", "9c 8c 7c", Street.FLOP));
		assertEquals(EnumSet.of(DrawOutcome.TURN1), outcomes("2d 3s", "2h 7h 9h Kh", Street.TURN));
		assertEquals(EnumSet.of(DrawOutcome.TURN3), outcomes("2d 3s", "2c 7d 9h Kc", Street.TURN));
		assertEquals(EnumSet.of(DrawOutcome.RIVER1, DrawOutcome.RIVER1_2),
				outcomes("2d 3s", "Kc Kd Kh 5s 5d", Street.RIVER));
		assertEquals(EnumSet.of(DrawOutcome.RIVER7), outcomes("2d 3s", "2c 7d 9h Jc 4s", Street.RIVER));
	}

	@Test
	public void preflopTableRatesAndPricesHoleCards() {
		// Strength is 12.0 for suited ace-king and 0.0 for seven-two offsuit; cost is 5 for aces,
		// 10 for Kh Ah listed king first, and 1000 for seven-two.
		assertEquals(12.0, PreflopTable.handStrength(cards("Ah Kh")), 0);
		assertEquals(0.0, PreflopTable.handStrength(cards("7c 2d")), 0);
		assertEquals(5, PreflopTable.handCost(cards("Ac Ad")));
		assertEquals(10, PreflopTable.handCost(cards("Kh Ah")));
		assertEquals(1000, PreflopTable.handCost(cards("7c 2d")));
		try {
			// Three cards must throw IllegalArgumentException; reaching the next line fails the
			// test.
			PreflopTable.handStrength(cards("Ah Kh Qh"));
			throw new AssertionError("three cards rated");
		} catch (IllegalArgumentException expected) {
		}
	}
}
