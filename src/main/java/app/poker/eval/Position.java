/*
 * Table positions; order is one mutable value per constant, 0 until set.
 */
package app.poker.eval;

public enum Position {

	BB, SB, LP, MP, EP;

	public int order;
}
