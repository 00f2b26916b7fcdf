/*
 * Walks the app screen by screen from its launcher intent. Each activity brought up is settled and
 * saved. The guide is paged to its end and its last button clicked, and the next started activity
 * is then brought up in turn. At the tab host, each of the three tabs is selected and both the
 * host and the tab's activity are saved, which ends the walk. The walk also ends early if bringUp
 * gives null.
 */
package com.fentavo.jiemi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fentavo.jiemi.activity.GuideViewActivity;
import com.fentavo.jiemi.activity.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the manifest's launcher activity against the replacement server, follows the
 * screens that the app opens, and saves a picture of each to target/screens/ with the texts it shows.
 * Not part of `mvn test` (its name is not a test name); run it with `mvn test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity screen = bringUp(launch);
		while (screen != null) {
			String name = screen.getClass().getSimpleName();
			settle();
			if (screen instanceof MainTabActivity) {
				int[] tabs = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2 };
				for (int i = 0; i < tabs.length; i++) {
					Activity tab = tab((MainTabActivity) screen, tabs[i]);
					settle();
					// Each tab gives two pictures: the host with that tab shown, such as
					// MainTabActivity-tab1.png, and one named after the tab's own activity class.
					save(screen, name + "-tab" + i);
					save(tab, tab.getClass().getSimpleName());
				}
				// The tab host is the last screen walked, so no started activity is looked for
				// after it.
				return;
			}
			save(screen, name);
			if (screen instanceof GuideViewActivity) {
				// The user pages to the last picture and taps its button.
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guidePages);
				// The index is count − 1, the last page; with three pages that is item 2.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				settle();
				ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
				last.getChildAt(last.getChildCount() - 1).performClick();
			}
			screen = bringUp(nextStarted());
		}
	}

	private static void save(Activity screen, String name) throws Exception {
		View decor = screen.getWindow().getDecorView();
		// createBitmap rejects a width or height of 0, so a view that has not been laid out still
		// gives a 1×1 picture instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The directory is relative to the working directory, and mkdirs does nothing once it
		// exists.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Prints the name and the file's path, then the texts found under the decor view, so a
		// run's output lists what each picture shows.
		System.out.println("== " + name + " (target/screens/" + name + ".png)\n" + texts(decor));
	}
}
