/*
 * Checks each control of the playing screen on a fresh launch aimed north and level: aiming, hits
 * and misses, moving the pistol, reload, view, visibility, distance and mode. Results come from
 * pixels of frames drawn by Phone, from private fields read by reflection, and from the shadows of
 * the vibrator and the SoundPool.
 */
package com.w.pistolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the playing screen, with the phone held towards north. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Phone.SCREEN)
public class PlayTest {
    /**
     * Targets are drawn partly transparent, red until hit and green once hit, and pixel reads
     * compare the full ARGB value.
     */
    private static final int RED = 0x88FF0000;
    private static final int GREEN = 0x8800FF00;

    private ShootingMain3D game;

    @Before
    public void start() throws Exception {
        game = Phone.launch();
        Phone.aim(0, 0);
    }

    private ShadowSoundPool soundPool() {
        // Reaches through the game's sound field to the SoundPool that plays the shots, whose
        // shadow records each played resource.
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "sound"), "mShortPlayer");
        return shadowOf(pool);
    }

    private int holeColour(Bitmap frame, int[] at) {
        // Hole x, like target x, counts from the scene centre, so Phone.CX is added to get the
        // bitmap column.
        return frame.getPixel(Phone.CX + at[0], at[1]);
    }

    @Test
    public void aimFollowsTheFirstReadingThenTurningAndTiltingMoveTheTargets() {
        Phone.frame(game);
        int[] ahead = Phone.target(game, 0);
        // The first reading sets straight ahead, so target 0 starts on the scene centre.
        assertEquals(0, ahead[0]);
        Phone.aim(10, 0);
        Phone.frame(game);
        assertTrue("turned right, targets move left", Phone.target(game, 0)[0] < ahead[0]);
        // A bearing of 350 is 10 degrees left of north, the mirror of the turn before.
        Phone.aim(350, 0);
        Phone.frame(game);
        assertTrue("turned left, targets move right", Phone.target(game, 0)[0] > ahead[0]);
        Phone.aim(0, 5);
        Phone.frame(game);
        // Screen y grows downward, so tilting up gives targets a larger y.
        assertTrue("tilted up, targets move down", Phone.target(game, 0)[1] > ahead[1]);
        Phone.aim(0, -5);
        Phone.frame(game);
        assertTrue("tilted down, targets move up", Phone.target(game, 0)[1] < ahead[1]);
    }

    @Test
    public void aShotOnATargetSpendsARoundVibratesSoundsAndCounts() throws Exception {
        Phone.fire(game);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertTrue(soundPool().wasResourcePlayed(R.raw.pistol_p99_h_n));

        Bitmap frame = Phone.frame(game);
        assertEquals(11, Phone.rounds(game, frame));
        assertEquals("1/12", Phone.status(game));
        // At this aim the muzzle lies on target 2, which turns green. Target 0 stays red, and the
        // hole at the muzzle point is black.
        assertEquals(GREEN, Phone.targetColour(game, frame, 2));
        assertEquals(RED, Phone.targetColour(game, frame, 0));
        assertEquals(Color.BLACK, holeColour(frame, Phone.muzzle(game)));
    }

    @Test
    public void aMissLeavesItsHoleAndCountsNothingAndNoRoundsFireNothing() throws Exception {
        // Turned 20 degrees right, the targets have moved off the muzzle, so the shot only leaves
        // a hole.
        Phone.aim(20, 0);
        Phone.fire(game);
        Bitmap frame = Phone.frame(game);
        assertEquals("0/12", Phone.status(game));
        assertEquals(Color.BLACK, holeColour(frame, Phone.muzzle(game)));
        for (int j = 0; j < 12; j++) {
            assertEquals(RED, Phone.targetColour(game, frame, j));
        }
        for (int shot = 2; shot <= 12; shot++) {
            Phone.fire(game);
        }
        // With all twelve rounds spent, another touch must neither fire nor sound. The wait gives
        // the shooting code time to act, yet rounds stay at 0 and the sample has played only
        // twelve times.
        Phone.touch(game.findViewById(R.id.cam_white), MotionEvent.ACTION_DOWN);
        Thread.sleep(300);
        assertEquals(0, game.bCnt);
        assertEquals(12, soundPool().getResourcePlaybacks(R.raw.pistol_p99_h_n).size());
    }

    @Test
    public void holdingAMoveButtonMovesThePistolUntilReleasedWithinItsLimits() throws Exception {
        // Each row holds a button and the expected signs of the change in gunX and gunY. A
        // negative y step moves the pistol up the screen.
        int[][] moves = {
            {R.id.scal_minus, 0, 1}, {R.id.scal_left_down, -1, 1}, {R.id.scal_right_down, 1, 1},
            {R.id.scal_left, -1, 0}, {R.id.scal_right, 1, 0},
            {R.id.scal_plus, 0, -1}, {R.id.scal_left_up, -1, -1}, {R.id.scal_right_up, 1, -1},
        };
        for (int[] move : moves) {
            int x = game.gunX, y = game.gunY;
            Phone.hold(game, move[0], 100);
            assertEquals(move[1], Integer.signum(game.gunX - x));
            assertEquals(move[2], Integer.signum(game.gunY - y));
            x = game.gunX;
            y = game.gunY;
            Thread.sleep(50);
            assertEquals("stopped on release", x, game.gunX);
            assertEquals(y, game.gunY);
        }
        // Held long enough to reach the limits, the pistol stops at gunY 780 going up and at gunX
        // 300 going right.
        Phone.hold(game, R.id.scal_plus, 500);
        assertEquals(780, game.gunY);
        Phone.hold(game, R.id.scal_right, 800);
        assertEquals(300, game.gunX);
    }

    @Test
    public void reloadRefillsTheRoundsAndClearsHolesAndHits() throws Exception {
        Phone.fire(game);
        // Reload refills all twelve rounds, clears the hit count and turns target 2 red again. The
        // muzzle pixel is no longer black.
        game.findViewById(R.id.clear_button).performClick();
        Bitmap frame = Phone.frame(game);
        assertEquals(12, Phone.rounds(game, frame));
        assertEquals("0/12", Phone.status(game));
        assertEquals(RED, Phone.targetColour(game, frame, 2));
        assertNotEquals(Color.BLACK, holeColour(frame, Phone.muzzle(game)));
    }

    @Test
    public void changeViewSwitchesThePistolBetweenFrontAndSide() {
        View change = game.findViewById(R.id.change_view_button);
        change.performClick();
        // Each click switches the pistol image, and the second brings back the start colour that
        // StartTest also checks.
        assertEquals(Color.rgb(0x5F, 0x73, 0x85), Phone.pistolColour(game, Phone.frame(game)));
        change.performClick();
        assertEquals(Color.rgb(0x70, 0x70, 0x70), Phone.pistolColour(game, Phone.frame(game)));
    }

    @Test
    public void visibilityHidesAndShowsTheTargets() {
        ImageButton visibility = game.findViewById(R.id.visibility_button);
        visibility.performClick();
        assertEquals(R.drawable.ic_visibility_off_18dp, shadowOf(visibility.getDrawable()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, Phone.targetColour(game, Phone.frame(game), 0));
        visibility.performClick();
        assertEquals(R.drawable.ic_visibility_18dp, shadowOf(visibility.getDrawable()).getCreatedFromResId());
        assertEquals(RED, Phone.targetColour(game, Phone.frame(game), 0));
    }

    @Test
    public void aDistanceChoiceMovesTheTargetsButNotInTheApproachingModes() {
        Phone.frame(game);
        // The third entry is the target radius, which shrinks as the distance grows.
        int near = Phone.target(game, 0)[2];
        TextView distance = game.findViewById(R.id.distance_cur_text);
        View fifty = game.findViewById(R.id.distance_50m_text);
        distance.performClick();
        // Clicking the current distance opens the choices. Picking one sets the label and closes
        // them again.
        assertEquals(View.VISIBLE, fifty.getVisibility());
        fifty.performClick();
        assertEquals("50m", distance.getText().toString());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.distance_20m_text).getVisibility());
        Phone.frame(game);
        assertTrue("farther is smaller", Phone.target(game, 0)[2] < near);

        Phone.mode(game, R.id.btn_mode_dynamic);
        // In the approaching modes the distance choices stay closed.
        distance.performClick();
        assertEquals(View.INVISIBLE, fifty.getVisibility());
    }

    @Test
    public void aModeChosenBeforeTheFirstReadingTakesItsAimFromThatReading() throws Exception {
        ShootingMain3D fresh = Phone.launch();
        Phone.mode(fresh, R.id.btn_mode_static);
        // The first reading arrives only now, at bearing 10, yet target 0 still sits on the scene
        // centre because the aim is taken from that reading.
        Phone.aim(10, 0);
        Phone.frame(fresh);
        assertEquals(0, Phone.target(fresh, 0)[0]);
    }

    @Test
    public void theModeButtonShowsTheModesAndEachStartsItsGame() {
        View mode = game.findViewById(R.id.btn_mode);
        View square = game.findViewById(R.id.btn_mode_static);
        mode.performClick();
        assertEquals(View.VISIBLE, square.getVisibility());
        mode.performClick();
        assertEquals(View.INVISIBLE, square.getVisibility());

        Phone.mode(game, R.id.btn_mode_static_2);
        Phone.frame(game);
        assertEquals("0/12", Phone.status(game));
        assertEquals(Phone.target(game, 0)[0], Phone.target(game, 4)[0]);

        Phone.mode(game, R.id.btn_mode_dynamic);
        Phone.frame(game);
        assertEquals("0/12", Phone.status(game));
        // One frame into an approaching mode, camDis1 is 395: five in from its start of 400.
        assertEquals(395.0, ReflectionHelpers.<Double>getField(game, "camDis1"), 0);

        Phone.mode(game, R.id.btn_mode_dynamic_5);
        Phone.frames(game, 2);
        int x = Phone.target(game, 0)[0];
        Phone.frames(game, 30);
        assertEquals("0/5", Phone.status(game));
        // Over 30 frames the five-target group moves sideways.
        assertTrue("the group sweeps aside", Phone.target(game, 0)[0] != x);

        Phone.mode(game, R.id.btn_mode_standar);
        Phone.frame(game);
        assertEquals("0/24", Phone.status(game));
        assertEquals(395.0, ReflectionHelpers.<Double>getField(game, "camDis1"), 0);

        Phone.mode(game, R.id.btn_mode_static);
        Phone.frame(game);
        assertEquals("0/12", Phone.status(game));
        // The static mode sets camDis1 to 30, the same figure as the default distance label.
        assertEquals(30.0, ReflectionHelpers.<Double>getField(game, "camDis1"), 0);
    }
}
