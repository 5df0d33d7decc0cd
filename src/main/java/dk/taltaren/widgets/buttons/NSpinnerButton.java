package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Custom FrameLayout that will replace NButton
 * for NButton with ProgressBar inside
 * use getNButton to get the internal NButton to set text, onClickListener etc
 * use getProgressBar to change the appearance of the ProgressBar
 * ProgressBar is default visibility GONE, so make it VISIBLE to show spinning
 */
public class NSpinnerButton extends FrameLayout {

    private NButton mNButton;
    private ProgressBar mProgressBar; //default Small

    public NSpinnerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NSpinnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NSpinnerButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from constructors
     * Creates the NButton and the ProgressBar centered on top of it
     * Call getNButton() to get the internal NButton
     * ProgressBar is default visibility GONE, so make it VISIBLE to show spinning
     */
    private void init(Context mContext) {
        mNButton = new NButton(mContext);
        // The small progress style is passed as the default style attribute, with no AttributeSet.
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams flLpForSpinner = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A wrap-content spinner with CENTER gravity sits in the middle of the frame, whatever the
        // button's size.
        flLpForSpinner.gravity = Gravity.CENTER;
        // MATCH_PARENT makes the button fill the whole frame, so the frame's size is the button's
        // size.
        FrameLayout.LayoutParams flLpForNButton = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mNButton, flLpForNButton);
        // Added after the button because FrameLayout draws later children on top; reversing the
        // order would hide the spinner behind the button.
        addView(mProgressBar, flLpForSpinner);
    }

    /**
     * Puts the given ProgressBar in place of the current one, centered on top of the button
     */
    public void setProgressBar(ProgressBar mProgressBar) {
        ViewGroup.LayoutParams flLpForSpinner = this.mProgressBar.getLayoutParams();
        removeView(this.mProgressBar);
        addView(mProgressBar, flLpForSpinner);
        this.mProgressBar = mProgressBar;
    }

    public NButton getNButton() {
        return mNButton;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
