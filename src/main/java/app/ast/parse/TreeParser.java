/*
 * Parses program text from a Reader into a Program. A lexer, token stream and parser are chained,
 * and a TreeBuilder is attached as a parse listener, so the tree is built while parsing runs. An
 * error listener flags syntax errors, and any flagged error makes parse throw IOException instead
 * of returning a partial tree. The reader is closed in every case.
 */
package app.ast.parse;

import app.ast.visit.Tokenizer;
import app.ast.visit.Walker;
import app.expr.Program;

import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

import java.io.IOException;
import java.io.Reader;
import java.util.BitSet;

public class TreeParser {

    /**
     * Reset at the start of each parse and set by the anonymous listener.
     */
    private boolean hasErrors;

    public Program parse(Reader r) throws IOException {
        try {

            final ANTLRInputStream input = new ANTLRInputStream(r);

            final Tokenizer lexer = new Tokenizer(input);

            final CommonTokenStream tokens = new CommonTokenStream(lexer);

            final Walker parser = new Walker(tokens);

            final TreeBuilder visitor = new TreeBuilder();

            // As a parse listener, the builder gets its callbacks during parsing rather than in a
            // later walk.
            parser.addParseListener(visitor);

            hasErrors = false;
            // Only syntax errors set the flag; the other three reports print a line and leave the
            // parse valid. ANTLR's default console listener stays attached as well.
            parser.addErrorListener(new org.antlr.v4.runtime.ANTLRErrorListener() {
                @Override
                public void reportContextSensitivity(final Parser recognizer, final DFA dfa, final int startIndex, final int stopIndex, final int prediction, final ATNConfigSet configs) {
                    System.out.println("ContextSensitivity");
                }

                @Override
                public void reportAttemptingFullContext(final Parser recognizer, final DFA dfa, final int startIndex, final int stopIndex, final BitSet conflictingAlts, final ATNConfigSet configs) {
                    System.out.println("Attempting Full Context");
                }

                @Override
                public void syntaxError(final Recognizer<?, ?> recognizer, final Object offendingSymbol, final int line, final int charPositionInLine, final String msg, final RecognitionException
                        e) {
                    hasErrors = true;
                }

                @Override
                public void reportAmbiguity(final Parser recognizer, final DFA dfa, final int startIndex, final int stopIndex, final boolean exact, final BitSet ambigAlts, final ATNConfigSet configs) {
                    System.out.println("Ambiguity rules");
                }
            });

            // Runs the start rule, and TreeBuilder's handlers fire along the way.
            parser.program();
            if (hasErrors) {
                // ANTLR recovers and keeps parsing after an error, so the flag is checked only
                // once the whole input is consumed.
                throw new IOException("Parsing errors");
            }

            return visitor.getResult();

        } finally {
            // Runs even when parsing throws.
            if (r != null) {
                r.close();
            }
        }
    }
}
