package com.norsalix.equilmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start. It does the phone's part that Robolectric leaves out: the media library with three
 * songs of its own, and MusicService created and handed to the app when it binds. Then it launches
 * MainActivity the way the launcher does, plays the first song and saves the window as
 * target/start.png. Run it with: mvn -q test -Dtest=PhoneStart
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

	/** Runs the app's AsyncTasks when idle() is called. */
	static PausedExecutorService background;

	/** Starts the app on a phone with the songs, or with none, and returns it once they are loaded. */
	public static MainActivity start(boolean songs) {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
		if (songs) {
			addSong(app, "Blue Harbour", "Ada Lind", 185000);
			addSong(app, "Morning Fields", "The Elms", 242000);
			addSong(app, "Copper Sky", "Ada Lind", 61000);
		}
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// Every bind gets this one binder, made before the activity starts; Android would create
		// the service itself when it is first bound.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicService.class), service.onBind(null));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Lets the background tasks finish and the main thread do what is due. */
	public static void idle() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void addSong(Application app, String title, String artist, int duration) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.DURATION, duration);
		values.put(MediaStore.Audio.Media.ALBUM_ID, 1);
		values.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + title + ".mp3");
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Test
	public void start_savesScreenshot() throws Exception {
		MainActivity activity = start(true);
		activity.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
