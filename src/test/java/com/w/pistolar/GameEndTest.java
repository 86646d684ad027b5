/*
 * Plays games to their end and follows the result dialog. Phone fires the rounds and draws the
 * frames. The dialog is the next activity the game started for a result, and its answer goes back
 * to the game's onActivityResult under GAME_OVER_REQUEST_CODE. The private curPlayMode field shows
 * which mode runs, and the status text and ammunition row show whether a new game began.
 */
package com.w.pistolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** How a game ends, what the result dialog answers, and where the game goes on from there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Phone.SCREEN)
public class GameEndTest {
    private ShootingMain3D game;

    @Before
    public void start() throws Exception {
        game = Phone.launch();
        Phone.aim(0, 0);
    }

    private ShadowActivity.IntentForResult dialog() {
        // Returns null when no activity has been started for a result since the last call, because
        // reading the shadow takes the intent off its queue.
        return shadowOf(game).getNextStartedActivityForResult();
    }

    /** Opens the result dialog as it was started and taps one of its buttons. */
    private CustomDialogActivity answer(Intent started, int button) {
        CustomDialogActivity dialog = Robolectric.buildActivity(CustomDialogActivity.class, started).setup().get();
        dialog.findViewById(button).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        return dialog;
    }

    private void result(int resultCode, String gameResult) {
        // A null gameResult sends no data, as an activity left with the back key without setting a
        // result does.
        Intent data = gameResult == null ? null : new Intent().putExtra("game_result", gameResult);
        shadowOf(game).callOnActivityResult(ShootingMain3D.GAME_OVER_REQUEST_CODE, resultCode, data);
    }

    private String mode() {
        return ReflectionHelpers.getField(game, "curPlayMode").toString();
    }

    @Test
    public void aStaticGameEndsWhenItsRoundsAreSpentAndTheDialogAnswers() throws Exception {
        // Eleven shots leave one round and no dialog. The twelfth spends the last round and ends
        // the game.
        for (int shot = 1; shot <= 11; shot++) {
            Phone.fire(game);
        }
        assertNull(dialog());
        Phone.fire(game);
        ShadowActivity.IntentForResult ended = dialog();
        assertEquals(ShootingMain3D.GAME_OVER_REQUEST_CODE, ended.requestCode);
        assertEquals(CustomDialogActivity.class.getName(), ended.intent.getComponent().getClassName());
        assertEquals("Y", ended.intent.getStringExtra("pass_flag"));
        // All twelve shots went to one spot and count as one hit: 1 of 12 is 8.33 percent, sent as
        // the whole number 8.
        assertEquals("1/12", ended.intent.getCharSequenceExtra("mission_status").toString());
        assertEquals("8", ended.intent.getStringExtra("hit_ratio"));

        // The same started intent is answered twice, each time by a newly built dialog, so both
        // buttons see identical extras.
        CustomDialogActivity again = answer(ended.intent, R.id.dialog_again);
        assertEquals(View.VISIBLE, again.findViewById(R.id.dialog_pass).getVisibility());
        assertEquals("Hits: 1/12", ((TextView) again.findViewById(R.id.dialog_mission_status)).getText().toString());
        assertEquals("Hit ratio: 8%", ((TextView) again.findViewById(R.id.dialog_hit_ratio)).getText().toString());
        assertEquals("CANCEL", shadowOf(again).getResultIntent().getStringExtra("game_result"));
        CustomDialogActivity next = answer(ended.intent, R.id.dialog_next);
        assertEquals("NEXT", shadowOf(next).getResultIntent().getStringExtra("game_result"));

        // The NEXT answer goes back unchanged. The game moves from its start mode to
        // static_target_circle_tree and starts over with full rounds and no hits.
        shadowOf(game).callOnActivityResult(ended.requestCode, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        Bitmap frame = Phone.frame(game);
        assertEquals("static_target_circle_tree", mode());
        assertEquals(12, Phone.rounds(game, frame));
        assertEquals("0/12", Phone.status(game));
    }

    @Test
    public void cancelReplaysBackRestartsAndNextGoesRoundTheFiveModes() throws Exception {
        Phone.fire(game);
        // CANCEL replays the running mode, which at start is static_target_circle_square, with
        // rounds and hits reset. A cancelled result with no data does the same.
        result(Activity.RESULT_OK, "CANCEL");
        Bitmap frame = Phone.frame(game);
        assertEquals("static_target_circle_square", mode());
        assertEquals(12, Phone.rounds(game, frame));
        assertEquals("0/12", Phone.status(game));

        Phone.fire(game);
        result(Activity.RESULT_CANCELED, null);
        frame = Phone.frame(game);
        assertEquals("static_target_circle_square", mode());
        assertEquals(12, Phone.rounds(game, frame));
        assertEquals("0/12", Phone.status(game));

        // Each NEXT moves one mode on, and the fifth returns to the start mode. Target counts
        // differ (12, 12, 5, 24, 12), but the ammunition row always refills to 12.
        String[][] cycle = {
            {"static_target_circle_tree", "0/12"}, {"dynamic_target", "0/12"}, {"dynamic_target_5", "0/5"},
            {"standar_target", "0/24"}, {"static_target_circle_square", "0/12"},
        };
        for (String[] step : cycle) {
            result(Activity.RESULT_OK, "NEXT");
            frame = Phone.frame(game);
            assertEquals(step[0], mode());
            assertEquals(step[1], Phone.status(game));
            assertEquals(12, Phone.rounds(game, frame));
        }
    }

    @Test
    public void fiveMovingEndsWhenAllFiveAreHit() throws Exception {
        Phone.fire(game);
        Phone.mode(game, R.id.btn_mode_dynamic_5);
        Phone.frame(game);
        assertEquals("a hit before the mode was chosen does not count", "0/5", Phone.status(game));
        for (int j = 0; j < 5; j++) {
            assertNull(dialog());
            Phone.frame(game);
            // A frame is drawn first so targetXYR holds target j's current place. The pistol is
            // then set so the muzzle point, gunX + sBmp width / 2 and gunY + 30 - 20 * disDensity,
            // falls on the target centre.
            int[] t = Phone.target(game, j);
            game.gunX = t[0] - game.sBmp.getWidth() / 2;
            game.gunY = (int) (t[1] - 30 + 20 * game.disDensity);
            Phone.fire(game);
        }
        Phone.frame(game);
        ShadowActivity.IntentForResult ended = dialog();
        assertEquals("5/5", ended.intent.getCharSequenceExtra("mission_status").toString());
        assertEquals("100", ended.intent.getStringExtra("hit_ratio"));
        // 12 - 5 = 7 rounds are left, so choosing the mode refilled the rounds and the earlier
        // shot is not charged.
        assertEquals(7, game.bCnt);

        result(Activity.RESULT_OK, "NEXT");
        Phone.frame(game);
        assertEquals("the next mode starts with no hits", "0/24", Phone.status(game));
        Phone.mode(game, R.id.btn_mode_dynamic_5);
        Phone.frame(game);
        assertEquals("so does a mode chosen after a game", "0/5", Phone.status(game));
    }

    @Test
    public void anApproachingGameEndsAfterTwelveRunsOfItsTarget() {
        Phone.mode(game, R.id.btn_mode_dynamic);
        // The approaching target starts at 400 and comes 5 closer each frame. After 79 frames it
        // is at 400 - 79 * 5 = 5, and the 80th frame starts a new run.
        Phone.frames(game, 79);
        assertEquals(5.0, ReflectionHelpers.<Double>getField(game, "camDis1"), 0);
        Phone.frame(game);
        assertEquals("restarts from 400", 400.0, ReflectionHelpers.<Double>getField(game, "camDis1"), 0);
        // One run is 80 frames. 80 + 11 * 80 - 1 = 959 frames leave the twelfth run one frame
        // short, and frame 960 ends the game with no hits.
        Phone.frames(game, 11 * 80 - 1);
        assertNull(dialog());
        Phone.frame(game);
        assertEquals("0/12", dialog().intent.getCharSequenceExtra("mission_status").toString());
    }
}
