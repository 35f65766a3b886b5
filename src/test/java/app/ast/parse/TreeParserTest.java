/*
 * Checks that TreeParser turns rule text into a Program whose execution yields the expected
 * action, amount and path text, that it refuses malformed input, that trees differing in one
 * node's kind compare unequal, and that every shipped rules file parses. An Env answers the
 * program's variables, flags, functions and predicates and records unreachable reasons, all
 * through handlers registered when it is built. The inputs of each case steer PROGRAM down a
 * different branch.
 */
package app.ast.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import app.expr.Action;
import app.expr.BoolVariable;
import app.expr.Environment;
import app.expr.FunctionCall;
import app.expr.IntVariable;
import app.expr.PredicateCall;
import app.expr.Program;
import app.expr.UnreachableStatement;

import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TreeParserTest {

    /**
     * pick yields $a when $c holds and $n is at least 4, reaches unreachable when $n is negative,
     * and otherwise raises twice $n.
     */
    static final String PROGRAM = "// each action and operator\n"
            + "pick($c, $n, $a) {\n"
            + "  if $c and $n >= 4 then $a\n"
            + "  else if $n < 0 then unreachable \"negative\" true\n"
            + "  else raise($n * 2)\n"
            + "}\n"
            + "if False or x = 3 then fold\n"
            + "else if ^flag and (y <= 1 or #y > 1) then {\n"
            + "  if y = 1 then pick(^flag, 10 - 3 - 2 + 12 / 5 * 2, bet(y + 1))\n"
            + "  else check\n"
            + "}\n"
            + "else if z > 100 then call\n"
            + "else if z > 50 then push\n"
            + "else if ^p(#y, 2) and random(7) = 7 then pick(TRUE, 3, fold)\n"
            + "else pick(false, 0 - 1, check)\n";

    /** Variables from a map, flags true when named in it, p true for arguments (1, 2), random(n) = n. */
    static class Env implements Environment {
        final Map<String, Integer> vars = new HashMap<>();
        String reason;

        Env(int x, int y, int z, boolean flag) {
            vars.put("x", x);
            vars.put("y", y);
            vars.put("z", z);
            vars.put("flag", flag ? 1 : 0);
            // The program reaches this Env only through these registrations; run takes no
            // environment of its own.
            BoolVariable.setHandler(this);
            IntVariable.setHandler(this);
            FunctionCall.setHandler(this);
            PredicateCall.setHandler(this);
            UnreachableStatement.setHandler(this);
        }

        public int callFunction(FunctionCall f) {
            // Returns the first argument's value, so random(7) evaluates to 7 and f(1) to 1.
            return f.arguments.get(0).intValue.evaluate();
        }

        public int lookupValue(String name) {
            // A name not in the map unboxes null and throws NullPointerException.
            return vars.get(name);
        }

        public boolean callPredicate(PredicateCall p) {
            // True only for the arguments (1, 2).
            return p.arguments.get(0).intValue.evaluate() == 1 && p.arguments.get(1).intValue.evaluate() == 2;
        }

        public Action recordAction(String reason, boolean unintended) {
            // Joins the message and the flag, so unreachable "negative" true leaves "negative
            // true".
            this.reason = reason + " " + unintended;
            // FOLD stands as the action an unreachable statement yields, which the last case
            // checks.
            return Action.FOLD;
        }

        public boolean lookupFlag(String key) {
            return vars.get(key) == 1;
        }
    }

    static Program parse(String text) throws IOException {
        return new TreeParser().parse(new StringReader(text));
    }

    /** The environment is made first: its constructor sets the handlers the program calls. */
    static Action run(Program program, Env env) {
        return program.execute();
    }

    @Test
    public void parsesAndRunsEveryActionAndOperator() throws IOException {
        Program program = parse(PROGRAM);

        // x = 3 makes the first condition true, so the program folds at once.
        Action act = run(program, new Env(3, 0, 0, false));
        assertEquals(Action.FOLD, act);
        // The text records the path: each condition taken, joined by "->", ending at the action.
        assertEquals("if false or x = 3->fold", act.text);

        // 10 - 3 - 2 + 12 / 5 * 2 is 5 + 3 * 2 (division rounds up), so pick takes its action.
        act = run(program, new Env(0, 1, 0, true));
        assertEquals(Action.BET, act);
        assertEquals(2, act.amount);
        assertEquals("else if flag and y <= 1 or y > 1->if y = 1->pick->if $c and $n >= 4->$bet(2)", act.text);

        // y = 5 fails y <= 1 but passes y > 1, and y is not 1, so the inner if checks.
        assertEquals(Action.CHECK, run(program, new Env(0, 5, 0, true)));
        // With flag false, z = 200 takes the call branch and z = 60 the push branch.
        assertEquals(Action.CALL, run(program, new Env(0, 5, 200, false)));
        assertEquals(Action.PUSH, run(program, new Env(0, 5, 60, false)));

        // With y = 1, p(1, 2) is true and random(7) = 7, so pick(TRUE, 3, fold) runs: 3 < 4 and 3
        // is not negative, so it raises 3 * 2 = 6.
        act = run(program, new Env(0, 1, 0, false));
        assertEquals(Action.RAISE, act);
        assertEquals(6, act.amount);

        // p(5, 2) is false, so the last else calls pick(false, -1, check), which reaches
        // unreachable.
        Env env = new Env(0, 5, 0, false);
        act = run(program, env);
        assertEquals(Action.FOLD, act);
        assertEquals("negative true", env.reason);
        assertEquals("else ->pick->else if $n < 0->unreachable", act.text);
    }

    @Test
    public void refusesSyntaxErrorsAndIfWithoutElse() {
        // An unmatched closing parenthesis is refused with this message.
        IOException e = assertThrows(IOException.class, () -> parse("if x > 1 then fold else call )"));
        assertEquals("Parsing errors", e.getMessage());
        // An if with no else is refused the same way.
        e = assertThrows(IOException.class, () -> parse("if x > 1 then fold"));
        assertEquals("Parsing errors", e.getMessage());
    }

    @Test
    public void treesOfDifferentNodeKindsAreUnequal() throws IOException {
        // Each pair differs in the kind of one node: arithmetic or variable against a call, an
        // action against an if, a flag against a comparison, a bare unreachable against an action.
        String[][] pairs = {
                {"if x * 2 > 1 then fold else call", "if f(1) > 1 then fold else call"},
                {"if x > 1 then fold else call", "if x > 1 then fold else if y > 1 then call else check"},
                {"if ^flag then fold else call", "if x > 1 then fold else call"},
                {"if x > 1 then unreachable else call", "if x > 1 then fold else call"}};
        for (String[] pair : pairs) {
            // Equality is checked both ways, and a tree equals a fresh parse of its own text.
            assertEquals(parse(pair[0]), parse(pair[0]));
            assertNotEquals(parse(pair[0]), parse(pair[1]));
            assertNotEquals(parse(pair[1]), parse(pair[0]));
        }
    }

    @Test
    public void everyShippedRulesFileParses() throws IOException {
        // Each base name has a preflop and a postflop file, read relative to the working
        // directory, so the test must run from the project root.
        String[] bases = {"2handed", "3handed", "bb_600+_or_4handed", "bb_30_50", "bb_100", "bb_200", "bb_400"};
        for (String base : bases) {
            for (String street : new String[] {"_preflop.rules", "_postflop.rules"}) {
                assertNotNull(base + street, new TreeParser().parse(new FileReader("src/main/assets/" + base + street)));
            }
        }
    }
}
