/*
 * Replaces the gallery's fling scrolling with a one-step selection change and asks the owning
 * activity to restart its timer after every fling. Returning true without calling super skips
 * Gallery's own fling scroll.
 */
package com.fentavo.jiemi.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The banner gallery of LookForShopActivity. A fling moves exactly one banner, whatever its
 * speed, and restarts the activity's auto-advance timer, so the next automatic step comes a full
 * interval after the user's own.
 */
public class GuideGallery extends Gallery {
	private LookForShopActivity imageActivity;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(LookForShopActivity imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right shows the previous banner, one moving left the next one. Like the
		// timer's step, this is a setSelection, which re-centres the banner without a scroll animation.
		int position = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		// At either end the step is dropped, so a fling past the last banner leaves the selection
		// unchanged but still restarts the timer.
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		if (imageActivity != null) {
			imageActivity.setTiemr();
		}
		return true;
	}
}
