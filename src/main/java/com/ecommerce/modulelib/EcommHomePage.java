/*
 * Shows the server's product categories as swipeable tabs, one ProductFragment per category.
 * onCreate finds the views and calls setDetail. setDetail asks for storage write access and then
 * read access, one at a time. Once both are granted, webServiceCall posts a SOAP request and
 * parses a JSON reply into categoryArray, which feeds ViewPagerAdapter and the tab strip. The
 * adapter records each live fragment in mPageReferenceMap by position. Page changes and a 3-second
 * delayed runnable look up that map to tell the current fragment to load its category.
 */
package com.ecommerce.modulelib;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.location.LocationPermissionActivity;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.CategoryGeSe;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcommHomePage extends LocationPermissionActivity {


    private BasePage basePage;
    private ViewPager viewPager;
    /**
     * Set only when a reply has status "0". The same list object is handed to the adapter, and the
     * page listeners index it by the pager's current position, so both must see the same order.
     */
    private ArrayList<CategoryGeSe> categoryArray;
    Toolbar toolbar;
    TextView tvtitle;
    ViewPagerAdapter mAdapter;
    TabLayout mViewPagerTab;
    /**
     * Maps pager position to live fragment: getItem adds an entry and destroyItem removes it, so a
     * lookup is null for a page not yet created or already destroyed.
     */
    HashMap<Integer, ProductFragment> mPageReferenceMap;
    LinearLayout homefregment;
    /**
     * Created in onCreate on the main thread, so the posted runnable runs there; mRunnable is
     * replaced on each successful category reply.
     */
    Handler mHandler;
    Runnable mRunnable;
    TextView bal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ecomm_home_page);

        getSupportActionBar();
        basePage = new BasePage();
        // bal and title are looked up by ids from norvalia's R, while the other views use this
        // module's R.
        bal = findViewById(com.norvalia.R.id.bal);

        homefregment=findViewById(R.id.hometool);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPager);
        mViewPagerTab = findViewById(R.id.viewpagertab);

        tvtitle = findViewById(com.norvalia.R.id.title);
        mPageReferenceMap = new HashMap<>();
        mHandler = new Handler();

        // setDetail runs before Updatetollfrg, which shows the toolbar found above.
        setDetail();
        Updatetollfrg(getResources().getString(R.string.ecommerce));
    }

    /**
     * Requests WRITE first and returns; READ is checked only after WRITE is granted. Both requests
     * use code 1, which onRequestPermissionsResult handles by calling this again, so
     * webServiceCall runs only once both are held.
     */
    public void  setDetail()
    {
        // Check Permissions now
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Permission not already granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Permission not already granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
        else {

            webServiceCall();
        }
    }

    public void webServiceCall()
    {
        try {

            // Endpoint is the configured base URL with "service.asmx" appended.
            String url_request = CommonSettingGeSe.getURL() + "service.asmx";
            String soap = BasePage.soapRequestdata(sRequestClass.getcitylist("ECGCL"),"ECOM_GetCategoryList");


            StringRequest postReq = new StringRequest(Request.Method.POST, url_request, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("351", response);


                    // Cancels any other queued request with the same tag set at enqueue time, so a
                    // duplicate category call still pending does not deliver a second time.
                    AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");

                    try {


                        // Keeps the text from the first '{' through the last '}', dropping the
                        // SOAP wrapper. For example, <r>{"MRRESP":{...}}</r> gives
                        // {"MRRESP":{...}}. With no '{', substring gets -1 and throws; the generic
                        // catch below reports that.
                        String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(jsonString);

                        Log.d("jsonObject", "" + jsonObject);
                        jsonObject = jsonObject.getJSONObject("MRRESP");

                        // The status is stored in the shared ResponseString; "0" is the only code
                        // treated as success here.
                        ResponseString.setStcode(jsonObject.getString("STCODE"));

                        if (ResponseString.getStcode().equals("0")) {

                            categoryArray = new ArrayList<CategoryGeSe>();
                            JSONArray jsonArray;
                            JSONObject categoryJson;
                            // STMSG is an array when there are several categories and a single
                            // object when there is one. Any other type leaves the list empty and
                            // nothing is shown; a missing key throws JSONException.
                            Object stmsg = jsonObject.get("STMSG");

                            if (stmsg instanceof JSONArray) {

                                jsonArray = jsonObject.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    categoryJson = jsonArray.getJSONObject(i);
                                    CategoryGeSe category=new CategoryGeSe();

                                    category.setCategory_id(categoryJson.getInt("CATID"));
                                    category.setCategory_name(categoryJson.getString("CATNM"));

                                    categoryArray.add(category);
                                }
                            } else if (stmsg instanceof JSONObject) {

                                categoryJson = jsonObject.getJSONObject("STMSG");
                                CategoryGeSe category=new CategoryGeSe();

                                category.setCategory_id(categoryJson.getInt("CATID"));
                                category.setCategory_name(categoryJson.getString("CATNM"));

                                categoryArray.add(category);
                            }

                            // The dialog opens only when there are categories, and only the
                            // delayed runnable closes it.
                            if (categoryArray != null && !categoryArray.isEmpty()) {
                                BasePage.showProgressDialog(EcommHomePage.this);
                                // The adapter creates fragments on demand through getItem, which
                                // fills mPageReferenceMap.
                                mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), categoryArray);
                                viewPager.setAdapter(mAdapter);

                                // Tab labels come from the adapter's getPageTitle, that is, the
                                // category names.
                                mViewPagerTab.setupWithViewPager(viewPager);
                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {

                                        // The map can hold no fragment for this position yet, and
                                        // then no update is made.
                                        ProductFragment productFragment = getFragment(viewPager.getCurrentItem());
                                        if (productFragment != null) {
                                            // The numeric category id is turned into a string by
                                            // appending "".
                                            productFragment.updateView(categoryArray.get(viewPager.getCurrentItem()).getCategory_id() + "");
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }
                                });
                                // The page listener is added after setAdapter, so the first page
                                // is not reported to it; this runnable loads the current page
                                // instead and then closes the dialog.
                                mRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        ProductFragment productFragment = getFragment(viewPager.getCurrentItem());
                                        if (productFragment != null) {
                                            productFragment.updateView(categoryArray.get(viewPager.getCurrentItem()).getCategory_id() + "");
                                        }
                                        BasePage.closeProgressDialog();
                                    }
                                };
                                // The 3000 ms wait gives the pager time to create the first
                                // fragment; if the map still has none, only the dialog is closed.
                                mHandler.postDelayed(mRunnable, 3000);
                            }
                        } else {
                            // On a non-zero code, STMSG is read as the error text and shown.
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(EcommHomePage.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BasePage.closeProgressDialog();
                        // "351" is used as the error code in the message and as the log tag.
                        BasePage.toastValidationMessage(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                        Crashlytics.logException(e);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Crashlytics.logException(e1);
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(EcommHomePage.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("351", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                        BasePage.ErrorChecking(EcommHomePage.this,"351",error);

                }
            }) {

                @Override
                public String getBodyContentType() {

                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {

                    return soap.getBytes();
                }
            };

            // Volley arguments are initial timeout, one retry, and backoff 1.0, so the retry waits
            // the same timeout.
            postReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // This tag must match the one passed to cancelAll in the response handler.
            AppController.getInstance().addToRequestQueue(postReq, "CategoryList_Req");

        } catch (Exception e) {
            // Only failures while building the request land here; no dialog is open yet, so none
            // is closed.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns null when no live fragment exists at that position.
     */
    public ProductFragment getFragment(int position) {
        return mPageReferenceMap.get(position);
    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<CategoryGeSe> mList;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<CategoryGeSe> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mList.get(position).getCategory_name();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            ProductFragment fragment = new ProductFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("cat_id", mList.get(position).getCategory_id());
            fragment.setArguments(bundle);
            // Stores the position in the fragment so getItemPosition can return it later.
            fragment.setTags(position);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removes the entry so lookups never return a fragment the adapter has destroyed.
            mPageReferenceMap.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {

            // A fragment with a tag of 0 or more keeps that position, for example tag 2 stays page
            // 2. A negative tag returns POSITION_NONE, which makes the pager drop and recreate
            // that page on a data change.
            int tag = ((ProductFragment) object).getTags();
            if (tag >= 0) {
                return tag;
            } else {
                return POSITION_NONE;
            }
        }

    }

    @Override
    public void onBackPressed() {

            super.onBackPressed();
          finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 1 covers both storage requests. A grant re-enters setDetail, which checks the
            // next permission or calls the service; a denial or a cancellation (empty array) stops
            // here with no message.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try{

                        setDetail();
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                }
            }
        }

    }


    /**
     * Hides the hometool layout and shows the toolbar with the given title and the balance held in
     * ResponseString at that moment.
     */
    public void Updatetollfrg(String title)
    {
        homefregment.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        tvtitle.setText(title);
        bal.setText(ResponseString.getBal());
    }
}
