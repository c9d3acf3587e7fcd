/*
 * Checks retailer screens outside the payment flows: the support chat, the operator code table, a
 * few screens that only display, and the AEPS tile that launches the library's hub. The chat test
 * reads the ChatMessage items of the list adapter through messages and polls until the portal's
 * replies arrive. The hub test compares the library intent's extras with the credentials
 * AepslibHandlers derives for the member.
 */
package com.solrotec.wallet;

import static com.solrotec.Screens.click;
import static com.solrotec.Screens.text;
import static com.solrotec.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.norvalia.TestSupport;
import com.norvalia.model.ChatMessage;
import com.solrotec.AlertDialogActivity;
import com.solrotec.BankITAEPSActivity;
import com.solrotec.Chat_main_Activity;
import com.solrotec.GeneralInformation;
import com.solrotec.R;
import com.solrotec.Screens;
import com.solrotec.VoucherReports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import portal.AepslibHandlers;
import portal.Portal;
import portal.State;
import portal.WalletHandlers;

/** The chat with the support desk, the operators' code table, the BankIT AEPS tile, and the screens that only show themselves. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndInfoTest {

    /**
     * Joins the text of each message, each followed by a newline, so startsWith("BAL\n") matches
     * only when the first message is exactly BAL.
     */
    private static String messages(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(((ChatMessage) list.getAdapter().getItem(i)).getMessageText()).append('\n');
        return b.toString();
    }

    @Test
    public void chatAnswersCommandsAndBringsTheDesksReplies() {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        Chat_main_Activity chat = Screens.start(Chat_main_Activity.class);
        ListView list = chat.findViewById(R.id.chat_list_view);
        type(chat, R.id.chat_edit_text1, "BAL");
        click(chat, R.id.enter_chat1);
        // The BAL command is answered in the chat with the retailer's balance, 5000.00.
        TestSupport.idleUntil(() -> messages(list).contains("Your balance is Rs 5000.00"));
        assertTrue(messages(list).startsWith("BAL\n"));

        type(chat, R.id.chat_edit_text1, "Refund of txn 100001 please");
        click(chat, R.id.enter_chat1);
        TestSupport.idleUntil(() -> messages(list).contains("Your query is registered"));
        // The desk's reply is pushed from the portal side to member RT0003, not typed in the app.
        WalletHandlers.of(p).deskReplies(p.state.byCode("RT0003"), "Txn 100001 is refunded");
        TestSupport.idleUntil(() -> {
            // Each poll advances the main looper by 50 ms, so tasks the chat has posted with a
            // delay get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return messages(list).contains("Txn 100001 is refunded");
        });
    }

    @Test
    public void generalInformationShowsTheOperatorsCodes() {
        GeneralInformation info = Screens.start(GeneralInformation.class);
        // The decor view is laid out so that every text view of the table exists before its texts
        // are collected; this screen is opened without signing in.
        Screens.layout(info.getWindow().getDecorView());
        String table = Screens.texts(info.getWindow().getDecorView());
        assertTrue(table, table.contains("Airtel") && table.contains("*121*1#") && table.contains("Balance Check"));
        assertEquals(Screens.s(R.string.genralinfo), text(info, R.id.title));
    }

    @Test
    public void screensWithNothingToDoOpen() {
        Wallet.signedIn(Wallet.RETAILER);
        assertEquals(Screens.s(R.string.bank_it_aeps), text(Screens.start(BankITAEPSActivity.class), R.id.title));
        assertEquals(Screens.s(R.string.txt_vouchersummary), text(Screens.start(VoucherReports.class), R.id.title));
        Activity alert = Screens.start(AlertDialogActivity.class);
        // AlertDialogActivity must still be open after it starts.
        assertTrue(!alert.isFinishing());
    }

    @Test
    public void bankItTileOpensTheAepsHubWithTheAgentsSwitchLogin() {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        State.Member ravi = p.state.byCode("RT0003");
        // The member's Aadhaar and PAN are set first, and then the retailer signs in again with
        // the member's password before the tile is tapped.
        ravi.aadhaar = "345678901234";
        ravi.pan = "ABCDE1234F";
        TestSupport.signIn(Wallet.RETAILER, ravi.password);
        Activity home = Screens.menu(R.string.aepsBIT);
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        // The third entry of the bank chooser is picked and confirmed; with that choice the intent
        // carries bankVendorType YES.
        shadowOf(banks).clickOnItem(2);
        banks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowActivity.IntentForResult hub = Wallet.forResult(home);
        assertEquals(com.pelbevik.aepslib.newCode.AepsActivity.class.getName(), hub.intent.getComponent().getClassName());
        // The hub is started for a result with request code 300, and its developer id and password
        // are the pair that AepslibHandlers.credentials gives for the member.
        assertEquals(300, hub.requestCode);
        String[] login = AepslibHandlers.credentials(ravi);
        assertEquals(login[0], hub.intent.getStringExtra("developer_id"));
        assertEquals(login[1], hub.intent.getStringExtra("password"));
        assertEquals("RT0003", hub.intent.getStringExtra("agent_id"));
        assertEquals("YES", hub.intent.getStringExtra("bankVendorType"));
    }
}
