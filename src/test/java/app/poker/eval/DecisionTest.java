/*
 * Drives Decision directly through handleInput, sending OK, CANCEL, MENU and timer commands. Table
 * is the GameListener: it keeps the last phase whose screen ended and the rules last chosen.
 * Scripted bots play queued actions, then fold, logging on each turn the sorted legal action
 * names, the flag and its index, the position and its order, and every player's bet, so tests can
 * compare whole strings. Table.chips sums the pot and all stacks to check that no chip appears or
 * vanishes. Tests that read or write record.game through GameRecorder rely on dropRecord to set
 * recording back to DISABLED and delete the file after each test.
 */
package app.poker.eval;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.poker.bot.RulesBot;
import app.poker.eval.Decision.Command;
import app.poker.eval.record.GameRecorder;
import app.poker.eval.record.RecordMode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import poker.game.action.Action;
import poker.game.action.BetAction;
import poker.game.action.RaiseAction;

/** The rules of the game as Decision runs them, with scripted players and RulesBots. */
public class DecisionTest {

	/** A game and what it last asked of the screen. */
	static class Table implements GameListener {
		final Decision game;
		/**
		 * Set only by onPhaseEnd, so it names the last screen that finished, not the phase the
		 * game is in now; step clears it after answering a finished hand.
		 */
		GamePhase shown;
		/**
		 * Filled by onRulesSelected; tests read them to see which big blind and seat count the
		 * bots' rules were picked for.
		 */
		int rulesBigBlind, rulesSeats;

		Table(int coins, Player... players) {
			game = new Decision(coins, LimitType.NO_LIMIT, 0, 0, 9, this);
			for (Player p : players)
				game.addPlayer(p);
			game.setWinTables(new int[9], new int[9]);
			game.reset();
		}

		/**
		 * The first OK opens the START_GAME screen and the second pays the entry fee and deals.
		 * The first test shows that with 50 coins the second OK returns to MENU and keeps the
		 * coins, while 150 coins drop to 50, so starting needs at least 100.
		 */
		Table start() {
			press(Command.OK_BUTTON);
			press(Command.OK_BUTTON);
			return this;
		}

		void press(Command command) {
			game.handleInput(command, null);
		}

		// OK for "Hand Ended" and "Blinds Increased", else a tick.
		void step() {
			// shown is cleared after an OK so that run and play do not answer the same "Hand
			// Ended" twice; it stays null until the next phase ends.
			boolean ended = shown == GamePhase.HAND_END || shown == GamePhase.BLINDS_INCREASED;
			shown = ended ? null : shown;
			press(ended ? Command.OK_BUTTON : Command.TIMER_1000);
		}

		void run(GamePhase until) {
			// Gives up after 2000 steps; the assertion then names the phase it stopped at.
			for (int i = 0; i < 2000 && shown != until; i++)
				step();
			assertEquals(until, shown);
		}

		/**
		 * Tests expect this sum of pot and stacks to stay at the players' starting total through
		 * every hand.
		 */
		int chips() {
			int chips = game.getPot();
			for (Player p : game.players)
				chips += p.getStack();
			return chips;
		}

		public void onRulesSelected(int bigBlind, int numSeats) {
			rulesBigBlind = bigBlind;
			rulesSeats = numSeats;
		}

		public void onPhaseStart(GamePhase phase) {
		}

		public boolean isActive() {
			return false;
		}

		public void onPhaseEnd(GamePhase phase) {
			shown = phase;
		}
	}

	/** Plays its moves, then folds; notes the legal actions, flag, position and bets it saw. */
	static class Scripted extends RulesBot {
		final Deque<Action> moves;
		final List<String> seen = new ArrayList<String>();

		Scripted(Action... moves) {
			this.moves = new ArrayDeque<Action>(Arrays.asList(moves));
		}

		@Override
		public Action chooseAction(int smallBlind, int bigBlind, Set<Action> actions, Decision game) {
			// TreeSet sorts the names, so the log reads "Call Fold Raise" whatever order the set
			// came in.
			Set<String> legal = new TreeSet<String>();
			for (Action a : actions)
				legal.add(a.getName());
			Decision.Flag flag = game.getFlag();
			Position position = game.getPosition();
			StringBuilder bets = new StringBuilder();
			for (Player p : game.players)
				bets.append(bets.length() == 0 ? "" : ",").append(p.getBet());
			// Logged form is "legal|FLAG index|POSITIONorder|bets", with bets in seat order, e.g.
			// "Call Fold Raise|FLAG_1_PUSHER 0|SB1|300,15,30".
			seen.add(String.join(" ", legal) + "|" + flag + " " + flag.index + "|" + position + position.order + "|" + bets);
			// Once the script runs out the bot answers FOLD, even when Bet and Check are the legal
			// choices.
			return moves.isEmpty() ? Action.FOLD : moves.poll();
		}
	}

	private static Player player(String name, int cash, PlayerCallbacks callbacks) {
		return new Player(name, cash, callbacks, false);
	}

	@After
	public void dropRecord() {
		GameRecorder.create(RecordMode.DISABLED);
		new File("record.game").delete();
	}

	@Test
	public void theFeeStartsAGameAndTheMenuResumesIt() {
		// With 50 coins, OK opens START_GAME and a second OK returns to MENU with the coins
		// untouched; after addCoins brings 150, CANCEL backs out, and start() leaves 50, so the
		// fee is 100.
		Table t = new Table(50, player("P", 2000, new Scripted()), player("Q", 2000, new Scripted()));
		assertEquals(GamePhase.MENU, t.shown);
		t.press(Command.OK_BUTTON);
		assertEquals(GamePhase.START_GAME, t.shown);
		t.press(Command.OK_BUTTON);
		assertEquals(GamePhase.MENU, t.shown);
		assertEquals(50, t.game.coins);

		t.game.addCoins(100);
		t.press(Command.OK_BUTTON);
		t.press(Command.CANCEL_BUTTON);
		assertEquals(GamePhase.MENU, t.shown);
		t.start();
		assertEquals(50, t.game.coins);
		assertTrue(t.game.hasSavedGame);
		// The first half-second tick picks the rules: big blind 30 for two seats.
		t.press(Command.TIMER_500);
		assertEquals(30, t.rulesBigBlind);
		assertEquals(2, t.rulesSeats);
		t.press(Command.MENU);
		assertEquals(GamePhase.MENU, t.shown);
		// At the menu a full tick deals nothing, so the pot stays 0; after OK resumes, the next
		// tick posts the blinds, 15 and 30.
		t.press(Command.TIMER_1000);
		assertEquals(0, t.game.getPot());
		t.press(Command.OK_BUTTON);
		t.press(Command.TIMER_500);
		assertEquals(15 + 30, t.game.getPot());
	}

	@Test
	public void legalActionsRaiseSizesAndAllIn() {
		// Seat 0 deals and acts first, 1 and 2 post the blinds.
		Scripted s0 = new Scripted(new RaiseAction(5000));
		Scripted s1 = new Scripted(new RaiseAction(10), Action.CHECK, new RaiseAction(100));
		Scripted s2 = new Scripted(Action.CALL, new BetAction(10), Action.CALL);
		// Trace: A's Raise(5000) with a 300 stack pushes 300. B's Raise(10) makes 330, because a
		// raise under the big blind is lifted to 30, and C calls. On the flop B checks, C's
		// Bet(10) is lifted to 30, B's Raise(100) makes 130 and C calls.
		Table t = new Table(500, player("A", 300, s0), player("B", 2000, s1), player("C", 2000, s2)).start();
		t.run(GamePhase.HAND_END);

		assertEquals(Arrays.asList("Call Fold Raise|FLAG_1ST_TO_ACT -1|LP1|0,15,30"), s0.seen);
		assertEquals(Arrays.asList(
				// a push is all the stack; a raise below the big blind is raised to it
				"Call Fold Raise|FLAG_1_PUSHER 0|SB1|300,15,30",
				"Bet Check|FLAG_1ST_TO_ACT -1|SB1|0,0,0",
				"Call Fold Raise|FLAG_WE_ACTED_AND_THEY_RAISED 2|SB1|0,0,30",
				"Bet Check|FLAG_1ST_TO_ACT -1|SB1|0,0,0",
				"Bet Check|FLAG_1ST_TO_ACT -1|SB1|0,0,0"), s1.seen);
		assertEquals(Arrays.asList(
				"Call Fold Raise|FLAG_ELSE_CASE -1|BB1|300,330,30",
				"Bet Check|FLAG_CHECKED_TO_US -1|BB1|0,0,0",
				// a raise is that much over the current bet
				"Call Fold Raise|FLAG_WE_ACTED_AND_THEY_RAISED 1|BB1|0,130,30",
				"Bet Check|FLAG_CHECKED_TO_US -1|BB1|0,0,0",
				"Bet Check|FLAG_CHECKED_TO_US -1|BB1|0,0,0"), s2.seen);
		// Main pot: 300 from each of three seats. Side pot: 30 preflop plus 130 on the flop from B
		// and from C, 160 each. Together that is 1220 paid out.
		int paid = 0;
		for (int won : t.game.getWinnings().values())
			paid += won;
		assertEquals(300 * 3 + 160 * 2, paid);
		// Starting stacks 300 + 2000 + 2000.
		assertEquals(4300, t.chips());
	}

	@Test
	public void sidePotsGoToTheBestHandsInThemAndABustedBotLeaves() throws Exception {
		// Each line is either a "name: action" move or one card; the six cards before the moves
		// are the hole cards and the five after them the board.
		try (FileWriter out = new FileWriter("record.game")) {
			out.write("B: SB\nC: BB\nQh\nQs\nKd\nKc\nAh\nAs\n# comment lines are skipped\n"
					+ "A: Raise(1000)\nB: Raise(2000)\nC: Call\n3h\n8s\n9d\nJc\n4s\n");
		}
		GameRecorder.create(RecordMode.PLAY);
		Player a = player("A", 500, new Scripted()), b = player("B", 1000, new Scripted()),
				c = player("C", 2000, new Scripted());
		Table t = new Table(500, a, b, c).start();
		t.run(GamePhase.HAND_END);
		// A's 500 all-in is matched by both others, so A's winning pair takes 3 × 500 = 1500. B's
		// extra 500 and C's matching 500 form a 1000 side pot that C wins over B, which leaves C
		// at 2000 and B at 0.
		assertEquals(Arrays.asList(1500, 0, 2000), Arrays.asList(a.getStack(), b.getStack(), c.getStack()));
		// Winnings list the main-pot winner before the side-pot winner.
		assertEquals(Arrays.asList(a, c), new ArrayList<Player>(t.game.getWinnings().keySet()));
		assertEquals(Arrays.asList(1500, 1000), new ArrayList<Integer>(t.game.getWinnings().values()));
		assertTrue(a.isRevealed() && a.showsCards());
		assertEquals("One Pair", t.game.scoreHand(a).getDescription());

		// OK after the hand shows the busted B exploding; two half-second ticks later the
		// explosion has ended and the rules are chosen again for the two seats left.
		t.press(Command.OK_BUTTON);
		assertEquals(GamePhase.EXPLOSION, t.shown);
		assertTrue(b.eliminated && b.outOfGame);
		t.press(Command.TIMER_500);
		t.press(Command.TIMER_500);
		assertFalse(b.eliminated);
		assertEquals(2, t.rulesSeats);
	}

	@Test
	public void flagsPositionsAndStacksAtAFullTable() {
		Scripted[] bots = new Scripted[9];
		Player[] players = new Player[9];
		for (int i = 0; i < 9; i++) {
			bots[i] = new Scripted();
			players[i] = player("P" + i, 1000 + 100 * i, bots[i]);
		}
		// Seat 3 limps twice, seat 4 limps and seat 5 raises 60; every other bot's empty script
		// folds.
		bots[3].moves.addAll(Arrays.asList(Action.CALL, Action.CALL));
		bots[4].moves.add(Action.CALL);
		bots[5].moves.add(new RaiseAction(60));
		Table t = new Table(500, players).start();
		while (t.game.getPhase() != GamePhase.PREFLOP)
			t.press(Command.TIMER_500);
		Decision d = t.game;
		d.refresh();
		// Seat numbers do not follow the players list: seat 0 reports 1800 and seat 8 reports
		// 1000, the starting stacks of players 8 and 0; seat 9 lies past a nine-seat table and
		// gives 0.
		assertEquals(1800, d.getStackOfSeat(0));
		assertEquals(1000, d.getStackOfSeat(8));
		assertEquals(0, d.getStackOfSeat(9));
		// Player 2 is the big blind, and its stack reads its starting 1000 + 200.
		assertEquals(1200, d.stackAtPosition(Position.BB));
		assertEquals(players[4], d.getNextPlayer());
		assertEquals(players[2], d.getLastBettor());
		// The smallest stack is 1000, so 1000 counts as involved and 999 does not.
		assertTrue(d.isSmallerStackInvolved(1000));
		assertFalse(d.isSmallerStackInvolved(999));
		assertTrue(d.anyOpponentCashBelow(1001));
		assertFalse(d.actedStacksBelow(5000));

		// Seat 4's second turn comes after seat 5's raise has gone round, so by then seat 3 has
		// also answered that raise.
		while (bots[4].seen.size() < 2)
			t.press(Command.TIMER_1000);
		// Flag indexes are seats: seat 4 sees one limper at seat 3, seat 5 sees many limpers up to
		// seat 4, and seats 6 to 8 see the raiser at seat 5. Dealer and blinds are checked by
		// position only.
		String[] expected = { "LP3", "SB1", "BB1", "FLAG_1ST_TO_ACT -1|EP1", "FLAG_1_LIMPER 3|EP2",
				"FLAG_MANY_LIMPERS 4|MP1", "FLAG_1_RAISER 5|MP2", "FLAG_1_RAISER 5|LP1", "FLAG_1_RAISER 5|LP2" };
		for (int i = 0; i < 9; i++)
			assertTrue(bots[i].seen.get(0), bots[i].seen.get(0).contains(expected[i]));
		assertTrue(bots[3].seen.get(1).contains("FLAG_WE_ACTED_AND_THEY_RAISED 5|EP1"));
		assertTrue(d.actedStacksBelow(5000));
		assertFalse(d.allPlayersAllIn(players[3]));
	}

	/**
	 * Four RulesBots with 2000 each, started from 500 coins.
	 */
	private static Table bots() {
		return new Table(500, player("W", 2000, new RulesBot()), player("X", 2000, new RulesBot()),
				player("Y", 2000, new RulesBot()), player("Z", 2000, new RulesBot())).start();
	}

	// Plays up to three hands with RulesBots; returns the board and stacks at each hand's end.
	private static List<String> play(Table t) {
		List<String> seen = new ArrayList<String>();
		// Stops after three hands, at GAME_OVER, or after 3000 steps.
		for (int i = 0; i < 3000 && seen.size() < 3 && t.shown != GamePhase.GAME_OVER; i++) {
			// Read before step, since step clears shown after answering "Hand Ended".
			if (t.shown == GamePhase.HAND_END)
				seen.add(t.game.board + " " + t.chips() + " " + t.game.players.get(0).getStack()
						+ " " + t.game.players.get(1).getStack() + " " + t.game.players.get(2).getStack());
			t.step();
		}
		return seen;
	}

	@Test
	public void aRecordedGamePlaysBackTheSame() {
		// RECORD writes every deal and move to record.game and PLAY feeds them back, so a second
		// table of fresh bots must end each hand with the same board and stacks.
		GameRecorder.create(RecordMode.RECORD);
		List<String> recorded = play(bots());
		GameRecorder.create(RecordMode.PLAY);
		assertEquals(recorded, play(bots()));
	}

	@Test
	public void aLoadedGameFinishesTheHandAsTheSavedOne() throws Exception {
		Table t = bots();
		// Steps until the flop is out, so the save holds a hand in progress.
		for (int i = 0; i < 500 && t.game.board.size() < 3; i++)
			t.step();
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		t.game.save(new DataOutputStream(saved));

		// Zero coins and zero stacks, so everything checked afterwards can only have come from the
		// saved bytes.
		Table u = new Table(0, player("W", 0, new RulesBot()), player("X", 0, new RulesBot()),
				player("Y", 0, new RulesBot()), player("Z", 0, new RulesBot()));
		u.game.load(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		assertEquals(GamePhase.MENU, u.shown);
		assertTrue(u.game.hasSavedGame);
		assertEquals(t.game.board, u.game.board);
		assertEquals(t.game.getPot(), u.game.getPot());
		assertArrayEquals(t.game.players.get(1).getHoleCards(), u.game.players.get(1).getHoleCards());
		// OK resumes from the menu; both tables then finish the hand with equal boards and stacks,
		// so the save carries what the rest of the deal needs.
		u.press(Command.OK_BUTTON);
		t.run(GamePhase.HAND_END);
		u.run(GamePhase.HAND_END);
		assertEquals(t.game.board, u.game.board);
		for (int i = 0; i < 4; i++)
			assertEquals(t.game.players.get(i).getStack(), u.game.players.get(i).getStack());
		// The first table's 500 coins less the 100 fee, restored by load.
		assertEquals(400, u.game.coins);
	}

	@Test
	public void aBotStartsEachHandWithoutItsMovesFromTheLastOne() {
		Table t = bots();
		// Reads the bot's private fields by reflection; the loop waits for the first move it
		// makes.
		PlayerCallbacks bot = t.game.players.get(0).callbacks;
		for (int i = 0; i < 3000 && ReflectionHelpers.getField(bot, "lastAction") == null; i++)
			t.step();
		t.run(GamePhase.HAND_END);
		t.press(Command.OK_BUTTON);
		// By the next PREFLOP, lastAction and weActedTwice must have been cleared.
		while (t.game.getPhase() != GamePhase.PREFLOP)
			t.press(Command.TIMER_500);
		assertFalse((Boolean) ReflectionHelpers.getField(bot, "weActedTwice"));
		assertNull(ReflectionHelpers.getField(bot, "lastAction"));
	}

	@Test
	public void aRulesFileThatFailsToParseLeavesTheBuiltInStrategy() throws Exception {
		// Clears the cached rule sets so loadRules parses again; every rules name reads "if then
		// fold", which fails to parse.
		ReflectionHelpers.setStaticField(RulesBot.class, "preflopRules", null);
		ReflectionHelpers.setStaticField(RulesBot.class, "postflopRules", null);
		RulesBot.loadRules(30, 4, name -> new StringReader("if then fold"));
		GameRecorder.create(RecordMode.RECORD);
		// A deal on which a bot raises.
		Table t = bots();
		((Random) ReflectionHelpers.getField(t.game, "random")).setSeed(22);
		play(t);
		// The built-in strategy's moves carry no rule's trace.
		String record = new String(Files.readAllBytes(Paths.get("record.game")));
		assertTrue(record.contains("\nW: "));
		assertFalse(record.contains("->"));
		// Its raises are sized in big blinds, so none is of nothing.
		assertFalse(record, record.contains("Raise(0)"));
	}
}
