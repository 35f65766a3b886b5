/*
 * Runs BoardActivity under Robolectric and lets its timer drive Decision by idling the main looper
 * a whole second at a time; tap clicks a view and idles one second. game and shown read the
 * activity's private game and gameState fields by reflection on each call, because recreating the
 * activity replaces them. playUntil answers the human's turns with one button and each "Hand
 * Ended" with the center button. Tests cover a full hand, a scripted all-in that busts every bot,
 * a move asked from another thread, rising blinds, saving and resuming, recorded rule traces and
 * the menu button.
 */
package com.telvevex.bootmybots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.poker.eval.Card;
import app.poker.eval.Decision;
import app.poker.eval.GamePhase;
import app.poker.eval.Player;
import app.poker.eval.record.GameRecorder;
import app.poker.eval.record.RecordMode;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import poker.game.action.Action;

/** The game as the app runs it: BoardActivity's timer drives Decision, the test taps the buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	/**
	 * Kept so a test can pause, stop and destroy the activity and build a new one.
	 */
	private ActivityController<BoardActivity> controller;
	private BoardActivity app;

	@Before
	public void open() {
		// The explosion animation runs at once, on the main thread, and its sound plays.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(BoardActivity.class).setup();
		app = controller.get();
		// One second lets the posted start-up work run.
		idle(1);
	}

	@After
	public void dropRecord() {
		new File("record.game").delete();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private Decision game() {
		return ReflectionHelpers.getField(app, "game");
	}

	// The last phase whose screen the game asked for.
	private GamePhase shown() {
		return ReflectionHelpers.getField(app, "gameState");
	}

	private void tap(int id) {
		app.findViewById(id).performClick();
		idle(1);
	}

	private String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	private void newGame() {
		tap(R.id.btn_start);
		assertEquals("New Game", text(R.id.center_title));
		tap(R.id.center_button);
	}

	// Runs the timer, answering the human's turn with move and "Hand Ended" with OK, until want shows.
	private void playUntil(GamePhase want, int move) {
		// Taps move only when that button is visible; any other phase gets one more second of the
		// timer, for up to 3000 rounds before the assertion.
		for (int i = 0; i < 3000 && shown() != want; i++) {
			if (shown() == GamePhase.PLAYER_MOVE && app.findViewById(move).getVisibility() == View.VISIBLE)
				tap(move);
			else if (shown() == GamePhase.HAND_END)
				tap(R.id.center_button);
			else
				idle(1);
		}
		assertEquals(want, shown());
	}

	/**
	 * Pot plus all nine stacks, expected to stay at 9 × 2000.
	 */
	private int chips() {
		int chips = game().getPot();
		for (Player p : game().players)
			chips += p.getStack();
		return chips;
	}

	@Test
	public void aHandIsPlayedToItsEndAndThePotPaid() {
		newGame();
		// Starting a game took the 100-coin fee from 500.
		assertEquals(500 - 100, game().coins);
		playUntil(GamePhase.HAND_END, R.id.call);
		assertEquals("Hand Ended", text(R.id.center_title));
		// The "Hand Ended" text must open with the first winnings entry's name and amount.
		Map.Entry<Player, Integer> top = game().getWinnings().entrySet().iterator().next();
		assertTrue(text(R.id.center_body).startsWith(top.getKey().getName() + " wins $" + top.getValue()));
		assertEquals(0, game().getPot());
		assertEquals(9 * 2000, chips());
		tap(R.id.center_button);
		assertEquals(9 * 2000, chips());
	}

	@Test
	public void eightBotsBustExplodeAndTheGameIsOverWithTheWinTables() throws Exception {
		// Everyone goes all in on the first hand and the human's four aces take every chip.
		StringBuilder record = new StringBuilder("Black Bot: SB\nWhite Bot: BB\n");
		// Eighteen hole cards, then Orange Bot's 2000 raise, eight calls and the five board cards;
		// Ad and Ac on the board give the human's aces four of a kind.
		for (String card : "Kh Kd Qh Qd Jh Jd Th Td 8c 8d 6c 6d 5c 5d 4c 4d Ah As".split(" "))
			record.append(card).append('\n');
		record.append("Orange Bot: Raise(2000)\n");
		for (String name : new String[] { "Green Bot", "Red Bot", "Blue Bot", "Purple Bot", "Yellow Bot", "Player",
				"Black Bot", "White Bot" })
			record.append(name).append(": Call\n");
		record.append("Ad\nAc\n2s\n7h\n9d\n");
		try (FileWriter out = new FileWriter("record.game")) {
			out.write(record.toString());
		}
		GameRecorder.create(RecordMode.PLAY);
		newGame();
		playUntil(GamePhase.HAND_END, R.id.call);
		// Nine stacks of 2000 make the 18000 pot.
		assertEquals("Player wins $18000 with Four of a Kind", text(R.id.center_body));

		// Disabled before OK so later deals are not read from the finished script.
		GameRecorder.create(RecordMode.DISABLED);
		// Clicked without idling, so the EXPLOSION phase is seen before its animation runs; five
		// seconds later it has ended and the bot is out of the game.
		app.findViewById(R.id.center_button).performClick();
		assertEquals(GamePhase.EXPLOSION, shown());
		Player black = game().players.get(1);
		assertTrue(black.eliminated);
		idle(5);
		assertFalse(black.eliminated);
		assertTrue(black.outOfGame);
		assertFalse(((BoardView) app.findViewById(R.id.board_view)).isAnimating());

		assertEquals(GamePhase.GAME_OVER, shown());
		// Finishing first gives tier 0, 500 coins and 1000 points: 400 after the fee + 500 = 900
		// coins.
		assertEquals(0, game().winTier);
		assertEquals("You finished 1st!\nYou win 500 coins and 1000 points.", text(R.id.center_body));
		assertEquals(500 - 100 + 500, game().coins);
		assertEquals(1000, game().totalPoints);
		// OK leads through "Game Score" back to the menu, which then offers a new game.
		tap(R.id.center_button);
		assertEquals("Game Score", text(R.id.center_title));
		assertEquals("You have 900 coins 1000 points", text(R.id.center_body));
		tap(R.id.center_button);
		assertEquals(GamePhase.MENU, shown());
		assertEquals("NEW GAME", text(R.id.btn_start));
	}

	@Test
	public void aMoveAskedOffTheUiThreadWaitsForTheHumansTap() throws Exception {
		// At the menu, a thread other than the UI thread asks the human for a move.
		FutureTask<Action> move = new FutureTask<>(() -> app.chooseAction(0, 0, null, game()));
		// chooseAction blocks its caller; the loop waits until that thread is WAITING, or the task
		// is done, before idling the UI.
		Thread asking = new Thread(move);
		asking.start();
		while (asking.getState() != Thread.State.WAITING && !move.isDone())
			Thread.sleep(10);
		// Idling lets the main thread show the move buttons.
		idle(1);
		assertEquals(View.VISIBLE, app.findViewById(R.id.call).getVisibility());
		tap(R.id.call);
		// With nothing to call, tapping call answers CHECK; get waits at most five seconds, and
		// afterwards the buttons hide again.
		assertEquals(Action.CHECK, move.get(5, TimeUnit.SECONDS));
		assertEquals(View.INVISIBLE, app.findViewById(R.id.call).getVisibility());
	}

	@Test
	public void blindsRiseAfterTenHands() {
		newGame();
		// Folding every hand keeps the game going until the blinds rise.
		playUntil(GamePhase.BLINDS_INCREASED, R.id.fold);
		assertEquals("Blinds Increased", text(R.id.center_title));
		assertEquals("Now blinds are 25/50", text(R.id.center_body));
		// The bots' rules were chosen for the new big blind.
		assertEquals(50, (int) ReflectionHelpers.getField(app, "rulesBigBlind"));
		assertEquals(50, game().getBigBlind());
	}

	@Test
	public void leavingSavesTheGameAndOpeningResumesIt() {
		newGame();
		// The target phase is PLAYER_MOVE, so the loop stops before any tap.
		playUntil(GamePhase.PLAYER_MOVE, R.id.raise);
		Decision before = game();
		Card[] hole = before.players.get(0).getHoleCards();
		int pot = before.getPot();
		// The new activity offers CONTINUE GAME with the 400 coins left after the fee.
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(BoardActivity.class).setup();
		app = controller.get();
		idle(1);
		assertEquals("CONTINUE GAME", ((Button) app.findViewById(R.id.btn_start)).getText().toString());
		assertEquals(400, game().coins);
		tap(R.id.btn_start);
		// Resuming returns straight to the human's turn with the same hole cards, pot and stacks.
		assertEquals(GamePhase.PLAYER_MOVE, shown());
		assertEquals(View.VISIBLE, app.findViewById(R.id.fold).getVisibility());
		assertArrayEquals(hole, game().players.get(0).getHoleCards());
		assertEquals(pot, game().getPot());
		for (int i = 0; i < 9; i++)
			assertEquals(before.players.get(i).getStack(), game().players.get(i).getStack());
	}

	@Test
	public void botsDecideByTheirTablesRulesFilesPreflopAndPostflop() throws Exception {
		// A recorded bot move is followed by its hand (hole cards, board) and its rule's trace.
		Pattern preflop = Pattern.compile("\\] \\[\\]\n# [^\n]*->"), postflop = Pattern.compile("\\] \\[[^\n]+\\]\n# [^\n]*->");
		GameRecorder.create(RecordMode.RECORD);
		// One fixed deal, so that no lost all-in ends the game before the bots reach the flop.
		((Random) ReflectionHelpers.getField(game(), "random")).setSeed(1);
		newGame();
		String record = "";
		// Plays at most 20 hands and stops once both traces have been seen, adding the file's
		// contents to record after each hand.
		for (int hand = 0; hand < 20 && !(preflop.matcher(record).find() && postflop.matcher(record).find()); hand++) {
			playUntil(GamePhase.HAND_END, R.id.call);
			record += new String(Files.readAllBytes(Paths.get("record.game")));
			tap(R.id.center_button);
		}
		assertTrue(record, preflop.matcher(record).find());
		assertTrue(record, postflop.matcher(record).find());
	}

	@Test
	public void theMenuButtonLeavesTheHandAndContinueResumesIt() {
		newGame();
		playUntil(GamePhase.PLAYER_MOVE, R.id.raise);
		tap(R.id.menu_button);
		// The menu comes back with CONTINUE GAME, and tapping it returns to the same turn with the
		// menu hidden.
		assertEquals(GamePhase.MENU, shown());
		assertEquals(View.VISIBLE, app.findViewById(R.id.menu_container).getVisibility());
		assertEquals("CONTINUE GAME", text(R.id.btn_start));
		tap(R.id.btn_start);
		assertEquals(GamePhase.PLAYER_MOVE, shown());
		assertEquals(View.INVISIBLE, app.findViewById(R.id.menu_container).getVisibility());
	}
}
