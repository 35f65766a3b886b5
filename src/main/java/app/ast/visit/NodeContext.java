package app.ast.visit;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Superclass of every Walker context (grammar option contextSuperClass): the parser's enter and
 * exit of a rule reach a NodeVisitor listener as its enter/exit method for the context's own type.
 */
public class NodeContext extends ParserRuleContext {

    public NodeContext(ParserRuleContext parent, int invokingStateNumber) {
        super(parent, invokingStateNumber);
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        dispatch("enter", listener);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        dispatch("exit", listener);
    }

    private void dispatch(String event, ParseTreeListener listener) {
        if (!(listener instanceof NodeVisitor)) {
            return;
        }
        try {
            NodeVisitor.class.getMethod(event, getClass()).invoke(listener, this);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
