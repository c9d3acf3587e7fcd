/*
 * Runs a DTH new-connection request form on Android. Picking an operator fetches box-type,
 * connection-type and language lists for its service id. When the three ids are set, an offer list
 * is fetched, and submit validates the customer details and sends every id and field in one
 * transaction request. The chosen ids and fetched lists are held in static Constants fields that
 * the spinner listeners write and the requests read. Server replies are judged by
 * ResponseString.getStcode(), with "0" counted as success. clearAllVariable together with
 * refereshAllSpinner resets the flow afterwards.
 */
package com.solrotec;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvalia.AsyncLib.AsyncDTHActivationConnection;
import com.norvalia.AsyncLib.AsyncDTHOfferList;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
import com.norvalia.InterfaceLib.DTHofferCallback;
import com.norvalia.InterfaceLib.callback;
import com.solrotec.adapter.SPAdapterRecharge;
import com.solrotec.adapter.SpinnerAdapterDTHBox_Type;
import com.solrotec.adapter.SpinnerAdapterDTHConnection_Type;
import com.solrotec.adapter.SpinnerAdapterDTHLanguange;
import com.solrotec.adapter.SpinnerAdapterDTHOffer;

import java.util.ArrayList;
import java.util.HashMap;

public class DTHActivation_connection extends BaseActivity
{
 Spinner spinnerboxType;
 Spinner spinnerconnectionType;
 Spinner spinnerofferPack;
 Spinner spinnerlanguange;
 Spinner spinnerstate;
 Spinner oprlist;
 LinearLayout offer_layout;
 Button btn_submit;

 TextView offer;
 TextView oamount;
 TextView odisc;

 EditText editFname;
 EditText editLname;
 EditText editEmail;
 EditText editMobile;
 EditText editPincode;
 EditText editAddress;
 EditText editCity;

 String txtFname;
 String txtLname;
 String txtEmail;
 String txtMobile;
 String txtPincode;
 String txtAddress;
 String txtCity;
 String txtStateId;

 int dthactivation_cutomer_code = 89;
 String[] conections = {"Select", "1", "2", "3", "4", "5"};
 String dthServiceType;
 ArrayList<OperatorListGeSe> DTHList;
 SPAdapterRecharge spinnerAdapter;
 ActivationDetails bglDetail;
 ActivationDetails ctlDetail;
 DTHOffer offerDetail;
 ActivationDetails lglDetail;

 SpinnerAdapterDTHBox_Type btl;
 SpinnerAdapterDTHConnection_Type ctl;
 SpinnerAdapterDTHLanguange lgl;
 SpinnerAdapterDTHOffer offerAdapter;

 String[] stateArray;
 String[] stateId;
 ArrayAdapter<String> stateAdapter;
 /**
  * Maps each state name shown in the state spinner to the id at the same index of the stateID
  * resource. Submit looks the selected name up here to get the id it sends.
  */
 HashMap<String, String> stateMap;
 BaseActivity ba;
  String TAG="855";
 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.dthactivation_connection);

  getSupportActionBar();
  Updatetollfrg(getResources().getString(R.string.dth_activation));


  spinnerboxType = (Spinner) findViewById(R.id.boxType);
  spinnerconnectionType = (Spinner) findViewById(R.id.connectionType);
  spinnerofferPack = (Spinner) findViewById(R.id.offerPack);
  spinnerlanguange = (Spinner) findViewById(R.id.languange);
  offer_layout= (LinearLayout)findViewById(R.id.offer_layout);
  offer= (TextView)findViewById(R.id.offer);
  oamount= (TextView)findViewById(R.id.oamount);
  odisc= (TextView)findViewById(R.id.odisc);
  editFname = (EditText) findViewById(R.id.fname);
  editLname = (EditText) findViewById(R.id.lname);
  editEmail = (EditText) findViewById(R.id.email);
  editMobile = (EditText) findViewById(R.id.mobile);
  editPincode = (EditText) findViewById(R.id.pincode);
  editAddress = (EditText) findViewById(R.id.address);
  editCity = (EditText) findViewById(R.id.city);
  spinnerstate = (Spinner) findViewById(R.id.state);
  btn_submit = (Button) findViewById(R.id.btn_submit);

  stateArray = getResources().getStringArray(R.array.stateOption);
  stateId = getResources().getStringArray(R.array.stateID);
  stateMap = new HashMap<String, String>();

  oprlist = (Spinner) findViewById(R.id.oprList);

  ba= new BaseActivity();

   offer_layout.setVisibility(View.GONE);

  dthServiceType = getResources().getString(R.string.dthserviceid);
  // The connection count is always sent as "1". clearAllVariable sets it back to "1".
  Constants.dthactivation_totalConnection="1";

  // Storage read and write permissions are requested with request code 1. The operator spinner is
  // filled here only when both are already held; otherwise onRequestPermissionsResult fills it
  // after the user grants them.
  String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE };
  if (!hasPermissions(DTHActivation_connection.this, PERMISSIONS))
  {
   ActivityCompat.requestPermissions(DTHActivation_connection.this, PERMISSIONS, 1);
  }
  else
  {
   refereshOPRSpinner();
  }


  oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
  {
   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
    // The position indexes the adapter built from DTHList, so the operator item matches the
    // spinner row. The chosen operator's service id drives every later request, and picking one
    // starts the box, connection and language list request.
    OperatorListGeSe admDetail = spinnerAdapter.getItem(position);

    mOpcode = admDetail.getSMSCode();
    Constants.dthactivation_serviceid = admDetail.getServiceId();
    if(Constants.dthactivation_serviceid!=null && Constants.dthactivation_serviceid!="")
    {
     callConnectionWebService();
    }
   }
   @Override
   public void onNothingSelected(AdapterView<?> arg0)
   {

   }
  });

  // Names and ids are paired by index, so stateArray[3] maps to stateId[3]. If the two resources
  // differ in length, the map stays empty and an error toast is shown.
  if (stateArray.length == stateId.length)
  {
   for (int i = 0; i < stateArray.length; i++)
   {
    stateMap.put(stateArray[i], stateId[i]);
   }
  }
  else
  {
   BasePage.toastValidationMessage(DTHActivation_connection.this, "Error in State List", R.drawable.error);
  }

  stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stateArray);
  spinnerstate.setAdapter(stateAdapter);

    spinnerboxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
  {
   @Override
   public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
   {

    // The spinner position is used directly as an index into Constants.bglArray, which lines up
    // because refereshBTLSpinner builds the adapter from that same list. A change to any of the
    // three ids fetches offers again, so the offer list follows the latest box, connection and
    // language choice.
    bglDetail = Constants.bglArray.get(arg2);
    if(bglDetail!=null)
    {
     Constants.dthactivation_boxtypeId = bglDetail.getBoxTypeId();
    }
    if(Constants.dthactivation_boxtypeId!="" && Constants.dthactivation_connectionId!="" && Constants.dthactivation_languangeId!="" )
    {
     callOfferService();
    }
   }
   @Override
   public void onNothingSelected(AdapterView<?> arg0)
   {

   }
  });

  spinnerconnectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
  {
   @Override
   public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
   {

    // This follows the box-type pattern: the position indexes Constants.ctlArray, the id is stored
    // in Constants for the offer request and the submit, and offers are fetched again once all
    // three ids are set.
    ctlDetail = Constants.ctlArray.get(arg2);
    if(ctlDetail!=null)
    {
     Constants.dthactivation_connectionId = ctlDetail.getConnectionId();
    }

    if(Constants.dthactivation_boxtypeId!="" && Constants.dthactivation_connectionId!="" && Constants.dthactivation_languangeId!="" )
    {
     callOfferService();
    }
   }
   @Override
   public void onNothingSelected(AdapterView<?> arg0)
   {

   }
  });

    spinnerlanguange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
  {
   @Override
   public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
   {

    // Changing the language fetches offers again, yet callOfferService sends only the service,
    // box-type and connection ids. The language id travels only in the final transaction request.
    lglDetail= Constants.lglArray.get(arg2);
    if(lglDetail!=null)
    {
     Constants.dthactivation_languangeId=lglDetail.getLanguangeId();
    }

    if(Constants.dthactivation_boxtypeId!="" && Constants.dthactivation_connectionId!="" && Constants.dthactivation_languangeId!="" )
    {
     callOfferService();
    }
   }
   @Override
   public void onNothingSelected(AdapterView<?> arg0)
   {

   }
  });

  spinnerofferPack.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
  {
   @Override
   public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
   {

    // The offer entry named "Select" works as a placeholder. Choosing it hides the offer panel and
    // clears the previous offer id.
    offerDetail= Constants.offerArray.get(arg2);

    // Both the offer id and the visible panel depend on this check. While the id is empty, the
    // submit's first validation fails with "Please Select All Details" until a real offer is
    // picked.
    if(offerDetail!=null && !offerDetail.getOfferName().equalsIgnoreCase("Select"))
    {
     Constants.dthactivation_offerId=offerDetail.getOfferId();
     offer.setText(offerDetail.getOfferName());
     oamount.setText(offerDetail.getOfferAmount());
     odisc.setText(offerDetail.getOfferDisc());
     offer_layout.setVisibility(View.VISIBLE);
    }
    else
    {
     Constants.dthactivation_offerId = "";
     offer_layout.setVisibility(View.GONE);
    }
   }
   @Override
   public void onNothingSelected(AdapterView<?> arg0)
   {

   }
  });

    btn_submit.setOnClickListener(new View.OnClickListener()
  {
   @Override
   public void onClick(View v)
   {
    // Texts are read as typed. A field counts as filled whenever its length is above zero, so a
    // field holding only spaces passes the non-empty checks below.
    txtFname = editFname.getText().toString();
    txtLname = editLname.getText().toString();
    txtMobile = editMobile.getText().toString();
    txtEmail = editEmail.getText().toString();
    txtPincode = editPincode.getText().toString();
    txtAddress = editAddress.getText().toString();
    txtCity = editCity.getText().toString();


    // Validation stops at the first failing rule and focuses that field. It checks the selections
    // first, then first name, last name, mobile, pincode, address, city and state. Email is
    // checked only after all of these pass, because it may be left empty.
    if(Constants.dthactivation_serviceid.equals("") || Constants.dthactivation_offerId.equals("") ||
     Constants.dthactivation_boxtypeId.equals("") || Constants.dthactivation_connectionId==null || Constants.dthactivation_connectionId.equals("") ||
     Constants.dthactivation_languangeId.equals("") || Constants.dthactivation_totalConnection.equals(""))
    {
     BasePage.toastValidationMessage(DTHActivation_connection.this, "Please Select All Details", R.drawable.error);
    }
    else if (txtFname.length() <= 0)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
     editFname.requestFocus();
    }
    else  if (txtLname.length() <= 0)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
     editLname.requestFocus();
    }
    else if (txtMobile.length() <= 0)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
     editMobile.requestFocus();
    }
    else if (txtMobile.length() < 10)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.mobilelength), R.drawable.error);
     editMobile.requestFocus();
    }
    else if (txtPincode.length() <= 0)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);

     editPincode.requestFocus();
    }
    else if (txtAddress.length() <= 0)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
     editAddress.requestFocus();
    }
    else if (txtCity.length() <= 0)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsentercity), R.drawable.error);
     editCity.requestFocus();
    }
    else if (spinnerstate.getSelectedItemPosition() <= 0)
    {
     toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsselectstate), R.drawable.error);
     spinnerstate.requestFocus();
    }

    else
    {
     // An empty email is accepted, while a non-empty one must pass BasePage.isValidEmail.
     if (txtEmail.length() > 0 && !BasePage.isValidEmail(txtEmail))
     {
      toastValidationMessage(DTHActivation_connection.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);

      editEmail.requestFocus();
     }
     else
     {
      String txtState = spinnerstate.getSelectedItem().toString();
      txtStateId = stateMap.get(txtState);
      // The id looked up for the state name must parse to a positive integer before the request is
      // sent. A zero or negative id shows "State ID not Found" instead.
      if (Integer.parseInt(txtStateId) > 0)
      {
       try
       {
        if (BasePage.isInternetConnected(DTHActivation_connection.this))
        {
         // The string passed to onPreExecute names the server action. The callback reads the
         // outcome from ResponseString rather than from its result argument. The arguments after
         // the callback are the Constants selections followed by the form texts, in a fixed order.
         new AsyncTaskCommon(DTHActivation_connection.this, new callback()
         {
          @Override
          public void run(String result)
          {
           // On success, the form, the state spinner, the shared selections and the dependent
           // spinners are all reset so the next customer starts from a blank form. On failure, the
           // server message is shown and the typed data stays in place.
           if (ResponseString.getStcode().equals("0"))
           {
            toastValidationMessage(DTHActivation_connection.this, ResponseString.getStmsg(), R.drawable.success);

            editFname.setText("");
            editLname.setText("");
            editMobile.setText("");
            editEmail.setText("");
            editPincode.setText("");
            editAddress.setText("");
            editCity.setText("");
            spinnerstate.setSelection(0);
            clearAllVariable();
            refereshAllSpinner();
            editFname.requestFocus();
           }
           else{
            toastValidationMessage(DTHActivation_connection.this, ResponseString.getStmsg(), R.drawable.error);
           }
          }
         }, Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId,
           Constants.dthactivation_connectionId, Constants.dthactivation_offerId,
           Constants.dthactivation_languangeId, Constants.dthactivation_totalConnection,
           txtFname, txtLname, txtAddress, txtPincode, txtCity, txtStateId, txtMobile, txtEmail).onPreExecute("DA_TransactionRequest");
        }
       }
       catch (Exception e)
       {
        e.printStackTrace();
       }
      }
      else
      {
       BasePage.toastValidationMessage(DTHActivation_connection.this, "State ID not Found", R.drawable.error);
      }
     }
    }
   }
  });

 }

 /**
  * Fetches the offer list for the current service, box-type and connection ids. On a "0" status,
  * the list from AsyncDTHOfferList.activationArray becomes Constants.offerArray and feeds the
  * offer spinner. Otherwise the list, the offer id and the spinner adapter are all cleared, so an
  * earlier offer cannot pass the submit check. With no internet connection, nothing is requested
  * and nothing is shown here.
  */
 private void callOfferService()
 {
  try
  {
   if (isInternetConnected(DTHActivation_connection.this))
   {
    new AsyncDTHOfferList(DTHActivation_connection.this, new DTHofferCallback()
    {
     @Override
     public void run(ArrayList<DTHOffer> result)
     {
      if(ResponseString.getStcode().equalsIgnoreCase("0"))
      {
       Constants.offerArray=AsyncDTHOfferList.activationArray;

       refereshOfferSpinner();
      }
      else
      {
       Constants.offerArray=null;
       Constants.dthactivation_offerId = "";
       spinnerofferPack.setAdapter(null);
      }

     }

    },Constants.dthactivation_serviceid,Constants.dthactivation_boxtypeId,Constants.dthactivation_connectionId).onPreExecute("DA_GetOfferList");
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }

 /**
  * Loads the box-type, connection-type and language lists for the selected operator's service id.
  * On success, the three static lists from AsyncDTHActivationConnection are copied into Constants
  * before the adapters are built, because the spinner listeners index into the Constants lists. On
  * failure, the whole flow is reset and the server message is shown.
  */
 private void callConnectionWebService()
 {
  try
  {

   if (isInternetConnected(DTHActivation_connection.this))
   {

    new AsyncDTHActivationConnection(DTHActivation_connection.this, new DTHConnectionCallback()
    {
     @Override
     public void run(ArrayList<ActivationDetails> result)
     {
      if(ResponseString.getStcode().equalsIgnoreCase("0"))
      {
       Constants.bglArray=AsyncDTHActivationConnection.bglArray;

       Constants.ctlArray=AsyncDTHActivationConnection.ctlArray;

       Constants.lglArray=AsyncDTHActivationConnection.lglArray;

       refereshBTLSpinner();
       refereshCTLSpinner();
       refereshLGLSpinner();
      }
      else
      {
       clearAllVariable();
       refereshAllSpinner();
       toastValidationMessage(DTHActivation_connection.this, ResponseString.getStmsg(), R.drawable.error);
      }
     }

    },Constants.dthactivation_serviceid ).onPreExecute("DA_GetBCLList");
   }
  }
  catch (Exception e)
  {
   e.printStackTrace();
  }
 }

 /**
  * Resets every shared selection in Constants so nothing from an earlier order carries into the
  * next request. The lists are set to null, so the refresh methods leave their spinners alone
  * until new data arrives.
  */
 private void clearAllVariable()
 {
  Constants.bglArray=null;
  Constants.lglArray=null;
  Constants.ctlArray=null;
  Constants.offerArray=null;
  Constants.dthactivation_serviceid = "";
  Constants.dthactivation_boxtypeId = "";
  Constants.dthactivation_connectionId = "";
  Constants.dthactivation_languangeId = "";
  Constants.dthactivation_offerId = "";
  Constants.dthactivation_totalConnection = "1";
  offer_layout.setVisibility(View.GONE);
 }

 /**
  * Moves the operator spinner back to its first entry and detaches the adapters of the four
  * dependent spinners. Their lists stay empty until a new operator's data loads.
  */
 private void refereshAllSpinner()
 {
  oprlist.setSelection(0);
  spinnerboxType.setAdapter(null);
  spinnerconnectionType.setAdapter(null);
  spinnerlanguange.setAdapter(null);
  spinnerofferPack.setAdapter(null);
 }

 /**
  * Clears the previous operator list before replacing it. It then builds a fresh SPAdapterRecharge
  * from the list returned by OperatorList, so spinner positions match DTHList indexes.
  */
 private void refereshOPRSpinner()
 {
  if (DTHList != null && DTHList.size() > 0)
  {
   DTHList.clear();
  }

  DTHList = OperatorList(DTHActivation_connection.this, dthServiceType, "d", "DTHActivation");

  spinnerAdapter = new SPAdapterRecharge(DTHActivation_connection.this,R.layout.spinner_item_row, DTHList, "d");

  oprlist.setAdapter(spinnerAdapter);
 }

 /**
  * This method and the other three list refresh methods each build a new adapter from the matching
  * Constants list. When that list is null they do nothing, leaving the spinner's current adapter
  * in place.
  */
 private void refereshBTLSpinner()
 {
  if(Constants.bglArray!=null)
  {
   btl = new SpinnerAdapterDTHBox_Type(DTHActivation_connection.this, R.layout.listview_raw, Constants.bglArray);
   btl.notifyDataSetChanged();
   spinnerboxType.setAdapter(btl);
  }
 }

 private void refereshCTLSpinner()
 {
  if(Constants.ctlArray!=null)
  {
   ctl = new SpinnerAdapterDTHConnection_Type(DTHActivation_connection.this, R.layout.listview_raw, Constants.ctlArray);
   ctl.notifyDataSetChanged();
   spinnerconnectionType.setAdapter(ctl);
  }
 }

 private void refereshOfferSpinner()
 {
  if(Constants.offerArray!=null)
  {
   offerAdapter = new SpinnerAdapterDTHOffer(DTHActivation_connection.this, R.layout.listview_raw, Constants.offerArray);
   offerAdapter.notifyDataSetChanged();
   spinnerofferPack.setAdapter(offerAdapter);
  }
 }

 private void refereshLGLSpinner()
 {
  if(Constants.lglArray!=null)
  {
   lgl = new SpinnerAdapterDTHLanguange(DTHActivation_connection.this, R.layout.listview_raw, Constants.lglArray);
   lgl.notifyDataSetChanged();
   spinnerlanguange.setAdapter(lgl);
  }
 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data)
 {
  // Only a RESULT_OK reply to the dthactivation_cutomer_code request resets the selections and
  // dependent spinners. Any other request code or result is ignored here.
  if (requestCode == dthactivation_cutomer_code && resultCode == RESULT_OK)
  {
   clearAllVariable();
   refereshAllSpinner();
  }
 }

 @Override
 public void onBackPressed()
 {
  // Shared selections are cleared before leaving, because they live in static Constants fields and
  // would otherwise carry over into the next visit to this screen.
  clearAllVariable();
  finishthis();
 }

 private void finishthis()
 {
  // Returns to HomePage with FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing HomePage in the
  // task and removes the activities above it. The "backpage" extra carries "home", then the slide
  // transition plays and this screen finishes.
  Intent myintent = new Intent(DTHActivation_connection.this, HomePage.class);
  myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  myintent.putExtra("backpage","home");
  startActivity(myintent);
  overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
  finish();
 }

 @Override
 protected void onPause()
 {
  super.onPause();
  closeProgressDialog();
 }

 @Override
 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
 {
  switch (requestCode)
  {
   case 1:
    // The outcome is read from the first grant result, which is the write permission listed first
    // in PERMISSIONS. On grant, the operator list is built, and an exception there shows the
    // generic error prefixed with TAG. On denial, no operator list is loaded, so the rest of the
    // flow cannot start.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    {
     try
     {
      refereshOPRSpinner();
     }
     catch (Exception e)
     {
      toastValidationMessage(DTHActivation_connection.this,TAG+ " - " +getResources().getString(R.string.error_occured), R.drawable.error);

      e.printStackTrace();
     }
    }
    else
    {
     toastValidationMessage(DTHActivation_connection.this, "Permission Compulsary for Image Save", R.drawable.error);
    }

    break;
  }
 }
}
