/*
 * Checks the five equalizer bars against the shared Equalizer in the started app: dragging a bar
 * sets its band, a preset button sets bands and bars together, and a fresh start reads the bands
 * into the bars. Throughout, a bar's progress is its band level in millibels plus 1500, so
 * -1500..1500 mB maps onto 0..3000.
 */
package com.norsalix.equilmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class EqualizerTest extends AppFixture {

	static final int[] BARS = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5};

	short level(int band) {
		return EqualizerFragment.mEqualizer.getBandLevel((short) band);
	}

	@Test
	public void draggingTheBars_setsTheBands_andTheLabelsShowRangeAndFrequencies() {
		for (int band = 0; band < 5; band++) {
			View bar = activity.findViewById(BARS[band]);
			// From the top (+15 dB) down in sixths: +10, +5, 0, -5 and -10 dB.
			float y = bar.getHeight() * (band + 1) / 6f;
			long now = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
			// With a max of 3000 the bar sets 3000 - 3000 * y / height; band 0 touched at a sixth
			// gives 2500, and 2500 - 1500 is 1000 mB. The 20 mB margin covers the integer
			// rounding.
			assertEquals(1000 - 500 * band, level(band), 20);
		}

		String[] labels = new String[8];
		int[] ids = {R.id.mindb, R.id.centerdb, R.id.maxdb, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5};
		for (int i = 0; i < ids.length; i++)
			labels[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
		// The centre frequencies are in milliHertz, so 3600000 shows as 3 Khz with the fraction
		// dropped.
		assertArrayEquals(new String[] {"-15 dB", "0 dB", "15 dB", "60 Hz", "230 Hz",
				"910 Hz", "3 Khz", "14 Khz"}, labels);
	}

	@Test
	public void presets_applyTheirLevels_showTheirOnImage_andTheBarsFollow() {
		click(R.id.latin);
		int[] latin = {1300, 300, -400, 100, 1400};
		for (int band = 0; band < 5; band++) {
			assertEquals(latin[band], level(band));
			assertEquals(latin[band] + 1500, progressOf(BARS[band]));
		}
		assertEquals(R.drawable.latin_on, imageOf(R.id.latin));

		click(R.id.rock);
		assertEquals(9, EqualizerFragment.mEqualizer.getCurrentPreset());
		assertEquals(R.drawable.rock_on, imageOf(R.id.rock));
		// Choosing rock turns the latin image back off, so only the chosen preset is lit.
		assertEquals(R.drawable.latin, imageOf(R.id.latin));
		for (int band = 0; band < 5; band++)
			assertEquals(level(band) + 1500, progressOf(BARS[band]));
	}

	@Test
	public void onOpening_theBarsShowTheBandsAsTheyAre() {
		int[] levels = {-1500, -600, 0, 700, 1500};
		for (int band = 0; band < 5; band++)
			EqualizerFragment.mEqualizer.setBandLevel((short) band, (short) levels[band]);

		// mEqualizer is static, so the levels set above survive the new start and must reappear on
		// the bars.
		activity = PhoneStart.start(true);
		for (int band = 0; band < 5; band++) {
			assertEquals(levels[band], level(band));
			assertEquals(levels[band] + 1500, progressOf(BARS[band]));
		}
	}
}
