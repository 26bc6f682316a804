/*
 * Tests the saved-articles screen in Robolectric. Each test writes a serialized list of article
 * maps to Saved.ser, starts MainActivity and checks the laid-out ListView rows. The file must be
 * prepared before start() because the screen reads it when the activity starts. Removals go
 * through the row's context menu and are checked both in the list and in the rewritten file. Other
 * tests cover the empty message, opening a link through LinkActivity, the ad banner slot and the
 * tag-stripping helper.
 */
package com.drarerio.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerio.rssreader.activities.LinkActivity;
import com.drarerio.rssreader.activities.MainActivity;
import com.drarerio.rssreader.fragment.SavedFragment;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedFragmentTest {

	/**
	 * This is the same name the app is expected to read; missingOrUnreadableFileShowsSavedNone
	 * relies on it being absent before saveTwo runs.
	 */
	private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saved.ser");

	// Two articles, the first with a thumbnail, written as Saved.ser
	private void saveTwo() throws Exception {
		List<HashMap<String, Object>> saved = new ArrayList<HashMap<String, Object>>();
		for (int i = 1; i <= 2; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", "Title " + i);
			map.put("pubdate", "Date " + i);
			// The markup lets savedArticlesShowAsRows check that tags are stripped: the row should
			// read "Text 1".
			map.put("description", "<p>Text <b>" + i + "</b></p>");
			map.put("link", "https://example.com/" + i);
			saved.add(map);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The bytes of a 2x2 PNG serve as the thumbnail. Only the first map gets one, so the
		// second row is expected to have no drawable.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		saved.get(0).put("media:thumbnail", png.toByteArray());
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		oos.writeObject(saved);
		oos.close();
	}

	private Activity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Rows exist as child views only after measure and layout; a height of 2000 pixels is enough
	 * for both rows.
	 */
	private ListView laidOut(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Object picture(View row) {
		return ((ImageView) row.findViewById(R.id.list_pic)).getDrawable();
	}

	private void removeFirst(ListView list) {
		// A long press on the first row opens its context menu as a dialog, and item 0 is clicked
		// as the remove action. Idling the main looper then runs the posted work, so the toast and
		// list updates are done before the assertions.
		list.showContextMenuForChild(list.getChildAt(0));
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void savedArticlesShowAsRows() throws Exception {
		saveTwo();
		ListView list = laidOut(start());
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		assertEquals("Title 1", text(first, R.id.list_title));
		assertEquals("Date 1", text(first, R.id.list_date));
		assertEquals("Text 1", text(first, R.id.list_desc));
		assertEquals("Title 2", text(second, R.id.list_title));
		assertNotNull(picture(first));
		assertNull(picture(second));
	}

	@Test
	public void missingOrUnreadableFileShowsSavedNone() throws Exception {
		assertEquals(View.VISIBLE, start().findViewById(R.id.saved_none).getVisibility());
		FileOutputStream fos = new FileOutputStream(file);
		fos.write("not a list".getBytes());
		fos.close();
		// Bytes that are not a serialized object must also fall back to the empty message rather
		// than crash the start.
		assertEquals(View.VISIBLE, start().findViewById(R.id.saved_none).getVisibility());
	}

	@Test
	public void tapOpensTheRowsLink() throws Exception {
		saveTwo();
		Activity activity = start();
		ListView list = laidOut(activity);
		// Position 1 is the second row, so the started intent must carry the link ending in /2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://example.com/2", intent.getStringExtra("link"));
		// Building LinkActivity from the captured intent checks the receiving side: the first
		// child of its content view is the WebView.
		Activity link = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) link.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/2", Shadows.shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void removeArticleUpdatesListAndFile() throws Exception {
		saveTwo();
		Activity activity = start();
		ListView list = laidOut(activity);
		removeFirst(list);
		assertEquals("Article Removed", ShadowToast.getTextOfLatestToast());
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		List<?> saved = (List<?>) ois.readObject();
		ois.close();
		assertEquals(1, saved.size());
		// Laying out again rebuilds the child views after the adapter change; the one remaining
		// row is the former second article, with no picture.
		laidOut(activity);
		assertEquals(1, list.getChildCount());
		assertEquals("Title 2", text(list.getChildAt(0), R.id.list_title));
		assertNull(picture(list.getChildAt(0)));
	}

	@Test
	public void removeWithoutFileSaysErrorAndKeepsList() throws Exception {
		saveTwo();
		ListView list = laidOut(start());
		// Deleting the file after loading makes the rewrite fail, and the adapter must still hold
		// both items.
		file.delete();
		removeFirst(list);
		assertEquals("An Error Occured. Please try again after restarting application",
				ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void adBannerGoesIntoAdLayout() {
		ViewGroup adLayout = (ViewGroup) start().findViewById(R.id.ad_layout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void stringFormatterRemovesTagsNonGreedilyOnOneLine() {
		SavedFragment fragment = new SavedFragment();
		// Non-greedy matching removes <b> and </b> separately; a greedy <.*> would swallow
		// "<b>Hi</b>" whole and leave only " there".
		assertEquals("Hi there", fragment.stringFormatter("<b>Hi</b> there"));
		// A newline inside the tag stops the match from crossing it, so the text comes back
		// unchanged.
		assertEquals("<b\n>Hi", fragment.stringFormatter("<b\n>Hi"));
	}
}
