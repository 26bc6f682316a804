/*
 * Shows the articles the user has saved. They are kept as a serialized list of string-keyed maps
 * in Saved.ser, inside the app's files directory. onViewCreated reads that file once and hands the
 * list to SavedAdapter, which fills recycled rows with the title, date, tag-stripped description
 * and a thumbnail decoded from stored bytes. A long press offers removal, which rereads the file,
 * drops the pressed entry, writes the list back and points the adapter at it. A tap opens the
 * entry's link in LinkActivity, and a banner ad is added when the view is created.
 */
package com.drarerio.rssreader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarerio.rssreader.R;
import com.drarerio.rssreader.Settings;
import com.drarerio.rssreader.activities.LinkActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedFragment extends ListFragment {

	/**
	 * Keys of each saved article map; getView and onListItemClick read the same keys as string
	 * literals.
	 */
	private final static String pic = "media:thumbnail";
	private final static String pic2 = "enclosure";
	private final static String date = "pubdate";
	private final static String desc = "description";
	private final static String item = "item";
	private final static String link = "link";
	private final static String title = "title";
	/**
	 * Replaced wholesale on every load from disk, so the adapter has to be repointed after each
	 * reload.
	 */
	List<HashMap<String, Object>> saved;
	Context context;
	TextView tv;
	SavedAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_feed, container, false);
		RelativeLayout adLayout = (RelativeLayout) v
				.findViewById(R.id.ad_layout);

		// This is the display width in pixels. Only widths from 301 to 320 get the fixed banner:
		// 320 gives BANNER, while 300 or 480 give SMART_BANNER.
		int screenWidth = ((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		AdView adView = new AdView(getActivity());
		adView.setAdUnitId(Settings.publisherId);

		// Fixed-size banner on narrow screens, smart banner otherwise
		if (screenWidth > 300 && screenWidth <= 320) {
			adView.setAdSize(AdSize.BANNER);
		} else {
			adView.setAdSize(AdSize.SMART_BANNER);
		}

		adLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		saved = new ArrayList<HashMap<String, Object>>();
		context = this.getActivity().getApplicationContext();
		tv = (TextView) v.findViewById(R.id.saved_none);

		// Any failure here leaves the list without an adapter and shows the saved_none message
		// instead, and the context menu is then never registered. A missing Saved.ser is one such
		// failure.
		try {
			FileInputStream fis = new FileInputStream(context.getFilesDir()
					.getPath().toString() + "/Saved.ser");
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The cast is unchecked, so a stored list with the wrong element type only fails
			// later, when rows read it.
			saved = (List<HashMap<String, Object>>) ois.readObject();
			ois.close();

			adapter = new SavedAdapter(saved);
			setListAdapter(adapter);
			this.registerForContextMenu(getListView());

		} catch (Exception e) {
			e.printStackTrace();
			tv.setVisibility(View.VISIBLE);
		}

		context = this.getActivity().getApplicationContext();
	}
	

	
	 @Override
	  public void onCreateContextMenu(ContextMenu menu, View v,
	      ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Group, item id and order are all 0, and onContextItemSelected matches on item id 0.
	    menu.add(0, 0, 0, "Remove Article");
	  }
	 
	 public boolean onContextItemSelected(MenuItem item) {
		    
		    switch (item.getItemId()) {
		      case 0:
		    	  // The list is reread from disk rather than taken from the field, then the
		    	  // pressed index is removed and the whole list rewritten. This relies on the file
		    	  // still being in the order the list shows.
		    	  try {
		    		  FileInputStream fis = new FileInputStream(
		  						this.context.getFilesDir().getPath().toString() + "/Saved.ser");
		  				ObjectInputStream ois = new ObjectInputStream(fis);

		  				saved = (List<HashMap<String, Object>>) ois.readObject();

		  				ois.close();
		    		   
		    		    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    		    // info.position is an int, so this is List.remove(int) and removes by
		    		    // index, not by value.
		    		    saved.remove(info.position);
		    		
		  				FileOutputStream fos = new FileOutputStream(
		  						this.context.getFilesDir().getPath().toString() + "/Saved.ser");
		  				ObjectOutputStream oos = new ObjectOutputStream(fos);
		  				
		  				oos.writeObject(saved);
		  				
		  				oos.close();
		  				
		 
		   					Toast.makeText(this.context, "Article Removed", Toast.LENGTH_SHORT).show();
		   					// The adapter must show the freshly reloaded list
		   					adapter.list = saved;
		   					adapter.notifyDataSetChanged();
		    		  }
		  			
		  	
		  			 catch (Exception e) {
		  				e.printStackTrace();

		  				Toast.makeText(this.context, "An Error Occured. Please try again after restarting application", Toast.LENGTH_SHORT).show();
		  			}
		    	  break;
		      
		    }
		    // The super result is returned for every item id, handled or not.
		    return super.onContextItemSelected(item);
		  }
	 


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
		Intent intent = new Intent(getActivity(), LinkActivity.class);
		// Rows are the maps returned by getItem, so the link is read straight from the map; a map
		// without "link" puts null into the extra.
		String link = (String) ((HashMap<String,Object>)l.getItemAtPosition(position)).get("link");
		intent.putExtra("link", link);
		    startActivity(intent);
		
	}


	private static class ViewHolder {
		public TextView title;
		public TextView date;
		public TextView desc;
		public ImageView pic;
		public ProgressBar pb;
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The lazy pattern removes each tag separately, so "<b>Hi</b> there" becomes "Hi there"; ".+?"
	 * needs at least one character, so "<>" is left as is.
	 */
	public String stringFormatter(String src) {
		src = src.replaceAll("<.+?>", "");
		return src;

	}

	private class SavedAdapter extends BaseAdapter {

		List<HashMap<String, Object>> list;

		public SavedAdapter(List<HashMap<String, Object>> saved) {
			list = saved;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so nothing here can rely on stable ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// Only a fresh row is inflated and looked up; a recycled row reuses the holder stored
			// in its tag.
			if (v == null) {
				holder = new ViewHolder();
				v = getActivity().getLayoutInflater().inflate(R.layout.list_item, parent,
						false);
				holder.title = (TextView) v.findViewById(R.id.list_title);
				holder.date = (TextView) v.findViewById(R.id.list_date);
				holder.desc = (TextView) v.findViewById(R.id.list_desc);
				holder.pb = (ProgressBar) v.findViewById(R.id.list_pb);
				holder.pic = (ImageView) v.findViewById(R.id.list_pic);
				v.setTag(holder);

			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			// Title and description must be Strings, while pubdate only needs to be a
			// CharSequence.
			HashMap<String, Object> map = this.list.get(position);
			holder.title.setText((String) map.get("title"));
			holder.date.setText((CharSequence) map.get("pubdate"));
			String des = (String) map.get("description");

			holder.desc.setText(stringFormatter(des));

			// A row without a thumbnail shows no picture, not that of the row it recycles.
			try {
				// When the bytes cannot be decoded, decodeByteArray returns null and the image is
				// cleared without reaching the catch.
				byte[] img = (byte[]) map.get("media:thumbnail");
				holder.pic.setImageBitmap(BitmapFactory.decodeByteArray(img, 0,
						img.length));
			} catch (Exception e) {
				e.printStackTrace();
				holder.pic.setImageDrawable(null);
			}

			return v;
		}

	}




}
