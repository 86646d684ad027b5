/*
 * Tests the video button against a back camera and a high-quality camcorder profile, both
 * registered through Robolectric shadows before the activity launches. Setup then fires
 * surfaceCreated on the preview's fake holder, so each test starts with the surface already
 * announced. Tests reach the recorder through the private mMediaRecorder field. They check the
 * output path, the button icon, the recorder's state across two taps, and how old videos are
 * pruned.
 */
package com.w.pistolar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Recording through video_button, with the phone's back camera and its camcorder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class VideoTest {
    private ShootingMain3D game;
    private ImageButton video;

    @Before
    public void cameraSurfaceUp() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_HIGH, 2, 2, 17000000, 30, 1920, 1080, 3, 96000, 48000, 2));
        game = Phone.launch();
        video = game.findViewById(R.id.video_button);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) game.findViewById(R.id.mSurfaceView)).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so each registered callback is told
        // by hand, as a real surface would on appearing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private ShadowMediaRecorder recorder() {
        // Reflection binds this test to the field name mMediaRecorder, so renaming that field
        // breaks every test that calls this.
        return shadowOf(ReflectionHelpers.<MediaRecorder>getField(game, "mMediaRecorder"));
    }

    @Test
    public void videoButtonStartsAndStopsRecording() {
        video.performClick();
        // The same shadow is kept after the second tap, so the check for the released state
        // concerns the recorder that was started.
        ShadowMediaRecorder recording = recorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        File file = new File(recording.getOutputPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ARSHOOTING"), file.getParentFile());
        // Eight digits, an underscore, six digits, then .mp4.
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        assertEquals(R.drawable.ic_bot_icon_recording, shadowOf(video.getDrawable()).getCreatedFromResId());

        video.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
        assertEquals(R.drawable.ic_bot_icon_video, shadowOf(video.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startingWithFifteenOrMoreVideosDeletesTheOldest() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "ARSHOOTING");
        folder.mkdirs();
        File[] videos = new File[17];
        for (int i = 0; i < videos.length; i++) {
            videos[i] = new File(folder, "video" + i + ".mp4");
            videos[i].createNewFile();
            // Files are spaced 120000 ms (two minutes) apart, so video0 is oldest and video16
            // newest.
            videos[i].setLastModified(1_000_000_000_000L + i * 120_000L);
        }
        video.performClick();
        for (int i = 0; i < videos.length; i++) {
            // Of 17 files, the three oldest (video0 to video2) must be gone and fourteen left. The
            // message names the failing file.
            assertEquals("video" + i, i > 2, videos[i].exists());
        }
    }
}
