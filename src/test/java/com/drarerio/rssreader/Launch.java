/*
 * Runs the app inside Robolectric and prints what the saved-articles screen shows. If the empty
 * message is visible, only that is printed; otherwise each row's title, date and description are
 * printed, followed by a blank line. When the "saved" property names a file, it is first copied
 * over Saved.ser in the app's files directory, so the screen reads it when the activity starts.
 */
package com.drarerio.rssreader;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarerio.rssreader.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

// The start command: mvn -q test -Dtest=Launch [-Dsaved=FILE]. Robolectric hosts the app and this prints
// what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		String saved = System.getProperty("saved");
		if (saved != null && !saved.isEmpty()) {
			Files.copy(Paths.get(saved), new File(RuntimeEnvironment.getApplication().getFilesDir(),
					"Saved.ser").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView none = (TextView) activity.findViewById(R.id.saved_none);
		if (none.getVisibility() == View.VISIBLE) {
			System.out.println(none.getText());
			return;
		}
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list creates row views only after measure and layout, so rows lying below the
		// 4000-pixel height get no child view and are not printed.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			for (int id : new int[] { R.id.list_title, R.id.list_date, R.id.list_desc }) {
				System.out.println(((TextView) row.findViewById(id)).getText());
			}
			System.out.println();
		}
	}
}
