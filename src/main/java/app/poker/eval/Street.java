/*
 * Stages that HandEvaluator.getOutcomes switches on to choose which board checks run.
 */
package app.poker.eval;

public enum Street {
    DRAW, FLOP, RIVER, TURN
};
