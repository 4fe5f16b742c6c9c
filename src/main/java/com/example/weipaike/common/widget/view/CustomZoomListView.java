/*
 * A ListView whose optional header, inflated from a styled attribute, stretches when the user
 * pulls down at the top of the list and springs back on release. On a down event,
 * onInterceptTouchEvent records the pointer, its Y, the current scale and the maximum scale.
 * onTouchEvent then sends events to zoomTouchEvent, which resizes the header's layout height while
 * the header is fully shown and lets the list scroll otherwise. On up or cancel the tracking
 * fields are reset and ScalingRunnable animates the height back to mHeaderHeightZoom. Scroll
 * callbacks can also shift the header content for a parallax effect. Zoom applies only when a
 * header child exists, the header is not hidden and zoom is enabled.
 */
package com.example.weipaike.common.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.common.Log.AppLog;
import com.example.weipaike.R;

@SuppressLint("ClickableViewAccessibility")
public class CustomZoomListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * Ease-out curve 1 + (t-1)^5: t=0 gives 0, t=0.5 gives 0.96875, t=1 gives 1, so most of the
	 * spring-back happens early.
	 */
	private static final Interpolator sInterpolator;
	/**
	 * Sentinel meaning not tracking; it is shared by the pointer id, last Y and both scales.
	 */
	private static final int INVALID_VALUE = -1;
	private int mActivePointerId = INVALID_VALUE;
	private ViewGroup mHeaderContainerZoom;
	/**
	 * Rest height of the header in pixels; a scale of 1.0 means exactly this height.
	 */
	private int mHeaderHeightZoom;
	private View mHeaderViewZoom;
	private float mLastMotionYZoom = INVALID_VALUE;
	/**
	 * Current header height as a multiple of the rest height, seeded from the header bottom on
	 * each down event.
	 */
	private float mLastScale = INVALID_VALUE;
	/**
	 * Screen height divided by rest height, so a stretch cannot go past the screen height.
	 */
	private float mMaxScale = INVALID_VALUE;
	private int mScreenHeight;
	private int mScreenWidth;
	private ScalingRunnable mScalingRunnable;
	private boolean isParallax = false;
	private boolean isHideHeader = false;
	private boolean isEnableZoom = true;

	static {
		sInterpolator = new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				float f = input - 1f;
				return 1f + f * f * f * f * f;
			}
		};
	}

	public CustomZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		setOnScrollListener(this);
	}

	private void init(Context context, AttributeSet attrs) {
		mScalingRunnable = new ScalingRunnable();
		DisplayMetrics localDisplayMetrics = context.getResources()
				.getDisplayMetrics();
		mScreenWidth = localDisplayMetrics.widthPixels;
		mScreenHeight = localDisplayMetrics.heightPixels;
		if (attrs != null) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.CustomZoomListView);
			// Styleable index 0 is the header layout, index 1 its rest height, index 2 the
			// parallax flag.
			int headerViewResId = typedArray.getResourceId(0, 0);
			if (headerViewResId > 0) {
				mHeaderContainerZoom = (ViewGroup) mLayoutInflater.inflate(
						headerViewResId, null, false);
				// The first child is what the zoom checks test; a header layout with no children
				// leaves this null and disables zooming.
				mHeaderViewZoom = mHeaderContainerZoom.getChildAt(0);
			}

			mHeaderHeightZoom = typedArray.getDimensionPixelOffset(1, 0);
			isParallax = typedArray.getBoolean(2, false);
			typedArray.recycle();
		}
		// With no attrs the container is null and addHeader does nothing.
		addHeader();
	}

	public void addHeader() {
		if (mHeaderContainerZoom != null) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeightZoom);// 显示完全添加进来，所以高度设置为控件原高度
			mHeaderContainerZoom.setLayoutParams(layoutParams);
			addHeaderView(mHeaderContainerZoom);
		}
	}

	/**
	 * Estimates the scroll offset by assuming every row has the first visible child's height. For
	 * example, position 3, row height 100, top -40 and header height 300 give 40 + 300 + 300 =
	 * 640.
	 */
	public int getScrollYOnScrll() {
		int headerHeight = 0;
		View childAt = this.getChildAt(0);
		if (childAt != null) {
			int top = childAt.getTop();
			int firstVisiblePosition = this.getFirstVisiblePosition();
			// Past the first position, the header's real height is added because the header has
			// scrolled out of view.
			if (firstVisiblePosition >= 1) {
				headerHeight = this.mHeaderContainerZoom.getHeight();
			}
			int y = -top + childAt.getHeight() * firstVisiblePosition + headerHeight;
			return y;
		} else {
			return 0;
		}
	}

	public void setHeadHeightZoom(int zoomHeaderHeight) {
		this.mHeaderHeightZoom = zoomHeaderHeight;
		if (mHeaderContainerZoom != null) {
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mHeaderContainerZoom
					.getLayoutParams();
			if (layoutParams != null) {
				// Existing params are changed in place; new params are installed only when none
				// are set.
				layoutParams.height = mHeaderHeightZoom;
			} else {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						mHeaderHeightZoom);
				mHeaderContainerZoom.setLayoutParams(lp);
			}
		}
	}

	public View getHeaderZoomView() {
		return mHeaderContainerZoom;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent vent) {
		return super.dispatchTouchEvent(vent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// handleZoom only records state here; whether to intercept is still decided by ListView.
		handleZoom(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When zoom is active, every touch goes through zoomTouchEvent, which passes events it
		// does not consume on to the list.
		return mHeaderViewZoom != null && (!isHideHeader) && isEnableZoom ? zoomTouchEvent(ev) : super
				.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mHeaderViewZoom != null && (!isHideHeader) && isEnableZoom) {
			// scrolledAbove is how far the header has scrolled above its rest height. With parallax
			// the header content lags at 0.65 of that: height 300 and bottom 200 give 100 and a
			// shift of 65.
			float scrolledAbove = mHeaderHeightZoom - mHeaderContainerZoom.getBottom();// 主要根据HEADER距离top的高度进行滑到不同类型进行显示
			if (isParallax) {
				if (scrolledAbove > 0.0f && scrolledAbove < mHeaderHeightZoom) {
					int shift = (int) (0.65 * scrolledAbove);
					mHeaderContainerZoom.scrollTo(0, -shift);
				} else if (mHeaderContainerZoom.getScrollY() != 0) {
					mHeaderContainerZoom.scrollTo(0, 0);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private boolean zoomTouchEvent(MotionEvent event) {
		// Masking removes the pointer-index bits so multi-touch actions match their base
		// constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 手指触摸到屏幕上
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 多点触摸
			onSecondaryPointerUp(event);
			// After a possible switch of the tracked pointer, Y is read again so the next move has
			// no jump.
			mLastMotionYZoom = event.getY(event.findPointerIndex(mActivePointerId));
			break;
		case MotionEvent.ACTION_UP:
			// 手指离开屏幕
			AppLog.warn("info", "up");
			// Clears tracking, then springs back when the header is at or above its rest height.
			reset();
			endScaling();
			break;
		case MotionEvent.ACTION_MOVE:
			int pointerIndex = event.findPointerIndex(mActivePointerId);
			if (pointerIndex == INVALID_VALUE) {
				Log.e("PullToZoomListView", "Invalid pointerId="
						+ mActivePointerId + " in onTouchEvent");
				break;
			}
			// INVALID_VALUE means there is no previous Y after reset, so the first move only seeds
			// it.
			if (mLastMotionYZoom == INVALID_VALUE) {
				mLastMotionYZoom = event.getY(pointerIndex);
			}
			// The header counts as fully shown while its bottom is no more than 2 px above the
			// rest height.
			if (mHeaderContainerZoom.getBottom() - mHeaderHeightZoom >= -2) {
				ViewGroup.LayoutParams localLayoutParams = mHeaderContainerZoom
						.getLayoutParams();
				// The raw scale (finger travel + current bottom) / rest height is moved halfway
				// toward the last scale to damp the pull. For example, rest 300, bottom 300, last
				// scale 1.0 and a 60 px pull give a raw scale of 1.2, a damped scale of 1.1 and a
				// height of 330.
				float scale = ((event.getY(pointerIndex) - mLastMotionYZoom + mHeaderContainerZoom
						.getBottom()) / mHeaderHeightZoom - mLastScale)
						/ 2.0F + mLastScale;
				// Pushing up while not stretched keeps the rest height and lets the list scroll
				// normally.
				if (mLastScale <= 1.0 && scale < mLastScale) {
					localLayoutParams.height = mHeaderHeightZoom;
					mHeaderContainerZoom.setLayoutParams(localLayoutParams);
					return super.onTouchEvent(event);
				}
				// Clamped to the range [1, mMaxScale].
				mLastScale = Math.min(Math.max(scale, 1.0F), mMaxScale);
				localLayoutParams.height = (int) (mHeaderHeightZoom * mLastScale);
				// A height that reaches the screen height is not applied, so the header stays at
				// its previous size.
				if (localLayoutParams.height < mScreenHeight) {
					mHeaderContainerZoom.setLayoutParams(localLayoutParams);
				}
				mLastMotionYZoom = event.getY(pointerIndex);
				// Consuming the move stops the list from scrolling while the header stretches.
				return true;
			}
			// When the header is partly scrolled off, only Y is tracked and the list scrolls.
			mLastMotionYZoom = event.getY(pointerIndex);
			break;
		case MotionEvent.ACTION_CANCEL:
			AppLog.warn("info", "cancel");
			int index = event.getActionIndex();
			mLastMotionYZoom = event.getY(index);
			mActivePointerId = event.getPointerId(index);
			// Cancel ends the gesture the same way as up: tracking is reset and the header springs
			// back.
			reset();
			endScaling();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void handleZoom(MotionEvent event) {
		if (mHeaderViewZoom != null && (!isHideHeader) && isEnableZoom) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_OUTSIDE:
				// A new touch stops a running spring-back so the finger continues from the current
				// height.
				if (!this.mScalingRunnable.isFinished()) {
					this.mScalingRunnable.abortAnimation();
				}
				mLastMotionYZoom = event.getY();
				mActivePointerId = event.getPointerId(0);
				// For example, a 1920 px screen and a 480 px header give a maximum scale of 4.0.
				mMaxScale = (float) (mScreenHeight * 1.0 / mHeaderHeightZoom);
				// For example, a bottom of 600 with a 480 px rest height gives 1.25 when the
				// header is still stretched.
				mLastScale = mHeaderContainerZoom.getBottom()
						/ ((float) mHeaderHeightZoom);
				break;
			default:
				break;
			}
		}
	}

	private void onSecondaryPointerUp(MotionEvent event) {
		// Shifting the action right by ACTION_POINTER_INDEX_SHIFT gives the index of the pointer
		// that changed.
		int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// If the changed pointer is the tracked one, tracking moves to pointer 0, or to pointer 1
		// when the tracked one is pointer 0.
		if (event.getPointerId(pointerIndex) == mActivePointerId) {
			int newIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionYZoom = event.getY(newIndex);
			mActivePointerId = event.getPointerId(newIndex);
		}
	}

	private void reset() {
		mActivePointerId = INVALID_VALUE;
		mLastMotionYZoom = INVALID_VALUE;
		mMaxScale = INVALID_VALUE;
		mLastScale = INVALID_VALUE;
	}

	private void endScaling() {
		// Only a header at or above its rest height springs back; a partly scrolled-off header is
		// left alone.
		if (mHeaderContainerZoom.getBottom() >= mHeaderHeightZoom) {
			mScalingRunnable.startAnimation(200L);
		}
	}

	/**
	 * Animates the header from a captured scale down to 1 by posting itself to the view's queue
	 * for each frame. abortAnimation only sets the finished flag, so the next run() does nothing.
	 */
	class ScalingRunnable implements Runnable {
		protected long mDuration;
		protected boolean mIsFinished = true;
		protected float mScale;
		protected long mStartTime;

		public void abortAnimation() {
			mIsFinished = true;
		}

		public boolean isFinished() {
			return mIsFinished;
		}

		@Override
		public void run() {
			if (mHeaderViewZoom != null && !mIsFinished && this.mScale > 1.0D) {
				// Once progress passes 1 the curve exceeds 1, so scale falls to 1 or below and the
				// loop ends.
				float progress = ((float) SystemClock.uptimeMillis() - this.mStartTime)
						/ this.mDuration;
				// For example, mScale 1.5, rest height 300 and progress 0.5 give 1.5 - 0.5 ×
				// 0.96875 ≈ 1.016, a height of about 304.
				float scale = this.mScale - (this.mScale - 1.0F)
						* sInterpolator.getInterpolation(progress);
				ViewGroup.LayoutParams localLayoutParams = mHeaderContainerZoom
						.getLayoutParams();
				if (scale > 1.0F) {
					localLayoutParams.height = (int) (scale * mHeaderHeightZoom);// 回复到正常高度
					mHeaderContainerZoom.setLayoutParams(localLayoutParams);
					CustomZoomListView.this.post(this);
					return;
				}
				mIsFinished = true;
			}
		}

		public void startAnimation(long duration) {
			if (mHeaderViewZoom != null) {
				this.mStartTime = SystemClock.uptimeMillis();
				this.mDuration = duration; // 回弹的时间
				// The start scale comes from the current bottom; run() animates only when it is
				// above 1.
				this.mScale = (float) (mHeaderContainerZoom.getBottom())
						/ mHeaderHeightZoom; // 保存当前缩放比例
				this.mIsFinished = false;
				CustomZoomListView.this.post(this);
			}
		}

	}
}
