/*
 * Lets the user look up the operator for a number: a radio choice switches between customer-id and
 * mobile inputs, and a drawable tap in the number field opens the contacts picker. OperatorCheck
 * wraps the request in a SOAP envelope, posts it with AndroidNetworking, and pulls a JSON object
 * out of the reply. A zero status code puts the operator name into oprName, and oper_dialog then
 * maps it to a name in the saved operator list and shows the name with a logo loaded by Picasso.
 * Every response path closes the progress dialog opened before the request.
 */
package com.solrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class CheckOperator extends BaseActivity {
    EditText txtCustomerMob;
    /**
     * checktype gets the service id string of the chosen radio in the button handlers; oprName
     * holds the operator returned by the last successful check.
     */
    String checktype,oprName;
    RadioGroup changetype ;
    Button btncheckopr;
    RadioButton dthRadio,prepaidRadio;
    ImageView backarrow;
    TextInputLayout mobileid, CustomerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkoperator);
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.solrotec.CrashingReport.ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.solrotec.CrashingReport.ExceptionHandler(this));
        }
        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.chckopr));
        txtCustomerMob = (EditText)findViewById(R.id.pCustomermobile);
        changetype=(RadioGroup)findViewById(R.id.radioGroup1);
        btncheckopr = (Button)findViewById(R.id.button4);
        dthRadio =(RadioButton)findViewById(R.id.radio0);
        prepaidRadio = (RadioButton)findViewById(R.id.radio1);
        CustomerId = (TextInputLayout) findViewById(R.id.customerid);
        mobileid = (TextInputLayout) findViewById(R.id.mobileid);
        // isChecked is ignored, so the DTH fields are shown whenever this button's checked state
        // changes, both on checking and on unchecking.
        dthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mobileid.setVisibility(View.GONE);
                CustomerId.setVisibility(View.VISIBLE);
            }
        });
        prepaidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mobileid.setVisibility(View.VISIBLE);
                CustomerId.setVisibility(View.GONE);
                // Choosing prepaid replaces the button's handler, so while prepaid is selected the
                // operator check is not sent and only a toast is shown.
                btncheckopr.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // This handler is installed only after prepaid was selected: while prepaid
                        // stays checked a click shows a toast, and once DTH is checked a click
                        // sets the DTH service id and runs the check.
                        if (prepaidRadio.isChecked()) {
                            Toast.makeText(CheckOperator.this, "Coming Soon", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (dthRadio.isChecked()) {
                            checktype = getResources().getString(R.string.dthserviceid);
                        }
                        OperatorCheck(txtCustomerMob.getText().toString());
                    }
                });
            }
        });
        txtCustomerMob.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right-hand drawable.
                final int DRAWABLE_RIGHT = 2;

               if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A release whose x position falls within the right drawable's width from the
                    // field's right edge opens the contacts picker and consumes the touch; other
                    // touches go to the field.
                    if(event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        Intent intent = new Intent(android.content.Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // The chosen contact comes back through onActivityResult under the same
                        // request code.
                        startActivityForResult(intent, getContact_requestcode);

                        return true;
                    }
                }
                return false;
            }
        });
         // Starting handler, used until prepaid is selected: it sets checktype from whichever
         // radio is checked and runs the check.
         btncheckopr.setOnClickListener(new View.OnClickListener()
         {

             @Override
             public void onClick(View v)
             {
                 if(dthRadio.isChecked()){
                     checktype = getResources().getString(R.string.dthserviceid);

                 }
                 if(prepaidRadio.isChecked()){
                       checktype = getResources().getString(R.string.prepaidserviceid);
                    }
                 OperatorCheck(txtCustomerMob.getText().toString());
             }
         });

    }
    /**
     * Sends one MOPRCH request carrying the signed-in number and SMS password, both trimmed, and
     * the customer number as typed, wrapped by soapRequestdata for MobileOperatorCheck. The
     * progress dialog shown first is closed on success, on a bad body, on a parse failure, on a
     * network error, and when building the request throws.
     */
    public void OperatorCheck(String sCustomerMobile)
    {
         try
         {
             String MobileOption = "MOPRCH";
             showProgressDialog(CheckOperator.this);
             String request = soapRequestdata("<MRREQ>" +
                                               "<REQTYPE>" + MobileOption+ "</REQTYPE>" +
                                               "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                               "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                               "<MOBNO>" + sCustomerMobile + "</MOBNO>" +
                                               "</MRREQ>", "MobileOperatorCheck");
             AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/OtherService.asmx")
                     .setContentType("application/soap+xml")
                     .addByteBody(request.getBytes())
                     .setTag("MobileOperatorCheck")
                     .setPriority(Priority.HIGH)
                     .build()
                     .getAsString(new StringRequestListener() {
                         @Override
                         public void onResponse(String response) {
                             // An empty body closes the progress dialog and shows the error
                             // toast.
                             if (!response.isEmpty()) {
                                 try {

                                     // Keeps the text from the first "{" to the last "}", so a
                                     // reply like <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}};
                                     // with no brace indexOf returns -1, substring throws, and the
                                     // catch shows the error toast.
                                     String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                     JSONObject soapResponse = new JSONObject(output);
                                     JSONObject xmlResponse = soapResponse.getJSONObject("MRRESP");
                                     int status = xmlResponse.getInt("STCODE");
                                     // STMSG is read as text for the error toast and, only on
                                     // status 0, again as an object; for example
                                     // {"MRRESP":{"STCODE":0,"STMSG":{"OPER":"JIO"}}} sets oprName
                                     // to "JIO".
                                     String stmsg = xmlResponse.getString("STMSG");
                                     if (status == 0) {
                                         JSONObject obj = xmlResponse.getJSONObject("STMSG");
                                         oprName = obj.getString("OPER");
                                          // The dialog is built before the progress dialog closes;
                                          // an exception while building it goes to the catch
                                          // below.
                                          oper_dialog();

                                     } else {
                                         toastValidationMessage(CheckOperator.this, stmsg, R.drawable.error);
                                     }

                                     closeProgressDialog();
                                 } catch (Exception e) {
                                     closeProgressDialog();
                                     e.printStackTrace();
                                     toastValidationMessage(CheckOperator.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                 }
                             } else {
                                 closeProgressDialog();
                                 toastValidationMessage(CheckOperator.this, getResources().getString(R.string.error_occured), R.drawable.error);
                             }
                         }

                         @Override
                         public void onError(ANError anError) {
                             // The error code and body are logged only for a non-zero code;
                             // otherwise only the detail is logged.
                             if (anError.getErrorCode() != 0) {
                                 Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                             } else {
                                 Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                             }
                             closeProgressDialog();
                             toastValidationMessage(CheckOperator.this, getResources().getString(R.string.error_occured), R.drawable.error);
                         }
                     });



        }catch (Exception e){
            closeProgressDialog();
            e.printStackTrace();
            toastValidationMessage(this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Builds a bottom sheet that shows the operator found by the last check, using oprName and the
     * operator list saved at sign-in.
     */
    void oper_dialog() {
        final BottomSheetDialog dialog_operator = new BottomSheetDialog(this);
        // The operators saved at sign-in (prepaid, DTH and postpaid); serviceid stays null in the
        // logo URL when none of them carries the operator's name.
        ArrayList<OperatorListGeSe> oplist = getAllOPeratorList(this);
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.checkoperator);
        dialog_operator.setCancelable(true);
        LinearLayout inputview = (LinearLayout) findViewById(R.id.checkoperinp);
        LinearLayout operatorlist = (LinearLayout) findViewById(R.id.operator_view);
        ImageView img = (ImageView) findViewById(R.id.oprImage);
        TextView oprn = (TextView) findViewById(R.id.oprName);
        inputview.setVisibility(View.GONE);
        operatorlist.setVisibility(View.VISIBLE);
        String serviceid = null;
        for(int i=0;i<oplist.size();i++)
        {
            // The name is mapped inside the loop, but after the first pass it no longer matches
            // any case, so "AIRTEL" becomes "AIRTEL/DOCOMO" once; with an empty list no mapping
            // happens and the raw name is shown.
            switch (oprName){
               case "JIO":
                   oprName="RELIANCE JIO";
                   break;
                case "AIRTEL":
                    oprName="AIRTEL/DOCOMO";
                    break;
                case "DOCOMO":
                    oprName="AIRTEL/DOCOMO";
                    break;
            }
            // Each matching entry overwrites serviceid, so the last match in the list wins.
            if(oplist.get(i).getServiceName().equals(oprName))
                serviceid= oplist.get(i).getServiceId();
        }

        // imagenotavailable is shown while the logo loads and when loading fails.
        Picasso.get()
                .load("http://www.images-host.example//Web/Images/companylogo/"+serviceid+".jpg").fit()
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .into(img);
        oprn.setText(oprName);

        dialog_operator.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            // The case label needs getContact_requestcode to be a compile-time constant.
            case getContact_requestcode:
                if (resultCode == Activity.RESULT_OK) {

                    // The picked number replaces the field's text only when the picker returns
                    // RESULT_OK.
                    String phoneNumber = getContactData(data);
                    txtCustomerMob.setText(phoneNumber);
                }
                break;
        }
    }
    public void onBackPressed()
    {
        // HomePage is brought forward with FLAG_ACTIVITY_CLEAR_TOP and gets "home" as its
        // "backpage" extra before this activity finishes.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }



}
