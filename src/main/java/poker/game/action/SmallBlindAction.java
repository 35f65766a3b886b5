/*
 * Small blind posting named SB; built only inside its package.
 */
package poker.game.action;

public class SmallBlindAction extends Action {

	SmallBlindAction() {
		super("SB", "posts the small blind");
	}

}
