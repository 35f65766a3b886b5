/*
 * Fold action named Fold; built only inside its package.
 */
package poker.game.action;

public class FoldAction extends Action {

	FoldAction() {
		super("Fold", "folds");
	}

}
