package com.w.pistolar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The landscape phone the app runs on: its devices answer as a phone's do. */
final class Phone {
    static final String SCREEN = "w640dp-h360dp-land-xxhdpi";

    private Phone() {
    }

    /** Sets up the phone's devices and starts the app from its launcher intent, as a launcher does. */
    static <T extends Activity> T launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<T> main = (Class<T>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(main, launcher).setup().get();
    }

    /**
     * One accelerometer and one magnetic-field reading of the phone held in landscape, its camera
     * towards the given bearing (degrees from north) and raised by the given elevation.
     */
    static void aim(double bearing, double elevation) {
        double t = Math.toRadians(bearing), p = Math.toRadians(elevation);
        send(Sensor.TYPE_ACCELEROMETER, 9.81 * Math.cos(p), 0, -9.81 * Math.sin(p));
        send(Sensor.TYPE_MAGNETIC_FIELD, -20 * Math.cos(t) * Math.sin(p) - 40 * Math.cos(p),
                20 * Math.sin(t), 40 * Math.sin(p) - 20 * Math.cos(t) * Math.cos(p));
    }

    private static void send(int type, double x, double y, double z) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(type);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {(float) x, (float) y, (float) z})
                .setTimestamp(System.nanoTime()).build());
    }

    /** Where onDraw puts the scene centre on this screen (its scene is w = 1981 px wide). */
    static final int CX = 990;

    private static final Bitmap SCREEN_BITMAP = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);

    /** Draws the target view as the screen does, n times, and returns the last frame. */
    static Bitmap frames(ShootingMain3D game, int n) {
        View view = ReflectionHelpers.getField(game, "mViewMarkTarget");
        for (int i = 0; i < n; i++) {
            SCREEN_BITMAP.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(SCREEN_BITMAP));
        }
        return SCREEN_BITMAP;
    }

    static Bitmap frame(ShootingMain3D game) {
        return frames(game, 1);
    }

    /** Centre x, centre y and radius of target j in the last frame, x from the scene centre. */
    static int[] target(ShootingMain3D game, int j) {
        int[][] targets = ReflectionHelpers.getField(game, "targetXYR");
        return targets[j].clone();
    }

    static int targetColour(ShootingMain3D game, Bitmap frame, int j) {
        int[] t = target(game, j);
        return frame.getPixel(CX + t[0], t[1]);
    }

    /** The rounds that the ammunition row shows. */
    static int rounds(ShootingMain3D game, Bitmap frame) {
        int shown = 0;
        for (int k = 1; k <= 12; k++) {
            int x = ReflectionHelpers.<Integer>getField(game, "b" + k + "X");
            shown += frame.getPixel(CX + x + game.b1bmp.getWidth() / 2, game.b1Y + game.b1bmp.getHeight() / 2) == Color.rgb(0xD4, 0xAF, 0x37) ? 1 : 0;
        }
        return shown;
    }

    static int pistolColour(ShootingMain3D game, Bitmap frame) {
        return frame.getPixel(CX + game.gunX + 10, game.gunY + 100);
    }

    static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** Holds a button down for the given time, then lets it go. */
    static void hold(ShootingMain3D game, int id, long ms) throws InterruptedException {
        View button = game.findViewById(id);
        touch(button, MotionEvent.ACTION_DOWN);
        Thread.sleep(ms);
        touch(button, MotionEvent.ACTION_UP);
        Thread.sleep(40);
    }

    /** Touches the fire button and draws the frame that the screen shows while the shot flies. */
    static Bitmap fire(ShootingMain3D game) throws InterruptedException {
        int shots = ReflectionHelpers.<Integer>getField(game, "fireCnt");
        View trigger = game.findViewById(R.id.cam_white);
        touch(trigger, MotionEvent.ACTION_DOWN);
        touch(trigger, MotionEvent.ACTION_UP);
        long deadline = System.currentTimeMillis() + 5000;
        while (ReflectionHelpers.<Integer>getField(game, "fireCnt") == shots && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
        Bitmap frame = frame(game);
        while (game.frontFire && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
        return frame;
    }

    /** Where the muzzle struck in the last shot, x from the scene centre. */
    static int[] muzzle(ShootingMain3D game) {
        return new int[] {game.gunX + game.sBmp.getWidth() / 2, (int) (game.gunY + 30 - 20 * game.disDensity)};
    }

    /** Chooses a play mode through the mode button, as the player does. */
    static void mode(ShootingMain3D game, int id) {
        game.findViewById(R.id.btn_mode).performClick();
        game.findViewById(id).performClick();
    }

    static String status(ShootingMain3D game) {
        return ((TextView) game.findViewById(R.id.mission_status)).getText().toString();
    }
}
