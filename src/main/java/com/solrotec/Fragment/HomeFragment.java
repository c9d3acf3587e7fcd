/*
 * Builds the home screen: a news ticker, two banner carousels and grids of icon shortcuts whose
 * sections depend on comparing Constants.membertype with Constants.rtlevel. onCreateView does all
 * the wiring. It binds the views, observes BaseActivity.newsInfoUpdate, and fills the icon grids
 * from the shared lists in Constants, asking LoginLib to rebuild them when any needed list is null
 * or empty. It also attaches a fixed six-slide Slider and a ViewPager fed from ResponseString or
 * bannerImagesArraylist. createslideshow starts a Timer that pages the ViewPager, and
 * onDestroyView cancels it; DownloadImage appends fetched bitmaps to bannerImagesArraylist and
 * publishes that list through ResponseString.
 */
package com.solrotec.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.BeansLib.BannerImagesGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.LoginLib;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.solrotec.BaseActivity;
import com.solrotec.NotificationList;
import com.solrotec.PicassoImageLoadingService;
import com.solrotec.R;
import com.solrotec.adapter.AdapterHomeIcon;
import com.solrotec.adapter.CollectionSliderimage;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The only click it reacts to is the view with id R.id.notification; every other id falls through
 * to the empty default.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Scratch reference that is reassigned to a fresh HomepageGeSe for each entry, so each list
     * holds distinct objects even though this field ends up pointing at the last one built.
     */
    HomepageGeSe hgese;
    ArrayList<HomepageGeSe> OtherlistArray;
    /**
     * Filled by getreportlist, which appends to this same list, so it must be freshly created
     * before each call or entries repeat.
     */
    ArrayList<HomepageGeSe> reportlistArray;
    LinearLayout layout, lyoutbanking, layout_txtrecharge, layout_bankingtext, ly_creditcard, ly_utility, layout_other;
    RecyclerView banklist, utiltylist, creditcard_recycler_view, otherlist;
    TextView tvtext;
    RecyclerView homeList;
    static TextView textViewMarqToLeft;
    ViewPager vpslider;
    /**
     * Index of the next ViewPager page the slideshow moves to; it wraps back to 0 when it reaches
     * 5.
     */
    private int current_position = 0;
    /**
     * Holds only the Timer from the latest createslideshow call, which is the one onDestroyView
     * cancels.
     */
    Timer timer;
    /**
     * The same list object is handed to the ViewPager adapter when no cached banners exist, to
     * ResponseString, and appended to by DownloadImage.
     */
    List<BannerImagesGeSe> bannerImagesArraylist = new ArrayList<>();

    public HomeFragment() {

    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
        homeList = view.findViewById(R.id.home_recycler_view);
        layout_other = view.findViewById(R.id.layout_other);
        layout = view.findViewById(R.id.layout);
        banklist = view.findViewById(R.id.banking_recycler_view);
        utiltylist = view.findViewById(R.id.utility_recycler_view);
        otherlist = view.findViewById(R.id.other_recycler_view);
        creditcard_recycler_view = view.findViewById(R.id.creditcard_recycler_view);
        lyoutbanking = view.findViewById(R.id.ly_banking);
        layout_txtrecharge = view.findViewById(R.id.layout_txtrecharge);
        layout_bankingtext = view.findViewById(R.id.layout_bankingtext);
        ly_creditcard = view.findViewById(R.id.ly_creditcard);
        ly_utility = view.findViewById(R.id.ly_utility);
        vpslider = view.findViewById(R.id.vpslider);
        tvtext = view.findViewById(R.id.text);
        textViewMarqToLeft = view.findViewById(R.id.home_foter);

        // This observer is tied to the fragment's view lifecycle, so it is removed with the view.
        // It writes to the static textViewMarqToLeft, which always points at the latest inflated
        // view.
        BaseActivity.newsInfoUpdate.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final String s) {

                // An empty ticker string hides the footer entirely instead of showing a blank
                // scrolling line.
                if(s.isEmpty())
                {
                    textViewMarqToLeft.setVisibility(View.GONE);
                }
                else {
                    textViewMarqToLeft.setVisibility(View.VISIBLE);
                    // The 200 ms delay defers the text and marquee setup to a posted message
                    // rather than running it inside onChanged.
                    textViewMarqToLeft.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // The text is read from BaseActivity.newsInfo, not from the observed
                            // value s, so it shows whatever that static field holds when the
                            // delayed runnable runs.
                            textViewMarqToLeft.setText(BaseActivity.newsInfo);
                            // Set TextView as selected with marquee effect on the fly
                            textViewMarqToLeft.setText(BaseActivity.newsInfo);
                            // An Android marquee only scrolls while the TextView is selected or
                            // focused, so without this the text would stay still and be
                            // ellipsized.
                            textViewMarqToLeft.setSelected(true);
                            textViewMarqToLeft.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            textViewMarqToLeft.setSingleLine(true);
                            // A repeat limit of -1 makes the marquee scroll indefinitely.
                            textViewMarqToLeft.setMarqueeRepeatLimit(-1);
                        }

                    }, 200);
                }
            }
        });


        // Applies the current BaseActivity.newsInfo straight away, so the footer is set up on
        // creation even before any newsInfoUpdate change arrives.
        if(BaseActivity.newsInfo.isEmpty())
        {
            textViewMarqToLeft.setVisibility(View.GONE);
        }
        else {
            textViewMarqToLeft.setVisibility(View.VISIBLE);
            textViewMarqToLeft.postDelayed(new Runnable() {

                @Override
                public void run() {

                    textViewMarqToLeft.setText(BaseActivity.newsInfo);
                    textViewMarqToLeft.setSelected(true);
                    textViewMarqToLeft.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textViewMarqToLeft.setSingleLine(true);
                    textViewMarqToLeft.setMarqueeRepeatLimit(-1);
                }
            }, 200);
        }

        /*******************slider**************/
        Slider.init(new PicassoImageLoadingService(getContext()));
        // This carousel uses MainSliderAdapter's six fixed images, independent of the ViewPager
        // banners configured further down.
        Slider slider = view.findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(Slider.INDICATOR_ROUND_SQUARE);
        slider.setAdapter(new MainSliderAdapter());
        slider.setSelectedSlide(0);

        // The fresh list is the one getreportlist appends to and returns, so the assignment on the
        // next line gives back the same object.
        reportlistArray = new ArrayList<>();
        reportlistArray = getreportlist();

        OtherlistArray = new ArrayList<>();
        // Members at or above rtlevel get five separate grids; everyone else gets three grids from
        // the firstfinal, secondfinal and thirdfinal lists and the other sections hidden.
        if (Constants.membertype >= Constants.rtlevel) {

            layout_other.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            layout_txtrecharge.setVisibility(View.VISIBLE);
            layout_bankingtext.setVisibility(View.VISIBLE);
            lyoutbanking.setVisibility(View.VISIBLE);
            ly_creditcard.setVisibility(View.VISIBLE);
            ly_utility.setVisibility(View.VISIBLE);

            // Any one of the five lists being null or empty triggers the LoginLib rebuild, not
            // only when all of them are missing.
            if (Constants.RechargeArray == null || Constants.bankingArray == null || Constants.CreditcardArray == null || Constants.utilityArray == null || Constants.OtherArray == null || Constants.RechargeArray.size() == 0 || Constants.bankingArray.size() == 0 || Constants.CreditcardArray.size() == 0 || Constants.utilityArray.size() == 0 || Constants.OtherArray.size() == 0) {

                LoginLib.setHashMap();
                LoginLib.setFunctions();

                // The extra entry is appended only when the rebuild branch runs, so recreating the
                // view while all five lists are filled does not add it again.
                hgese = new HomepageGeSe();
                hgese.setName(getResources().getString(R.string.ministatement));
                hgese.setDrawableId(R.drawable.report_ministatement);
                Constants.OtherArray.add(hgese);
            }

            //Recharge
            AdapterHomeIcon adapter = new AdapterHomeIcon(requireActivity(), Constants.RechargeArray, R.layout.gridview_row);
            // Each grid uses four columns, e.g. ten icons lay out as rows of 4, 4 and 2.
            homeList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            homeList.setItemAnimator(new DefaultItemAnimator());
            homeList.setAdapter(adapter);

            //Other
            AdapterHomeIcon adapter1 = new AdapterHomeIcon(requireActivity(), Constants.OtherArray, R.layout.gridview_row);
            otherlist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            otherlist.setItemAnimator(new DefaultItemAnimator());
            otherlist.setAdapter(adapter1);

            //Banking
            AdapterHomeIcon adapter2 = new AdapterHomeIcon(requireActivity(), Constants.bankingArray, R.layout.gridview_row);
            banklist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            banklist.setItemAnimator(new DefaultItemAnimator());
            banklist.setAdapter(adapter2);

            tvtext.setVisibility(View.VISIBLE);

            //Utility
            AdapterHomeIcon adapter3 = new AdapterHomeIcon(requireActivity(), Constants.utilityArray, R.layout.gridview_row);
            utiltylist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            utiltylist.setItemAnimator(new DefaultItemAnimator());
            utiltylist.setAdapter(adapter3);

            //Creditcard
            AdapterHomeIcon adapter4 = new AdapterHomeIcon(requireActivity(), Constants.CreditcardArray, R.layout.gridview_row);
            creditcard_recycler_view.setLayoutManager(new GridLayoutManager(getContext(), 4));
            creditcard_recycler_view.setItemAnimator(new DefaultItemAnimator());
            creditcard_recycler_view.setAdapter(adapter4);

        } else {
            // Only these four sections are hidden here; layout, layout_other and lyoutbanking keep
            // whatever visibility the layout file gives them.
            layout_txtrecharge.setVisibility(View.GONE);
            layout_bankingtext.setVisibility(View.GONE);
            ly_creditcard.setVisibility(View.GONE);
            ly_utility.setVisibility(View.GONE);

            // Only the three lists used in this branch are checked before deciding to call
            // LoginLib.
            if (Constants.firstfinalArray == null || Constants.secondfinalArray == null ||
                    Constants.thirdfinalArray == null || Constants.firstfinalArray.size() == 0 ||
                    Constants.secondfinalArray.size() == 0 || Constants.thirdfinalArray.size() == 0) {
                LoginLib.setHashMap();
                LoginLib.setFunctions();
            }

            tvtext.setVisibility(View.GONE);
            // The three lists are shown in the otherlist, homeList and banklist grids, reusing
            // those views for different content than the other branch.
            AdapterHomeIcon adapter = new AdapterHomeIcon(requireActivity(), Constants.firstfinalArray, R.layout.gridview_row);
            otherlist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            otherlist.setItemAnimator(new DefaultItemAnimator());
            otherlist.setAdapter(adapter);

            AdapterHomeIcon adapter2 = new AdapterHomeIcon(requireActivity(), Constants.secondfinalArray, R.layout.gridview_row);
            homeList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            homeList.setItemAnimator(new DefaultItemAnimator());
            homeList.setAdapter(adapter2);

            AdapterHomeIcon adapter3 = new AdapterHomeIcon(requireActivity(), Constants.thirdfinalArray, R.layout.gridview_row);
            banklist.setLayoutManager(new GridLayoutManager(getContext(), 4));
            banklist.setItemAnimator(new DefaultItemAnimator());
            banklist.setAdapter(adapter3);
        }

        // When cached banner images exist, the ViewPager shows them. Otherwise it gets
        // bannerImagesArraylist, empty (placeholder pages) until DownloadImage has populated it.
        if(ResponseString.getBannerImagesGeSe()!=null)
        {
            // Cached banners from an earlier DownloadImage run are reused, so the images are not
            // fetched again for each new view.
            CollectionSliderimage adapter = new CollectionSliderimage(ResponseString.getBannerImagesGeSe(), getContext());
            vpslider.setAdapter(adapter);
            // A new Timer is started on every view creation and cancelled in onDestroyView.
            createslideshow();
        }
        else {

            CollectionSliderimage adapter = new CollectionSliderimage(bannerImagesArraylist, getContext());
            vpslider.setAdapter(adapter);
            createslideshow();
        }
        return view;
    }


    public void onClick(View view) {
        // Switching on the view id lets one listener serve several views, though only the
        // notification id has an action.
        switch (view.getId()) {
            case R.id.notification:
                notifactionintent();
                // Called after startActivity so the slide-in and slide-out animations apply to
                // that launch of NotificationList.
                getLifecycleActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                break;

            default:
                break;

        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Timer.cancel stops further scheduled runs; without it the timer thread would keep
        // posting page changes to a ViewPager whose view has been destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Opens NotificationList as a new activity on top of the host activity.
     */
    private void notifactionintent() {

        Intent notiface = new Intent(getLifecycleActivity(), NotificationList.class);
        startActivity(notiface);

    }

    /**
     * Appends report shortcuts to reportlistArray and returns that same list; the set and order
     * depend on the member level.
     */
    private ArrayList<HomepageGeSe> getreportlist() {

        // At or above rtlevel six entries are added, starting with transaction status and ending
        // with discount matrix.
        if (Constants.membertype >= Constants.rtlevel) {

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.transactionstatus));
            hgese.setDrawableId(R.drawable.ic_transctionstatus);
            reportlistArray.add(hgese);


            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.lbl_myledger));
            hgese.setDrawableId(R.drawable.ic_lastrecharge);
            reportlistArray.add(hgese);


            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.trnreport));
            hgese.setDrawableId(R.drawable.ic_rechargereport);
            reportlistArray.add(hgese);


            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.topuprcv));
            hgese.setDrawableId(R.drawable.ic_topuprev);
            reportlistArray.add(hgese);

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.lbl_memberdiscledger));
            hgese.setDrawableId(R.drawable.ic_discount_matrix);
            reportlistArray.add(hgese);

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.discount_matrix));
            hgese.setDrawableId(R.drawable.ic_discount_matrix);
            reportlistArray.add(hgese);
        } else {
            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.lbl_myledger));
            hgese.setDrawableId(R.drawable.ic_lastrecharge);
            reportlistArray.add(hgese);

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.transactionstatus));
            hgese.setDrawableId(R.drawable.ic_transctionstatus);
            reportlistArray.add(hgese);

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.topuprcv));
            hgese.setDrawableId(R.drawable.ic_topuprev);
            reportlistArray.add(hgese);

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.lbl_memberledger));
            hgese.setDrawableId(R.drawable.ic_memberledger);
            reportlistArray.add(hgese);


            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.lbl_memberlst));
            hgese.setDrawableId(R.drawable.ic_memberlist);
            reportlistArray.add(hgese);

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.moutstanding));
            hgese.setDrawableId(R.drawable.ic_memberoutstanding);
            reportlistArray.add(hgese);


            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.topuplist));
            hgese.setDrawableId(R.drawable.ic_topuplist);
            reportlistArray.add(hgese);

            hgese = new HomepageGeSe();
            hgese.setName(getResources().getString(R.string.discount_matrix));
            hgese.setDrawableId(R.drawable.operatorwisecom);
            reportlistArray.add(hgese);
        }

        return reportlistArray;
    }

    private ArrayList<HomepageGeSe> getOtherlist() {

        hgese = new HomepageGeSe();
        hgese.setName(getResources().getString(R.string.ministatement));
        hgese.setDrawableId(R.drawable.report_ministatement);
        Constants.OtherArray.add(hgese);

        return OtherlistArray;

    }

    /**
     * Supplies the six fixed banner slides for the Slider; the same drawable is passed for both
     * drawable arguments of bindImageSlide.
     */
    public class MainSliderAdapter extends SliderAdapter {

        @Override
        public int getItemCount() {
            // Must match the cases in onBindImageSlide: positions 0 to 5 each bind one image, and
            // a position outside that range would bind nothing.
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {

            switch (position) {
                case 0:
                    imageSlideViewHolder.bindImageSlide("http://www.banner-images.example/Admin/Images/Front/slider/1/011.jpg",R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 1:
                    imageSlideViewHolder.bindImageSlide("http://www.banner-images.example/Admin/Images/Front/slider/1/012.jpg",R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 2:
                    imageSlideViewHolder.bindImageSlide("http://www.banner-images.example/Admin/Images/Front/slider/1/013.jpg",R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 3:
                    imageSlideViewHolder.bindImageSlide("http://www.banner-images.example/Admin/Images/Front/slider/1/014.jpg",R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 4:
                    imageSlideViewHolder.bindImageSlide("http://www.banner-images.example/Admin/Images/Front/slider/1/015.jpg",R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;

                case 5:
                    imageSlideViewHolder.bindImageSlide("http://www.banner-images.example/Admin/Images/Front/slider/1/016.jpg",R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;

            }
        }
    }

    /**
     * Advances the ViewPager on a fixed schedule; it is called once per onCreateView, after the
     * adapter is set.
     */
    public void createslideshow() {
        // Created on the thread running onCreateView, so posted runnables run on that thread's
        // looper, where ViewPager changes are allowed.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checking before moving means pages 0 to 4 are shown and page 5 is never reached,
                // e.g. 0, 1, 2, 3, 4, then reset to 0.
                if (current_position == 5) {
                    current_position = 0;
                }

                // The post-increment shows the current index and then advances it, so the first
                // tick shows page 0 and sets current_position to 1.
                vpslider.setCurrentItem(current_position++, true);
            }
        };
        timer = new Timer(); // This will create a new Thread
        // First tick after 300 ms, then every 7000 ms until cancelled in onDestroyView.
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts the page change
                // to the handler instead of touching the ViewPager directly.
                handler.post(runnable);
            }
        }, 300, 7000);
    }

    /**Slider**/
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Takes the first argument as the image address; any further arguments are ignored.
         */
        protected Bitmap doInBackground(String... URL) {

            String imageURL = URL[0];

            Bitmap bitmap = null;
            // Any failure while opening or decoding leaves bitmap null, and the method returns
            // null instead of throwing.
            try {
                // Download Image from URL
                InputStream input = new java.net.URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                // The exception is only printed, so onPostExecute still receives null and adds an
                // entry with no bitmap.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Each completed download adds exactly one entry, whether or not a bitmap was decoded,
            // and republishes the whole list through ResponseString.
            BannerImagesGeSe bannerImagesGeSe=new BannerImagesGeSe();
            bannerImagesGeSe.setImagebitmape(result);
            bannerImagesArraylist.add(bannerImagesGeSe);
            ResponseString.setBannerImagesGeSe(bannerImagesArraylist);
            // BaseActivity.image is set to false exactly when the fifth entry is added; a sixth
            // download passes this check without changing it.
            if(bannerImagesArraylist.size()==5)
            {
                BaseActivity.image=false;

            }
        }
    }

    /** The activity hosting this fragment. */
    private androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        // Fragment.getActivity returns null while the fragment is not attached, so callers such as
        // onClick assume it is attached.
        return getActivity();
    }
}
