/*
 * Bot base that keeps the Player given to onEnterPlaying for subclasses to read.
 */
package app.poker.bot;

import app.poker.eval.Player;
import app.poker.eval.PlayerCallbacks;

public abstract class BasePlayer implements PlayerCallbacks {

	protected Player player;

	@Override
	public void onEnterPlaying(Player me) {
		this.player = me;
	}

}
