/*
 * Drives BoardActivity under Robolectric to check coin purchases, leaderboard sign-in and score
 * submission against the billing and games helpers. Each test starts the activity through start(),
 * then clicks views and reads the newest alert dialog or toast. The helpers keep their settings in
 * static fields that outlive a test, so tearDown puts back the defaults after each one.
 */
package com.telvevex.bootmybots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import app.poker.eval.Decision;
import app.poker.eval.GamePhase;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.inapp.billing.iab.util.IabHelper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Buying coins, the leaderboards and score submission, through BoardActivity and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {

    @After
    public void tearDown() {
        // With no arguments the price list becomes null, so the next activity's SKU query fails
        // again.
        IabHelper.setPrices();
        GoogleApiClient.refuseSignIn(false);
        Games.Leaderboards.submitted.clear();
    }

    private static BoardActivity start() {
        // Must come before the activity is built, so that AsyncTasks started while it is set up
        // run at once on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BoardActivity activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // In Robolectric's paused looper mode, posted work such as dialog shows runs only when the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String lastMessage() {
        // Throws NullPointerException if no alert dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int coins(BoardActivity activity) {
        return ReflectionHelpers.<Decision>getField(activity, "game").coins;
    }

    @Test
    public void coinPacksAnswerUnpaidUnlessTheTestPays() {
        start();
        // Without prices the billing helper answers the SKU query with a failure code and no list,
        // which gives this toast.
        assertTrue(ShadowToast.showedToast("Can't fetch IAB items list!"));

        IabHelper.setPrices("coins_600", "$0.99", "coins_15000", "$9.99");
        BoardActivity activity = start();
        click(activity, R.id.btn_chips);
        assertEquals("600 ($0.99)", ((Button) activity.findViewById(R.id.btn_coins_1)).getText().toString());
        assertEquals("15000 ($9.99)", ((Button) activity.findViewById(R.id.btn_coins_5)).getText().toString());

        int coins = coins(activity);
        // The default purchase answer is unpaid (6), so the purchase fails and the coin count must
        // not change.
        click(activity, R.id.btn_coins_2);
        assertTrue(lastMessage(), lastMessage().startsWith("Error: Error purchasing"));
        assertEquals(coins, coins(activity));

        // Response 0 credits coins_2, the 1000 pack; response 7 marks coins_1 as owned, and its
        // 600 coins are expected too: 1000 + 600 = 1600.
        IabHelper.setNextPurchaseResponse(0);
        click(activity, R.id.btn_coins_2);
        assertEquals("You purchased 1000 coins, can start a new game now!", lastMessage());
        IabHelper.setNextPurchaseResponse(7);
        click(activity, R.id.btn_coins_1);
        assertEquals(coins + 1600, coins(activity));

        // A freshly started activity must read the same total, so the coins outlive the activity.
        assertEquals(coins + 1600, coins(start()));
    }

    @Test
    public void leaderboardsAskToSignInThenOpen() {
        GoogleApiClient.refuseSignIn(true);
        BoardActivity activity = start();
        click(activity, R.id.btn_leaders);
        click(activity, R.id.btn_leaderboard_coins);
        assertTrue(lastMessage().startsWith("To access leaderboards you need to sign in"));
        pressOk();
        // Cancelling the sign-in screen must give the generic sign-in error.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(activity.getString(R.string.signin_other_error), lastMessage());

        click(activity, R.id.btn_leaderboard_coins);
        // Refusal is lifted before OK is pressed, so connecting succeeds and no sign-in screen is
        // started; the next click opens the leaderboard itself.
        GoogleApiClient.refuseSignIn(false);
        pressOk();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.btn_leaderboard_coins);
        Intent board = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("leaderboard_coins", board.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void submitScoreAtGameOverSendsPointsCoinsAndAverage() {
        // Written before start() so that the activity reads sound as disabled from its first
        // frame.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefEnableSound", false).commit();
        BoardActivity activity = start();
        Decision game = ReflectionHelpers.getField(activity, "game");
        click(activity, R.id.btn_start);
        click(activity, R.id.center_button);
        // The human folds for ten hands, then goes all in until the game ends.
        for (int i = 0; i < 40000 && game.getPhase() != GamePhase.GAME_OVER; i++) {
            // Each step advances 250 ms of app time; the 40000-step cap bounds the loop at 10000 s
            // if the game never ends. handCount is static, so its value carries across activities.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            GamePhase phase = game.getPhase();
            if (phase == GamePhase.PLAYER_MOVE)
                click(activity, Decision.handCount < 10 ? R.id.fold : R.id.allin);
            else if (phase == GamePhase.HAND_END || phase == GamePhase.BLINDS_INCREASED)
                click(activity, R.id.center_button);
        }
        assertEquals(GamePhase.GAME_OVER, game.getPhase());
        assertEquals("Submit score", ((Button) activity.findViewById(R.id.center_button)).getText().toString());
        click(activity, R.id.center_button);
        int points = game.getTotalPoints();
        int hands = Decision.handCount;
        assertEquals(Arrays.asList((long) points), Games.Leaderboards.submitted.get("leaderboard_points"));
        assertEquals(Arrays.asList((long) game.totalCoins), Games.Leaderboards.submitted.get("leaderboard_coins"));
        // Rounded-up average: points 25 over hands 10 gives (25 + 10 - 1) / 10 = 3. The cast
        // widens only the numerator, and the division is then done as long.
        assertEquals(Arrays.asList((long) (points + hands - 1) / hands),
                Games.Leaderboards.submitted.get("leaderboard_average_points"));
        assertTrue(ShadowToast.showedToast("Average score submitted to server"));
    }
}
