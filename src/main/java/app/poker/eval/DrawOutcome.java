/*
 * Labels that HandEvaluator.getOutcomes collects into an EnumSet, one street per prefix.
 */
package app.poker.eval;

public enum DrawOutcome {
    DRAW1, DRAW6, DRAW7, FLOP1, FLOP2,
    TURN1, TURN2, TURN3, RIVER1, RIVER1_1,
    RIVER1_2, RIVER1_3, RIVER2, RIVER3, RIVER4,
    RIVER5, RIVER6, RIVER7
};
