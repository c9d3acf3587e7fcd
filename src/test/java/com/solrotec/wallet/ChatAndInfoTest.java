package com.solrotec.wallet;

import static com.solrotec.wallet.Wallet.click;
import static com.solrotec.wallet.Wallet.text;
import static com.solrotec.wallet.Wallet.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.norvalia.TestSupport;
import com.norvalia.model.ChatMessage;
import com.solrotec.AlertDialogActivity;
import com.solrotec.BankITAEPSActivity;
import com.solrotec.Chat_main_Activity;
import com.solrotec.GeneralInformation;
import com.solrotec.R;
import com.solrotec.VoucherReports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import portal.Portal;
import portal.WalletHandlers;

/** The chat with the support desk, the operators' code table, and the screens that only show themselves. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndInfoTest {

    private static String messages(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(((ChatMessage) list.getAdapter().getItem(i)).getMessageText()).append('\n');
        return b.toString();
    }

    @Test
    public void chatAnswersCommandsAndBringsTheDesksReplies() {
        Portal p = Wallet.signedIn(Wallet.RETAILER);
        Chat_main_Activity chat = Wallet.start(Chat_main_Activity.class);
        ListView list = chat.findViewById(R.id.chat_list_view);
        type(chat, R.id.chat_edit_text1, "BAL");
        click(chat, R.id.enter_chat1);
        TestSupport.idleUntil(() -> messages(list).contains("Your balance is Rs 5000.00"));
        assertTrue(messages(list).startsWith("BAL\n"));

        type(chat, R.id.chat_edit_text1, "Refund of txn 100001 please");
        click(chat, R.id.enter_chat1);
        TestSupport.idleUntil(() -> messages(list).contains("Your query is registered"));
        WalletHandlers.of(p).deskReplies(p.state.byCode("RT0003"), "Txn 100001 is refunded");
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return messages(list).contains("Txn 100001 is refunded");
        });
    }

    @Test
    public void generalInformationShowsTheOperatorsCodes() {
        GeneralInformation info = Wallet.start(GeneralInformation.class);
        Wallet.layout(info.getWindow().getDecorView());
        String table = Wallet.texts(info.getWindow().getDecorView());
        assertTrue(table, table.contains("Airtel") && table.contains("*121*1#") && table.contains("Balance Check"));
        assertEquals(Wallet.s(R.string.genralinfo), text(info, R.id.title));
    }

    @Test
    public void screensWithNothingToDoOpen() {
        Wallet.signedIn(Wallet.RETAILER);
        assertEquals(Wallet.s(R.string.bank_it_aeps), text(Wallet.start(BankITAEPSActivity.class), R.id.title));
        assertEquals(Wallet.s(R.string.txt_vouchersummary), text(Wallet.start(VoucherReports.class), R.id.title));
        Activity alert = Wallet.start(AlertDialogActivity.class);
        assertTrue(!alert.isFinishing());
    }
}
