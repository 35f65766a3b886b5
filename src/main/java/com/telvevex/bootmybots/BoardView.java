/*
 * Draws a nine-seat poker table in a fixed board coordinate space stretched to the view, and turns
 * long presses into card callbacks. Callers push state through setSeat, setDealerSeat and setHand,
 * and onDraw paints the board, seats, community cards, pot, coins and scores from that state. Each
 * onDraw derives scale factors from the board bitmap's size, and the touch listener divides by
 * those same factors so hit tests run in board units. startAnimation runs a background loop that
 * loads explosion frames for eliminated seats and asks for a redraw about every 100 ms, pacing
 * itself against the time onDraw records.
 */
package com.telvevex.bootmybots;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.poker.eval.Card;
import app.poker.eval.Player;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BoardView extends View {

	private List<Card> cards = new ArrayList<Card>();
	/**
	 * Indexed by suit*13+rank; static, so all instances share it and each init reloads all 52
	 * entries.
	 */
	private static Bitmap[] cardFaces = new Bitmap[52];
	private Bitmap cardBack;
	private Bitmap cardPlaceholder;
	private Bitmap boardImage;
	private Bitmap dealerButtonImage;
	private Bitmap betChipImage;
	private Bitmap chipsImage;
	private Bitmap potImage;
	/**
	 * Board-to-view scale, recomputed on every onDraw; the touch listener divides by it to get
	 * board coordinates.
	 */
	private float scaleX;
	private float scaleY;
	/**
	 * Scales card bitmaps so each card covers 55 by 88 board units, based on the placeholder
	 * bitmap's size.
	 */
	private float cardScaleX;
	private float cardScaleY;
	private int potValue;
	private int animationFrame;
	private AsyncTask<Void, Void, Void> animationTask;
	/**
	 * Set at the end of each onDraw and at the start of the animation loop; the loop sleeps only
	 * for what remains of 100 ms since this time.
	 */
	long lastDrawTime;
	private int digitTextSize;
	private int labelTextSize;
	private int scoreTextSize;
	private int boldTextSize;
	private Paint digitPaint;
	private Paint labelPaint;
	private Paint betPaint;
	private Paint coinsPaint;
	private Paint scorePaint;
	private Paint totalPaint;
	private int coins;
	private int totalScore;
	private int averageScore;
	/**
	 * Covers x 37..83, y 7..23 from whatever origin the canvas is translated to; the pot, bet chip
	 * and compact chips labels share it, so text is centred at x 60 with baseline 23 from that
	 * origin.
	 */
	private final Rect potTextRect = makeRect(37, 7, 46, 16);
	/**
	 * Its 18-unit height also sets the coins font size in init.
	 */
	private final Rect coinsTextRect = makeRect(997-6, 24, 60, 18);
	private AssetManager assets;
	private BoardCallback activityCallback;
	/**
	 * Board-space position of the last ACTION_DOWN, read later by the long-click listener.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Seat 0's hit area, x 509..615, y 398..483 in board units.
	 */
	private static final Rect playerArea = makeRect(415+94, 295+103, 106, 85);
	/**
	 * Long-press region for the community cards, x 423..699, y 309..395.
	 */
	private static final Rect communityCardsArea = makeRect(341+82, 225+84, 276, 86);
	private final int topMargin = 90;

	/**
	 * One seat's layout and state; its draw methods use coordinates relative to position, because
	 * onDraw translates the canvas there before calling them.
	 */
	class Seat {
		private final Point position;
		final Rect chipsRect;
		final Rect nameRect;
		final Point betPosition;
		final Point dealerPosition;
		private Bitmap body;
		private final Point cardOffset;
		private final Point secondCardOffset;
		private final int rotation;
		final Rect hitArea;
		private final boolean compact;
		final int explosionId;
		private final Point explosionOffset;
		private Bitmap explosionFrame;
		int bet;
		int chips;
		String name;
		boolean hidden;
		public Card holeCard1;
		public Card holeCard2;
		public boolean eliminated;
		private boolean isDealer;
		boolean outOfGame;

		
		public Seat(Point position, int bodyId, Point cardOffset, Point secondCardOffset, int rotation,
				Rect chipsRect, Rect nameRect, Point betPosition, boolean compact, Point dealerButtonPosition,
				int explosionId, Point explosionOffset, Rect hitArea) {
			this.position = position;
			this.cardOffset = cardOffset;
			this.secondCardOffset = secondCardOffset;
			this.rotation = rotation;
			this.compact = compact;
			this.explosionId = explosionId;
			this.explosionOffset = explosionOffset;
			this.hitArea = hitArea;
			body = BitmapFactory.decodeResource(BoardView.this.getContext().getResources(), bodyId);
			this.nameRect = nameRect;
			this.chipsRect = chipsRect;
			this.betPosition = betPosition;
			// Makes the bet position seat-relative in place, because drawBet runs with the canvas
			// already at position; seat 0's (433,523) minus (484,464) becomes (-51,59), which puts
			// the chip back at (433,523) on the board.
			this.betPosition.x -= position.x;
			this.betPosition.y -= position.y;
			if (compact) {
				hidden = false;
			}
			dealerPosition = dealerButtonPosition;
		}

		void drawHoleCards(Canvas canvas) {
			// Draws nothing unless both hole cards are set; hidden seats show two card backs
			// instead of faces.
			if (holeCard1 != null && holeCard2 != null) {
				Bitmap card1 = cardPlaceholder;
				Bitmap card2 = cardPlaceholder;
				if (!hidden) {
					card1 = cardBitmap(holeCard1);
					card2 = cardBitmap(holeCard2);
				}
				else {
					card1 = cardBack;
					card2 = cardBack;
				}
				
				Matrix m = new Matrix();
				// setRotate resets the matrix; with preScale added last, the bitmap is scaled
				// first, then rotated about its top-left corner by rotation degrees, then moved to
				// cardOffset.
				m.setRotate(rotation);
				m.postTranslate(cardOffset.x, cardOffset.y);
				m.preScale(cardScaleX, cardScaleY);
				canvas.drawBitmap(card1, m, null);
	
				m.setRotate(rotation);
				// The second card keeps the same rotation and is shifted further by
				// secondCardOffset.
				m.postTranslate(cardOffset.x+secondCardOffset.x, cardOffset.y+secondCardOffset.y);
				m.preScale(cardScaleX, cardScaleY);
				canvas.drawBitmap(card2, m, null);
			}
		}

		void setHoleCards(Card card1, Card card2) {
			holeCard1 = card1;
			holeCard2 = card2;
		}

		boolean loadExplosionFrame(int animationFrame) {
			boolean ok = true;
			try {
				// For explosionId 7 and animationFrame 0 this builds explosions/07/070001.png;
				// frame numbers in file names start at 1.
				String fileName = "explosions/%02d/%02d%04d.png";
				int frame = animationFrame+1;
				String name = String.format(fileName, explosionId, explosionId, frame);
				// Runs on the animation task's background thread; an open that throws, such as
				// when no file exists for this frame number, ends this seat's sequence through the
				// false return.
				InputStream in = assets.open(name);
				explosionFrame = BitmapFactory.decodeStream(in);
				in.close();
			}
			catch (IOException e) {
				// Recycled on the UI thread, after any onDraw that may still be drawing the frame.
				post(new Runnable() {
					@Override
					public void run() {
						if (explosionFrame != null) {
							explosionFrame.recycle();
							explosionFrame = null;
						}
					}
				});
				// False makes the animation loop clear eliminated for this seat.
				ok = false;
			}
			return ok;
		}

		void drawBody(Canvas canvas) {
			canvas.drawBitmap(body, 0, 0, null);
		}

		void drawExplosion(Canvas canvas) {
			if (explosionFrame != null) {
				// The offset is negated, so the frame's top-left sits explosionOffset up and left
				// of the seat origin.
				canvas.drawBitmap(explosionFrame, -explosionOffset.x, -explosionOffset.y, null);
			}
		}

		void drawLabels(Canvas canvas) {
			// Full seats print their chip count and name as text; the compact seat draws the chips
			// bitmap instead and shows no name.
			if (!compact) {
				drawCenteredText(canvas, chipsRect, Integer.toString(chips), digitPaint);
				if (name != null) {
					drawCenteredText(canvas, nameRect, name, labelPaint);
				}
			}
			else {
				drawChips(canvas);				
			}
		}

		public void drawDealerButton(Canvas canvas) {
			if (isDealer) {
				Matrix m = new Matrix();
				// dealerPosition is read in seat-relative coordinates; unlike betPosition, the
				// constructor does not adjust it.
				m.postTranslate(dealerPosition.x, dealerPosition.y);
				canvas.drawBitmap(dealerButtonImage, m, null);
			}
		}

		public void drawBet(Canvas canvas) {
			// A zero bet draws nothing, so setting bet to 0 removes the chip.
			if (bet != 0) {
				canvas.save();
				canvas.translate(betPosition.x, betPosition.y);
				canvas.drawBitmap(betChipImage, 0, 0, null);
				drawCenteredText(canvas, potTextRect, Integer.toString(bet), betPaint);
				canvas.restore();
			}
		}

		public void drawChips(Canvas canvas) {
			canvas.save();
			// Only the top-left of chipsRect is used here; seat 0's rect has zero size.
			canvas.translate(chipsRect.left, chipsRect.top);
			canvas.drawBitmap(chipsImage, 0, 0, null);
			drawCenteredText(canvas, potTextRect, Integer.toString(chips), betPaint);
			canvas.restore();
		}
	}

	/**
	 * Nine entries, all filled in init; every loop over seats dereferences each entry.
	 */
	private Seat[] seats = new Seat[9];

	public BoardView(Context context) {
		super(context);
		init(context);
	}

	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Raises the size from 5 until the first character's bounding height reaches height, then
	 * returns that size; the do-while keeps the result at 5 or more, and only the first character
	 * of text is measured.
	 */
	private static int measureTextSize(String text, int height) {
		int size = 5;
		Paint mp = new Paint();
		Rect bounds = new Rect();
		do {
			mp.setTextSize(size);
			mp.getTextBounds(text, 0, 1 , bounds);
			size++;
		} while (bounds.height() < height);
		return size-1;
	}

	public static Bitmap cardBitmap(Card card) {
		// The index is suit*13+rank, so suit must be 0..3 and rank 0..12 to stay within the 52
		// faces; a null card throws.
		return cardFaces[card.getSuit()*13+card.getRank()];
	}

	private static Point makePoint(int x, int y) {
		return new Point(x, y);
	}

	private static Rect makeRect(int x, int y, int width, int height) {
		// Turns a width/height box into Rect's right/bottom form: makeRect(37, 7, 46, 16) gives
		// left 37, top 7, right 83, bottom 23.
		return new Rect(x, y, x+width, y+height);
	}
	
	private void init(Context context) {
		assets = context.getAssets();
		
		digitTextSize = measureTextSize("0", 13);
		labelTextSize = measureTextSize("FOLD", 13);
		// The coins font is sized to the coins rectangle's height rather than the fixed 13 used
		// above.
		scoreTextSize = measureTextSize("90000", coinsTextRect.height());
		boldTextSize = labelTextSize + 3;

		digitPaint = new Paint();
		digitPaint.setColor(Color.WHITE);
		digitPaint.setTextSize(digitTextSize);
		digitPaint.setTextAlign(Align.CENTER);

		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setTextAlign(Align.CENTER);

		betPaint = new Paint();
		betPaint.setColor(Color.WHITE);
		betPaint.setTextSize(labelTextSize);
		betPaint.setTextAlign(Align.CENTER);

		coinsPaint = new Paint();
		coinsPaint.setColor(Color.BLACK);
		coinsPaint.setTextSize(scoreTextSize);
		coinsPaint.setTextAlign(Align.CENTER);

		totalPaint = new Paint();
		totalPaint.setARGB(120, 255, 255, 255);
		totalPaint.setTextSize(boldTextSize);
		totalPaint.setTypeface(Typeface.DEFAULT_BOLD);
		totalPaint.setTextAlign(Align.RIGHT);

		// Copies totalPaint's bold size and typeface; setting opaque yellow replaces the 120
		// alpha, and left alignment makes values start where the right-aligned labels end.
		scorePaint = new Paint(totalPaint);
		scorePaint.setColor(Color.YELLOW);
		scorePaint.setTextAlign(Align.LEFT);

		for (int i = 0; i < 52; i++) {
			String name = String.format("card_%02d", i);
			// Looks up card_00 to card_51 by name among the app's drawables; the number becomes
			// the cardFaces index.
			int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			cardFaces[i] = BitmapFactory.decodeResource(getContext().getResources(), id);
		}
		cardBack = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.card_back);
		cardPlaceholder = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.card_placeholder);
		boardImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.board);
		dealerButtonImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.d_button);
		betChipImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bet_amount);
		chipsImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.chips);
		potImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pot);

		// Seat 0 is the only compact seat, the only one with rotation 0 and explosion id 0, and it
		// uses playerArea as its hit area; the hole cards, 1000 chips and FOLD names set here stay
		// until setSeat replaces them.
		seats[0] = new Seat(makePoint(379+105,  368+96), R.drawable.player, makePoint(22, -64), makePoint(56, 0), 0, 
				makeRect(123, 56, 0, 0), makeRect(47, 148, 56, 14), makePoint(332+101, 433+90), true,
				makePoint(-19, 13), 0, makePoint(0, 0), playerArea);
		seats[0].setHoleCards(new Card(12, 1), new Card(11, 0));
		seats[0].chips = 1000;
		seats[0].name = "FOLD";
		seats[1] = new Seat(makePoint( 78+105,  301+95), R.drawable.bot1, makePoint(180, -20), makePoint(5, 37), 45, 
				makeRect( 48, 119, 56, 14), makeRect( 47, 148, 56, 14), makePoint(216+105, 433+90), false,
				makePoint(-8, 5), 7, makePoint(84, 96), makeRect(185+105, 291+95, 104, 111));
		seats[1].setHoleCards(new Card(0, 2), new Card(3, 3));
		seats[1].chips = 1000;
		seats[1].name = "FOLD";
		seats[2] = new Seat(makePoint(-52+105,   66+95), R.drawable.bot2, makePoint(207, 143), makePoint(12, 25), 70,
				makeRect( 70, 146, 55, 14), makeRect( 68, 177, 55, 14), makePoint(-18+105, 273+90), false,
				makePoint(146, 122), 8, makePoint(87, 54), makeRect(105+105, 209+95, 97, 84));
		seats[2].setHoleCards(new Card(9, 3), new Card(5, 3));
		seats[2].chips = 1000;
		seats[2].name = "FOLD";
		seats[3] = new Seat(makePoint( 39+105, -63+95), R.drawable.bot3, makePoint(242, 212), makePoint(-37, 16), 130, 
				makeRect( 85, 113, 61, 14), makeRect( 85, 143, 61, 14), makePoint(102+105, 126+75), false,
				makePoint(175, 147), 1, makePoint(60, 88), makeRect(156+105, 99+95, 121, 102));
		seats[3].setHoleCards(new Card(9, 1), new Card(5, 1));
		seats[3].chips = 1000;
		seats[3].name = "FOLD";
		seats[4] = new Seat(makePoint(233+105, -64+95), R.drawable.bot4, makePoint(153, 251), makePoint(-38, 15), 170, 
				makeRect( 83, 106, 59, 14), makeRect( 83, 136, 56, 14), makePoint(295+105, 126+75), false,
				makePoint(171, 158), 2, makePoint(58, 87), makeRect(290+105, 104+95, 99, 96));
		seats[4].setHoleCards(new Card(9, 1), new Card(5, 1));
		seats[4].chips = 1000;
		seats[4].name = "FOLD";
		seats[5] = new Seat(makePoint(443+105, -88+95), R.drawable.bot5, makePoint(149, 292), makePoint(-39, -6), 195, 
				makeRect( 78, 128, 60, 14), makeRect( 78, 158, 60, 14), makePoint(503+105, 126+75), false,
				makePoint(164, 177), 3, makePoint(59, 88), makeRect(505+105, 106+95, 104, 94));
		seats[5].setHoleCards(new Card(9, 1), new Card(5, 1));
		seats[5].chips = 1000;
		seats[5].name = "FOLD";
		seats[6] = new Seat(makePoint(664+105, -62+95), R.drawable.bot6, makePoint( 16, 259), makePoint(-40, -7), 240, 
				makeRect( 54, 114, 63, 14), makeRect( 55, 144, 63, 14), makePoint(698+105, 126+75), false,
				makePoint(88, 190), 4, makePoint(75, 97), makeRect(628+105, 108+95, 125, 85));
		seats[6].setHoleCards(new Card(9, 1), new Card(5, 1));
		seats[6].chips = 1000;
		seats[6].name = "FOLD";
		seats[7] = new Seat(makePoint(792+105,   110+95), R.drawable.bot7, makePoint(-110, 146), makePoint(20, -14), 280, 
				makeRect( 32, 100, 55, 14), makeRect( 32, 131, 55, 14), makePoint(811+105, 272+90), false,
				makePoint(-14, 156), 5, makePoint(91, 106), makeRect(688+105, 194+95, 142, 78));
		seats[7].setHoleCards(new Card(9, 1), new Card(5, 1));
		seats[7].chips = 1000;
		seats[7].name = "FOLD";
		seats[8] = new Seat(makePoint(641+105,  317+95), R.drawable.bot8, makePoint(-17, -13), makePoint(37, -7), 320, 
				makeRect( 92, 101, 56, 14), makeRect( 95, 131, 55, 14), makePoint(609+105, 433+90), false,
				makePoint(-18, 29), 6, makePoint(56, 109), makeRect(624+105, 277+95, 125, 112));
		seats[8].setHoleCards(new Card(9, 1), new Card(5, 1));
		seats[8].chips = 1000;
		seats[8].name = "FOLD";

		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press position is recorded; returning false leaves the event
				// unconsumed, so long-click detection still runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchX = (int)(event.getX() / scaleX);
					touchY = (int)(event.getY() / scaleY);
				}
				return false;
			}
		});
		setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (activityCallback != null) {
					// Seats are tested in index order and the first non-hidden seat whose hit area
					// holds the point wins; hidden seats are skipped.
					for (Seat seat : seats) {
						if (seat.hitArea.contains(touchX, touchY) && !seat.hidden) {
							activityCallback.onCardsLongPressed(seat.holeCard1, seat.holeCard2, null, null, null);
							return true;
						}
					}
					if (communityCardsArea.contains(touchX, touchY)) {
						// cardAt returns null for slots past the cards shown so far, so three
						// shown cards arrive as three cards and two nulls.
						activityCallback.onCardsLongPressed(cardAt(0), cardAt(1), 
								cardAt(2), cardAt(3), cardAt(4));
						return true;
					}
				}
				// With no callback or no hit, the long press is left unconsumed.
				return false;
			}
		});
		setLongClickable(true);
	}

	static void drawCenteredText(Canvas canvas, Rect rect, String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Centring relies on the paint's alignment: x is the rectangle's centre and the baseline
		// sits on its bottom edge, so descenders reach below it.
		canvas.drawText(text, rect.centerX(), rect.bottom, paint);
	}

	private Card cardAt(int i) {
		if (i < cards.size()) {
			return cards.get(i);
		}
		return null;
	}

	private void drawScores(Canvas canvas) {
		Rect totalBounds = new Rect();
		String total = Integer.toString(totalScore);
		scorePaint.getTextBounds(total, 0, total.length(), totalBounds);

		Rect averageBounds = new Rect();
		// An average of -1 is shown as a dash.
		String avgScore = averageScore == -1 ? "-" : Integer.toString(averageScore);
		scorePaint.getTextBounds(avgScore, 0, avgScore.length(), averageBounds);

		int totalWidth = (totalBounds.width() > averageBounds.width()) 
				? totalBounds.width() : averageBounds.width();
		// Both values start at x and the wider one ends at 1126; the labels are drawn
		// right-aligned at the same x, so they end where the values begin.
		int x = 1126-totalWidth;
		canvas.drawText(total, x, topMargin, scorePaint);
		float averageY = topMargin+1.2f*scorePaint.getTextSize();
		canvas.drawText(avgScore, x, averageY, scorePaint);

		canvas.drawText("Total Score: ", x, topMargin, totalPaint);
		canvas.drawText("Average Score: ", x, averageY, totalPaint);
	}

	private void drawCards(Canvas canvas) {
		// The first card sits at (425,310); each next card moves 56 units, a 55-unit card plus a
		// 1-unit gap, so five cards end at x 704.
		int x = 424+1;
		int y = 309+1;
		for (Card c : cards) {
			Bitmap b = cardFaces[c.getSuit()*13+c.getRank()];
			Matrix m = new Matrix();
			m.postTranslate(x, y);
			m.preScale(cardScaleX, cardScaleY);
			canvas.drawBitmap(b, m, null);
			x += 55+1;
		}
	}

	public void setDealerSeat(int index) {
		for (int i = 0; i < seats.length; i++) {
			// Exactly one seat becomes dealer; an index outside 0..8 clears every seat.
			seats[i].isDealer = (i == index);
		}
	}

	public void setSeat(int seatIndex, String name, int chips, int bet, Card holeCard1, Card holeCard2,
			boolean isDealer, boolean outOfGame, Player player) {
		// seatIndex must be 0..8 and player non-null, since its method and field are read below.
		Seat seat = seats[seatIndex];

		seat.name = name;
		seat.chips = chips;
		seat.bet = bet;
		seat.holeCard1 = holeCard1;
		seat.holeCard2 = holeCard2;
		seat.outOfGame = outOfGame;
		seat.isDealer = isDealer;
		// Hidden seats draw card backs and are skipped by the long-press check.
		seat.hidden = !player.showsCards();
		// A set eliminated flag makes the seat eligible for the explosion animation.
		seat.eliminated = player.eliminated;
	}

	public void setHand(List<Card> cards, int ignored, int pot, int coins, int totalScore, int averageScore) {
		// Keeps the caller's list itself, so later changes to it appear on the next draw.
		this.cards = cards;
		this.potValue = pot;
		this.coins = coins;
		this.totalScore = totalScore;
		this.averageScore = averageScore;
	}

	public void drawPot(Canvas canvas) {
		canvas.save();
		// Pot origin (500,253); with potTextRect the amount is centred at x 560 on baseline 276.
		canvas.translate(500, 253);
		canvas.drawBitmap(potImage, 0, 0, null);
		drawCenteredText(canvas, potTextRect, Integer.toString(potValue), betPaint);
		canvas.restore();
	}

	public boolean isAnimating() {
		boolean animating = false;
		for (Seat seat : seats) {
			// Stays true until startAnimation clears eliminated on seats whose frames have run out.
			if (seat.outOfGame && seat.eliminated) {
				animating = true;
			}
		}
		return animating;
	}

	public void startAnimation() {
		// One frame counter serves all seats, so exploding seats advance together; a seat whose
		// files run out sooner stops while the others continue.
		animationFrame = 0;
		animationTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onProgressUpdate(Void... values) {
				invalidate();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				lastDrawTime = System.currentTimeMillis();
				while (true) {
					boolean stillAnimating = false;
					for (Seat seat : seats) {
						if (seat.outOfGame && seat.eliminated) {
							// A seat gets here only while both flags are set; clearing eliminated
							// on failure drops it from later passes, from isAnimating and from
							// onDraw's explosion pass.
							boolean ok = seat.loadExplosionFrame(animationFrame);
							if (ok) {
								stillAnimating = true;
							}
							else {
								seat.eliminated = false;
							}
						}
					}
					animationFrame++;
					if (!stillAnimating) {
						return null;
					}
					final int DELAY = 100;
					// Example: if onDraw finished 30 ms ago the loop sleeps 70 ms; if it finished
					// more than 100 ms ago it publishes at once.
					long delay = DELAY-(System.currentTimeMillis()-lastDrawTime);
					if (delay > 0) {
						try {
							Thread.sleep(delay);
						}
						catch (InterruptedException e) {
							// An interrupt ends the animation without clearing eliminated flags.
							return null;
						}
					}
					// onProgressUpdate runs on the UI thread and invalidates, which leads to
					// onDraw and a new lastDrawTime.
					publishProgress();
				}
			}
		};
		animationTask.execute();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The factors stretch the board bitmap over the whole view, so the aspect ratio can
		// change; everything after canvas.scale is in board units.
		scaleX = getWidth()/(float)boardImage.getWidth();
		scaleY = getHeight()/(float)boardImage.getHeight();
		cardScaleX = 55f/cardPlaceholder.getWidth();
		cardScaleY = 88f/cardPlaceholder.getHeight();
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(boardImage, 0, 0, null);
		// The first pass draws dealer buttons and hole cards for seated players, so the second
		// pass paints bodies over them.
		for (Seat seat : seats) {
			if (!seat.outOfGame) {
				canvas.save();
				canvas.translate(seat.position.x, seat.position.y);
				seat.drawDealerButton(canvas);
				seat.drawHoleCards(canvas);
				canvas.restore();
			}
		}
		for (Seat seat : seats) {
			// Out-of-game seats draw only an explosion while eliminated, and nothing after that.
			if (seat.outOfGame) {
				if (seat.eliminated) {
					canvas.save();
					canvas.translate(seat.position.x, seat.position.y);
					seat.drawExplosion(canvas);
					canvas.restore();
				}
			}
			else {
				canvas.save();
				canvas.translate(seat.position.x, seat.position.y);
				seat.drawBody(canvas);
				seat.drawLabels(canvas);
				seat.drawBet(canvas);
				canvas.restore();
			}
		}
		// Community cards, pot, coins and scores come last so they sit above every seat.
		drawCards(canvas);
		drawPot(canvas);
		drawCenteredText(canvas, coinsTextRect, Integer.toString(coins), coinsPaint);
		drawScores(canvas);
		// Recorded after drawing, so the animation loop measures its 100 ms from the end of this
		// frame.
		lastDrawTime = System.currentTimeMillis();
	}

	public void setActivityCallback(BoardCallback callback) {
		// A null callback turns off long-press handling; onLongClick then returns false.
		activityCallback = callback;
	}
}
