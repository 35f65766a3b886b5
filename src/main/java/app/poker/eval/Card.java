package app.poker.eval;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Rank 0..12 indexes RANK_NAMES (0 is 2, 12 is A) and suit 0..3 indexes SUIT_CHARS. The
 * constructor rejects anything outside these ranges.
 */
public class Card implements Comparable {
	public static final String[] RANK_NAMES = { "2", "3", "4", "5", "6", "7", "8", "9", "T", "J", "Q", "K", "A" };
	public static final char[] SUIT_CHARS = { 'd', 'c', 'h', 's' };

	private final int rank;
	private final int suit;

	// costruttore per la classe Card, crea una carta che ha un rank e un suit
    public Card(int rank, int suit) {
        if (rank < 0 || rank > 12) {
            throw new IllegalArgumentException("Invalid rank " + rank);
        }
        if (suit < 0 || suit > 3) {
            throw new IllegalArgumentException("Invalid suit " + suit);
        }
        this.rank = rank;
        this.suit = suit;
    }

	// metodo statico read: legge due byte (rank, suit) da un DataInputStream fornita e crea un oggetto Card
    public static Card read(DataInputStream stream) throws IOException {
        byte rank = stream.readByte();
        byte suit = stream.readByte();
        return new Card(rank, suit);
    }

	//metodo statico parse: serve per convertire stringhe di carte in oggetti Card
    public static Card parse(String s) {
        int suitIndex = 0;
        String rank = s.substring(0, 1);
        char suit = s.charAt(1);
        int rankIndex;
        for (rankIndex = 0; rankIndex < RANK_NAMES.length && !RANK_NAMES[rankIndex].equals(rank); rankIndex++) {
            
        }
        for (; suitIndex < SUIT_CHARS.length && SUIT_CHARS[suitIndex] != suit; suitIndex++) {
            
        }
        return new Card(rankIndex, suitIndex);
    }

    public static void write(DataOutputStream stream, Card card) throws IOException {
        stream.writeByte(card.getRank());
        stream.writeByte(card.getSuit());
    }

    public int getSuit() {
        return this.suit;
    }

	// confronta due carte in base al loro hashCode (rank * 4 + suit)
    public int compareCards(Card c2) {
        int key1 = this.hashCode();
        int key2 = c2.hashCode();
        if (key1 < key2) {
            return -1;
        }
        return key1 > key2 ? 1 : 0;
    }

    public int getRank() {
        return this.rank;
    }

	//compareTo mediante il metodo compareCards
    @Override
    public int compareTo(Object o) {
        return this.compareCards((Card)o);
    }

	// confronta due carte per vedere se sono uguali
    @Override
    public boolean equals(Object o) {
        // Equal exactly when rank and suit both match, since the key is unique in 0..51.
        return o instanceof Card && ((Card)o).hashCode() == this.hashCode();
    }

    @Override
    public int hashCode() {
        return this.rank * 4 + this.suit;
    }

    @Override
    public String toString() {
        return RANK_NAMES[this.rank] + SUIT_CHARS[this.suit];
    }
}
