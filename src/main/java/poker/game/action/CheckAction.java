/*
 * Check action named Check; built only inside its package.
 */
package poker.game.action;

public class CheckAction extends Action {

	CheckAction() {
		super("Check", "checks");
	}

}
