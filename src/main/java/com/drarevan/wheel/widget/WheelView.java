package com.drarevan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.drarevan.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a column, the current one in the middle between two
 * lines, and setVisibleItems of them in view. Dragging turns the wheel item by item, a fling
 * keeps it turning, and on release it settles on the item nearest the middle. The wheel stops at
 * the first and the last item.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 300;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private int mItemHeight = 0;
	/** How far the items are moved off their rest place, in pixels; at most half an item. */
	private int mScrollingOffset = 0;
	private boolean mIsScrolling = false;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** Parent handed to the adapter; the item views are drawn by this view, not added to it. */
	private LinearLayout mItemsParent;
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private final List<View> mRecycledViews = new ArrayList<View>();

	private final Paint mLinePaint = new Paint();
	private Scroller mScroller;
	private int mLastScrollerY;
	private VelocityTracker mVelocityTracker;
	private float mLastTouchY;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	private boolean mDragging = false;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int currY = mScroller.getCurrY();
				int delta = currY - mLastScrollerY;
				mLastScrollerY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
				// At an end the wheel can go no further: stop the fling there.
				if (mScroller.getFinalY() != currY && isAtEnd(delta)) {
					mScroller.forceFinished(true);
				}
				postOnAnimation(this);
			} else {
				settle();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mItemsParent = new LinearLayout(context);
		mItemsParent.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count > 0 ? count : 1;
		requestLayout();
		invalidate();
	}

	/**
	 * Shows the adapter's items. The current item is kept if the new adapter has it, else it
	 * becomes the last item (0 for an empty adapter); no change is reported for this.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		mScrollingOffset = 0;
		mItemHeight = 0;
		mItemViews.clear();
		mRecycledViews.clear();
		int count = getItemsCount();
		if (mCurrentItem >= count) {
			mCurrentItem = count > 0 ? count - 1 : 0;
		}
		requestLayout();
		settle();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Makes item index the current one and reports the change; an index outside the adapter's
	 * items is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (index < 0 || index >= count) {
			return;
		}
		mScroller.forceFinished(true);
		removeCallbacks(mScrollStep);
		mScrollingOffset = 0;
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			notifyChangingListeners(old, index);
		}
		settle();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/**
	 * Height of one item: that of the first item's view, or else the height shared out among
	 * the visible items.
	 */
	private int getItemHeight() {
		if (mItemHeight > 0) {
			return mItemHeight;
		}
		View view = getItemView(0);
		if (view != null) {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = view.getMeasuredHeight();
		}
		if (mItemHeight <= 0) {
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			mItemHeight = height > 0 ? height / mVisibleItems
					: (int) (40 * getResources().getDisplayMetrics().density);
		}
		return mItemHeight;
	}

	private View getItemView(int index) {
		if (mAdapter == null || index < 0 || index >= getItemsCount()) {
			return null;
		}
		View cached = mItemViews.get(index);
		if (cached == null && !mRecycledViews.isEmpty()) {
			cached = mRecycledViews.remove(mRecycledViews.size() - 1);
		}
		View view = mAdapter.getItem(index, cached, mItemsParent);
		if (view != null) {
			mItemViews.put(index, view);
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int count = getItemsCount();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			// Wide enough for the widest of the items around the current one.
			int first = Math.max(0, mCurrentItem - mVisibleItems);
			int last = Math.min(count - 1, mCurrentItem + mVisibleItems);
			for (int i = first; i <= last; i++) {
				View view = getItemView(i);
				if (view != null) {
					view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
				}
			}
		}
		int width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerTop = getPaddingTop() + (height - itemHeight) / 2;
		int count = getItemsCount();

		// The items in view, and one more at each edge for the part coming in.
		int half = mVisibleItems / 2 + 1;
		int first = Math.max(0, mCurrentItem - half);
		int last = Math.min(count - 1, mCurrentItem + half);
		recycleItemViews(first, last);

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		for (int i = first; i <= last; i++) {
			View view = getItemView(i);
			if (view == null) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			int top = centerTop + (i - mCurrentItem) * itemHeight + mScrollingOffset;
			canvas.save();
			canvas.translate(getPaddingLeft(), top);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.restore();

		// The lines above and below the current item.
		canvas.drawLine(getPaddingLeft(), centerTop, getPaddingLeft() + width, centerTop, mLinePaint);
		canvas.drawLine(getPaddingLeft(), centerTop + itemHeight, getPaddingLeft() + width, centerTop + itemHeight,
				mLinePaint);
	}

	/**
	 * Moves the views of items outside first..last to the pool for reuse.
	 */
	private void recycleItemViews(int first, int last) {
		for (int i = mItemViews.size() - 1; i >= 0; i--) {
			int index = mItemViews.keyAt(i);
			if (index < first || index > last) {
				mRecycledViews.add(mItemViews.valueAt(i));
				mItemViews.removeAt(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			mDragging = false;
			if (!mScroller.isFinished()) {
				// A touch stops a fling; the finger now holds the wheel.
				mScroller.forceFinished(true);
				removeCallbacks(mScrollStep);
				mDragging = true;
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			int delta = (int) (y - mLastTouchY);
			if (!mDragging && Math.abs(delta) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging && delta != 0) {
				startScrolling();
				mLastTouchY = y;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// A tap on an item above or below the middle turns the wheel to it.
				int itemHeight = getItemHeight();
				int height = getHeight() - getPaddingTop() - getPaddingBottom();
				float fromCenter = event.getY() - (getPaddingTop() + height / 2f);
				int items = Math.round(fromCenter / itemHeight);
				if (items != 0) {
					startScrolling();
					scrollBy(-items * itemHeight);
				} else {
					performClick();
				}
			} else {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					fling(velocity);
				} else {
					settle();
				}
			}
			mDragging = false;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settle();
			}
			mDragging = false;
			recycleVelocityTracker();
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void startScrolling() {
		if (!mIsScrolling) {
			mIsScrolling = true;
			notifyScrollingStarted();
		}
	}

	private void fling(int velocity) {
		mLastScrollerY = 0;
		int range = getItemHeight() * getItemsCount();
		mScroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	/**
	 * Turns the wheel by distance pixels, smoothly.
	 */
	private void scrollBy(int distance) {
		mScroller.forceFinished(true);
		mLastScrollerY = 0;
		mScroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	/**
	 * Brings the nearest item to the middle; when it is there the scrolling is over.
	 */
	private void settle() {
		if (mScrollingOffset != 0) {
			scrollBy(-mScrollingOffset);
			return;
		}
		if (mIsScrolling) {
			mIsScrolling = false;
			notifyScrollingFinished();
		}
		invalidate();
	}

	private boolean isAtEnd(int delta) {
		return (delta > 0 && mCurrentItem == 0 && mScrollingOffset >= 0)
				|| (delta < 0 && mCurrentItem == getItemsCount() - 1 && mScrollingOffset <= 0);
	}

	/**
	 * Moves the items by delta pixels (down when positive). Whenever an item passes the middle
	 * by more than half its height it becomes the current one, and the change is reported.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		mScrollingOffset += delta;
		int items = Math.round((float) mScrollingOffset / itemHeight);
		int position = mCurrentItem - items;
		if (position < 0) {
			items = mCurrentItem;
			position = 0;
		} else if (position >= count) {
			items = mCurrentItem - count + 1;
			position = count - 1;
		}
		int offset = mScrollingOffset - items * itemHeight;
		// The first item cannot go below the middle, nor the last one above it.
		if (position == 0 && offset > 0) {
			offset = 0;
		} else if (position == count - 1 && offset < 0) {
			offset = 0;
		}
		mScrollingOffset = offset;
		if (position != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = position;
			notifyChangingListeners(old, position);
		}
		invalidate();
	}
}
