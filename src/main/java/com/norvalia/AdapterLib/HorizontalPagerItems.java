package com.norvalia.AdapterLib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.R;

/** The pages of a money-transfer module's home pager: one picture and one title each. */
public class HorizontalPagerItems {

    /** Shows a page's picture and title in a view inflated from the module's item layout. */
    public static void setupItem(View view, LibraryObject libraryObject) {
        ((ImageView) view.findViewById(R.id.img_item)).setImageResource(libraryObject.getRes());
        ((TextView) view.findViewById(R.id.txt_item)).setText(libraryObject.getTitle());
    }

    /**
     * Fixed page data: a drawable resource id for setImageResource and the page title.
     */
    public static class LibraryObject {

        private final int mRes;
        private final String mTitle;

        public LibraryObject(int res, String title) {
            mRes = res;
            mTitle = title;
        }

        public int getRes() {
            return mRes;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}
