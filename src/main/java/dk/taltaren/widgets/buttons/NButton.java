package dk.taltaren.widgets.buttons;

import android.content.Context;
import android.widget.Button;

/**
 * The library's button, see NSpinnerButton
 */
public class NButton extends Button {

    public NButton(Context context) {
        super(context);
    }
}
