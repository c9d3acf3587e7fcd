/*
 * Supplies transaction report cards to a ViewPager and exposes each card's CardView and base
 * elevation through the CardAdapter interface. Items are added up front with addCardItem, which
 * keeps two parallel lists: the data, and a slot for each card view. A slot is filled while its
 * page is shown and cleared when the pager destroys that page. Each page is inflated fresh, filled
 * by bind with the transaction fields and coloured by status. Each page also gets a download
 * button that prints a receipt through TPBasePage.
 */
package com.solritra.TPDMR.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BeansLib.ResponseString;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.TPDMR.R;
import com.solritra.TPDMR.TPBasePage;
import com.solritra.TPDMR.TPMTCardClass.CardAdapter;
import com.solritra.TPDMR.TPMTCardClass.CardItem;

import java.util.ArrayList;
import java.util.List;

public class TPMTReportAdapter extends PagerAdapter implements CardAdapter{

    private List<CardItem> mData;
    private float mBaseElevation;
    /**
     * Parallel to mData by index; an entry is null whenever that page is not currently
     * instantiated, so getCardViewAt can return null.
     */
    private List<CardView> mViews;
    private Context mContext;
    TPBasePage basePage;

    public TPMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // The null slot is added first so that mViews.set in instantiateItem has an index to write
        // to; without it, set would throw for new positions.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.mm_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base elevation is taken from the first card whose layout elevation is non-zero and
        // is then kept; for example, an elevation of 4 makes the maximum 4 times
        // MAX_ELEVATION_FACTOR for every later card.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from handing out a card that is no longer
        // attached.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView txtTrnId = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txtCustname = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txtSenderMobNo = (TextView) view.findViewById(R.id.mt_sender_mobno);
        TextView txtRecName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txtRecMobNo = (TextView) view.findViewById(R.id.mt_rec_mono);
        TextView txtAmount = (TextView) view.findViewById(R.id.mt_amount);
        TextView txtBankName = (TextView) view.findViewById(R.id.mt_bank_name);
        TextView txtAccountNo = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtBankIFSC = (TextView) view.findViewById(R.id.mt_bank_ifsc);
        TextView txtStatus = (TextView) view.findViewById(R.id.mt_status);
        TextView txtTrnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = (TextView) view.findViewById(R.id.mt_remark);
        TextView txtRefNo = (TextView) view.findViewById(R.id.mt_refno);
        TextView txtDisc = (TextView) view.findViewById(R.id.mt_disc);
        TextView txtMode = (TextView) view.findViewById(R.id.mt_mode);

        LoadingButton download = (LoadingButton) view.findViewById(R.id.download_btn);

        txtTrnId.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        // Name and mobile are joined as the name followed by the mobile in brackets, so "A" and
        // "123" give "A (123)".
        txtCustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        txtSenderMobNo.setText(item.getCustomerMobileNo());
        txtAmount.setText("\u20B9 " + item.getAmount());
        txtRecName.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        txtRecMobNo.setText(item.getRecipientMobileNo());
        txtBankName.setText(item.getBankName());
        txtMode.setText(item.getChannel());
        txtAccountNo.setText(item.getAccountNo());
        txtBankIFSC.setText(item.getIFSC());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText("\u20B9 " + item.getTransactionFee());
        txtRemark.setText(item.getRemarks());
        txtRefNo.setText(item.getBankRefNo());
        txtDisc.setText(item.getCommission());


        // This check is case-sensitive, unlike the colour checks below: a status of "SUCCESS"
        // turns the text dark green but hides the download button.
        if (item.getStatus().equals("Success")) {
            download.setVisibility(View.VISIBLE);
        } else {
            download.setVisibility(View.GONE);
        }

        // A status that matches none of these keeps the layout's default text colour; since each
        // page is inflated fresh, no colour carries over from an earlier item.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            txtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            txtStatus.setTextColor(Color.rgb(0, 100, 0)); //dark green
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            txtStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            txtStatus.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            txtStatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            txtStatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new TPBasePage is created on each tap and stored in the field, replacing the
                // previous one.
                basePage = new TPBasePage();
                // An empty batch id prints the single transaction's id, amount and bank reference;
                // otherwise the batch id, batch amount and batch bank reference are used, while
                // the other receipt fields stay the same.
                if (item.getBTrnID().equals("")) {
                    basePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getIFSC(), item.getChannel(), item.getTransactionID(), item.getTransactionDate(), item.getAccountNo(),
                            item.getAmount(), item.getBankRefNo(), item.getStatus());
                } else {
                    basePage.doWebViewPrint(mContext, ResponseString.getFirm(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getIFSC(), item.getChannel(), item.getBTrnID(), item.getTransactionDate(), item.getAccountNo(),
                            item.getBatchAmount(), item.getBBankRefNo(), item.getStatus());
                }
            }
        });
    }
}
