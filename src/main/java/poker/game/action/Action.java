/*
 * Base for betting actions: shared fixed instances for the moves without an amount, plus a
 * byte-coded binary format in which only bets and raises carry an int amount.
 */
package poker.game.action;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Action {

	/**
	 * Free text that GameRecorder writes as a '#' line after the action.
	 */
	public String note = null;

	/**
	 * write matches these by identity, so only these instances get their codes.
	 */
	public static final Action FOLD = new FoldAction();
	public static final Action CALL = new CallAction();
	public static final Action CHECK = new CheckAction();
	public static final Action SMALL_BLIND = new SmallBlindAction();
	public static final Action BIG_BLIND = new BigBlindAction();
	/**
	 * BET and RAISE carry amount 0 and supply the names that GameRecorder parsing compares
	 * against.
	 */
	public static final Action BET = new BetAction(0);
	public static final Action RAISE = new RaiseAction(0);
	public static final Action CONTINUE = new ContinueAction();

	private final String name;
	private final String verb;
	private int amount;

	public Action(String name, String verb) {
		this(name, verb, 0);
	}

	public Action(String name, String verb, int amount) {
		this.name = name;
		this.verb = verb;
		this.amount = amount;
	}

	/**
	 * Bytes 6 and 7 are followed by an int amount; any other byte, including 0, returns null
	 * without reading more.
	 */
	public static Action read(DataInputStream in) throws IOException {
		Action action = null;
		switch (in.readByte()) {
		case 1:
			action = FOLD;
			break;
		case 2:
			action = CALL;
			break;
		case 3:
			action = CHECK;
			break;
		case 4:
			action = BIG_BLIND;
			break;
		case 5:
			action = SMALL_BLIND;
			break;
		case 6:
			action = new BetAction(in.readInt());
			break;
		case 7:
			action = new RaiseAction(in.readInt());
			break;
		}
		return action;
	}

	public static void write(DataOutputStream out, Action action) throws IOException {
		int code = 0;
		// -1 marks that no int follows the code byte.
		int amount = -1;
		// Identity checks come first; the BET and RAISE constants still reach the instanceof
		// branches, and anything else, such as CONTINUE, writes code 0.
		if (action == FOLD) {
			code = 1;
		} else if (action == CALL) {
			code = 2;
		} else if (action == CHECK) {
			code = 3;
		} else if (action == BIG_BLIND) {
			code = 4;
		} else if (action == SMALL_BLIND) {
			code = 5;
		} else if (action instanceof BetAction) {
			code = 6;
			amount = action.getAmount();
		} else if (action instanceof RaiseAction) {
			code = 7;
			amount = action.getAmount();
		}
		out.writeByte(code);
		if (amount != -1)
			out.writeInt(amount);
	}

	public final String getName() {
		return name;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public final int getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return name;
	}
}
