/*
 * Checks the preset save dialog of the player and the list of saved presets on the presets screen,
 * reading and seeding rows through DBAdapter directly. Saved rows hold bar progress values, which
 * are the band levels plus 1500, and applying a row sets each bar to its value and each band to
 * its value minus 1500. The duplicate-name check needs the saved names loaded first, which opening
 * the saved list does.
 */
package com.norsalix.equilmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PresetsTest extends AppFixture {

	/**
	 * Each caller closes the adapter it gets here.
	 */
	DBAdapter db() {
		DBAdapter db = new DBAdapter(activity);
		db.open();
		return db;
	}

	int savedCount() {
		DBAdapter db = db();
		int count = db.getAllPresets().getCount();
		db.close();
		return count;
	}

	/** Opens the save dialog of the player, types the name and taps save. */
	Dialog save(String name) {
		// The presets screen has a view with the same id, so activity.findViewById finds the
		// player's one here, while openSaved looks inside R.id.presets.
		click(R.id.custom);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name)).setText(name);
		dialog.findViewById(R.id.save).performClick();
		return dialog;
	}

	/** Taps the custom button of the presets screen and returns the list of saved presets. */
	ListView openSaved() {
		activity.findViewById(R.id.presets).findViewById(R.id.custom).performClick();
		// Runs the background task that loads the saved presets before the dialog's list is read.
		PhoneStart.idle();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
	}

	@Test
	public void save_storesTheFiveBarValuesUnderTheName() {
		click(R.id.latin);
		Dialog dialog = save("Evening");

		assertFalse(dialog.isShowing());
		DBAdapter db = db();
		Cursor row = db.getAllPresets();
		assertTrue(row.moveToFirst());
		// Index 6 is the name, by the column order of DBAdapter.COLUMNS.
		assertEquals("Evening", row.getString(6));
		// The latin levels plus 1500: 1300 gives 2800 and -400 gives 1100.
		int[] bars = {2800, 1800, 1100, 1600, 2900};
		for (int band = 0; band < 5; band++)
			assertEquals(bars[band], row.getInt(band + 1));
		db.close();
	}

	@Test
	public void save_refusesAnEmptyOrKnownName_andCancelCloses() {
		Dialog dialog = save("");
		// An empty name keeps the dialog open and stores nothing.
		assertTrue(dialog.isShowing());
		assertEquals(0, savedCount());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());

		save("Evening");
		// Opening the saved list loads the stored names, which the duplicate check below compares
		// against.
		openSaved();
		dialog = save("Evening");
		assertEquals("Already Exist", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The refused duplicate leaves only the first Evening row.
		assertEquals(1, savedCount());
	}

	@Test
	public void savedPresets_areListed_andATapAppliesOne() {
		DBAdapter db = db();
		db.insertPreset("Bright", 1500, 1500, 1500, 2500, 3000);
		db.insertPreset("Warm", 3000, 2200, 1500, 1000, 500);
		db.close();

		ListView list = openSaved();
		assertEquals(2, list.getAdapter().getCount());
		TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.presetname);
		// Rows are listed in insertion order, so Warm is second.
		assertEquals("Warm", second.getText().toString());

		list.performItemClick(null, 1, 1);
		int[] bars = {3000, 2200, 1500, 1000, 500};
		int[] ids = {R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5};
		for (int band = 0; band < 5; band++) {
			assertEquals(bars[band], progressOf(ids[band]));
			// A stored 3000 gives band level 1500 and 500 gives -1000.
			assertEquals(bars[band] - 1500, EqualizerFragment.mEqualizer.getBandLevel((short) band));
		}
	}

	@Test
	public void savedPresets_noneGiveAToast_andALongPressDeletesOne() {
		openSaved();
		// With no rows, opening the list gives this toast.
		assertEquals("You Have No Saved Presets.\r\n Please Save Preset First.", ShadowToast.getTextOfLatestToast());

		DBAdapter db = db();
		db.insertPreset("Bright", 1500, 1500, 1500, 2500, 3000);
		long keep = db.insertPreset("Warm", 3000, 2200, 1500, 1000, 500);
		db.close();
		ListView list = openSaved();
		// The long press at position 0 deletes Bright and reports the event as handled.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));

		db = db();
		Cursor rows = db.getAllPresets();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		// The remaining row is Warm, known by the id its insert returned.
		assertEquals(keep, rows.getLong(0));
		db.close();
	}
}
