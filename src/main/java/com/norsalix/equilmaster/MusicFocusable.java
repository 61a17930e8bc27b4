package com.norsalix.equilmaster;

/** Is told when the app gains or loses the audio focus. */
public interface MusicFocusable {

	/**
	 * Called when the focus comes back after any loss.
	 */
	void onGainedAudioFocus();

	/** @param canDuck whether playback may go on at a lower volume */
	void onLostAudioFocus(boolean canDuck);
}
