/*
 * Drives a music player screen with a five-band equalizer on the global output mix. In
 * onActivityCreated it reads every audio row from the external MediaStore, sorted by title, into
 * parallel arrays that feed the song list, and links the buttons, the time bar and the five
 * vertical bars to handlers. Transport buttons and list taps move the bound MusicService's index i
 * and copy the chosen id and name into AudioFile's static fields before asking the service to
 * play. Between onStart and onStop an Updater polls the service to refresh times, the time bar and
 * the play icon, while bar moves write band levels straight into the shared Equalizer.
 */
package com.norsalix.equilmaster;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VerticalSeekBar;

import com.norsalix.equilmaster.MusicService.LocalBinder;

import java.util.ArrayList;
import java.util.Random;

public class EqualizerFragment extends Fragment implements OnSeekBarChangeListener {

	ImageView playbtn, nextbtn, prevbtn, repeat, shuffle, songicon, openlist, custom_preset;
	/**
	 * One Equalizer for the whole process: session 0 attaches it to the output mix at priority 0.
	 * Because it is static, its band levels outlive any single fragment instance, and the static
	 * block turns it on as soon as the class loads.
	 */
	static Equalizer mEqualizer = new Equalizer(0, 0);
	static
	{mEqualizer.setEnabled(true);};

	/**
	 * Static copies of the repeat and shuffle modes as 0 or 1 for use outside this class; the
	 * click handlers keep at most one of them at 1.
	 */
	public static int rpt = 0, shffl = 0;
	short band;
	/**
	 * Filled in cursor order, so index i of each array describes the same MediaStore row.
	 */
	String musicPath[], musicTitle[];
	/**
	 * Band level limits reported by the Equalizer in millibels, so dividing by 100 gives dB.
	 */
	short minEQLevel;
	short maxEQLevel;
	VerticalSeekBar bar1, bar2, bar3, bar4, bar5;
	public ArrayList<Long> albumIds;
	TextView minDb,maxDb,centerDb, tv1, tv2, tv3, tv4, tv5, start_Time,final_Time, songsName;
	private boolean isShuffle = false , isRepeat=false;
	ListView music_list,lv;
	Cursor cursor;
	LinearLayout main, songs_list;
	/**
	 * Position keeps the last tapped list row; count is the number of rows the query returned.
	 */
	int Position,count;
	SeekBar seekbar;
	Button back;
	Bitmap[] img;
	DBAdapter db;
	Dialog dial;
	Long[] music_icon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState)
	{
		// Without a parent container nothing is inflated and the fragment has no view.
		if(container==null)
		{
			return null;
		}
		return inflater.inflate(R.layout.equalizer_fragment,container,false);
	}

	@Override

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mService holds this locally built MusicService until onServiceConnected replaces it with
		// the instance from the binding.
		mService = new MusicService();
		db = new DBAdapter(getActivity());
		start_Time = (TextView) getView().findViewById(R.id.starttime);
		final_Time = (TextView) getView().findViewById(R.id.totaltime);
		playbtn = (ImageView) getView().findViewById(R.id.play);
		nextbtn = (ImageView) getView().findViewById(R.id.next);
		prevbtn = (ImageView) getView().findViewById(R.id.prev);
		repeat = (ImageView) getView().findViewById(R.id.repeat);
		shuffle = (ImageView) getView().findViewById(R.id.shuffel);
		main = (LinearLayout) getView().findViewById(R.id.musiclayout);
		songs_list = (LinearLayout) getView().findViewById(R.id.songslist);
		openlist = (ImageView) getView().findViewById(R.id.songlist);
		songsName = (TextView) getView().findViewById(R.id.songname);
		custom_preset = (ImageView) getView().findViewById(R.id.custom);
		seekbar = (SeekBar) getView().findViewById(R.id.timebar);
		// The time bar shares onProgressChanged with the band bars; the switch on view id tells
		// them apart.
		seekbar.setOnSeekBarChangeListener(this);

		playbtn.setOnClickListener(playPauseListener);
		nextbtn.setOnClickListener(nextsongListener);
		prevbtn.setOnClickListener(prevsongListener);

		custom_preset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogFunction();
				dial.show();
			}
		});		

		repeat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Repeat and shuffle exclude each other: turning repeat on also clears shuffle and
				// its icon, while turning it off leaves both modes off.
				if(isRepeat)
				{
					isRepeat=false;
					rpt=0;
					shffl=0;
					repeat.setImageResource(R.drawable.repeat);
				}
				else
				{
					isRepeat=true;
					rpt=1;
					shffl=0;
					isShuffle=false;
					repeat.setImageResource(R.drawable.repeat_active);
					shuffle.setImageResource(R.drawable.shuffle);
				}

			}
		});

		shuffle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Mirrors the repeat handler: turning shuffle on switches repeat off.
				if(isShuffle)
				{
					isShuffle=false;
					shffl=0;
					rpt=0;
					shuffle.setImageResource(R.drawable.shuffle);
				}
				else
				{
					isShuffle=true;
					shffl=1;
					rpt=0;
					isRepeat=false;
					shuffle.setImageResource(R.drawable.shuffle_active);
					repeat.setImageResource(R.drawable.repeat);
				}

			}
		});
		albumIds = new ArrayList<Long>();
		String ORDER = MediaStore.Audio.Media.TITLE + " ASC";
		// A null projection returns every column; rows come back sorted by title, A to Z.
		cursor = getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,null,null,
				null,ORDER);
		musicPath=new String[cursor.getCount()];
		musicTitle=new String[cursor.getCount()];
		count = cursor.getCount();
		// Looked up once before the loop; getColumnIndex returns -1 for a missing column, unlike
		// getColumnIndexOrThrow used for path and name.
		final int albmidint= cursor.getColumnIndex(AlbumColumns.ALBUM_ID);
		// An empty cursor skips the loop, leaving zero-length arrays and an empty list.
		if(cursor.moveToFirst())
		{
			do {
				musicPath[cursor.getPosition()]=cursor.getString(cursor.getColumnIndexOrThrow
						(Media.DATA));
				musicTitle[cursor.getPosition()]=cursor.getString(cursor.getColumnIndexOrThrow
						(Media.DISPLAY_NAME));
				Long albumId = cursor.getLong(albmidint);
				// albumIds is filled in the same order, so albumIds.get(i) is the album of
				// musicTitle[i].
				albumIds.add(albumId);
			} while(cursor.moveToNext());
		}
		
		MyAdapter arrayAdapter = new MyAdapter(getActivity(),R.layout.songlist_item, musicTitle);
		music_list = (ListView) getView().findViewById(R.id.songs_list);
		music_list.setAdapter(arrayAdapter);
		// The cursor can be closed here because the adapter reads from musicTitle, not from the
		// cursor.
		cursor.close();

		music_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Position = position;
				// Ignored until the service has songs; the row position is then used directly as
				// the service's current index i and as the index into its id_arr and songs_arr.
				if(mService == null || !mService.hasSongs()) return;
				// If the play request throws either exception, the stack trace is printed and the
				// tap has no further effect.
				try
				{
					mService.i=position;
					AudioFile.id = mService.id_arr[position];
					AudioFile.song_name = mService.songs_arr[position];
					mService.processPlayNowRequest();
				}
				catch(IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e) 
				{
					e.printStackTrace();
				}}
		});

		openlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The player panel and the song list swap visibility; the back button swaps them
				// again.
				main.setVisibility(View.GONE);
				songs_list.setVisibility(View.VISIBLE);
			}
		});

		back = (Button)getView().findViewById(R.id.backbtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				songs_list.setVisibility(View.GONE);
				main.setVisibility(View.VISIBLE);
			}
		});
		// Makes the hardware volume keys adjust the music stream while the host activity is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		bar1 = (VerticalSeekBar) getView().findViewById(R.id.bar1);
		bar2 = (VerticalSeekBar) getView().findViewById(R.id.bar2);
		bar3 = (VerticalSeekBar) getView().findViewById(R.id.bar3);
		bar4 = (VerticalSeekBar) getView().findViewById(R.id.bar4);
		bar5 = (VerticalSeekBar) getView().findViewById(R.id.bar5);

		// band holds the device's band count, while the code below always addresses bands 0 to 4.
		band = mEqualizer.getNumberOfBands();
		minEQLevel = mEqualizer.getBandLevelRange()[0];
		maxEQLevel = mEqualizer.getBandLevelRange()[1];

		minDb = (TextView) getView().findViewById(R.id.mindb);
		minDb.setText(minEQLevel/100+" dB");

		maxDb = (TextView) getView().findViewById(R.id.maxdb);
		maxDb.setText(maxEQLevel/100+" dB");

		centerDb = (TextView) getView().findViewById(R.id.centerdb);
		// For a symmetric range such as -1500 to 1500 this gives (-1500 + 1500) / 100 = 0 dB.
		centerDb.setText((minEQLevel+maxEQLevel)/100+" dB");

		tv1 = (TextView) getView().findViewById(R.id.tv1);
		// getCenterFreq returns milliHertz, so /1000 gives Hz: 60000 shows as 60 Hz, with integer
		// division dropping any fraction.
		tv1.setText(mEqualizer.getCenterFreq((short)0)/1000+" Hz");
		bar1.setMax(maxEQLevel - minEQLevel);
		// Progress is the level shifted by minEQLevel so it starts at 0: with a range of -1500 to
		// 1500 the max is 3000 and a flat band of 0 sits at 1500.
		bar1.setProgress(mEqualizer.getBandLevel((short)0) - minEQLevel);

		tv2 = (TextView) getView().findViewById(R.id.tv2);
		tv2.setText(mEqualizer.getCenterFreq((short)1)/1000+" Hz");
		bar2.setMax(maxEQLevel - minEQLevel);
		bar2.setProgress(mEqualizer.getBandLevel((short)1) - minEQLevel);

		tv3 = (TextView) getView().findViewById(R.id.tv3);
		tv3.setText(mEqualizer.getCenterFreq((short)2)/1000+" Hz");
		bar3.setMax(maxEQLevel - minEQLevel);
		bar3.setProgress(mEqualizer.getBandLevel((short)2) - minEQLevel);

		tv4 = (TextView) getView().findViewById(R.id.tv4);
		// The two upper bands divide by 1000000 to show kHz: 14000000 mHz shows as 14 Khz.
		tv4.setText(mEqualizer.getCenterFreq((short)3)/1000000 +" Khz");
		bar4.setMax(maxEQLevel - minEQLevel);
		bar4.setProgress(mEqualizer.getBandLevel((short)3) - minEQLevel);

		tv5 = (TextView) getView().findViewById(R.id.tv5);
		tv5.setText(mEqualizer.getCenterFreq((short)4)/1000000+" Khz");
		bar5.setMax(maxEQLevel - minEQLevel);
		bar5.setProgress(mEqualizer.getBandLevel((short)4) - minEQLevel);
		// The bars are heard only from here on: setMax and setProgress call onProgressChanged,
		// which would set each band to the bar's value before the bar shows the band's level.
		bar1.setOnSeekBarChangeListener(this);
		bar2.setOnSeekBarChangeListener(this);
		bar3.setOnSeekBarChangeListener(this);
		bar4.setOnSeekBarChangeListener(this);
		bar5.setOnSeekBarChangeListener(this);
	}

	private void setVolumeControlStream(int streamMusic) {
		getActivity().setVolumeControlStream(streamMusic);
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progres, boolean fromUser) 
	{		
		// Runs for user drags and setProgress calls alike; only the time bar checks fromUser, so
		// programmatic moves of the band bars also reach the Equalizer.
		switch (seekbar.getId())
		{
		case R.id.timebar:
			if (fromUser && mService != null) 
			{
				// Seeks only on user drags; the Updater's own setProgress arrives with fromUser
				// false and so never seeks.
				mService.setPosition(progres);
			}
			break;
		case R.id.bar1:
			// Reverses the shift used when the bars were set up: progress 1200 with minEQLevel
			// -1500 gives level -300.
			mEqualizer.setBandLevel((short)0, (short)(minEQLevel + progres));
			break;
		case R.id.bar2:
			mEqualizer.setBandLevel((short)1, (short)(minEQLevel + progres));
			break;
		case R.id.bar3:
			mEqualizer.setBandLevel((short)2, (short)(minEQLevel + progres));
			break;
		case R.id.bar4:
			mEqualizer.setBandLevel((short)3, (short)(minEQLevel + progres));
			break;
		case R.id.bar5:
			mEqualizer.setBandLevel((short)4, (short)(minEQLevel + progres));
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {


	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {


	}	

	/**
	 * Takes five signed levels and adds a fixed 1500. This matches the bar mapping when minEQLevel
	 * is -1500: -300 becomes progress 1200, and onProgressChanged then sets the band back to -300.
	 * Each setProgress reaches the Equalizer through onProgressChanged, and calls made before
	 * onActivityCreated has found the bars do nothing.
	 */
	public void setBand(int[] bandvalue)
	{
		if(bar1 != null)
		{
			bar1.setProgress(bandvalue[0] + 1500);
			bar2.setProgress(bandvalue[1] + 1500);
			bar3.setProgress(bandvalue[2] + 1500);
			bar4.setProgress(bandvalue[3] + 1500);
			bar5.setProgress(bandvalue[4] + 1500);
			bar1.updateThumb();
			bar2.updateThumb();
			bar3.updateThumb();
			bar4.updateThumb();
			bar5.updateThumb();
		}
	}
	
	/**
	 * Shows musicTitle[position] as the title of each row of the song list.
	 */
	public class MyAdapter extends ArrayAdapter<String>
	{

		public MyAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}


		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{
			View row=convertView;
			
			// Reuses the recycled row when the list supplies one and inflates a new row only when
			// none is given.
			if(row==null)
			{
				LayoutInflater inflator = getActivity().getLayoutInflater();
				row=inflator.inflate(R.layout.songlist_item,parent,false);
			}
			TextView tv=(TextView)row.findViewById(R.id.song_title);
			// songicon is a fragment field, so after each call it holds the icon of the row bound
			// most recently.
			songicon = (ImageView) row.findViewById(R.id.songicon);
			tv.setText(musicTitle[position]);

			return row;
		}

	}

	MusicService mService = null;
	/**
	 * After a disconnect mService is null, which is why every handler and the Updater check it
	 * before use.
	 */
	public ServiceConnection mConnection = new ServiceConnection() 
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			LocalBinder binder = (LocalBinder)service;
			mService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		Intent intent = new Intent(getActivity(), MusicService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the connection arrives later
		// through mConnection.
		getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// The first UI refresh runs 200 ms after start. Updater then reposts itself every 100 ms
		// until onStop.
		updateHandler.postDelayed(new Updater(), 200);
	}

	@Override
	public void onStop() {
		super.onStop();
		// A null token removes every pending callback and message, which ends the Updater loop.
		updateHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onStart.
		getActivity().unbindService(mConnection);
	}

	private Handler updateHandler = new Handler();

	private class Updater implements Runnable
	{
		@Override
		public void run() 
		{
			// Refreshes only while a bound service has a player; otherwise the time bar and play
			// button are reset.
			if (mService != null && mService.mPlayer != null) 
			{
				int position = mService.getPosition();
				int duration = mService.mPlayer.getDuration();
				start_Time.setText(AudioFile.formatDuration(position));
				final_Time.setText(AudioFile.formatDuration(duration));
				// Max is the duration and progress the position, both in ms: 90000 and 30000 put
				// the thumb a third of the way along.
				seekbar.setMax(duration);
				seekbar.setProgress(position);
				if(mService.s==0)
				{
					mService.s=1;
				}
				songsName.setText(AudioFile.song_name);
				// Preparing and Playing show the pause icon; Stopped and Paused show the play
				// icon.
				switch (mService.mState)
				{
				case Stopped:
					playbtn.setImageResource(R.drawable.playbtn_selector);
					break;
				case Preparing:
					playbtn.setImageResource(R.drawable.pausebtn_selector);
					break;
				case Playing:
					playbtn.setImageResource(R.drawable.pausebtn_selector);
					break;
				case Paused:
					playbtn.setImageResource(R.drawable.playbtn_selector);
					break;
				}
			} 
			else
			{
				seekbar.setMax(0);
				seekbar.setProgress(0);
				playbtn.setImageResource(R.drawable.playbtn_selector);
			}
			// Both branches reach this repost, so the loop runs until onStop removes it.
			updateHandler.postDelayed(this, 100);
		}
	}

	OnClickListener playPauseListener = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{

			// With a player the service toggles play and pause; without one, and if the service
			// has songs, it starts song i and then copies that song's id and name into AudioFile.
			if (mService != null)
			{
				if(mService.mPlayer !=null)
				{
					mService.processPlayPauseRequest();
				}
				else if(mService.hasSongs())
				{
					mService.processPlayNowRequest();
					AudioFile.id = mService.id_arr[mService.i];
					AudioFile.song_name = mService.songs_arr[mService.i];
				}
			}
		}
	};

	OnClickListener nextsongListener = new OnClickListener() 
	{  
		@Override
		public void onClick(View arg0)
		{		
			if(mService == null || !mService.hasSongs()) return;
			// Repeat replays song i. Shuffle applies only while i is below the last index and
			// picks i from 0 to musicPath.length - 1; on the last song control falls through to
			// the wrap below. Otherwise i advances and wraps: with 10 songs, i = 9 becomes 0.
			if(isRepeat)
			{
				 AudioFile.id = mService.id_arr[mService.i];
					AudioFile.song_name = mService.songs_arr[mService.i];
			}
			else if(isShuffle && mService.i<mService.id_arr.length-1)
			{

				Random rand = new Random();
				mService.i = rand.nextInt(musicPath.length);
				AudioFile.id = mService.id_arr[mService.i];
				AudioFile.song_name = mService.songs_arr[mService.i];
			}
			else
			{
				
				if(mService.i < mService.id_arr.length-1)
			{
				mService.i=mService.i+1;
				AudioFile.id = mService.id_arr[mService.i];
				AudioFile.song_name = mService.songs_arr[mService.i];
			}
			else
			{
				mService.i=0;
				AudioFile.id = mService.id_arr[mService.i];
				AudioFile.song_name = mService.songs_arr[mService.i];
			}
			}
			// Every branch ends here, so the song chosen above starts playing at once.
			mService.processPlayNowRequest();
		}
	};

	OnClickListener prevsongListener = new OnClickListener()
	{  
		@Override
		public void onClick(View arg0) 
		{	
			if(mService == null || !mService.hasSongs()) return;
			// Chooses the song like the next button but steps back: i = 0 wraps to
			// songs_arr.length - 1, which is 9 with 10 songs.
			if(isRepeat)
			{
				 AudioFile.id = mService.id_arr[mService.i];
					AudioFile.song_name = mService.songs_arr[mService.i];
			}
			else if(isShuffle && mService.i<mService.id_arr.length-1)
			{
				Random rand = new Random();
				mService.i = rand.nextInt(musicPath.length);
				AudioFile.id = mService.id_arr[mService.i];
				AudioFile.song_name = mService.songs_arr[mService.i];
			}
			else
			{
				
				if(mService.i >0)
			{
				mService.i=mService.i-1;
				AudioFile.id = mService.id_arr[mService.i];
				AudioFile.song_name = mService.songs_arr[mService.i];
			}
			else
			{
				mService.i=mService.songs_arr.length-1;
				AudioFile.id = mService.id_arr[mService.i];
				AudioFile.song_name = mService.songs_arr[mService.i];
			}
			}
			mService.processPlayNowRequest();

		}
	};	

	public void dialogFunction()
	{
		// A new dialog is built on every call; the preset button calls this method just before
		// show.
		dial = new Dialog(getActivity());
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dial.setContentView(R.layout.save_preset);

		ImageView save= (ImageView)dial.findViewById(R.id.save);
		ImageView cancel= (ImageView)dial.findViewById(R.id.cancel);
		final EditText et = (EditText)dial.findViewById(R.id.name);

		dial.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface arg0) {
				dial.dismiss();				
			}

		});// dial.setOnCancelListener

		// Saving custom EQ Bands
		save.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// With an empty name nothing is saved and the dialog stays open.
				if(et.getText().toString().length() > 0)
				{
					// When no preset names are loaded there is nothing to clash with, so the
					// preset is saved directly.
					if(MainActivity.name.size()==0)
					{
						db.open();
						db.insertPreset(et.getText().toString(),
								bar1.getProgress(), bar2.getProgress(),
								bar3.getProgress(), bar4.getProgress(),
								bar5.getProgress());
						db.close();
						dial.dismiss();
					}
					else
					{	int flag=0;
					// Stops at the first exact, case-sensitive match; a match shows a toast and
					// leaves the dialog open so another name can be typed.
					for (int i = 0; i < MainActivity.name.size() && flag==0; i++) {					
						if(MainActivity.name.get(i).equals(et.getText().toString()))
						{
							Toast.makeText(getActivity(), "Already Exist", Toast.LENGTH_LONG).show();
							flag=1;
						}
						else
						{
							flag=0;
						}} 
					if(flag==0)
					{
						db.open();
						// Stores bar progress values, not band levels: with a range of -1500 to
						// 1500, a flat band is stored as 1500.
						db.insertPreset(et.getText().toString(), bar1.getProgress(), 
								bar2.getProgress(), bar3.getProgress(), bar4.getProgress(), 
								bar5.getProgress());
						db.close();
						dial.dismiss();
					}
					}
				}
			}
		});

		// Canceling save band.
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dial.dismiss();
			}
		});
	}

	// Setting new EQ band settings
	public void setNewBandValue(int b1,int b2,int b3,int b4,int b5){		

		// Unlike setBand, the values are used as bar progress with no offset, which matches what
		// the save dialog stores; each setProgress applies its band through onProgressChanged. The
		// bars must already have been found by onActivityCreated.
		bar1.setProgress(b1);
		bar2.setProgress(b2);
		bar3.setProgress(b3);
		bar4.setProgress(b4);
		bar5.setProgress(b5);
		bar1.updateThumb();
		bar2.updateThumb();
		bar3.updateThumb();
		bar4.updateThumb();
		bar5.updateThumb();
	}

	public Uri getImageUri(Long albm_id)
	{
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		return ContentUris.withAppendedId(sArtworkUri, albm_id);
	}
}
