/*
 * Callbacks for one player: chooseAction gets the blinds, a set of allowed Action values and a
 * Decision and returns an Action; the on- methods report per-player events and pot awards;
 * updateBoard and showMessage pass display state; load and save move state to and from data
 * streams alongside a Decision.
 */
package app.poker.eval;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import poker.game.action.Action;

public interface PlayerCallbacks {
    Action chooseAction(int smallBlind, int bigBlind, Set<Action> actions, Decision decision);

    /**
     * The only hook with an empty default body, so implementers may leave it out.
     */
    default void onEnterPlaying(Player player) {
    }

    void onTurnStart(Player player);

    void onFold(Player player);

    void onRaise(Player player);

    void onCall(Player player);

    void onCheck(Player player);

    void onPotAwarded(LimitType limitType, int amount, List<Player> players);

    void updateBoard(List<Card> cards, int currentBet, int pot, int coins, int totalPoints);

    void showMessage(String message, boolean important);

    void load(DataInputStream in, Decision decision) throws IOException;

    void save(DataOutputStream out, Decision decision) throws IOException;
}
