/*
 * Callback through which the board view reports long-pressed cards, unused slots null.
 */
package com.telvevex.bootmybots;

import app.poker.eval.Card;

public interface BoardCallback {

	public void onCardsLongPressed(Card card1, Card card2, Card card3, Card card4,
			Card card5);

}
