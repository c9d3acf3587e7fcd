/*
 * Collects identity-proof numbers and up to seven document images (shop, pan card, aadhar front
 * and back, driving, election, GST) and sends them to a SOAP service in one request. Tapping an
 * image view stores that slot's key in the static tempvalue and opens a Camera/Gallery dialog. The
 * camera writes to cameraFile, and the gallery option starts the cropper. onActivityResult decodes
 * the returned image, shows it, and stores it as a Base64 string plus an extension in the fields
 * for the slot that tempvalue names. The submit button checks the required fields in a fixed order
 * and then calls SubmitData. SubmitData builds the request from those fields and selectedMcode,
 * posts it, and on status code 0 resets the image views and number fields.
 */
package com.solrotec;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.cropper.CropImage;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.AutoCompleteAdapter2;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity for the upload screen. It also implements PermissionListener and MTCallbackint, but the
 * callbacks for both, onPermissionsGranted, onPermissionsDenied and callMethod, have empty bodies
 * here, so these interfaces add no behaviour. All state lives in instance fields except tempvalue
 * and cameraFile, which are static.
 */
public class New_KYCUpload extends BaseActivity implements PermissionListener, MTCallbackint {
    /**
     * One ImageView per document slot. Each view shows the picked image (forced to 150 by 200
     * pixels by setimagesize) and is also the tap target that starts picking for its slot. On a
     * successful upload each one is reset to the system gallery icon.
     */
    private ImageView imgShop,imgPancard,imgAadhar,imgAadharback,imgDriving,imgElection,imgGST;
    /**
     * Number fields read on submit. Pan is mandatory, and at least one of the other four must be
     * non-empty. There is no number field for the shop image or the aadhar back image.
     */
    private EditText editPan,editAadhar,editDriving,editElection,editGST;
    private Button submitBtn;
    /**
     * Base64 text of each picked image, sent as-is in the upload request. An empty string means
     * nothing has been picked for that slot yet. Submit requires only the shop and pan card
     * strings to be non-empty, so the other slots may go out empty.
     */
    private String shopBase64Str="",panBase64Str="",aadharBase64Str="",drivingBase64Str="",electionBase64Str="",gstBase64Str="",aadharbackBase64Str="";
    private String memberBase64Str="";
    /**
     * File extension sent with each image, either "png" or "jpg". It is set in the same step as
     * the matching Base64 string, from whether the image URI text contains ".png".
     */
    private String shopExt ="",panExt="",aadharExt="",drivingExt="",electionExt="",gstExt="",aadharbackExt="";
    /**
     * The request code the camera intent is started with. onActivityResult matches camera results
     * on this constant.
     */
    private static final int CAMERA_REQUEST = 100;
    /**
     * Request code matched by the second case in onRequestPermissionsResult. That case expects a
     * single grant result for the storage write permission.
     */
    private static final int STORAGE_REQUEST = 200;
    /**
     * Permission arrays assigned in onCreate: camera then write storage, and write storage alone.
     * The order matters because onRequestPermissionsResult reads results by index in that order.
     */
    String[] cameraPermission;
    String[] storagePermission;
    /**
     * Key of the slot the next image result belongs to. It is one of "shop", "pancard", "aadhar",
     * "aadharback", "driving", "election" or "gst", and each must match a string tested in
     * onActivityResult. Because the field is static, the key survives the activity being recreated
     * in the same process while the camera or cropper is in front.
     */
    private static String tempvalue="";
    /**
     * The file the camera app writes the photo to (its EXTRA_OUTPUT). Static like tempvalue, so it
     * outlives the activity instance while the camera is open.
     */
    private static File cameraFile;
    int FILE_SELECT_IMAGE=236;
    String[] mStringArray;
    PermissionHelper permissionHelper;
    private RadioButton rdbSelf;
    private AutoCompleteTextView memberView;
    private LinearLayout mLayout;
    /**
     * Members offered by the autocomplete, loaded once in onCreate by GetList. When the list is
     * null, no adapter or listeners are attached to the picker.
     */
    private ArrayList<AutocompletetextviewGeSe> memberArray = null;
    private AutoCompleteAdapter2 memberAdapter;
    /**
     * selectedMcode is the member code sent with the upload. It starts as the logged-in member's
     * code and changes through the radio button or the autocomplete. selectedMemberText is the
     * autocomplete text captured at the last item click, and submit compares it with the current
     * text to reject edits made after picking.
     */
    private String selectedMcode="", selectedMemberText="";
    /**
     * Request code handed to PermissionHelper in requestPermission, so that its results can be
     * told apart from the codes 1, 100 and 200 used elsewhere in this class.
     */
    private int PERMISSIONS_REQUEST = 5000;
    /**
     * Builds the screen in this order: it requests missing permissions, binds views, sets the
     * default member code, shows the KYC message, and sets up the member picker when the member
     * type allows it. It then attaches the submit listener and one click listener per image slot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_kycupload);
        Updatetollfrg(getResources().getString(R.string.kyc_upload));

        // From TIRAMISU (API 33) onward only CAMERA is requested. Earlier versions also ask for
        // external storage read and write. permission() repeats the same split.
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }

        // Only missing permissions trigger a system request, made with request code 1. The switch
        // in onRequestPermissionsResult has cases only for 100 and 200, so this answer just
        // updates the granted state.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        editPan=(EditText)findViewById(R.id.proof_pancard_no);
        editAadhar=(EditText)findViewById(R.id.proof_aadhaarcard_no);
        editDriving=(EditText) findViewById(R.id.proof_driving_no);
        editElection=(EditText)findViewById(R.id.proof_election_no);
        editGST=(EditText)findViewById(R.id.proof_gst_no);

        imgShop=(ImageView)findViewById(R.id.proof_shop_image);
        imgAadharback=(ImageView)findViewById(R.id.proof_aadhaarcardback_image);
        imgPancard=(ImageView)findViewById(R.id.proof_pancard_image);
        imgAadhar=(ImageView)findViewById(R.id.proof_aadhaarcard_image);
        imgDriving=(ImageView)findViewById(R.id.proof_driving_image);
        imgElection=(ImageView)findViewById(R.id.proof_election_image);
        imgGST=(ImageView)findViewById(R.id.proof_gst_image);
        rdbSelf = (RadioButton) findViewById(R.id.rdbSelf);
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteMember);
        mLayout = (LinearLayout) findViewById(R.id.memberLayou);
        submitBtn=(Button)findViewById(R.id.submitBtn);

        // Uploads default to the logged-in member's own code. This holds even when the picker is
        // hidden, because the picker is the only way selectedMcode changes.
        selectedMcode = ResponseString.getMemberCode();

        toastValidationMessage(New_KYCUpload.this,ResponseString.getKycMsg(),R.drawable.information);

        // The member picker is shown only when Constants.membertype equals Constants.rtlevel minus
        // one. For example, with rtlevel 4 only membertype 3 sees it, and every other type uploads
        // under its own code with the layout hidden.
        if (Constants.membertype == (Constants.rtlevel - 1)) {
            mLayout.setVisibility(View.VISIBLE);
            // GetList is called with an empty string. If it returns null, the layout stays visible
            // but typing in the autocomplete offers nothing and the radio button has no listener.
            memberArray = GetList(New_KYCUpload.this,"");
            if (memberArray != null) {
                memberAdapter = new AutoCompleteAdapter2(New_KYCUpload.this, R.layout.autocompletetextview_layout, memberArray);
                // Suggestions appear only after three characters have been typed.
                memberView.setThreshold(3);
                //Set adapter to AutoCompleteTextView
                memberView.setAdapter(memberAdapter);
                // Checking "self" hides the autocomplete and restores the logged-in member's code.
                // Unchecking it shows the autocomplete and clears selectedMcode, so a member must
                // be picked. The listener fires only on changes, so the layout's initial checked
                // state decides what is visible at first.
                rdbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            memberView.setVisibility(View.GONE);
                            selectedMcode = ResponseString.getMemberCode();
                        } else {
                            memberView.setVisibility(View.VISIBLE);
                            selectedMcode = "";
                        }
                    }
                });
                // A picked suggestion supplies both the member code (getAmcode) and the display
                // text. Submit later requires the field text to equal that captured text exactly,
                // so any edit after picking fails validation until a suggestion is picked again.
                memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                        // The adapter's count is checked first so that getItem is not called on an
                        // empty filtered list.
                        if (memberAdapter.getCount() > 0) {
                            try {
                                closeKeyboard(New_KYCUpload.this);
                                final AutocompletetextviewGeSe objbean = memberAdapter.getItem(position);
                                selectedMcode = objbean.getAmcode();
                                selectedMemberText = memberView.getText().toString();
                            } catch (Exception ex) {
                                // A failure while reading the picked item does not update the
                                // selection. Instead it installs ExceptionHandler as the thread's
                                // default uncaught-exception handler, and the caught exception is
                                // not rethrown.
                                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(New_KYCUpload.this));
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });
            }
        } else {
            mLayout.setVisibility(View.GONE);
        }

        // Checks run in a fixed order, and the first failure shows a toast and focuses the related
        // view: shop image, pan number, at least one other number, pan image, then the member
        // text. For example, with a shop image, pan "X1", only a GST number typed, a pan image
        // picked and "self" checked, every check passes and SubmitData runs.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String pan=editPan.getText().toString();
                    String aadhar=editAadhar.getText().toString();
                    String election=editElection.getText().toString();
                    String gst=editGST.getText().toString();
                    String driving=editDriving.getText().toString();

                    if(shopBase64Str.equals(""))
                    {
                        toastValidationMessage(New_KYCUpload.this,"Please Select Shop Image",R.drawable.error);
                        imgShop.requestFocus();
                    }
                    else if(pan.length()<=0)
                    {
                        toastValidationMessage(New_KYCUpload.this,"Enter Pan Number",R.drawable.error);
                        editPan.requestFocus();
                    }
                    else if(aadhar.length()<=0 && election.length()<=0 && gst.length()<=0 && driving.length()<=0)
                    {
                        toastValidationMessage(New_KYCUpload.this,"Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.",R.drawable.error);
                        editAadhar.requestFocus();
                    }
                    else if(panBase64Str.equals(""))
                    {
                        toastValidationMessage(New_KYCUpload.this,"Please Select Pan Card Image",R.drawable.error);
                        imgPancard.requestFocus();
                    }
                    else if(memberView.getVisibility()==View.VISIBLE && !memberView.getText().toString().equals(selectedMemberText))
                    {
                        toastValidationMessage(New_KYCUpload.this,"Firm name is not Valid",R.drawable.error);
                        memberView.requestFocus();
                    }
                    else
                    {
                        SubmitData(pan,aadhar,election,gst,driving);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each image listener follows the same three steps: request missing permissions, show the
        // Camera/Gallery dialog, and store the slot key. Setting tempvalue after the dialog is
        // shown is enough, because the choice and its activity result arrive later on the main
        // thread.
        imgShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission();
                showImagePicDialog();
                tempvalue="shop";
            }
        });

        // Same flow as the shop slot, with key "pancard".
        imgPancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              permission();
               showImagePicDialog();
                tempvalue="pancard";
            }
        });

        // Same flow, with key "aadhar" for the front image.
        imgAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission();
                showImagePicDialog();
                tempvalue="aadhar";
            }
        });
        // Same flow, with key "aadharback". This slot has no number field.
        imgAadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission();
                showImagePicDialog();
                tempvalue="aadharback";
            }
        });
        // Same flow, with key "driving".
        imgDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission();
                showImagePicDialog();
                tempvalue="driving";
            }
        });
        // Same flow, with key "election".
        imgElection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission();
                showImagePicDialog();
                tempvalue="election";
            }
        });
        // Same flow, with key "gst".
        imgGST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission();
                showImagePicDialog();
                tempvalue="gst";
            }
        });

    }

    /**
     * Offers two choices by index: 0 starts the system camera with a file to write into, and 1
     * starts the cropper through pickFromGallery. Dismissing the dialog does nothing, and
     * tempvalue keeps the key just set.
     */
    private void showImagePicDialog() {
        String[] options = {"Camera", "Gallery"};

        //AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");

        //add options to dialog
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    String[] mStringArray = {Manifest.permission.CAMERA};

                    // The camera permission is requested here, and the camera intent is launched
                    // only when the permission is already granted.
                    if (!hasPermissions(New_KYCUpload.this, mStringArray)) {
                        ActivityCompat.requestPermissions(New_KYCUpload.this, mStringArray, 1);
                        return;
                    }
                    //camera clicked
                    cameraFile=new File(getCacheDir(),String.valueOf(System.currentTimeMillis())+".jpg");
                    // The camera writes the full-size photo into cameraFile through a content URI
                    // from FileProvider, not into the result Intent. The authority string must
                    // match the provider the app declares, or getUriForFile throws. The file name
                    // is the current time in milliseconds, so each capture gets a new file in the
                    // cache directory.
                    Intent intentCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(New_KYCUpload.this, "com.solrotec.fileprovider", cameraFile));
                    // The photo is handled in the CAMERA_REQUEST branch of onActivityResult.
                    startActivityForResult(intentCamera, CAMERA_REQUEST);
                } else if (which == 1) {
                    //Gallery clicked
                    pickFromGallery();
                }
            }
        });

        //create/show dialog
        builder.create().show();
    }
    /**
     * Handles only request codes 100 and 200. Any other code, including 1 used by the requests in
     * this class, is passed to the superclass and nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case CAMERA_REQUEST:
                if( grantResults.length > 0){
                    boolean cameraAccepted =  grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // This reads two results, in the order camera then write storage, which
                    // matches the cameraPermission array. Only when both are granted is the
                    // cropper opened. Otherwise a toast asks for both permissions.
                    boolean writeAccepted =  grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if(cameraAccepted && writeAccepted){
                        pickFromGallery();

                    }else{
                        Toast.makeText(this,"Please Enable Camera and Storage Permissions",Toast.LENGTH_LONG).show();

                    }
                }
                break;

            case STORAGE_REQUEST:

                if( grantResults.length > 0){


                    // The storage case expects a single result. A grant opens the cropper, and a
                    // denial shows a toast.
                    boolean writeAccepted =  grantResults[0] == PackageManager.PERMISSION_GRANTED;


                    if(writeAccepted){
                        pickFromGallery();

                    }else{
                        Toast.makeText(this,"Please Enable Storage Permissions",Toast.LENGTH_LONG).show();

                    }
                }
                break;
        }
    }

    /**
     * Starts the cropper with default settings. Its result comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, carrying a URI to the cropped image.
     */
    private void pickFromGallery(){
        CropImage.activity().start(New_KYCUpload.this);
    }

    /**
     * Two result paths share one routing rule: the static tempvalue decides which slot is filled.
     * Request code 203 is a cropped gallery image. CAMERA_REQUEST is the camera photo in cameraFile,
     * written to a cache file first so it can take the same URI-based decoding path. Each slot keeps its
     * own Base64 string and extension; picking again overwrites them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the crop activity
        if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // The crop result is unpacked before resultCode is checked. Nothing below runs unless
            // resultCode is RESULT_OK.
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if(resultCode==RESULT_OK)
            {
                // The slot blocks are separate if statements, not else-if, but the keys differ, so
                // at most one block runs for a given tempvalue. Any exception inside a block is
                // swallowed by its empty catch, and that slot's fields keep their previous values.
                if (tempvalue.equals("shop")){
                    try {
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, New_KYCUpload.this);
                        // The format test is a substring search on the whole URI text. A URI
                        // ending in "crop_123.jpg" passes and stores "jpg". A URI without ".jpg",
                        // ".jpeg" or ".png" anywhere in it shows the format toast and leaves the
                        // slot unchanged.
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                // If decoding fails and returns null, the compress call on the
                                // next line throws, and the outer empty catch swallows it, so the
                                // slot stays as it was.
                                Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                                // Nothing reads the bytes in Bmp. The stored string comes from
                                // bitmapToBase64 below.
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                                imgShop.setImageBitmap(mBitmap);
                                // The arguments are height then width, so the view becomes 200
                                // pixels tall and 150 wide, with the bitmap stretched to fit.
                                setimagesize(200, 150, imgShop);
                                // The extension and the encoding are chosen together. PNG output
                                // is lossless, so the quality 40 only affects the JPEG branch. For
                                // example, a ".jpeg" URI takes the else branch and stores "jpg".
                                if (resultUri.toString().contains(".png")) {
                                    shopExt = "png";
                                    shopBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    shopExt = "jpg";
                                    shopBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }catch(Exception e){

                    }

                }
                // Same decode and encode steps as the shop block, filling the pan card fields.
                if (tempvalue.equals("pancard")){
                    try {
                        Uri resultUri = result.getUri();
                        // Pan card is the only slot that also loads the URI with Picasso. Picasso
                        // loads asynchronously, while the decoded bitmap is set on the same view a
                        // few lines below.
                        Picasso.get().load(resultUri).into(imgPancard);
                        getFileName(resultUri, New_KYCUpload.this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                                imgPancard.setImageBitmap(mBitmap);
                                setimagesize(200, 150, imgPancard);
                                if (resultUri.toString().contains(".png")) {
                                    panExt = "png";
                                    panBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    panExt = "jpg";
                                    panBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }catch(Exception e){

                    }
                }
                // Same steps as the shop block, filling the aadhar front fields.
                if (tempvalue.equals("aadhar")){
                    try {
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, New_KYCUpload.this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                                imgAadhar.setImageBitmap(mBitmap);
                                setimagesize(200, 150, imgAadhar);
                                if (resultUri.toString().contains(".png")) {
                                    aadharExt = "png";
                                    aadharBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharExt = "jpg";
                                    aadharBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }catch(Exception e){

                    }

                }
                // Same steps, filling the aadhar back fields.
                if (tempvalue.equals("aadharback")){
                    try {
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, New_KYCUpload.this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                                imgAadharback.setImageBitmap(mBitmap);
                                setimagesize(200, 150, imgAadharback);
                                if (resultUri.toString().contains(".png")) {
                                    aadharbackExt = "png";
                                    aadharbackBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharbackExt = "jpg";
                                    aadharbackBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }catch(Exception e){

                    }

                }
                // Same steps, filling the driving fields.
                if (tempvalue.equals("driving")){
                    try {
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, New_KYCUpload.this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                                imgDriving.setImageBitmap(mBitmap);
                                setimagesize(200, 150, imgDriving);
                                if (resultUri.toString().contains(".png")) {
                                    drivingExt = "png";
                                    drivingBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    drivingExt = "jpg";
                                    drivingBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }catch(Exception e){

                    }

                }
                // Same steps, filling the election fields.
                if (tempvalue.equals("election")){
                    try {
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, New_KYCUpload.this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                                imgElection.setImageBitmap(mBitmap);
                                setimagesize(200, 150, imgElection);
                                if (resultUri.toString().contains(".png")) {
                                    electionExt = "png";
                                    electionBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    electionExt = "jpg";
                                    electionBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }catch(Exception e){

                    }

                }
                // Same steps, filling the GST fields.
                if (tempvalue.equals("gst")){
                    try {
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, New_KYCUpload.this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                                imgGST.setImageBitmap(mBitmap);
                                setimagesize(200, 150, imgGST);
                                if (resultUri.toString().contains(".png")) {
                                    gstExt = "png";
                                    gstBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    gstExt = "jpg";
                                    gstBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }catch(Exception e){

                    }

                }

            }

        }
       // The camera branch does not check resultCode. On cancel, cameraFile holds no photo.
       // The resulting exception is caught by the outer catch, and the slot is left unchanged.
       if (requestCode == CAMERA_REQUEST){
           // Each camera block decodes cameraFile and re-saves it as a JPEG in cache/.temp. It
           // then reads that copy back through a file URI, encodes it into the slot, and deletes
           // the copy. A cancelled capture leaves cameraFile empty, so decodeFile returns null,
           // the next compress throws, and the empty catch keeps the old slot values.
           if (tempvalue.equals("shop")){
               try{
                   // The camera writes the full photo to cameraFile, the EXTRA_OUTPUT it was given.
                   Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                   // The shop block compresses the photo twice at quality 100. Only the second
                   // output, in bytes1, is written to the temp file.
                   photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                   File dir = new File(getCacheDir(), ".temp");
                   // mkdir returns false when cache/.temp already exists, and that result is not
                   // checked, so repeated captures reuse the directory.
                   dir.mkdir();
                   File destination = null;
                   try {
                       // The ".jpg" suffix guarantees that the URI passes the format test and
                       // takes the jpg branch. For example, "topup123.jpg" stores shopExt "jpg".
                       // If createTempFile fails, destination stays null, the FileOutputStream
                       // constructor throws, and the outer catch ends the block.
                       destination = File.createTempFile("topup", ".jpg", dir);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   ByteArrayOutputStream bytes1 = new ByteArrayOutputStream();
                   photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes1);
                   byte[] bitmapdata = bytes1.toByteArray();

                   FileOutputStream fos = null;
                   // Opening, writing, flushing and closing each have their own try, so a failed
                   // write still reaches flush and close. If opening fails, fos stays null and the
                   // write call throws into the outer catch.
                   try {
                       fos = new FileOutputStream(destination);
                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.write(bitmapdata);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.flush();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   // The photo is read back through a file URI so that it follows the same
                   // decode and encode steps as the cropped gallery images.
                   Uri resultUri = Uri.fromFile(destination);
                   getFileName(resultUri, New_KYCUpload.this);
                   if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                       try {
                           Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                           ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                           mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, Bmp);
                           imgShop.setImageBitmap(mBitmap);
                           setimagesize(200, 150, imgShop);
                           if (resultUri.toString().contains(".png")) {
                               shopExt = "png";
                               shopBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                           } else {
                               shopExt = "jpg";
                               shopBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                           }
                           // The temp copy is deleted only after a successful encode. If anything
                           // fails earlier, the copy stays in cache/.temp.
                           destination.delete();

                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       }

                   } else {
                       toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                   }
               }   catch(Exception e){

               }

           }
           // Same camera steps for the pan card slot, with a single compress at quality 100 before
           // the write.
           if (tempvalue.equals("pancard")){
               try{
                   Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                   File dir = new File(getCacheDir(), ".temp");
                   dir.mkdir();
                   File destination = null;
                   try {
                       destination = File.createTempFile("topup", ".jpg", dir);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                   photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                   byte[] bitmapdata = bytes.toByteArray();

                   FileOutputStream fos = null;
                   try {
                       fos = new FileOutputStream(destination);
                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.write(bitmapdata);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.flush();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   Uri resultUri = Uri.fromFile(destination);
                   getFileName(resultUri, New_KYCUpload.this);
                   if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                       try {
                           Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                           ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                           mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, Bmp);
                           imgPancard.setImageBitmap(mBitmap);
                           setimagesize(200, 150, imgPancard);
                           if (resultUri.toString().contains(".png")) {
                               panExt = "png";
                               panBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                           } else {
                               panExt = "jpg";
                               panBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                           }
                           destination.delete();

                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       }

                   } else {
                       toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                   }
               }catch(Exception e){

               }
           }
           // Same camera steps for the aadhar front slot.
           if (tempvalue.equals("aadhar")){
               try {
                   Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                   File dir = new File(getCacheDir(), ".temp");
                   dir.mkdir();
                   File destination = null;
                   try {
                       destination = File.createTempFile("topup", ".jpg", dir);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                   photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                   byte[] bitmapdata = bytes.toByteArray();

                   FileOutputStream fos = null;
                   try {
                       fos = new FileOutputStream(destination);
                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.write(bitmapdata);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.flush();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   Uri resultUri = Uri.fromFile(destination);
                   getFileName(resultUri, New_KYCUpload.this);
                   if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                       try {
                           Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                           ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                           mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, Bmp);
                           imgAadhar.setImageBitmap(mBitmap);
                           setimagesize(200, 150, imgAadhar);
                           if (resultUri.toString().contains(".png")) {
                               aadharExt = "png";
                               aadharBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                           } else {
                               aadharExt = "jpg";
                               aadharBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                           }
                           destination.delete();

                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       }

                   } else {
                       toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                   }
               }   catch(Exception e){

               }
           }
           // Same camera steps for the aadhar back slot. Its discarded preview compress uses
           // quality 0, which does not change the stored string.
           if (tempvalue.equals("aadharback")){
               try {
                   Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                   File dir = new File(getCacheDir(), ".temp");
                   dir.mkdir();
                   File destination = null;
                   try {
                       destination = File.createTempFile("topup", ".jpg", dir);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                   photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                   byte[] bitmapdata = bytes.toByteArray();

                   FileOutputStream fos = null;
                   try {
                       fos = new FileOutputStream(destination);
                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.write(bitmapdata);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.flush();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   Uri resultUri = Uri.fromFile(destination);
                   getFileName(resultUri, New_KYCUpload.this);
                   if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                       try {
                           Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                           ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                           mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                           imgAadharback.setImageBitmap(mBitmap);
                           setimagesize(200, 150, imgAadharback);
                           if (resultUri.toString().contains(".png")) {
                               aadharbackExt = "png";
                               aadharbackBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                           } else {
                               aadharbackExt = "jpg";
                               aadharbackBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                           }
                           destination.delete();

                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       }

                   } else {
                       toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                   }
               }   catch(Exception e){

               }

           }
           // Same camera steps for the driving slot.
           if (tempvalue.equals("driving")){
               try {
                   Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                   File dir = new File(getCacheDir(), ".temp");
                   dir.mkdir();
                   File destination = null;
                   try {
                       destination = File.createTempFile("topup", ".jpg", dir);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                   photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                   byte[] bitmapdata = bytes.toByteArray();

                   FileOutputStream fos = null;
                   try {
                       fos = new FileOutputStream(destination);
                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.write(bitmapdata);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.flush();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   Uri resultUri = Uri.fromFile(destination);
                   getFileName(resultUri, New_KYCUpload.this);
                   if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                       try {
                           Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                           ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                           mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                           imgDriving.setImageBitmap(mBitmap);
                           setimagesize(200, 150, imgDriving);
                           if (resultUri.toString().contains(".png")) {
                               drivingExt = "png";
                               drivingBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                           } else {
                               drivingExt = "jpg";
                               drivingBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                           }
                           destination.delete();

                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       }

                   } else {
                       toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                   }
               }   catch(Exception e){

               }
           }
           // Same camera steps for the election slot.
           if (tempvalue.equals("election")){
               try{
                   Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                       File dir = new File(getCacheDir(), ".temp");
                       dir.mkdir();
                       File destination = null;
                       try {
                           destination = File.createTempFile("topup", ".jpg", dir);
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                       ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                       photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                       byte[] bitmapdata = bytes.toByteArray();

                       FileOutputStream fos = null;
                       try {
                           fos = new FileOutputStream(destination);
                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       }
                       try {
                           fos.write(bitmapdata);
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                       try {
                           fos.flush();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                       try {
                           fos.close();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                       Uri resultUri = Uri.fromFile(destination);
                       getFileName(resultUri, New_KYCUpload.this);
                       if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                           try{
                               Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                               ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                               mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                               imgElection.setImageBitmap(mBitmap);
                               setimagesize(200, 150, imgElection);
                               if (resultUri.toString().contains(".png")) {
                                   electionExt = "png";
                                   electionBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                               } else {
                                   electionExt = "jpg";
                                   electionBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                               }
                               destination.delete();

                           }catch(FileNotFoundException e){
                               e.printStackTrace();
                           }

                       } else {
                           toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                       }
               }   catch(Exception e){

               }
           }
           // Same camera steps for the GST slot.
           if (tempvalue.equals("gst")){
               try {
                   Bitmap photo = BitmapFactory.decodeFile(cameraFile.getPath());
                   File dir = new File(getCacheDir(), ".temp");
                   dir.mkdir();
                   File destination = null;
                   try {
                       destination = File.createTempFile("topup", ".jpg", dir);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                   photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                   byte[] bitmapdata = bytes.toByteArray();

                   FileOutputStream fos = null;
                   try {
                       fos = new FileOutputStream(destination);
                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.write(bitmapdata);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.flush();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   try {
                       fos.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   Uri resultUri = Uri.fromFile(destination);
                   getFileName(resultUri, New_KYCUpload.this);
                   if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                       try {
                           Bitmap mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                           ByteArrayOutputStream Bmp = new ByteArrayOutputStream();
                           mBitmap.compress(Bitmap.CompressFormat.JPEG, 0, Bmp);
                           imgGST.setImageBitmap(mBitmap);
                           setimagesize(200, 150, imgGST);
                           if (resultUri.toString().contains(".png")) {
                               gstExt = "png";
                               gstBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.PNG, 40);
                           } else {
                               gstExt = "jpg";
                               gstBase64Str = bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 40);
                           }
                           destination.delete();

                       } catch (FileNotFoundException e) {
                           e.printStackTrace();
                       }

                   } else {
                       toastValidationMessage(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                   }
               }catch(Exception e){

               }
           }
       }
    }

    /**
     * Shows a gallery image in the pan card view only, without producing Base64. The image's file
     * path comes from the MediaStore DATA column. A bounds-only decode reads the size, and the
     * second decode uses the sample size computed from it.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Uri selectedImage = data.getData();
        String[] filePath = { MediaStore.Images.Media.DATA };
        Cursor c = managedQuery(selectedImage, filePath, null, null, null);
        int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        c.moveToFirst();
        String picturePath = c.getString(columnIndex);

        // inJustDecodeBounds makes the first decode fill only outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(picturePath,options);

        //Sample size
        int tc=1;
        //lets calculate expected size,here we want to resize the photo to 200x200 pixels size.
        while((options.outWidth/tc/2>=200)&&
                (options.outHeight/tc/2>=200))
            tc*=2;

        //Decode the full image with the calculated sample size
        options.inSampleSize=tc;
        options.inJustDecodeBounds=false;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        imgPancard.setImageBitmap(bitmap);

    }
    /**
     * Takes the small bitmap a camera returns in the "data" extra when no output file was given.
     * It writes that bitmap as a JPEG at quality 0 to a cache file named by the current
     * millisecond and shows it in the shop view, without filling any Base64 field.
     */
    private void onCaptureImageResult(Intent data) {

        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
        File destination = new File(getCacheDir(),System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imgShop.setImageBitmap(thumbnail);
    }

    /**
     * The first argument is the height and the second the width, both in pixels. FIT_XY stretches
     * the bitmap to that box without keeping its aspect ratio.
     */
    private void setimagesize(int resheight,int reswidth,ImageView imgview)
    {
        imgview.getLayoutParams().height = resheight;
        imgview.getLayoutParams().width = reswidth;
        imgview.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Stops with a toast when there is no connection. Otherwise it shows the progress dialog,
     * builds the request body from all slot fields, and posts it asynchronously. Both callbacks
     * close the dialog. Success is decided by the STCODE in the JSON embedded in the SOAP reply.
     */
    private void SubmitData(String pannumber, String aadharnumber, String electionnumber, String gstnumber, String drivingnumber)
    {
        try {
            if (!isInternetConnected(New_KYCUpload.this)) {
                toastValidationMessage(New_KYCUpload.this,getResources().getString(R.string.checkinternet),R.drawable.error);
                return;
            }
            showProgressDialog(New_KYCUpload.this);
            final String TAG="MemberKYCUpload";
            String URL = "https://www.rechargeportal.example/mRechargeWSA/Service.asmx";
            // The arguments are positional. Each number comes right before its image string and
            // extension, and aadhar back and shop have no number. Reordering any of them here
            // changes what the request carries.
            String finalRequest=sRequestClass.getnewKYCUpload("MKU",selectedMcode,pannumber,panBase64Str,panExt,aadharnumber,aadharBase64Str,aadharExt,aadharbackBase64Str,aadharbackExt,drivingnumber,drivingBase64Str,drivingExt,electionnumber,electionBase64Str,electionExt,gstnumber,gstBase64Str,gstExt,shopBase64Str,shopExt);
            String data=soapRequestdata(finalRequest,TAG);
            // The wrapped request goes out as raw bytes with content type application/soap+xml,
            // tagged with TAG so it can be found in the networking library's request queue.
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(data.getBytes())
                    .setTag(TAG)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            closeProgressDialog();
                            // An empty reply closes the dialog and shows nothing, so the user gets
                            // no message.
                            if (!response.isEmpty())
                            {
                                closeProgressDialog();
                                try {
                                    // The JSON is taken from the first "{" to the last "}"
                                    // inclusive. For example, a reply like
                                    // <x>{"MRRESP":{"STCODE":0,"STMSG":"Done"}}</x> yields the
                                    // inner object text. A reply with no braces makes substring
                                    // throw, and the catch below shows the generic error toast.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(response);
                                    Log.d("KYCUpload", "" + jsonObj);


                                    JSONObject mainObj = jsonObj.getJSONObject("MRRESP");
                                    int stcode = mainObj.getInt("STCODE");
                                    // A status code of 0 means success. The server's STMSG is
                                    // shown with the success icon, and the image views and number
                                    // fields are reset. Any other code shows STMSG with the error
                                    // icon and keeps the form as it is.
                                    if (stcode == 0) {
                                        toastValidationMessage(New_KYCUpload.this,mainObj.getString("STMSG"), R.drawable.success);
                                        // The two-argument getDrawable, which takes a theme,
                                        // exists only from LOLLIPOP. Older devices use the
                                        // one-argument form. Both branches set the same gallery
                                        // icon on all seven views.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            imgShop.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        } else {
                                            imgShop.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        }

                                        editPan.setText("");
                                        editAadhar.setText("");
                                        editDriving.setText("");
                                        editElection.setText("");
                                        editGST.setText("");
                                    } else {
                                        toastValidationMessage(New_KYCUpload.this,mainObj.getString("STMSG"), R.drawable.error);
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    toastValidationMessage(New_KYCUpload.this,getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }



                        }
                        @Override
                        public void onError(ANError anError) {
                            closeProgressDialog();
                            if (anError.getErrorCode() != 0) {
                                Log.d("KYCUpload", "onError errorCode : " + anError.getErrorCode());

                                Log.d("KYCUpload", "onError errorBody : " + anError.getErrorBody());

                                Log.d("KYCUpload", "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d("KYCUpload", "onError errorDetail : " + anError.getErrorDetail());

                            }
                            toastValidationMessage(New_KYCUpload.this,getResources().getString(R.string.error_occured),R.drawable.error);
                        }
                    });

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Back goes to HomePage with CLEAR_TOP and the extra "backpage" set to "home", plays a
     * slide-in-from-left animation, and finishes this activity so it is not kept on the stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(New_KYCUpload.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Empty callback from PermissionListener. Permissions granted through PermissionHelper cause
     * no action here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {

    }

    /**
     * Empty callback from PermissionListener. Denials through PermissionHelper produce no message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }

    /**
     * Asks only for the camera permission through PermissionHelper, with request code
     * PERMISSIONS_REQUEST and a rationale message. The outcome is delivered to the two empty
     * callbacks above.
     */
    private void requestPermission(String[] permissionArray) {



        permissionHelper = PermissionHelper.Builder()
                .with(this)
                .requestCode(PERMISSIONS_REQUEST)
                .setPermissionResultCallback(this)
                .askFor(Permission.CAMERA)
                .rationalMessage("Permissions are required for app to work properly")
                .build();
        permissionHelper.requestPermissions();
    }

    /**
     * Decodes an image file scaled down to roughly fit the given view. The first decode reads only
     * the bounds, and the second uses the smaller of the width and height ratios as the sample
     * size. For a 4000 by 3000 photo and a 200 by 150 view, the ratio is min(20, 20) = 20. A view
     * not yet laid out has width 0, and the integer division then throws ArithmeticException.
     */
    private void setPic(String mCurrentPhotoPath, ImageView mImageView) {
        // Get the dimensions of the View
        int targetW = mImageView.getWidth();
        int targetH = mImageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * Uses the same version split as onCreate: CAMERA only from TIRAMISU, and storage read and
     * write plus CAMERA before that. The system request goes out with code 1 only when at least
     * one permission is missing. It does not wait for the answer, so the dialog shown right after
     * may open before the user responds.
     */
    public  void permission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }

        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * Empty implementation of MTCallbackint. No request code triggers any action here.
     */
    @Override
    public void callMethod(int requestcode) {

    }
}
