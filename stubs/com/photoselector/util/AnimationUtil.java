/*
 * Stand-in for the photo-picker library com.photoselector, which no registry serves: plays an
 * animation resource on a view and reports its end.
 */
package com.photoselector.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil {
	private Animation m_animation;

	public AnimationUtil(Context context, int animId) {
		m_animation = AnimationUtils.loadAnimation(context, animId);
	}

	public AnimationUtil setOnAnimationEndLinstener(final OnAnimationEndListener listener) {
		m_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAnimationEnd(animation);
			}
		});
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(m_animation);
	}

	public interface OnAnimationEndListener {
		void onAnimationEnd(Animation animation);
	}
}
