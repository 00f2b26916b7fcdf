/*
 * Keeps one separate header view in step with the list's first visible row. onMeasure and onLayout
 * size and place the header, and both onLayout and onScroll call configureHeaderView. That method
 * asks the adapter for a state from the first visible group and child, then moves the header and
 * sets its visibility. The adapter drives the header only when it implements QQHeaderAdapter, and
 * mHeaderVisible records the last decision.
 */
package com.fentavo.jiemi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with a "QQ-style" pinned group header: once the top group row scrolls away,
 * the view given to setHeaderView (the screen's own row over the list) is shown, hidden otherwise,
 * and the last child of the group pushes it up. Its adapter says when (getQQHeaderState) and fills
 * it (configureQQHeader). A tap on the pinned header goes to its own views (its tabs).
 */
public class LFShopListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface QQHeaderAdapter {
		/** 0: no pinned header, 1: pinned header shown, 2: pinned header pushed up by the last child. */
		int getQQHeaderState(int groupPosition, int childPosition);

		/**
		 * alpha runs from 255 (fully shown) down towards 0 as the header is pushed out of sight.
		 */
		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private static final int HEADER_GONE = 0, HEADER_VISIBLE = 1, HEADER_PUSHED_UP = 2;

	private View mHeaderView;
	private boolean mHeaderVisible;
	private QQHeaderAdapter mAdapter;

	public LFShopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling; a later setOnScrollListener call would replace
		// this listener and stop the header updates.
		setOnScrollListener(this);
	}

	/** The view shown as the pinned group header. */
	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, which keeps the pinned header hidden.
		mAdapter = adapter instanceof QQHeaderAdapter ? (QQHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header gets a measured size from the list's own specs, which both its layout and
			// the push-up arithmetic below use.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// The header is placed at the top first; configureHeaderView may then shift it upward.
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void configureHeaderView() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || mAdapter == null || adapter == null || adapter.getGroupCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		// A list header (banner) in first place gives group -1, which the adapter answers with 0.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		int width = mHeaderView.getMeasuredWidth(), height = mHeaderView.getMeasuredHeight();
		switch (mAdapter.getQQHeaderState(group, child)) {
		case HEADER_VISIBLE:
			mAdapter.configureQQHeader(mHeaderView, group, child, 255);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, width, height);
			}
			mHeaderVisible = true;
			break;
		case HEADER_PUSHED_UP:
			View first = getChildAt(0);
			int bottom = first == null ? height : first.getBottom();
			// Example: with a header 60 tall and a first row ending at 45, y is -15 and alpha is
			// 255*45/60 = 191. Once the row's bottom reaches 60 or more, the header sits at 0 and
			// is fully opaque.
			int y = bottom < height ? bottom - height : 0;
			// A header of height 0 would divide by zero, so it keeps full alpha.
			int alpha = height == 0 ? 255 : 255 * (height + y) / height;
			mAdapter.configureQQHeader(mHeaderView, group, child, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, width, height + y);
			}
			mHeaderVisible = true;
			break;
		case HEADER_GONE:
		default:
			mHeaderVisible = false;
			break;
		}
		mHeaderView.setVisibility(mHeaderVisible ? VISIBLE : GONE);
	}
}
