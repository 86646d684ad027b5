/*
 * Launches the app as a launcher would and checks the start screen: the location listener onCreate
 * registers, the status and distance labels, twelve red targets, the pistol and a full ammunition
 * row. It also saves a picture of the whole window, launches again under a newer target SDK, and
 * reads the ad toast.
 */
package com.w.pistolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start: the README's start command runs this class and leaves target/pistolar-start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Phone.SCREEN)
public class StartTest {
    @Test
    public void startShowsTheRangeThePistolAndTwelveRounds() throws Exception {
        ShootingMain3D game = Phone.launch();
        LocationManager location = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        assertTrue("onCreate ran to its end", shadowOf(location).getLocationUpdateListeners().contains(game.mLocationListener01));
        assertEquals("0/12", Phone.status(game));
        assertEquals("30m", ((TextView) game.findViewById(R.id.distance_cur_text)).getText().toString());

        // A reading is sent first so the frame has an aim to place the targets by.
        Phone.aim(0, 0);
        Bitmap frame = Phone.frame(game);
        for (int j = 0; j < 12; j++) {
            assertEquals(0x88FF0000, Phone.targetColour(game, frame, j));
        }
        assertEquals(Color.rgb(0x70, 0x70, 0x70), Phone.pistolColour(game, frame));
        assertEquals(12, Phone.rounds(game, frame));

        // The decor view holds every button and label, not just the target view that Phone draws.
        View screen = game.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/pistolar-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theStartRunsToItsEndOnNewerPlatformsToo() throws Exception {
        // Set before launch so the activity is created under that target SDK.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        ShootingMain3D game = Phone.launch();
        LocationManager location = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(location).getLocationUpdateListeners().contains(game.mLocationListener01));
    }

    @Test
    public void theFailedAdLoadIsToldAtStart() throws Exception {
        Phone.launch();
        // ToastAdListener shows its failure text plus the error code, and the test expects code 3
        // in the latest toast.
        assertEquals("Ad failed to load: 3", ShadowToast.getTextOfLatestToast());
    }
}
