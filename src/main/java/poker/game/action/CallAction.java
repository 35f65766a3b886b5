/*
 * Call action named Call; built only inside its package.
 */
package poker.game.action;

public class CallAction extends Action {

	CallAction() {
		super("Call", "calls");
	}

}
