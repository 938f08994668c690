/*
 * Full-screen player for the URI in the "path" extra. surfaceCreated builds a looping MediaPlayer
 * and prepares it asynchronously. onPrepared then starts it, sets the seek bar and total time in
 * seconds, and launches a background loop that advances the progress once a second.
 * onVideoSizeChanged scales the surface to fit, and any touch finishes the activity. onStop and
 * surfaceDestroyed stop playback, which ends the loop through the playing flag.
 */
package com.jw.im.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.app.BaseContext;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.base.model.ResponseData;

import java.io.IOException;

public class VideoActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
	
	private SurfaceView surfaceView;  
	private SeekBar seekBar;
	private TextView videoTimeView;
	private TextView playTimeView;
	MediaPlayer mediaPlayer;  
	/**
	 * Surface size in portrait terms: in landscape, the view's height and width are stored
	 * swapped.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * Progress in seconds, counted by the progress loop rather than read from the player.
	 */
	private int currentPosition;
	/**
	 * Length in milliseconds, from getDuration.
	 */
	private int duration;
	/**
	 * Keeps the progress loop running, and is cleared by onStop and surfaceDestroyed.
	 */
	private boolean playing;
	/**
	 * True while the progress loop runs, so onPrepared does not start a second one.
	 */
	private boolean started;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        surfaceView = (SurfaceView) findViewById(R.id.video);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        videoTimeView = (TextView) findViewById(R.id.videoTime);
        playTimeView = (TextView) findViewById(R.id.playTime);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.downIv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Broadcasts a response created from a fixed key through BaseContext.instance2.
				ResponseData responseData=IntentTextHelper.createResponse("updata_down_video");
				BaseContext.instance2.broadcast(responseData);
			}
		});
        
    }
    
    Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what 0 is the only message sent. It copies the counter to the played-time label on
			// the handler's thread.
			if(msg.what == 0){
				playTimeView.setText(DensityUtil.formatTime(currentPosition));
			}
		};
	};
    
    Thread progressThread = new Thread(){
		public void run() {
			started = true;
			// Each pass adds one second and sleeps about 1000 ms. Near the end the counter resets
			// to follow the looping video: with duration 10000, a position of 9100 gives 10100 >=
			// 10000, so the counter returns to 0.
			while(playing){
				currentPosition++;
				seekBar.setProgress(currentPosition);
				Log.i("Debug-I", "getCurrentPosition: "+mediaPlayer.getCurrentPosition());
				if(mediaPlayer.getCurrentPosition()+1000 >= duration) currentPosition = 0;
				handler.sendEmptyMessage(0);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			started = false;
		};
	};

	@Override
	public void onPrepared(MediaPlayer arg0) {
		mediaPlayer.start();  
		playing = true;
		duration = mediaPlayer.getDuration();
		Log.i("Debug-I", IntentTextHelper.newBuilder("max ").append(duration).toString());
		// Rounds milliseconds to the nearest second: 10499 gives 10 and 10500 gives 11.
		seekBar.setMax((duration+500)/1000);
		videoTimeView.setText(DensityUtil.formatTime((duration+500)/1000));
		// progressThread serves as a Runnable wrapped in a new Thread. started keeps a second loop
		// from starting if the player is prepared again.
		if(!started) new Thread(progressThread).start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(mediaPlayer != null){
			mediaPlayer.stop();
			playing = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
		int videoWidth = mediaPlayer.getVideoWidth();  
		int videoHeight = mediaPlayer.getVideoHeight();  
		float max;  
		if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {  
			// max is the larger of the two video-to-surface ratios, so dividing by it fits the
			// video inside the surface with its aspect ratio kept. For example, 1280x720 in a
			// 1080x1920 portrait surface gives ratios 1.185 and 0.375, and the view becomes about
			// 1080x608.
			max = Math.max((float) videoWidth/(float) surfaceWidth,(float) videoHeight / (float) surfaceHeight);  
		} else{  
			// In landscape the stored sizes are portrait-oriented, so the video's width is
			// compared against surfaceHeight.
			max = Math.max(((float) videoWidth/(float) surfaceHeight),(float) videoHeight / (float) surfaceWidth);    
		}
		videoWidth = (int) Math.ceil((float) videoWidth / max);
		videoHeight = (int) Math.ceil((float) videoHeight / max);
		// Fresh RelativeLayout params replace the old ones, so any earlier layout rules on the
		// surface are dropped.
		surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));  
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnVideoSizeChangedListener(this);  
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setDisplay(arg0);
		// With looping on, playback never completes on its own, which is why the progress loop
		// resets its counter near the end.
		mediaPlayer.setLooping(true);
		if(getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){  
			surfaceWidth = surfaceView.getWidth();  
			surfaceHeight = surfaceView.getHeight();
		}else{  
			surfaceWidth = surfaceView.getHeight();  
			surfaceHeight = surfaceView.getWidth();
		}
		String path = getIntent().getStringExtra("path");
		try {
			// An IOException here is only printed. The player then stays unprepared and onPrepared
			// never runs.
			mediaPlayer.setDataSource(this, Uri.parse(path));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if(mediaPlayer != null){
			mediaPlayer.stop();
			// After release the field is nulled, so onStop skips the player.
			mediaPlayer.release();
			mediaPlayer = null;
			playing = false;
		}
	}  
   
}
