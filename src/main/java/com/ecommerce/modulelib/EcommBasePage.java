/*
 * Opens this module's home page and report-input screen from any given activity by starting an
 * explicit intent for each one.
 */
package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;

import com.norvalia.BasePage;

public class EcommBasePage extends BasePage {


    public static void startHomeActivity( Activity activity) {

        Intent intent = new Intent(activity, EcommHomePage.class);
        activity.startActivity(intent);
    }

    public static void startReportActivity( Activity activity) {

        Intent intent = new Intent(activity, EcommReportInput.class);
        activity.startActivity(intent);
    }


}
