package app.poker.eval;

/**
 * Receives blind changes and the start and end of each phase.
 */
public interface GameListener {

	void onBlindsChanged(int smallBlind, int bigBlind);

	void onPhaseStart(GamePhase phase);

	boolean isActive();

	void onPhaseEnd(GamePhase phase);

}
