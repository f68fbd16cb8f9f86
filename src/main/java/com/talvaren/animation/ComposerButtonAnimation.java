/*
 * Builds the show and hide animation for each child of a menu layout. startAnimations walks the
 * children, sets each one's visibility and starts one ComposerButtonAnimation per button. Its IN
 * or OUT hook, overriding InOutAnimation, adds a translate and a fade. The translate offsets come
 * from the button's left edge and its distance to the parent's bottom, so each button moves
 * between its own spot and the parent's bottom-left corner.
 */
package com.talvaren.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 浮动菜单按钮的弹出（IN）和收回（OUT）动画
 * 每个按钮从包裹它的布局的左下角（展开按钮所在处）飞出，或飞回那里
 */
public class ComposerButtonAnimation extends InOutAnimation {

	public static final int DURATION = 300;

	public ComposerButtonAnimation(Direction direction, long duration, View view) {
		super(direction, duration, new View[] { view });
	}

	public static void startAnimations(ViewGroup viewgroup, InOutAnimation.Direction direction) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View button = viewgroup.getChildAt(i);
			// 收回时先设为不可见：动画期间仍会绘制，动画结束后即不再显示、不再接收点击
			button.setVisibility(direction == Direction.IN ? View.VISIBLE : View.INVISIBLE);
			button.startAnimation(new ComposerButtonAnimation(direction, DURATION, button));
		}
	}

	@Override
	protected void addInAnimation(View[] views) {
		View view = views[0];
		// IN starts at (-left, offsetY) and ends at the button's own place. For example, a button
		// at left 120 and bottom 200 in a 300-high parent starts shifted by (-120, 100).
		addAnimation(new TranslateAnimation(-view.getLeft(), 0, offsetY(view), 0));
		addAnimation(new AlphaAnimation(0, 1));
		// An overshoot tension of 2 makes the button pass its place and settle back, where OUT's
		// anticipate pulls it back before it leaves.
		setInterpolator(new OvershootInterpolator(2F));
	}

	@Override
	protected void addOutAnimation(View[] views) {
		View view = views[0];
		addAnimation(new TranslateAnimation(0, -view.getLeft(), 0, offsetY(view)));
		addAnimation(new AlphaAnimation(1, 0));
		setInterpolator(new AnticipateInterpolator(2F));
	}

	// 按钮到父布局底边的距离
	private static int offsetY(View view) {
		return ((View) view.getParent()).getHeight() - view.getBottom();
	}
}
