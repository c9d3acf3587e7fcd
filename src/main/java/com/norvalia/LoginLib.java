/*
 * Builds the home-screen menu lists the member may see, and sends the login request that supplies
 * the data for them. callData posts to the service and, when STCODE is "0", copies the MRRESP
 * fields into ResponseString, saves the JSON in the session, and sets Constants.membertype and
 * Constants.rtlevel before passing STCODE to the callback. setHashMap turns the inherited label,
 * code and drawable lists into code-keyed MenuDetail maps. setFunctions filters those maps against
 * the rights list and publishes the surviving entries as HomepageGeSe lists in Constants. All
 * state lives in static fields, so the constructor's Context must be set first, setHashMap must
 * run before setFunctions, and setFunctions also needs the rights and member type from a
 * successful callData.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.MenuDetail;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BasePage, which supplies the progress dialog, toast, error-text and menu-list helpers
 * that this class calls unqualified.
 */
public class LoginLib extends BasePage {

    /**
     * The Context used by every method here. Because it is static, each new LoginLib replaces it
     * for all callers, and setHashMap, setFunctions and callData all read it.
     */
    static Context context;
    /**
     * Scratch holder for the retailer-level stage of setFunctions; each loop pass assigns a fresh
     * HomepageGeSe to it before adding it to a Constants list.
     */
    static HomepageGeSe hgese;
    static String[] nameFetch;
    static int[] drawableFetch;

    /**
     * The five pairs below (Recharge, Banking, Other, Utility, Creditcard) are filled only when
     * membertype is at least rtlevel. Matched entries are packed from index 0, and the unused tail
     * stays null in the name array and 0 in the drawable array.
     */
    static String[] RechargenameFetch;
    static int[] RechargedrawableFetch;

    static String[] BankingnameFetch;
    static int[] BankingdrawableFetch;

    static String[] OthernameFetch;
    static int[] OtherdrawableFetch;

    static String[] UtilitynameFetch;
    static int[] UtilitydrawableFetch;

    static String[] CreditcardnameFetch;
    static int[] CreditdrawableFetch;

    /**
     * Code-keyed lookup tables built by setHashMap: the SD and DT maps each come in three sets,
     * and the RT maps cover the retailer groups.
     */
    static HashMap<String, MenuDetail> SDMenu;
    static HashMap<String, MenuDetail> SDMenusecond;
    static HashMap<String, MenuDetail> SDMenuThird;
    static HashMap<String, MenuDetail> DTMenu;
    static HashMap<String, MenuDetail> DTMenusecond;
    static HashMap<String, MenuDetail> DTMenuThird;
    static HashMap<String, MenuDetail> RTMenuRecharge;
    static HashMap<String, MenuDetail> RTMenuOther;

    static HashMap<String, MenuDetail> RTMenuBanking;
    static HashMap<String, MenuDetail> RTMenuUtility;
    static HashMap<String, MenuDetail> RTMenuCreditcard;
    static HashMap<String, MenuDetail> RTMenuDefault;


    /**
     * Scratch MenuDetail references; setHashMap assigns each a new object on every loop pass, so
     * after it returns each one holds the last entry its loop built.
     */
    static MenuDetail rt_mr;
    static MenuDetail rt_mb;
    static MenuDetail rt_md;
    static MenuDetail rt_ot;
    static MenuDetail rt_mu;
    static MenuDetail rt_cc;





    static MenuDetail sd_md;
    static MenuDetail sd_mdsecond;
    static MenuDetail sd_mdthird;
    static MenuDetail dt_md;
    static MenuDetail dt_mdsecond;
    static MenuDetail dt_mdthird;

    /**
     * Three name/drawable pairs shared by the SD and DT branches of setFunctions. Whichever branch
     * matches membertype overwrites them, and the final stage reads them for every member type
     * below rtlevel.
     */
    static String[] nameFetchFirst;
    static int[] drawableFetchfirst;
    static String[] nameFetchSecond;
    static int[] drawableFetchSecond;
    static String[] nameFetchThird;
    static int[] drawableFetchThird;

    /**
     * Created only when a login response has STCODE "0"; it then stores the extracted JSON and the
     * customer number.
     */
    SessionManage session;

    /**
     * Sets the shared static context, which setHashMap and setFunctions pass to the list helpers,
     * so an instance must exist before either is called.
     */
    public LoginLib(Context acontext) {
        LoginLib.context = acontext;
    }

    /**
     * Rebuilds eleven maps from scratch on each call by walking a label list and pairing label i
     * with drawable i and code i, keyed by the code. The drawable and code lists must be at least
     * as long as the label list, or the loop throws ArrayIndexOutOfBoundsException; a repeated
     * code keeps only its last MenuDetail. Example: labels [A, B], codes [x, y] and drawables [1,
     * 2] give {x → (A, 1), y → (B, 2)}.
     */
    public static void setHashMap() {

        SDMenu = new HashMap<>();
        String[] sdList = addedSDHomeList(context);
        for (int i = 0; i < sdList.length; i++) {
            sd_md = new MenuDetail();
            sd_md.setMenuName(sdList[i]);
            // The SD maps and the DT maps take their images from the same SDDTDrwableList family,
            // so an SD entry and a DT entry at the same index in the same set share a drawable.
            sd_md.setImageId(SDDTDrwableList()[i]);
            SDMenu.put(SDMenuCode()[i], sd_md);
        }

        SDMenusecond = new HashMap<>();
        String[] sdListSecond = addedSDHomeListSecond(context);
        for (int i = 0; i < sdListSecond.length; i++) {
            sd_mdsecond = new MenuDetail();
            sd_mdsecond.setMenuName(sdListSecond[i]);
            sd_mdsecond.setImageId(SDDTDrwableListSecond()[i]);
            SDMenusecond.put(SDMenuCodeSecond()[i], sd_mdsecond);
        }


        SDMenuThird = new HashMap<>();
        String[] sdListThird = addedSDHomeListThird(context);
        for (int i = 0; i < sdListThird.length; i++) {
            sd_mdthird = new MenuDetail();
            sd_mdthird.setMenuName(sdListThird[i]);
            sd_mdthird.setImageId(SDDTDrwableListThird()[i]);
            SDMenuThird.put(SDMenuCodeThird()[i], sd_mdthird);
        }

        // DTMenu is keyed by DTMenuCode, so the label at a given index can sit under a different
        // code than the SD label at that index.
        DTMenu = new HashMap<>();
        String[] dtList = addedDTHomeList(context);
        for (int i = 0; i < dtList.length; i++) {
            dt_md = new MenuDetail();
            dt_md.setMenuName(dtList[i]);
            dt_md.setImageId(SDDTDrwableList()[i]);
            DTMenu.put(DTMenuCode()[i], dt_md);
        }

        DTMenusecond = new HashMap<>();
        String[] dtListSecond = addedDTHomeListSecond(context);
        for (int i = 0; i < dtListSecond.length; i++) {
            dt_mdsecond = new MenuDetail();
            dt_mdsecond.setMenuName(dtListSecond[i]);
            dt_mdsecond.setImageId(SDDTDrwableListSecond()[i]);
            DTMenusecond.put(DTMenuCodeSecond()[i], dt_mdsecond);
        }

        DTMenuThird = new HashMap<>();
        String[] dtListThird = addedDTHomeListThird(context);
        for (int i = 0; i < dtListThird.length; i++) {
            dt_mdthird = new MenuDetail();
            dt_mdthird.setMenuName(dtListThird[i]);
            dt_mdthird.setImageId(SDDTDrwableListThird()[i]);
            DTMenuThird.put(DTMenuCodeThird()[i], dt_mdthird);
        }

        // Each of the five retailer maps pairs its own label, drawable and code lists, and none of
        // them shares a drawable list with the SD or DT maps.
        RTMenuRecharge = new HashMap<>();
        String[] rechargeList = addedRTHomeListRecharge(context);
        for (int i = 0; i < rechargeList.length; i++) {
            rt_mr = new MenuDetail();
            rt_mr.setMenuName(rechargeList[i]);
            rt_mr.setImageId(RTDrwableListThemeDefaultRecharge()[i]);
            RTMenuRecharge.put(RTMenuCodeRecharge()[i], rt_mr);
        }

        RTMenuOther = new HashMap<>();
        String[] otherList = addedRTOtherHomeList(context);
        for (int i = 0; i < otherList.length; i++) {
            rt_ot = new MenuDetail();
            rt_ot.setMenuName(otherList[i]);
            rt_ot.setImageId(RTDrwableListThemeOther()[i]);
            RTMenuOther.put(RTMenuOtherCode()[i], rt_ot);
        }

        RTMenuBanking= new HashMap<>();
        String[] bankingList = addedRTBankingList(context);
        for (int i = 0; i < bankingList.length; i++) {
            rt_mb = new MenuDetail();
            rt_mb.setMenuName(bankingList[i]);
            rt_mb.setImageId(RTDrwableListThemeBankink()[i]);
            RTMenuBanking.put(RTBankinkCode()[i], rt_mb);
        }
        RTMenuUtility= new HashMap<>();
        String[] utilityList = addedRTHomeUtiltyList(context);
        for (int i = 0; i < utilityList.length; i++) {
            rt_mu = new MenuDetail();
            rt_mu.setMenuName(utilityList[i]);
            rt_mu.setImageId(RTDrwableListUtilty()[i]);
            RTMenuUtility.put(RTMenuUtiltyCode()[i], rt_mu);
        }

        RTMenuCreditcard= new HashMap<>();
        String[] creditcardList = addedRTHomeCreditcardList(context);
        for (int i = 0; i < creditcardList.length; i++) {
            rt_cc = new MenuDetail();
            rt_cc.setMenuName(creditcardList[i]);
            rt_cc.setImageId(RTDrwableListThemeCredit()[i]);
            RTMenuCreditcard.put(RTMenucreditcardCode()[i], rt_cc);
        }

    }


    /**
     * Filters the maps from setHashMap against ResponseString.getRights() in a first stage chosen
     * by Constants.membertype, then turns the filtered arrays into HomepageGeSe lists in
     * Constants. membertype >= rtlevel uses the five retailer groups, rtlevel - 2 uses the SD maps
     * and rtlevel - 1 uses the DT maps. Both values are set by callData, so this must run after a
     * successful login and after setHashMap.
     */
    public static void setFunctions() {

        if(Constants.membertype >= Constants.rtlevel){

            // count is the next free slot, so matched entries pack to the front in list order.
            // Example: with four recharge labels where the rights hold only the codes at positions
            // 0 and 2, RechargenameFetch becomes [name0, name2, null, null].
            int count = 0, REjson_size = 0;
            REjson_size = addedRTHomeListRecharge(context).length;
            RechargenameFetch = new String[REjson_size];
            // The drawable array is sized by the drawable list rather than the label list; the
            // second stage only reads indices below the name array's length.
            RechargedrawableFetch = new int[RTDrwableListThemeDefaultRecharge().length];
            for (int j = 0; j < REjson_size; j++) {
                // checkArray compares codes exactly, so a right must equal the code string
                // character for character to select this entry.
                if (LoginLib.checkArray(ResponseString.getRights(), RTMenuCodeRecharge()[j])) {
                    MenuDetail mdd;

                    // The code has passed checkArray, and the lookup expects setHashMap to have
                    // stored that same code in RTMenuRecharge.
                    mdd = RTMenuRecharge.get(RTMenuCodeRecharge()[j]);
                    RechargenameFetch[count] = mdd.getMenuName();
                    RechargedrawableFetch[count] = mdd.getImageId();
                    count++;
                }
            }

            // Banking, Other, Utility and Credit card repeat the recharge pattern, each with its
            // own counter, label list, code list, drawable list and map.
            int count1 = 0, REjson_size1 = 0;
            REjson_size1 = addedRTBankingList(context).length;
            BankingnameFetch = new String[REjson_size1];
            BankingdrawableFetch = new int[RTDrwableListThemeBankink().length];
            for (int j = 0; j < REjson_size1; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), RTBankinkCode()[j])) {
                    MenuDetail mdd;

                    mdd = RTMenuBanking.get(RTBankinkCode()[j]);
                    BankingnameFetch[count1] = mdd.getMenuName();
                    BankingdrawableFetch[count1] = mdd.getImageId();
                    count1++;
                }
            }

            int count2 = 0, REjson_size2 = 0;
            REjson_size2 = addedRTOtherHomeList(context).length;
            OthernameFetch = new String[REjson_size2];
            OtherdrawableFetch = new int[RTDrwableListThemeOther().length];
            for (int j = 0; j < REjson_size2; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), RTMenuOtherCode()[j])) {
                    MenuDetail mdd;

                    mdd = RTMenuOther.get(RTMenuOtherCode()[j]);
                    OthernameFetch[count2] = mdd.getMenuName();
                    OtherdrawableFetch[count2] = mdd.getImageId();
                    count2++;
                }
            }

            int count3 = 0, REjson_size3 = 0;
            REjson_size3 = addedRTHomeUtiltyList(context).length;
            UtilitynameFetch = new String[REjson_size3];
            UtilitydrawableFetch = new int[RTDrwableListUtilty().length];
            for (int j = 0; j < REjson_size3; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), RTMenuUtiltyCode()[j])) {
                    MenuDetail mdd;

                    mdd = RTMenuUtility.get(RTMenuUtiltyCode()[j]);
                    UtilitynameFetch[count3] = mdd.getMenuName();
                    UtilitydrawableFetch[count3] = mdd.getImageId();
                    count3++;
                }
            }

            int count4 = 0, REjson_size4 = 0;
            REjson_size4 = addedRTHomeCreditcardList(context).length;
            CreditcardnameFetch = new String[REjson_size4];
            CreditdrawableFetch = new int[RTDrwableListThemeCredit().length];
            for (int j = 0; j < REjson_size4; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), RTMenucreditcardCode()[j])) {
                    MenuDetail mdd;

                    mdd = RTMenuCreditcard.get(RTMenucreditcardCode()[j]);
                    CreditcardnameFetch[count4] = mdd.getMenuName();
                    CreditdrawableFetch[count4] = mdd.getImageId();
                    count4++;
                }
            }


        }

        else if(Constants.membertype ==Constants.rtlevel-2){
            // The SD branch bounds each set by the shortest of its label, code and drawable lists.
            // Example: 5 labels, 4 codes and 6 drawables give total1 = 4, so the fifth label is
            // never considered.
            int first = addedSDHomeList(context).length;
            String[] firstCodes = SDMenuCode();
            int second = firstCodes.length;
            int third = SDDTDrwableList().length;

            int total1 = Math.min(first, Math.min(second, third));

            nameFetchFirst = new String[total1];
            drawableFetchfirst = new int[total1];

            int count = 0;
            for (int j = 0; j < total1; j++) {
                // Besides being in the rights, the code must be a key in SDMenu with a non-null
                // value before it is taken; otherwise the slot is not used and count does not
                // move.
                if (LoginLib.checkArray(ResponseString.getRights(), firstCodes[j]) &&
                        SDMenu.containsKey(firstCodes[j])) {
                    MenuDetail mdd = SDMenu.get(firstCodes[j]);
                    if (mdd != null) {
                        nameFetchFirst[count] = mdd.getMenuName();
                        drawableFetchfirst[count] = mdd.getImageId();
                        count++;
                    }
                }
            }

// SECOND SET
            int firstsecond = addedSDHomeListSecond(context).length;
            // The second set repeats the first with the Second lists and SDMenusecond, packing
            // matches with its own countsecond.
            String[] secondCodes = SDMenuCodeSecond();
            int secondsecond = secondCodes.length;
            int thirdsecond = SDDTDrwableListSecond().length;

            int total2 = Math.min(firstsecond, Math.min(secondsecond, thirdsecond));

            nameFetchSecond = new String[total2];
            drawableFetchSecond = new int[total2];

            int countsecond = 0;
            for (int j = 0; j < total2; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), secondCodes[j]) &&
                        SDMenusecond.containsKey(secondCodes[j])) {
                    MenuDetail mdds = SDMenusecond.get(secondCodes[j]);
                    if (mdds != null) {
                        nameFetchSecond[countsecond] = mdds.getMenuName();
                        drawableFetchSecond[countsecond] = mdds.getImageId();
                        countsecond++;
                    }
                }
            }

// THIRD SET
            int firstThird = addedSDHomeListThird(context).length;
            // The third set follows the same steps with the Third lists, SDMenuThird and
            // countThird.
            String[] thirdCodes = SDMenuCodeThird();
            int secondThird = thirdCodes.length;
            int thirdThird = SDDTDrwableListThird().length;

            int total3 = Math.min(firstThird, Math.min(secondThird, thirdThird));

            nameFetchThird = new String[total3];
            drawableFetchThird = new int[total3];

            int countThird = 0;
            for (int j = 0; j < total3; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), thirdCodes[j]) &&
                        SDMenuThird.containsKey(thirdCodes[j])) {
                    MenuDetail mddt = SDMenuThird.get(thirdCodes[j]);
                    if (mddt != null) {
                        nameFetchThird[countThird] = mddt.getMenuName();
                        drawableFetchThird[countThird] = mddt.getImageId();
                        countThird++;
                    }
                }
            }


        }
        else if (Constants.membertype == Constants.rtlevel - 1) {
// DISTRIBUTOR FIRST SET
            String[] distributorFirst = addedDTHomeList(context);
            // The DT branch sizes the name array by the label list and the drawable array by
            // SDDTDrwableList, walks every label index, and packs matches with d1 as the retailer
            // branch does.
            nameFetchFirst = new String[distributorFirst.length];
            drawableFetchfirst = new int[SDDTDrwableList().length];
            int d1 = 0;
            for (int j = 0; j < distributorFirst.length; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), DTMenuCode()[j])) {
                    MenuDetail mddt1 = DTMenu.get(DTMenuCode()[j]);
                    nameFetchFirst[d1] = mddt1.getMenuName();
                    drawableFetchfirst[d1] = mddt1.getImageId();
                    d1++;
                }
            }
// DISTRIBUTOR SECOND SET
            String[] distributorSecond = addedDTHomeListSecond(context);
            // The second and third DT sets repeat this with the Second and Third lists and maps,
            // each packing with its own counter.
            nameFetchSecond = new String[distributorSecond.length];
            drawableFetchSecond = new int[SDDTDrwableListSecond().length];
            int d2 = 0;
            for (int j = 0; j < distributorSecond.length; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), DTMenuCodeSecond()[j])) {
                    MenuDetail mddt2 = DTMenusecond.get(DTMenuCodeSecond()[j]);
                    nameFetchSecond[d2] = mddt2.getMenuName();
                    drawableFetchSecond[d2] = mddt2.getImageId();
                    d2++;
                }
            }
// DISTRIBUTOR THIRD SET
            String[] distributorThird = addedDTHomeListThird(context);
            nameFetchThird = new String[distributorThird.length];
            drawableFetchThird = new int[SDDTDrwableListThird().length];
            int d3 = 0;
            for (int j = 0; j < distributorThird.length; j++) {
                if (LoginLib.checkArray(ResponseString.getRights(), DTMenuCodeThird()[j])) {
                    MenuDetail mddt3 = DTMenuThird.get(DTMenuCodeThird()[j]);
                    nameFetchThird[d3] = mddt3.getMenuName();
                    drawableFetchThird[d3] = mddt3.getImageId();
                    d3++;
                }
            }
        }
        // Second stage: the membertype test is repeated so that retailer-level members publish
        // five lists and every other type publishes the three grids. Each list in Constants is
        // replaced by a new ArrayList, so earlier entries are dropped.
        if(Constants.membertype >= Constants.rtlevel){

            int length = RechargenameFetch.length;
            Constants.RechargeArray = new ArrayList<>();

            // Walks the whole name array. A null name marks the unused tail and a drawable of 0
            // marks an unset slot, and either one skips the entry. Example: names [name0, name2,
            // null, null] with drawables [7, 9, 0, 0] give two items.
            for (int h = 0; h < length; h++) {
                if(RechargenameFetch[h] != null){
                    if(RechargedrawableFetch[h] != 0){
                        hgese = new HomepageGeSe();
                        hgese.setName(RechargenameFetch[h]);
                        hgese.setDrawableId(RechargedrawableFetch[h]);
                        Constants.RechargeArray.add(hgese);
                    }
                }

            }

            // Banking, Other, Utility and Credit card are published the same way into their own
            // Constants lists.
            int length1 = BankingnameFetch.length;
            Constants.bankingArray = new ArrayList<>();

            for (int h = 0; h < length1; h++) {
                if(BankingnameFetch[h] != null){
                    if(BankingdrawableFetch[h] != 0){
                        hgese = new HomepageGeSe();
                        hgese.setName(BankingnameFetch[h]);
                        hgese.setDrawableId(BankingdrawableFetch[h]);
                        Constants.bankingArray.add(hgese);
                    }
                }

            }

            int length2 = OthernameFetch.length;
            Constants.OtherArray = new ArrayList<>();

            for (int h = 0; h < length2; h++) {
                if(OthernameFetch[h] != null){
                    if(OtherdrawableFetch[h] != 0){
                        hgese = new HomepageGeSe();
                        hgese.setName(OthernameFetch[h]);
                        hgese.setDrawableId(OtherdrawableFetch[h]);
                        Constants.OtherArray.add(hgese);
                    }
                }

            }

            int length3 = UtilitynameFetch.length;
            Constants.utilityArray = new ArrayList<>();

            for (int h = 0; h < length3; h++) {
                if(UtilitynameFetch[h] != null){
                    if(UtilitydrawableFetch[h] != 0){
                        hgese = new HomepageGeSe();
                        hgese.setName(UtilitynameFetch[h]);
                        hgese.setDrawableId(UtilitydrawableFetch[h]);
                        Constants.utilityArray.add(hgese);
                    }
                }

            }

            int length4 = CreditcardnameFetch.length;
            Constants.CreditcardArray = new ArrayList<>();

            for (int h = 0; h < length4; h++) {
                if(CreditcardnameFetch[h] != null){
                    if(CreditdrawableFetch[h] != 0){
                        hgese = new HomepageGeSe();
                        hgese.setName(CreditcardnameFetch[h]);
                        hgese.setDrawableId(CreditdrawableFetch[h]);
                        Constants.CreditcardArray.add(hgese);
                    }
                }

            }

        }

        else{

            // Member types other than rtlevel - 2 and rtlevel - 1 also reach this branch without a
            // first-stage branch running, so in that case the arrays read here are the ones left
            // by an earlier call. continue skips null names and zero drawables, as in the retailer
            // lists.
            int firstCount = nameFetchFirst.length;
            Constants.firstfinalArray = new ArrayList<>();
            for (int h = 0; h < firstCount; h++) {
                if (nameFetchFirst[h] == null) continue;
                if (drawableFetchfirst[h] == 0) continue;
                HomepageGeSe firsthgese = new HomepageGeSe();
                firsthgese.setName(nameFetchFirst[h]);
                firsthgese.setDrawableId(drawableFetchfirst[h]);
                Constants.firstfinalArray.add(firsthgese);
            }
// ----------------------- SECOND GRID -----------------------
            int secondCount = nameFetchSecond.length;
            Constants.secondfinalArray = new ArrayList<>();
            for (int h = 0; h < secondCount; h++) {
                if (nameFetchSecond[h] == null) continue;
                if (drawableFetchSecond[h] == 0) continue;
                HomepageGeSe secondhgese = new HomepageGeSe();
                secondhgese.setName(nameFetchSecond[h]);
                secondhgese.setDrawableId(drawableFetchSecond[h]);
                Constants.secondfinalArray.add(secondhgese);
            }
// ----------------------- THIRD GRID -----------------------
            int thirdCount = nameFetchThird.length;
            Constants.thirdfinalArray = new ArrayList<>();
            for (int h = 0; h < thirdCount; h++) {
                if (nameFetchThird[h] == null) continue;
                if (drawableFetchThird[h] == 0) continue;
                HomepageGeSe thirdhgese = new HomepageGeSe();
                thirdhgese.setName(nameFetchThird[h]);
                thirdhgese.setDrawableId(drawableFetchThird[h]);
                Constants.thirdfinalArray.add(thirdhgese);
            }
        }

    }

    /**
     * Returns whether toCheckValue equals any element of arr, using equals over a list view of
     * arr. The comparison is case-sensitive and does not trim, so a right " B" split from "A, B"
     * does not match "B".
     */
    public static boolean checkArray(String[] arr, String toCheckValue) {
        boolean test = Arrays.asList(arr).contains(toCheckValue);
        return test;

    }

    /**
     * Sends the login request. TAG is passed to ErrorChecking, url_service names the service
     * method, and log_id and log_psw are stored in ResponseString only when STCODE is "0". request
     * is the one form field sent. cback receives STCODE once STMSG and STCODE parse, and for "0"
     * only if every required field below parses too.
     */
    public void callData(final String TAG, String url_service, final String log_id, final String log_psw, final String request, final callback cback){

        // The dialog opens before the request is built; the error listener and each catch in
        // onResponse close it.
        showProgressDialog(context);
        try {
            // The service method is appended to the configured base: a url_service of Login gives
            // the base followed by service.asmx/Login.
            String url = CommonSettingGeSe.getURL() + "service.asmx/" + url_service;

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Cancels any request still queued under the "Send_Login" tag, the same tag
                    // this request is queued with, so repeated login attempts still waiting are
                    // dropped once one response arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                    // An empty or null body closes the progress dialog, shows the inconvenience
                    // toast and returns without calling cback.
                    if (response == null || response.isEmpty()) {
                        closeProgressDialog();
                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                        return;
                    }

                    JSONObject jsonObj;
                    try {
                        // Keeps only the text from the first "{" to the last "}", dropping any
                        // wrapper around the JSON. Example: <string>{"MRRESP":{…}}</string>
                        // becomes {"MRRESP":{…}}. With no "{" the substring throws, and the
                        // generic catch shows the toast without calling cback.
                        jsonObj = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));


                        JSONObject jOb;
                        jOb = jsonObj.getJSONObject("MRRESP");

                        // STMSG and STCODE are stored before the status check, so they are set
                        // even when STCODE is not "0".
                        ResponseString.setStmsg(jOb.getString("STMSG"));
                        ResponseString.setStcode(jOb.getString("STCODE"));

                        // Only "0" counts as success. Any other code goes straight to the callback
                        // and leaves the fields below as they were.
                        if (ResponseString.getStcode().equals("0")) {

                            session = new SessionManage(context);
                            ResponseString.setLoginId(log_id);
                            ResponseString.setLoginPassword(log_psw);
                            // The extracted JSON, not the raw response text, is saved under
                            // PREF_KEY_CURRENT_LOG.
                            session.setbankstrinf("PREF_KEY_CURRENT_LOG", jsonObj.toString());
                            String menurights = jOb.getString("MRIGHTS");
                            // MRIGHTS is split on commas only, with no trimming: "A,B,C" gives [A,
                            // B, C], while "A, B" gives ["A", " B"]. This array is what
                            // setFunctions checks every menu code against.
                            String[] listofrights = menurights.split(",");
                            ResponseString.setRights(listofrights);

                            ResponseString.setmenucode(listofrights);
                            // Each getString or getInt here throws JSONException for a missing
                            // key, which jumps to that catch. The setters before it have already
                            // run, so ResponseString can hold part of a login while cback is never
                            // called.
                            ResponseString.setBal(jOb.getString("BAL"));
                            ResponseString.setMemberCode(jOb.getString("MEMBERCODE"));
                            ResponseString.setFirstName(jOb.getString("FNAME"));
                            ResponseString.setLastName(jOb.getString("LNAME"));
                            ResponseString.setBirthDate(jOb.getString("BDATE"));
                            ResponseString.setCommision(jOb.getString("COMM"));
                            ResponseString.setFirmCity(jOb.getString("CITY"));
                            ResponseString.setFirmEmail(jOb.getString("EMAIL"));
                            ResponseString.setPattern(jOb.getString("PATTERN"));
                            ResponseString.setFirm(jOb.getString("FIRM"));
                            ResponseString.setFirmAddress(jOb.getString("ADD"));
                            ResponseString.setMobno(jOb.getString("MOBNO"));

                            ResponseString.setSmspwd(jOb.getString("SMSPWD"));
                            ResponseString.setSmsto(jOb.getString("SMSTO"));

                            ResponseString.setMembertype(jOb.getString("MEMBERTYPE"));

                            ResponseString.setMemberId(jOb.getString("MEMBERID"));

                            ResponseString.setLoginLogId(jOb.getString("LOGINLOGID"));
                            ResponseString.setRequiredSmsPin(jOb.getBoolean("SMSPINREQ"));
                            ResponseString.setCUmobile(jOb.getString("CUNO"));
                            ResponseString.setCUemail(jOb.getString("CUEMAIL"));
                            ResponseString.setCUsite(jOb.getString("CUSITE"));
                            ResponseString.setCUadd1(jOb.getString("CUADD1"));
                            ResponseString.setCUadd2(jOb.getString("CUADD2"));
                            ResponseString.setCUadd3(jOb.getString("CUADD3"));
                            ResponseString.setCUcity(jOb.getString("CUCITY"));
                            ResponseString.setCUstate(jOb.getString("CUSTATE"));
                            ResponseString.setParentId(jOb.getString("PARENTID"));
                            ResponseString.setParentFirm(jOb.getString("PARENTFIRM"));
                            ResponseString.setRTLevel(jOb.getString("RTLEVEL"));

                            ResponseString.setChatTitle(jOb.getString("CWT"));
                            // ThemeRequired is set to "0" on every successful login, whatever the
                            // response holds.
                            ResponseString.setThemeRequired("0");
                            ResponseString.setchatTimeInterval(jOb.getString("CTI"));
                            ResponseString.setVersion(jOb.getString("VER"));
                            ResponseString.setMVersion(jOb.getString("MVER"));
                            ResponseString.setPath(jOb.getString("PATH"));
                            ResponseString.setPGAvailable(jOb.getString("PGS"));
                            ResponseString.setOutstanding(jOb.getString("OS"));
                            ResponseString.setAadharNo(jOb.getString("AN"));
                            ResponseString.setPanCardNo(jOb.getString("PCN"));
                            ResponseString.setStateID(jOb.getInt("STID"));
                            ResponseString.setPincode(jOb.getString("PC"));
                            ResponseString.setDMR(jOb.getInt("WT"));
                            ResponseString.setKycstatus(jOb.getString("KYCS"));
                            ResponseString.setKycMsg(jOb.getString("KYCM"));

                            // CCN, GSTNO and CUSITENM are optional; when one is absent, the value
                            // already in ResponseString is left unchanged.
                            if (jOb.has("CCN")){
                                ResponseString.setCuccn(jOb.getString("CCN"));
                            }
                            if (jOb.has("GSTNO")){
                                ResponseString.setCugst(jOb.getString("GSTNO"));
                            }
                            if (jOb.has("CUSITENM")){
                                ResponseString.setCucompanyname(jOb.getString("CUSITENM"));
                            }

                            ResponseString.setChannelID(jOb.getInt("CHN"));

                            // If ATS is present and equals 1, the status becomes false; if it is
                            // present with any other value, the status is left unchanged; if it is
                            // absent, the status becomes true.
                            if (jOb.has("ATS")) {
                                if (jOb.getInt("ATS") == 1) {
                                    ResponseString.setATSStatus(false);
                                }
                            } else {
                                ResponseString.setATSStatus(true);
                            }

                            // CTCS is required: only 1 gives true, and any other integer gives
                            // false.
                            if (jOb.getInt("CTCS") == 1) {
                                ResponseString.setCTCStatus(true);
                            } else {
                                ResponseString.setCTCStatus(false);
                            }

                            // GLE and OTP are optional and default to 0 when absent.
                            if (jOb.has("GLE")) {
                                ResponseString.setLocation(jOb.getInt("GLE"));
                            } else {
                                ResponseString.setLocation(0);
                            }

                            if (jOb.has("OTP")) { //OTP verification
                                ResponseString.setOTPStatus(jOb.getInt("OTP"));
                            } else {
                                ResponseString.setOTPStatus(0);
                            }

                            ResponseString.setRights(listofrights);

                            // DEVID defaults to an empty string when absent.
                            if (jOb.has("DEVID"))
                                ResponseString.setNotifyKey(jOb.getString("DEVID"));
                            else
                                ResponseString.setNotifyKey("");

                            // These parses set the values setFunctions compares. A non-numeric
                            // MEMBERTYPE or RTLEVEL throws NumberFormatException, which the
                            // generic catch handles, so cback is not called. Example: MEMBERTYPE
                            // "3" with RTLEVEL "5" makes membertype equal rtlevel - 2, which
                            // selects the SD branch.
                            Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());


                            session.setString(SessionManage.PREFS_CustomerNumber, ResponseString.getCUmobile());


                        }

                        // Reached for "0" and for any other parsed STCODE; none of the catch
                        // blocks below reach it.
                        cback.run(ResponseString.getStcode());

                    }
                    catch (NullPointerException e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        closeProgressDialog();
                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        closeProgressDialog();
                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        closeProgressDialog();
                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors, such as a timeout after the retry, end here; the toast text
                    // comes from ErrorChecking with TAG, and cback is not called.
                    Crashlytics.logException(error);
                    closeProgressDialog();
                    toastValidationMessage(context, ErrorChecking(context, TAG, error), R.drawable.error);
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The request body holds a single form field, named by Constants.REQUESTATTR,
                    // carrying request.
                    params.put(Constants.REQUESTATTR, request);
                    return params;
                }
            };

            // Volley's DefaultRetryPolicy with one retry and multiplier 1.0 doubles the timeout
            // for the retry. If connectTimeout were 30000 ms, the first try would wait 30000 ms
            // and the retry 60000 ms, and the POST is sent again on retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // Queued under the "Send_Login" tag that onResponse cancels by.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "Send_Login");
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
