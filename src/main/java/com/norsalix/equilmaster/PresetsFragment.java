/*
 * Provides the preset screen: each button applies one equalizer setting to the shared
 * EqualizerFragment.mEqualizer, and a custom button opens a dialog of presets saved in DBAdapter.
 * Every built-in button first resets all button images with setImage, then highlights its own. It
 * then reads bands 0 to 4 back from the equalizer and hands them to
 * MainActivity.eqFragment.setBand. The custom dialog fills its list through LoadName, which stores
 * names and ids in MainActivity.name and MainActivity.id. Row positions index into those lists
 * when a preset is applied or deleted.
 */
package com.norsalix.equilmaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PresetsFragment extends Fragment implements View.OnClickListener {
	
	ImageView normal,classic,dance,flat,folk,heavymetal;
	ImageView hiphop,jazz,pop,rock,latin,custom;
	DBAdapter db;
	/**
	 * Holds the five band levels read back after a preset button is pressed; its size matches the
	 * five-step loop in onClick.
	 */
	int[] bandValue;
	/**
	 * Number of saved presets from the last LoadName run; presetAdapter reports it as the row
	 * count.
	 */
	int count;
	Dialog dialog;  
	ListView preset_list;
	/**
	 * Saved preset names in the same order as MainActivity.id, so a list position identifies both
	 * the name shown and the database id.
	 */
	String[] namestr;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle saveInstaneState) {
		
		// With no container, no view is inflated and the fragment has no layout.
		if (container == null) {
			 return null;
		}
		
		return inflater.inflate(R.layout.preset_fragment, container, false);
	}
	
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			
			super.onActivityCreated(savedInstanceState);
			// onActivityCreated must run before any click arrives, because onClick and setImage
			// use the button fields bound here.
			bandValue = new int[5];
			db = new DBAdapter(getActivity());
			//Customization Button Find and Setting onClickListener
			normal = (ImageView) getView().findViewById(R.id.normal);
			
			normal.setOnClickListener(this);
			
			classic = (ImageView) getView().findViewById(R.id.classical);
			classic.setOnClickListener(this);
			
			dance = (ImageView) getView().findViewById(R.id.dance);
			dance.setOnClickListener(this);
			
			flat = (ImageView) getView().findViewById(R.id.flat);
			flat.setOnClickListener(this);
			
			folk = (ImageView) getView().findViewById(R.id.folk);
			folk.setOnClickListener(this);
			
			heavymetal = (ImageView) getView().findViewById(R.id.heavymetal);
			heavymetal.setOnClickListener(this);
			
			hiphop = (ImageView) getView().findViewById(R.id.hiphop);
			hiphop.setOnClickListener(this);
			
			jazz = (ImageView) getView().findViewById(R.id.jazz);
			jazz.setOnClickListener(this);
			
			pop = (ImageView) getView().findViewById(R.id.pop);
			pop.setOnClickListener(this);	
			
			rock = (ImageView) getView().findViewById(R.id.rock);
			rock.setOnClickListener(this);
			
			latin = (ImageView) getView().findViewById(R.id.latin);
			latin.setOnClickListener(this);
			
		
		
				custom = (ImageView) getView().findViewById(R.id.custom);
				EqualizerFragment.mEqualizer.getNumberOfPresets();
				custom.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
																		
						// Highlights only the custom button, then builds a fresh dialog and shows
						// it. dialogList starts the background load, so the list is filled in
						// after the dialog appears.
						setImage();						
						custom.setImageResource(R.drawable.custom_on);
						dialogList();						
						dialog.show();
						
					}
				});
				
				
			}	
				
	@Override
	public void onClick(View v) {
		 
		switch(v.getId())
        {
            case R.id.normal:
            	//Setting the Normal Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 0);
    			setImage();
    			normal.setImageResource(R.drawable.normal_on);
                break;
            
            case R.id.classical:
            	//Setting the Classic Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 1);  
    			setImage();
    			classic.setImageResource(R.drawable.classic_on);
            	break;
            	
            case R.id.dance:
            	//Setting the Dance Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 2);
    			setImage();
    			dance.setImageResource(R.drawable.dance_on);
            	break;
            
            case R.id.flat:
            	//Setting the Flat Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 3);
    			setImage();
    			flat.setImageResource(R.drawable.flat_on);
            	break;
            
            case R.id.folk:
            	//Setting the Folk Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 4);
    			setImage();
    			folk.setImageResource(R.drawable.folk_on);
            	break;
            
            case R.id.heavymetal:
            	//Setting the HeavyMetal Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 5);
    			setImage();
    			heavymetal.setImageResource(R.drawable.heavymetal_on);
            	break;
            
            case R.id.hiphop:
            	//Setting the HipHop Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 6);
    			setImage();
    			hiphop.setImageResource(R.drawable.hiphop_on);
            	break;
            
            case R.id.jazz:
            	//Setting the Jazz  Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 7);
    			setImage();
    			jazz.setImageResource(R.drawable.jazz_on);
            	break;
            
            case R.id.pop:
            	//Setting the Pop Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 8);
    			setImage();
    			pop.setImageResource(R.drawable.pop_on);
            	break;
            
            case R.id.rock:
            	//Setting the Rock Preset
    			EqualizerFragment.mEqualizer.usePreset((short) 9);
    			setImage();
    			rock.setImageResource(R.drawable.rock_on);
            	break;
            
            case R.id.latin:
            	//Setting the Latin Preset
            	EqualizerFragment.mEqualizer.setBandLevel((short) 0,(short) 1300);
            	EqualizerFragment.mEqualizer.setBandLevel((short) 1,(short) 300); 
            	EqualizerFragment.mEqualizer.setBandLevel((short) 2,(short) -400);
            	EqualizerFragment.mEqualizer.setBandLevel((short) 3,(short) 100); 
            	EqualizerFragment.mEqualizer.setBandLevel((short) 4,(short) 1400); 
    			setImage();
    			latin.setImageResource(R.drawable.latin_on);
            	break;			
        }			
		// Runs for every button after the switch, so the fragment's band display follows whatever
		// the equalizer now holds. The loop expects the equalizer to have at least five bands.
		for (int i = 0; i < 5; i++)	bandValue[i] = EqualizerFragment.mEqualizer.getBandLevel((short) i);		
									
		MainActivity.eqFragment.setBand(bandValue);		
	}
			
		//Set Button Image
	public void setImage(){
	normal.setImageResource(R.drawable.normal);
	classic.setImageResource(R.drawable.classic);
	dance.setImageResource(R.drawable.dance);
	flat.setImageResource(R.drawable.flat);
	folk.setImageResource(R.drawable.folk);
	heavymetal.setImageResource(R.drawable.heavymetal);
	hiphop.setImageResource(R.drawable.hiphop);
	jazz.setImageResource(R.drawable.jazz);
	pop.setImageResource(R.drawable.pop);
	rock.setImageResource(R.drawable.rock);
	latin.setImageResource(R.drawable.latin);
	custom.setImageResource(R.drawable.custom);
	}
	
	//Custom Presets DiaLog
	public void dialogList(){
		// A new dialog and list are built on each call, so a preset deleted by long press is
		// absent the next time the dialog opens.
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialoglist);
		preset_list = (ListView) dialog.findViewById(R.id.listView1);
		
		// preset_list is assigned just above, before the task starts, because LoadName's
		// onPostExecute sets the adapter on it.
		new LoadName().execute();
				
		preset_list.setItemsCanFocus(true);
		
		preset_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				db.open();		
				// The clicked position indexes MainActivity.id, which LoadName filled in cursor
				// order alongside the names. Cursor columns 1 to 5 are read as levels for bands 0
				// to 4.
				Cursor c1=db.getPreset(MainActivity.id.get(position));
				int lvl0=c1.getInt(1);
				int lvl1=c1.getInt(2);
				int lvl2=c1.getInt(3);
				int lvl3=c1.getInt(4);
				int lvl4=c1.getInt(5);
				c1.close();
				// Stored levels go to the equalizer fragment rather than straight to mEqualizer;
				// the dialog closes once they are applied.
				MainActivity.eqFragment.setNewBandValue(lvl0, lvl1, lvl2, lvl3, lvl4);
				db.close();
				dialog.dismiss();
			}
		});
		
		
		preset_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				
				db.open();
				// Deletes by the id at the pressed position. The open list is not refreshed; the
				// dialog is simply dismissed.
				db.deletePreset(MainActivity.id.get(position));
				db.close();
				dialog.dismiss();
				// Returning true ends the press here, so no item click follows for the deleted row.
				return true;
			}	
		});
		
		
	}	
	
	
	public class presetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return count;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row view is inflated on every call, and any view passed in for reuse is
			// ignored.
			view = getActivity().getLayoutInflater().inflate(R.layout.preset_list, null);
				TextView textname = (TextView) view.findViewById(R.id.presetname);
					textname.setText(namestr[position]);
				return view;
				
		}

	}
	
	public class LoadName extends AsyncTask<Object, Object, Object> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
	    	super.onPreExecute();
	    	// The progress dialog is shown before the query starts and is dismissed in
	    	// onPostExecute.
	    	pd = new ProgressDialog(getActivity(),R.style.StyledDialog);
			pd.setTitle("Presets");
	    	pd.setMessage("\tLoading...");
	    	pd.show();
		}

		
		@Override
		protected Object doInBackground(Object... allargs) {
			// Fresh lists replace the previous ones on every load, so stale names or ids from an
			// earlier load never remain.
			MainActivity.name = new ArrayList<String>();
			MainActivity.id = new ArrayList<Long>();
			
			db.open();
			String presetName;
			Long presetId;
			Cursor c = db.getAllPresets();
			if (c.moveToFirst()) {
				do {
					
					// Column 6 holds the preset name and column 0 its id; the item-click handler
					// reads columns 1 to 5 of a single preset.
					presetName=c.getString(6);
					presetId=c.getLong(0);
					
					MainActivity.name.add(presetName);
					MainActivity.id.add(presetId);
					
				} while (c.moveToNext());
			}
				db.close();
				// The cursor's row count equals the number of names added, because the do-while
				// visits every row. For example, three saved presets give count 3 and three
				// entries in each list.
				count=c.getCount();
				c.close();
			return null;
		}
	    @Override
	    protected void onPostExecute(Object result) {
	    	super.onPostExecute(result);
	    	// Only the Toast depends on count being zero. The array copy, the adapter and the
	    	// dismissal run in every case, so an empty store shows an empty list.
	    	if (count == 0)
	    	 Toast.makeText(getActivity(), "You Have No Saved Presets.\r\n Please Save Preset First.",Toast.LENGTH_LONG).show();
	    		 namestr=null;
	    		 namestr= MainActivity.name.toArray(new String[MainActivity.name.size()]);
	    		 preset_list.setAdapter(new presetAdapter());
	    		 pd.dismiss();
	    }
	}

	
	

}
