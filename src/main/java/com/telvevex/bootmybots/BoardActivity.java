/*
 * Runs a poker table screen where one human seat plays against eight RulesBot seats, linking the
 * Decision engine to the Android views. The engine reports phases, turns and seat changes through
 * listener callbacks. Each handler records what it needs and posts the view work to the UI
 * thread's Handler. A repeating timer runnable feeds tick commands back into the engine. For a
 * human turn, chooseAction blocks its calling thread until a button click fills pendingAction and
 * notifies a shared lock. Game state is saved to a private file on pause and after coin purchases,
 * and reloaded in onCreate; coin packs are bought through an in-app billing helper, and scores go
 * to online leaderboards once the games client is connected.
 */
package com.telvevex.bootmybots;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.poker.eval.Card;
import app.poker.eval.Decision;
import app.poker.eval.GamePhase;
import app.poker.eval.GameListener;
import app.poker.eval.HandScore;
import app.poker.eval.LimitType;
import app.poker.eval.Player;
import app.poker.eval.PlayerCallbacks;
import poker.game.action.Action;
import poker.game.action.BetAction;
import poker.game.action.RaiseAction;
import app.poker.bot.RulesBot;
import app.poker.eval.record.GameRecorder;
import app.poker.eval.record.RecordMode;

import com.inapp.billing.iab.util.IabHelper;
import com.inapp.billing.iab.util.IabResult;
import com.inapp.billing.iab.util.Inventory;
import com.inapp.billing.iab.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardActivity extends Activity
        implements View.OnClickListener, RulesBot.RulesSource, PlayerCallbacks, GameListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        BoardCallback {

    /**
     * Product ids for the coin packs. Index i matches COIN_PRICE_LABELS[i] and COIN_BUTTON_IDS[i].
     * The text after "coins_" is parsed as the number of coins credited, so each id must end in a
     * plain integer.
     */
    private static final String[] COIN_SKUS = {
            "coins_600", "coins_1000", "coins_2000", "coins_5000", "coins_15000"};

    /**
     * Labels shown before each fetched price, in COIN_SKUS order.
     */
    private static final String[] COIN_PRICE_LABELS = {
            "600", "1000", "2000", "5000", "15000"};

    /**
     * Coin pack buttons in COIN_SKUS order, so a product's index selects its button.
     */
    private static final int[] COIN_BUTTON_IDS = {R.id.btn_coins_1, R.id.btn_coins_2,
            R.id.btn_coins_3, R.id.btn_coins_4, R.id.btn_coins_5};

    /**
     * Which betting controls are showing. onClick reads it to decide what a click means, so it
     * must change together with setButtonState.
     */
    enum ButtonState {
        HIDDEN,
        ENABLED,
        /**
         * Bet slider shown, with the ALL IN button relabelled CANCEL and the raise button
         * relabelled OK.
         */
        SLIDER,
    };

    /**
     * Created in setupGame, which must run before anything reads it.
     */
    private Decision game;
    private BoardView boardView;
    private Button allInButton;
    private Button foldButton;
    private Button callButton;
    private Button raiseButton;
    private SeekBar betSlider;
    private ViewFlipper menuFlipper;
    private Button startButton;
    private Button menuButton;
    /**
     * Written both on the UI thread and on the thread blocked in chooseAction.
     */
    private ButtonState buttonState;
    /**
     * Value chooseAction returns. It is null until a click picks an action.
     */
    private Action pendingAction;
    /**
     * True when nothing is owed. Wagers are then made as BetAction and labelled BET rather than
     * RaiseAction and RAISE.
     */
    private boolean canCheck;
    /**
     * Size of one slider step.
     */
    private int minRaise;
    /**
     * Smallest wager the slider offers, at step 0.
     */
    private int minBet;
    /**
     * The human's stack, which is the top of the slider range.
     */
    private int maxBet;
    /**
     * Seats in the order setupGame adds them. A player's index here is the seat index passed to
     * the board view.
     */
    private ArrayList<Player> players;
    private Player humanPlayer;
    private View centerPopup;
    private View centerPopupHint;
    private TextView centerTitle;
    private TextView centerBody;
    private Button centerButton;
    private Button centerCancelButton;
    private View centerCancelFrame;
    private View menuContainer;
    /**
     * Parallel tables from resources, indexed by the engine's win tier in showGameOver.
     */
    private String[] winTexts;
    private int[] winCoins;
    private int[] winPoints;
    /**
     * Created in onCreate on the UI thread, so every runnable posted to it runs there.
     */
    private Handler handler;
    /**
     * Monitor that chooseAction waits on and onClick notifies.
     */
    private Object actionLock = new Object();
    private Runnable timerRunnable;
    /**
     * Counts timer runs, so every fourth tick can be told apart.
     */
    private int timerTicks;
    private MediaPlayer explosionPlayer;
    private View popupCardContainer;
    /**
     * The phase most recently passed to onPhaseEnd.
     */
    private GamePhase gameState;
    /**
     * Whether the enlarged card popup is up. The back key and touches on the popup dismiss it
     * first.
     */
    private boolean popupShowing;
    /**
     * Rule set from onRulesSelected. save persists it and load applies it again.
     */
    private int rulesSeats;
    private int rulesBigBlind;
    private Button leadersButton;
    private SharedPreferences prefs;
    private boolean started = false;
    /**
     * Offset between the dragged popup and the finger, recorded at touch down.
     */
    private float dragOffsetX;
    /**
     * Popup x from its first showing. A value of 0 means not yet recorded.
     */
    private float centerX;
    private float dragOffsetY;
    private SliderRunnable sliderRunnable;
    private int[] pointsToLevels;

    /**
     * SKU of the purchase in flight, kept so an "already owned" reply can find that item in the
     * inventory.
     */
    private String pendingSku;
    private ProgressDialog progressDialog;

    private IabHelper iabHelper;
    private String iabKey;
    private GoogleApiClient googleApiClient;
    /**
     * Set only when the user agrees to sign in, so onConnectionFailed starts a resolution only for
     * requested sign-ins.
     */
    private boolean signInRequested;
    /**
     * True while a resolution activity is open, so a second failure does not start another one.
     */
    private boolean resolvingError;
    /**
     * Set when a score could not be sent. onConnected sends it and clears the flag.
     */
    private boolean scorePending;

    private Random random = new Random();

    /**
     * Receives the outcome of launchPurchaseFlow. A successful coin purchase is consumed at once,
     * and its coins are credited only in consumeListener after the store confirms consumption.
     */
    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("BoardActivity", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                // Response 7: the item is already owned, so consume it first.
                if (result.getResponse() == 7 && pendingSku != null) {
                    Log.d("BoardActivity", "Item already owned, consuming");
                    // The owned purchase is looked up in a fresh inventory query and then
                    // consumed, which credits its coins the same way a new purchase is credited.
                    iabHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (result.isSuccess()) {
                                Purchase ownedPurchase = inventory.getPurchase(pendingSku);
                                if (ownedPurchase != null) {
                                    iabHelper.consumeAsync(ownedPurchase, consumeListener);
                                }
                            }
                        }
                    });
                } else {
                    // Closes the spinner that buyCoins opened.
                    showError("Error purchasing: " + result);
                    showProcessing(false);
                }
                return;
            }

            Log.d("BoardActivity", "Purchase successful.");

            if (purchase.getSku().startsWith("coins_")) {
                iabHelper.consumeAsync(purchase, consumeListener);
            }
        }

    };

    /**
     * Completes a purchase. It credits the pack's coins once consumption succeeds, saves at once,
     * and closes the processing spinner on every outcome.
     */
    IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("BoardActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isSuccess()) {
                // Successfully consumed, so the bought coins are added to the game.
                Log.d("BoardActivity", "Consumption successful. Provisioning.");
                String boughtCoins = purchase.getSku();
                if (boughtCoins.startsWith("coins_")) {
                    // Example: "coins_2000" loses its 6-character prefix and leaves "2000", so
                    // 2000 coins are added. A non-numeric suffix would throw
                    // NumberFormatException.
                    int coins = Integer.parseInt(boughtCoins.substring("coins_".length()));
                    game.addCoins(coins);
                    // Saved right away so the credited coins persist without waiting for onPause.
                    saveGame();
                    showMessage(String.format("You purchased %d coins, can start a new game now!", coins));
                }
                else {
                    showError("Error 2 while consuming: " + result);
                }
            } else {
                showError("Error while consuming: " + result);
            }
            showProcessing(false);
            Log.d("BoardActivity", "End consumption flow.");
        }
    };

    /**
     * Shows one of three control layouts. canBet only chooses the BET or RAISE label. In SLIDER
     * the OK label is later replaced by the amount, because onClick posts SliderRunnable before
     * calling this.
     */
    private void setButtonState(ButtonState state, boolean canBet) {
        switch (state) {
            case HIDDEN:
                allInButton.setVisibility(View.INVISIBLE);
                foldButton.setVisibility(View.INVISIBLE);
                callButton.setVisibility(View.INVISIBLE);
                raiseButton.setVisibility(View.INVISIBLE);
                betSlider.setVisibility(View.INVISIBLE);
                break;
            case ENABLED:
                allInButton.setVisibility(View.VISIBLE);
                foldButton.setVisibility(View.VISIBLE);
                callButton.setVisibility(View.VISIBLE);
                raiseButton.setVisibility(View.VISIBLE);
                betSlider.setVisibility(View.INVISIBLE);
                allInButton.setText("ALL IN");
                // Amount the human still owes: a current bet of 400 with 100 already in gives
                // "CALL 300", and 0 owed gives "CHECK". It reads game and humanPlayer, so ENABLED
                // needs setupGame to have run.
                int toCall = game.getCurrentBet() - humanPlayer.getBet();
                callButton.setText(toCall == 0 ? "CHECK" : "CALL " + toCall);
                raiseButton.setText(canBet ? "BET" : "RAISE");
                break;
            case SLIDER:
                allInButton.setVisibility(View.VISIBLE);
                foldButton.setVisibility(View.INVISIBLE);
                callButton.setVisibility(View.INVISIBLE);
                raiseButton.setVisibility(View.VISIBLE);
                betSlider.setVisibility(View.VISIBLE);
                allInButton.setText("CANCEL");
                raiseButton.setText("OK");
                break;
        }
    }

    /**
     * Shows the hand result popup. Its OK button slides the popup away and sends OK_BUTTON to the
     * engine. Only players whose hand scores equal to the first entry the map yields are listed,
     * each with the amount won and, when the cards are revealed, a description of the hand.
     */
    private void showHandEnded(Map<Player, Integer> handWinnings) {

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerPopup.animate().setDuration(500).translationY(-centerPopup.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                centerPopupHint.setVisibility(View.INVISIBLE);
                            }

                            public void onAnimationEnd(Animator animation) {
                                centerPopup.setVisibility(View.INVISIBLE);
                            }
                        });
                game.handleInput(Decision.Command.OK_BUTTON, null);
            }
        });

        centerTitle.setText("Hand Ended");
        StringBuffer buf = new StringBuffer();
        // Reference score, taken from the first player the map yields. Every player tied with it
        // gets a line.
        HandScore topScore = null;
        for (Player player : handWinnings.keySet()) {
            int winAmount = handWinnings.get(player);
            HandScore score = game.scoreHand(player);
            if (topScore == null)
                topScore = score;
            // compareScore returns 0 for an equal score, so a split between two equal hands lists
            // both winners on separate lines.
            if (score.compareScore(topScore) == 0) {
                if (buf.length() != 0)
                    buf.append('\n');
                buf.append(String.format("%s wins $%d", player.getName(), winAmount));
                if (player.isRevealed()) {
                    buf.append(" with " + score.getDescription());
                }
            }
        }
        centerBody.setText(buf.toString());

        // Slides the popup down. The start callback restores the recorded x, since the user may
        // have dragged it, and places it one popup-height above.
        centerPopup.animate().setDuration(500).translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        centerPopup.setVisibility(View.VISIBLE);
                        // x is recorded on the first showing, before any drag, so later popups
                        // return to that spot. An actual x of 0 would simply be recorded again
                        // each time.
                        if (centerX == 0)
                            centerX = centerPopup.getX();
                        centerPopup.setX(centerX);
                        centerPopup.setY(-centerPopup.getHeight());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        centerPopupHint.setVisibility(View.VISIBLE);
                    }
                });

        // Lets the user drag the popup. ACTION_DOWN stores the offset between the view and the
        // finger, and ACTION_MOVE places the view at finger plus offset with no delay, so the
        // grabbed point stays under the finger. All other events return false.
        centerPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motion) {
                switch (motion.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dragOffsetX = v.getX() - motion.getRawX();
                        dragOffsetY = v.getY() - motion.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.animate().x(motion.getRawX() + dragOffsetX).y(motion.getRawY() + dragOffsetY).setDuration(0).start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Game-over popup. Its button submits scores, or, without a connection, marks the score
     * pending and asks the user to sign in. OK_BUTTON is sent in both cases so the engine moves
     * on.
     */
    private void showGameOver(int winTier) {
        centerButton.setText("Submit score");

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerPopup.animate().setDuration(500).translationY(-centerPopup.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            public void onAnimationStart(Animator animation) {
                                centerPopupHint.setVisibility(View.INVISIBLE);
                            }

                            public void onAnimationEnd(Animator animation) {
                                centerPopup.setVisibility(View.INVISIBLE);
                            }
                        });

                if (googleApiClient.isConnected()) {
                    Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_id_points), game.getTotalPoints());
                    Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_id_coins), game.totalCoins);

                    // The average is rounded up: 250 points over 12 hands gives (250 + 11) / 12 =
                    // 21. It is sent only after at least 10 hands.
                    if (Decision.handCount >= 10) {
                        Toast.makeText(BoardActivity.this, "Average score submitted to server", Toast.LENGTH_LONG).show();
                        Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_id_average_points), (game.getTotalPoints() + Decision.handCount - 1) / Decision.handCount);
                    } else {
                        Toast.makeText(BoardActivity.this, "Score submitted to server", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Stays set until onConnected. Declining sign-in leaves it set, so a later
                    // connection, such as the one started in onStart, still submits.
                    scorePending = true;
                    createSignInDialog("Submit score to server?").show();
                }
                game.handleInput(Decision.Command.OK_BUTTON, null);
            }
        });
        centerTitle.setText("Game Over");
        // A tier that pays coins formats its text with coins and points; a tier whose coin value
        // is 0 formats with points alone. Each resource text must match that argument count.
        String gameScore = winCoins[winTier] != 0 ? String.format(winTexts[winTier], winCoins[winTier], winPoints[winTier])
                : String.format(winTexts[winTier], winPoints[winTier]);
        centerBody.setText(gameScore);
        centerPopup.animate().setDuration(500).translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        centerPopup.setVisibility(View.VISIBLE);
                        if (centerX == 0)
                            centerX = centerPopup.getX();
                        centerPopup.setX(centerX);
                        centerPopup.setY(-centerPopup.getHeight());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        centerPopupHint.setVisibility(View.VISIBLE);
                    }
                });

        centerPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motion) {
                switch (motion.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dragOffsetX = v.getX() - motion.getRawX();
                        dragOffsetY = v.getY() - motion.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.animate().x(motion.getRawX() + dragOffsetX).y(motion.getRawY() + dragOffsetY).setDuration(0).start();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Shows the current coins and points. OK sends OK_BUTTON.
     */
    private void showGameScore(int coins, int points) {
        centerTitle.setText("Game Score");

        centerButton.setText("OK");
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerPopup.animate().setDuration(500).translationY(-centerPopup.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            public void onAnimationStart(Animator animation) {
                                centerPopupHint.setVisibility(View.INVISIBLE);
                            }

                            public void onAnimationEnd(Animator animation) {
                                centerPopup.setVisibility(View.INVISIBLE);
                            }
                        });
                game.handleInput(Decision.Command.OK_BUTTON, null);
            }
        });
        String gameScore = String.format("You have %d coins %d points", coins, points);
        centerBody.setText(gameScore);
        centerPopup.animate().setDuration(500).translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        centerPopup.setVisibility(View.VISIBLE);
                        if (centerX == 0)
                            centerX = centerPopup.getX();
                        centerPopup.setX(centerX);
                        centerPopup.setY(-centerPopup.getHeight());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        centerPopupHint.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * With true, builds a new spinner dialog each time and keeps it in progressDialog. With false,
     * dismisses and clears it, or does nothing when none is held.
     */
    private void showProcessing(boolean show) {
        if (show) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Processing purchase...");
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * minRaise is shown as the big blind, with half of it as the small blind. 200 gives "100/200";
     * integer division turns 150 into 75/150.
     */
    private void showBlindsIncreased(int minRaise) {
        centerTitle.setText("Blinds Increased");

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerPopup.animate().setDuration(500).translationY(-centerPopup.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                centerPopup.setVisibility(View.INVISIBLE);
                            }
                        });
                game.handleInput(Decision.Command.OK_BUTTON, null);
            }
        });
        String message = String.format("Now blinds are %d/%d", minRaise / 2, minRaise);
        centerBody.setText(message);
        centerPopup.animate().setDuration(500).translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        centerPopup.setVisibility(View.VISIBLE);
                        if (centerX == 0)
                            centerX = centerPopup.getX();
                        centerPopup.setX(centerX);
                        centerPopup.setY(-centerPopup.getHeight());
                    }
                });
    }

    private void buyCoins(String sku) {
        if ("free".equals("paid")) {
            if (game.coins >= 100)
                showMessage(String.format("You have %d coins, please spend them first!", game.coins));
            else {
                int coins = Integer.parseInt(sku.substring("coins_".length()));
                game.addCoins(coins);
                saveGame();
                showMessage(String.format("You purchased %d coins, can start a new game now!", coins));
            }
        } else {
            // The result comes back through onActivityResult under request code 10002 and
            // continues in purchaseListener.
            Log.d("BoardActivity", "Launching purchase flow for SKU " + sku);
            // Needed by the "already owned" path in purchaseListener.
            pendingSku = sku;
            showProcessing(true);
            iabHelper.launchPurchaseFlow(this, sku, 10002, purchaseListener, "");
        }
    }

    /**
     * Writes the slider amount on the raise button. minRaise and minBet are read when it runs, so
     * it uses the current limits. The seek bar listener sets progress before each post.
     */
    private class SliderRunnable implements Runnable {
        private int progress;
        SliderRunnable(int progress) {
            this.progress = progress;
        }
        @Override
        public void run() {
            // Same formula onClick commits: progress 3, minRaise 200 and minBet 300 give 900.
            raiseButton.setText((canCheck ? "BET " : "RAISE ") + (progress * minRaise + minBet));
        }
    }

    /**
     * Builds the dialog but does not show it; it cannot be cancelled by tapping outside. OK marks
     * sign-in as requested before connecting, so a failure starts a resolution. Cancel only closes
     * the dialog.
     */
    private AlertDialog createSignInDialog(String staticMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sign In");
        builder.setMessage(staticMessage).setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                signInRequested = true;
                googleApiClient.connect();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Writes the whole game to the private file "poker.save", replacing what was there, since mode
     * 0 is MODE_PRIVATE. Errors are only logged, and the stream is closed in finally.
     */
    private void saveGame() {
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(openFileOutput("poker.save", 0));
            game.save(dos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns whether a popup was hidden, so the back key and popup touches know whether they used
     * the event.
     */
    private boolean dismissPopupCards() {
        if (popupShowing) {
            popupShowing = false;
            popupCardContainer.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Returns the menu to its main page, labelling the start button by whether a saved game
     * exists.
     */
    private void showMenu() {
        dismissPopupCards();
        startButton.setText(game.hasSavedGame ? "CONTINUE GAME" : "NEW GAME");
        menuContainer.setVisibility(View.VISIBLE);
        menuFlipper.setDisplayedChild(0);
    }

    /**
     * Redraws every seat through onCall, then the board. Both post to the handler, so this works
     * from any thread.
     */
    private void refreshSeats() {
        for (Player player : players) {
            onCall(player);
        }
        List<Card> cards = game.board;
        int currentBet = game.getCurrentBet();
        int potSize = game.getPotSize();
        int coins = game.coins;
        int totalPoints = game.totalPoints;
        updateBoard(cards, currentBet, potSize, coins, totalPoints);
    }

    /**
     * New-game popup. With at least 100 coins, the entry cost shown in the message, a Cancel
     * button appears and sends CANCEL_BUTTON. With fewer coins only OK shows, and the message asks
     * the user to buy coins. OK always sends OK_BUTTON.
     */
    private void showNewGame() {
        boolean hasCoins = (game.coins >= 100);
        centerTitle.setText("New Game");

        centerButton.setText("OK");
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerPopup.animate().setDuration(500).translationY(-centerPopup.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                centerPopup.setVisibility(View.INVISIBLE);
                            }
                        });
                game.handleInput(Decision.Command.OK_BUTTON, null);
            }
        });

        if (hasCoins) {
            // Hidden again when the START_GAME phase starts, in onPhaseStart.
            centerCancelFrame.setVisibility(View.VISIBLE);
            centerCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    centerPopup.animate().setDuration(500).translationY(-centerPopup.getHeight())
                            .setListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    centerPopup.setVisibility(View.INVISIBLE);
                                }
                            });
                    game.handleInput(Decision.Command.CANCEL_BUTTON, null);
                }
            });
        }
        String message = hasCoins ? String.format("You have %d coins.\nStart a new game for %d coins?", game.coins, 100) :
                String.format("You have %d coins.\nIt's not enough to start the game, please purchase more coins!", game.coins);

        centerBody.setText(message);
        centerPopup.animate().setDuration(500).translationY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animation) {
                        centerPopup.setVisibility(View.VISIBLE);
                        if (centerX == 0)
                            centerX = centerPopup.getX();
                        centerPopup.setX(centerX);
                        centerPopup.setY(-centerPopup.getHeight());
                    }
                });
    }

    /**
     * Dismisses a showing spinner but keeps the reference, unlike showProcessing(false).
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public Action chooseAction(int maxRaiseAmount, int amountToCall, Set<Action> legalActions, Decision game) {
        minRaise = game.getMinRaise();
        minBet = minRaise + amountToCall;
        maxBet = humanPlayer.getStack();
        pendingAction = null;
        buttonState = ButtonState.ENABLED;
        canCheck = (amountToCall == 0);
        // This blocks the calling thread until a click notifies actionLock. It then returns whatever
        // pendingAction holds, or null if nothing set it. It must not run on the handler's thread,
        // or clicks on the buttons it just showed could not be processed. The buttons are shown
        // there, under the lock, so no click can notify before the wait.
        synchronized (actionLock) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setButtonState(ButtonState.ENABLED, canCheck);
                }
            });
            try {
                actionLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // After waking, hides the controls on the UI thread. onClick already hid them; this also
        // covers a wake caused by interruption.
        buttonState = ButtonState.HIDDEN;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setButtonState(ButtonState.HIDDEN, false);
            }
        });
        return pendingAction;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("KU", "game api suspended");
        // Reconnects at once after a suspension.
        googleApiClient.connect();
    }

    @Override
    public void onRulesSelected(int bigBlind, int numSeats) {
        this.rulesBigBlind = bigBlind;
        this.rulesSeats = numSeats;
        RulesBot.loadRules(bigBlind, rulesSeats, this);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        String toastMessage = null;

        if (scorePending) {
            toastMessage = "Score submitted to server!";

            Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_id_points), game.getTotalPoints());
            Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_id_coins), game.totalCoins);

            if (Decision.handCount >= 10) {
                Games.Leaderboards.submitScore(googleApiClient, getString(R.string.leaderboard_id_average_points), (game.getTotalPoints() + Decision.handCount - 1) / Decision.handCount);
            }
            scorePending = false;
        }

        if (toastMessage != null)
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCardsLongPressed(Card card1, Card card2, Card card3, Card card4, Card card5) {
        // gameState is the last phase that ended. Card popups are allowed only while the player is
        // moving or at hand end, and only with cards to show: a folded seat or an empty board has
        // none.
        if (gameState != GamePhase.PLAYER_MOVE && gameState != GamePhase.HAND_END || card1 == null)
            return;

        // Cards three to five are optional; a null one is collapsed with GONE, so two hole cards
        // show as a pair.
        popupShowing = true;
        ImageView c1 = (ImageView) popupCardContainer.findViewById(R.id.popup_card1);
        ImageView c2 = (ImageView) popupCardContainer.findViewById(R.id.popup_card2);
        ImageView c3 = (ImageView) popupCardContainer.findViewById(R.id.popup_card3);
        ImageView c4 = (ImageView) popupCardContainer.findViewById(R.id.popup_card4);
        ImageView c5 = (ImageView) popupCardContainer.findViewById(R.id.popup_card5);
        c1.setImageBitmap(BoardView.cardBitmap(card1));
        c2.setImageBitmap(BoardView.cardBitmap(card2));

        if (card3 != null) {
            c3.setImageBitmap(BoardView.cardBitmap(card3));
            c3.setVisibility(View.VISIBLE);
        } else
            c3.setVisibility(View.GONE);
        if (card4 != null) {
            c4.setImageBitmap(BoardView.cardBitmap(card4));
            c4.setVisibility(View.VISIBLE);
        } else
            c4.setVisibility(View.GONE);
        if (card5 != null) {
            c5.setImageBitmap(BoardView.cardBitmap(card5));
            c5.setVisibility(View.VISIBLE);
        } else
            c5.setVisibility(View.GONE);
        popupCardContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhaseStart(final GamePhase phase) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (phase) {
                    case MENU:
                        menuContainer.setVisibility(View.INVISIBLE);
                        break;
                    case START_GAME:
                        centerCancelFrame.setVisibility(View.GONE);
                        break;
                    case PLAYER_MOVE:
                        setButtonState(ButtonState.HIDDEN, false);
                        break;
                    case EXPLOSION:
                        if (explosionPlayer != null) {
                            explosionPlayer.stop();
                            explosionPlayer.release();
                            explosionPlayer = null;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onTurnStart(Player player) {
        // Moves the dealer marker to the given player's seat index; indexOf gives -1 for a player
        // not in the list.
        final int index = players.indexOf(player);
        handler.post(new Runnable() {
            @Override
            public void run() {
                boardView.setDealerSeat(index);
                boardView.invalidate();
            }
        });
    }

    @Override
    public void onPotAwarded(LimitType limit, int potIndex, List<Player> players) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("KU", "game api failed: " + result);
        if (!resolvingError && signInRequested) {
            // Start the resolution for the failure, if there is one.
            if (result.hasResolution()) {
                try {
                    result.startResolutionForResult(this, 10001);
                    // The flags change only after the resolution activity has been launched.
                    signInRequested = false;
                    resolvingError = true;
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Connection to Game API failed", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void load(DataInputStream is, Decision parent) throws IOException {
        // The fields must be read in the order save writes them: a short, then a byte. Values come
        // back sign-extended, so a rulesBigBlind above 32767 or a rulesSeats above 127 would not
        // round-trip.
        rulesBigBlind = is.readShort();
        rulesSeats = is.readByte();
        // A count of 0 means no rule set was chosen, so nothing is loaded.
        if (rulesSeats > 0)
            RulesBot.loadRules(rulesBigBlind, rulesSeats, this);
    }

    @Override
    public void save(DataOutputStream os, Decision parent) throws IOException {
        // Field order and widths must match load.
        os.writeShort(rulesBigBlind);
        os.writeByte(rulesSeats);
    }

    void showError(String s) {
        // Uses the same single-button dialog as showMessage, with an "Error: " prefix.
        showMessage("Error: "+s);
    }

    @Override
    public void showMessage(String message, boolean detail) {

    }

    @Override
    public void updateBoard(final List<Card> cards, final int currentBet, final int tableMoney, final int coins, final int totalPoints) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Average points per hand, rounded up; -1 when no hand was played.
                int averageScore = -1;
                if (Decision.handCount > 0)
                    averageScore = (totalPoints + Decision.handCount - 1) / Decision.handCount;
                boardView.setHand(cards, currentBet, tableMoney, coins, totalPoints, averageScore);
                boardView.invalidate();
            }
        });
    }

    /**
     * Builds the table. The human sits at seat 0, with this activity as callbacks and cards shown.
     * Eight RulesBot seats follow, all with 2000 chips, their cards shown only when the preference
     * is on. A new Decision replaces any earlier one and gets the seats in this order; onCreate
     * loads the save into it right after.
     */
    public void setupGame(boolean fullBotsList) {
        boolean showBotCards = prefs.getBoolean("prefShowBotCards",false);
        players = new ArrayList<Player>();
        humanPlayer = new Player("Player", 2000, this, true);
        players.add(humanPlayer);
        players.add(new Player("Black Bot", 2000, new RulesBot(), showBotCards));
        players.add(new Player("White Bot", 2000, new RulesBot(), showBotCards));
        players.add(new Player("Orange Bot", 2000, new RulesBot(), showBotCards));
        players.add(new Player("Green Bot", 2000, new RulesBot(), showBotCards));
        players.add(new Player("Red Bot", 2000, new RulesBot(), showBotCards));
        players.add(new Player("Blue Bot", 2000, new RulesBot(), showBotCards));
        players.add(new Player("Purple Bot", 2000, new RulesBot(), showBotCards));
        players.add(new Player("Yellow Bot", 2000, new RulesBot(), showBotCards));
        game = new Decision(getResources().getInteger(R.integer.start_coins), LimitType.NO_LIMIT,0, 0, 9, this);
        for (Player player : players) {
            game.addPlayer(player);
        }
    }

    @Override
    public boolean isActive() {
            // Reports whether the board view is still running its animation.
            return boardView.isAnimating();
    }

    @Override
    public void onPhaseEnd(final GamePhase phase) {
        // This is set on the calling thread before posting, so onCardsLongPressed and onBackPressed
        // see the new phase before the UI work runs.
        gameState = phase;
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (phase) {
                    case MENU:
                        showMenu();
                        break;
                        case START_GAME:
                            showNewGame();
                        break;
                    case PLAYER_MOVE:
                        // Recomputes limits for this move. The amount owed is raised to at least
                        // minRaise and then capped at the stack. Example: current bet 400 with 100
                        // in gives 300, which minRaise 200 leaves alone; a stack of 250 then
                        // lowers it to 250, since the cap is applied last.
                        canCheck = game.getCurrentBet() == 0;
                        maxBet = humanPlayer.getStack();
                        minRaise = game.getMinRaise();
                        minBet = game.getCurrentBet() - humanPlayer.getBet();
                        if (minBet < minRaise)
                            minBet = minRaise;
                        if (minBet > maxBet)
                            minBet = maxBet;
                        pendingAction = null;
                        buttonState = ButtonState.ENABLED;
                        setButtonState(buttonState, canCheck);
                        break;
                    case EXPLOSION:
                        boardView.startAnimation();
                        if (prefs.getBoolean("prefEnableSound", true)) {
                            // The sound starts 1.5 s after the animation. An EXPLOSION phase start
                            // in onPhaseStart releases it later.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    explosionPlayer = MediaPlayer.create(BoardActivity.this, R.raw.explosion);
                                    explosionPlayer.start();
                                }
                            }, 1500);
                        }
                        break;
                    case HAND_END:
                        showHandEnded(game.getWinnings());
                        break;
                    case GAME_OVER:
                        showGameOver(game.winTier);
                        break;
                    case BLINDS_INCREASED:
                        showBlindsIncreased(game.getMinRaise());
                        break;
                    case SHOW_SCORE:
                        showGameScore(game.coins, game.totalPoints);
                        break;
                }
            }
        });
    }

    void showMessage(String s) {
        // Modal dialog whose single OK button only closes it.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(s);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }


    @Override
    public Reader openRules(String fileName) throws IOException {
        // Opens the named asset file as buffered text for RulesBot. A missing file throws
        // IOException.
        return new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
    }

    @Override
    public void onCall(final Player currentPlayer) {
        // Refreshes one seat. Hole cards and the last action are read on the calling thread. An
        // empty card array means no cards; otherwise the first two are read, so a non-empty array
        // needs at least two.
        final int index = players.indexOf(currentPlayer);
        Card[] cards = currentPlayer.getHoleCards();
        final Card card1 = cards.length == 0 ? null : cards[0];
        final Card card2 = cards.length == 0 ? null : cards[1];
        Action action = currentPlayer.getLastAction();
        // An all-in player recorded as checking shows no action label.
        if (action == Action.CHECK && currentPlayer.isAllIn())
            action = null;
        final Action shownAction = action;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String actionName = shownAction == null ? "" : shownAction.getName();
                int bet = currentPlayer.getBet();
                // A bet chip is drawn only after an action that puts chips in; no action, a fold
                // or a check shows 0.
                if (shownAction == null || shownAction == Action.FOLD || shownAction == Action.CHECK)
                    bet = 0;
                boardView.setSeat(index, actionName, currentPlayer.getStack(), bet,
                        card1, card2, game.dealerPlayer == currentPlayer, currentPlayer.outOfGame, currentPlayer);
                boardView.invalidate();
            }
        });
    }

    @Override
    public void onRaise(Player currentPlayer) {
        // Seat refresh is the same for every action.
        onCall(currentPlayer);
    }

    @Override
    public void onFold(Player currentPlayer) {
        // Seat refresh is the same for every action.
        onCall(currentPlayer);
    }

    @Override
    public void onCheck(Player currentPlayer) {
        // Seat refresh is the same for every action.
        onCall(currentPlayer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        dismissProgress();
        if (requestCode == 10001) {
            Log.d("BoardActivity", "onActivityResult: RC_SIGN_IN, resultCode = " + resultCode);

            // Both flags are cleared so a later failure can start a new resolution.
            signInRequested = false;
            resolvingError = false;
            if (resultCode == RESULT_OK) {
                Log.d("BoardActivity", "onActivityResult: RC_SIGN_IN (OK)");
                    googleApiClient.connect();
            } else {
                Log.d("BoardActivity", "onActivityResult: RC_SIGN_IN (Error)");
                com.google.example.games.basegameutils.BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
            }
        } else if (requestCode == 10002) {
            // The helper returns false for a result it does not recognise, and the default
            // handling then runs again.
            if (!iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
                super.onActivityResult(requestCode, resultCode, intent);
        } else {
                Log.d("BoardActivity", "onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!dismissPopupCards()) {
            if (gameState == GamePhase.MENU && menuFlipper.getDisplayedChild() != 0)
                menuFlipper.setDisplayedChild(0);
            else
                super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (buttonState) {
            case ENABLED:
                if (view == foldButton)
                    pendingAction = Action.FOLD;
                else if (view == callButton)
                    pendingAction = canCheck ? Action.CHECK
                            : Action.CALL;
                else if (view == allInButton)
                    pendingAction = canCheck ? new BetAction(humanPlayer.getStack())
                            : new RaiseAction(humanPlayer.getStack());
                else if (view == raiseButton) {
                    buttonState = ButtonState.SLIDER;
                    // One slider step is one minimum raise, so the range ends at the last whole
                    // step below the stack. For example, maxBet 2000, minBet 300 and minRaise
                    // 200 give 1700 / 200 = 8 steps, with a top bet of 1900. minRaise must be
                    // non-zero here or the division throws.
                    betSlider.setMax((maxBet - minBet) / minRaise);
                    betSlider.setProgress(0);
                    // Sets the label for progress 0. It runs after setButtonState, so it replaces
                    // the OK text.
                    handler.post(sliderRunnable);
                    setButtonState(buttonState, canCheck);
                    break;
                }
                buttonState = ButtonState.HIDDEN;
                setButtonState(buttonState, false);
                synchronized (actionLock) {
                    actionLock.notify();
                }
                game.handleInput(Decision.Command.ACTION, pendingAction);
                break;

            case SLIDER:
                // Here the all-in button carries CANCEL and returns to ENABLED without acting.
                if (view == allInButton) {
                    buttonState = ButtonState.ENABLED;
                    setButtonState(buttonState, canCheck);
                    break;
                }
                else if (view == raiseButton) {
                    // Example: progress 2, minRaise 200 and minBet 300 give 700.
                    int bet = betSlider.getProgress() * minRaise;
                    bet += minBet;
                    pendingAction = canCheck ? new BetAction(bet)
                            : new RaiseAction(bet);
                }
                else
                    break;
                buttonState = ButtonState.HIDDEN;
                setButtonState(buttonState, false);
                synchronized (actionLock) {
                    actionLock.notify();
                }
                game.handleInput(Decision.Command.ACTION, pendingAction);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain false, defaults are applied only the first time, so later user changes
        // are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        // Disabled recorder, used only by the price fetch for log lines.
        final GameRecorder recorder = GameRecorder.create(RecordMode.DISABLED);
        handler = new Handler();

        setContentView(R.layout.board);

        centerPopup = findViewById(R.id.center_popup);
        centerPopupHint = findViewById(R.id.center_popup_hint);
        centerTitle = (TextView)centerPopup.findViewById(R.id.center_title);
        centerButton = (Button)centerPopup.findViewById(R.id.center_button);
        centerCancelButton = (Button)centerPopup.findViewById(R.id.center_button_cancel);
        centerCancelFrame = centerPopup.findViewById(R.id.center_button_cancel_frame);
        centerBody = (TextView)centerPopup.findViewById(R.id.center_body);
        menuButton = (Button)findViewById(R.id.menu_button);
        leadersButton = (Button)findViewById(R.id.btn_leaders);
        menuContainer = findViewById(R.id.menu_container);
        // Same view as menuContainer. Its pages are the main menu (0), the coin packs (1) and the
        // leaderboards (2).
        menuFlipper = (ViewFlipper)findViewById(R.id.menu_container);
        popupCardContainer = findViewById(R.id.popup_card_container);

        popupCardContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the touch only while cards are up.
                return dismissPopupCards();
            }
        });

        boardView = (BoardView) findViewById(R.id.board_view);
        allInButton = (Button) findViewById(R.id.allin);
        foldButton = (Button) findViewById(R.id.fold);
        callButton = (Button) findViewById(R.id.call);
        raiseButton = (Button) findViewById(R.id.raise);
        betSlider = (SeekBar) findViewById(R.id.slider);
        buttonState = ButtonState.HIDDEN;

        boardView.setActivityCallback(this);
        setButtonState(buttonState, false);
        allInButton.setOnClickListener(this);
        foldButton.setOnClickListener(this);
        raiseButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        // First post sets the label for progress 0.
        sliderRunnable = new SliderRunnable(0);
        handler.post(sliderRunnable);
        betSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Debounce: each change cancels the pending label update and schedules one 100 ms
                // later, so a fast drag updates the label once it pauses.
                handler.removeCallbacks(sliderRunnable);
                sliderRunnable.progress = progress;
                handler.postDelayed(sliderRunnable, 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setupGame(true);
        // Engine clock. Every 250 ms it sends a tick; ticks 0, 4, 8 and so on send TIMER_1000, and
        // the rest send TIMER_500. Calling removeCallbacks before posting again keeps a single
        // chain even if the runnable is posted twice.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                Decision.Command timer = Decision.Command.TIMER_500;
                // timerTicks & 3 is the remainder modulo 4.
                if ((timerTicks & 3) == 0)
                    timer = Decision.Command.TIMER_1000;
                game.handleInput(timer, null);
                timerTicks++;
                handler.removeCallbacks(this);
                handler.postDelayed(this, 250);
            }
        };

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(openFileInput("poker.save"));
            // A missing or unreadable save, or any exception during load, resets the game.
            game.load(dis);
        } catch (Exception e) {
            e.printStackTrace();
            game.reset();
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        winTexts = getResources().getStringArray(R.array.win_texts);
        winCoins = getResources().getIntArray(R.array.win_coins);
        winPoints = getResources().getIntArray(R.array.win_points);
        pointsToLevels = getResources().getIntArray(R.array.points2levels);
        // Win tables are handed to the engine after load.
        game.setWinTables(winCoins, winPoints);
        refreshSeats();

        startButton = (Button)findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.handleInput(Decision.Command.OK_BUTTON, null);
            }
        });

        Button settings = (Button) findViewById(R.id.btn_settings);
        // Skipped when the layout has no settings button.
        if (settings != null)
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent settingsActivity = new Intent(BoardActivity.this, SettingsActivity.class);
                    startActivity(settingsActivity);
                }
            });

        Button chips = (Button) findViewById(R.id.btn_chips);
        chips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 holds the coin pack buttons.
                menuFlipper.setDisplayedChild(1);
            }
        });

        Button coins = (Button) findViewById(R.id.btn_coins_1);
        coins.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyCoins(COIN_SKUS[0]);
                        }
                    });

        coins = (Button) findViewById(R.id.btn_coins_2);
        coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCoins(COIN_SKUS[1]);
            }
        });

        coins = (Button) findViewById(R.id.btn_coins_3);
        coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCoins(COIN_SKUS[2]);
            }
        });

        coins = (Button) findViewById(R.id.btn_coins_4);
        coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCoins(COIN_SKUS[3]);
            }
        });

        coins = (Button) findViewById(R.id.btn_coins_5);
        coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCoins(COIN_SKUS[4]);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu appears only when the engine ends the MENU phase, through onPhaseEnd.
                game.handleInput(Decision.Command.MENU, null);
            }
        });

        leadersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 holds the leaderboard buttons.
                menuFlipper.setDisplayedChild(2);
            }
        });

        findViewById(R.id.btn_leaderboard_points).setOnClickListener(new LeaderboardClickListener(getString(R.string.leaderboard_id_points)));
        findViewById(R.id.btn_leaderboard_coins).setOnClickListener(new LeaderboardClickListener(getString(R.string.leaderboard_id_coins)));
        findViewById(R.id.btn_leaderboard_average_points).setOnClickListener(new LeaderboardClickListener(getString(R.string.leaderboard_id_average_points)));

        // Client for games and the Drive app folder, reporting to this activity. Its popups attach
        // to the content view.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
                .setViewForPopups(findViewById(android.R.id.content)).build();

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("BoardActivity", "Creating IAB helper.");
        iabKey = getResources().getString(R.string.iab_key);
        iabHelper = new IabHelper(this, iabKey);
        iabHelper.enableDebugLogging(false);

        Log.d("BoardActivity", "Starting setup.");
        // Setup finishes asynchronously. On success, coin prices are fetched and written onto the
        // coin buttons.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("BoardActivity", "Setup finished.");

                if (!result.isSuccess()) {
                    showError("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null)
                    return;

                Log.d("BoardActivity", "Setup successful");
                Toast.makeText(BoardActivity.this, "IAB setup finished OK", Toast.LENGTH_LONG).show();

                if ("free".equals("free")) {
                    // Fetch the coin prices in the background and show them on the coin buttons.
                    new AsyncTask() {
                        // Position in COIN_SKUS, or -1 for null or an unknown product.
                        private int indexOfSku(String sku) {
                            for (int i = 0; i < COIN_SKUS.length; i++) {
                                if (sku != null && COIN_SKUS[i].equals(sku))
                                    return i;
                            }
                            return -1;
                        }

                        protected ArrayList<String> loadSkuList(Void... voids) {
                            ArrayList<String> skuList = new ArrayList<String>();
                            for (String sku : COIN_SKUS)
                                skuList.add(sku);
                            Bundle querySkus = new Bundle();
                            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                            try {
                                // Any response code other than 0, or a remote exception, makes
                                // this return null, which showSkuPrices reports with a toast.
                                Bundle skuDetails = iabHelper.getBillingService().getSkuDetails(3, getPackageName(), "inapp", querySkus);
                                int responseCode = skuDetails.getInt("RESPONSE_CODE");
                                recorder.writeText("# IAB GET_SKU_DETAILS_ITEM_LIST response code: " + responseCode);
                                if (responseCode == 0) {
                                    return skuDetails.getStringArrayList("DETAILS_LIST");
                                }
                            } catch (RemoteException e) {
                                recorder.writeText("# GET_SKU_DETAILS_ITEM_LIST exception: " + e.getMessage());
                            }
                            recorder.writeText("# GET_SKU_DETAILS_ITEM_LIST: returning null ");
                            return null;
                        }

                        protected void showSkuPrices(ArrayList<String> skuDetails) {
                            if (skuDetails == null) {
                                Toast.makeText(BoardActivity.this, "Can't fetch IAB items list!", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    for (String sku : skuDetails) {
                                        JSONObject details = new JSONObject(sku);
                                        // Unknown products are skipped. Each known one labels its
                                        // button as its COIN_PRICE_LABELS entry followed by the
                                        // price in parentheses.
                                        int index = indexOfSku(details.getString("productId"));
                                        if (index >= 0) {
                                            String price = details.getString("price");
                                            Button coinButton = (Button) findViewById(COIN_BUTTON_IDS[index]);
                                            coinButton.setText(COIN_PRICE_LABELS[index] + " (" + price + ")");
                                        }
                                    }
                                } catch (JSONException e) {
                                    recorder.writeText("# GET_SKU_DETAILS_ITEM_LIST exception2: " + e.getMessage());
                                }
                            }
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            return loadSkuList((Void[]) params);
                        }

                        @Override
                        protected void onPostExecute(Object skuList) {
                            showSkuPrices((ArrayList<String>) skuList);
                        }
                    }.execute(new Void[0]);
                } else {
                    for (int i = 0; i < COIN_BUTTON_IDS.length; i++) {
                        Button coinButton = (Button) findViewById(COIN_BUTTON_IDS[i]);
                        coinButton.setText(COIN_PRICE_LABELS[i]+" (free)");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposing the helper and nulling it makes the billing listeners return early.
        super.onDestroy();
        Log.d("BoardActivity", "Destroying helper.");
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    @Override
	protected void onPause() {
		// Stops the ticks and saves, so leaving the screen keeps the game.
		super.onPause();
        handler.removeCallbacks(timerRunnable);
        saveGame();
	}

	@Override
	protected void onResume() {
		// Restarts the tick chain that onPause removed.
		super.onResume();
        handler.post(timerRunnable);
	}

    @Override
    protected void onStart() {
        // Connects on every start. A failure stays silent unless sign-in was requested.
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnects only a connected client.
        super.onStop();
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    /**
     * Opens one leaderboard when connected, or offers sign-in otherwise. Request code 10003
     * reaches onActivityResult, which only dismisses the spinner for it.
     */
    private class LeaderboardClickListener implements View.OnClickListener {
            final String leaderboardId;

        private LeaderboardClickListener(String leaderboardId) {
            this.leaderboardId = leaderboardId;
        }

        @Override
        public void onClick(View v) {
            if (!googleApiClient.isConnected()) {
                createSignInDialog("To access leaderboards you need to sign in with your Google Play account. Sign in now?").show();
            }
            else {
                final int REQUEST_LEADERBOARD = 10003;
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboardId), REQUEST_LEADERBOARD);
            }
        }
    }
}
