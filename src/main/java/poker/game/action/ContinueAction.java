/*
 * Continue action named Continue; built only inside its package.
 */
package poker.game.action;

public class ContinueAction extends Action {

	ContinueAction() {
		super("Continue", "continues");
	}

}
