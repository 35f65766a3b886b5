/*
 * Combines two boolean expressions with and / or, testing the left side first; describe prints
 * them infix with the operator word.
 */
package app.expr;

/**
 * supports for <b>and</b> and <b>or</b> Boolean operators.
 */
public class LogicalExpression extends BoolExpression {
    public enum LogicalOperator {
        AND("and"), OR("or");
        final String symbol;
        LogicalOperator(String symbol) {
            this.symbol = symbol;
        }
    };

    LogicalOperator operator;
    BoolExpression left;
    BoolExpression right;

    public LogicalExpression(LogicalOperator operator, BoolExpression left, BoolExpression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    private boolean testLeft() {
        return left.test();
    }

    private boolean testRight() {
        return right.test();
    }

    public String describe() {
        return left.describe() + " " + operator.symbol + " " + right.describe();
    }

    /**
     * Short-circuits through Java's && and ||. AND skips the right side when the left is false,
     * and OR skips it when the left is true, so predicate calls on the right may not run and their
     * arguments then stay unevaluated.
     */
    public boolean test() {
        boolean result = false;
        switch (operator) {
            case AND:
                result = testLeft() && testRight();
                break;
            case OR:
                result = testLeft() || testRight();
                break;
            default:
                throw new IllegalArgumentException("wrong LogicalExpressionType");
        }
        return result;
    }

    /**
     * Structural equality needs the same operator and equal sides in order.
     */
    public boolean equals(Object o) {
        if (!(o instanceof LogicalExpression)) {
            return false;
        }
        LogicalExpression other = (LogicalExpression) o;
        return 
                this.operator == other.operator && 
                        this.left.equals(other.left) && 
                        this.right.equals(other.right);
    }
    
}
