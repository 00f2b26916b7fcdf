/*
 * Implements the pull gesture by scrolling this whole layout. The header is laid out above the top
 * edge and the footer below the bottom edge, so scrollTo with a negative y reveals the header and
 * a positive y reveals the footer. onInterceptTouchEvent watches moves over the list and takes the
 * gesture once startPull sees a large enough move towards an edge the content has reached.
 * onTouchEvent then feeds moves to pull and the lift to release. Each side keeps its own state,
 * and setHeaderState and setFooterState update its arrow, spinner and label only on a change.
 */
package com.fentavo.jiemi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentavo.jiemi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps one list (or ScrollView) with a header above it (refresh_header) and a footer below it
 * (refresh_footer). Pulling down while the list is at its top shows the header; pulling up while
 * it is at its bottom shows the footer. Released far enough, the header or footer stays open and
 * the listener is called until onHeaderRefreshComplete / onFooterRefreshComplete closes it. An
 * empty or short list counts as being at its top and at its bottom.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * One side passes through these states in order. REFRESHING on either side blocks new pulls
	 * until the matching complete call.
	 */
	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** The finger moves twice as far as the header or footer. */
	private static final int FRICTION = 2;

	private final View mHeaderView, mFooterView;
	private final ImageView mHeaderImage, mFooterImage;
	private final ProgressBar mHeaderProgress, mFooterProgress;
	private final TextView mHeaderText, mHeaderUpdatedAt, mFooterText;
	private final int mTouchSlop;
	/**
	 * Set on every measure. They are the distance a pull must reach to arm a refresh, and how far
	 * the view stays scrolled while refreshing.
	 */
	private int mHeaderHeight, mFooterHeight;
	private int mHeaderState = IDLE, mFooterState = IDLE;
	/** 1 while the header is pulled, -1 while the footer is pulled, 0 otherwise. */
	private int mPullDirection;
	/**
	 * Y of the last ACTION_DOWN; every pull offset is measured from it, not from the previous
	 * move.
	 */
	private float mDownY;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdatedAt = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		addView(mHeaderView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children from the layout file follow the header; the footer goes last.
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** Closes the header after a refresh and shows the time of this update in it. */
	public void onHeaderRefreshComplete() {
		// Only a header that was pulled or refreshing is scrolled back; the update time is
		// rewritten on every call either way.
		if (mHeaderState != IDLE) {
			scrollTo(0, 0);
			setHeaderState(IDLE);
		}
		mHeaderUpdatedAt.setText("更新于：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		mHeaderUpdatedAt.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the footer. Always returns true, because afterwards the footer is idle and the caller
	 * may load the next page. That includes the case with no pull in progress: a tap on a list's
	 * "load more" row calls onFooterRefresh directly and loads only when this returns true.
	 */
	public boolean onFooterRefreshComplete() {
		if (mFooterState != IDLE) {
			scrollTo(0, 0);
			setFooterState(IDLE);
		}
		return true;
	}

	// The header sits just above this view's top edge, the content fills the view, and the footer
	// sits just below its bottom edge. Pulling scrolls this view to bring one of them in.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec's size for EXACTLY and AT_MOST, so this view fills what
		// its parent offers.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView || child == mFooterView) {
				// Header and footer take their natural height, which becomes the distance a pull
				// must reach.
				child.measure(exactWidth, anyHeight);
			} else {
				// Every content child is forced to the full height of this view, and onLayout puts
				// them all at the same place, so several content children would overlap.
				child.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mFooterHeight = mFooterView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView) {
				// The header's bottom touches y 0, so scrolling to -mHeaderHeight shows all of it.
				child.layout(0, -mHeaderHeight, width, 0);
			} else if (child == mFooterView) {
				child.layout(0, height, width, height + mFooterHeight);
			} else {
				child.layout(0, 0, width, height);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Taking over the gesture cancels it for the list.
			if (startPull(e.getY())) {
				pull(e.getY());
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over an empty area.
			mDownY = e.getY();
			mPullDirection = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection != 0 || startPull(e.getY())) {
				pull(e.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** Decides whether a move from the down position starts a header or footer pull. */
	private boolean startPull(float y) {
		float dy = y - mDownY;
		// Moves within the touch slop count as taps or jitter, and no pull starts while either
		// side is refreshing.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		// A side starts only when its listener is set and the content is at that edge. Otherwise
		// mPullDirection stays 0 and the list keeps the gesture.
		if (dy > 0 && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullDirection = 1;
		} else if (dy < 0 && mOnFooterRefreshListener != null && isContentAtBottom()) {
			mPullDirection = -1;
		}
		return mPullDirection != 0;
	}

	private void pull(float y) {
		// The cast applies before the division. Example: a finger 250 px below the down point
		// gives offset 125; with a header 100 tall that is past its height, so the state becomes
		// RELEASE.
		int offset = (int) (y - mDownY) / FRICTION;
		if (mPullDirection > 0) {
			// Moving back above the start clamps at 0 instead of revealing the footer during a
			// header pull.
			offset = Math.max(offset, 0);
			scrollTo(0, -offset);
			setHeaderState(offset >= mHeaderHeight ? RELEASE : PULL);
		} else {
			// The footer distance is the upward movement, made positive.
			offset = Math.max(-offset, 0);
			scrollTo(0, offset);
			setFooterState(offset >= mFooterHeight ? RELEASE : PULL);
		}
	}

	private void release() {
		// Only a pull that ended in RELEASE starts a refresh. The view then stays scrolled by the
		// full header or footer height until the matching complete call.
		if (mPullDirection > 0 && mHeaderState == RELEASE) {
			scrollTo(0, -mHeaderHeight);
			setHeaderState(REFRESHING);
			// The listener is non-null here, because startPull picks a direction only when it is
			// set.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		} else if (mPullDirection < 0 && mFooterState == RELEASE) {
			scrollTo(0, mFooterHeight);
			setFooterState(REFRESHING);
			mOnFooterRefreshListener.onFooterRefresh(this);
		} else if (mPullDirection != 0) {
			scrollTo(0, 0);
			setHeaderState(IDLE);
			setFooterState(IDLE);
		}
		// A lift with no pull leaves the scroll and the states alone, so an open refresh stays as
		// it is.
		mPullDirection = 0;
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		mHeaderImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// The header arrow points up once releasing; the footer uses the opposite pair.
		mHeaderImage.setImageResource(state == RELEASE ? R.drawable.ic_pulltorefresh_arrow_up
				: R.drawable.ic_pulltorefresh_arrow);
		mHeaderText.setText(state == RELEASE ? R.string.pull_to_refresh_release_label
				: state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
						: R.string.pull_to_refresh_pull_label);
	}

	private void setFooterState(int state) {
		if (state == mFooterState) {
			return;
		}
		mFooterState = state;
		mFooterImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mFooterProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mFooterImage.setImageResource(state == RELEASE ? R.drawable.ic_pulltorefresh_arrow
				: R.drawable.ic_pulltorefresh_arrow_up);
		mFooterText.setText(state == RELEASE ? R.string.pull_to_refresh_footer_release_label
				: state == REFRESHING ? R.string.pull_to_refresh_footer_refreshing_label
						: R.string.pull_to_refresh_footer_pull_label);
	}

	private boolean isContentAtTop() {
		View content = findContent(this);
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View first = list.getChildAt(0);
			// An empty list counts as at its top. Otherwise the first row must be position 0 and
			// must not be scrolled above the top padding.
			return first == null
					|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		// A ScrollView or other view counts as at its top when unscrolled; no content at all
		// counts as well.
		return content == null || content.getScrollY() <= 0;
	}

	private boolean isContentAtBottom() {
		View content = findContent(this);
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View last = list.getChildAt(list.getChildCount() - 1);
			// The last row must be the adapter's last item and must end within the bottom padding.
			return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (content instanceof ScrollView) {
			View inner = ((ScrollView) content).getChildAt(0);
			// The inner child's height must be covered by the visible height plus the scroll.
			// Example: a child 1000 tall, a view 600 tall and scrollY 400 is at the bottom.
			return inner == null || inner.getHeight() <= content.getHeight() + content.getScrollY();
		}
		// Any other kind of content, or none, always allows a footer pull.
		return true;
	}

	/** The first AdapterView or ScrollView inside the content (not the header or footer). */
	private View findContent(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Header and footer are skipped, so a list inside them is never taken for the content.
			if (child == mHeaderView || child == mFooterView) {
				continue;
			}
			if (child instanceof AdapterView || child instanceof ScrollView) {
				return child;
			}
			// Depth-first: a nested group is searched before later siblings, so the first match in
			// layout order wins.
			if (child instanceof ViewGroup) {
				View found = findContent((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
