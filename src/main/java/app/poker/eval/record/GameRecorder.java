/*
 * Writes a game's dealt cards and actions to a text file in RECORD mode and reads them back in the
 * same order in PLAY mode, so a game can be replayed; in DISABLED mode writeText does nothing. The
 * file is opened lazily on first use: PLAY opens a reader, and RECORD deletes any old file so
 * appends start from empty. Each entry is one card line or one 'name: action' line, followed by
 * the hand and the note as '#' lines that reading skips.
 */
package app.poker.eval.record;

import app.poker.eval.Card;
import app.poker.eval.Player;
import poker.game.action.Action;
import poker.game.action.BetAction;
import poker.game.action.RaiseAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Single shared recorder: create replaces the instance, closing the old one's record file, and
 * getInstance returns null until create is called.
 */
public class GameRecorder {

	private static GameRecorder instance;

	/**
	 * Relative to the working directory; reading and writing both use it.
	 */
	private String recordPath = "./record.game";
	private BufferedReader reader;
	/**
	 * Set after the first open, so the delete in RECORD mode happens once per recorder.
	 */
	private boolean opened = false;

	private final RecordMode mode;

	private GameRecorder(RecordMode mode) {
		this.mode = mode;
	}

	public static GameRecorder getInstance() {
		return instance;
	}

	/**
	 * Closes only the old PLAY reader; writers are closed after each write, so none is left open.
	 */
	public static GameRecorder create(RecordMode mode) {
		if (instance != null && instance.reader != null) {
			try {
				instance.reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		instance = new GameRecorder(mode);
		return instance;
	}

	/**
	 * A missing file in PLAY mode stops the game with AssertionError instead of returning.
	 */
	private void open() {
		if (!opened) {
			if (mode == RecordMode.PLAY) {
				try {
					reader = new BufferedReader(new FileReader(recordPath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw new AssertionError("No record file to play from: " + recordPath);
				}
			} else if (mode == RecordMode.RECORD) {
				new File(recordPath).delete();
			}
			opened = true;
		}
	}

	/**
	 * Returns the next line that doesn't start with '#'; reading past the end throws
	 * AssertionError, so the record must hold at least as many entries as are read.
	 */
	private String readNextLine() {
		open();
		String line = null;
		try {
			while (true) {
				if ((line = reader.readLine()) == null) {
					throw new AssertionError("End of game record");
				}
				// lines starting with '#' are comments
				if (line.startsWith("#")) {
					continue;
				}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return line;
	}

	public void writeCard(Card card) {
		writeText(card.toString() + "\n");
	}

	/**
	 * Lays out one entry as 'P1: Raise(40)', then '# ' plus the hand and '# ' plus the note; a
	 * null note prints as 'null'.
	 */
	public void writeAction(Player player, Action action) {
		writeText(String.format("%s: %s\n# %s\n# %s\n", player.getName(),
				action.toString(), player.getHand().toString(), action.note));
	}

	public void writeText(String text) {
		if (mode == RecordMode.RECORD) {
			open();
			try {
				// Reopens in append mode and closes for every write, so each entry reaches the
				// file at once.
				FileWriter writer = new FileWriter(recordPath, true);
				writer.append(text);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bet and Raise get fresh instances carrying value; the others return the shared constants and
	 * ignore value.
	 */
	private Action parseAction(String actionName, int value) {
		Action action = null;
		if (actionName.equals(Action.BET.getName())) {
			action = new BetAction(value);
		} else if (actionName.equals(Action.BIG_BLIND.getName())) {
			action = Action.BIG_BLIND;
		} else if (actionName.equals(Action.CALL.getName())) {
			action = Action.CALL;
		} else if (actionName.equals(Action.CHECK.getName())) {
			action = Action.CHECK;
		} else if (actionName.equals(Action.FOLD.getName())) {
			action = Action.FOLD;
		} else if (actionName.equals(Action.RAISE.getName())) {
			action = new RaiseAction(value);
		} else if (actionName.equals(Action.SMALL_BLIND.getName())) {
			action = Action.SMALL_BLIND;
		} else {
			throw new AssertionError("Unknown action: " + actionName);
		}
		return action;
	}

	public RecordMode getMode() {
		return mode;
	}

	public Card readCard() {
		return Card.parse(readNextLine());
	}

	/**
	 * action is used only in the mismatch message; the returned action comes from the file.
	 */
	public Action readAction(Player player, Action action) {
		if (mode != RecordMode.PLAY) {
			throw new AssertionError("not a play mode");
		}
		String line = readNextLine();

		// Group 1 is the text before the first colon, group 2 runs up to an opening parenthesis
		// and group 3 is an optional '(number)'; 'P1: Raise(40)' yields 'P1', 'Raise' and 40,
		// while 'P1: Fold' leaves value 0.
		Matcher matcher = Pattern.compile("([^:]+):([^\\(]+)(\\([^\\)]+\\))?")
			.matcher(line);

		if (!matcher.find()) {
			throw new AssertionError("Can't read action: " + line);
		}

		String playerName = matcher.group(1).trim();
		String actionName = matcher.group(2).trim();
		String argument = matcher.group(3);

		int value = 0;
		if (argument != null) {
			value = Integer.parseInt(argument.substring(1, argument.length() - 1));
		}
		// Names compare case-insensitively, stopping a replay whose entries are out of turn order.
		if (!player.getName().equalsIgnoreCase(playerName)) {
			throw new AssertionError(String.format("Player names mismatch: expected <%s> got <%s> (action <%s>)",
					player.getName(), playerName, action.toString()));
		}

		return parseAction(actionName, value);
	}
}
