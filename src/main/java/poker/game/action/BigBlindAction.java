/*
 * Big blind posting named BB; built only inside its package.
 */
package poker.game.action;

public class BigBlindAction extends Action {

	BigBlindAction() {
		super("BB", "posts the big blind");
	}

}
