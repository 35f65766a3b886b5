/*
 * Named script function with ordered parameter names; parameter nodes refer to these by position
 * in the list.
 */
package app.expr;

import java.util.ArrayList;

/**
 * Definition of a script function: its name, formal parameter names and body.
 */
public class FunctionDef {
    public String name;
    public IfStatement body;
    public ArrayList<String> params = new ArrayList<String>();

    /**
     * Gives the position of the name, or -1 when it is absent; with duplicate names the first
     * match wins.
     */
    public int indexOfParam(String name) {
        return params.indexOf(name);
    }

    /**
     * Two definitions match on name and on parameter names position by position; the body takes no
     * part.
     */
    public boolean equals (Object o) {
    	FunctionDef other = (FunctionDef) o;
        boolean result = this.name.equals(other.name) && this.params.size() == other.params.size();
        if (result) {
            for (int i = 0; i < this.params.size(); i++) {
                if (!this.params.get(i).equals(other.params.get(i))) {
                    return false;
                }
            }
        }
        
        return result;
    }
}
