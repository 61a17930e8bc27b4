package com.norsalix.equilmaster;

import android.content.Context;
import android.media.AudioManager;

/** Asks for the audio focus on the music stream and hands its changes on to a MusicFocusable. */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	AudioManager mAM;
	MusicFocusable mFocusable;

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	/** @return whether the focus was granted */
	public boolean requestFocus() {
		// Only a lasting gain on the music stream is asked for; on refusal the caller gets false
		// and no listener call.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
				mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/** @return whether the focus was given up */
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Other changes are ignored.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			mFocusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		// A transient loss is handled like a full one: playback may not go on, even quietly.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mFocusable.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			mFocusable.onLostAudioFocus(true);
			break;
		}
	}
}
