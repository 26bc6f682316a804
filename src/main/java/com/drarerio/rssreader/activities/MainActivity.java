/*
 * Hosts a SavedFragment as the whole screen, adding it only on a fresh start because a restored
 * state already brings the fragment back.
 */
package com.drarerio.rssreader.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.drarerio.rssreader.fragment.SavedFragment;

public class MainActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SavedFragment()).commit();
		}
	}
}
