package com.solritra.ipmoneytransfer.utils;

import com.norvalia.AdapterLib.HorizontalPagerItems;

/** The pages of the module's home pager (one picture and one title each), as HorizontalPagerItems shows them. */
public class Utils extends HorizontalPagerItems {
}
