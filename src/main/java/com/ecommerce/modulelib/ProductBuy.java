/*
 * Order screen for the product chosen earlier through ProductGeSe.getSelectedProduct. It shows the
 * product's image, name and MRP and collects buyer details. Two radio buttons choose whether the
 * order is for a customer ("1") or the retailer ("2"), and they clear or prefill the contact
 * fields to match. The buy button checks the fields in a fixed order and stops at the first
 * failure. Once all checks pass, it sends the order through AsyncTaskCommon with method
 * "ECOM_ProductBuy" and shows the result from ResponseString in a dialog or a toast.
 */
package com.ecommerce.modulelib;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.location.LocationPermissionActivity;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.ProductGeSe;
import com.squareup.picasso.Picasso;

public class ProductBuy extends LocationPermissionActivity {

    ImageView product_img;
    TextView product_name, product_price;
    EditText editCustName, editMobNo, editEmail, editQuantity, editAddress, editShipAddr;
    RadioButton custRadio, retailerRadio;
    Button btn_buy;
    /**
     * Order-for code sent with the purchase; it starts as "1" (customer) and is changed only by
     * the radio listeners.
     */
    String ofor = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);
        getSupportActionBar();

        getResources().getString(R.string.ecommerce);

        product_img = (ImageView) findViewById(R.id.image_view);
        product_name = (TextView) findViewById(R.id.sel_prod_name);
        product_price = (TextView) findViewById(R.id.sel_prod_price);
        editCustName = (EditText) findViewById(R.id.cust_name);
        editMobNo = (EditText) findViewById(R.id.cust_mob_no);
        editEmail = (EditText) findViewById(R.id.cust_email);
        editAddress = (EditText) findViewById(R.id.cust_address);
        editShipAddr = (EditText) findViewById(R.id.shipping_address);
        editQuantity = (EditText) findViewById(R.id.quantity);
        custRadio = (RadioButton) findViewById(R.id.custRadio);
        retailerRadio = (RadioButton) findViewById(R.id.retailerRadio);
        btn_buy = (Button) findViewById(R.id.btn_buy);

        // Relies on a product having been selected before this screen opens; the image is scaled
        // to 200x200 with a fallback drawable while loading and on failure.
        Picasso.get().load(ProductGeSe.getSelectedProduct().getThumbImageFile()).resize(200, 200).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(product_img);
        product_name.setText(ProductGeSe.getSelectedProduct().getProduct_name());
        product_price.setText("Rs. " + ProductGeSe.getSelectedProduct().getProduct_mrp());

        // Starting at "0" means the quantity check below fails until the user enters a positive
        // number.
        editQuantity.setText("0");

        // Retailer mode fills the name, mobile, email and address from the signed-in profile held
        // in ResponseString; the shipping address is left as typed.
        retailerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts; unchecking is ignored, because the other
                // button's listener handles the switch.
                if (isChecked) {
                    ofor = "2";
                    editCustName.setText(ResponseString.getFirstName() + " " + ResponseString.getLastName());
                    editMobNo.setText(ResponseString.getMobno());
                    editEmail.setText(ResponseString.getFirmEmail());
                    editAddress.setText(ResponseString.getFirmAddress());
                }

            }
        });
        custRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching back to customer mode wipes these four fields, including anything the
                // user typed, and leaves the shipping address untouched.
                if (isChecked) {
                    ofor = "1";
                    editCustName.setText("");
                    editMobNo.setText("");
                    editEmail.setText("");
                    editAddress.setText("");
                }
            }
        });
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run top to bottom and only the first failure is reported, with focus
                // moved to that field so the user fixes one field at a time.
                if (editCustName.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Name", R.drawable.error);
                    editCustName.requestFocus();
                } else if (editMobNo.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobNo.requestFocus();
                } else if (editMobNo.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    editMobNo.requestFocus();
                } else if (editAddress.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Address", R.drawable.error);
                    editAddress.requestFocus();
                } else if (editAddress.getText().toString().length() < 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Valid Address", R.drawable.error);
                    editAddress.requestFocus();
                } else if (editShipAddr.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Shipping Address", R.drawable.error);
                    editShipAddr.requestFocus();
                } else if (editShipAddr.getText().toString().length() < 10) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Valid Shipping Address", R.drawable.error);
                    editShipAddr.requestFocus();
                } else if (editQuantity.getText().toString().length() == 0 || Integer.parseInt(editQuantity.getText().toString()) <= 0) {
                    BasePage.toastValidationMessage(ProductBuy.this, "Please Enter Quantity", R.drawable.error);
                    editQuantity.requestFocus();
                } else if (editEmail.getText().toString().length() > 0 && !BasePage.isValidEmail(editEmail.getText().toString())) {
                    BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                    editEmail.requestFocus();
                } else {
                    try {
                        // Without a connection nothing is sent and only a toast is shown.
                        if (BasePage.isInternetConnected(ProductBuy.this)) {
                            callback responseCallback = new callback() {
                                @Override
                                public void run(String result) {

                                    // Reads the status from ResponseString instead of the result
                                    // argument, which relies on the web service having stored
                                    // STCODE before it calls back.
                                    if (ResponseString.getStcode().equals("0")) {

                                        // On success, the positive button closes this screen and
                                        // the negative button keeps it open.
                                        new AlertDialog.Builder(ProductBuy.this)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(ResponseString.getStmsg())
                                                .setIcon(R.drawable.success)
                                                .setNegativeButton(android.R.string.no, null)
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        finish();
                                                    }
                                                }).create().show();
                                    } else {
                                        BasePage.toastValidationMessage(ProductBuy.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            };

                            // String concatenation turns the product id into text whatever its
                            // type.
                            String pid = "" + ProductGeSe.getSelectedProduct().getProduct_id();
                            String offor = ofor;
                            String custName = editCustName.getText().toString();
                            String custMob = editMobNo.getText().toString();
                            String custEmail = editEmail.getText().toString();
                            String custAddress = editAddress.getText().toString();
                            String shipAddress = editShipAddr.getText().toString();
                            String quantity = editQuantity.getText().toString();

                            // The values are passed positionally, so their order must match what
                            // AsyncTaskCommon expects for "ECOM_ProductBuy"; the request starts
                            // immediately.
                            new AsyncTaskCommon(ProductBuy.this, responseCallback, pid, offor, custName, custMob, custEmail, custAddress, shipAddress, quantity).onPreExecute("ECOM_ProductBuy");
                        } else {
                            BasePage.toastValidationMessage(ProductBuy.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }

            }
        });

    }

}
