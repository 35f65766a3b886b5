package app.poker.eval;

import app.poker.eval.record.GameRecorder;
import app.poker.eval.record.RecordMode;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import poker.game.action.Action;
import poker.game.action.BetAction;
import poker.game.action.RaiseAction;

/**
 * The tournament, as a state machine fed by handleInput on the thread that runs it. It answers
 * through the GameListener (onPhaseEnd: a phase's screen is due; onPhaseStart: its answer came and
 * the screen goes) and each player's PlayerCallbacks. A bet or raise amount is how much the player
 * puts over the current bet: below the big blind it is raised to it, more than the stack is all-in.
 */
public class Decision {

	public enum Command {
		OK_BUTTON, CANCEL_BUTTON, MENU, ACTION, TIMER_500, TIMER_1000
	}

	/**
	 * What the opponents did before the player to act in this betting round.
	 */
	public enum Flag {
		FLAG_1ST_TO_ACT, FLAG_CHECKED_TO_US, FLAG_BET_INTO, FLAG_1_LIMPER, FLAG_MANY_LIMPERS,
		FLAG_1_RAISER, FLAG_1_PUSHER, FLAG_WE_ACTED_AND_THEY_RAISED, FLAG_ELSE_CASE;

		/**
		 * Index in players of the opponent the flag names (limper, raiser, pusher), else -1.
		 */
		public int index;
	}

	// Blinds are half and all of these, one level per HANDS_PER_LEVEL hands.
	private static final int[] BIG_BLINDS = { 30, 50, 100, 200, 400, 600, 800, 1000, 1500, 2000, 3000, 4000 };
	private static final int HANDS_PER_LEVEL = 10;
	private static final int ENTRY_FEE = 100;
	// Phases whose screen waits for OK.
	private static final EnumSet<GamePhase> SCREENS = EnumSet.of(GamePhase.MENU, GamePhase.START_GAME,
			GamePhase.BLINDS_INCREASED, GamePhase.HAND_END, GamePhase.GAME_OVER, GamePhase.SHOW_SCORE);

	/**
	 * Hands played in all games, for the average score.
	 */
	public static int handCount;

	public final List<Player> players = new ArrayList<Player>();
	public final List<Card> board = new ArrayList<Card>();
	/**
	 * The dealer of the hand: BoardView draws the button at the seat it names.
	 */
	public Player dealerPlayer;
	public int coins;
	public int totalCoins;
	public int totalPoints;
	public int winTier;
	/**
	 * A tournament is in progress.
	 */
	public boolean hasSavedGame;

	private final int startCoins;
	private final LimitType limit;
	private final GameListener listener;
	private final Random random = new Random();
	private int[] winCoins;
	private int[] winPoints;
	private GamePhase phase = GamePhase.MENU;
	// Where OK in the menu goes on while a tournament is in progress.
	private GamePhase resume = GamePhase.START_GAME;
	// The betting round: PREFLOP, FLOP, TURN or RIVER.
	private GamePhase street = GamePhase.PREFLOP;
	private int hands;
	private int bigBlind;
	private int dealer;
	private int actor;
	private int currentBet;
	private Player lastBettor;
	private List<Card> deck = new ArrayList<Card>();
	private final List<Pot> pots = new ArrayList<Pot>();
	// This betting round's actions, blinds left out, and who made them.
	private final List<Player> actors = new ArrayList<Player>();
	private final List<Action> acts = new ArrayList<Action>();
	private final Map<Player, Integer> winnings = new LinkedHashMap<Player, Integer>();
	private List<Seat> seats = new ArrayList<Seat>();
	private int rulesBigBlind;
	private int rulesSeats;

	/**
	 * The app passes blinds 0/0 and 9 seats: the blinds follow the schedule and the players come
	 * through addPlayer.
	 */
	public Decision(int coins, LimitType limit, int smallBlind, int bigBlind, int maxPlayers, GameListener listener) {
		this.startCoins = this.coins = coins;
		this.limit = limit;
		this.listener = listener;
	}

	public void addPlayer(Player player) {
		players.add(player);
		player.board = board;
		player.callbacks.onEnterPlaying(player);
	}

	public void setWinTables(int[] winCoins, int[] winPoints) {
		this.winCoins = winCoins;
		this.winPoints = winPoints;
	}

	public void addCoins(int amount) {
		coins += amount;
	}

	public void handleInput(Command command, Action action) {
		switch (command) {
		case MENU:
			if (phase != GamePhase.MENU) {
				resume = phase;
				enter(GamePhase.MENU);
			}
			break;
		case OK_BUTTON:
			ok();
			break;
		case CANCEL_BUTTON:
			if (phase == GamePhase.START_GAME) {
				listener.onPhaseStart(phase);
				enter(GamePhase.MENU);
			}
			break;
		case ACTION:
			if (phase == GamePhase.PLAYER_MOVE) {
				listener.onPhaseStart(phase);
				phase = street;
				Player human = players.get(actor);
				act(human, record(human, action));
			}
			break;
		default:
			step(command == Command.TIMER_1000);
		}
	}

	private void enter(GamePhase next) {
		phase = next;
		listener.onPhaseEnd(next);
	}

	private void ok() {
		if (!SCREENS.contains(phase))
			return;
		listener.onPhaseStart(phase);
		switch (phase) {
		case MENU:
			enter(hasSavedGame ? resume : GamePhase.START_GAME);
			break;
		case START_GAME:
			if (coins < ENTRY_FEE) {
				enter(GamePhase.MENU);
				break;
			}
			coins -= ENTRY_FEE;
			for (Player p : players) {
				p.stack = p.startCash;
				p.eliminated = p.outOfGame = false;
			}
			hands = 0;
			dealer = players.size() - 1;
			hasSavedGame = true;
			phase = GamePhase.START_HAND;
			break;
		case BLINDS_INCREASED:
			phase = GamePhase.BLINDS;
			break;
		case HAND_END:
			// Bots left without chips leave the game: their seats explode once, then stay empty.
			boolean boom = false;
			for (Player p : players)
				if (p.stack == 0 && !p.outOfGame && p != players.get(0))
					p.outOfGame = p.eliminated = boom = true;
			refreshAll();
			if (boom)
				enter(GamePhase.EXPLOSION);
			else
				nextHand();
			break;
		case GAME_OVER:
			enter(GamePhase.SHOW_SCORE);
			break;
		default:
			enter(GamePhase.MENU);
		}
	}

	/**
	 * One timer tick: bots move only on TIMER_1000 (second), so their moves show one at a time.
	 */
	private void step(boolean second) {
		switch (phase) {
		case START_HAND:
			startHand();
			break;
		case BLINDS:
			deal();
			break;
		case PREFLOP:
		case FLOP:
		case TURN:
		case RIVER:
			if (roundOver()) {
				nextStreet();
				break;
			}
			Player p = players.get(actor);
			// The human answers through PLAYER_MOVE and ACTION; its chooseAction would block.
			if (p.callbacks == listener && !playing())
				enter(GamePhase.PLAYER_MOVE);
			else if (second)
				act(p, record(p, playing() ? Action.CONTINUE
						: p.callbacks.chooseAction(bigBlind / 2, bigBlind, legalActions(p), this)));
			break;
		case EXPLOSION:
			if (!listener.isActive()) {
				for (Player q : players)
					q.eliminated = false;
				listener.onPhaseStart(phase);
				nextHand();
			}
			break;
		default:
		}
	}

	private void nextHand() {
		Player human = players.get(0);
		int left = 0;
		for (Player p : players)
			if (p.stack > 0)
				left++;
		if (human.stack > 0 && left > 1) {
			phase = GamePhase.START_HAND;
			return;
		}
		// The finishing place less one: 0 for the winner.
		winTier = human.stack > 0 ? 0 : left;
		coins += winCoins[winTier];
		totalCoins += winCoins[winTier];
		totalPoints += winPoints[winTier];
		hasSavedGame = false;
		enter(GamePhase.GAME_OVER);
	}

	private void startHand() {
		hands++;
		for (Player p : players) {
			// A player out of the game sits every hand out.
			p.folded = p.outOfGame;
			p.bet = 0;
			p.acted = p.revealed = false;
			p.holeCards = new Card[0];
			p.lastAction = null;
		}
		dealer = after(dealer);
		dealerPlayer = players.get(dealer);
		board.clear();
		pots.clear();
		actors.clear();
		acts.clear();
		street = GamePhase.PREFLOP;
		deck.clear();
		for (int i = 0; i < 52; i++)
			deck.add(new Card(i / 4, i % 4));
		Collections.shuffle(deck, random);
		int level = Math.min((hands - 1) / HANDS_PER_LEVEL, BIG_BLINDS.length - 1);
		boolean raised = hands > 1 && BIG_BLINDS[level] != bigBlind;
		bigBlind = BIG_BLINDS[level];
		if (bigBlind != rulesBigBlind || inGame() != rulesSeats) {
			rulesBigBlind = bigBlind;
			rulesSeats = inGame();
			listener.onRulesSelected(bigBlind, rulesSeats);
		}
		for (Player p : players)
			p.callbacks.onTurnStart(dealerPlayer);
		refreshAll();
		if (raised)
			enter(GamePhase.BLINDS_INCREASED);
		else
			phase = GamePhase.BLINDS;
	}

	// Posts the blinds and deals the hole cards.
	private void deal() {
		int small = inGame() == 2 ? dealer : after(dealer);
		int big = after(small);
		blind(players.get(small), bigBlind / 2, Action.SMALL_BLIND);
		blind(players.get(big), bigBlind, Action.BIG_BLIND);
		// A short big blind leaves the small blind's bet the one to call.
		currentBet = Math.max(players.get(small).bet, players.get(big).bet);
		lastBettor = players.get(big);
		for (int i = 0, j = small; i < inGame(); i++, j = after(j))
			players.get(j).holeCards = new Card[] { draw(), draw() };
		actor = nextActor(big);
		phase = street = GamePhase.PREFLOP;
		refreshAll();
	}

	private void blind(Player p, int amount, Action action) {
		record(p, action);
		put(p, amount);
		p.lastAction = action;
	}

	private boolean roundOver() {
		int free = 0;
		for (Player p : players)
			if (!p.folded && !p.isAllIn())
				free++;
		if (live() < 2)
			return true;
		for (Player p : players)
			if (!p.folded && !p.isAllIn() && (p.bet < currentBet || !p.acted && free > 1))
				return false;
		return true;
	}

	private void nextStreet() {
		for (Player p : players) {
			p.bet = 0;
			p.acted = false;
			if (!p.folded)
				p.lastAction = null;
		}
		currentBet = 0;
		lastBettor = null;
		actors.clear();
		acts.clear();
		if (live() < 2 || street == GamePhase.RIVER) {
			showdown();
			return;
		}
		street = street == GamePhase.PREFLOP ? GamePhase.FLOP : street == GamePhase.FLOP ? GamePhase.TURN : GamePhase.RIVER;
		for (int i = street == GamePhase.FLOP ? 3 : 1; i > 0; i--)
			board.add(draw());
		phase = street;
		actor = nextActor(dealer);
		refreshAll();
	}

	// Pays each pot to the best hands still in it; odd chips go to the first in seat order.
	private void showdown() {
		boolean shown = live() > 1;
		Map<Player, Integer> won = new LinkedHashMap<Player, Integer>();
		for (Pot pot : pots) {
			List<Player> best = new ArrayList<Player>();
			HandScore top = null;
			for (Player p : players) {
				if (p.folded || !pot.hasPlayer(p))
					continue;
				p.revealed = shown;
				HandScore score = scoreHand(p);
				int c = top == null ? -1 : score.compareScore(top);
				if (c < 0) {
					best.clear();
					top = score;
				}
				if (c <= 0)
					best.add(p);
			}
			int total = pot.getTotal();
			for (int i = 0; i < best.size(); i++) {
				int share = total / best.size() + (i < total % best.size() ? 1 : 0);
				best.get(i).stack += share;
				won.merge(best.get(i), share, Integer::sum);
			}
			for (Player p : players)
				p.callbacks.onPotAwarded(limit, total, best);
		}
		List<Player> order = new ArrayList<Player>(won.keySet());
		Collections.sort(order, (a, b) -> scoreHand(a).compareScore(scoreHand(b)));
		winnings.clear();
		for (Player p : order)
			winnings.put(p, won.get(p));
		pots.clear();
		handCount++;
		refreshAll();
		enter(GamePhase.HAND_END);
	}

	private Set<Action> legalActions(Player p) {
		Set<Action> legal = new HashSet<Action>();
		int toCall = currentBet - p.bet;
		if (toCall > 0) {
			legal.add(Action.FOLD);
			legal.add(Action.CALL);
		} else
			legal.add(Action.CHECK);
		boolean answered = false;
		for (Player q : players)
			if (q != p && !q.folded && !q.isAllIn())
				answered = true;
		// A raise facing a bet the player cannot cover is a call of all he has.
		if (toCall > 0 || answered)
			legal.add(currentBet == 0 ? Action.BET : Action.RAISE);
		return legal;
	}

	/**
	 * Applies the move of the player to act. A check facing a bet folds; a fold or call with
	 * nothing to call checks. lastAction keeps a bet or raise as the player's whole bet after it.
	 */
	private void act(Player p, Action action) {
		int toCall = currentBet - p.bet;
		Action done;
		if ((action == Action.FOLD || action == Action.CHECK) && toCall > 0) {
			p.folded = true;
			p.holeCards = new Card[0];
			done = Action.FOLD;
		} else if (action instanceof BetAction || action instanceof RaiseAction) {
			put(p, toCall + Math.max(action.getAmount(), bigBlind));
			done = p.bet <= currentBet ? Action.CALL : currentBet == 0 ? new BetAction(p.bet) : new RaiseAction(p.bet);
		} else {
			put(p, toCall);
			done = toCall == 0 ? Action.CHECK : Action.CALL;
		}
		if (p.bet > currentBet) {
			currentBet = p.bet;
			lastBettor = p;
			for (Player q : players)
				q.acted = false;
		}
		p.acted = true;
		p.lastAction = done;
		actors.add(p);
		acts.add(done);
		actor = nextActor(actor);
		changed(p);
	}

	/**
	 * Moves chips from the stack to the bet and the pots: each pot the player is not in takes its
	 * share, a share too short for one splits it (side pot), chips above all pots open a new one.
	 */
	private void put(Player p, int amount) {
		amount = Math.min(amount, p.stack);
		p.stack -= amount;
		p.bet += amount;
		for (int i = 0; i < pots.size() && amount > 0; i++) {
			Pot pot = pots.get(i);
			if (pot.hasPlayer(p))
				continue;
			if (amount >= pot.getAmount()) {
				pot.addPlayer(p);
				amount -= pot.getAmount();
			} else {
				pots.add(i + 1, pot.splitSidePot(p, amount));
				amount = 0;
			}
		}
		if (amount > 0) {
			Pot pot = new Pot(amount);
			pot.addPlayer(p);
			pots.add(pot);
		}
	}

	// Tells every player's callbacks that the seat of p changed.
	private void changed(Player p) {
		Action a = p.lastAction;
		for (Player q : players) {
			if (a == Action.FOLD)
				q.callbacks.onFold(p);
			else if (a == Action.CHECK)
				q.callbacks.onCheck(p);
			else if (a instanceof BetAction || a instanceof RaiseAction)
				q.callbacks.onRaise(p);
			else
				q.callbacks.onCall(p);
			q.callbacks.updateBoard(board, currentBet, getPotSize(), coins, totalPoints);
		}
	}

	private void refreshAll() {
		for (Player p : players)
			changed(p);
	}

	private static boolean playing() {
		GameRecorder recorder = GameRecorder.getInstance();
		return recorder != null && recorder.getMode() == RecordMode.PLAY;
	}

	// In PLAY mode the action comes from the record; in RECORD mode it goes there.
	private Action record(Player p, Action action) {
		GameRecorder recorder = GameRecorder.getInstance();
		if (recorder == null)
			return action;
		if (playing())
			return recorder.readAction(p, action);
		recorder.writeAction(p, action);
		return action;
	}

	private Card draw() {
		GameRecorder recorder = GameRecorder.getInstance();
		Card card = playing() ? recorder.readCard() : deck.remove(deck.size() - 1);
		if (recorder != null)
			recorder.writeCard(card);
		return card;
	}

	// The next seat after i of a player still in the game.
	private int after(int i) {
		do
			i = (i + 1) % players.size();
		while (players.get(i).outOfGame);
		return i;
	}

	// The next seat after i of a player who can still bet in this hand.
	private int nextActor(int i) {
		for (int j = 1; j <= players.size(); j++) {
			Player p = players.get((i + j) % players.size());
			if (!p.folded && !p.isAllIn())
				return (i + j) % players.size();
		}
		return i;
	}

	private int inGame() {
		int n = 0;
		for (Player p : players)
			if (!p.outOfGame)
				n++;
		return n;
	}

	private int live() {
		int n = 0;
		for (Player p : players)
			if (!p.folded)
				n++;
		return n;
	}

	/**
	 * The phase the game is in; while a bot decides, its betting round (PREFLOP to RIVER).
	 */
	public GamePhase getPhase() {
		return phase;
	}

	public int getBigBlind() {
		return bigBlind;
	}

	/**
	 * The smallest raise: the big blind.
	 */
	public int getMinRaise() {
		return bigBlind;
	}

	public int getCurrentBet() {
		return currentBet;
	}

	public int getHighestBet() {
		return currentBet;
	}

	public Player getLastBettor() {
		return lastBettor;
	}

	/**
	 * All chips in the hand, this round's bets included.
	 */
	public int getPot() {
		int total = 0;
		for (Pot pot : pots)
			total += pot.getTotal();
		return total;
	}

	/**
	 * The pot in the middle: the bets in front of the seats left out.
	 */
	public int getPotSize() {
		int size = getPot();
		for (Player p : players)
			size -= p.bet;
		return size;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	/**
	 * The players paid in the last hand and what they won, best hand first.
	 */
	public Map<Player, Integer> getWinnings() {
		return winnings;
	}

	public HandScore scoreHand(Player player) {
		return new HandScore(player.getHand());
	}

	/**
	 * The next player still in the hand after the player to act.
	 */
	public Player getNextPlayer() {
		int i = actor;
		do
			i = (i + 1) % players.size();
		while (players.get(i).folded);
		return players.get(i);
	}

	public Flag getFlag() {
		Player me = players.get(actor), named = null, raiser = null, caller = null;
		int mine = actors.lastIndexOf(me), raises = 0, calls = 0, checks = 0;
		for (int i = 0; i < acts.size(); i++) {
			Action a = acts.get(i);
			if (actors.get(i) == me)
				continue;
			if (a instanceof BetAction || a instanceof RaiseAction) {
				raises++;
				raiser = actors.get(i);
				if (mine >= 0 && i > mine)
					named = raiser;
			} else if (a == Action.CALL) {
				calls++;
				caller = actors.get(i);
			} else if (a == Action.CHECK)
				checks++;
		}
		Flag flag;
		if (named != null)
			flag = Flag.FLAG_WE_ACTED_AND_THEY_RAISED;
		else if (raises == 0 && street == GamePhase.PREFLOP) {
			flag = calls == 0 ? Flag.FLAG_1ST_TO_ACT : calls == 1 ? Flag.FLAG_1_LIMPER : Flag.FLAG_MANY_LIMPERS;
			named = caller;
		} else if (raises == 0)
			flag = checks == 0 ? Flag.FLAG_1ST_TO_ACT : Flag.FLAG_CHECKED_TO_US;
		else if (raises == 1) {
			named = raiser;
			flag = raiser.isAllIn() ? Flag.FLAG_1_PUSHER
					: street == GamePhase.PREFLOP ? Flag.FLAG_1_RAISER : Flag.FLAG_BET_INTO;
		} else
			flag = Flag.FLAG_ELSE_CASE;
		flag.index = players.indexOf(named);
		return flag;
	}

	public Position getPosition() {
		return positionOf(players.get(actor), 0);
	}

	/**
	 * The position of player (when null, of players.get(index)) in this hand. Position.order is
	 * set to its rank within the group, first to act 1. After the blinds the seats split into
	 * early, middle and late thirds, the late ones largest.
	 */
	public Position positionOf(Player player, int index) {
		if (player == null)
			player = players.get(index);
		int n = inGame(), i = 0;
		for (int j = after(dealer); i < n && players.get(j) != player; j = after(j))
			i++;
		int k = n - 2, ep = k / 3, mp = (k + 1) / 3, order = 1;
		Position position;
		if (n == 2)
			position = i == 1 ? Position.SB : Position.BB;
		else if (i < 2)
			position = i == 0 ? Position.SB : Position.BB;
		else if (i - 2 < ep) {
			position = Position.EP;
			order = i - 1;
		} else if (i - 2 < ep + mp) {
			position = Position.MP;
			order = i - 1 - ep;
		} else {
			position = Position.LP;
			order = i - 1 - ep - mp;
		}
		position.order = order;
		return position;
	}

	/**
	 * Sorts the stacks of the players in the game, largest first, for getStackOfSeat.
	 */
	public void refresh() {
		seats = new ArrayList<Seat>();
		for (Player p : players)
			if (!p.outOfGame)
				seats.add(new Seat(p, stackOf(p), positionOf(p, 0)));
		Collections.sort(seats);
	}

	/**
	 * A player's chips in this hand's reckoning: the stack with this round's bet.
	 */
	public int stackOf(Player player) {
		return player.getCash();
	}

	/**
	 * The i-th largest stack (0 the largest) at the last refresh; 0 past the last seat.
	 */
	public int getStackOfSeat(int i) {
		return i < seats.size() ? seats.get(i).amount : 0;
	}

	public int stackAtPosition(Position position) {
		for (Player p : players)
			if (!p.outOfGame && positionOf(p, 0) == position)
				return stackOf(p);
		return 0;
	}

	/**
	 * Whether an opponent still in the hand has a stack of at most amount.
	 */
	public boolean isSmallerStackInvolved(int amount) {
		for (Player p : players)
			if (p != players.get(actor) && !p.folded && stackOf(p) <= amount)
				return true;
		return false;
	}

	public boolean anyOpponentCashBelow(int amount) {
		for (Player p : players)
			if (p != players.get(actor) && !p.folded && p.getCash() < amount)
				return true;
		return false;
	}

	/**
	 * Whether an opponent who acted in this round and is still in the hand has less than amount.
	 */
	public boolean actedStacksBelow(int amount) {
		for (Player p : actors)
			if (p != players.get(actor) && !p.folded && stackOf(p) < amount)
				return true;
		return false;
	}

	/**
	 * Whether everyone still in the hand but player is all-in.
	 */
	public boolean allPlayersAllIn(Player player) {
		for (Player p : players)
			if (p != player && !p.folded && !p.isAllIn())
				return false;
		return true;
	}

	/**
	 * Starts afresh at the menu, when there is no save.
	 */
	public void reset() {
		coins = startCoins;
		totalCoins = totalPoints = handCount = 0;
		hasSavedGame = false;
		enter(GamePhase.MENU);
	}

	public void save(DataOutputStream out) throws IOException {
		out.writeInt(coins);
		out.writeInt(totalCoins);
		out.writeInt(totalPoints);
		out.writeInt(handCount);
		out.writeBoolean(hasSavedGame);
		out.writeByte((phase == GamePhase.MENU ? resume : phase).ordinal());
		out.writeByte(street.ordinal());
		out.writeInt(hands);
		out.writeInt(bigBlind);
		out.writeByte(dealer);
		out.writeByte(actor);
		out.writeInt(currentBet);
		out.writeByte(players.indexOf(lastBettor));
		writeCards(out, board);
		writeCards(out, deck);
		out.writeByte(pots.size());
		for (Pot pot : pots) {
			out.writeInt(pot.getAmount());
			out.writeByte(pot.players.size());
			for (Player p : pot.players)
				out.writeByte(players.indexOf(p));
		}
		out.writeByte(winnings.size());
		for (Map.Entry<Player, Integer> e : winnings.entrySet()) {
			out.writeByte(players.indexOf(e.getKey()));
			out.writeInt(e.getValue());
		}
		out.writeInt(acts.size());
		for (int i = 0; i < acts.size(); i++) {
			out.writeByte(players.indexOf(actors.get(i)));
			Action.write(out, acts.get(i));
		}
		for (Player p : players) {
			out.writeInt(p.stack);
			out.writeInt(p.bet);
			writeCards(out, Arrays.asList(p.holeCards));
			Action.write(out, p.lastAction);
			out.writeBoolean(p.folded);
			out.writeBoolean(p.acted);
			out.writeBoolean(p.revealed);
			out.writeBoolean(p.eliminated);
			out.writeBoolean(p.outOfGame);
		}
		for (Player p : players)
			p.callbacks.save(out, this);
	}

	/**
	 * Reads what save wrote, then shows the menu (CONTINUE GAME while a tournament is on).
	 */
	public void load(DataInputStream in) throws IOException {
		coins = in.readInt();
		totalCoins = in.readInt();
		totalPoints = in.readInt();
		handCount = in.readInt();
		hasSavedGame = in.readBoolean();
		resume = GamePhase.fromIndex(in.readByte());
		street = GamePhase.fromIndex(in.readByte());
		hands = in.readInt();
		bigBlind = in.readInt();
		dealer = in.readByte();
		actor = in.readByte();
		currentBet = in.readInt();
		int bettor = in.readByte();
		lastBettor = bettor < 0 ? null : players.get(bettor);
		board.clear();
		board.addAll(readCards(in));
		deck = readCards(in);
		pots.clear();
		for (int i = in.readByte(); i > 0; i--) {
			Pot pot = new Pot(in.readInt());
			for (int j = in.readByte(); j > 0; j--)
				pot.addPlayer(players.get(in.readByte()));
			pots.add(pot);
		}
		winnings.clear();
		for (int i = in.readByte(); i > 0; i--)
			winnings.put(players.get(in.readByte()), in.readInt());
		actors.clear();
		acts.clear();
		for (int i = in.readInt(); i > 0; i--) {
			actors.add(players.get(in.readByte()));
			acts.add(Action.read(in));
		}
		for (Player p : players) {
			p.stack = in.readInt();
			p.bet = in.readInt();
			p.holeCards = readCards(in).toArray(new Card[0]);
			p.lastAction = Action.read(in);
			p.folded = in.readBoolean();
			p.acted = in.readBoolean();
			p.revealed = in.readBoolean();
			p.eliminated = in.readBoolean();
			p.outOfGame = in.readBoolean();
		}
		dealerPlayer = players.get(dealer);
		for (Player p : players)
			p.callbacks.load(in, this);
		enter(GamePhase.MENU);
	}

	private static void writeCards(DataOutputStream out, List<Card> cards) throws IOException {
		out.writeByte(cards.size());
		for (Card card : cards)
			Card.write(out, card);
	}

	private static List<Card> readCards(DataInputStream in) throws IOException {
		List<Card> cards = new ArrayList<Card>();
		for (int i = in.readByte(); i > 0; i--)
			cards.add(Card.read(in));
		return cards;
	}
}
