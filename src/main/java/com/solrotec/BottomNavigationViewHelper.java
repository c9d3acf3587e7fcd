package com.solrotec;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Turns off the bottom bar's shifting mode: every item keeps its label and its place.
 */
public class BottomNavigationViewHelper {

    /**
     * Both calls are needed: labelled mode shows every title, and no horizontal translation keeps
     * items from sliding.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
