/*
 * A poker player that picks each betting action either by running a loaded rule program or, when
 * no program is loaded, by fixed built-in logic. chooseAction is the entry point. It records the
 * blinds, opponents and hole cards, then decideAction sends preflop decisions to the preflop rules
 * or to the stack-tiered logic in preflopAction, and later streets to the postflop rules or to
 * fallbackAction. Before a rule program runs, fillVariables rebuilds two name-to-value maps from
 * the game state and registers this object as the handler. The program's variable, flag, function
 * and predicate lookups then call back into lookupValue, lookupFlag, callFunction and
 * callPredicate. The rule programs are static, so every instance shares them, and loadRules fills
 * them. onTurnStart clears the per-hand state, and save and load write and restore it in a fixed
 * field order.
 */
package app.poker.bot;

import app.expr.BoolVariable;
import app.expr.Environment;
import app.expr.FunctionCall;
import app.expr.IntVariable;
import app.expr.PredicateCall;
import app.expr.Program;
import app.expr.UnreachableStatement;
import app.ast.parse.TreeParser;
import app.poker.eval.Card;
import app.poker.eval.Decision;
import app.poker.eval.Decision.Flag;
import app.poker.eval.DrawOutcome;
import app.poker.eval.GamePhase;
import app.poker.eval.Hand;
import app.poker.eval.HandDescription;
import app.poker.eval.HandEvaluator;
import app.poker.eval.LimitType;
import app.poker.eval.Player;
import app.poker.eval.Position;
import app.poker.eval.Street;
import poker.game.action.Action;
import poker.game.action.BetAction;
import poker.game.action.RaiseAction;
import app.poker.eval.record.GameRecorder;
import app.poker.eval.record.PreflopTable;
import app.poker.eval.record.RecordMode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RulesBot extends BasePlayer implements Environment {
    /**
     * Shared by all instances and created lazily on the first "random" function call, so it stays
     * null until a rule program asks for one.
     */
    private static Random random;
    /**
     * Static, so one parsed program serves every bot in the process. It stays null if loadRules
     * was never called or parsing failed, and decideAction then uses the built-in preflop logic.
     */
    private static Program preflopRules;
    /**
     * Same sharing as preflopRules. When this is null, every decision after preflop goes to
     * fallbackAction.
     */
    private static Program postflopRules;

    /**
     * Taken from the player on each chooseAction and also by onCall and load. onTurnStart sets it
     * to null, so code that reads it must run after one of those has filled it.
     */
    private Card[] holeCards;
    /**
     * The decision last passed to fillVariables. callFunction and callPredicate read stacks and
     * seats from it, so they answer only for the decision whose rules are running.
     */
    private Decision gameState;
    /**
     * Holds the bigBlind argument of the current chooseAction call. allInAction and the RAISE
     * lower bound in toAction subtract or compare against it.
     */
    private int betSize;
    private int smallBlind;
    /**
     * Becomes true once we make a non-fold action while an earlier action this hand is still
     * recorded. It is published to rules as "we_acted_twice" and reset in onTurnStart.
     */
    private boolean weActedTwice;
    /**
     * Preflop cost of the hole cards from PreflopTable.handCost. It is -1 from onTurnStart until
     * onCall or load sets it. While it is -1, every "handCost <= N" test with a positive N passes.
     */
    private int handCost;
    /**
     * The action returned by the previous chooseAction in this hand, or FOLD when deciding threw.
     * It is null at the start of a hand, which is how chooseAction knows we have not acted yet.
     */
    private Action lastAction;
    /**
     * Pot after our last action, computed in chooseAction as the pot plus the action's amount.
     * preflopAction subtracts it from the current pot to see whether anyone put chips in since.
     */
    private int potAfterAction;
    /**
     * Replaced by both chooseAction (the decision's players) and onPotAwarded. The single-opponent
     * flags index into it with the flag's index.
     */
    private List<Player> opponents;
    /**
     * The big blind read from the game state in fillVariables and preflopAction. Every "bigBlind *
     * N" threshold inside preflopAction uses this field, not the method arguments.
     */
    private int bigBlind;
    /**
     * Set only when fillVariables runs on the flop, so it keeps the flop result through the turn
     * and river. It is null preflop and after onTurnStart, which makes every *_on_flop flag false.
     */
    private HandCategory flopCategory;
    /**
     * Set by decideAction when a preflop decision yields a RaiseAction or BetAction, including the
     * all-in raise. Published as "we_have_raised_preflop".
     */
    private boolean raisedPreflop;
    /**
     * Defaults to no-limit and is updated by onPotAwarded. fallbackAction only widens its bet size
     * when this is NO_LIMIT.
     */
    private LimitType betLimit;
    private final int stackLimit = 50;
    private final int stackCap = 50;
    /**
     * Integer variables the rule programs can read by name. fillVariables clears and refills it
     * before each program run, so a name set on one decision never carries over to the next.
     */
    private Hashtable<String, Integer> numericVars = new Hashtable<>();
    /**
     * Boolean flags for the rule programs. The lifecycle matches numericVars, and lookupFlag
     * throws for a name not set on the current decision.
     */
    private Hashtable<String, Boolean> booleanVars = new Hashtable<>();
    /**
     * Receives a "# name: value" trace line for each lookup, function and predicate call, but only
     * while its mode is RECORD.
     */
    private final GameRecorder recorder = GameRecorder.getInstance();

    public RulesBot() {
        this.betLimit = LimitType.NO_LIMIT;
    }

    /**
     * Builds an all-in raise whose amount is our cash minus betSize, with the all-in flag set. For
     * example, cash 2000 and betSize 100 give a raise of 1900.
     */
    private Action allInAction() {
        return new RaiseAction(this.player.getCash() - this.betSize, true);
    }

    /**
     * Converts the action produced by a rule program into a game action and copies its note text
     * across. It may change act.amount: BET is capped at our cash and PUSH replaces it with our
     * cash.
     */
    private Action toAction(app.expr.Action act, Set<Action> possibleActions) {
        Action result = null;
        switch(act) {
        case FOLD:
            result = Action.FOLD;
            break;
        case CHECK:
            result = Action.CHECK;
            break;
        case CALL:
            result = Action.CALL;
            break;
        // A BET larger than our cash is cut down to the cash before the bet is built. For example,
        // a bet of 5000 with 3000 cash becomes a bet of 3000.
        case BET:
            if (act.amount > this.player.getCash()) {
                act.amount = this.player.getCash();
            }
            result = newBetAction(act.amount);
            break;
        // PUSH has no break, so after setting the amount to all our cash it falls into the RAISE
        // handling below.
        case PUSH:
            act.amount = this.player.getCash();
        case RAISE:
            // Where raising is allowed, an amount above our cash or below betSize becomes a CALL.
            // For example, with betSize 100, a raise of 60 is turned into CALL.
            if (possibleActions.contains(Action.RAISE)) {
                if (act.amount > this.player.getCash() || act.amount < this.betSize) {
                    result = Action.CALL;
                } else {
                    result = sizedBetAction(act.amount);
                }
            } else if (possibleActions.contains(Action.BET)) {
                result = newBetAction(act.amount);
            } else {
                throw new IllegalArgumentException("push action when it's not allowed");
            }
        }
        // Any enum constant not handled above leaves result null and ends up here.
        if (result == null) {
            throw new IllegalArgumentException("Unknown action: " + act);
        }
        result.note = act.text;
        return result;
    }

    /**
     * Marks the raise as all-in only when the amount equals our cash exactly. For example, a raise
     * of 300 with 300 cash is all-in, and a raise of 299 is not.
     */
    private RaiseAction sizedBetAction(int amount) {
        return new RaiseAction(amount, amount == this.player.getCash());
    }

    /**
     * Evaluates the hole cards together with the board and maps the rank to the coarser category
     * that fillVariables publishes as the *_on_flop flags.
     */
    private HandCategory classifyFlop(Decision status) {
        Hand hand = new Hand(this.holeCards, status.board.toArray(new Card[0]));
        HandEvaluator eval = new HandEvaluator(hand, true);
        HandCategory category;
        switch(eval.getHandRank()) {
        case HIGH_CARD:
            category = HandCategory.NO_PAIR_WITH_FLOP;
            break;
        // One pair counts as PAIR_IN_HANDS_ONLY when the two hole cards share a rank, and as
        // PAIR_WITH_FLOP otherwise, when a hole card pairs the board.
        case ONE_PAIR:
            category = this.holeCards[0].getRank() == this.holeCards[1].getRank() ? 
                    HandCategory.PAIR_IN_HANDS_ONLY : HandCategory.PAIR_WITH_FLOP;
            break;
        case TWO_PAIRS:
        case THREE_OF_A_KIND:
                category = HandCategory.TWO_PAIRS_OR_3_OF_KIND;
            break;
        case FULL_HOUSE:
        case FOUR_OF_A_KIND:
        case STRAIGHT_FLUSH:
                category = HandCategory.FULL_HOUSE_OR_FOUR_OF_KIND_OR_STRAIGHT_FLUSH;
                break;
        case FLUSH:
        // A royal flush is grouped with plain flushes here, while a straight flush goes to the
        // full-house group above.
        case ROYAL_FLUSH:
                category = HandCategory.FLUSH;
                break;
        case STRAIGHT:
            category = HandCategory.STRAIGHT;
            break;
        // Reached only if the evaluator reports a rank not listed above.
        default:
                throw new AssertionError("Unexpected hand type " + eval.getHandRank());
        }
        return category;
    }

    /**
     * Category of our hand on the flop. save writes its ordinal as a byte and load reads it back,
     * so reordering or inserting constants changes the meaning of saved data.
     */
    static enum HandCategory {
        NO_PAIR_WITH_FLOP,
        PAIR_WITH_FLOP,
        PAIR_IN_HANDS_ONLY,
        TWO_PAIRS_OR_3_OF_KIND,
        FULL_HOUSE_OR_FOUR_OF_KIND_OR_STRAIGHT_FLUSH,
        STRAIGHT,
        FLUSH;
        /**
         * Looks up a constant by ordinal. A code outside 0 to 6 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static HandCategory fromCode(int code) {
            return HandCategory.values()[code];
        }
    }

    /**
     * Supplies a Reader for a rules file name, so loadRules does not open files itself.
     */
    public static interface RulesSource {
        Reader openRules(String filename) throws IOException;
    }

    /**
     * Parses the preflop and postflop rule programs into the static fields shared by every bot.
     * The existence checks use the File API directly, but the contents are read through the given
     * RulesSource.
     */
    public static void loadRules(int bigBlind, int numSeats, RulesSource source) {
        String preflopRulesPath = "./preflop.rules";
        String postflopRulesPath = "./postflop.rules";
        // Only the preflop file's presence decides the path. When it exists, the postflop path
        // stays "./postflop.rules" whatever the seat count.
        boolean preflopExists = new File("./preflop.rules").exists();
        boolean postflopExists = new File("./postflop.rules").exists();

        // Without a local preflop.rules, pick the rule set matching the table size and blinds
        if(!preflopExists) {
            String baseName;
            // Seat count is checked before the blinds, so a 3-seat table uses "3handed" at any
            // blind. For example, 6 seats with big blind 100 give "bb_100_preflop.rules" and
            // "bb_100_postflop.rules".
            if(numSeats == 2) {
                baseName ="2handed";
            } else if(numSeats == 3) {
                baseName = "3handed";
            } else if(numSeats == 4) {
                baseName = "bb_600+_or_4handed";
            } else if(bigBlind == 30 || bigBlind == 50) {
                baseName = "bb_30_50";
            } else if(bigBlind == 100) {
                baseName = "bb_100";
            } else if(bigBlind == 200) {
                baseName = "bb_200";
            } else if(bigBlind == 400) {
                baseName = "bb_400";
            } else {
                // Any other big blind, such as 600 or 75, falls through to the same base name used
                // for four seats.
                baseName = "bb_600+_or_4handed";
            }
            preflopRulesPath = baseName + "_preflop.rules";
            postflopRulesPath = baseName + "_postflop.rules";
        }
        TreeParser parser = new TreeParser();
        // A failure while opening or parsing only prints a message and leaves the field as it was.
        // If nothing was loaded before, it stays null and decideAction uses the built-in logic.
        try {
            preflopRules = parser.parse(source.openRules(preflopRulesPath));
        } catch (Exception e) {
            System.out.println("Can't load preflop.rules, using builtin ones");
        }
        try {
            postflopRules = parser.parse(source.openRules(postflopRulesPath));
        } catch (Exception e) {
            System.out.println("Can't load postflop.rules, , using builtin ones");
        }
    }

    // Publishes the current game state as named variables for the rule programs
    private void fillVariables(int smallBlind, int bigBlind, Decision status) {
        // The handlers are set on the classes, not on one program, so they are set again before
        // every run to route lookups to this bot rather than whichever bot ran last.
        BoolVariable.setHandler(this);
        IntVariable.setHandler(this);
        FunctionCall.setHandler(this);
        PredicateCall.setHandler(this);
        UnreachableStatement.setHandler(this);

        // Clearing first means a key set only on some streets, such as "river1" or
        // "their_bet_after_our_action", is missing on others, and a rule that reads it then fails
        // in lookupValue or lookupFlag.
        this.numericVars.clear();
        this.booleanVars.clear();
        this.gameState = status;
        this.bigBlind = status.getBigBlind();
        Card[] board = status.board.toArray(new Card[status.board.size()]);
        Hand hand = new Hand(this.holeCards, board);
        Hand boardHand = new Hand(board);
        Hand playerHand = new Hand(this.holeCards);
        // eval judges our hole cards with the board using the evaluator's true mode. kicker uses
        // the same cards in false mode, pair looks at the hole cards alone, and boardEval looks at
        // the board alone.
        HandEvaluator eval = new HandEvaluator(hand, true);
        HandEvaluator kicker = new HandEvaluator(hand, false);
        HandEvaluator pair = new HandEvaluator(playerHand, false);
        HandDescription handDesc = eval.getHandRank();
        kicker.getHandRank();
        pair.getHandRank();
        HandEvaluator boardEval = new HandEvaluator(boardHand, false);
        // The decision is refreshed before any stack, position or flag is read from it.
        status.refresh();
        int S4 = status.getStackOfSeat(3);
        Position pos = status.getPosition();
        Flag flag = status.getFlag();
        // The flop category is computed on the flop only and then kept in the field for the turn
        // and river.
        if(status.getPhase() == GamePhase.FLOP) {
            this.flopCategory = this.classifyFlop(status);
        }
        int opponentIndex = -1;
        // Only these four flags carry a single opponent's index. For the others, no opponent_*
        // value is published and "single_opponent" is false.
        if(flag == Flag.FLAG_1_RAISER) {
            opponentIndex = flag.index;
        } else if(flag == Flag.FLAG_1_PUSHER) {
            opponentIndex = flag.index;
        } else if(flag == Flag.FLAG_1_LIMPER) {
            opponentIndex = flag.index;
        } else if(flag == Flag.FLAG_WE_ACTED_AND_THEY_RAISED) {
            opponentIndex = flag.index;
        }
        if(opponentIndex != -1) {
            Player opponent = this.opponents.get(opponentIndex);
            Position opponentPos = status.positionOf(null, opponentIndex);
            this.numericVars.put("opponent_position", opponentPos.ordinal());
            this.numericVars.put("opponent_position_num", opponentPos.order);
            // The opponent's stake is the amount of that player's last action.
            this.numericVars.put("opponent_bet", opponent.getLastAction().getAmount());
            this.numericVars.put("opponent_stack", status.stackOf(opponent));
            this.booleanVars.put("single_opponent", true);
        } else {
            this.booleanVars.put("single_opponent", false);
        }
        this.numericVars.put("BB", this.bigBlind);
        // Unlike "BB", which comes from the game state, this holds the bigBlind argument passed
        // down from chooseAction.
        this.numericVars.put("current_bet", bigBlind);
        this.numericVars.put("stack", status.stackOf(this.player));
        this.numericVars.put("cash", this.player.getCash());
        this.numericVars.put("pot_total", status.getPot());
        this.numericVars.put("S4", S4);
        this.booleanVars.put("pair", handDesc == HandDescription.ONE_PAIR);
        this.booleanVars.put("two_pairs", handDesc == HandDescription.TWO_PAIRS);
        this.booleanVars.put("three_of_kind", handDesc == HandDescription.THREE_OF_A_KIND);
        this.booleanVars.put("full_house", handDesc == HandDescription.FULL_HOUSE);
        this.booleanVars.put("four_of_kind", handDesc == HandDescription.FOUR_OF_A_KIND);
        this.booleanVars.put("straight", handDesc == HandDescription.STRAIGHT || handDesc == HandDescription.STRAIGHT_FLUSH);
        this.booleanVars.put("flush", handDesc == HandDescription.FLUSH 
                || handDesc == HandDescription.STRAIGHT_FLUSH || handDesc == HandDescription.ROYAL_FLUSH);
        // The rank value of our hand. The hand_* constants below let a rule compare it against
        // each named rank.
        this.numericVars.put("hand", handDesc.getValue());
        this.numericVars.put("hand_range", this.handCost);
        this.numericVars.put("hand_pair", HandDescription.ONE_PAIR.getValue());
        this.numericVars.put("hand_two_pairs", HandDescription.TWO_PAIRS.getValue());
        this.numericVars.put("hand_three_of_kind", HandDescription.THREE_OF_A_KIND.getValue());
        this.numericVars.put("hand_full_house", HandDescription.FULL_HOUSE.getValue());
        this.numericVars.put("hand_four_of_kind", HandDescription.FOUR_OF_A_KIND.getValue());
        this.numericVars.put("hand_straight", HandDescription.STRAIGHT.getValue());
        this.numericVars.put("hand_straight_flush", HandDescription.STRAIGHT_FLUSH.getValue());
        this.numericVars.put("hand_flush", HandDescription.FLUSH.getValue());
        this.numericVars.put("hand_royal_flush", HandDescription.ROYAL_FLUSH.getValue());
        // These values are passed straight through from the evaluator of our hole cards plus the
        // board, except the one marked with_board_cards, which comes from the false-mode
        // evaluator.
        this.numericVars.put("flush_level", eval.getFlushTopIndex());
        this.numericVars.put("kicker_level", eval.getDrawGap());
        this.numericVars.put("kicker_level_with_board_cards", kicker.getDrawGap());
        this.numericVars.put("pair_level", eval.getHighGapCount());
        this.numericVars.put("straight_rank", eval.getStraightHigh());
        // Judged from the two hole cards alone. The rank value read from index 1 of that evaluator
        // is published with it.
        this.booleanVars.put("pair_in_hands", pair.getHandRank() == HandDescription.ONE_PAIR);
        this.numericVars.put("pair_in_hands_rank", pair.getRankValues()[1]);
        // True only when compareRanks returns exactly 1 for the hole-card evaluator against the
        // board evaluator over 5 ranks.
        this.booleanVars.put("pair_in_hands_better_than_board", HandEvaluator.compareRanks(pair, boardEval, 5) == 1);
        // Rank numbers from ACE 12 down to DEUCE 0, so rules can compare values such as
        // "pair_in_hands_rank" and "straight_rank" against named ranks.
        this.numericVars.put("ACE", 12);
        this.numericVars.put("KING", 11);
        this.numericVars.put("QUEEN", 10);
        this.numericVars.put("JACK", 9);
        this.numericVars.put("TEN", 8);
        this.numericVars.put("NINE", 7);
        this.numericVars.put("EIGHT", 6);
        this.numericVars.put("SEVEN", 5);
        this.numericVars.put("SIX", 4);
        this.numericVars.put("FIVE", 3);
        this.numericVars.put("FOUR", 2);
        this.numericVars.put("THREE", 1);
        this.numericVars.put("DEUCE", 0);
        // All of these are false preflop and after a new hand starts, because flopCategory is null
        // then.
        this.booleanVars.put("pair_in_hands_on_flop", this.flopCategory == HandCategory.PAIR_IN_HANDS_ONLY);
        this.booleanVars.put("no_pair_with_flop", this.flopCategory == HandCategory.NO_PAIR_WITH_FLOP);
        this.booleanVars.put("pair_with_flop", this.flopCategory == HandCategory.PAIR_WITH_FLOP);
        this.booleanVars.put("flush_on_flop", this.flopCategory == HandCategory.FLUSH);
        this.booleanVars.put("straight_on_flop", this.flopCategory == HandCategory.STRAIGHT);
        this.booleanVars.put("full_house_or_better_on_flop", 
        		this.flopCategory == HandCategory.FULL_HOUSE_OR_FOUR_OF_KIND_OR_STRAIGHT_FLUSH);
        this.booleanVars.put("two_pairs_or_three_of_kind_on_flop", this.flopCategory == HandCategory.TWO_PAIRS_OR_3_OF_KIND);
        // Exactly one of these flag booleans is true when the decision's flag is one of the listed
        // constants. Any other flag leaves them all false.
        this.booleanVars.put("first_to_act", flag == Flag.FLAG_1ST_TO_ACT);
        this.booleanVars.put("checked_to_us", flag == Flag.FLAG_CHECKED_TO_US);
        this.booleanVars.put("bet_into", flag == Flag.FLAG_BET_INTO);
        this.booleanVars.put("one_limper", flag == Flag.FLAG_1_LIMPER);
        this.booleanVars.put("one_raiser", flag == Flag.FLAG_1_RAISER);
        this.booleanVars.put("many_limpers", flag == Flag.FLAG_MANY_LIMPERS);
        this.booleanVars.put("we_acted_they_raised", flag == Flag.FLAG_WE_ACTED_AND_THEY_RAISED);
        this.booleanVars.put("one_pusher", flag == Flag.FLAG_1_PUSHER);
        this.booleanVars.put("else_case", flag == Flag.FLAG_ELSE_CASE);
        this.booleanVars.put("we_acted_twice", this.weActedTwice);
        // Our own player is passed so the decision can leave us out of the check.
        this.booleanVars.put("all_players_allin", status.allPlayersAllIn(this.player));
        this.booleanVars.put("handstage_is_preflop", status.getPhase() == GamePhase.PREFLOP);
        this.booleanVars.put("handstage_is_flop", status.getPhase() == GamePhase.FLOP);
        this.booleanVars.put("handstage_is_turn", status.getPhase() == GamePhase.TURN);
        this.booleanVars.put("handstage_is_river", status.getPhase() == GamePhase.RIVER);
        this.booleanVars.put("we_have_raised_preflop", this.raisedPreflop);
        // Thresholds are in chips, based on the big blind from the game state. For example, with
        // BB 100 the three checks use 400, 600 and 1200.
        this.booleanVars.put("their_cash_with_bet_is_less_4_BB", status.anyOpponentCashBelow(this.bigBlind * 4));
        this.booleanVars.put("their_cash_with_bet_is_less_6_BB", status.anyOpponentCashBelow(this.bigBlind * 6));
        this.booleanVars.put("their_cash_with_bet_is_less_12_BB", status.anyOpponentCashBelow(this.bigBlind * 12));
        // Uses the numeric rank values, so every rank from one pair upward counts.
        this.booleanVars.put("pair_or_better", handDesc.getValue() >= HandDescription.ONE_PAIR.getValue());
        // For a single pair, a high-gap count of 0 or 1 qualifies, while "top_pair_or_better"
        // below accepts only 0. Any rank above one pair passes both.
        this.booleanVars.put("second_pair_or_better", handDesc.getValue() > HandDescription.ONE_PAIR.getValue()
                || handDesc == HandDescription.ONE_PAIR && eval.getHighGapCount() < 2);
        this.booleanVars.put("top_pair_or_better", handDesc.getValue() > HandDescription.ONE_PAIR.getValue()
                || handDesc == HandDescription.ONE_PAIR && eval.getHighGapCount() == 0);
        this.booleanVars.put("top_pair", handDesc == HandDescription.ONE_PAIR && eval.getHighGapCount() == 0);
        // isWeakKicker returns true when the draw gap is below 2, so this flag is true for gaps 0
        // and 1.
        this.booleanVars.put("second_kicker_or_better", this.isWeakKicker(eval));
        // A flush, straight flush or royal flush counts only with a flush top index of 0 or 1.
        this.booleanVars.put("second_flush_or_better", this.isFlushHand(handDesc) && eval.getFlushTopIndex() < 2);
        this.booleanVars.put("two_pairs_or_better", handDesc.getValue() >= HandDescription.TWO_PAIRS.getValue());
        // Same idea as the board comparison above, but comparing our full hand against the board
        // over 4 ranks.
        this.booleanVars.put("our_hand_is_better_than_board_4", HandEvaluator.compareRanks(eval, boardEval, 4) == 1);
        this.booleanVars.put("S4_or_smaller_involved", status.isSmallerStackInvolved(S4));
        this.booleanVars.put("stacks_smaller_us_involved", status.isSmallerStackInvolved(status.stackOf(this.player)));
        // Integer arithmetic at 80 percent of our stack. For example, a stack of 1000 gives 800
        // and a stack of 999 gives 799.
        this.booleanVars.put("stacks_smaller_us_80_involved", status.isSmallerStackInvolved(status.stackOf(this.player) * 80 / 100));
        // How much more the raiser has in front of them than we do. For example, their bet of 600
        // against our 200 gives 400.
        if(flag == Flag.FLAG_WE_ACTED_AND_THEY_RAISED) {
            this.numericVars.put("their_bet_after_our_action", status.players.get(flag.index).getBet() - this.player.getBet());
        }
        EnumSet outcomes;
        EnumSet flop;
        // Each street publishes only its own outcome flags. On the flop it also adds the
        // FLOP-street outcomes alongside the DRAW ones, and preflop publishes none.
        if(status.getPhase() == GamePhase.FLOP) {
            outcomes = eval.getOutcomes(Street.DRAW);
            flop = eval.getOutcomes(Street.FLOP);
            this.booleanVars.put("draw1", outcomes.contains(DrawOutcome.DRAW1));
            this.booleanVars.put("draw6", outcomes.contains(DrawOutcome.DRAW6));
            this.booleanVars.put("draw7", outcomes.contains(DrawOutcome.DRAW7));
            this.booleanVars.put("flop1", flop.contains(DrawOutcome.FLOP1));
            this.booleanVars.put("flop2", flop.contains(DrawOutcome.FLOP2));
        } else if(status.getPhase() == GamePhase.TURN) {
            outcomes = eval.getOutcomes(Street.TURN);
            this.booleanVars.put("turn1", outcomes.contains(DrawOutcome.TURN1));
            this.booleanVars.put("turn2", outcomes.contains(DrawOutcome.TURN2));
            this.booleanVars.put("turn3", outcomes.contains(DrawOutcome.TURN3));
        } else if(status.getPhase() == GamePhase.RIVER) {
            outcomes = eval.getOutcomes(Street.RIVER);
            this.booleanVars.put("river1", outcomes.contains(DrawOutcome.RIVER1));
            this.booleanVars.put("river1_1", outcomes.contains(DrawOutcome.RIVER1_1));
            this.booleanVars.put("river1_2", outcomes.contains(DrawOutcome.RIVER1_2));
            this.booleanVars.put("river1_3", outcomes.contains(DrawOutcome.RIVER1_3));
            this.booleanVars.put("river2", outcomes.contains(DrawOutcome.RIVER2));
            this.booleanVars.put("river3", outcomes.contains(DrawOutcome.RIVER3));
            this.booleanVars.put("river4", outcomes.contains(DrawOutcome.RIVER4));
            this.booleanVars.put("river5", outcomes.contains(DrawOutcome.RIVER5));
            this.booleanVars.put("river6", outcomes.contains(DrawOutcome.RIVER6));
            this.booleanVars.put("river7", outcomes.contains(DrawOutcome.RIVER7));
            // Reads board[4], the fifth community card, and is true when it shares a rank with
            // either hole card.
            this.booleanVars.put("river_card_matches_ours", this.sharesRankWithHole(board[4]));
        }
        // Positions are published as ordinals so they can be compared with "position" and
        // "opponent_position". "stack_at_position" turns an ordinal back into a Position.
        this.numericVars.put("position_BB", Position.BB.ordinal());
        this.numericVars.put("position_SB", Position.SB.ordinal());
        this.numericVars.put("position_EP", Position.EP.ordinal());
        this.numericVars.put("position_MP", Position.MP.ordinal());
        this.numericVars.put("position_LP", Position.LP.ordinal());
        this.numericVars.put("position", pos.ordinal());
        this.numericVars.put("position_num", pos.order);
        // Stack of the player the decision names as next to act.
        this.numericVars.put("next_player_stack", status.stackOf(status.getNextPlayer()));
    }

    /**
     * Compares only rank, so suits are ignored.
     */
    private boolean sharesRankWithHole(Card community) {
        return community.getRank() == this.holeCards[0].getRank()
                ||community.getRank() == this.holeCards[1].getRank();
    }

    private boolean isWeakKicker(HandEvaluator eval) {
        return eval.getDrawGap() < 2;
    }

    private boolean isFlushHand(HandDescription desc) {
        return desc == HandDescription.FLUSH || desc == HandDescription.ROYAL_FLUSH 
                || desc == HandDescription.STRAIGHT_FLUSH;
    }

    private BetAction newBetAction(int amount) {
        return new BetAction(amount);
    }

    /**
     * Picks the decision source by street. Whenever only one action is possible, the answer is
     * CHECK whatever that action is.
     */
    private Action decideAction(int smallBlind, int bigBlind, Set<Action> possibleActions, Decision decision) {
        Action result;
        if (possibleActions.size() == 1) {
            result = Action.CHECK;
        } else if (decision.getPhase() == GamePhase.PREFLOP) {
            if (preflopRules != null) {
                result = preflopRulesAction(smallBlind, bigBlind, possibleActions, decision);
            } else {
                result = preflopAction(smallBlind, bigBlind, possibleActions, decision);
            }
            // Any raise or bet made preflop, by the rules or by the built-in logic, sets
            // raisedPreflop for later "we_have_raised_preflop" lookups.
            if (result instanceof RaiseAction || result instanceof BetAction) {
                raisedPreflop = true;
            }
        } else if (postflopRules != null) {
            result = postflopAction(smallBlind, bigBlind, possibleActions, decision);
        } else {
            result = fallbackAction(smallBlind, bigBlind, possibleActions, decision);
        }

        return result;
    }

    // Built-in preflop strategy, used when no preflop rules are loaded
    private Action preflopAction(int betAmount, int minRaiseTotal, Set<Action> possibleActions, Decision decision) {
        Action result;
        // In this method the names smallBlind and bigBlind are not parameters, so each "bigBlind *
        // N" below reads this field, taken here from the decision.
        this.bigBlind = decision.getBigBlind();
        int ourStack = decision.stackOf(this.player);
        // Chips added to the pot since our last action. When it is 0, the pot is unchanged since
        // the value chooseAction stored.
        int potGrowth = decision.getPot() - this.potAfterAction;
        Position position = decision.getPosition();
        Flag flag = decision.getFlag();
        // The last bettor, if any. It drives the blind-defence all-in checks at the top of the
        // chain.
        Player aggressor = decision.getLastBettor();

        Player raiser_1 = null;
        Player pusher_1 = null;
        Player limper_1 = null;
        int raiser1_bet = 0;
        int limper1_bet = 0;
        int pusher1_bet = 0;
        int allin_action_cost = 0;
        int raiser_Stack = 0;
        int pusher_Stack = 0;
        int limper_Stack = 0;
        Position raiser1_position = null;
        Position pusher1_position = null;
        Position limper1_position = null;

        // Only the opponent named by the current flag is filled in. The other raiser, pusher and
        // limper locals stay null or 0, and later branches test them for null to learn which case
        // applies.
        if (flag == Flag.FLAG_1_RAISER) {
            raiser_1 = opponents.get(Flag.FLAG_1_RAISER.index);
            raiser1_position = decision.positionOf(null, Flag.FLAG_1_RAISER.index);
            raiser1_bet = raiser_1.getLastAction().getAmount();
            raiser_Stack = decision.stackOf(raiser_1);
        } else if (flag == Flag.FLAG_1_PUSHER) {
            pusher_1 = opponents.get(Flag.FLAG_1_PUSHER.index);
            pusher1_position = decision.positionOf(null, flag.index);
            pusher1_bet = pusher_1.getLastAction().getAmount();
            pusher_Stack = decision.stackOf(pusher_1);
        } else if (flag == Flag.FLAG_1_LIMPER) {
            limper_1 = opponents.get(Flag.FLAG_1_LIMPER.index);
            limper1_position = decision.positionOf(null, flag.index);
            limper1_bet = limper_1.getLastAction().getAmount();
            limper_Stack = decision.stackOf(limper_1);
        } else if (flag == Flag.FLAG_WE_ACTED_AND_THEY_RAISED) {
            // The extra chips needed to match the player who raised after we acted.
            allin_action_cost = decision.players.get(flag.index).getBet() - this.player.getBet();
        }
        // Multiplying before dividing keeps 3.5 big blinds in integer arithmetic. For example, BB
        // 100 gives 350 and BB 30 gives 105.
        if (position == Position.BB && aggressor != null && decision.stackOf(aggressor) < bigBlind * 35 / 10) {
            result = this.allInAction();
        } else if (position == Position.SB && flag == Flag.FLAG_1ST_TO_ACT && aggressor != null &&
                decision.stackOf(aggressor) < bigBlind * 2) {
            result = this.allInAction();
        } else if (flag == Flag.FLAG_WE_ACTED_AND_THEY_RAISED && allin_action_cost < decision.getPot() / 4 &&
                decision.allPlayersAllIn(this.player)) {
            result = Action.CALL;
        } else if (flag == Flag.FLAG_WE_ACTED_AND_THEY_RAISED) {
            if (this.player.getCash() <= bigBlind * 4) {
                result = this.allInAction();
            } else if (this.handCost <= 30) {
                result = this.allInAction();
            } else if (allin_action_cost <= bigBlind * 2) {
                result = Action.CALL;
            } else if (allin_action_cost <= bigBlind * 5) {
                result = this.handCost <= 50 ? Action.CALL : Action.FOLD;
            } else {
                // Example: with our stack at 1000, an aggressor with 600 or less qualifies. The
                // branches inside return early, and the check against 12 BB applies only when
                // handCost is above 50.
                if (aggressor != null && decision.stackOf(aggressor) <= ourStack * 60 / 100) {
                    if (this.handCost <= 50) {
                        return this.allInAction();
                    }
                    if (decision.stackOf(aggressor) <= bigBlind * 12) {
                        return this.handCost <= 100 ? this.allInAction() : Action.FOLD;
                    }
                }
                // With at least 25 BB behind and a re-raise cost of at most 8 BB, hands costing 50
                // or less call and others fold.
                if (ourStack >= bigBlind * 25 && allin_action_cost <= bigBlind * 8) {
                    result = this.handCost <= 50 ? Action.CALL : Action.FOLD;
                } else {
                    result = Action.FOLD;
                }
            }
        } else if (ourStack <= bigBlind * 4) {
            // In the big blind at 4 BB or less this is always all-in, whatever the hand cost.
            if (position == Position.BB) {
                result = this.allInAction();
            } else if (position == Position.SB) {
                if (potGrowth == 0) {
                    result = this.allInAction();
                } else {
                    result = this.handCost <= 150 ? this.allInAction() : Action.FOLD;
                }
            } else {
                result = this.handCost <= 200 ? this.allInAction() : Action.FOLD;
            }
        } else if (ourStack <= bigBlind * 6) {
            // With an unchanged pot, EP and MP need a hand cost of 150 or less, LP 250 or less,
            // and any other position shoves outright.
            if (potGrowth == 0) {
                if (position != Position.MP && position != Position.EP) {
                    if (position == Position.LP) {
                        result = this.handCost <= 250 ? this.allInAction() : Action.FOLD;
                    } else {
                        result = this.allInAction();
                    }
                } else {
                    result = this.handCost <= 150 ? this.allInAction() : Action.FOLD;
                }
            } else if (flag == Flag.FLAG_MANY_LIMPERS) {
                result = this.handCost <= 250 ? this.allInAction() : Action.FOLD;
            } else if (raiser_1 != null) {
                // The raiser's position sets the cut-off: 70 for EP or MP, 150 for LP with a
                // BB-only extension to 300, and 300 otherwise.
                if (raiser1_position != Position.MP && raiser1_position != Position.EP) {
                    if (raiser1_position == Position.LP) {
                        if (this.handCost <= 150) {
                            result = this.allInAction();
                        } else {
                            result = position != Position.BB || this.handCost > 300 ? Action.FOLD : this.allInAction();
                        }
                    } else {
                        result = this.handCost <= 300 ? this.allInAction() : Action.FOLD;
                    }
                } else {
                    result = this.handCost <= 70 ? this.allInAction() : Action.FOLD;
                }
            } else {
                result = this.handCost <= 50 ? this.allInAction() : Action.FOLD;
            }
        } else if (ourStack <= bigBlind * 12) {
            // In this tier, an unchanged pot uses one cut-off per position, widening from 70 in EP
            // to 500 in the blinds.
            if (potGrowth == 0) {
                if (position == Position.EP) {
                    result = this.handCost <= 70 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.MP) {
                    result = this.handCost <= 150 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.LP) {
                    result = this.handCost <= 200 ? this.allInAction() : Action.FOLD;
                } else {
                    result = this.handCost <= 500 ? this.allInAction() : Action.FOLD;
                }
            } else if (position == Position.BB && limper_1 != null && limper1_position == Position.SB) {
                result = this.handCost <= 500 ? this.allInAction() : Action.CHECK;
            } else if (flag == Flag.FLAG_MANY_LIMPERS) {
                result = this.handCost <= 150 ? this.allInAction() : Action.CHECK;
            } else if (raiser_1 != null) {
                if (raiser1_position != Position.MP && raiser1_position != Position.EP) {
                    if (raiser1_position == Position.LP) {
                        result = this.handCost <= 150 ? this.allInAction() : Action.FOLD;
                    } else {
                        result = this.handCost <= 200 ? this.allInAction() : Action.FOLD;
                    }
                } else {
                    result = this.handCost <= 50 ? this.allInAction() : Action.FOLD;
                }
            } else {
                result = this.handCost <= 40 ? this.allInAction() : Action.FOLD;
            }
        } else if (ourStack <= bigBlind * 18) {
            // Same unchanged-pot pattern with tighter cut-offs: 50, 100, 200, then 350 for the
            // blinds.
            if (potGrowth == 0) {
                if (position == Position.EP) {
                    result = this.handCost <= 50 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.MP) {
                    result = this.handCost <= 100 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.LP) {
                    result = this.handCost <= 200 ? this.allInAction() : Action.FOLD;
                } else {
                    result = this.handCost <= 350 ? this.allInAction() : Action.FOLD;
                }
            } else if (limper_1 != null) {
                if (position == Position.MP || position == Position.EP) {
                    result = this.handCost <= 40 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.LP) {
                    result = this.handCost <= 70 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.SB) {
                    result = this.handCost <= 200 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.BB) {
                    // Against a small-blind limper the big blind shoves up to hand cost 400, or
                    // 250 against other limpers, and otherwise checks.
                    if (limper1_position == Position.SB) {
                        result = this.handCost <= 400 ? this.allInAction() : Action.CHECK;
                    } else {
                        result = this.handCost <= 250 ? this.allInAction() : Action.CHECK;
                    }
                } else {
                    result = Action.FOLD;
                }
            } else if (flag == Flag.FLAG_MANY_LIMPERS) {
                if (position == Position.SB) {
                    result = this.handCost <= 150 ? Action.CALL : Action.FOLD;
                } else if (position == Position.BB) {
                    result = this.handCost <= 60 ? this.allInAction() : Action.CHECK;
                } else {
                    result = this.handCost <= 50 ? this.allInAction() : Action.FOLD;
                }
            } else if (raiser_1 != null) {
                if (raiser1_position != Position.MP && raiser1_position != Position.EP) {
                    if (raiser1_position == Position.LP) {
                        if (this.handCost <= 70) {
                            result = this.allInAction();
                        } else {
                            // Above 70, only the big blind calls, and only when the raise is at
                            // most 3 BB and the hand cost is at most 150.
                            result = position != Position.BB || raiser1_bet > bigBlind * 3 || this.handCost > 150 ? Action.FOLD : Action.CALL;
                        }
                    } else {
                        if (this.handCost <= 100) {
                            result = this.allInAction();
                        } else {
                            result = raiser1_bet > bigBlind * 3 || this.handCost > 250 ? Action.FOLD : Action.CALL;
                        }
                    }
                } else {
                    result = this.handCost <= 40 ? this.allInAction() : Action.FOLD;
                }
            } else if (pusher_1 != null) {
                // Pusher cases are split by the pusher's position and then by push size, at up to
                // 5 BB, up to 15 BB and above. Larger pushes need a smaller hand cost to continue.
                if (pusher1_position != Position.MP && pusher1_position != Position.EP) {
                    if (pusher1_position == Position.LP) {
                        if (pusher1_bet <= bigBlind * 5) {
                            if (this.handCost <= 150) {
                                result = this.allInAction();
                            } else if (position == Position.BB && this.handCost <= 300) {
                                result = Action.CALL;
                            } else {
                                result = Action.FOLD;
                            }
                        } else {
                            result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 70 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.allInAction() : Action.FOLD);
                        }
                    } else if (pusher1_bet <= bigBlind * 5) {
                        result = this.handCost <= 500 ? Action.CALL : Action.FOLD;
                    } else {
                        result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 200 ? this.allInAction() : Action.FOLD) : (this.handCost <= 150 ? this.allInAction() : Action.FOLD);
                    }

                } else if (pusher1_bet <= bigBlind * 5) {
                    if (this.handCost <= 50) {
                        result = this.allInAction();
                    } else {
                        result = this.handCost <= 100 ? Action.CALL : (position == Position.BB && this.handCost <= 150 ? Action.CALL : Action.FOLD);
                    }
                } else {
                    result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.allInAction() : Action.FOLD);
                }
            } else {
                // No single raiser, pusher or limper is identified, so the highest bet sets the
                // cut-off: 50 at up to 15 BB, otherwise 20.
                result = decision.getHighestBet() <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 20 ? this.allInAction() : Action.FOLD);
            }
        } else if (ourStack <= bigBlind * 25) {
            // With an unchanged pot in EP, MP, LP or SB, this returns at once with a 3 BB raise or
            // a fold. The big blind and any other position fall through to the checks below.
            if (potGrowth == 0) {
                if (position == Position.EP) {
                    return this.handCost <= 50 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
                if (position == Position.MP) {
                    return this.handCost <= 70 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
                if (position == Position.LP) {
                    return this.handCost <= 150 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
                if (position == Position.SB) {
                    return this.handCost <= 250 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
            }

            // From this tier up, facing a limper from early position still means all-in or fold,
            // but the big blind checks instead of folding.
            if (limper_1 != null) {
                if (position == Position.MP || position == Position.EP) {
                    result = this.handCost <= 50 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.LP || position == Position.SB) {
                    result = this.handCost <= 70 ? this.allInAction() : Action.FOLD;
                } else if (limper1_position == Position.SB) {
                    result = this.handCost <= 250 ? this.allInAction() : Action.CHECK;
                } else {
                    result = this.handCost <= 70 ? this.allInAction() : Action.CHECK;
                }
            } else if (flag == Flag.FLAG_MANY_LIMPERS) {
                if (position == Position.MP || position == Position.EP || position == Position.LP) {
                    result = this.handCost <= 40 ? this.allInAction() : Action.FOLD;
                } else if (position == Position.SB) {
                    result = this.handCost <= 150 ? Action.CALL : Action.FOLD;
                } else {
                    result = this.handCost <= 60 ? this.allInAction() : Action.CHECK;
                }
            } else if (raiser_1 != null) {
                // Here the raiser's remaining stack also matters. Short-stacked raisers are shoved
                // on with wider cut-offs, as in the 5, 10 and 15 BB steps below.
                if (raiser1_position == Position.EP) {
                    result = raiser_Stack <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 20 ? this.allInAction() : Action.FOLD);
                } else if (raiser1_position == Position.MP) {
                    result = raiser_Stack <= bigBlind * 15 ? (this.handCost <= 60 ? this.allInAction() : Action.FOLD) : (this.handCost <= 40 ? this.allInAction() : Action.FOLD);
                } else if (raiser1_position == Position.LP) {
                    if (raiser_Stack <= bigBlind * 15) {
                        if (this.handCost <= 70) {
                            result = this.allInAction();
                        } else {
                            result = position != Position.BB ? Action.FOLD : (raiser_Stack <= bigBlind * 10 ? (this.handCost <= 150 ? this.allInAction() : Action.FOLD) : (this.handCost <= 100 ? this.allInAction() : Action.FOLD));
                        }
                    } else if (this.handCost <= 50) {
                        result = this.allInAction();
                    } else {
                        result = position == Position.BB ? (raiser1_bet <= bigBlind * 3 ? (this.handCost <= 150 ? Action.CALL : Action.FOLD) : Action.FOLD) : Action.FOLD;
                    }
                } else if (raiser_Stack <= bigBlind * 5) {
                    result = this.allInAction();
                } else if (raiser_Stack <= bigBlind * 10) {
                    result = this.handCost <= 250 ? this.allInAction() : Action.FOLD;
                } else if (raiser_Stack <= bigBlind * 15) {
                    result = this.handCost <= 100 ? this.allInAction() : Action.FOLD;
                } else if (this.handCost <= 50) {
                    result = this.allInAction();
                } else {
                    result = position == Position.BB ? (raiser1_bet <= bigBlind * 3 ? (this.handCost <= 200 ? Action.CALL : Action.FOLD) : Action.FOLD) : Action.FOLD;
                }

            } else if (pusher_1 != null) {
                // Pushers outside EP are split into MP, LP and other positions. The other
                // positions allow the widest call at hand cost 600 for pushes up to 5 BB.
                if (pusher1_position != Position.EP) {
                    if (pusher1_position == Position.MP) {
                        if (pusher1_bet <= bigBlind * 5) {
                            if (this.handCost <= 50) {
                                result = this.allInAction();
                            } else {
                                result = this.handCost <= 150 ? Action.CALL : (position == Position.BB && this.handCost <= 200 ? Action.CALL : Action.FOLD);
                            }
                        } else {
                            result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.allInAction() : Action.FOLD);
                        }
                    } else if (pusher1_position == Position.LP) {
                        if (pusher1_bet <= bigBlind * 5) {
                            if (this.handCost <= 50) {
                                result = this.allInAction();
                            } else {
                                result = this.handCost <= 150 ? Action.CALL : (position == Position.BB && this.handCost <= 300 ? Action.CALL : Action.FOLD);
                            }
                        } else {
                            result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 70 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.allInAction() : Action.FOLD);
                        }
                    } else {
                        result = pusher1_bet <= bigBlind * 5 ? (this.handCost <= 600 ? Action.CALL : Action.FOLD) : (pusher1_bet <= bigBlind * 15 ? (this.handCost <= 200 ? this.allInAction() : Action.FOLD) : (this.handCost <= 150 ? this.allInAction() : Action.FOLD));
                    }
                } else if (pusher1_bet <= bigBlind * 5) {
                    if (this.handCost <= 50) {
                        result = this.allInAction();
                    } else {
                        result = this.handCost <= 100 ? Action.CALL : (position == Position.BB && this.handCost <= 150 ? Action.CALL : Action.FOLD);
                    }
                } else {
                    result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.allInAction() : Action.FOLD);
                }
            } else {
                result = decision.getHighestBet() <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 20 ? this.allInAction() : Action.FOLD);
            }

        } else if (ourStack > bigBlind * 25) {
            // Same early returns as the tier above, except that the small blind may shove with
            // hand cost 90 or less when the next player's stack is at most half of ours.
            if (potGrowth == 0) {
                if (position == Position.EP) {
                    return this.handCost <= 50 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
                if (position == Position.MP) {
                    return this.handCost <= 70 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
                if (position == Position.LP) {
                    return this.handCost <= 150 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
                if (position == Position.SB) {
                    // Integer half of our stack. For example, a stack of 3001 compares against
                    // 1500.
                    if (decision.stackOf(decision.getNextPlayer()) <= ourStack / 2) {
                        return this.handCost <= 90 ? this.allInAction() : (this.handCost <= 250 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD);
                    }
                    return this.handCost <= 250 ? this.sizedBetAction(bigBlind * 3) : Action.FOLD;
                }
            }

            if (limper_1 != null) {
                if (position == Position.MP || position == Position.EP) {
                    result = this.handCost <= 50 ? this.allInAction() : Action.FOLD;
                } else if (position != Position.LP && position != Position.SB) {
                    // Outside early and late position and the small blind, this checks instead of
                    // folding. Limper stacks of at most 15 BB get a wider shove cut-off, 550
                    // against an SB limper and 100 otherwise.
                    result = limper1_position == Position.SB ? (limper_Stack <= bigBlind * 15 ? (this.handCost <= 550 ? this.allInAction() : Action.CHECK) : (this.handCost <= 70 ? this.allInAction() : Action.CHECK)) : (limper_Stack <= bigBlind * 15 ? (this.handCost <= 100 ? this.allInAction() : Action.CHECK) : (this.handCost <= 70 ? this.allInAction() : Action.CHECK));
                } else {
                    result = limper_Stack <= bigBlind * 15 ? (this.handCost <= 100 ? this.allInAction() : Action.FOLD) : (this.handCost <= 70 ? this.allInAction() : Action.FOLD);
                }
            } else if (flag == Flag.FLAG_MANY_LIMPERS) {
                if (position != Position.MP && position != Position.EP && position != Position.LP) {
                    result = position == Position.SB ? (this.handCost <= 50 ? this.allInAction() : (this.handCost <= 150 ? Action.CALL : Action.FOLD)) : (this.handCost <= 50 ? this.allInAction() : Action.CHECK);
                } else {
                    result = this.handCost <= 40 ? this.allInAction() : Action.FOLD;
                }
            } else if (raiser_1 != null) {
                if (raiser1_position == Position.EP) {
                    // With deep stacks, a raise from a big-stacked opponent is met with a 5 BB
                    // raise instead of an all-in.
                    result = raiser_Stack <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.sizedBetAction(bigBlind * 5) : Action.FOLD);
                } else if (raiser1_position == Position.MP) {
                    result = raiser_Stack <= bigBlind * 15 ? (this.handCost <= 70 ? this.allInAction() : Action.FOLD) : (this.handCost <= 50 ? this.sizedBetAction(bigBlind * 5) : Action.FOLD);
                } else if (raiser1_position == Position.LP) {
                    if (raiser_Stack <= bigBlind * 15) {
                        if (this.handCost <= 100) {
                            result = this.allInAction();
                        } else {
                            result = position != Position.BB ? Action.FOLD : (raiser_Stack <= bigBlind * 10 ? (this.handCost <= 200 ? this.allInAction() : Action.FOLD) : (this.handCost <= 150 ? this.allInAction() : Action.FOLD));
                        }
                    } else if (this.handCost <= 100) {
                        result = this.sizedBetAction(bigBlind * 5);
                    } else {
                        result = position == Position.BB ? (raiser1_bet <= bigBlind * 4 ? (this.handCost <= 150 ? Action.CALL : Action.FOLD) : Action.FOLD) : Action.FOLD;
                    }
                } else if (raiser_Stack <= bigBlind * 5) {
                    result = this.allInAction();
                } else if (raiser_Stack <= bigBlind * 10) {
                    result = this.handCost <= 300 ? this.allInAction() : Action.FOLD;
                } else if (raiser_Stack <= bigBlind * 15) {
                    result = this.handCost <= 150 ? this.allInAction() : Action.FOLD;
                } else if (this.handCost <= 70) {
                    result = this.sizedBetAction(bigBlind * 5);
                } else {
                    result = raiser1_bet <= bigBlind * 4 ? (this.handCost <= 200 ? Action.CALL : Action.FOLD) : Action.FOLD;
                }
            } else if (pusher_1 != null) {
                if (pusher1_position != Position.EP) {
                    if (pusher1_position == Position.MP) {
                        if (pusher1_bet <= bigBlind * 5) {
                            if (this.handCost <= 50) {
                                result = this.allInAction();
                            } else {
                                result = this.handCost <= 150 ? Action.CALL : (position == Position.BB && this.handCost <= 200 ? Action.CALL : Action.FOLD);
                            }
                        } else {
                            result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.allInAction() : Action.FOLD);
                        }
                    } else if (pusher1_position == Position.LP) {
                        if (pusher1_bet <= bigBlind * 5) {
                            if (this.handCost <= 70) {
                                result = this.allInAction();
                            } else {
                                result = this.handCost <= 200 ? Action.CALL : (position == Position.BB && this.handCost <= 550 ? Action.CALL : Action.FOLD);
                            }
                        } else if (pusher1_bet <= bigBlind * 15) {
                            if (this.handCost <= 70) {
                                result = this.allInAction();
                            } else {
                                result = this.handCost <= 150 ? Action.CALL : (position == Position.BB && this.handCost <= 250 ? Action.CALL : Action.FOLD);
                            }
                        } else {
                            result = this.handCost <= 50 ? this.allInAction() : Action.FOLD;
                        }
                    } else if (pusher1_bet <= bigBlind * 5) {
                        result = this.handCost <= 600 ? Action.CALL : Action.FOLD;
                    } else if (pusher1_bet <= bigBlind * 15) {
                        result = this.handCost <= 200 ? Action.CALL : Action.FOLD;
                    } else if (ourStack > pusher_Stack) {
                        result = this.handCost <= 150 ? Action.CALL : Action.FOLD;
                    } else {
                        result = this.handCost <= 50 ? Action.CALL : Action.FOLD;
                    }

                } else if (pusher1_bet <= bigBlind * 5) {
                    if (this.handCost <= 50) {
                        result = this.allInAction();
                    } else {
                        result = this.handCost <= 100 ? Action.CALL : (position == Position.BB && this.handCost <= 150 ? Action.CALL : Action.FOLD);
                    }
                } else {
                    result = pusher1_bet <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 30 ? this.allInAction() : Action.FOLD);
                }
            } else {
                // The deep-stack default re-raises to 5 BB with hand cost 20 or less when the
                // highest bet exceeds 15 BB.
                result = decision.getHighestBet() <= bigBlind * 15 ? (this.handCost <= 50 ? this.allInAction() : Action.FOLD) : (this.handCost <= 20 ? this.sizedBetAction(bigBlind * 5) : Action.FOLD);
            }
        } else {
            result = Action.FOLD;
        }

        return result;
    }

    /**
     * Publishes the current state and runs the postflop program. The program's action is converted
     * with the currently possible actions.
     */
    private Action postflopAction(int betAmount, int minRaiseTotal, Set<Action> possibleActions, Decision decision) {
        this.fillVariables(betAmount, minRaiseTotal, decision);
        return toAction(postflopRules.execute(), possibleActions);
    }

    /**
     * Same as postflopAction but runs the preflop program.
     */
    private Action preflopRulesAction(int betAmount, int minRaiseTotal, Set<Action> possibleActions, Decision decision) {
        this.fillVariables(betAmount, minRaiseTotal, decision);
        return toAction(preflopRules.execute(), possibleActions);
    }

    @Override
    public int callFunction(FunctionCall call) {
        int result;
        switch (call.name) {
        case "random":
            if (random == null) {
                random = new Random();
            }
            // Returns a value from 0 up to one less than the argument. Random.nextInt throws for a
            // bound of zero or below.
            result = random.nextInt(call.arguments.get(0).intValue.evaluate());
            break;
        case "TS":
            // Seats are numbered from 1 in the rules, so seat 1 reads index 0 of the game state.
            int seat = call.arguments.get(0).intValue.evaluate();
            result = this.gameState.getStackOfSeat(seat - 1);
            break;
        case "stack_at_position":
            // The argument is a Position ordinal, the same numbering as the position_* variables.
            Position position = Position.values()[call.arguments.get(0).intValue.evaluate()];
            result = this.gameState.stackAtPosition(position);
            break;
        default:
            throw new IllegalArgumentException("unknown function: " + call.name);
        }
        String message = String.format("%s: %d\n", call.name, result);
        if (this.recorder.getMode() == RecordMode.RECORD) {
            this.recorder.writeText("# " + message);
        }
        return result;
    }

    @Override
    public int lookupValue(String name) {
        Integer result = this.numericVars.get(name);
        String message = String.format("%s: %d\n", name, result);
        if (this.recorder.getMode() == RecordMode.RECORD) {
            this.recorder.writeText("# " + message);
        }
        if (result == null) {
            throw new IllegalArgumentException("unknown variable: " + name);
        }
        return result.intValue();
    }

    @Override
    public Action chooseAction(int smallBlind, int bigBlind, Set<Action> possibleActions, Decision decision) {
        // betSize and smallBlind take the blinds passed in, not the values held by the game state.
        this.betSize = bigBlind;
        this.smallBlind = smallBlind;
        // The decision's players list replaces the list saved by onPotAwarded, so opponent indexes
        // match this decision.
        this.opponents = decision.players;
        this.holeCards = this.player.getHoleCards();

        // Any exception while deciding, including an unknown rule variable or an invalid action,
        // is printed and turned into a FOLD instead of propagating to the game.
        try {
            Action act = this.decideAction(smallBlind, bigBlind, possibleActions, decision);
            // The first action of a hand sees lastAction null and leaves the flag alone. Any later
            // non-fold action sets it.
            if (this.lastAction != null && act != Action.FOLD) {
                this.weActedTwice = true;
            }
            this.lastAction = act;
        } catch (Exception e) {
            e.printStackTrace();
            this.lastAction = Action.FOLD;
        }
        // Stored for the next preflopAction. For example, a pot of 300 and an action amount of 900
        // store 1200, and if the pot is still 1200 next time the growth is 0.
        this.potAfterAction = decision.getPot() + this.lastAction.getAmount();
        return this.lastAction;
    }

    @Override
    public void onTurnStart(Player player) {
        this.holeCards = null;
        this.handCost = -1;
        this.flopCategory = null;
        this.raisedPreflop = false;
        this.weActedTwice = false;
        this.lastAction = null;
        this.potAfterAction = 0;
    }

    @Override
    public void onPotAwarded(LimitType limit, int potSize, List<Player> opponents) {
        this.betLimit = limit;
        this.opponents = opponents;
    }

    @Override
    public void load(DataInputStream inputStream, Decision decision) throws IOException {
        this.holeCards = this.player.getHoleCards();
        if (this.player.getHoleCards().length == 2) {
            this.handCost = PreflopTable.handCost(this.holeCards);
        }

        this.weActedTwice = inputStream.readBoolean();
        this.lastAction = Action.read(inputStream);
        this.potAfterAction = inputStream.readInt();
        byte categoryCode = inputStream.readByte();
        // A stored -1 stands for no flop category. Any other byte is an ordinal for
        // HandCategory.fromCode.
        this.flopCategory = categoryCode == -1 ? null : HandCategory.fromCode(categoryCode);
        this.raisedPreflop = inputStream.readBoolean();
    }

    @Override
    public void save(DataOutputStream outputStream, Decision decision) throws IOException {
        outputStream.writeBoolean(this.weActedTwice);
        Action.write(outputStream, this.lastAction);
        outputStream.writeInt(this.potAfterAction);
        outputStream.writeByte(this.flopCategory == null ? -1 : this.flopCategory.ordinal());
        outputStream.writeBoolean(this.raisedPreflop);
    }

    @Override
    public void showMessage(String message, boolean fatal) {
    }

    @Override
    public boolean callPredicate(PredicateCall call) {
        boolean result;
        switch (call.name) {
        case "^TS_smaller_involved":
            int seat = call.arguments.get(0).intValue.evaluate();
            result = this.gameState.isSmallerStackInvolved(seat);
            break;
        case "^their_cash_with_bet_is_less":
            // The argument is used as a chip amount and passed straight to the game state.
            int bb = call.arguments.get(0).intValue.evaluate();
            result = this.gameState.anyOpponentCashBelow(bb);
            break;
        case "^stacks_smaller_involved":
            int stack = call.arguments.get(0).intValue.evaluate();
            result = this.gameState.isSmallerStackInvolved(stack);
            break;
        case "^acted_opponents_stacks_less_than":
            int s4 = call.arguments.get(0).intValue.evaluate();
            result = this.gameState.actedStacksBelow(s4);
            break;
        default:
            throw new IllegalArgumentException("unknown function: " + call.name);
        }
        String message = String.format("%s: %b\n", call.name, result);
        if (this.recorder.getMode() == RecordMode.RECORD) {
            this.recorder.writeText("# " + message);
        }
        return result;
    }

    @Override
    public app.expr.Action recordAction(String note, boolean unintended) {
        if (unintended) {
            System.out.println(this.numericVars.toString());
            System.out.println(this.booleanVars.toString());
        }
        return app.expr.Action.FOLD;
    }

    /**
     * Plain strategy for the streets after preflop when no postflop rules are loaded. It uses only
     * the preflop hand strength from PreflopTable.
     */
    public Action fallbackAction(int smallBlind, int bigBlind, Set<Action> possibleActions, Decision decision) {
        Action result;
        if (possibleActions.size() == 1) {
            result = Action.CHECK;
        } else {
            double p = PreflopTable.handStrength(this.holeCards);
            // Strength below 10 checks when possible and folds otherwise. Strength of 15 or more
            // may bet, since (20 - 10) / 2 is 5. Strength from 10 up to 15 checks or calls.
            if (p < 10.0D) {
                result = possibleActions.contains(Action.CHECK) ? Action.CHECK : Action.FOLD;
            } else if (p - 10.0D >= (20.0D - 10.0D) / 2.0D) {
                if (this.betLimit == LimitType.NO_LIMIT) {
                    // In no-limit the small blind is doubled twice, so 25 becomes 100. Under any
                    // other limit it keeps its value.
                    for (int i = 0; i < 2; ++i) {
                        smallBlind *= 2;
                    }
                }
                // Bets or raises the scaled amount only when it exceeds the big blind. For
                // example, 100 against a big blind of 50 bets 100, while an equal or smaller
                // amount just calls or checks.
                if (bigBlind < smallBlind) {
                    result = possibleActions.contains(Action.BET) ? new BetAction(smallBlind) : (possibleActions.contains(Action.RAISE) ? this.sizedBetAction(smallBlind) : (possibleActions.contains(Action.CALL) ? Action.CALL : Action.CHECK));
                } else {
                    result = possibleActions.contains(Action.CALL) ? Action.CALL : Action.CHECK;
                }
            } else {
                result = possibleActions.contains(Action.CHECK) ? Action.CHECK : Action.CALL;
            }
        }

        return result;
    }

    @Override
    public void onFold(Player player) {
    }

    @Override
    public boolean lookupFlag(String name) {
        Boolean value = this.booleanVars.get(name);
        String message = String.format("%s: %b\n", name, value);
        if (this.recorder.getMode() == RecordMode.RECORD) {
            this.recorder.writeText("# " + message);
        }
        if (value == null) {
            throw new IllegalArgumentException("unknown variable: " + name);
        }
        return value.booleanValue();
    }

    @Override
    public void onCall(Player player) {
        // Only our own call with two known hole cards sets the hand cost used by the built-in
        // preflop logic and by "hand_range".
        if (this.player == player && player.getHoleCards().length == 2) {
            this.holeCards = player.getHoleCards();
            this.handCost = PreflopTable.handCost(this.holeCards);
        }
    }

    @Override
    public void updateBoard(List<Card> board, int currentBet, int pot, int coins, int totalPoints) {
    }

    @Override
    public void onRaise(Player player) {
    }

    @Override
    public void onCheck(Player player) {
    }
}
