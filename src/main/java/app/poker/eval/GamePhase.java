/*
 * Lists the game and hand phases, each with a display label, in a fixed declaration order that
 * fromIndex depends on.
 */
package app.poker.eval;

public enum GamePhase {

	MENU("Menu"),
	START_GAME("Start game"),
	BLINDS_INCREASED("Blinds increased"),
	EXPLOSION("Explosion"),
	START_HAND("Start hand"),
	BLINDS("Blinds"),
	DEAL_HOLE_CARDS("Hole cards"),
	PREFLOP("Pre-flop"),
	FLOP("Flop"),
	TURN("Turn"),
	RIVER("River"),
	SHOWDOWN("Showdown"),
	PLAYER_MOVE("Player move"),
	HAND_END("Hand end"),
	GAME_OVER("Game Over"),
	SHOW_SCORE("Show score");

	private final String label;

	private GamePhase(String label) {
		this.label = label;
	}

	/**
	 * Maps an ordinal back to its phase, so reordering the constants changes what each index
	 * means; indexes outside 0 to 15 throw ArrayIndexOutOfBoundsException.
	 */
	public static GamePhase fromIndex(int index) {
		return values()[index];
	}

}
