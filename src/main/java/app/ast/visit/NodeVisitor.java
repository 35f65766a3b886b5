/*
 * Declares the callbacks the parser drives: one enter and one exit hook for each rule context type
 * of Walker. Every hook is named enter or exit and differs only in its parameter type, so the
 * hooks form overloads. Extending ParseTreeListener adds the four generic callbacks that every
 * implementation must also provide.
 */
package app.ast.visit;

public interface NodeVisitor extends org.antlr.v4.runtime.tree.ParseTreeListener {
    /**
     * TreeBuilder turns each action exit into a pending statement; bet and raise exits also pop an
     * amount from the term stack.
     */
    public void enter(final Walker.BetActionContext node);

    public void exit(final Walker.BetActionContext node);

    /**
     * Typed argument exits append to the open call's argument list.
     */
    public void enter(final Walker.BoolArgumentContext node);

    public void exit(final Walker.BoolArgumentContext node);

    /**
     * TreeBuilder handles neither parentheses pair, so the inner expression's node stays on its
     * stack unchanged.
     */
    public void enter(final Walker.BoolParenthesesContext node);

    public void exit(final Walker.BoolParenthesesContext node);

    public void enter(final Walker.BoolExpressionContext node);

    public void exit(final Walker.BoolExpressionContext node);

    /**
     * This generic argument pair goes unused; the typed bool, int and action argument exits do the
     * work.
     */
    public void enter(final Walker.ArgumentContext node);

    public void exit(final Walker.ArgumentContext node);

    /**
     * The comparison exit pops two terms and pushes one condition.
     */
    public void enter(final Walker.ComparisonContext node);

    public void exit(final Walker.ComparisonContext node);

    /**
     * The block and parameter-list pairs go unused; only the single parameter exit records a name.
     */
    public void enter(final Walker.BlockContext node);

    public void exit(final Walker.BlockContext node);

    public void enter(final Walker.ParameterListContext node);

    public void exit(final Walker.ParameterListContext node);

    public void enter(final Walker.ParameterContext node);

    public void exit(final Walker.ParameterContext node);

    /**
     * Else-if and else exits attach a branch to the current chain; their enters go unused.
     */
    public void enter(final Walker.ElseIfContext node);

    public void exit(final Walker.ElseIfContext node);

    public void enter(final Walker.ElseContext node);

    public void exit(final Walker.ElseContext node);

    /**
     * Both halves matter here: enter opens a call frame and exit closes it.
     */
    public void enter(final Walker.FunctionCallActionContext node);

    public void exit(final Walker.FunctionCallActionContext node);

    /**
     * Enter creates the function object; exit names it, sets its body and registers it.
     */
    public void enter(final Walker.FunctionDefinitionContext node);

    public void exit(final Walker.FunctionDefinitionContext node);

    /**
     * Enter creates the Program; exit sets its top-level body.
     */
    public void enter(final Walker.ProgramContext node);

    public void exit(final Walker.ProgramContext node);

    /**
     * Enter saves the enclosing chain; exit restores it and hands over the nested one.
     */
    public void enter(final Walker.NestedBlockContext node);

    public void exit(final Walker.NestedBlockContext node);

    public void enter(final Walker.StatementContext node);

    public void exit(final Walker.StatementContext node);

    /**
     * Only enter is handled for call and invocation, where it pushes a frame.
     */
    public void enter(final Walker.CallContext node);

    public void exit(final Walker.CallContext node);

    public void enter(final Walker.InvocationContext node);

    public void exit(final Walker.InvocationContext node);

    public void enter(final Walker.ActionArgumentContext node);

    public void exit(final Walker.ActionArgumentContext node);

    public void enter(final Walker.IntArgumentContext node);

    public void exit(final Walker.IntArgumentContext node);

    /**
     * The function list, if block, condition and body pairs go unused.
     */
    public void enter(final Walker.FunctionListContext node);

    public void exit(final Walker.FunctionListContext node);

    public void enter(final Walker.IfBlockContext node);

    public void exit(final Walker.IfBlockContext node);

    public void enter(final Walker.ConditionContext node);

    public void exit(final Walker.ConditionContext node);

    public void enter(final Walker.BodyContext node);

    public void exit(final Walker.BodyContext node);

    public void enter(final Walker.IfContext node);

    public void exit(final Walker.IfContext node);

    /**
     * Leaf exits from here through bool variable push onto the boolean stack, and the and/or exits
     * combine two entries.
     */
    public void enter(final Walker.LogicalConstantContext node);

    public void exit(final Walker.LogicalConstantContext node);

    public void enter(final Walker.BoolTermContext node);

    public void exit(final Walker.BoolTermContext node);

    public void enter(final Walker.AndContext node);

    public void exit(final Walker.AndContext node);

    public void enter(final Walker.BoolFactorContext node);

    public void exit(final Walker.BoolFactorContext node);

    public void enter(final Walker.OrContext node);

    public void exit(final Walker.OrContext node);

    public void enter(final Walker.PredicateCallContext node);

    public void exit(final Walker.PredicateCallContext node);

    public void enter(final Walker.BoolParameterContext node);

    public void exit(final Walker.BoolParameterContext node);

    public void enter(final Walker.BoolVariableContext node);

    public void exit(final Walker.BoolVariableContext node);

    public void enter(final Walker.CallActionContext node);

    public void exit(final Walker.CallActionContext node);

    /**
     * Literal, parameter and variable exits push integer leaves.
     */
    public void enter(final Walker.IntLiteralContext node);

    public void exit(final Walker.IntLiteralContext node);

    public void enter(final Walker.IntParameterContext node);

    public void exit(final Walker.IntParameterContext node);

    public void enter(final Walker.IntVariableContext node);

    public void exit(final Walker.IntVariableContext node);

    public void enter(final Walker.IntTermContext node);

    public void exit(final Walker.IntTermContext node);

    public void enter(final Walker.ArgumentListContext node);

    public void exit(final Walker.ArgumentListContext node);

    /**
     * The arithmetic exits combine the top two integer terms.
     */
    public void enter(final Walker.DivContext node);

    public void exit(final Walker.DivContext node);

    public void enter(final Walker.MinusContext node);

    public void exit(final Walker.MinusContext node);

    public void enter(final Walker.MulContext node);

    public void exit(final Walker.MulContext node);

    public void enter(final Walker.IntParenthesesContext node);

    public void exit(final Walker.IntParenthesesContext node);

    public void enter(final Walker.IntExpressionContext node);

    public void exit(final Walker.IntExpressionContext node);

    public void enter(final Walker.PlusContext node);

    public void exit(final Walker.PlusContext node);

    public void enter(final Walker.FunctionCallContext node);

    public void exit(final Walker.FunctionCallContext node);

    public void enter(final Walker.FoldActionContext node);

    public void exit(final Walker.FoldActionContext node);

    public void enter(final Walker.ParameterActionContext node);

    public void exit(final Walker.ParameterActionContext node);

    public void enter(final Walker.PushActionContext node);

    public void exit(final Walker.PushActionContext node);

    public void enter(final Walker.RaiseActionContext node);

    public void exit(final Walker.RaiseActionContext node);

    public void enter(final Walker.UnreachableActionContext node);

    public void exit(final Walker.UnreachableActionContext node);

    public void enter(final Walker.CheckActionContext node);

    public void exit(final Walker.CheckActionContext node);

    /**
     * The generic action pair goes unused; each action kind has its own pair.
     */
    public void enter(final Walker.ActionContext node);

    public void exit(final Walker.ActionContext node);
}
