/*
 * Replacement of the BadgeView library (not on Maven Central): a small TextView badge shown over a
 * target view. The constructor wraps the target in a FrameLayout, in the target's place in its
 * parent, and adds the badge over it.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setVisibility(View.GONE);

		// 用FrameLayout替换目标视图的位置，目标和角标都放在其中
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, params);
		// 目标在容器中保持原宽高（按权重分配的0值改为填满容器），边距留在容器上
		container.addView(target, new FrameLayout.LayoutParams(
				params.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.width,
				params.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.height));
		container.addView(this);
	}

	// 1左上 2右上 3左下 4右下
	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case 1:
			params.gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case 2:
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		case 3:
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case 4:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		default:
			break;
		}
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
