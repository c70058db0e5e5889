/*
 * Stand-in for the circle-progress library's DonutProgress, which no registry serves: a horizontal
 * android.widget.ProgressBar does the work, with only the members the app calls.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class DonutProgress extends FrameLayout {
    private final ProgressBar bar;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMax(int max) {
        bar.setMax(max);
    }

    public void setProgress(float progress) {
        // Truncates the fraction; the library keeps float progress.
        bar.setProgress((int) progress);
    }

    public float getProgress() {
        return bar.getProgress();
    }
}
