/*
 * Models a pot as one per-player stake times the set of players in it, and can split the stake
 * above an all-in amount off into a new pot.
 */
package app.poker.eval;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Pot {

	/**
	 * Stake each listed player has put in, not the pot total; see getTotal.
	 */
	private int amount;
	public final Set<Player> players;

	public Pot(int amount) {
		this.amount = amount;
		players = new HashSet<Player>();
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * Existing players move into the new pot with the excess, while this pot keeps allInAmount and
	 * gains allIn; amount 100 with allInAmount 40 gives a side pot of 60 each without allIn,
	 * leaving 40 each here.
	 */
	public Pot splitSidePot(Player allIn, int allInAmount) {
		Pot subPot = new Pot(amount - allInAmount);
		for (Player player : players)
			subPot.addPlayer(player);
		amount = allInAmount;
		players.add(allIn);
		return subPot;
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	public Set<Player> getPlayers() {
		return Collections.unmodifiableSet(players);
	}

	public boolean hasPlayer(Player player) {
		return players.contains(player);
	}

	/**
	 * Treats every player as having put in the same amount: 3 players at 40 give 120.
	 */
	public int getTotal() {
		return amount * players.size();
	}

	public void reset() {
		amount = 0;
		players.clear();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(amount));
		sb.append(": {");

		boolean first = true;
		for (Player p : players) {
			if (first)
				first = false;
			else
				sb.append(", ");
			sb.append(p.getName());
		}
		sb.append('}');

		sb.append(" (Total: ").append(String.valueOf(getTotal())).append(')');

		return sb.toString();
	}

}
