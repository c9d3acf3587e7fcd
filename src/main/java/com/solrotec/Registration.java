/*
 * Drives a member registration screen: it fills the discount-pattern, group, optional scheme and
 * state spinners, lets the user pick district, taluka and city in a cascade, checks the form
 * fields in a fixed order and sends one registration request. Pattern and group lists arrive
 * through a chain of two async tasks, the second started from the first one's callback, after
 * which both lists are read back from local database tables. A scheme list is fetched only for one
 * member-type/level combination, and its outcome sets the isScheme flag that changes which fields
 * are validated. District, taluka and city lists come from a SOAP service through getDTCResponse,
 * and each keeps a "Select" placeholder at index 0 so spinner positions line up with list indexes.
 */
package com.solrotec;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskSchemeList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.SPPatternGroupAdapter;
import com.solrotec.adapter.SpinnerSchemeAdapter;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the form state; its list fields back the spinners, and every spinner position
 * read in the handlers below is used directly as an index into the matching list.
 */
public class Registration extends BaseActivity {

    /**
     * Entries behind the discount, group and scheme spinners; when fresh data loads, each list is
     * replaced whole rather than edited in place.
     */
    ArrayList<PatternGroupGeSe> patternArray, groupArray, schemeArray;
    /**
     * States read from the local state table at creation; positions of spinnerState index into
     * this list.
     */
    ArrayList<StateData> stateArray;
    /**
     * Scheme entry picked at submit time, kept only to read its scheme ID.
     */
    PatternGroupGeSe pggse;

    /**
     * Declared static, so these spinner references are shared by every instance of the activity,
     * and each onCreate overwrites them with the views of the newest layout.
     */
    static Spinner spinnerDiscount, spinnerGroup, spinnerScheme, spinnerState;
    private EditText editFname, editLname, editFirm, editEmail, editMobile, editPanno, editAadharno, editaddress, etMName, etFirmAdd, etGST, etAge, editPincode;
    TextView tvDOB;

    SPPatternGroupAdapter adapter, dadapter;
    SpinnerSchemeAdapter schemeAdapter;
    SPStateAdapter stateAdapter;
    AsynctaskPatternList myPattern;
    AsynctaskGroupList myGroup;
    AsynctaskSchemeList myScheme;
    Button rgstrButton;
    TextView txtScheme;
    /**
     * Stays empty unless a scheme list was loaded and one was picked at submit; in that case the
     * request carries the empty value.
     */
    String schemeId = "";
    /**
     * Set only by the callback in getScheme; true makes the scheme spinner required and skips the
     * state, district, taluka and city checks.
     */
    boolean isScheme = false;
    String groupId, discountId, fname, lname, firm, mobile, email;
    DatabaseHelper db;
    /**
     * Bound in onCreate; the location lists start empty and are rebuilt by getDTCResponse, each
     * with a placeholder at index 0.
     */
    Spinner spinnerDistrict = null, spinnerTaluka = null, spinnerCity = null;
    ArrayList<StateData> districtArray = new ArrayList<>(), talukaArray = new ArrayList<>(), cityArray = new ArrayList<>();
    Calendar cal;
    /**
     * dobdate holds the last accepted pick as day/month/year without zero padding.
     */
    int dobyear = 0, dobday = 0, dobmonth = 0;
    String dobdate = "";

    /**
     * Binds every view, loads states, starts the pattern/group fetch and wires the date picker,
     * the submit button and the three cascading location spinners; listeners are attached only
     * after their views are found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registration);

        // Installs the crash handler only when the current default is not already one, so
        // recreating the activity does not stack a new handler on top of the old one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();

        Updatetollfrg(getResources().getString(R.string.txt_Registration));

        db = new DatabaseHelper(this);
        editFname = findViewById(R.id.fname);
        editLname = findViewById(R.id.lname);
        editFirm = findViewById(R.id.firm);
        editEmail = findViewById(R.id.email);
        editMobile = findViewById(R.id.mobile);
        editPanno = findViewById(R.id.pancard);
        editAadharno = findViewById(R.id.aadharno);
        editPincode = findViewById(R.id.pincode);
        etMName = findViewById(R.id.et_mname);
        etGST = findViewById(R.id.et_gst_no);
        etAge = findViewById(R.id.et_age);
        tvDOB = findViewById(R.id.tvDateOfBirth);
        editaddress = findViewById(R.id.et_address);
        etFirmAdd = findViewById(R.id.et_address_firm);
        rgstrButton = findViewById(R.id.btnRegister);
        spinnerDiscount = findViewById(R.id.sDiscount);
        spinnerGroup = findViewById(R.id.sGroup);
        spinnerScheme = findViewById(R.id.sScheme);
        txtScheme = findViewById(R.id.txtScheme);
        spinnerState = findViewById(R.id.sState);
        spinnerCity = findViewById(R.id.sp_city);
        spinnerDistrict = findViewById(R.id.sp_disctrict);
        spinnerTaluka = findViewById(R.id.sp_taluka);

        // Both values are copied into Constants only when neither string is empty; a non-numeric
        // value throws NumberFormatException, which is logged, and if only the second parse fails,
        // membertype is already updated while rtlevel keeps its earlier value.
        try {
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        patternArray = new ArrayList<PatternGroupGeSe>();
        groupArray = new ArrayList<PatternGroupGeSe>();
        schemeArray = new ArrayList<PatternGroupGeSe>();
        stateArray = new ArrayList<>();

        // The empty list made above is replaced by the rows of the state table, and the state
        // spinner is then built from this same list so positions and indexes agree.
        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        refreshStateSpinner();

        // The three lower levels start with only the "Select" placeholder until a state selection
        // fetches districts.
        clearSpinner(spinnerDistrict);

        clearSpinner(spinnerTaluka);
        clearSpinner(spinnerCity);

        // Both lists were created empty a few lines up, so on a fresh onCreate this test sends
        // control down the network path.
        if (patternArray.isEmpty() || groupArray.isEmpty()) {

            // Without a connection only a toast is shown, and the pattern, group and scheme
            // spinners stay unfilled.
            if (isInternetConnected(this)) {

                try {

                    // First stage of the chain: when the pattern task reports back, its callback
                    // starts the group task; the list it is handed is not used.
                    myPattern = new AsynctaskPatternList(this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> txnGeSe) {
                            myGroup.onPreExecute("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");


                    // Second stage: the handed list is not used, and both lists are read back from
                    // their database tables, so the spinners show whatever those tables hold when
                    // this callback runs.
                    myGroup = new AsynctaskGroupList(this, new PGinterface() {
                        @Override
                        public void run(ArrayList<PatternGroupGeSe> txnGeSe) {

                            patternArray = GetPatternList(Registration.this, DatabaseHelper.sqtable_PatternListInfo, "PatternID", "PatternName");
                            groupArray = GetGroupList(Registration.this, DatabaseHelper.sqtable_GroupListInfo, "GroupID", "GroupName");

                            refreshPatternSpinner();
                            refreshGroupSpinner();
                            // The scheme list is fetched only when membertype is exactly one below
                            // rtlevel, for example membertype 2 with rtlevel 3; otherwise the
                            // progress dialog is closed here, while getScheme closes it in its own
                            // callback.
                            if (Constants.membertype == Constants.rtlevel - 1)
                                getScheme();
                            else
                                closeProgressDialog();
                        }
                    }, "GROUPID", "GROUPNAME");


                    // Started only after myGroup has been assigned, because the pattern callback
                    // calls onPreExecute on myGroup.
                    myPattern.onPreExecute("GetPatternList");

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            } else {

                toastValidationMessage(this, (getResources().getString(R.string.checkinternet)), R.drawable.error);
            }
        } else {

            refreshPatternSpinner();
            refreshGroupSpinner();

            if (Constants.membertype == Constants.rtlevel - 1)
                getScheme();
            else
                closeProgressDialog();

        }
        // Calendar snapshot taken once at creation; the picker's starting year, month and day are
        // read from it.
        cal = Calendar.getInstance();
        tvDOB.setOnClickListener(v -> new DatePickerDialog(Registration.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, so 1 is added; day 5 of month index 2 gives
                // "5/3/" followed by the year, a form that the "d/M/yyyy" pattern in calculateAge
                // accepts.
                dobdate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                String age = calculateAge(dobdate);
                // A null age means fewer than 18 completed years; the date label and the age field
                // then keep their previous values.
                if (age == null) {
                    toastValidationMessage(Registration.this, "Please select valid age", R.drawable.error);
                } else {
                    tvDOB.setText(dobdate);
                    etAge.setVisibility(View.VISIBLE);
                    etAge.setText(age);
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) - 1, cal.get(Calendar.DAY_OF_MONTH)).show());
        // Checks run in a fixed order and stop at the first failure, which shows its message and,
        // for most checks, moves focus to the field at fault; the request is built only when all
        // of them pass.
        rgstrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editFirm.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    editFirm.requestFocus();
                } else if (editFname.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editFname.requestFocus();
                } else if (editLname.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editLname.requestFocus();
                } else if (editMobile.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    editMobile.requestFocus();
                } else if (editMobile.getText().toString().length() != 10) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                } else if (editPanno.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterpanno), R.drawable.error);
                    editPanno.requestFocus();
                } else if (editAadharno.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteraadharno), R.drawable.error);
                    editAadharno.requestFocus();
                } else if (editaddress.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteradreshome), R.drawable.error);
                    editaddress.requestFocus();
                } else if (etFirmAdd.getText().toString().length() == 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteradresfirm), R.drawable.error);
                    etFirmAdd.requestFocus();
                } else if (etAge.getText().toString().trim().isEmpty() || Integer.parseInt(etAge.getText().toString().trim()) < 18) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getString(R.string.v_age), R.drawable.error);

                } else if (spinnerDiscount.getSelectedItemPosition() < 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsenterdiscount), R.drawable.error);
                    spinnerDiscount.requestFocus();
                } else if (spinnerGroup.getSelectedItemPosition() < 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    spinnerGroup.requestFocus();
                } else if (isScheme && spinnerScheme.getSelectedItemPosition() < 0) {
                    rgstrButton.setEnabled(true);
                    toastValidationMessage(Registration.this, "Please Select Scheme", R.drawable.error);
                    spinnerScheme.requestFocus();
                } else if (!isScheme && spinnerState.getSelectedItemPosition() < 0) {
                    spinnerState.requestFocus();
                    toastValidationMessage(Registration.this, "Please Select State", R.drawable.error);
                    rgstrButton.setEnabled(true);
                } else if (!isScheme && spinnerDistrict.getSelectedItemPosition() <= 0 && spinnerDistrict.getCount() > 1) {
                    spinnerDistrict.requestFocus();
                    toastValidationMessage(Registration.this, "Please Select District", R.drawable.error);
                    rgstrButton.setEnabled(true);
                } else if (!isScheme && spinnerTaluka.getSelectedItemPosition() <= 0 && spinnerTaluka.getCount() > 1) {
                    spinnerTaluka.requestFocus();
                    toastValidationMessage(Registration.this, "Please Select Taluka", R.drawable.error);
                    rgstrButton.setEnabled(true);
                } else if (!isScheme && spinnerCity.getSelectedItemPosition() <= 0 && spinnerCity.getCount() > 1) {
                    spinnerCity.requestFocus();
                    toastValidationMessage(Registration.this, "Please Select City", R.drawable.error);
                    rgstrButton.setEnabled(true);
                } else {
                    email = editEmail.getText().toString();

                    // Email is optional: an empty value is sent as it is, and only a non-empty
                    // value must pass BasePage.isValidEmail.
                    if (!email.isEmpty()) {
                        boolean result = BasePage.isValidEmail(email);
                        Log.d("reesult", Boolean.toString(result));
                        if (!result) {
                            rgstrButton.setEnabled(true);
                            toastValidationMessage(Registration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                            editEmail.requestFocus();
                            return;
                        }
                    }

                    fname = editFname.getText().toString();
                    lname = editLname.getText().toString();
                    firm = editFirm.getText().toString();
                    mobile = editMobile.getText().toString();
                    // Pattern and group entries are read by spinner position, so these lists must
                    // be the ones the current adapters were built from.
                    PatternGroupGeSe patterngesi = patternArray.get(spinnerDiscount.getSelectedItemPosition());

                    discountId = patterngesi.getPatternId();

                    PatternGroupGeSe groupgeSe = groupArray.get(spinnerGroup.getSelectedItemPosition());

                    groupId = groupgeSe.getGroupId();
                    // Indexes into the lists behind each spinner rely on each adapter having been
                    // built from that same list. With the placeholder chosen, or no city list
                    // fetched, the city ID sent is -1.
                    StateData stateData = stateArray.get(spinnerState.getSelectedItemPosition());
                    int STateId = stateData.getStateID();
                    int cityId = -1;
                    if (spinnerCity.getSelectedItemPosition() >= 0 && spinnerCity.getSelectedItemPosition() < cityArray.size()) {
                        StateData cityData = cityArray.get(spinnerCity.getSelectedItemPosition());
                        cityId = cityData.getStateID();
                    }
                    // The scheme ID is read only in scheme mode; otherwise schemeId keeps its
                    // earlier value, which is empty unless an earlier submit set it.
                    if (isScheme) {
                        pggse = schemeArray.get(spinnerScheme.getSelectedItemPosition());
                        schemeId = pggse.getSchemeId();
                    }
                    try {
                        if (isInternetConnected(Registration.this)) {

                            // The request passes every form field in a fixed positional order,
                            // with the state and city IDs turned into strings, and it is started
                            // by calling onPreExecute with "MemberRegistration".
                            new AsyncTaskCommon(Registration.this, new callback() {
                                @Override
                                public void run(String result) {
                                    // Status "0" counts as success and opens the dialog that can
                                    // reset the form; any other status shows the server's message
                                    // as an error and keeps the entered data.
                                    rgstrButton.setEnabled(true);
                                    if (ResponseString.getStcode().equals("0")) {
                                        required = true;
                                        toastConfiemdialog(Registration.this, ResponseString.getStmsg(), R.drawable.success);
                                    } else {
                                        toastValidationMessage(Registration.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, fname, firm, lname, mobile, email, groupId, discountId, schemeId,
                                    editPanno.getText().toString(), editAadharno.getText().toString(), STateId + "", editPincode.getText().toString(),
                                    cityId + "", editaddress.getText().toString(), etGST.getText().toString().trim(),
                                    etAge.getText().toString().trim(), tvDOB.getText().toString().trim(), etMName.getText().toString().trim(),
                                    etFirmAdd.getText().toString().trim()).onPreExecute("MemberRegistration");


                        } else {
                            toastValidationMessage(Registration.this, (getResources().getString(R.string.checkinternet)), R.drawable.error);
                            rgstrButton.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }


            }
        });
        // Any state pick, position 0 included, asks for that state's districts as type "0", with
        // the position used as an index into stateArray; the district and taluka IDs go as "0"
        // because only the state is known at this level.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                StateData state = stateArray.get(position);
                getDTCResponse("0", String.valueOf(state.getStateID()), "0", "0");

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Position 0 is the placeholder and clears taluka and city instead of fetching; any other
        // position requests the talukas for the chosen state and district as type "1".
        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    StateData state = stateArray.get(spinnerState.getSelectedItemPosition());
                    StateData district = districtArray.get(position);
                    getDTCResponse("1", String.valueOf(state.getStateID()), String.valueOf(district.getStateID()), "0");
                } else {
                    clearSpinner(spinnerTaluka);
                    clearSpinner(spinnerCity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pattern one level down: a real taluka fetches its cities as type "2", reading state
        // and district from the current positions of their spinners, and the placeholder clears
        // the city spinner.
        spinnerTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    StateData state = stateArray.get(spinnerState.getSelectedItemPosition());
                    StateData district = districtArray.get(spinnerDistrict.getSelectedItemPosition());
                    StateData taluka = talukaArray.get(position);
                    getDTCResponse("2", String.valueOf(state.getStateID()), String.valueOf(district.getStateID()), String.valueOf(taluka.getStateID()));
                } else {
                    clearSpinner(spinnerCity);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Fetches membership schemes and turns scheme mode on or off from the reply, which decides
     * whether submit validates the scheme spinner or the location spinners.
     */
    void getScheme() {
        if (isInternetConnected(this)) {
            try {

                myScheme = new AsynctaskSchemeList(this, new PGinterface() {
                    @Override
                    public void run(ArrayList<PatternGroupGeSe> txnGeSe) {
                        // Status "0" shows the scheme spinner filled with the returned entries and
                        // turns scheme mode on; any other status hides the spinner and turns the
                        // mode off, and in both cases the progress dialog is closed here.
                        if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                            schemeArray = txnGeSe;
                            schemeAdapter = new SpinnerSchemeAdapter(Registration.this, R.layout.listview_raw, schemeArray);
                            spinnerScheme.setAdapter(schemeAdapter);
                            spinnerScheme.setVisibility(View.VISIBLE);
                            txtScheme.setVisibility(View.VISIBLE);
                            isScheme = true;
                        } else {
                            spinnerScheme.setVisibility(View.GONE);
                            txtScheme.setVisibility(View.GONE);
                            isScheme = false;
                        }
                        closeProgressDialog();
                    }
                }, "SCMID", "SCMNAME");


                myScheme.onPreExecute("GetMembershipSchemeList");

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {

            // Without a connection, isScheme keeps its current value, and this method does not
            // close the progress dialog.
            toastValidationMessage(this, (getResources().getString(R.string.checkinternet)), R.drawable.error);
        }
    }

    /**
     * Finishes this screen and opens HomePage; FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage
     * in the task to the front and removes the activities above it, and the intent carries "home"
     * under the key "backpage".
     */
    @Override
    public void onBackPressed() {

        finish();
        Intent myintent = new Intent(this, HomePage.class);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myintent.putExtra("backpage", "home");
        startActivity(myintent);
        super.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Closes any open progress dialog when the screen leaves the foreground, so it is not left
     * showing over a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Rebuilds the group adapter from groupArray on each call; a null list leaves the spinner's
     * current adapter in place, and any exception is logged rather than thrown.
     */
    public void refreshGroupSpinner() {
        try {
            if (groupArray != null) {
                dadapter = new SPPatternGroupAdapter(this, R.layout.listview_raw, groupArray, false);
                dadapter.notifyDataSetChanged();
                spinnerGroup.setAdapter(dadapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same rebuild for the discount spinner from patternArray; the boolean passed to the adapter
     * is true here and false for the group spinner.
     */
    public void refreshPatternSpinner() {
        try {
            if (patternArray != null) {

                adapter = new SPPatternGroupAdapter(this, R.layout.listview_raw, patternArray, true);
                adapter.notifyDataSetChanged();
                spinnerDiscount.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same rebuild for the state spinner from stateArray, which keeps spinner positions valid as
     * indexes into that list.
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
     * Shows a non-cancelable success dialog with the given message; the color argument is a
     * drawable resource set as the icon's background. OK clears the form, while Cancel only closes
     * the dialog and keeps the entries.
     */
    public void toastConfiemdialog(Context context, String message, int color) {

        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            // The transparent window background means only the inflated layout is drawn;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txt_errormsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog_main_submenu.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(color);
            txt_errormsg.setText(message);

            btn_ok.setOnClickListener(v -> {dialog_main_submenu.dismiss();
                editFirm.setText("");
                editFname.setText("");
                editLname.setText("");
                editMobile.setText("");
                editEmail.setText("");
                editPanno.setText("");
                editAadharno.setText("");
                editaddress.setText("");
                etFirmAdd.setText("");
                etMName.setText("");
                editPincode.setText("");
                etAge.setText("");
                etGST.setText("");
                tvDOB.setText("");

                // Every spinner goes back to position 0, which for the location spinners is the
                // placeholder; where this changes the district or taluka selection, their
                // listeners clear the levels below.
                spinnerGroup.setSelection(0);
                spinnerDiscount.setSelection(0);
                spinnerState.setSelection(0);
                spinnerCity.setSelection(0);
                spinnerTaluka.setSelection(0);
                spinnerDistrict.setSelection(0);

                editFirm.requestFocus();
                // Setting the scheme adapter again moves the scheme spinner back to its first
                // entry.
                if (isScheme) {
                    spinnerScheme.setAdapter(schemeAdapter);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();


        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }


    }

    /**
     * Returns the completed years between the given day/month/year text and today as a string, or
     * null when that is under 18; text that does not match "d/M/yyyy" makes LocalDate.parse throw
     * DateTimeParseException.
     */
    public String calculateAge(String dateToCompare) {
        String age = null;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d/M/yyyy");
        Period p = Period.between(LocalDate.parse(dateToCompare, formatter), LocalDate.now());
        // Period counts only completed years, so someone aged 17 years and 11 months gets 17 and a
        // null result, while someone turning 18 today gets "18".
        if (p.getYears() < 18) {
            age = null;
        } else {
            age = String.valueOf(p.getYears());
        }
        return age;
    }

    /**
     * Asks the service for the districts of a state (type "0"), the talukas of a district ("1") or
     * the cities of a taluka ("2") and rebuilds the matching spinner; IDs that a type does not
     * need are sent as "0".
     */
    private void getDTCResponse(String type, String stid, String disid, String taid) {
        String sreq = "GCTDM";
        // The request XML carries the stored mobile number and SMS password, both trimmed, plus
        // the type and the three IDs.
        String data = "<MRREQ><REQTYPE>" + sreq + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><TYPE>" + type + "</TYPE><STID>" + stid + "</STID><DISID>" + disid + "</DISID><TAID>" + taid + "</TAID></MRREQ>";
        // soapRequestdata wraps the XML for the GetCityTalukaDistMaster operation, and the wrapped
        // text is posted as the raw request body.
        String data1 = soapRequestdata(data, "GetCityTalukaDistMaster");
        // The progress dialog opened here is closed in both onResponse and onError.
        showProgressDialog(this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx").setContentType("application/soap+xml").addByteBody(data1.getBytes()).setTag("GetCityTalukaDistMaster").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                BasePage.closeProgressDialog();
                // An empty body closes the progress dialog but leaves every spinner unchanged and
                // shows no message.
                if (!response.isEmpty()) {
                    try {

                        // The JSON sits inside the SOAP envelope, so only the text from the first
                        // "{" to the last "}" is kept; a reply without braces makes substring
                        // throw and ends in the common-error toast.
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                        JSONObject jsonRootObject;
                        jsonRootObject = new JSONObject(response);
                        Log.d("PayUMoneySDK Sample", "" + jsonRootObject);

                        JSONObject qrRootObject = jsonRootObject.getJSONObject("MRRESP");
                        int stcode = qrRootObject.getInt("STCODE");
                        Object object = qrRootObject.get("STMSG");
                        // STCODE 0 means data came back; STMSG may be a single object or an array,
                        // and a single object yields a one-entry list.
                        if (stcode == 0) {

                            if (object instanceof JSONObject) {
                                JSONObject stmsg = (JSONObject) object;
                                switch (type) {
                                    // Each list is cleared, then gets the "Select" placeholder
                                    // with ID -1 at index 0 and the one returned entry at index 1,
                                    // so spinner position equals list index.
                                    case "0":
                                        districtArray.clear();
                                        StateData d1 = new StateData();
                                        d1.setStateID(-1);
                                        d1.setStateName("Select");
                                        districtArray.add(d1);
                                        StateData data = new StateData();
                                        data.setStateID(Integer.parseInt(stmsg.getString("DISID")));
                                        data.setStateName(stmsg.getString("DISNM"));
                                        districtArray.add(data);
                                        SPStateAdapter spstateadapterB = new SPStateAdapter(Registration.this, R.layout.listview_raw, districtArray);
                                        spinnerDistrict.setAdapter(spstateadapterB);
                                        break;
                                    case "1":
                                        talukaArray.clear();
                                        StateData d = new StateData();
                                        d.setStateID(-1);
                                        d.setStateName("Select");
                                        talukaArray.add(d);
                                        StateData staedata = new StateData();
                                        staedata.setStateID(Integer.parseInt(stmsg.getString("TAID")));
                                        staedata.setStateName(stmsg.getString("TANM"));
                                        talukaArray.add(staedata);
                                        SPStateAdapter spstateadapterTaluka = new SPStateAdapter(Registration.this, R.layout.listview_raw, talukaArray);
                                        spinnerTaluka.setAdapter(spstateadapterTaluka);
                                        break;
                                    case "2":

                                        cityArray.clear();
                                        StateData d2 = new StateData();
                                        d2.setStateID(-1);
                                        d2.setStateName("Select");
                                        cityArray.add(d2);
                                        StateData cdata = new StateData();
                                        cdata.setStateID(Integer.parseInt(stmsg.getString("CITYID")));
                                        cdata.setStateName(stmsg.getString("CITYNM"));
                                        cityArray.add(cdata);
                                        SPStateAdapter spstateadapterCity = new SPStateAdapter(Registration.this, R.layout.listview_raw, cityArray);
                                        spinnerCity.setAdapter(spstateadapterCity);
                                        break;

                                }
                            } else if (object instanceof JSONArray) {
                                // Array case in three steps: reset the list to just the
                                // placeholder, append every element, then attach a fresh adapter;
                                // all three switches key on the same type, so the list that is
                                // filled is the one its spinner shows.
                                JSONArray array = (JSONArray) object;
                                switch (type) {
                                    case "0":
                                        districtArray.clear();
                                        StateData state = new StateData();
                                        state.setStateID(-1);
                                        state.setStateName("Select");
                                        districtArray.add(state);

                                        break;
                                    case "1":
                                        talukaArray.clear();
                                        StateData talukaData = new StateData();
                                        talukaData.setStateID(-1);
                                        talukaData.setStateName("Select");
                                        talukaArray.add(talukaData);
                                        break;
                                    case "2":
                                        cityArray.clear();
                                        StateData cityData = new StateData();
                                        cityData.setStateID(-1);
                                        cityData.setStateName("Select");
                                        cityArray.add(cityData);
                                        break;

                                }
                                // IDs arrive as strings and are parsed to int; a non-numeric ID
                                // throws and ends in the common-error toast, with the list partly
                                // filled and its spinner still showing the previous adapter.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject stmsg = array.getJSONObject(i);
                                    if (type.equals("0")) {
                                        StateData data = new StateData();
                                        data.setStateID(Integer.parseInt(stmsg.getString("DISID")));
                                        data.setStateName(stmsg.getString("DISNM"));
                                        districtArray.add(data);
                                    } else if (type.equals("1")) {
                                        StateData data = new StateData();
                                        data.setStateID(Integer.parseInt(stmsg.getString("TAID")));
                                        data.setStateName(stmsg.getString("TANM"));
                                        talukaArray.add(data);
                                    } else if (type.equals("2")) {
                                        StateData data = new StateData();
                                        data.setStateID(Integer.parseInt(stmsg.getString("CITYID")));
                                        data.setStateName(stmsg.getString("CITYNM"));
                                        cityArray.add(data);
                                    }
                                }
                                switch (type) {
                                    case "0":
                                        SPStateAdapter spstateadapterB = new SPStateAdapter(Registration.this, R.layout.listview_raw, districtArray);
                                        spinnerDistrict.setAdapter(spstateadapterB);
                                        break;
                                    case "1":
                                        SPStateAdapter spstateadapterTaluka = new SPStateAdapter(Registration.this, R.layout.listview_raw, talukaArray);
                                        spinnerTaluka.setAdapter(spstateadapterTaluka);
                                        break;
                                    case "2":
                                        SPStateAdapter spstateadapterCity = new SPStateAdapter(Registration.this, R.layout.listview_raw, cityArray);
                                        spinnerCity.setAdapter(spstateadapterCity);
                                        break;

                                }
                            }

                        } else {
                            // A non-zero status clears the failed level and every level below it;
                            // for example, a failed type "1" empties taluka and city but keeps the
                            // districts. STMSG is then shown as the error text.
                            switch (type) {
                                case "0":
                                    clearSpinner(spinnerDistrict);
                                    clearSpinner(spinnerTaluka);
                                    clearSpinner(spinnerCity);

                                    break;
                                case "1":
                                    clearSpinner(spinnerTaluka);
                                    clearSpinner(spinnerCity);
                                    break;
                                case "2":
                                    clearSpinner(spinnerCity);
                                    break;

                            }
                            toastValidationMessage(Registration.this, qrRootObject.getString("STMSG"), R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        toastValidationMessage(Registration.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                }
            }

            @Override
            public void onError(ANError error) {
                BasePage.closeProgressDialog();
                if (error.getErrorCode() != 0) {
                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                } else {
                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                }
                toastValidationMessage(Registration.this, getResources().getString(R.string.common_error), R.drawable.error);
            }
        });

    }

    /**
     * Resets a spinner to a single "Select" entry with ID -1; the list is local, so the matching
     * districtArray, talukaArray or cityArray field is left as it was.
     */
    public void clearSpinner(Spinner spinner) {
        ArrayList<StateData> stateArray = new ArrayList<>();
        StateData state = new StateData();
        state.setStateID(-1);
        state.setStateName("Select");
        stateArray.add(state);
        SPStateAdapter spstateadapter;
        spstateadapter = new SPStateAdapter(Registration.this, R.layout.listview_raw, stateArray);
        spinner.setAdapter(spstateadapter);
    }
}
