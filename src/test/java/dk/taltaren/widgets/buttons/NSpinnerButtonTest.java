/*
 * Checks the layout NSpinnerButton builds: an NButton as child 0, and a progress bar hidden with
 * GONE as child 1.
 */
package dk.taltaren.widgets.buttons;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NSpinnerButtonTest {

    @Test
    public void spinnerButtonHoldsButtonAndHiddenProgressBar() {
        NSpinnerButton b = new NSpinnerButton(RuntimeEnvironment.getApplication());
        assertEquals(2, b.getChildCount());
        assertSame(b.getNButton(), b.getChildAt(0));
        assertTrue(b.getChildAt(0) instanceof NButton);
        assertSame(b.getProgressBar(), b.getChildAt(1));
        assertEquals(View.GONE, b.getProgressBar().getVisibility());

        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication());
        b.setProgressBar(bar);
        // setProgressBar replaces child 1 rather than adding a third child.
        assertEquals(2, b.getChildCount());
        assertSame(bar, b.getChildAt(1));
    }
}
