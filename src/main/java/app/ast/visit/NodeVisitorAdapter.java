/*
 * Gives every hook of NodeVisitor and ParseTreeListener an empty body, so a subclass overrides
 * only the events it needs and every other event passes with no effect. TreeBuilder extends it and
 * handles mostly exit events. No state is kept here.
 */
package app.ast.visit;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Not abstract, so an instance can be attached directly and will ignore every event.
 */
public class NodeVisitorAdapter implements NodeVisitor {
    /**
     * Called for each matched token; it is empty, and TreeBuilder reads token text through the
     * context's children instead.
     */
    @Override
    public void visitTerminal(final org.antlr.v4.runtime.tree.TerminalNode node) {
    }

    /**
     * ANTLR calls this before the typed enter hook of the same rule.
     */
    @Override
    public void enterEveryRule(ParserRuleContext ctx) {

    }

    /**
     * Error nodes are ignored here; TreeParser catches syntax errors through its error listener.
     */
    @Override
    public void visitErrorNode(ErrorNode node) {

    }

    /**
     * ANTLR calls this after the typed exit hook of the same rule.
     */
    @Override
    public void exitEveryRule(ParserRuleContext ctx) {

    }

    @Override
    public void enter(final Walker.BetActionContext node) {
    }

    /**
     * TreeBuilder overrides this exit to build a bet statement; the enter stays empty.
     */
    @Override
    public void exit(final Walker.BetActionContext node) {
    }

    @Override
    public void enter(final Walker.BoolArgumentContext node) {
    }

    /**
     * Overridden to wrap the last condition as an argument.
     */
    @Override
    public void exit(final Walker.BoolArgumentContext node) {
    }

    /**
     * Neither parentheses hook is overridden, so these empty bodies apply.
     */
    @Override
    public void enter(final Walker.BoolParenthesesContext node) {
    }

    @Override
    public void exit(final Walker.BoolParenthesesContext node) {
    }

    @Override
    public void enter(final Walker.BoolExpressionContext node) {
    }

    @Override
    public void exit(final Walker.BoolExpressionContext node) {
    }

    @Override
    public void enter(final Walker.ArgumentContext node) {
    }

    @Override
    public void exit(final Walker.ArgumentContext node) {
    }

    @Override
    public void enter(final Walker.ComparisonContext node) {
    }

    /**
     * Overridden to pop two terms and push a comparison.
     */
    @Override
    public void exit(final Walker.ComparisonContext node) {
    }

    @Override
    public void enter(final Walker.BlockContext node) {
    }

    @Override
    public void exit(final Walker.BlockContext node) {
    }

    @Override
    public void enter(final Walker.ParameterListContext node) {
    }

    @Override
    public void exit(final Walker.ParameterListContext node) {
    }

    @Override
    public void enter(final Walker.ParameterContext node) {
    }

    /**
     * Overridden to append the parameter name to the open function.
     */
    @Override
    public void exit(final Walker.ParameterContext node) {
    }

    @Override
    public void enter(final Walker.ElseIfContext node) {
    }

    @Override
    public void exit(final Walker.ElseIfContext node) {
    }

    @Override
    public void enter(final Walker.ElseContext node) {
    }

    @Override
    public void exit(final Walker.ElseContext node) {
    }

    /**
     * Overridden to push a call frame; the matching exit below is overridden to pop it.
     */
    @Override
    public void enter(final Walker.FunctionCallActionContext node) {
    }

    @Override
    public void exit(final Walker.FunctionCallActionContext node) {
    }

    /**
     * Overridden to create the function; its exit is overridden to finish and register it.
     */
    @Override
    public void enter(final Walker.FunctionDefinitionContext node) {
    }

    @Override
    public void exit(final Walker.FunctionDefinitionContext node) {
    }

    /**
     * Overridden to create the Program that getResult later returns.
     */
    @Override
    public void enter(final Walker.ProgramContext node) {
    }

    @Override
    public void exit(final Walker.ProgramContext node) {
    }

    /**
     * Overridden in both halves to save and restore the enclosing if/else chain.
     */
    @Override
    public void enter(final Walker.NestedBlockContext node) {

    }

    @Override
    public void exit(final Walker.NestedBlockContext node) {

    }

    @Override
    public void enter(final Walker.StatementContext node) {
    }

    @Override
    public void exit(final Walker.StatementContext node) {
    }

    /**
     * Only enter is overridden, so this empty exit pops no frame.
     */
    @Override
    public void enter(final Walker.CallContext node) {
    }

    @Override
    public void exit(final Walker.CallContext node) {
    }

    /**
     * Same as for call: enter pushes a frame and this exit stays empty.
     */
    @Override
    public void enter(final Walker.InvocationContext node) {
    }

    @Override
    public void exit(final Walker.InvocationContext node) {
    }

    @Override
    public void enter(final Walker.ActionArgumentContext node) {
    }

    /**
     * Overridden to wrap the pending statement as an argument.
     */
    @Override
    public void exit(final Walker.ActionArgumentContext node) {
    }

    @Override
    public void enter(final Walker.IntArgumentContext node) {
    }

    /**
     * Overridden to pop an integer term as an argument.
     */
    @Override
    public void exit(final Walker.IntArgumentContext node) {
    }

    @Override
    public void enter(final Walker.FunctionListContext node) {
    }

    @Override
    public void exit(final Walker.FunctionListContext node) {
    }

    @Override
    public void enter(final Walker.IfBlockContext node) {
    }

    @Override
    public void exit(final Walker.IfBlockContext node) {
    }

    @Override
    public void enter(final Walker.ConditionContext node) {
    }

    @Override
    public void exit(final Walker.ConditionContext node) {
    }

    @Override
    public void enter(final Walker.BodyContext node) {
    }

    @Override
    public void exit(final Walker.BodyContext node) {

    }

    @Override
    public void enter(final Walker.IfContext node) {
    }

    /**
     * Overridden to start a new if/else chain from the last condition and the pending statement.
     */
    @Override
    public void exit(final Walker.IfContext node) {
    }

    @Override
    public void enter(final Walker.LogicalConstantContext node) {
    }

    @Override
    public void exit(final Walker.LogicalConstantContext node) {
    }

    @Override
    public void enter(final Walker.BoolTermContext node) {
    }

    @Override
    public void exit(final Walker.BoolTermContext node) {
    }

    @Override
    public void enter(final Walker.AndContext node) {
    }

    /**
     * Overridden, along with the or exit below, to combine two conditions.
     */
    @Override
    public void exit(final Walker.AndContext node) {
    }

    @Override
    public void enter(final Walker.BoolFactorContext node) {
    }

    @Override
    public void exit(final Walker.BoolFactorContext node) {
    }

    @Override
    public void enter(final Walker.OrContext node) {
    }

    @Override
    public void exit(final Walker.OrContext node) {
    }

    @Override
    public void enter(final Walker.PredicateCallContext node) {
    }

    @Override
    public void exit(final Walker.PredicateCallContext node) {
    }

    @Override
    public void enter(final Walker.BoolParameterContext node) {
    }

    /**
     * Overridden to resolve the name against the open function's parameters.
     */
    @Override
    public void exit(final Walker.BoolParameterContext node) {
    }

    @Override
    public void enter(final Walker.BoolVariableContext node) {
    }

    @Override
    public void exit(final Walker.BoolVariableContext node) {
    }

    @Override
    public void enter(final Walker.CallActionContext node) {
    }

    @Override
    public void exit(final Walker.CallActionContext node) {
    }

    @Override
    public void enter(final Walker.IntLiteralContext node) {
    }

    /**
     * Overridden to parse the literal text and push it.
     */
    @Override
    public void exit(final Walker.IntLiteralContext node) {
    }

    @Override
    public void enter(final Walker.IntParameterContext node) {
    }

    @Override
    public void exit(final Walker.IntParameterContext node) {
    }

    @Override
    public void enter(final Walker.IntVariableContext node) {
    }

    @Override
    public void exit(final Walker.IntVariableContext node) {
    }

    @Override
    public void enter(final Walker.IntTermContext node) {
    }

    @Override
    public void exit(final Walker.IntTermContext node) {
    }

    @Override
    public void enter(final Walker.ArgumentListContext node) {
    }

    @Override
    public void exit(final Walker.ArgumentListContext node) {
    }

    @Override
    public void enter(final Walker.DivContext node) {
    }

    /**
     * The four arithmetic exits are overridden to combine the top two terms.
     */
    @Override
    public void exit(final Walker.DivContext node) {
    }

    @Override
    public void enter(final Walker.MinusContext node) {
    }

    @Override
    public void exit(final Walker.MinusContext node) {
    }

    @Override
    public void enter(final Walker.MulContext node) {
    }

    @Override
    public void exit(final Walker.MulContext node) {
    }

    @Override
    public void enter(final Walker.IntParenthesesContext node) {
    }

    @Override
    public void exit(final Walker.IntParenthesesContext node) {
    }

    @Override
    public void enter(final Walker.IntExpressionContext node) {
    }

    @Override
    public void exit(final Walker.IntExpressionContext node) {
    }

    @Override
    public void enter(final Walker.PlusContext node) {
    }

    @Override
    public void exit(final Walker.PlusContext node) {
    }

    @Override
    public void enter(final Walker.FunctionCallContext node) {
    }

    /**
     * Overridden to build a call term from the open frame and then pop it.
     */
    @Override
    public void exit(final Walker.FunctionCallContext node) {
    }

    @Override
    public void enter(final Walker.FoldActionContext node) {
    }

    @Override
    public void exit(final Walker.FoldActionContext node) {
    }

    @Override
    public void enter(final Walker.ParameterActionContext node) {
    }

    @Override
    public void exit(final Walker.ParameterActionContext node) {
    }

    @Override
    public void enter(final Walker.PushActionContext node) {
    }

    @Override
    public void exit(final Walker.PushActionContext node) {
    }

    @Override
    public void enter(final Walker.RaiseActionContext node) {
    }

    @Override
    public void exit(final Walker.RaiseActionContext node) {
    }

    @Override
    public void enter(final Walker.UnreachableActionContext node) {
    }

    /**
     * Overridden to build an unreachable statement with its optional cause and verbose flag.
     */
    @Override
    public void exit(final Walker.UnreachableActionContext node) {
    }

    @Override
    public void enter(final Walker.CheckActionContext node) {
    }

    @Override
    public void exit(final Walker.CheckActionContext node) {
    }

    @Override
    public void enter(final Walker.ActionContext node) {
    }

    /**
     * No override uses the generic action pair; these empty bodies apply.
     */
    @Override
    public void exit(final Walker.ActionContext node) {
    }
}
