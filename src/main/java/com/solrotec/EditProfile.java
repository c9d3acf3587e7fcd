/*
 * Activity that lets a member edit their profile and profile picture. On start it shows any saved
 * picture, fills the fields from the cached values in ResponseString, and loads the state list
 * from the local database into the spinner. The save button validates the fields and sends them,
 * with the chosen state id, through AsyncTaskCommon under "EditMyProfile". Only a status code of
 * "0" writes the new values back into ResponseString. Tapping the picture asks for permissions and
 * offers Camera or Gallery; both paths end in onActivityResult, which resizes the image, encodes
 * it to base64 and passes it to saveToFileAndUri under the member code plus ".jpg".
 */
package com.solrotec;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.MTCallbackint;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.DownloadImages;
import com.norvalia.cropper.CropImage;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements PermissionListener for the PermissionHelper requests built in requestPermission, and
 * MTCallbackint, whose callMethod is left empty.
 */
public class EditProfile extends BaseActivity implements PermissionListener,MTCallbackint {
    private EditText editfirmaddress, editAadharno, editPanno , editPincode ;
    /**
     * Holds the field texts as last read, either from ResponseString in onCreate or from the views
     * on save; the save callback copies these same values back into ResponseString.
     */
    private String edit_firm, edit_firmadres, edit_aadharno, edit_panno , edit_pincode, edit_fname, edit_lname;
    private TextView editfirm;
    private EditText editfname, editlname;
    private Spinner spinnerState;
    /**
     * States loaded from the local state table; the spinner adapter is built from this list, so a
     * spinner position is used directly as an index into it.
     */
    ArrayList<StateData> stateArray;
    SPStateAdapter stateAdapter;
    /*For getting image from camera or gallery*/
    ImageView profileImage;
    /**
     * Folder under which onCreate looks for the saved profile picture: public DCIM when
     * checkExternalStorage passes, otherwise the data directory.
     */
    File extBaseDir;
    SessionManage preferenceManager;
    String[] cameraPermission;
    String[] storagePermission;
    /**
     * Request codes for the camera capture intent and for the permission switch in
     * onRequestPermissionsResult; the permission requests made in this class use code 1 or 5000,
     * which that switch does not handle.
     */
    private final static int CAMERA_REQUEST = 100;
    private final static int STORAGE_REQUEST = 200;
    DownloadImages downloadImages;
    PermissionHelper permissionHelper;
    String[] mStringArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);

        getSupportActionBar();
        Updatetollfrg(getResources().getString(R.string.editprofile));

        // On API 33 and above, only CAMERA is requested at start, with request code 1; below that
        // level nothing is requested here and permission() handles it on tap.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

            String[] Imagepermissions = new String[]{
                    Manifest.permission.CAMERA} ;


            if (!hasPermissions(EditProfile.this, Imagepermissions)) {
                ActivityCompat.requestPermissions(EditProfile.this, Imagepermissions, 1);
            }

        }

        /*For getting image from camera or gallery*/
        profileImage = findViewById(R.id.profile_pic);

        editfirm = (TextView) findViewById(R.id.editpro_firm);
        editfname = (EditText) findViewById(R.id.editpro_fname);
        editlname = (EditText) findViewById(R.id.editpro_lname);
        editfirmaddress = (EditText) findViewById(R.id.editpro_address1);
        editPanno = (EditText) findViewById(R.id.pancard);
        editAadharno = (EditText) findViewById(R.id.aadharno);
        editPincode = findViewById(R.id.pincode);
        spinnerState = (Spinner) findViewById(R.id.sState);
        Button btneditprofile = (Button) findViewById(R.id.btn_editpro);
        String mcode = ResponseString.getMemberCode();

        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };
        downloadImages = new DownloadImages();
        //SDCARD is mounted
        if (downloadImages.checkExternalStorage()) {
            extBaseDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }
        // Path is base folder, app name, then member code plus ".jpg", e.g. member code M12 gives
        // <base>/<app_name>/M12.jpg.
        File savedPicture = new File(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + mcode + ".jpg");

        if (savedPicture.exists()) {
            // Show the saved profile image
            Bitmap savedBitmap = BitmapFactory.decodeFile(extBaseDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + mcode + ".jpg");
            // decodeFile returns null for an unreadable or non-image file, so the placeholder
            // image stays in that case.
            if (savedBitmap != null) {
                profileImage.setImageBitmap(savedBitmap);
            }
        }

        // Pre-fills every field from the cached profile; the firm is shown in a TextView and is
        // read back unchanged on save.
        edit_firm = ResponseString.getFirm();
        edit_fname = ResponseString.getFirstName();
        edit_lname = ResponseString.getLastName();
        edit_firmadres = ResponseString.getFirmAddress();
        edit_aadharno = ResponseString.getAadharNo();
        edit_panno = ResponseString.getPanCardNo();
        edit_pincode = ResponseString.getPincode();

        editfirm.setText(edit_firm);
        editfname.setText(edit_fname);
        editlname.setText(edit_lname);
        editfirmaddress.setText(edit_firmadres);
        editAadharno.setText(edit_aadharno);
        editPanno.setText(edit_panno);
        editPincode.setText(edit_pincode);
        /*For getting image from camera or gallery*/
        cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // permission() only starts a request, so the picker dialog opens at once, without waiting
        // for the user's answer.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permission();
                showImagePicDialog();
            }
        });
        stateArray = new ArrayList<StateData>();
        // Replaces the empty list created on the line above with the rows read from
        // DatabaseHelper.sqtable_StateInfo.
        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);

        // The adapter must be set before setSelection below, or the selection has no items to
        // apply to.
        refreshStateSpinner();
        int spos = 0;
        int i;
        boolean sflag = false;
        // Finds the first state whose id equals the cached state id and breaks as soon as sflag is
        // set. With ids [4, 7, 9] and cached id 7, spos becomes 1; if no id matches, spos stays 0
        // and the first state is selected.
        for (i = 0; i < stateArray.size(); i++) {
            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                spos = i;
                sflag = true;
            }
            if (sflag)
                break;
        }
        spinnerState.setSelection(spos);
        btneditprofile.setOnClickListener(new View.OnClickListener() {
                                              public void onClick(View v) {
                                                  // Rereads every view so the checks and the request
                                                  // use what the user typed, not the values loaded in
                                                  // onCreate.
                                                  edit_firm = (editfirm.getText().toString());
                                                  edit_fname = (editfname.getText().toString());
                                                  edit_lname = (editlname.getText().toString());
                                                  edit_firmadres = (editfirmaddress.getText().toString());
                                                  edit_aadharno = (editAadharno.getText().toString());
                                                  edit_panno = (editPanno.getText().toString());
                                                  edit_pincode = (editPincode.getText().toString());
                                                  // Checks run in this order: first name, last name,
                                                  // address, PAN, Aadhaar. The first empty one shows
                                                  // an error toast, takes focus and stops the save.
                                                  // Pincode and firm are not checked.
                                                  if (edit_fname.length() == 0) {
                                                      toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                                                      editfname.requestFocus();
                                                      return;
                                                  }
                                                  if (edit_lname.length() == 0) {

                                                      toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                                                      editlname.requestFocus();
                                                      return;
                                                  }
                                                  if (edit_firmadres.length() == 0) {

                                                      toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                                                      editfirmaddress.requestFocus();
                                                      return;
                                                  }
                                                  // Tests the EditText's own text length rather than
                                                  // the copied string; both reflect the same text read
                                                  // just above.
                                                  if (editPanno.length() == 0) {
                                                      toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterpanno), R.drawable.error);
                                                      editPanno.requestFocus();
                                                      return;
                                                  }
                                                  if (editAadharno.length() == 0) {
                                                      toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenteraadharno), R.drawable.error);
                                                      editAadharno.requestFocus();
                                                      return;
                                                  }

                                                  // Maps the spinner position back to a state id
                                                  // through stateArray. It is final so the callback
                                                  // below can store it.
                                                  final int stateid = stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                                                  try {
                                                      // With no connection, only the check-internet toast
                                                      // is shown and nothing is sent.
                                                      if (BasePage.isInternetConnected(EditProfile.this)) {

                                                          // Runs after the request finishes and judges the
                                                          // outcome from ResponseString's status code and
                                                          // message, not from the result string passed in.
                                                          callback cb = new callback() {
                                                              @Override
                                                              public void run(String result) {
                                                                  // Status "0" shows the confirmation dialog and
                                                                  // updates the cached profile with the submitted
                                                                  // values. Any other code shows the server message as
                                                                  // an error and leaves the cache unchanged.
                                                                  if (ResponseString.getStcode().equals("0")) {
                                                                      toastConfirmdialog(EditProfile.this, ResponseString.getStmsg(), R.drawable.confirmation);

                                                                      ResponseString.setFirstName(edit_fname);
                                                                      ResponseString.setLastName(edit_lname);
                                                                      ResponseString.setFirmAddress(edit_firmadres);
                                                                      ResponseString.setAadharNo(edit_aadharno);
                                                                      ResponseString.setPanCardNo(edit_panno);
                                                                      ResponseString.setStateID(stateid);
                                                                      ResponseString.setPincode(edit_pincode);
                                                                  } else {
                                                                      BasePage.toastValidationMessage(EditProfile.this, ResponseString.getStmsg(), R.drawable.error);
                                                                  }

                                                              }
                                                          };
                                                          // Values are passed in a fixed order: firm, first
                                                          // name, last name, address, Aadhaar, PAN, pincode,
                                                          // then the state id as text, e.g. 7 becomes "7".
                                                          new AsyncTaskCommon(EditProfile.this, cb, edit_firm, edit_fname, edit_lname, edit_firmadres, edit_aadharno, edit_panno,edit_pincode, stateid + "").onPreExecute("EditMyProfile");
                                                      } else {
                                                          toastValidationMessage(EditProfile.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                      }

                                                  } catch (Exception ex) {
                                                      // The caught exception is neither logged nor
                                                      // rethrown; instead ExceptionHandler is installed as
                                                      // the default handler for later uncaught exceptions.
                                                      Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(EditProfile.this));
                                                  }
                                              }
                                          }
        );

    }/*For getting image from camera or gallery*/

    /**
     * Offers Camera or Gallery; the index given to onClick follows the order of opt, so 0 is
     * Camera and 1 is Gallery.
     */
    private void showImagePicDialog() {
        // Options to Display in Dialog
        String[] opt = {"Camera", "Gallery"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        //Set Title
        dialog.setTitle("Pick Image From");
        dialog.setItems(opt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //If user wants select from camera
                    File takenPhoto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // The capture intent carries no output location, so the camera returns only a
                    // small bitmap in the "data" extra, which onActivityResult reads under
                    // CAMERA_REQUEST.
                    Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cInt, CAMERA_REQUEST);
                } else if (which == 1) {
                    //gallery
                    pickFromGallery();
                }
            }
        });
        //Show dialog
        dialog.create().show();

    }

    /**
     * Handles only codes CAMERA_REQUEST and STORAGE_REQUEST. An empty grantResults array, which
     * can happen when the request is interrupted, is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_REQUEST: {
                if (grantResults.length > 0) {
                    // Treats the first two results as camera and write-storage, in that order;
                    // both must be granted before the cropper opens.
                    boolean camera_accepted = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageAccepted = grantResults[1]
                            == PackageManager.PERMISSION_GRANTED;
                    if (camera_accepted && writeStorageAccepted) {
                        //its mean permission is granted
                        pickFromGallery();
                    } else {
                        Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case STORAGE_REQUEST: {
                if (grantResults.length > 0) {
                    // A single write-storage grant is enough to open the cropper; a denial only
                    // shows a toast.
                    boolean writeStorageAccepted = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;
                    if (writeStorageAccepted) {
                        //its mean permission is granted
                        //So launch gallery
                        pickFromGallery();
                    } else {
                        Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }

                }
            }
            break;
        }

    }

    /**
     * Used for both the Gallery option and the granted-permission cases; the cropped result
     * returns to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void pickFromGallery() {
        //Pick and crop an image
        CropImage.activity().start(EditProfile.this);
    }

    /**
     * Two independent branches: camera capture by CAMERA_REQUEST, and cropper result by
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked here, so a capture that returns no data fails on the
        // extras lookup. That exception, like any other in this branch, is swallowed by the outer
        // catch and the current picture stays.
        if (requestCode == CAMERA_REQUEST) {
            try {
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                File imageRoot = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);

                File parentDir = null;

                // The bitmap is first written to a hidden .temp folder under DCIM; mkdir creates
                // only this last folder level.
                parentDir = new File(imageRoot.getAbsolutePath() + "/.temp/");

                if (!parentDir.exists()) {

                    parentDir.mkdir();
                }
                File photoFile = null;
                try {
                    // temp file creation from your capture image
                    photoFile = File.createTempFile("topup", ".jpg", parentDir);// make empty image
                } catch (IOException e) {
                    // Error occurred while creating the File
                    e.printStackTrace();
                }

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                //compressing image from bitmap
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                byte[] byteArray = bytes.toByteArray();
                FileOutputStream outputStream = null;
                try {
                    // make outputstream from photoFile
                    outputStream = new FileOutputStream(photoFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    // write bytearray to photofile(outputstream)
                    outputStream.write(byteArray);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Each stream step has its own try, so a failure in one step is printed and
                    // the remaining steps still run.
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //convert the saved file into uri
                final Uri imageUri;
                imageUri = Uri.fromFile(photoFile);//output has uri name
                getFileName(imageUri, EditProfile.this);
                // Matches by substring of the Uri text. Temp files here always end in ".jpg", so
                // the camera path passes this check.
                if (imageUri.toString().contains(".jpg") || imageUri.toString().contains(".jpeg") || imageUri.toString().contains(".png")) {
                    Bitmap imagebitmap = null;
                    try {
                        imagebitmap = BitmapFactory.decodeStream(EditProfile.this.getContentResolver().openInputStream(imageUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (imagebitmap != null) {
                        // The bitmap is resized with 400 as the size limit before it is displayed
                        // and encoded.
                        int maxSize = 400;
                        Bitmap resized_bitmap = DownloadImages.getResizedBitmap(imagebitmap, maxSize);

                        profileImage.setImageBitmap(resized_bitmap);

                        String base64;
                        // Uses PNG only when the Uri contains ".png", otherwise JPEG, with quality
                        // 40; Bitmap.compress ignores quality for PNG.
                        if (imageUri.toString().contains(".png")) {
                            base64 = bitmapToBase64(resized_bitmap, Bitmap.CompressFormat.PNG, 40);
                        } else {
                            base64 = bitmapToBase64(resized_bitmap, Bitmap.CompressFormat.JPEG, 40);
                        }


                        // The file name is always member code plus ".jpg", whatever the format,
                        // which matches the name onCreate looks for.
                        saveToFileAndUri(base64, (ResponseString.getMemberCode() + ".jpg"), ".jpg");


                    }
                } else {
                    // Shown only when the Uri lacks a jpg, jpeg or png extension; the return ends
                    // handling for this result.
                    toastValidationMessage(EditProfile.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    return;

                }

            } catch (Exception e) {

            }

        }
        // Parses the cropper result before checking resultCode; only RESULT_OK is handled, so a
        // cancel changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                // Unlike the camera branch, a Uri without a supported extension is skipped here
                // without any message.
                if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {

                    Bitmap imagebitmap = null;
                    try {
                        // Same resize, encode and save steps as the camera branch. Here any
                        // failure, including a missing file, is wrapped in a RuntimeException and
                        // rethrown rather than swallowed.
                        imagebitmap = BitmapFactory.decodeStream(EditProfile.this.getContentResolver().openInputStream(resultUri));
                        int maxSize = 400;
                        Bitmap resized_bitmap = DownloadImages.getResizedBitmap(imagebitmap, maxSize);
                        profileImage.setImageBitmap(resized_bitmap);
                        String base64;
                        if (resultUri.toString().contains(".png")) {
                            base64 = bitmapToBase64(resized_bitmap, Bitmap.CompressFormat.PNG, 40);
                        } else {
                            base64 = bitmapToBase64(resized_bitmap, Bitmap.CompressFormat.JPEG, 40);
                        }
                        saveToFileAndUri(base64, (ResponseString.getMemberCode() + ".jpg"), ".jpg");
                    } catch (FileNotFoundException e) {
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter over stateArray each time it is called, using the listview_raw row
     * layout. Nothing happens when the list is null, and exceptions are printed and reported
     * through Crashlytics.logException.
     */
    public void refreshStateSpinner() {
        try {
            if (stateArray != null) {
                stateAdapter = new SPStateAdapter(this, R.layout.listview_raw, stateArray);
                stateAdapter.notifyDataSetChanged();
                spinnerState.setAdapter(stateAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Calls closeProgressDialog whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Required by MTCallbackint; no call id is acted on here.
     */
    @Override
    public void callMethod(int icallid) {

    }


    /**
     * Finishes this screen and opens HomePage with "backpage" set to "home".
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HomePage, and the animation
     * slides the new screen in from the left.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent in = new Intent(this, HomePage.class);
        in.putExtra("backpage", "home");
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Grant callback for the PermissionHelper request; nothing further is started here.
     */
    @Override
    public void onPermissionsGranted(int i, ArrayList<String> arrayList) {
    }

    /**
     * Called by PermissionHelper when the request from requestPermission is denied.
     */
    @Override
    public void onPermissionsDenied(int i, ArrayList<String> arrayList) {
        Toast.makeText(EditProfile.this,"Permission is require for take image", Toast.LENGTH_LONG).show();
    }



    /**
     * Builds a PermissionHelper request that asks only for CAMERA with request code 5000; the
     * outcome arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void requestPermission(String[] permissions) {
        permissionHelper = PermissionHelper.Builder()
                .with(this)
                .requestCode(5000)
                .setPermissionResultCallback(this)
                .askFor(Permission.CAMERA)
                .rationalMessage("Permissions are required for app to work properly")
                .build();
        permissionHelper.requestPermissions();
    }
    /**
     * Success dialog shown after a saved profile. It cannot be dismissed by back or an outside
     * tap, so the user must pick a button.
     */
    public void toastConfirmdialog(Context context, String message, int resid) {
        try {

            // get the Dialog view
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            // A transparent window background lets only the drawn content of
            // toast_sucessmsg_dialog show.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Set dialog message
            TextView txt = dialog.findViewById(R.id.txt_errormsg);
            final Button btnOK = dialog.findViewById(R.id.btn_ok);

            final Button btnNO = dialog.findViewById(R.id.btn_cancel);
            ImageView iv = dialog.findViewById(R.id.error_icon);
            iv.setBackgroundResource(resid);

            txt.setText(message);

            dialog.setCancelable(false);

            // OK closes the dialog, finishes this screen and opens HomePage without CLEAR_TOP,
            // using the right-to-left slide.
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    Intent in = new Intent(EditProfile.this, HomePage.class);
                    in.putExtra("backpage", "home");
                    startActivity(in);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });

            // Cancel only closes the dialog, leaving the user on the edit screen with the saved
            // values.
            btnNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // now that the dialog is set up, it's time to show it
            dialog.show();
        } catch (ClassCastException cce) {
            // A ClassCastException while building the dialog falls back to a generic error toast.
            cce.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Requests CAMERA on API 33 and above; below that level it requests write storage, read
     * storage and camera together. Both cases use request code 1 and ask only for permissions not
     * yet granted.
     */
    public void permission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){

            String[] Imagepermissions = new String[]{
                    Manifest.permission.CAMERA,


            } ;


            if (!hasPermissions(EditProfile.this, Imagepermissions)) {
                ActivityCompat.requestPermissions(EditProfile.this, Imagepermissions, 1);
            }

        }
        else {
            String[] Imagepermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,

                    Manifest.permission.CAMERA,


            } ;


            if (!hasPermissions(EditProfile.this, Imagepermissions)) {
                ActivityCompat.requestPermissions(EditProfile.this, Imagepermissions, 1);
            }
        }

    }



};
