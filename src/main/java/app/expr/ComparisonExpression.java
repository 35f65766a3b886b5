/*
 * Compares two integer expressions with one of five operators. Both sides are evaluated, left
 * first, on every test before they are compared, and describe prints them infix.
 */
package app.expr;

public class ComparisonExpression extends BoolExpression {
    public enum ComparisonOperator {
        /**
         * EQ is written as a single = in source text but tests integer equality.
         */
        GT(">"),GE(">="),LT("<"),LE("<="),EQ("=");

        final String symbol;
        ComparisonOperator(String symbol) {
            this.symbol = symbol;
        }
    };

    ComparisonOperator operator;
    IntExpression left, right;

    public ComparisonExpression(ComparisonOperator operator, IntExpression left, IntExpression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public String describe() {
        return left.describe() + " " + operator.symbol + " " + right.describe();
    }

    /**
     * With left 5 and right 3, GE and GT give true, while LE, LT and EQ give false.
     */
    public boolean test() {
        boolean result = true;
        int l = left.evaluate();
        int r = right.evaluate();
        switch (operator) {
            case GT:
                result = l > r;
                break;
            case GE:
                result = l >= r;
                break;
            case LT:
                result = l < r;
                break;
            case LE:
                result = l <= r;
                break;
            case EQ:
                result = l == r;
                break;
            default:
                throw new IllegalArgumentException("wrong ComparisonExpressionType");
        }
        return result;
    }

    /**
     * Structural equality on the operator and both sides in order, so a < b and b > a do not
     * compare equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ComparisonExpression)) {
            return false;
        }
        ComparisonExpression other = (ComparisonExpression) o;
        return 
                this.operator == other.operator && 
                        this.left.equals(other.left) && 
                        this.right.equals(other.right);
    }

   
    public String toString() {
    	return describe();
    }

}
