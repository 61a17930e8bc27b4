package com.norsalix.equilmaster;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Stand-in for the phone's equalizer effect: Robolectric's ShadowEqualizer with five bands and
 * the level range (-1500..1500 mB), centre frequencies and flat start levels of a phone.
 */
@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {

	// Parameter ids of the Equalizer effect.
	static final int PARAM_LEVEL_RANGE = 1, PARAM_BAND_LEVEL = 2, PARAM_CENTER_FREQ = 3;
	static final int[] CENTER_FREQ = {60000, 230000, 910000, 3600000, 14000000};

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
		ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		switch (key.getInt(0)) {
		case PARAM_LEVEL_RANGE:
			// A fixed range here; a real Equalizer reports the device's own.
			value.putShort(0, (short) -1500).putShort(2, (short) 1500);
			break;
		case PARAM_BAND_LEVEL:
			// A band never set is flat: one short of 0.
			value.limit(2);
			break;
		case PARAM_CENTER_FREQ:
			value.putInt(0, CENTER_FREQ[key.getInt(4)]);
			break;
		default:
			return super.getDefaultParameter(parameter);
		}
		return Optional.of(value);
	}
}
