// Stand-in for the payment SDK's gateway layer (com.payu.base, a billing service, not served): answers unpaid unless a test sets it paid.
package com.payu.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.payu.base.listeners.OnDeleteSavedOptionListener;
import com.payu.base.listeners.OnEligibilityListener;
import com.payu.base.listeners.OnFetchImageListener;
import com.payu.base.listeners.OnValidateOfferListener;
import com.payu.base.listeners.PaymentResultListener;
import com.payu.base.models.CardOption;
import com.payu.base.models.CheckoutConfig;
import com.payu.base.models.EMIOption;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.ImageParam;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentModel;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.base.models.SavedCardOption;
import com.payu.base.models.ValidateOfferInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers every call on the device from fixed lists and static state shared by all instances,
 * where the real SDK asks the gateway's servers; a payment succeeds only after setPaid(true), and
 * a saved card only while kept under the same user credential.
 */
public class BaseApiLayer {

    /** The payer's answer at the gateway: false (unpaid) unless a test's own call sets it. */
    private static volatile boolean paid;
    /** Cards the gateway keeps, by user credential. */
    private static final Map<String, ArrayList<SavedCardOption>> savedCards = new HashMap<>();
    /**
     * Each makePayment, paid or not, takes the next id from this counter instead of one the
     * gateway issues.
     */
    private static int nextPayment = 403993715;

    private final Context context;
    private final PayUPaymentParams payUPaymentParams;
    private final CheckoutConfig config;
    private PaymentResultListener paymentResultListener;

    public BaseApiLayer(Context context, PayUPaymentParams payUPaymentParams, CheckoutConfig config) {
        this.context = context.getApplicationContext();
        this.payUPaymentParams = payUPaymentParams;
        this.config = config;
    }

    /** Sets how the payer answers every later payment (tests only). */
    public static void setPaid(boolean payerPays) {
        paid = payerPays;
    }

    /** The gateway keeps a card for a user (after a paid payment that asked for it, or a test's own call). */
    public static synchronized void keepCard(String userCredential, SavedCardOption card) {
        ArrayList<SavedCardOption> cards = savedCards.get(userCredential);
        if (cards == null) {
            cards = new ArrayList<>();
            savedCards.put(userCredential, cards);
        }
        cards.add(card);
    }

    /** Forgets every kept card (tests only). */
    public static synchronized void clearCards() {
        savedCards.clear();
    }

    public PayUPaymentParams getPayUPaymentParams() {
        return payUPaymentParams;
    }

    public CheckoutConfig getConfig() {
        return config;
    }

    public PaymentResultListener getPaymentResultListener() {
        return paymentResultListener;
    }

    public void setPaymentResultListener(PaymentResultListener paymentResultListener) {
        this.paymentResultListener = paymentResultListener;
    }

    /** The options the gateway offers for a payment type. */
    public ArrayList<PaymentOption> getPaymentOptions(PaymentType type) {
        ArrayList<PaymentOption> options = new ArrayList<>();
        // A fixed list of three net banking banks and two wallets, with an empty list for any
        // other type, instead of the list the gateway returns.
        if (type == PaymentType.NB) {
            options.add(new PaymentOption("State Bank of India", PaymentType.NB, "SBIB"));
            options.add(new PaymentOption("HDFC Bank", PaymentType.NB, "HDFB"));
            options.add(new PaymentOption("ICICI Bank", PaymentType.NB, "ICIB"));
        } else if (type == PaymentType.WALLET) {
            options.add(new PaymentOption("PhonePe", PaymentType.WALLET, "PHONEPE"));
            options.add(new PaymentOption("Amazon Pay", PaymentType.WALLET, "AMZPAY"));
        }
        return options;
    }

    /** The cards kept for this payer, as one saved-card payment mode each. */
    public synchronized ArrayList<PaymentMode> getSavedCards() {
        ArrayList<PaymentMode> modes = new ArrayList<>();
        ArrayList<SavedCardOption> cards = savedCards.get(payUPaymentParams.getUserCredential());
        if (cards != null) {
            for (SavedCardOption card : cards) {
                ArrayList<PaymentOption> detail = new ArrayList<>();
                detail.add(card);
                modes.add(new PaymentMode(PaymentType.CARD, detail));
            }
        }
        return modes;
    }

    public void getImageForPaymentOption(ImageParam imageParam, OnFetchImageListener listener) {
        Drawable drawable = ContextCompat.getDrawable(context, imageParam.getDefaultIcon());
        // Draws only the default icon into a 48x48 bitmap, left blank when the drawable is
        // missing; no logo is fetched from the gateway.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, 48, 48);
            drawable.draw(new Canvas(bitmap));
        }
        listener.onImageGenerated(bitmap);
    }

    /** An offer holds only when the checkout has one. */
    public void validateOfferDetails(String paymentType, String cardNumber, String bankCode, String emiCode,
                                     OnValidateOfferListener listener) {
        listener.onValidateOfferResponse(new ValidateOfferInfo(InternalConfig.getOfferInfo() != null));
    }

    /** Cardless EMI is not offered by the stand-in. */
    public void verifyEligibilityAPI(EMIOption emiOption, OnEligibilityListener listener) {
        listener.onEligibilityResponse(false, "Cardless EMI is not available");
    }

    public synchronized void deleteSavedOption(SavedCardOption card, OnDeleteSavedOptionListener listener) {
        ArrayList<SavedCardOption> cards = savedCards.get(payUPaymentParams.getUserCredential());
        SavedCardOption found = null;
        if (cards != null) {
            for (SavedCardOption c : cards) {
                if (c.getCardToken() != null && c.getCardToken().equals(card.getCardToken())) found = c;
            }
        }
        if (found != null) {
            cards.remove(found);
            listener.onDeleteSavedOptionResponse(true, null);
        } else {
            listener.onDeleteSavedOptionResponse(false, new ErrorResponse("Card not found"));
        }
    }

    /**
     * Pays with the chosen option and hands the gateway's answer (as the gateway posts it to the
     * merchant's surl/furl) to the listener.
     */
    public void makePayment(PaymentModel paymentModel, HashMap<String, Object> params) {
        PaymentOption option = paymentModel.getPaymentOption();
        // The outcome is the static flag, not a real checkout, and a saved card whose token is not
        // kept for this user credential fails whatever the flag says.
        boolean success = paid;
        String error = success ? "" : "Transaction declined by the payer";
        if (option instanceof SavedCardOption && !isKept((SavedCardOption) option)) {
            success = false;
            error = "Saved card not found";
        }
        String payuId;
        synchronized (BaseApiLayer.class) {
            payuId = String.valueOf(nextPayment++);
        }
        JSONObject response = new JSONObject();
        try {
            response.put("mihpayid", payuId);
            response.put("status", success ? "success" : "failure");
            response.put("txnid", payUPaymentParams.getTransactionId());
            response.put("amount", payUPaymentParams.getAmount());
            response.put("productinfo", payUPaymentParams.getProductInfo());
            response.put("firstname", payUPaymentParams.getFirstName());
            response.put("email", payUPaymentParams.getEmail());
            response.put("key", payUPaymentParams.getKey());
            response.put("mode", mode(option));
            response.put("bankcode", bankCode(option));
            response.put("additionalCharges", params == null || params.get("additionalCharge") == null ? "0" : String.valueOf(params.get("additionalCharge")));
            response.put("bank_ref_num", success ? "BRN" + payuId : "");
            if (params != null && params.get("phone") != null) response.put("phone", params.get("phone"));
            if (option instanceof CardOption && ((CardOption) option).getCardNumber() != null) {
                response.put("cardnum", mask(((CardOption) option).getCardNumber()));
            }
            response.put("error_Message", success ? "No Error" : error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Only a paid, newly typed card with saving asked and a user credential is kept, under a
        // token built from the payment id, so a later getSavedCards for that credential lists it.
        if (success && option instanceof CardOption && !(option instanceof SavedCardOption)
                && ((CardOption) option).getShouldSaveCard() && payUPaymentParams.getUserCredential() != null) {
            CardOption card = (CardOption) option;
            SavedCardOption saved = new SavedCardOption();
            saved.setCardNumber(mask(card.getCardNumber()));
            saved.setBankName(card.getBankName());
            saved.setCardBinInfo(card.getCardBinInfo());
            saved.setNameOnCard(card.getNameOnCard());
            saved.setCardToken("TOK" + payuId);
            keepCard(payUPaymentParams.getUserCredential(), saved);
        }
        if (paymentResultListener != null) paymentResultListener.onPaymentResponse(success, response.toString());
    }

    private synchronized boolean isKept(SavedCardOption card) {
        ArrayList<SavedCardOption> cards = savedCards.get(payUPaymentParams.getUserCredential());
        if (cards == null) return false;
        for (SavedCardOption c : cards) {
            if (c.getCardToken() != null && c.getCardToken().equals(card.getCardToken())) return true;
        }
        return false;
    }

    private static String mode(PaymentOption option) {
        if (option instanceof CardOption) {
            CardOption card = (CardOption) option;
            return card.getCardBinInfo() != null && card.getCardBinInfo().getCardType() != null
                    ? card.getCardBinInfo().getCardType().name() : "CC";
        }
        PaymentType type = option.getPaymentType();
        return type == null ? "" : type == PaymentType.WALLET ? "CASH" : type.name();
    }

    private static String bankCode(PaymentOption option) {
        if (option instanceof CardOption) {
            CardOption card = (CardOption) option;
            return card.getCardBinInfo() != null && card.getCardBinInfo().getCardScheme() != null
                    ? card.getCardBinInfo().getCardScheme().name() : "";
        }
        Object params = option.getOtherParams();
        if (params instanceof Map && ((Map<?, ?>) params).get("bankCode") != null) {
            return String.valueOf(((Map<?, ?>) params).get("bankCode"));
        }
        return "";
    }

    /** "4111111111111111" gives "411111XXXXXX1111"; a number already masked stays as it is. */
    private static String mask(String cardNumber) {
        String digits = cardNumber.replace(" ", "");
        if (digits.length() < 10 || digits.contains("X")) return digits;
        StringBuilder b = new StringBuilder(digits.substring(0, 6));
        for (int i = 6; i < digits.length() - 4; i++) b.append('X');
        return b.append(digits.substring(digits.length() - 4)).toString();
    }
}
