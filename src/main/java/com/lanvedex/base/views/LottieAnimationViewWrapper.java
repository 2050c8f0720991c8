/*
 * Wraps a LottieAnimationView in a LinearLayout. It is built from XML attributes that give the
 * animation's raw resource, an id for the inner view and up to four static image resources. Only
 * the two-argument constructor reads these attributes and creates the inner view; the other
 * constructors leave lottieAnimationView and imageView null. setImageViewSrc shows one of the
 * static images in the animation view, chosen by a zero-based index, and visibility changes are
 * passed on to the inner view. Given a lifecycle owner, the view registers itself as an observer
 * of that owner's lifecycle.
 */
package com.lanvedex.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.androidapp.R;

public class LottieAnimationViewWrapper extends LinearLayout implements LifecycleObserver {
    public static float sleepBackgroundCurrentFrame = 0f;


    private LifecycleOwner mLifecycleOwner;

    ImageView imageView;
    /**
     * Counts how many of the four image attributes are set; for example, setting only the first
     * and third gives 2.
     */
    int totalStaticFrame = 0;
    LottieAnimationView lottieAnimationView;

    int rawResId;
    int oneResId;
    int twoResId;
    int threeResId;
    int fourResId;
    int lottieViewId;

    String name = "";

    public LottieAnimationViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LottieAnimationViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LottieAnimationViewWrapper);
        // A missing attribute yields 0, which the checks below and in setImageViewSrc treat as not
        // set.
        rawResId = a.getResourceId(R.styleable.LottieAnimationViewWrapper_lottie_rawRes, 0);
        oneResId = a.getResourceId(R.styleable.LottieAnimationViewWrapper_src_for_imageview_one, 0);
        twoResId = a.getResourceId(R.styleable.LottieAnimationViewWrapper_src_for_imageview_two, 0);
        threeResId = a.getResourceId(R.styleable.LottieAnimationViewWrapper_src_for_imageview_three, 0);
        fourResId = a.getResourceId(R.styleable.LottieAnimationViewWrapper_src_for_imageview_four, 0);
        lottieViewId = a.getResourceId(R.styleable.LottieAnimationViewWrapper_lottie_view_id, 0);
        // Recycling returns the TypedArray once all values are read; it must not be used after
        // this.
        a.recycle();
        if (oneResId != 0) totalStaticFrame++;
        if (twoResId != 0) totalStaticFrame++;
        if (threeResId != 0) totalStaticFrame++;
        if (fourResId != 0) totalStaticFrame++;

        // The inner view receives the same attribute set, so it can also read its own attributes
        // from the same XML tag.
        lottieAnimationView = new LottieAnimationView(context, attrs, 0);
        lottieAnimationView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        lottieAnimationView.setAnimation(rawResId);
        lottieAnimationView.setId(lottieViewId);
        addView(lottieAnimationView);
        // The static images are shown in the animation view itself, in place of the animation.
        imageView = lottieAnimationView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check covers views made with the constructors that never create the inner view.
        if (lottieAnimationView != null) lottieAnimationView.setVisibility(visibility);
    }

    public LottieAnimationViewWrapper(Context context) {
        super(context);
    }

    public void setImageViewSrc(int number) {
        // The index is zero-based, so 0 selects the first image and 3 the fourth. Other values, or
        // an unset resource, leave the current image. This needs imageView, which only the
        // two-argument constructor sets.
        switch (number + 1) {
            case 1:
                if (oneResId != 0) imageView.setImageResource(oneResId);
                break;
            case 2:
                if (twoResId != 0) imageView.setImageResource(twoResId);
                break;
            case 3:
                if (threeResId != 0) imageView.setImageResource(threeResId);
                break;
            case 4:
                if (fourResId != 0) imageView.setImageResource(fourResId);
                break;
        }
    }

    public void setLifeCycleOwner(LifecycleOwner mLifecycleOwner) {
        this.mLifecycleOwner = mLifecycleOwner;
        // Adding this view as an observer means the annotated onPause and onResume run on those
        // lifecycle events.
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    public ImageView getImageView() {
        // This is the same object that getLottieView returns, typed as an ImageView.
        return this.imageView;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LottieAnimationView getLottieView() {
        return this.lottieAnimationView;
    }

}
