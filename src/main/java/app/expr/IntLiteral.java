/*
 * Constant integer node. Parameter also uses it to hold an evaluated integer argument, and
 * describe prints the value in decimal.
 */
package app.expr;

public class IntLiteral extends IntExpression {
	int value;

	public IntLiteral(int value) {
		this.value = value;
	}
	public int evaluate() {
		return value;
	}
	String describe() {
		return ""+value;
		}


    public boolean equals(Object o) {
        if (!(o instanceof IntLiteral)) {
            return false;
        }
        IntLiteral other = (IntLiteral) o;
        return this.value == other.value;
    }

}
