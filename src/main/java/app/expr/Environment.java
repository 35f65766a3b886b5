/*
 * Host callbacks for functions, predicates, named integer values, flags and recording actions.
 */
package app.expr;

public interface Environment {
    public int callFunction(FunctionCall f);
	public int lookupValue(String name); 
	public boolean callPredicate(PredicateCall p);
	public Action recordAction (String reason, boolean unintended);
	public boolean lookupFlag (String key);
	
}
