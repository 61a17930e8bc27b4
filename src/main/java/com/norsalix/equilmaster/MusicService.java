package com.norsalix.equilmaster;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("NewApi")
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MusicFocusable {

    static final String TAG = "Music Equalizer";

    // the media player
    MediaPlayer mPlayer = null;
    private final IBinder mBinder = new LocalBinder();
    // the audio focus helper
    AudioFocusHelper mAudioFocusHelper = null;
    NotificationManager mNotificationManager;
    int i = 0;
    public int s = 0;
    ArrayList<String> songs;
    
    public class LocalBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }
    // indicates the state our service:
    enum State {
        Stopped,    
        Preparing,  
        Playing,    
        Paused      
    };
    State mState = State.Stopped;
    
    public static ArrayList<String> songlist;
    
    boolean mStartPlayingAfterRetrieve = false;
    Uri mWhatToPlayAfterRetrieve = null;
    // reason for pausing
    enum PauseReason {
        UserRequest,  
        FocusLoss,    
    };
    PauseReason mPauseReason = PauseReason.UserRequest;
 
    // do we have audio focus?
    enum AudioFocus {
        NoFocusNoDuck,    
        NoFocusCanDuck,   
        Focused           
    }
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    
    public final float DUCK_VOLUME = 0.1f;

    /**
     * Creates the media player, or resets it if it already exists
     */
    void createMediaPlayerIfNeeded() {
    	if (mPlayer == null) {
            
            mPlayer = new MediaPlayer();
            
            
            mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        }
        else
            mPlayer.reset();
    }
    
    LayoutInflater inflater;
    View view;

    /**
     * Called when the service is created
     */
    @Override
    public void onCreate() {
    	
    	 mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.equalizer_fragment, null);
    	new LoadSongName().execute();
        // Create the audio focus helper, if needed
        // (we will need it if running on Froyo or newer: API Level >= 8)
         // we don't need any on older versions of Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        else
            mAudioFocus = AudioFocus.Focused; 
    }
    
    final int NOTIFICATION_ID = 1;
    
  	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
        return START_STICKY;
    }

    /* Starts, pauses or resumes playback depending on the current state */
    public void processPlayPauseRequest() {
    	// Preparing is handled like Playing, so a request during loading pauses the player and
    	// releases the foreground notification and focus.
    	switch (mState) {
        case Stopped:
        	tryToGetAudioFocus();
        	playNextSong();
        	break;
            
        case Preparing:
        case Playing:
        	mState = State.Paused;
        	mPlayer.pause();
        	relaxResources(false); 
        	giveUpAudioFocus();
        	break;
        case Paused:
        	tryToGetAudioFocus();
        	mState = State.Playing;
        	// The foreground notification is restored before resuming, because pausing removed it
        	// through relaxResources(false).
        	setUpAsForeground(null);
        	configAndStartMediaPlayer();
        	break;
        }
    }
    
    public void processPlayNowRequest() {
    	
        tryToGetAudioFocus();
        playNextSong();
    }  
    
    
    /**** Seekbar & Song Change ****/
  	//SeekBar Control
  	public void setPosition(int pos) {
		
		if(mPlayer != null){
			mPlayer.seekTo(pos);
		}
	}
  	/**
  	 * Releases resources used by the service for playback. This includes the
  	 * "foreground service" status and notification and possibly
  	 * the MediaPlayer.
  	 * @param releaseMediaPlayer whether the MediaPlayer should be released too
  	 */
    void relaxResources(boolean releaseMediaPlayer) {
       	// Always drops the foreground status and its notification. The player is released only
       	// when asked, so the pause path keeps its position.
       	stopForeground(true);
       	if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }
    
    void giveUpAudioFocus() {
        // The state is cleared only when the helper reports that the abandon request succeeded.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
            && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }
    
    /**
     * Requests the audio focus from the audio system.
     */
    void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
            && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }
    
    void say(String message) {

    }
    
    public int getPosition() {
		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}
    
	void configAndStartMediaPlayer() {
        // Without focus and without permission to duck, playback is paused instead of started.
        // onGainedAudioFocus calls back here to resume only if the state is still Playing.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
                       
            if (mPlayer.isPlaying())
                mPlayer.pause();
            return;
        }
        else if (mAudioFocus == AudioFocus.NoFocusCanDuck)
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);  
        else
            mPlayer.setVolume(1.0f, 1.0f); 

        if (!mPlayer.isPlaying())
            mPlayer.start();
	}

	/**
	 * Starts whichever track AudioFile.id names and resets s to 0. Any previous foreground
	 * notification is dropped first, and the existing MediaPlayer is reset and reused rather than
	 * released.
	 */
	void playNextSong()  {
		s=0;	
		
		mState = State.Stopped;
        relaxResources(false);        
         try {
             createMediaPlayerIfNeeded();
             mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
             mPlayer.setDataSource(getApplicationContext(),new AudioFile(AudioFile.id).getUri());
             try
             {
              	// The album art is looked up with index i into albmidlong, so i must stay in step
              	// with the index used for id_arr. If the art cannot be opened or decoded, the bundled
              	// songico drawable is used instead.
              	InputStream in = getApplicationContext().getContentResolver().openInputStream(getImageUri(albmidlong[i]));
              	AudioFile.bmp = BitmapFactory.decodeStream(in);
              	in.close();
              	if (AudioFile.bmp == null)
              		AudioFile.bmp = BitmapFactory.decodeResource(getResources(), R.drawable.songico);
    		 }
         catch(FileNotFoundException e)
         {
        	 AudioFile.bmp= BitmapFactory.decodeResource(getResources(), R.drawable.songico);
         }
             

             // The state is set to Preparing before prepareAsync, so a play/pause arriving in the
             // meantime takes the pause branch instead of starting a second load.
             mState = State.Preparing;
             setUpAsForeground("HIHI (loading)");
             mPlayer.prepareAsync(); // prepare async to not block main thread
         } catch (IOException ex) {
    
             // An IOException from setDataSource leaves the state at Stopped, shows no
             // foreground notification and gives the focus back.
             ex.printStackTrace();
             giveUpAudioFocus();
         	}
	}
	
	/** Called when media player is done playing current song. */
    @Override
    public void onCompletion(MediaPlayer player) {
    	// Order of checks: repeat wins over shuffle, and both apply only while i is below the last
    	// index. On the last track, all modes fall through to wrapping back to index 0.
    	if(EqualizerFragment.rpt==1 && id_arr.length-1>i){
    		// In repeat mode i is left unchanged, so the same entry is played again.
    		AudioFile.id=id_arr[i];
    		AudioFile.song_name=songs_arr[i];
    	}
    	else if(EqualizerFragment.shffl==1 && id_arr.length-1>i)
    	{
    		Random rand = new Random();
    		// This picks a random index from 0 to id_arr.length-1 inclusive. For example, with 5
    		// songs, nextInt(5) gives 0 to 4, and the current track can be chosen again.
    		i = rand.nextInt(id_arr.length);
			AudioFile.id=id_arr[i];
			AudioFile.song_name=songs_arr[i];
    	}
    	else if(id_arr.length-1 > i)
    	{
    	 // This advances to the next entry. Because of the bound check above, i+1 always stays
    	 // within id_arr.
    	 i++;
    	 AudioFile.id=id_arr[i];
		 AudioFile.song_name=songs_arr[i];
    	}
    	else
    	{
    		// After the last entry, playback wraps back to the first song.
    		i=0;
    		AudioFile.id=id_arr[i];
			AudioFile.song_name=songs_arr[i];
    	}
    	playNextSong();
    }
    
    /** Called when media player is done preparing. */
    @Override
    public void onPrepared(MediaPlayer player) {
        // The media player is done preparing. That means we can start playing if we
        // have audio focus, unless the user paused while it was preparing.
        if (mState == State.Paused)
            return;
        mState = State.Playing;
        updateNotification(AudioFile.song_name);
        configAndStartMediaPlayer();
    }
	Notification mNotification = null;
    
    void updateNotification(String text) {
    	
    	NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this);
    	
    	Intent resultIntent = new Intent(this,MainActivity.class);
		 TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		 stackBuilder.addParentStack(MainActivity.class);
		 stackBuilder.addNextIntent(resultIntent);
		 resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	 mBuilder.setContentTitle("Music Equalizer");
		 mBuilder.setContentText(AudioFile.song_name);
	     mBuilder.setSmallIcon(R.drawable.icon);
	     // The shared bitmap is replaced by a 72x72 copy, which later notifications then reuse.
	     AudioFile.bmp = Bitmap.createScaledBitmap(AudioFile.bmp, 72, 72, true);
	     mBuilder.setLargeIcon(AudioFile.bmp);
	     mBuilder.setContentIntent(pi);
		 
	     // This uses the same NOTIFICATION_ID as startForeground, so it replaces the foreground
	     // notification instead of adding a second one.
	     mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
    
    void setUpAsForeground(String text) {
    	
    	NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this);
    	mBuilder.setLargeIcon(AudioFile.bmp);
    	Intent resultIntent = new Intent(this,MainActivity.class);
          TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
	   		 stackBuilder.addParentStack(MainActivity.class);
	   		 // Adds the Intent that starts the Activity to the top of the stack
	   		 stackBuilder.addNextIntent(resultIntent);
	   		 resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	   		 PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	   
	     mBuilder.setContentTitle("Music Equalizer");
		 mBuilder.setContentText(AudioFile.song_name);
	     mBuilder.setSmallIcon(R.drawable.icon);
	     AudioFile.bmp = Bitmap.createScaledBitmap(AudioFile.bmp, 72, 72, true);
	     mBuilder.setLargeIcon(AudioFile.bmp);
	     mBuilder.setContentIntent(pi);
	   
	     startForeground(NOTIFICATION_ID, mBuilder.build()); 
	     
	   
	}

    /**
     * Called when there's an error with the media player.
     * @param mp
     * @param what
     * @param extra
     * @return true, the error is always handled
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
       
        // After an error the player is fully released and playback stops; the next play
        // request creates a new player.
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        return true; // true indicates we handled the error
    }

    /**
     * Called when we receive the "you have audio focus" event.
     */
    @Override
    public void onGainedAudioFocus() {
        

        mAudioFocus = AudioFocus.Focused;

        if (mState == State.Playing)
            configAndStartMediaPlayer();        
    }

    /**
     * Called when we lose the audio focus.
     * @param canDuck
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        // Focus changes are applied here only while sound is playing, where
        // configAndStartMediaPlayer either pauses it or sets the duck volume.
        if (mPlayer != null && mPlayer.isPlaying())
            configAndStartMediaPlayer();
    }
   
    /**
     * Called when the service is destroyed
     */
    @Override
    public void onDestroy() {
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();        
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	Long[] durr;
	String[] songs_arr;
	String[] artist_arr;
	Long[] id_arr;
	Long[] albmidlong;
	
	/**
	 * Reads title, id, artist, duration and album id for every external audio file, sorted by
	 * title. All five lists are filled row by row, so the same index refers to the same song in
	 * each one.
	 */
	public class LoadSongName extends AsyncTask<Object, Object, Object> {

		public  int count;
		ProgressDialog progDialoge;
		ArrayList<String> songs,songartist;
		ArrayList<Long> durationarr,albmid;
		ArrayList<Long> sngid;
		public  Cursor cursor;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			songs = new ArrayList<String>();
			sngid = new ArrayList<Long>();
			albmid = new ArrayList<Long>();
			durationarr = new ArrayList<Long>();
			songartist = new ArrayList<String>();
			
			
			
		}
		

		@Override
		protected Object doInBackground(Object... params) {
			String projection[]={MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media._ID,MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.ALBUM_ID};
			String ORDER = MediaStore.Audio.Media.TITLE+" ASC";	
			cursor =  getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, ORDER);		
			
			count=cursor.getCount();
			
			if(cursor.moveToFirst()){
				int songname = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
				int songid = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
				int artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
				int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int albmidint = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				
					do{
						String title =cursor.getString(songname);
						songs.add(title);
						Long songId = cursor.getLong(songid);
						sngid.add(songId);
						String artistName = cursor.getString(artist);
						songartist.add(artistName);
						Long durationValue = cursor.getLong(duration);
						durationarr.add(durationValue);
						Long albumId = cursor.getLong(albmidint);
						albmid.add(albumId);
						
					}while(cursor.moveToNext());		
			}
			cursor.close();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// The arrays are published on the main thread after the query finishes, and they stay
			// null until then.
			songs_arr=songs.toArray(new String[songs.size()]);
			id_arr = sngid.toArray(new Long[sngid.size()]);
			artist_arr = songartist.toArray(new String[songartist.size()]);
			durr= durationarr.toArray(new Long[durationarr.size()]);
			albmidlong=albmid.toArray(new Long[albmid.size()]);
			// An empty library leaves AudioFile.id unchanged.
			if (id_arr.length > 0)
				AudioFile.id=id_arr[0];
			
		}

	}
	/** Whether the song list has loaded and holds a song to play. */
	boolean hasSongs() {
		return id_arr != null && id_arr.length > 0;
	}

	public Uri getImageUri(Long albm_id) {       
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		 
		 return ContentUris.withAppendedId(sArtworkUri, albm_id);
   
}

}
