package app.poker.eval;

import java.util.EnumSet;

/**
 * Scores a Hand. evaluate fills handRank and rankValues once per instance, and getOutcomes
 * classifies draws and boards per Street. Loops that take the first cards as the highest assume
 * cards is ordered by rank, highest first.
 */
public class HandEvaluator {
    /**
     * Powers of 13, from 13^5 down to 1. rankValues[1..5] hold ranks 0..12, so together they add
     * at most 12*30941 = 371292, below one category step. That makes the category in rankValues[0]
     * always dominate. For example, a tail of 12, 11, 0, 0, 0 adds 342732 + 24167 = 366899.
     */
    private static final int[] RANK_WEIGHTS = new int[]{371293, 28561, 2197, 169, 13, 1};
	/**
	 * Each row is matched from a high rank downwards. A 1 requires the rank to be present and a 0
	 * requires it to be absent.
	 */
	private static final byte[][] GUTSHOT_PATTERNS = new byte[][]{{1, 1, 1, 1, 1}, {1, 1, 1, 1, 0}, {0, 1, 1, 1, 1}, {1, 0, 1, 1, 1}, {1, 1, 0, 1, 1}, {1, 1, 1, 0, 1}};
	private static final byte[][] OPEN_ENDED_PATTERNS = new byte[][]{{1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 0}};
    private static final byte[][] STRAIGHT_PATTERN = new byte[][]{{1, 1, 1, 1, 1}};
    private static final byte[][] OPEN_TRIPLE_PATTERN = new byte[][]{{0, 1, 1, 1, 0}};
    private static final byte[][] OPEN_STRAIGHT_FOUR = new byte[][]{{0, 1, 1, 1, 1, 0}};
    private static final byte[][] FOUR_IN_ROW = new byte[][]{{1, 1, 1, 1}};
    private final Hand table;
    private final boolean holeOnly;
	private HandDescription handRank = null;
    /**
     * Index rank+1 counts ranks 2..A. Index 0 counts aces a second time so ace-low patterns can
     * end there.
     */
    private int[] rankCounts = new int[14];
	private int[] suitCounts = new int[4];
    private int pairCount = 0;
    /**
     * Holds only the top two pairs, highest first.
     */
    private int[] pairRanks = new int[2];
    private int flushSuit = -1;
    private int flushHighRank = -1;
    private int straightHigh = -1;
    private boolean aceLow = false;
    private int tripRank = -1;
    private int quadRank = -1;
    /**
     * Slot 0 is the category value and the rest are tie-break ranks. Slots a category does not
     * write keep what they held, which is 0 on a fresh instance.
     */
    private int[] rankValues = new int[6];
    private Card[] cards;
    private int highGapCount;
    private int flushTopIndex;
    private int drawGapIndex;
    private int topRank;
    private boolean kickerPresent;
    private int handValue;

	//confronta i valori di rank delle due mani sui primi n elementi
    public static int compareRanks(HandEvaluator he1, HandEvaluator he2, int n) {
        int result = 0;
        he1.evaluate();
        he2.evaluate();
        for (int i = 0; i < n; ++i) {
            if (he1.rankValues[i] < he2.rankValues[i]) {
                result = -1;
                break;
            }
            if (he1.rankValues[i] <= he2.rankValues[i]) continue;
            result = 1;
            break;
        }
        return result;
    }

    /**
     * With holeOnly true, straights, flushes and pairs count only when the hole cards take part,
     * and table.holeCards must hold two cards. cards is captured here, but getOutcomes may replace
     * it with the board.
     */
    public HandEvaluator(Hand table, boolean holeOnly) {
        this.table = table;
        this.holeOnly = holeOnly;
        cards = table.getAllCards();
    }

	// serve per trovare un flush
    private void findFlush(boolean holeOnly) {
        for (int i = 0; i < 4; ++i) {
            int count = suitCounts[i];
            if (count < 5) continue;
			//se conta solo il giocatore, ignora un seme che ha già 5 carte senza le sue carte
            if (holeOnly) {
                if (table.holeCards[0].getSuit() == i) {
                    --count;
                }
                if (table.holeCards[1].getSuit() == i) {
                    --count;
                }
                if (count >= 5) continue;
            }
            flushSuit = i;
            for (Card c : cards) {
                // Skipping the ace under aceLow lets a 5-high straight flush give flushHighRank 3,
                // equal to straightHigh.
                if (c.getSuit() != flushSuit || aceLow && c.getRank() == 12) continue;
                flushHighRank = c.getRank();
                break;
            }
            break;
        }
    }

	// verifica se una delle carte del giocatore ha il rank specificato
    private boolean holdsRank(int rank) {
        return table.holeCards[0].getRank() == rank || table.holeCards[1].getRank() == rank;
    }

	/*
		confronta ogni pattern con la presenza dei rank, partendo dal rank più alto.
		Se holeOnly è vero, un pattern completo vale solo se almeno un suo rank
		è coperto soltanto dalle carte del giocatore. Il rank più alto trovato va in straightHigh
	*/
	private boolean matchesPattern(byte[][] patternTable, boolean holeOnly) {
        boolean matchedPattern = false;
        boolean hasHoleCards = false;
        // t runs from 13 (ace) down to 1. A row fits only if its length is at most t+1, so t-j
        // never drops below index 0, the low ace. straightHigh becomes t-1, the rank at the row's
        // first slot, even when that slot is a required gap.
        for (int t = 13; t > 0; --t) {
            for (byte[] patternRow : patternTable) {
                if (patternRow.length > t + 1) continue;
                int j = 0;
                while (true) {
                    if (j >= patternRow.length) {
                        if (holeOnly && !hasHoleCards) break; //pattern completo ma senza carte del giocatore
                        matchedPattern = true;
                        this.straightHigh = t - 1;
                        return matchedPattern;
                    }
					//vero se il pattern e la presenza del rank non coincidono
                    boolean mismatch = (patternRow[j] != 0) ^ (this.rankCounts[t - j] != 0);
                    if (mismatch) break;
					//verifica se il rank è coperto solo dalle carte del giocatore
                    if (patternRow[j] != 0 && holeOnly && !hasHoleCards) {
                        int count = this.rankCounts[t - j];
                        // t-j-1 is the rank behind rankCounts[t-j]. For the low-ace slot
                        // it is -1, which no hole card matches.
                        if (this.table.holeCards[0].getRank() == t - j - 1) {
                            --count;
                        }
                        if (this.table.holeCards[1].getRank() == t - j - 1) {
                            --count;
                        }
                        if (count == 0) {
                            hasHoleCards = true;
                        }
                    }
                    ++j;
                }
            }
        }
        // A miss leaves straightHigh untouched, so callers reset it when they need a clean value.
        return matchedPattern;
    }

    private void findStraight(boolean holeOnly) {
        this.matchesPattern(STRAIGHT_PATTERN, holeOnly);
        // Only a 5-high straight (5-4-3-2-A), found through the low-ace slot, has straightHigh 3.
        this.aceLow = this.straightHigh == 3;
    }

	//serve per trovare una riga di seme (3,4) per river, turn o flop
	//itera sulla suitCounts e verifica quante carte ci sono per seme
    private boolean findSuitWithCount(int threshold) {
        boolean result = false;
        this.flushSuit = -1;
        for (int suit = 0; suit < 4; ++suit) {
            if (this.suitCounts[suit] < threshold) continue;
            this.flushSuit = suit;
            result = true;
            break;
        }
        return result;
    }

	// verifica se c'è un seme con almeno targetSuitCount carte e con almeno una carta del giocatore di quel seme
    private boolean findFlushWithHole(int targetSuitCount) {
        boolean result = false;
        this.flushSuit = -1;
        for (int suit = 0; suit < 4; ++suit) {
            if (this.suitCounts[suit] < targetSuitCount) continue;
            Card[] cards = this.table.holeCards;
            int number = cards.length;
            for (int index = 0; index < number; ++index) {
                Card card = cards[index];
                if (card.getSuit() != suit) continue;
                this.flushSuit = suit;
                return true;
            }
        }
        return result;
    }

	// cerca quadris, tris e coppie; con holeOnly considera solo i rank delle carte del giocatore
    private boolean findPairs(boolean holeOnly) {
        boolean result = false;
        this.topRank = -1;
        this.tripRank = -1;
        this.quadRank = -1;
        this.pairCount = 0;

        // Scans ace down to 2 and excludes index 0, so each ace counts once. pairRanks keeps the
        // first two pairs met, which are the highest; a second, lower set of trips counts as a pair.
        for (int r = 13; r > 0; --r) {
			//con holeOnly salta i rank che il giocatore non ha
            if (holeOnly && !this.holdsRank(r - 1)) continue;
			//quadris
            if (this.rankCounts[r] == 4) {
                this.quadRank = r - 1;
            } else if (this.rankCounts[r] == 3 && this.tripRank == -1) {
                this.tripRank = r - 1;
            } else if (this.rankCounts[r] >= 2 && this.pairCount < 2) {
                this.pairRanks[this.pairCount++] = r - 1;
            }
        }
        
		//topRank: il rank più alto non usato dalla combinazione
        if (this.quadRank != -1) {
            this.topRank = this.quadRank != 12 ? 12 : 11;
        } else if (this.tripRank != -1) {
            this.topRank = this.tripRank != 12 ? 12 : 11;
        } else if (this.pairCount == 1) {
            this.topRank = this.pairRanks[0] != 12 ? 12 : 11;
        } else if (this.pairCount == 2) {
            if (this.pairRanks[0] != 12) {
                this.topRank = 12;
            } else if (this.pairRanks[1] != 11) {
                this.topRank = 11;
            } else {
                this.topRank = 10;
            }
        }
        // kickerPresent tells whether any card holds topRank. For example, a pair of aces gives
        // topRank 11, so it looks for a king. When nothing is paired, kickerPresent keeps its
        // previous value.
        if (this.topRank != -1) {
            this.kickerPresent = this.rankCounts[this.topRank + 1] != 0;
        }

		if (this.quadRank != -1 || this.tripRank != -1 || this.pairCount != 0) {
					result = true;
		}
		return result;
    }

	//serve per valutare la mano 
    private void evaluate() {
        // Runs once: every path sets handRank, so later calls return cached results. Order
        // matters: findStraight sets aceLow for findFlush, findPairs feeds the gap counts, and
        // findFlush feeds findFlushTop.
        if (this.handRank == null) {
            this.countRanksAndSuits();
            this.findStraight(this.holeOnly);
            this.findFlush(this.holeOnly);
            this.findPairs(this.holeOnly);
            // The gap counters read holeCards, so they are skipped without hole cards and keep
            // their defaults.
            if (this.table.holeCards != null) {
                this.countHighGaps();
                this.findGutshotGap();
                this.findFlushTop();
            }

			// Categories are tried best first, and the first match fills handRank and rankValues.
			if (!(this.checkStraightFlush() || this.checkFourOfAKind() || this.checkFullHouse() || this.checkFlush() || this.checkStraight() || this.checkThreeOfAKind() || this.checkTwoPair() || this.checkOnePair())) {
                this.highCardRanks();
            }

            this.handValue = 0;
            for (int i = 0; i < 6; ++i) {
                this.handValue += this.rankValues[i] * RANK_WEIGHTS[i];
            }
        }
    }

    /**
     * Clears both tables so it can rerun after cards changes. An ace counts twice: As raises
     * rankCounts[13], rankCounts[0] and suitCounts[3].
     */
    private void countRanksAndSuits() {
        for (int i = 0; i < this.rankCounts.length; ++i) {
            this.rankCounts[i] = 0;
        }
        for (int i = 0; i < this.suitCounts.length; ++i) {
            this.suitCounts[i] = 0;
        }
        for (Card c : this.cards) {
            int rank = c.getRank();
            int n = rank + 1;
            this.rankCounts[n] = this.rankCounts[n] + 1;
            if (rank == 12) {
                this.rankCounts[0] = this.rankCounts[0] + 1;
            }
			//aumentare il valore di suitCounts in base alla carta corrente
			this.suitCounts[c.getSuit()]++;
        }
    }

	/*
		countHighGaps conta i rank presenti anche senza le carte del giocatore che stanno sopra
		il rank della combinazione (quadris, tris o prima coppia)
	*/
    private void countHighGaps() {
        this.highGapCount = -1;
        int count = 0;
        // Stays -1 when nothing is paired. For example, with board K, Q, 9 and hole 9, 2, both K
        // and Q lie above the pair of nines and have non-hole cards, so highGapCount is 2.
        for (int r = 13; r > 0; --r) {
            if (r == this.quadRank + 1 || r == this.tripRank + 1 || this.pairCount > 0 && r == this.pairRanks[0] + 1) {
                this.highGapCount = count;
                break;
            }
            if (this.rankCounts[r] == 0) continue;
            int diff = this.rankCounts[r];
			//toglie dal conteggio di questo rank le carte del giocatore
            if (this.table.holeCards[0].getRank() + 1 == r) {
                --diff;
            }
            if (this.table.holeCards[1].getRank() + 1 == r) {
                --diff;
            }
            if (diff <= 0) continue;
            ++count;
        }
    }

	/*
		conta i rank assenti sopra la carta più alta del giocatore, saltando i rank delle combinazioni
	*/
    private void findGutshotGap() {
        this.drawGapIndex = -1;
        int count = 0;
        // Combination ranks and present ranks are skipped. If no unpaired hole rank is reached,
        // the result stays -1. For example, hole Q, 5 with board A, 9, 3 leaves only K missing
        // above the queen, so drawGapIndex is 1.
        for (int r = 13; r > 0; --r) {
            if (r == this.quadRank + 1 || r == this.tripRank + 1 || this.pairCount > 0 && r == this.pairRanks[0] + 1 || this.pairCount > 1 && r == this.pairRanks[1] + 1) continue;
            if (this.table.holeCards[0].getRank() + 1 == r || this.table.holeCards[1].getRank() + 1 == r) {
                this.drawGapIndex = count;
                break;
            }
            if (this.rankCounts[r] != 0) continue;
            ++count;
        }
    }

	/*
		conta, dall'asso in giù, le carte del seme del flush che non sono sul tavolo
		prima di arrivare alla carta più alta del giocatore in quel seme
	*/
    private void findFlushTop() {
        this.flushTopIndex = -1;
        int count = 0;
        // With flushSuit -1 no hole card matches and the result stays -1. For example, in hearts
        // with Ah on the board and Kh in the hole the result is 0; without Ah on the board it is
        // 1.
        for (int r = 12; r >= 0; --r) {
            if (this.table.holeCards[0].getSuit() == this.flushSuit && this.table.holeCards[0].getRank() == r || this.table.holeCards[1].getSuit() == this.flushSuit && this.table.holeCards[1].getRank() == r) {
                this.flushTopIndex = count;
                break;
            }
            Card[] cards = this.table.board;
            int length = cards.length;
            boolean onBoard = false;
			// verifica se la carta con il seme del flush e il rank corrente è già sul tavolo
            for (int i = 0; i < length; ++i) {
                Card card = cards[i];
                if (card.getSuit() != this.flushSuit || card.getRank() != r) continue;
                onBoard = true;
                break;
            }
            if (!onBoard) {
                ++count;
            }
        }
    }

    private void highCardRanks() {
        this.handRank = HandDescription.HIGH_CARD;
        this.rankValues[0] = this.handRank.getValue();
        int index = 1;
		/*
			questo ciclo for è usato per iterare attraverso tutte le carte disponibili (this.cards) e assicurarsi che solo le prime 5 carte vengano usate nella valutazione della mano (high card)
		*/
        for (Card card : this.cards) {
            this.rankValues[index] = card.getRank();
            // With fewer than five cards the remaining slots are not written.
            if (++index <= 5) continue;
            break;
        }
    }

    private boolean checkOnePair() {
        boolean result = false;
        if (this.pairCount == 1) {
            this.handRank = HandDescription.ONE_PAIR;
            this.rankValues[0] = this.handRank.getValue();
			/*
				salva la coppia
			*/
            int pair = this.pairRanks[0];
            this.rankValues[1] = pair;
            // Up to three kickers go to slots 2..4; slot 5 is never written.
            int index = 2;
			/*
				itera su tutte le rimanenti carte disponibili (this.cards) per trovare carte che non sono parte della coppia
				se una carta non fa parte della coppia, il suo valore viene salvato in this.rankValues
				il contatore index viene incrementato dopo ogni carta salvata. 
			*/
            for (Card card : this.cards) {
                int rank = card.getRank();
                if (rank != pair) {
                    this.rankValues[index] = rank;
                    if (++index <= 4) continue;
                    break;
                }
            }
            result = true;
        }
        return result;
    }

	/*
		serve per valutare se la mano del giocatore contiene due coppie e impostare i valori di ranking della mano
		in this.rankValues
	*/
    private boolean checkTwoPair() {
        // result starts true, so the method also returns true when no card lies outside the two
        // pairs. The single kicker goes to slot 3.
        boolean result = true;
        if (this.pairCount == 2) {
            this.handRank = HandDescription.TWO_PAIRS;
            this.rankValues[0] = this.handRank.getValue();
            int p1 = this.pairRanks[0];
            int p2 = this.pairRanks[1];
            this.rankValues[1] = p1;
            this.rankValues[2] = p2;
            Card[] cards = this.cards;
            int length = cards.length;
			//cerca il kicker: la prima carta che non fa parte delle coppie
			//con r che é il rank della carta corrente
            for (int i = 0; i < length; ++i) {
                int r;
                if ((r = cards[i].getRank()) == p1 || r == p2) continue;
                this.rankValues[3] = r;
                return result;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean checkThreeOfAKind() {
        boolean result = false;
        if (this.tripRank != -1) {
            this.handRank = HandDescription.THREE_OF_A_KIND;
            this.rankValues[0] = this.handRank.getValue();
            this.rankValues[1] = this.tripRank;
            // Two kickers go to slots 2 and 3.
            int index = 2;
            for (Card card : this.cards) {
                int rank = card.getRank();
                if (rank != this.tripRank) {
                    this.rankValues[index] = rank;
                    if (++index <= 3) continue;
                    break;
                }
            }
            result = true;
        }
        return result;
    }

    private boolean checkStraight() {
        boolean result = true;
        if (this.straightHigh != -1) {
            this.handRank = HandDescription.STRAIGHT;
            this.rankValues[0] = this.handRank.getValue();
            // Only the top rank breaks ties, so a 5-high straight stores 3.
            this.rankValues[1] = this.straightHigh;
        } else {
            result = false;
        }
        return result;
    }

    private boolean checkFlush() {
        boolean result = false;
        if (this.flushSuit != -1) {
            this.handRank = HandDescription.FLUSH;
            this.rankValues[0] = this.handRank.getValue();
            // Takes the first five cards of the flush suit, highest first, and resets
            // flushHighRank to the top one.
            int index = 1;
            for (Card card : this.cards) {
                if (card.getSuit() == this.flushSuit) {
                    int r = card.getRank();
                    if (index == 1) {
                        this.flushHighRank = r;
                    }
                    this.rankValues[index] = r;
                    if (++index <= 5) continue;
                    break;
                }
            }
            result = true;
        }
        return result;
    }

	// metodo che controlla se la mano di carte può formare un full house
    private boolean checkFullHouse() {
        boolean result = true;
        if (this.tripRank != -1 && this.pairCount > 0) {
            this.handRank = HandDescription.FULL_HOUSE;
            this.rankValues[0] = this.handRank.getValue();
            // No kickers are stored: only the trips rank, then the top pair rank.
            this.rankValues[1] = this.tripRank;
            this.rankValues[2] = this.pairRanks[0];
        } else {
            result = false;
        }
        return result;
    }

    private boolean checkFourOfAKind() {
        boolean result = true;
        if (this.quadRank != -1) {
            this.handRank = HandDescription.FOUR_OF_A_KIND;
            this.rankValues[0] = this.handRank.getValue();
            this.rankValues[1] = this.quadRank;
            Card[] cards = this.cards;
            int length = cards.length;
            // One kicker goes to slot 2: the highest card of another rank.
            for (int i = 0; i < length; ++i) {
                int rank;
                if ((rank = cards[i].getRank()) == this.quadRank) continue;
                this.rankValues[2] = rank;
                return result;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean checkStraightFlush() {
        // A straight flush is only searched for when the flush's top card equals the straight's
        // top.
        if (this.straightHigh == -1 || this.flushHighRank != this.straightHigh) {
            return false;
        }
        int prev = -1;
        int prevSuit = -1;
        int sameSuit = 1;
        int curRun = 1;
        int startCard = -1;
        // diff 1 extends the run and any gap other than 0 restarts it. A repeated rank (diff 0) is
        // skipped, but its suit becomes prevSuit, so among equal ranks the last card's suit
        // carries on. sameSuit counts consecutive steps within one suit, and startCard is the
        // run's top rank.
        for (Card c : this.cards) {
            int rank = c.getRank();
            int suit = c.getSuit();
            if (prev != -1) {
                // cur.rank + 1 == prev.rank => increase straight
                int diff = prev - rank;
                if (diff == 1) {
                    ++curRun;
                    if (startCard == -1) {
                        startCard = prev;
                    }
                    // attuale e prev hanno lo stesso seme
                    if (suit == prevSuit) {
                        ++sameSuit;
                    } else {
                        // altrimenti azzera il contatore
                        sameSuit = 1;
                    }
                    if (curRun >= 5 && sameSuit >= 5) {
                        break;
                    }
                } else if (diff != 0) {
                    // se cur.rank + 1 != prev.rank => reset iterator
                    startCard = -1;
                    curRun = 1;
                    sameSuit = 1;
                }
            }
            prevSuit = suit;
            prev = rank;
        }

        // nessuna sequenza di 5: con l'asso basso bastano 4 carte
        if (curRun < 5 || sameSuit < 5) {
            // Without a break, the counters belong to the last run. The ace of a 5-high run sits
            // at the top of the list, so 5-4-3-2 suffices and startCard is 3.
            if (this.aceLow && curRun >= 4 && sameSuit >= 4) {
                this.handRank = HandDescription.STRAIGHT_FLUSH;
                this.rankValues[0] = this.handRank.getValue();
                this.rankValues[1] = startCard;
                return true;
            }
            return false;
        }

        // A royal flush stores no tie-break rank.
        if (this.straightHigh == 12) {
            this.handRank = HandDescription.ROYAL_FLUSH;
            this.rankValues[0] = this.handRank.getValue();
            return true;
        }
        this.handRank = HandDescription.STRAIGHT_FLUSH;
        this.rankValues[0] = this.handRank.getValue();
        this.rankValues[1] = startCard;
        return true;
    }

    private boolean checkFourSuitedDraw() {
        // Resets flushSuit and straightHigh because the helpers may leave them set. True for four
        // cards of one suit including a hole card, or for any open-ended row, which also matches a
        // made straight.
        this.flushSuit = -1;
        this.straightHigh = -1;
        boolean result = this.findFlushWithHole(4);
        if (!result) {
            result = this.matchesPattern(OPEN_ENDED_PATTERNS, false);
        }
        return result;
    }
	
	/*
		verifica un progetto di colore a 3 carte insieme a un progetto di scala aperto (usato nel draw)
	*/
    private boolean checkThreeSuitedOpenDraw() {
        boolean result = this.findFlushWithHole(3);
        if (result) result = this.matchesPattern(OPEN_ENDED_PATTERNS, false);
        return result;
    }

    private boolean checkFourSuitedGutshotDraw() {
        // Needs both a four-card suit with a hole card and a gutshot row. The first gutshot row is
        // a made straight.
        this.flushSuit = -1;
        this.straightHigh = -1;
        boolean result = this.findFlushWithHole(4);
        if (result) result = this.matchesPattern(GUTSHOT_PATTERNS, false);
        return result;
    }

    public int getStraightHigh() {
        return this.straightHigh;
    }

	/*
		serve per determinare quali sono i possibili esiti di una giocata dato una strada di poker (draw, river, flop, turn)
	*/
    public EnumSet<DrawOutcome> getOutcomes(Street street) {
        // Shares fields with evaluate. FLOP, TURN and RIVER replace cards with the board. RIVER's
        // checkFullHouse and checkStraight set handRank, after which evaluate no longer
        // recomputes.
        EnumSet<DrawOutcome> result = EnumSet.noneOf(DrawOutcome.class);
        switch (street) {
            case DRAW: {
                // DRAW counts every card captured by the constructor.
                this.countRanksAndSuits();
                if (this.checkFourSuitedDraw()) {
                    result.add(DrawOutcome.DRAW1);
                }
                if (this.checkThreeSuitedOpenDraw()) {
                    result.add(DrawOutcome.DRAW6);
                }
                if (this.checkFourSuitedGutshotDraw()) {
                    result.add(DrawOutcome.DRAW7);
                }
                break;
            }
            case FLOP: {
                this.cards = this.table.board;
                this.countRanksAndSuits();
                if (this.findSuitWithCount(3)) {
                    result.add(DrawOutcome.FLOP1);
                }
                // Three ranks in a row with both neighbours absent, e.g. 9-8-7 with no T or 6.
                // A-K-Q never matches, because no slot lies above the ace.
                if (!this.matchesPattern(OPEN_TRIPLE_PATTERN, false)) break;
                result.add(DrawOutcome.FLOP2);
                break;
            }
            case TURN: {
                this.cards = this.table.board;
                this.countRanksAndSuits();
                if (this.findSuitWithCount(4)) {
                    result.add(DrawOutcome.TURN1);
                }
                if (this.matchesPattern(OPEN_STRAIGHT_FOUR, false)) {
                    result.add(DrawOutcome.TURN2);
                }
                // TURN3 is added only when neither TURN1 nor TURN2 applies.
                if (result.size() != 0) break;
                result.add(DrawOutcome.TURN3);
                break;
            }
            case RIVER: {
                this.cards = this.table.board;
                this.countRanksAndSuits();
                this.findStraight(false);
                this.findPairs(false);
                // RIVER1 is set whenever RIVER1_1, RIVER1_2 or RIVER1_3 is. straightHigh 12 means
                // an ace-high straight.
                if (this.quadRank != -1 && this.kickerPresent || this.checkFullHouse() || this.checkStraight() && this.straightHigh == 12) {
                    result.add(DrawOutcome.RIVER1);
                }
                if (this.quadRank != -1 && this.kickerPresent) {
                    result.add(DrawOutcome.RIVER1_1);
                }
                if (this.checkFullHouse()) {
                    result.add(DrawOutcome.RIVER1_2);
                }
                if (this.checkStraight() && this.straightHigh == 12) {
                    result.add(DrawOutcome.RIVER1_3);
                }
                if (this.quadRank != -1 && !this.kickerPresent) {
                    result.add(DrawOutcome.RIVER2);
                }
                if (this.findSuitWithCount(4)) {
                    result.add(DrawOutcome.RIVER3);
                }
                if (this.matchesPattern(FOUR_IN_ROW, false)) {
                    result.add(DrawOutcome.RIVER4);
                }
                if (this.pairCount == 2 && this.kickerPresent) {
                    result.add(DrawOutcome.RIVER5);
                }
                if (this.pairCount == 2 && !this.kickerPresent) {
                    result.add(DrawOutcome.RIVER6);
                }
                // RIVER7 is added only when nothing above matched.
                if (result.size() != 0) break;
                result.add(DrawOutcome.RIVER7);
                break;
            }
        }
        return result;
    }

    /**
     * Returns the internal array without evaluating. Its contents reflect the last evaluate or
     * getOutcomes.
     */
    public int[] getRankValues() {
        return this.rankValues;
    }

    /**
     * This value and the two gap getters below are set only by evaluate when holeCards is present;
     * before that they read 0.
     */
    public int getFlushTopIndex() {
        return this.flushTopIndex;
    }

    public int getDrawGap() {
        return this.drawGapIndex;
    }

    public int getHighGapCount() {
        return this.highGapCount;
    }

    public HandDescription getHandRank() {
        this.evaluate();
        return this.handRank;
    }

    public int getHandValue() {
        this.evaluate();
        return this.handValue;
    }

}
