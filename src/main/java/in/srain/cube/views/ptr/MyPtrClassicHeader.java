/*
 * A pull-to-refresh header whose only content is an inner StatusView showing a frame-by-frame
 * loading animation. PtrFrameLayout drives it through the PtrUIHandler callbacks. Refresh begin
 * switches the status to refreshing and starts the animation, and refresh complete returns it to
 * normal and stops it. The reset, prepare and position callbacks are empty, so pull distance has
 * no visible effect. setLastUpdateTimeKey only stores the key.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MyPtrClassicHeader extends FrameLayout implements PtrUIHandler {

	enum RefreshStatus {
		none, normal, willrefresh, refreshing
	}

	private StatusView mStatusView;

	public MyPtrClassicHeader(Context context) {
		super(context);
		initViews(null);
	}

	public MyPtrClassicHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs);
	}

	public MyPtrClassicHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs);
	}

	protected void initViews(AttributeSet attrs) {
		// The styled attributes are obtained and recycled at once without reading any value.
		getContext().obtainStyledAttributes(attrs,
				R.styleable.PtrClassicHeader, 0, 0).recycle();
		mStatusView = new StatusView(getContext());
		addView(mStatusView);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mStatusView.setRefreshStatus(RefreshStatus.refreshing);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mStatusView.setRefreshStatus(RefreshStatus.normal);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {
	}

	/**
	 * Specify the last update time by this key string
	 */
	public void setLastUpdateTimeKey(String key) {
		// A null or empty key is ignored, and the previous key is kept.
		if (TextUtils.isEmpty(key))
			return;
		mLastUpdateTimeKey = key;
	}

	/**
	 * Using an object to specify the last update time.
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		// Every object of the same class maps to the same key; object must be non-null because
		// getClass is called on it.
		setLastUpdateTimeKey(object.getClass().getName());
	}

	private String mLastUpdateTimeKey;

	/** **********************表示下拉进度的View********************************* */
	class StatusView extends LinearLayout {
		/**
		 * Natural size measured once in initThis, before the view is attached.
		 */
		public int height;
		public int width;
		private TextView textView;
		public ImageView iv;
		public boolean isLoadMore;
		private Drawable drDefault;
		private AnimationDrawable drImgloading;
		private RefreshStatus refreshStatus;

		public StatusView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initThis(context);
		}

		public StatusView(Context context) {
			super(context);
			initThis(context);
		}

		private void initThis(Context context) {
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);

			// Held as an AnimationDrawable so setRefreshStatus can start and stop its frames.
			drImgloading = ((AnimationDrawable) getResources().getDrawable(
					R.anim.imgrefresh));
			drDefault = getResources().getDrawable(R.drawable.dropdown_anim_01);
			iv = new ImageView(context);
			// 40 by 40 and the 18 margins are raw pixels, not dp.
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					40, 40);
			mLayoutParams.setMargins(0, 18, 0, 18);
			iv.setImageDrawable(drImgloading);
			textView = new TextView(context);
			textView.setPadding(5, 0, 0, 0);
			addView(iv, mLayoutParams);
			addView(textView);
			// UNSPECIFIED specs let the layout report its natural content size.
			int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			this.measure(width, height);
			this.height = getMeasuredHeight();
			this.width = getMeasuredWidth();
			// refreshStatus starts null, so this call passes the equality guard, hides the text
			// and stops the animation.
			setRefreshStatus(RefreshStatus.normal);
		}

		public RefreshStatus getRefreshStatus() {
			return refreshStatus;
		}

		/**
		 * 设置当前刷新状态：加载更多时只显示文字；否则refreshing时播放加载动画，其余状态停止动画
		 */
		public void setRefreshStatus(RefreshStatus status) {
			// A repeated status returns early, so a second refresh-begin does not restart the
			// frames.
			if (refreshStatus == status)
				return;
			refreshStatus = status;
			// isLoadMore is false unless a caller sets it, so the image branch is the usual path.
			if (isLoadMore) {
				if (iv.getVisibility() == View.VISIBLE) {
					iv.setVisibility(View.GONE);
				}
				if (textView.getVisibility() == View.GONE) {
					textView.setVisibility(View.VISIBLE);
				}
			} else {
				if (textView.getVisibility() == View.VISIBLE) {
					textView.setVisibility(View.GONE);
				}
				if (status == RefreshStatus.refreshing) {
					// The loading drawable is set again before start, so the image shows the
					// animation.
					this.iv.setImageDrawable(drImgloading);
					drImgloading.start();
				} else {
					drImgloading.stop();
				}
			}
			invalidate();
		}
	}
}
