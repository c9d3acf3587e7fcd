package com.solritra.dmrcmnmoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.dmrcmnmoneytransfer.R;

/** The pages of the module's home pager: one picture and one title each. */
public class Utils {

    /** Shows a page's picture and title in a view inflated from R.layout.item. */
    public static void setupItem(View view, LibraryObject libraryObject) {
        ((ImageView) view.findViewById(R.id.img_item)).setImageResource(libraryObject.getRes());
        ((TextView) view.findViewById(R.id.txt_item)).setText(libraryObject.getTitle());
    }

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
