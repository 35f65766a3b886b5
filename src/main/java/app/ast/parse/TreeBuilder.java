/*
 * Builds a Program tree from parser callbacks, mostly rule exits, which arrive with children
 * before their parents. Integer terms and boolean conditions are assembled on two operand stacks:
 * leaves push, and operators pop two and push the combined node. The last finished statement waits
 * in pendingOp until an if, else-if, else, nested block or action argument consumes it, while
 * currentBlock holds the head of the if/else chain being built. Call frames and outer blocks are
 * saved on stacks when a nested call or block starts, and restored when it ends. getResult is read
 * after the program rule exits.
 */
package app.ast.parse;

import app.ast.visit.NodeVisitorAdapter;
import app.ast.visit.Walker;
import app.expr.ActionParameter;
import app.expr.ActionStatement;
import app.expr.Action;
import app.expr.ArithmeticExpression;
import app.expr.BoolExpression;
import app.expr.BoolParameter;
import app.expr.BoolVariable;
import app.expr.ComparisonExpression;
import app.expr.FunctionCall;
import app.expr.FunctionDef;
import app.expr.FunctionInvocation;
import app.expr.IfStatement;
import app.expr.IntExpression;
import app.expr.IntLiteral;
import app.expr.IntParameter;
import app.expr.IntVariable;
import app.expr.LogicalExpression;
import app.expr.Parameter;
import app.expr.PredicateCall;
import app.expr.Program;
import app.expr.Statement;
import app.expr.UnreachableStatement;

import java.util.Stack;

public class TreeBuilder extends NodeVisitorAdapter {

    /**
     * Created when the program rule is entered; functions are added as their definitions exit, and
     * body is set when the program rule exits.
     */
    private Program program;

    /**
     * Collects parameter names while its definition is open; it receives its name and body at
     * exit, is added to program, and is then cleared.
     */
    private FunctionDef currentFunction;

    /**
     * Argument list for the innermost open call; it is null at top level, and the first frame push
     * saves that null.
     */
    private FunctionInvocation currentCall;

    /**
     * Head of the if/else chain under construction; an if exit replaces it, else-if and else exits
     * extend its tail, and function or program exit take it as a body.
     */
    private IfStatement currentBlock = null;

    /**
     * Most recent completed action or statement; each action exit overwrites it, and consumers
     * read it without clearing it.
     */
    private Statement pendingOp = null;

    /**
     * Boolean operand stack; binary nodes pop the right side first so source order is kept.
     */
    private Stack<BoolExpression> exprStack = new Stack<BoolExpression>();

    /**
     * Integer operand stack, used the same way; bet, raise and int-argument exits also pop from
     * it.
     */
    private Stack<IntExpression> termStack = new Stack<IntExpression>();

    /**
     * Holds enclosing chains while a nested block is built; each push on nested-block enter is
     * matched by one pop on its exit.
     */
    private Stack<IfStatement> blockStack = new Stack<IfStatement>();

    /**
     * Saved enclosing call frames, restored last-in-first-out, so an inner call's arguments never
     * land in the outer list.
     */
    Stack<FunctionInvocation> callStack = new Stack<FunctionInvocation>();

    /**
     * Right is popped first because it was pushed last; for terms 1, 2, 3 followed by Mul and then
     * Plus exits, Mul builds 2*3, then Plus builds 1+(2*3).
     */
    private void applyOperator(ArithmeticExpression.ArithmeticOperator op) {
        IntExpression r = termStack.pop();
        IntExpression l = termStack.pop();
        termStack.push(new ArithmeticExpression(op, l, r));
    }

    // Attaches the branch to the end of the current if/else chain.
    private void appendElse(IfStatement branch) {
        // Walking to the tail lets if A, else-if B, else link as A, then B, then else; an if must
        // have exited first, or currentBlock is null and the loop throws NullPointerException.
        IfStatement last = currentBlock;

        while (last.elseBranch != null) {
            last = last.elseBranch;
        }

        last.elseBranch = branch;
    }

    /**
     * Null until the program rule has been entered.
     */
    public Program getResult() {
        return this.program;
    }

    @Override
    public void enter(final Walker.FunctionCallActionContext ctx) {
        // Saves the enclosing frame before opening a new one, so calls nested in the arguments
        // collect into their own lists.
        this.callStack.push(this.currentCall);
        this.currentCall = new FunctionInvocation();
    }

    @Override
    public void enter(Walker.FunctionDefinitionContext ctx) {
        this.currentFunction = new FunctionDef();
    }

    @Override
    public void enter(Walker.ProgramContext ctx) {
        this.program = new Program();
    }

    @Override
    public void enter(Walker.NestedBlockContext ctx) {
        // Saves the enclosing chain, so the nested block's own if exit can overwrite currentBlock
        // freely.
        this.blockStack.push(currentBlock);
    }

    @Override
    public void enter(Walker.CallContext ctx) {
        // Same frame push as a call action; no exit for this rule pops it here.
        this.callStack.push(this.currentCall);
        this.currentCall = new FunctionInvocation();
    }

    @Override
    public void enter(Walker.InvocationContext ctx) {
        this.callStack.push(this.currentCall);
        this.currentCall = new FunctionInvocation();
    }

    @Override
    public void exit(Walker.BetActionContext ctx) {
        // The bet amount is the integer term that exited last.
        this.pendingOp = new ActionStatement(Action.BET, termStack.pop());
    }

    @Override
    public void exit(Walker.BoolArgumentContext ctx) {
        // Wraps the condition that completed most recently.
        this.currentCall.arguments.add(new Parameter(exprStack.pop()));
    }

    @Override
    public void exit(Walker.ComparisonContext ctx) {
        IntExpression r = termStack.pop();
        IntExpression l = termStack.pop();

        // The operator is the middle child: in "x >= 3", child 1 reads ">=" and maps to GE, and
        // "=" maps to EQ.
        String comp = ctx.getChild(1).getText();

        ComparisonExpression.ComparisonOperator mapped = null;
        switch (comp) {
            case "<":
                mapped = ComparisonExpression.ComparisonOperator.LT;
                break;

            case "<=":
                mapped = ComparisonExpression.ComparisonOperator.LE;
                break;

            case ">":
                mapped = ComparisonExpression.ComparisonOperator.GT;
                break;

            case ">=":
                mapped = ComparisonExpression.ComparisonOperator.GE;
                break;

            case "=":
                mapped = ComparisonExpression.ComparisonOperator.EQ;
                break;
        }

        exprStack.push(new ComparisonExpression(mapped, l, r));
    }

    @Override
    public void exit(Walker.ParameterContext ctx) {
        // Names are appended in source order, so indexOfParam returns each one's position.
        this.currentFunction.params.add(ctx.getChild(0).getText());
    }

    @Override
    public void exit(Walker.ElseIfContext ctx) {
        // The condition comes from exprStack and the body from pendingOp; the branch has no else
        // yet.
        this.appendElse(new IfStatement(this.exprStack.pop(), pendingOp, null, IfStatement.IfType.ELSEIF));
    }

    @Override
    public void exit(Walker.ElseContext ctx) {
        // An else is stored as a branch whose condition is the TRUE constant.
        this.appendElse(new IfStatement(BoolExpression.TRUE, pendingOp, null, IfStatement.IfType.ELSE));
    }

    @Override
    public void exit(Walker.FunctionCallActionContext ctx) {
        // The lookup runs now, so only functions whose definitions have already exited and been
        // added through addFunction are in program.
        this.currentCall.function = this.program.findFunction(ctx.getChild(0).getText());
        // The finished invocation becomes the pending statement, and the enclosing frame is
        // restored.
        this.pendingOp = this.currentCall;
        this.currentCall = this.callStack.pop();
    }

    @Override
    public void exit(Walker.FunctionDefinitionContext ctx) {
        this.currentFunction.name = ctx.getChild(0).getText();
        this.currentFunction.body = this.currentBlock;

        this.program.addFunction(this.currentFunction);

        // Clearing currentBlock keeps this body from also becoming the next function's body or the
        // program body.
        this.currentBlock = null;
        this.currentFunction = null;
    }

    @Override
    public void exit(Walker.IfContext ctx) {
        // Starts a new chain, replacing any chain already held at this level.
        this.currentBlock = new IfStatement(this.exprStack.pop(), this.pendingOp, null, IfStatement.IfType.IF);
    }

    @Override
    public void exit(Walker.LogicalConstantContext ctx) {
        // Matching is case-insensitive: "True" and "FALSE" both map, and any other text throws.
        switch (ctx.getText().toUpperCase()) {
            case "TRUE":
                exprStack.push(BoolExpression.TRUE);
                break;
            case "FALSE":
                exprStack.push(BoolExpression.FALSE);
                break;
            default:
                throw new RuntimeException("Unknown logical constant: " + ctx.getText());
        }
    }

    @Override
    public void exit(Walker.AndContext ctx) {
        BoolExpression r = exprStack.pop();
        BoolExpression l = exprStack.pop();
        exprStack.push(new LogicalExpression(LogicalExpression.LogicalOperator.AND, l, r));
    }

    @Override
    public void exit(Walker.OrContext ctx) {
        BoolExpression r = exprStack.pop();
        BoolExpression l = exprStack.pop();
        exprStack.push(new LogicalExpression(LogicalExpression.LogicalOperator.OR, l, r));
    }

    @Override
    public void exit(Walker.PredicateCallContext ctx) {

        // The name is the grandchild's text; the current argument list object is passed as it is
        // before the frame is popped.
        exprStack.push(new PredicateCall(ctx.getChild(0).getChild(0).getText(), this.currentCall.arguments));
        this.currentCall = callStack.pop();
    }

    @Override
    public void exit(Walker.BoolParameterContext ctx) {
        // Parameter references resolve through currentFunction, which is set only between the enter
        // and exit of a FunctionDefinition and is null outside one.
        exprStack.push(new BoolParameter(currentFunction.indexOfParam(ctx.getChild(0).getText())));
    }

    @Override
    public void exit(Walker.BoolVariableContext ctx) {

        String varName = ctx.getText();
        // A leading "^" is dropped, so "^x" and "x" name the same variable.
        if (varName.startsWith("^")) {
            varName = varName.substring(1);
        }

        exprStack.push(new BoolVariable(varName));
    }

    @Override
    public void exit(Walker.CallActionContext ctx) {
        this.pendingOp = new ActionStatement(Action.CALL);
    }

    @Override
    public void exit(Walker.IntLiteralContext ctx) {
        // parseInt throws NumberFormatException on text outside the int range, such as
        // "2147483648".
        int value = Integer.parseInt(ctx.getText());
        termStack.push(new IntLiteral(value));
    }

    @Override
    public void exit(Walker.IntParameterContext ctx) {
        termStack.push(new IntParameter(this.currentFunction.indexOfParam(ctx.getChild(0).getText())));
    }

    @Override
    public void exit(Walker.IntVariableContext ctx) {

        String varName = ctx.getText();
        // A leading "#" is dropped; add places the term on top, as push does.
        if (varName.startsWith("#")) {
            varName = varName.substring(1);
        }

        termStack.add(new IntVariable(varName));
    }

    @Override
    public void exit(Walker.ProgramContext ctx) {
        // After function definitions clear currentBlock, the chain left there is the top-level
        // body; it is null if none was built.
        this.program.body = this.currentBlock;
    }

    @Override
    public void exit(Walker.CheckActionContext ctx) {
        this.pendingOp = new ActionStatement(Action.CHECK);
    }

    @Override
    public void exit(Walker.FoldActionContext ctx) {
        this.pendingOp = new ActionStatement(Action.FOLD);
    }

    @Override
    public void exit(Walker.ParameterActionContext ctx) {
        this.pendingOp = new ActionParameter(this.currentFunction.indexOfParam(ctx.getChild(0).getText()));
    }

    @Override
    public void exit(Walker.PushActionContext ctx) {
        this.pendingOp = new ActionStatement(Action.PUSH);
    }

    @Override
    public void exit(Walker.RaiseActionContext ctx) {
        // The raise amount is the integer term that exited last.
        this.pendingOp = new ActionStatement(Action.RAISE, termStack.pop());
    }

    @Override
    public void exit(Walker.UnreachableActionContext ctx) {
        // Verbose only when there are more than two children and the third reads exactly "true".
        boolean verbose = ctx.getChildCount() > 2 && ctx.getChild(2).getText().equals("true");

        // A lone child means no cause; otherwise the second child holds the quoted text.
        String cause = ctx.getChildCount() == 1 ? null : ctx.getChild(1).getText();

        // strip the surrounding quotes
        if (cause != null) {
            // A child reading "\"boom\"" yields boom; the text must have at least two characters.
            cause = cause.substring(1, cause.length() - 1);
        }

        this.pendingOp = new UnreachableStatement(cause, verbose);
    }

    @Override
    public void exit(Walker.DivContext ctx) {
        this.applyOperator(ArithmeticExpression.ArithmeticOperator.DIV);
    }

    @Override
    public void exit(Walker.MinusContext ctx) {
        this.applyOperator(ArithmeticExpression.ArithmeticOperator.MINUS);
    }

    @Override
    public void exit(Walker.MulContext ctx) {
        this.applyOperator(ArithmeticExpression.ArithmeticOperator.MUL);
    }

    @Override
    public void exit(Walker.PlusContext ctx) {
        applyOperator(ArithmeticExpression.ArithmeticOperator.PLUS);
    }

    @Override
    public void exit(Walker.FunctionCallContext ctx) {

        // Mirrors the predicate case, but the result is an integer term pushed on termStack.
        termStack.push(new FunctionCall(ctx.getChild(0).getChild(0).getText(), this.currentCall.arguments));
        this.currentCall = this.callStack.pop();
    }

    @Override
    public void exit(Walker.NestedBlockContext ctx) {
        // The finished nested chain becomes the pending statement of the enclosing construct, and
        // the enclosing chain is restored.
        this.pendingOp = this.currentBlock;
        this.currentBlock = this.blockStack.pop();
    }

    @Override
    public void exit(Walker.ActionArgumentContext ctx) {
        // The cast throws ClassCastException when pendingOp is not an ActionStatement.
        this.currentCall.arguments.add(new Parameter((ActionStatement) this.pendingOp));
    }

    @Override
    public void exit(Walker.IntArgumentContext ctx) {
        // Pops the integer term that exited last.
        this.currentCall.arguments.add(new Parameter(termStack.pop()));
    }
}
