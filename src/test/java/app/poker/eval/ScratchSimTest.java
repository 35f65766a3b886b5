package app.poker.eval;

import app.poker.bot.RulesBot;
import app.poker.eval.record.GameRecorder;
import app.poker.eval.record.RecordMode;
import org.junit.Test;
import static org.junit.Assert.*;

public class ScratchSimTest implements GameListener {
	static java.util.Random R = new java.util.Random(1);
	static class Rnd implements PlayerCallbacks {
		public poker.game.action.Action chooseAction(int sb, int bb, java.util.Set<poker.game.action.Action> a, Decision d) {
			switch (R.nextInt(6)) { case 0: return poker.game.action.Action.FOLD; case 1: return poker.game.action.Action.CHECK; case 2: case 3: return poker.game.action.Action.CALL; case 4: return new poker.game.action.RaiseAction(R.nextInt(800)); default: return new poker.game.action.BetAction(R.nextInt(300)); }
		}
		public void onTurnStart(Player p) {} public void onFold(Player p) {} public void onRaise(Player p) {} public void onCall(Player p) {} public void onCheck(Player p) {}
		public void onPotAwarded(LimitType l, int a, java.util.List<Player> w) {}
		public void updateBoard(java.util.List<Card> b, int x, int y, int z, int t) {}
		public void showMessage(String m, boolean i) {}
		public void load(java.io.DataInputStream in, Decision d) {} public void save(java.io.DataOutputStream o, Decision d) {}
	}
	GamePhase last;
	public void onRulesSelected(int bb, int n) { RulesBot.loadRules(bb, n, f -> new java.io.FileReader("src/main/assets/" + f)); }
	public void onPhaseStart(GamePhase p) {}
	public boolean isActive() { return false; }
	public void onPhaseEnd(GamePhase p) { last = p; }

	@Test
	public void sim() {
		GameRecorder.create(RecordMode.DISABLED);
		for (int g = 0; g < 300; g++) {
			Decision d = new Decision(1000, LimitType.NO_LIMIT, 0, 0, 9, this);
			for (int i = 0; i < 9; i++)
				d.addPlayer(new Player("B" + i, 2000, g % 2 == 0 ? new RulesBot() : new Rnd(), false));
			d.setWinTables(new int[]{500,300,200,100,0,0,0,0,0}, new int[]{90,80,70,60,50,40,30,20,10});
			d.reset();
			d.handleInput(Decision.Command.OK_BUTTON, null);
			d.handleInput(Decision.Command.OK_BUTTON, null);
			int ticks = 0;
			while (last != GamePhase.SHOW_SCORE && ticks < 200000) {
				ticks++;
				if (last == GamePhase.HAND_END || last == GamePhase.BLINDS_INCREASED || last == GamePhase.GAME_OVER) {
					last = null;
					d.handleInput(Decision.Command.OK_BUTTON, null);
				} else
					d.handleInput(Decision.Command.TIMER_1000, null);
				int sum = d.getPot();
				for (Player p : d.players) sum += p.getStack();
				if (sum != 18000) { System.out.println("LOST at " + ticks + " phase " + last + " pot " + d.getPot()); for (Player p : d.players) System.out.println(p.getName()+" st="+p.stack+" bet="+p.bet+" f="+p.folded+" out="+p.showCards+" la="+p.lastAction); fail(); }
			}
			System.out.println("game " + g + " ticks " + ticks + " hands " + Decision.handCount + " tier " + d.winTier + " coins " + d.coins);
		}
	}
}
