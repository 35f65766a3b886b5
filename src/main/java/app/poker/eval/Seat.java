/*
 * Snapshot of a player's stake and position, sorted largest stake first.
 */
package app.poker.eval;

public class Seat implements Comparable {

	public final Player player;
	public final int amount;
	public final Position position;
	public final int positionOrder;
	public int order;

	/**
	 * positionOrder copies position.order now, so later changes to that enum field don't reach
	 * this seat.
	 */
	Seat(Player player, int amount, Position position) {
		this.player = player;
		this.amount = amount;
		this.position = position;
		positionOrder = position.order;
	}

	@Override
	public int compareTo(Object o) {
		Seat s = (Seat) o;
		return amount < s.amount ? 1 : amount > s.amount ? -1 : 0;
	}
}
