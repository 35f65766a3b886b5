/*
 * Named boolean flag, resolved through the environment on every test. The handler is static,
 * shared by all instances, and must be set before any test.
 */
package app.expr;

public class BoolVariable extends BoolExpression 
{

	private static Environment handler;

	String name;

	public BoolVariable(String name) {
		this.name = name;
	}

	public static void setHandler (Environment handler) {
		BoolVariable.handler = handler;
	}
	String describe() {
		return name;
	}

	public boolean test() 
	{
		return handler.lookupFlag(this.name);
	}
	
	
    public boolean equals(Object o) {
        if (!(o instanceof BoolVariable)) {
            return false;
        }
        BoolVariable other = (BoolVariable) o;
        return this.name.equals(other.name);
    }

}
