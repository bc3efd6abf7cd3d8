/*
 * A SeekBar works as a slide-to-confirm control. A drag may begin only on the thumb, and on
 * release the progress is compared with a threshold, then animated to one end while an optional
 * listener hears of a slide or a cancel. The touch test reads the drawable stored by setThumb, and
 * setInverse chooses which end counts as confirmed.
 */
package com.talnotix.conceptlib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.nineoldandroids.animation.ValueAnimator;

public class SlideButton extends SeekBar {
	private boolean inverse = false;
	/**
	 * Progress threshold for a release. With the default of 90, a normal release at 95 confirms
	 * and one at 80 cancels, while an inverse release confirms only below 10.
	 */
	private int offset = 90;
	private Drawable thumb;
	private SlideButtonListener listener;
	/**
	 * Milliseconds of animation per unit of progress travelled.
	 */
	private long animationTick = SlideButton.ANIMATION_SHORT;
	public final static int ANIMATION_SHORT = 5;
	public final static int ANIMATION_MEDIUM = 10;
	public final static int ANIMATION_LONG = 15;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setThumb(Drawable _thumb){
		super.setThumb(_thumb);
		thumb = _thumb;
	}

	public SlideButton correctThumbOffset() {
		// Halves the offset that SeekBar reports and applies it, changing where the thumb is drawn
		// relative to the track ends.
		this.setThumbOffset(this.getThumbOffset() / 2);
		return this;
	}

	public SlideButton setInverse(boolean state) {
		if (state)
			this.setProgress(100);
		else
			this.setProgress(0);
		inverse = state;
		return this;
	}

	public SlideButton setAnimDuration(int type) {
		switch (type) {
		case SlideButton.ANIMATION_SHORT:
			animationTick = ANIMATION_SHORT;
			break;
		case SlideButton.ANIMATION_MEDIUM:
			animationTick = ANIMATION_MEDIUM;
			break;
		case SlideButton.ANIMATION_LONG:
			animationTick = ANIMATION_LONG;
			break;
		// Any value other than the three constants falls back to the short tick.
		default:
			animationTick = ANIMATION_SHORT;
			break;
		}
		return this;
	}

	public SlideButton setOffset(int _offset) {
		offset = _offset;
		return this;
	}

	public void setSlideButtonListener(SlideButtonListener listener) {
		this.listener = listener;
	}

	public interface SlideButtonListener {
		public void handleSlide();

		public void handleCanceled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumeEvent = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A drag may only start on the thumb itself
			if(thumb.getBounds().contains((int)event.getX(), (int)event.getY())){
				super.onTouchEvent(event);			
			} else {
				// Returning false for ACTION_DOWN means this view does not receive the rest of the
				// gesture.
				consumeEvent = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (inverse) {
				if (this.getProgress() < 100 - offset) {
					animateToMin();
					handleSlide();
				} else {
					animateToMax();
					handleCanceled();
				}
			} else {
				if (this.getProgress() > offset) {
					animateToMax();
					handleSlide();
				} else {
					animateToMin();
					handleCanceled();
				}
			}
		} else {
			// Moves go to SeekBar so the thumb follows the finger.
			super.onTouchEvent(event);
		}
		return consumeEvent;
	}

	private void animateToMin() {
		// The duration scales with the distance to cover, so progress 40 with a tick of 10 takes
		// 400 ms to reach 0.
		long totalRuntime = animationTick * this.getProgress();
		ValueAnimator anim = ValueAnimator.ofInt(this.getProgress(), 0);
		anim.setDuration(totalRuntime);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				SlideButton.this.setProgress((Integer) animation.getAnimatedValue());
			}
		});
		anim.start();
	}

	private void animateToMax() {
		long totalRuntime = animationTick * (this.getMax() - this.getProgress());
		ValueAnimator anim = ValueAnimator.ofInt(this.getProgress(),
				this.getMax());
		anim.setDuration(totalRuntime);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				SlideButton.this.setProgress((Integer) animation.getAnimatedValue());
			}
		});
		anim.start();
	}

	private void handleSlide() {
		// A listener is optional, and with none the slide still animates.
		if (listener != null)
			listener.handleSlide();
	}

	private void handleCanceled() {
		if (listener != null)
			listener.handleCanceled();
	}
}
