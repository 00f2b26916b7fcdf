/*
 * Builds the guide pages in code from PAGES: one ImageView per picture, plus one indicator dot per
 * page in viewGroup. A ViewPager shows them through an adapter that only attaches and detaches
 * these prebuilt views, and a page listener moves the focused dot as the user swipes. The last
 * page is wrapped in a FrameLayout carrying the start button, whose click stores the first-run
 * flag, opens MainTabActivity and finishes the guide.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentavo.jiemi.R;

/**
 * First-run guide, opened by WelcomeActivity while "FirstOpen" has no "YN" = "1". It pages
 * through the guide pictures; the last one has a 马上体验 button that records the guide as seen
 * and opens the main tabs.
 */
public class GuideViewActivity extends BaseActivity {
	private static final int[] PAGES = { R.drawable.yindaoye_1, R.drawable.yindaoye_2,
			R.drawable.yindaoye_3 };

	private LinearLayout viewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		// Views are built once and kept for the activity's lifetime, so scrolling back shows the
		// same instances.
		final View[] pages = new View[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(PAGES[i]);
			pages[i] = image;
			// One dot per page; the first starts focused.
			ImageView dot = new ImageView(this);
			dot.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator);
			viewGroup.addView(dot);
		}
		FrameLayout last = new FrameLayout(this);
		// The last picture moves into the frame, and the frame then takes its array slot. This way
		// the adapter attaches the frame, and the picture keeps a single parent.
		last.addView(pages[PAGES.length - 1]);
		ImageView button = new ImageView(this);
		button.setImageResource(R.drawable.mashangtiyan);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Converts sixty density-independent pixels to pixels: a density of 3.0 gives 180.
		params.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
		last.addView(button, params);
		pages[PAGES.length - 1] = last;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});

		ViewPager guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		guidePages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is reset on each change, so only the dot at the new position stays
				// focused.
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					viewGroup.getChildAt(i).setBackgroundResource(
							i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
				}
			}
		});
	}

	/** WelcomeActivity skips the guide from now on. */
	private void goOn() {
		// commit writes synchronously, so the flag is stored before the main tabs open.
		getSharedPreferences("FirstOpen", MODE_PRIVATE).edit().putString("YN", "1").commit();
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}
}
