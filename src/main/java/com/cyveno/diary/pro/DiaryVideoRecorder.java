/*
 * A full-screen landscape camera screen whose single button starts and stops video capture. Each
 * start opens the camera, sets up a MediaRecorder on the preview surface and writes to one fixed
 * file path. Each stop releases both, so no camera is held between recordings. The recording flag,
 * camera and recorder fields carry that state between onClick and surfaceDestroyed, and losing the
 * preview surface always closes the activity. Lifecycle, dialog and result callbacks are also
 * passed to Kiwi.
 */
package com.cyveno.diary.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.amazon.android.Kiwi;

import java.io.IOException;

public class DiaryVideoRecorder extends Activity implements SurfaceHolder.Callback, View.OnClickListener{
	
	SurfaceHolder surfaceHolder;
	MediaRecorder recorder;
	Camera camera;
	/**
	 * True only between a successful recorder.start and the next stop or loss of the surface.
	 */
	boolean recording = false;
	
	private void setButtonLabel(String label) {
		((Button) findViewById(R.id.diary_start_video_record)).setText(label);
	}
	
	/**
	 * Follows MediaRecorder's required order: the camera is unlocked before setCamera, sources are
	 * set before setProfile, and output file and preview come before prepare. On a failed prepare
	 * the recorder is released and false is returned; the camera stays open for onClick to release.
	 */
	private boolean prepareRecorder() {
		camera = Camera.open();
		recorder = new MediaRecorder();
		camera.unlock();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
		recorder.setOutputFile("/sdcard/.a/camera_recording.mp4");
		recorder.setPreviewDisplay(surfaceHolder.getSurface());
		
		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			Log.d("VideoRecorder", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
			releaseRecorder();
			return false;
		} catch (IOException e) {
			Log.d("VideoRecorder", "IOException preparing MediaRecorder: " + e.getMessage());
			releaseRecorder();
			return false;
		}
		
		return true;
	}
	
	private void releaseRecorder() {
		// The null check makes a second call do nothing, as happens in onClick's failure branch
		// after prepareRecorder has already released. A recorder exists only after the camera was
		// opened, so lock always acts on an open camera.
		if(recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
			// Takes back the camera that prepareRecorder unlocked for the recorder, so it can then
			// be released normally.
			camera.lock();
		}
	}
	
	@Override
	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
	    if(!Kiwi.onActivityResult(this, paramInt1, paramInt2, paramIntent)) {
	        super.onActivityResult(paramInt1, paramInt2, paramIntent);
	    }
	}

	@Override
	public void onClick(View view) {
		if(recording) {
			// Stops first, then resets and releases the recorder, and only then releases the
			// camera it was using.
			recorder.stop();
			releaseRecorder();
			camera.release();
			setButtonLabel("Capture");
			recording = false;
		} else {
			if(prepareRecorder()) {
				recorder.start();
				setButtonLabel("Stop");
				recording = true;
			} else {
				// Frees whatever prepareRecorder left open, so a failed start holds no camera.
				releaseRecorder();
				camera.release();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateDiaryVideoRecorder(savedInstanceState);
	    Kiwi.onCreate(this, true);
	}
		
	@Override
	public Dialog onCreateDialog(int paramInt) {
	    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
	    if (localDialog != null) {
	        return localDialog;
	    }
	    return super.onCreateDialog(paramInt);
	}
	
	@Override
	public Dialog onCreateDialog(int paramInt, Bundle paramBundle) {
	    Dialog localDialog = Kiwi.onCreateDialog(this, paramInt);
	    if (localDialog != null) {
	        return localDialog;
	    }
	    return super.onCreateDialog(paramInt, paramBundle);
	}
		

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder is reset and released without a stop call, then the camera is freed. The
		// activity finishes whether or not it was recording.
		if(recording) {
			releaseRecorder();
			if(camera != null) {
				camera.release();
				camera = null;
			}
			
			recording = false;
		}
		finish();
	}
	
	public void onCreateDiaryVideoRecorder(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.video_reord_layout);
		surfaceHolder = ((SurfaceView) findViewById(R.id.diary_video_recorder_view)).getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are needed for camera preview surfaces on older Android versions; newer
		// ones ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		findViewById(R.id.diary_start_video_record).setOnClickListener(this);
		
	}


	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    Kiwi.onResume(this);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    Kiwi.onStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    Kiwi.onStop(this);
	}
}
