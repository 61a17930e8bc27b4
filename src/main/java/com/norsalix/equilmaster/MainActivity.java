package com.norsalix.equilmaster;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	/** Names and row ids of the saved presets, in the same order; PresetsFragment.LoadName fills them. */
	public static ArrayList<String> name = new ArrayList<String>();
	public static ArrayList<Long> id = new ArrayList<Long>();
	/** The equalizer screen that is shown, which the presets screen sets. */
	public static EqualizerFragment eqFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Both fragments return no view without a container, so they are added to the layout's two.
		FragmentManager manager = getSupportFragmentManager();
		eqFragment = (EqualizerFragment) manager.findFragmentById(R.id.equalizer);
		// A restored activity gets both fragments back from the manager, so adding them again
		// would show each twice.
		if (eqFragment == null) {
			eqFragment = new EqualizerFragment();
			manager.beginTransaction().add(R.id.equalizer, eqFragment)
					.add(R.id.presets, new PresetsFragment()).commit();
		}
	}
}
