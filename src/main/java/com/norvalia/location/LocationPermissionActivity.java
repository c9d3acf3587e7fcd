package com.norvalia.location;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app (BasePage and the screens that sign in or send money).
 */
public class LocationPermissionActivity extends AppCompatActivity {

    /** Whether location access has been dealt with in this session; logout sets it back to 0. */
    public static int permissionNessasory = 0;
}
