/*
 * Plays a video file full-screen on a SurfaceView, taking the file path from the launching
 * intent's "MediaName" extra. Once the surface exists, the file is opened and a MediaPlayer is
 * built on its descriptor. Playback starts only after both the prepared flag and the known video
 * size are set. The activity finishes on any open or setup error, when playback completes, or when
 * a touch is released.
 */
package com.Callalin.DunfightENGF360;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BNMediaPlayer extends Activity implements SurfaceHolder.Callback,
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener 
{

private int VideoWidth = 0;
private int VideoHeight = 0;
/**
 * These two flags gate playback; whichever callback sets the second one calls StartVideoPlayback.
 */
private boolean IsVideoReadyToBePlay = false;
private boolean IsVideoSizeKnown = false;


private SurfaceView VideoView;
private Bundle Extras;
private MediaPlayer m_MediaPlayer;
private SurfaceHolder Holder;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.videolayout);
	VideoView = (SurfaceView)findViewById(R.id.bnmediaview);
	Holder = VideoView.getHolder();
	Holder.addCallback(this);
	Holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	Extras = getIntent().getExtras();	
}

@Override
protected void onDestroy() {
	super.onDestroy();
	ReleaseMediaPlayer(); 
	CleanUp();
}

@Override
protected void onPause() {
	super.onPause();

	// A player that is not playing is left alone, so pausing never runs on an idle player.
	if (m_MediaPlayer != null && m_MediaPlayer.isPlaying()) 
	{
		m_MediaPlayer.pause(); 
	}
}

@Override
protected void onResume() {
	super.onResume();

	if(m_MediaPlayer != null)
	{
		m_MediaPlayer.start();
	}

}

public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {


}

public void surfaceCreated(SurfaceHolder surfaceholder) {

	// The player is built only here, once the surface exists, because setDisplay needs a live
	// holder.
	PlayVideo(Extras.getString("MediaName"));
}
public void surfaceDestroyed(SurfaceHolder surfaceholder) {


}

public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
{
	// A zero width or height after preparation ends the activity; before preparation, such a
	// report is ignored.
	if( IsVideoReadyToBePlay && (width == 0 || height == 0))
	{
		finish();
		return;
	}

	if (width != 0 && height != 0) 
	{
		IsVideoSizeKnown = true;
		VideoWidth = width;
		VideoHeight = height;
		if (IsVideoReadyToBePlay && IsVideoSizeKnown) 
		{
			StartVideoPlayback();
		}			
	}
}
public boolean onTouchEvent(MotionEvent motionevent) {

	// Only ACTION_UP finishes, so one tap closes once; returning true consumes every touch event.
	if (motionevent.getAction() == MotionEvent.ACTION_UP)
	{
		finish();
	}
	return true;
}

public void onPrepared(MediaPlayer mediaplayer) {

	IsVideoReadyToBePlay = true;
	if(IsVideoReadyToBePlay && IsVideoSizeKnown) 
	{
		StartVideoPlayback();			
	}

}

public void onCompletion(MediaPlayer mediaplayer) 
{
	finish();
}

private void ReleaseMediaPlayer()
{
	if (m_MediaPlayer != null) 
	{
		m_MediaPlayer.release();
		m_MediaPlayer = null;
	}
}
private void CleanUp() 
{
	// Resets sizes and flags so no readiness state outlives the destroyed player.
	VideoWidth = 0;
	VideoHeight = 0;
	IsVideoReadyToBePlay = false;
	IsVideoSizeKnown = false;
}

private void StartVideoPlayback() 
{

	// Sizes the surface buffer to the video's own pixels, e.g. 640x360, before playback starts.
	Holder.setFixedSize(VideoWidth, VideoHeight);
	m_MediaPlayer.start();
}

private void PlayVideo(String filePath)
{
	// If a player already exists, the activity finishes instead of opening the file again.
	if (m_MediaPlayer == null)
	{
		FileInputStream Fin;
		try 
		{
			File file = new File(filePath);
			Fin = new FileInputStream(file);
		}
		catch (FileNotFoundException e) 
		{
			finish();
			return;			
		}

		FileDescriptor filedescriptor = null;
		try 
		{
			filedescriptor = Fin.getFD();
		}
		catch (IOException e) 
		{
			try 
			{
				Fin.close();
			}
			catch (IOException closeFailure) 
			{
				finish();
				return;
			}
			finish();
			return;
		}

		try 
		{
			m_MediaPlayer = new MediaPlayer();
			m_MediaPlayer.setDataSource(filedescriptor);
			m_MediaPlayer.setDisplay(Holder);
			m_MediaPlayer.prepare();
			m_MediaPlayer.setOnCompletionListener(this);
			m_MediaPlayer.setOnPreparedListener(this);
			m_MediaPlayer.setOnVideoSizeChangedListener(this);
			m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} 
		catch (Exception e) 
		{
			try 
			{
				Fin.close();
			}
			catch (IOException closeFailure) 
			{
			}
			finish();
			return;
		}
		try 
		{
			// The stream is closed only after prepare, so its descriptor stays open while the
			// player reads it.
			Fin.close();
		}
		catch (IOException e) 
		{
			finish();
			return;
		}
	}
	else
	{
		finish();
		return;			
	}
}

}
