package dk.taltaren.controllers;

import android.content.res.Resources;

/**
 * The screen's density, for sizes given in dp
 * 
 * 
 */
public class NScreenParameterController {
    /**
     * Pixels per dp of the device's screen
     */
    public static float screenDensityConstant = Resources.getSystem().getDisplayMetrics().density;

    /**
     * @param dp
     *            - size in dp
     * @return the size in pixels, rounded
     */
    public static int getDP(float dp) {
        return (int) (dp * screenDensityConstant + 0.5f);
    }
}
