package app.ast.parse;

import app.ast.visit.Tokenizer;
import app.ast.visit.Walker;
import app.expr.Program;

import b.a.a.a.a.c;
import b.a.a.a.c_2;
import b.a.a.a.i;
import b.a.a.a.r;
import b.a.a.a.u;
import b.a.a.a.v;

import java.io.IOException;
import java.io.Reader;
import java.util.BitSet;

/**
 * Parses one program text into a Program and always closes the reader, even when parsing fails.
 */
public class TreeParser {

    private boolean hasErrors;

    public Program parse(Reader r) throws IOException {
        try {

            final c_2 cs = new c_2(r);

            final Tokenizer lexer = new Tokenizer(cs);

            final i strings = new i(lexer);

            final Walker node = new Walker(strings);

            final TreeBuilder visitor = new TreeBuilder();

            node.a(visitor);

            // Cleared on every call, so a reused TreeParser does not carry errors over from an
            // earlier input.
            hasErrors = false;
            node.a(new b.a.a.a.a_2() {
                @Override
                public void a(final r rule, final b.a.a.a.b.a_2 ctx, final int ambigAlt, final int startIndex, final int stopIndex, final c configs) {
                    System.out.println("ContextSensitivity");
                }

                @Override
                public void a(final r rule, final b.a.a.a.b.a_2 ctx, final int startIndex, final int stopIndex, final BitSet conflictingAlts, final c configs) {
                    System.out.println("Attempting Full Context");
                }

                @Override
                public void a(final v<?, ?> recognizer, final Object offendingSymbol, final int line, final int charPositionInLine, final String msg, final u
                        e) {
                    // Only records the error. The walk continues, and the IOException below is
                    // raised once it returns.
                    hasErrors = true;
                }

                @Override
                public void a(final r rule, final b.a.a.a.b.a_2 ctx, final int startIndex, final int stopIndex, final boolean exact, final BitSet ambigAlts, final c configs) {
                    System.out.println("Ambiguity rules");
                }
            });

            node.walk();
            if (hasErrors) {
                throw new IOException("Parsing errors");
            }

            // Reached only when no error was recorded, so a partly built Program is never
            // returned.
            return visitor.getResult();

        } finally {
            if (r != null) {
                r.close();
            }
        }
    }
}
