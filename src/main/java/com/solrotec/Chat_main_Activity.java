/*
 * Shows a chat screen for the signed-in mobile number, backed by one chatMessages list that
 * ChatListAdapter displays. On create, rows saved in the local chat table for that number are
 * loaded, and timedTask then polls the server through AsynctaskOldChat and adds each returned
 * message as UserType.SELF. Text sent with the Enter key or the send icon goes through
 * sendMessage: it is added as UserType.OTHER, saved to the same table, and passed to
 * ChatWebServiceCall, whose callback adds the server's status message. The polling runnable is
 * removed on pause, stop and destroy and restarted on resume; the menu clears the chat, asks the
 * server for "formats", or broadcasts a sign-out request.
 */
package com.solrotec;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsynctaskChat;
import com.norvalia.AsyncLib.AsynctaskOldChat;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnChatGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.TrnChatCallback;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.SystemBarUtils;
import com.norvalia.model.ChatMessage;
import com.norvalia.model.Status;
import com.norvalia.model.UserType;
import com.crashlytics.android.Crashlytics;
import com.solrotec.CrashingReport.ExceptionHandler;
import com.solrotec.adapter.ChatListAdapter;
import com.solrotec.widget.SizeNotifierRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class Chat_main_Activity extends AppCompatActivity implements SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate
{
    private ListView chatListView;
    private EditText chatEditText1;
    private ImageView enterChatView1;

    private ChatListAdapter listAdapter;
    /**
     * The adapter is built on this same list, so appended messages appear only after
     * notifyDataSetChanged.
     */
    private ArrayList<ChatMessage> chatMessages;
    DatabaseHelper ChatDb;

    Handler handler = new Handler();
    /**
     * Parsed once when the activity object is constructed; a value that is not a whole number
     * makes Long.parseLong throw NumberFormatException there, before onCreate runs.
     */
    long intervalRequired = Long.parseLong(ResponseString.getchatTimeInterval());
    ScheduledExecutorService service;
    BaseActivity baseActivity;
    Timer timer;
    TimerTask doAsynchronousTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_main);
        SystemBarUtils.applySystemBarPadding(this);
        // The handler is installed only when the default is not already an ExceptionHandler, so
        // opening the screen again does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        getSupportActionBar().setTitle(ResponseString.getChatTitle());
        ChatDb = new DatabaseHelper(this);
        baseActivity = new BaseActivity();
        // Stores the status bar height in pixels, or 0 when the platform dimension is not found.
        AndroidUtilities.statusBarHeight = getStatusBarHeight();

        chatMessages = new ArrayList<>();
        chatListView = (ListView) findViewById(R.id.chat_list_view);
        chatEditText1 = (EditText) findViewById(R.id.chat_edit_text1);
        enterChatView1 = (ImageView) findViewById(R.id.enter_chat1);
        // History is loaded into chatMessages before the adapter exists, so the list already holds
        // it when it is attached.
        oldMessageLoad();

        listAdapter = new ChatListAdapter(chatMessages, this);
        chatListView.setAdapter(listAdapter);

        chatEditText1.setOnKeyListener(keyListener);
        enterChatView1.setOnClickListener(clickListener);
        chatEditText1.addTextChangedListener(watcher1);

        SizeNotifierRelativeLayout contentView = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
        // Registers for keyboard size changes, which onSizeChanged ignores.
        contentView.delegate = this;
        // Poll for new messages every intervalRequired milliseconds
        handler.post(timedTask);
    }

    /**
     * One polling step that runs on the handler's thread and schedules the next step itself, so
     * polling goes on until the runnable is removed from the handler.
     */
    final Runnable timedTask = new Runnable() {
        @Override
        public void run() {

            try {
                AsynctaskOldChat asyncOldChat = new AsynctaskOldChat(Chat_main_Activity.this, new TrnChatCallback()
                {
                    public void run(ArrayList<TrnChatGeSe> result)
                    {
                        try
                        {
                            // The try below covers only posting this runnable; the loop runs later
                            // on the UI thread, outside it.
                            Chat_main_Activity.this.runOnUiThread(new Runnable() {
                                public void run() {

                                    // Each TrnChatGeSe becomes one SELF message, so a result of
                                    // three entries adds three messages and notifies the adapter
                                    // after each one.
                                    for (int j = 0; j < result.size(); j++)
                                    {
                                        TrnChatGeSe beans = result.get(j);
                                        ChatMessage message = new ChatMessage();
                                        message.setMessageText(beans.getMsg());
                                        message.setUserType(UserType.SELF);
                                        // The date string is turned into a Date by
                                        // BasePage.convertDateTime and stored as epoch
                                        // milliseconds.
                                        message.setMessageTime(BasePage.convertDateTime(beans.getMsgDate()).getTime());
                                        chatMessages.add(message);
                                        if(listAdapter != null)
                                        listAdapter.notifyDataSetChanged();
                                    }

                                    Chat_main_Activity.this.runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });

                                }
                            });
                        }
                        catch (final Exception e)
                        {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }, "MSGID", "MSGTEXT", "MSGDATE");

                asyncOldChat.onPreExecute("GetWhatsAppMessages");

            }catch(Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            // Rescheduling sits outside the try, so a failed request does not end the polling
            // chain.
            handler.postDelayed(timedTask, intervalRequired);
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Only the key-down of Enter is handled; any other key, and Enter's key-up, return
            // false and get normal handling.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
            {
                EditText ed = (EditText)v;
                // This listener is attached only to chatEditText1, so v is that field.
                if (v == chatEditText1)
                {
                    sendMessage(ed.getText().toString(), UserType.OTHER);
                }

                // The field is cleared even for blank input, which sendMessage drops.
                chatEditText1.setText("");
                // Returning true consumes the key, so Enter does not reach the text field.
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == enterChatView1)
            {
                sendMessage(chatEditText1.getText().toString(), UserType.OTHER);
            }
            chatEditText1.setText("");
        }
    };

    private final TextWatcher watcher1 = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if(!chatEditText1.getText().toString().equals(""))
            {
                enterChatView1.setImageResource(R.drawable.ic_chat_send);
            }

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        @Override
        public void afterTextChanged(Editable s)
        {
            // afterTextChanged runs after onTextChanged for the same edit, so its choice wins:
            // empty text shows ic_chat_send and any other text ic_chat_send_active.
            if (s.length() == 0)
                enterChatView1.setImageResource(R.drawable.ic_chat_send);
            else
                enterChatView1.setImageResource(R.drawable.ic_chat_send_active);
        }
    };



    /**
     * Adds one outgoing message to the list, saves it, then sends it. Input is trimmed only for
     * the emptiness check, so "  hi " is shown, saved and sent with its spaces, while
     * whitespace-only input returns at once.
     */
    private void sendMessage(String messageText, UserType userType) {
        if (messageText.trim().length() == 0)
            return;

        ChatMessage message = new ChatMessage();
        message.setMessageStatus(Status.SENT);
        message.setMessageText(messageText);
        message.setUserType(userType);
        message.setMessageTime(new Date().getTime());
        chatMessages.add(message);
        if(listAdapter != null)
        listAdapter.notifyDataSetChanged();
        // Saved under the current mobile number with the enum name as a string; oldMessageLoad
        // turns that string back with UserType.valueOf, so it must stay an exact enum name.
        ChatDb.saveChat(ChatDb.sqtable_OldChat, ResponseString.getMobno(), UserType.OTHER.toString() ,messageText, BasePage.getDateTime());

        try {
            ChatWebServiceCall(messageText);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // Unlike onCreate, this sets the handler without checking the current default.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Chat_main_Activity.this));
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the dimension does not exist, which leaves the result at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onSizeChanged(int keyboardHeight) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already posts the task, so any pending run is removed first and only one
        // polling chain runs until onPause removes it.
        handler.removeCallbacks(timedTask);
        handler.post(timedTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes BasePage's progress dialog before the screen goes into the background.
        BasePage.closeProgressDialog();
        if(handler != null) {
            // Removing the runnable only stops later polls; a request already started is not
            // cancelled here.
            handler.removeCallbacks(timedTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(handler != null) {
            handler.removeCallbacks(timedTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            handler.removeCallbacks(timedTask);
        }}


    /**
     * The activity is finished and HomePage started with FLAG_ACTIVITY_CLEAR_TOP, which reuses a
     * HomePage already in the task and removes activities above it.
     */
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Fills chatMessages from every row of the chat table saved under the current mobile number,
     * each marked DELIVERED, with its type from UserType.valueOf and its time from
     * BasePage.convertDateTime.
     */
    public void oldMessageLoad()
    {
        Cursor notes = ChatDb.getRecordList(ChatDb.sqtable_OldChat);
        if (notes != null)
        {
            try
            {
                // With no rows the loop is skipped and the list stays empty.
                if (notes.getCount() > 0 )
                {
                    notes.moveToFirst();
                    do
                    {
                        String mob_num = notes.getString(notes.getColumnIndex("MobileNumber"));
                        String user_type = notes.getString(notes.getColumnIndex("UserType"));
                        String chat_msg = notes.getString(notes.getColumnIndex("Message"));
                        String chat_time = notes.getString(notes.getColumnIndex("MsgTime"));
                        // Rows saved under another mobile number are skipped.
                        if(mob_num.equals(ResponseString.getMobno())) {
                            ChatMessage message = new ChatMessage();
                            message.setMessageStatus(Status.DELIVERED);
                            message.setMessageText(chat_msg);
                            message.setUserType(UserType.valueOf(user_type));
                            message.setMessageTime(BasePage.convertDateTime(chat_time).getTime());
                            chatMessages.add(message);
                        }

                    } while (notes.moveToNext());
                    notes.close();
                }
            }catch (NumberFormatException nfe) {
                System.out.println("NumberFormatException: " + nfe.getMessage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clearchat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The result of super is not used; this method returns true for every item.
        super.onOptionsItemSelected(menuItem);
        // Menu item selection
        switch ( menuItem.getItemId() )
        {
            case R.id.action_clearchat:
                // Nothing is cleared until the positive button is pressed; the negative button
                // only closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage("Do you want to clear chat?")
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                                clearChat();
                            }
                        }).create().show();
                break;

            case R.id.action_help:
                // "formats" is sent like typed text but is not added to the list or saved; only
                // the callback's reply appears.
                ChatWebServiceCall("formats");
                break;

            case R.id.action_signout:{
                // Any local receiver registered for the "drawer_menu" action gets the sign-out
                // button label as menu_name.
                Intent intent = new Intent("drawer_menu");
                String menu_item = getResources().getString(R.string.btn_logout);
                intent.putExtra("menu_name", menu_item);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } break;

        }
        return true;
    }

    /**
     * Empties the list on screen and asks ChatDb to delete data from the chat table, so the
     * history is not loaded again.
     */
    protected void clearChat()
    {
        chatMessages.clear();
        listAdapter.notifyDataSetChanged();
        ChatDb.deleteData(ChatDb.sqtable_OldChat);
    }

    /**
     * With a connection, starts AsynctaskChat with the text; otherwise only a no-connection toast
     * is shown and nothing is sent.
     */
    protected void ChatWebServiceCall(String searchString)
    {
        //Check internet
        if (BaseActivity.isInternetConnected(this))
        {
            callback setCB = new callback() {
                public void run(String result) {
                    ChatMessage message = new ChatMessage();
                    // The result string passed to the callback is not used; the reply shown is
                    // ResponseString.getStmsg(), added as SELF with the current time.
                    message.setMessageText(ResponseString.getStmsg());
                    message.setUserType(UserType.SELF);
                    message.setMessageTime(new Date().getTime());
                    chatMessages.add(message);
                    if(listAdapter != null)
                    listAdapter.notifyDataSetChanged();

                    // A second refresh is queued on the UI thread after the direct call above.
                    Chat_main_Activity.this.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            AsynctaskChat mAsyncTask = new AsynctaskChat(this, setCB, searchString);
            mAsyncTask.onPreExecute("WhatsAppRequest");
        }
        else
        {
            com.norvalia.BasePage.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }
}
