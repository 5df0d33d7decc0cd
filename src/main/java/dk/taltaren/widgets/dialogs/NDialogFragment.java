package dk.taltaren.widgets.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.taltaren.controllers.dialogqueuing.NDialogQueueInterface;
import dk.taltaren.controllers.dialogqueuing.NDialogQueueListener;

/**
 * Abstract class for a NDialogFragment
 */
public abstract class NDialogFragment extends DialogFragment implements NDialogQueueInterface {

    private NDialogQueueListener mNDialogQueueListener;
    /**
     * Parrent view to inflate from, use to find resources
     */
    protected View parrentView;
    private FragmentManager mFragmentManager;

    /**
     * Create a new dialog
     * @param mFragmentManager to show the dialog
     */
    public NDialogFragment(FragmentManager mFragmentManager) {
        // The manager is kept so that show() can add this fragment without the caller passing it
        // again.
        this.mFragmentManager = mFragmentManager;
    }

    @Override
    public void cancel() {
        // Only reports onGone to the queue listener, and does nothing when none is set; the
        // fragment itself is not dismissed here.
        if (mNDialogQueueListener != null)
            mNDialogQueueListener.onGone();
    }

    @Override
    public void setQueueListener(NDialogQueueListener mNDialogQueueListener) {
        this.mNDialogQueueListener = mNDialogQueueListener;
    }

    @Override
    public void show() {
        // Shown with a null tag, so the fragment cannot be looked up by tag afterwards.
        super.show(mFragmentManager, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, so setFragment can refresh the view each time
        // the dialog returns.
        setFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_ attributes on the layout's root element are
        // not applied.
        parrentView = inflater.inflate(getLayoutResource(), null);
        // Runs before the view is returned, and therefore before the first setFragment call in
        // onResume.
        initResources(parrentView);
        return parrentView;
    }

    /**
     * Get the layout id of the dialogfragments view
     * @return layout id
     */
    public abstract int getLayoutResource();
    /**
     * Set the view of the dialogfragment, called on every resume
     */
    public abstract void setFragment();
    /**
     * Init the view of the dialogfragment, do the normal stuff
     */
    public abstract void initResources(View view);
}
