/*
 * Checks that the video recorder's button toggles recording and that the screen closes when its
 * surface goes away. The test registers one back camera and a high-quality camcorder profile with
 * Robolectric's shadows, then resolves DiaryVideoRecorder through the manifest and launches it.
 * Each Capture click opens the camera and starts a MediaRecorder that writes to a fixed path. Each
 * Stop click releases the recorder, clears the field and releases the camera, and the test runs
 * that cycle twice. Finally it calls every surface callback's surfaceDestroyed by hand and expects
 * the activity to finish.
 */
package com.cyveno.diary.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
	@Test
	public void buttonStartsAndStopsRecordingAndScreenClosesWithSurface() throws Exception {
		// The device: one back camera with a high-quality profile.
		final Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 is the only camera the shadow reports.
		ShadowCamera.addCameraInfo(0, back);
		// The profile for camera 0: MPEG-4 with H.264 at 8 Mbit/s, 30 fps, 1920×1080, plus AAC
		// audio at 96 kbit/s, 48 kHz, mono.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
				0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				8000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 96000, 48000, 1));
		final Context context = RuntimeEnvironment.getApplication();
		// Looking the activity up in the manifest makes the test fail if DiaryVideoRecorder is not
		// declared there.
		final ActivityInfo info = context.getPackageManager().getActivityInfo(
				new ComponentName(context.getPackageName(), context.getPackageName() + ".DiaryVideoRecorder"), 0);
		final DiaryVideoRecorder recorder = (DiaryVideoRecorder) Robolectric.buildActivity(Class.forName(info.name)
				.asSubclass(Activity.class), new Intent().setClassName(info.packageName, info.name)).setup().get();
		final Button button = (Button) recorder.findViewById(R.id.diary_start_video_record);
		assertEquals("Capture", button.getText().toString());

		button.performClick();
		assertEquals("Stop", button.getText().toString());
		// The shadow stays usable after the field is cleared, so it can later report the released
		// state.
		final ShadowMediaRecorder media = shadowOf(recorder.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
		assertEquals(recorder.camera, media.getCamera());
		// The recording goes to this fixed file, so each new capture writes over the last one.
		assertEquals("/sdcard/.a/camera_recording.mp4", media.getOutputPath());

		button.performClick();
		assertEquals("Capture", button.getText().toString());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, media.getState());
		// The field is cleared on stop, so the next Capture builds a fresh recorder.
		assertNull(recorder.recorder);
		// Stopping hands the camera back, so Capture can open it again.
		assertTrue(shadowOf(recorder.camera).isReleased());
		button.performClick();
		assertEquals("Stop", button.getText().toString());
		button.performClick();
		// The second cycle also ends with the camera released, so repeating Capture and Stop does
		// not keep it open.
		assertTrue(shadowOf(recorder.camera).isReleased());

		// Robolectric's fake holder keeps the registered callbacks, so calling them stands for the
		// real surface being destroyed.
		final ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) recorder.findViewById(R.id.diary_video_recorder_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		assertTrue(recorder.isFinishing());
	}
}
