package app.poker.eval;

/**
 * Receives the big blind and the number of players left whenever either changes, and the start
 * and end of each phase.
 */
public interface GameListener {

	void onRulesSelected(int bigBlind, int numSeats);

	void onPhaseStart(GamePhase phase);

	boolean isActive();

	void onPhaseEnd(GamePhase phase);

}
