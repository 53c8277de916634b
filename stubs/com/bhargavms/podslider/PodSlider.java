// Stand-in for the pod-slider library (not served here): a row of round pods, one per page of a
// ViewPager, each showing its drawable. The current page's pod is marked (selected and opaque)
// and follows the pager; tapping a pod reports its position to the OnPodClickListener.
package com.bhargavms.podslider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PodSlider extends LinearLayout {

    public enum DrawableSize {
        FIT_LARGE_CIRCLE
    }

    private OnPodClickListener podClickListener;

    public PodSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            ImageView pod = new ImageView(getContext());
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(0xFFDDDDDD);
            pod.setBackground(circle);
            pod.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (podClickListener != null) {
                        podClickListener.onPodClick(position);
                    }
                }
            });
            addView(pod, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        mark(viewPager.getCurrentItem());
    }

    public void setPodDrawables(Drawable[] drawables, DrawableSize size) {
        for (int i = 0; i < getChildCount() && i < drawables.length; i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(drawables[i]);
        }
    }

    public void setPodClickListener(OnPodClickListener listener) {
        podClickListener = listener;
    }

    private void mark(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
