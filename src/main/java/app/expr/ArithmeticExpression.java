/*
 * Integer node that joins two sub-expressions with one of four operators. evaluate computes both
 * sides, left first, then applies the operator, and describe prints them infix.
 */
package app.expr;

/**
 * Binary integer arithmetic; division rounds up for positive operands.
 */
public class ArithmeticExpression extends IntExpression {
	public enum ArithmeticOperator {
		MUL('*'), DIV('/'), PLUS('+'), MINUS('-');

		final char symbol;

		ArithmeticOperator(char symbol) {
			this.symbol = symbol;
		}
	};

	ArithmeticOperator operator;
	IntExpression left, right;

	public ArithmeticExpression(ArithmeticOperator operator, IntExpression left, IntExpression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public int evaluate() {
		int l = left.evaluate();
		int r = right.evaluate();
		int v;
		switch (operator) {
		case MUL:
			v = l * r;
			break;
		case DIV:
			// Ceiling division for positive operands: 7 / 2 gives (7 + 1) / 2 = 4, while 6 / 2
			// gives 7 / 2 = 3. A zero right side throws ArithmeticException.
			v = (l + r - 1) / r;
			break;
		case PLUS:
			v = l + r;
			break;
		case MINUS:
			v = l - r;
			break;
		default:
			throw new IllegalArgumentException("wrong ArithmeticExpressionType");
		}
		return v;
	}

	public String describe() {
		return left.describe() + " " + operator.symbol + " " + right.describe();
	}

    /**
     * Structural equality needs the same operator and equal sides in order, so a + b does not
     * equal b + a.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ArithmeticExpression)) {
            return false;
        }
        ArithmeticExpression other = (ArithmeticExpression) o;
        return 
        		this.operator == other.operator && 
        				this.left.equals(other.left) && 
        				this.right.equals(other.right);
    }

   
}
