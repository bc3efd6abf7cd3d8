/*
 * Adds one scroll callback to ScrollView, giving the new vertical scroll position after each
 * change. The quick-return attachers use it as the source of the content's top.
 */
package com.talnotix.conceptlib.quickreturn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its new top to an OnScrollListener on every scroll change.
 */
public class ObservableScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int currentTop);
	}

	/**
	 * Only one listener is held. Setting another replaces it, and setting null stops the reports.
	 */
	private OnScrollListener onScrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Reports t, the new vertical scroll offset in pixels. The old offset and the horizontal
		// offsets are not passed on.
		if (onScrollListener != null)
			onScrollListener.onScrollChanged(t);
	}
}
