/*
 * Hooks SlideBackController uses from its host: creating the float view, supplying the target
 * location and distance, deciding full expansion, permitting the slide, and receiving drag-start
 * and finish notices.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.content.Context;

public interface SlideFloat {


	int getSlideMode();
	SlideBackLayout createFloatView(Context context);
	void onSlideFinished(SlideLayout slideLayout);

	void fillSlideLocation(int[] location);

	boolean requestSlide(Runnable onEnter,boolean must);
	boolean isSlideLocked();
	boolean shouldExpandFull(Context context);

	boolean onSlideDragStart(SlideLayout slideLayout);

	int getSlideDistance();
	void resetSlide();

	void clearSlide();

	SlideBackController.SlideBackCallback getSlideCallback();
}
