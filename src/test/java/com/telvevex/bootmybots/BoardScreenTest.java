/*
 * Runs BoardActivity under Robolectric on an 800 by 480 landscape screen with native graphics,
 * running AsyncTask work inline and idling the main looper after each action. Tests find views by
 * id to check the pages of the menu's ViewFlipper, the start of SettingsActivity and its two check
 * boxes, and the bot-cards setting, which a new activity reads when it builds its game. They also
 * count the MediaPlayer created for an explosion and check the card popup opened by long-pressing
 * the board. longPress takes points in the board image's pixels and scales them to the view.
 */
package com.telvevex.bootmybots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import app.poker.eval.Decision;
import app.poker.eval.GamePhase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The table, the menu pages, the settings screen and the card popup, through BoardActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardScreenTest {

    private BoardActivity activity;

    private void start() {
        // Runnable::run makes AsyncTask bodies run on the calling thread, so start returns with
        // them done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        idle(0);
    }

    private static void idle(long millis) {
        // idleFor advances the clock and runs every main-looper task due within that time; 0 runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Long-presses the table at a point of the board image. */
    private void longPress(int x, int y) {
        BoardView board = (BoardView) view(R.id.board_view);
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        // Points are in the board drawable's pixels; each axis is scaled by view size over image
        // size, so a view twice the image's width turns x = 560 into 1120.
        float scale = board.getWidth() / (float) BitmapFactory.decodeResource(activity.getResources(), R.drawable.board).getWidth();
        float scaleY = board.getHeight() / (float) BitmapFactory.decodeResource(activity.getResources(), R.drawable.board).getHeight();
        // The DOWN event gives the long click that follows a point on the board.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * scale, y * scaleY, 0));
        board.performLongClick();
        idle(0);
    }

    @Test
    public void opensWithTableAndMenu() {
        start();
        assertTrue(view(R.id.board_view).isShown());
        assertTrue(view(R.id.board_view).getWidth() > 0);
        assertTrue(view(R.id.menu_container).isShown());
        // Page 0 of the menu is the start page.
        assertEquals(0, ((ViewFlipper) view(R.id.menu_container)).getDisplayedChild());
        assertEquals("NEW GAME", ((Button) view(R.id.btn_start)).getText().toString());
    }

    @Test
    public void menuPagesFlipAndBackReturns() {
        start();
        ViewFlipper menu = (ViewFlipper) view(R.id.menu_container);
        click(R.id.btn_chips);
        assertEquals(1, menu.getDisplayedChild());
        // Back from a menu page returns to page 0 without finishing the activity.
        activity.onBackPressed();
        assertEquals(0, menu.getDisplayedChild());
        click(R.id.btn_leaders);
        assertEquals(2, menu.getDisplayedChild());
        activity.onBackPressed();
        assertEquals(0, menu.getDisplayedChild());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsScreenShowsTheTwoSettingsAndBotCardsFollowIt() {
        start();
        click(R.id.btn_settings);
        // Robolectric records the intent instead of starting it, so the test builds
        // SettingsActivity from it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        CheckBoxPreference botCards = (CheckBoxPreference) settings.findPreference("prefShowBotCards");
        CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("prefEnableSound");
        // Defaults are bot cards off and sound on, so player 1, a bot, hides its cards.
        assertFalse(botCards.isChecked());
        assertTrue(sound.isChecked());
        Decision game = ReflectionHelpers.getField(activity, "game");
        assertFalse(game.players.get(1).showsCards());

        // The check box writes the preference; start() then builds a new activity whose game shows
        // cards for all eight bots, players 1 to 8.
        botCards.setChecked(true);
        start();
        game = ReflectionHelpers.getField(activity, "game");
        for (int i = 1; i < 9; i++)
            assertTrue(game.players.get(i).showsCards());
    }

    @Test
    public void explosionSoundFollowsTheSetting() {
        // Counts MediaPlayer creations; the one-element array lets the lambda change the count.
        int[] sounds = {0};
        // Gives media info for any source, so the shadow player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        start();
        activity.onPhaseEnd(GamePhase.EXPLOSION);
        idle(2000);
        assertEquals(1, sounds[0]);

        // With sound off, a second explosion must create no player.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prefEnableSound", false).commit();
        activity.onPhaseEnd(GamePhase.EXPLOSION);
        idle(2000);
        assertEquals(1, sounds[0]);
    }

    @Test
    public void cardPopupOpensOnLongPressAtTheHumansMoveAndCloses() {
        start();
        View popup = view(R.id.popup_card_container);
        // Before any game, a long press opens nothing.
        longPress(560, 440);
        assertEquals(View.INVISIBLE, popup.getVisibility());

        click(R.id.btn_start);
        click(R.id.center_button);
        // Waits up to 400 × 250 ms for the fold button, which marks the human's turn.
        for (int i = 0; i < 400 && !view(R.id.fold).isShown(); i++)
            idle(250);
        assertTrue(view(R.id.fold).isShown());
        // This point opens no popup; (560, 440) does, showing the first card with the third card's
        // view GONE.
        longPress(560, 350);
        assertFalse(popup.isShown());

        longPress(560, 440);
        assertTrue(popup.isShown());
        assertNotNull(((ImageView) view(R.id.popup_card1)).getDrawable());
        assertEquals(View.GONE, view(R.id.popup_card3).getVisibility());
        // A touch anywhere in the popup closes it, and Back also closes it without finishing the
        // activity.
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(popup.isShown());

        longPress(560, 440);
        assertTrue(popup.isShown());
        activity.onBackPressed();
        assertFalse(popup.isShown());
        assertFalse(activity.isFinishing());
    }
}
