/*
 * Shows one conversation between Util.chatuserid and Util.chatreceiverid, kept in the local
 * SelectUser store and synced with a SOAP chat service. A Timer fires at once and then every 60
 * seconds. Each tick runs on the main thread, checks connectivity and starts GetMessage.
 * GetMessage stores any new messages, calls SetChatMessageReadOn, and rebuilds the six parallel
 * lists and a new Chatlistadapter from the store. Send runs SendMessage, which stores the typed
 * text as "s" and appends it to the lists the current adapter holds. A long press deletes a stored
 * row by its msgid and rebuilds the list.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChatWindow extends Activity
{

    ListView list;
    Button send;
    Chatlistadapter adapter;
    SQLiteDatabase db;
    SelectUser dh;
    Contact c;
    EditText edt;
    /**
     * Set to "s" by SendMessage before the sent message is stored.
     */
    String state;
    Timer timer;
    TimerTask task;
    CheckInternet checkinternet;
    AlertDialog alt_dialog;
    ConnectivityManager connectivitymanager;
    boolean connectivitystate;
    boolean flag = false;
    int k = 0;
    /**
     * Written from SetChatMessageReadOn's background thread: property 0 of the reply, or " " on a
     * SOAP fault.
     */
    String ReadRes=" ";

    /**
     * Parallel lists: index i in each describes the same row, in the order the store returns. They
     * stay null until the first GetMessage finishes. GetMessage replaces them, while SendMessage
     * and the long press change them in place. receiverid is filled only on GetMessage's
     * no-new-messages branch.
     */
    ArrayList<String> msgid=null;
    ArrayList<String> chatid=null;
    ArrayList<String> receiverid=null;
    ArrayList<String> message=null;
    ArrayList<String> msgtime=null;
    ArrayList<String> status=null;

    @Override
    protected void onCreate(Bundle ssavedInstanceState)
    {
        super.onCreate(ssavedInstanceState);
        setContentView(R.layout.chatwindow);

        checkinternet = new CheckInternet(getApplicationContext());
        connectivitymanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // One dialog is built here and reused by the poll and the send button whenever there is no
        // connection.
        alt_dialog = new AlertDialog.Builder(this).create();
        alt_dialog.setIcon(R.drawable.error);
        alt_dialog.setTitle("Error Message");
        alt_dialog.setMessage("Please Check Internet Connection");
        alt_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alt_dialog.dismiss();
            }
        });

        // Only logs the current time in the 12-hour output pattern, for example 14:03:09 becomes
        // 02:03:09 PM. It parses the text of Date.toString back with informat. A parse failure is
        // only printed.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.getTime();
        Log.v("current time",String.valueOf(c.getTime()));

        Log.v("current time", String.valueOf(c.getTime()));
        SimpleDateFormat informat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy");
        SimpleDateFormat outforamt = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        try
        {
            java.util.Date d = informat.parse(c.getTime().toString());
            String t = outforamt.format(d);
            Log.v("converted time::",t);

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        dh = new SelectUser(this);

        list = (ListView) findViewById(R.id.listView1);
        edt = (EditText) findViewById(R.id.editText1);
        send = (Button) findViewById(R.id.button1);

        // Created on the main thread, so the TimerTask, which runs on the Timer's own thread, can
        // post its work there. Showing the dialog and starting an AsyncTask happen on the UI
        // thread.
        final Handler handler = new Handler();
        timer = new Timer();
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        connectivitystate = checkinternet.isConnected(connectivitymanager);
                        if (connectivitystate == true)
                        {
                            GetMessage gt = new GetMessage();
                            gt.execute();
                        } else
                        {
                            alt_dialog.show();
                        }
                    }
                });
            }
        };
        // A delay of 0 makes the first poll run at once. That first GetMessage is what creates the
        // lists and the adapter.
        timer.schedule(task, 0, 60000); // polls for messages every 60 seconds

        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sending needs a live connection. Otherwise only the error dialog appears and the
                // text stays in the box.
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate == true)
                {
                    SendMessage sm = new SendMessage();
                    sm.execute();

                } else
                {
                    alt_dialog.show();
                }
                // Hides the keyboard. When no view has focus, getCurrentFocus returns null and the
                // exception is ignored.
                try{
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception e)
                {

                }
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {

                // Long press deletes an entry and reloads the list

                dh.deletecontact(msgid.get(position));
                // The fourth argument is passed as the toast duration.
                Toast.makeText(getApplicationContext(), "position " + String.valueOf(position) + "selected", 5000).show();
                msgid.clear();
                chatid.clear();
                message.clear();
                msgtime.clear();
                status.clear();

                // After the delete, all lists are refilled from the store and a new adapter
                // replaces the old one. Positions then keep matching msgid entries for the next
                // long press.
                List<Contact> contacts = dh.getdata();
                Log.d("List::", contacts.toString());
                for (Contact cn : contacts) {
                    chatid.add(cn.get_senderid());
                    msgid.add(String.valueOf(cn.get_id()));
                    message.add(cn.get_message());
                    msgtime.add(cn.get_time());
                    status.add(cn.get_status());

                }
                adapter = new Chatlistadapter(ChatWindow.this, chatid, message, msgtime, status, msgid);
                adapter.setinflater((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), ChatWindow.this);
                list.setAdapter(adapter);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Cancelling the task and the timer stops further polls before ChatActivity is started and
        // this activity finishes.
        task.cancel();
        timer.cancel();
        Intent f = new Intent(getApplicationContext(), ChatActivity.class);
        startActivity(f);
        this.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Timer.cancel may be called more than once. Cancelling here also stops polling when the
        // activity is destroyed without the back button.
        timer.cancel();
    }

    /**
     * Fetches messages with the "Get" command. Its reply is read as a JSON string in property 0 of
     * the SOAP body. Both ids must be decimal integer text; they are parsed before the try block.
     */
    public class GetMessage extends AsyncTask<Void, Void, Void>
    {
        /**
         * JsonRes starts as "" and stays so when the call fails, such as on a timeout. Like a
         * fault, that counts as "no new messages", so the list is rebuilt from the local store.
         */
        String JsonRes = "";
        SoapObject soap = null;
        Object response = null;

        /**
         * The endpoint, action, operation and namespace come from APIController.
         */
        public String SOAP_ADDRESS = APIController.CHAT_HOST_URL;
        public String SOAP_ACTION = APIController.SOAPAction_For_GetMessage;
        public String OPERATION_NAME = APIController.OPERATION_NAME_GetMessage;
        public String TARGET_NAMESPACE =APIController.APPLICATION_TARGET_NAMESPACE ;


        @Override
        protected Void doInBackground(Void... params)
        {
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SenderID",Integer.valueOf(Util.chatuserid.trim()));
            request.addProperty("ReceiverID",Integer.valueOf(Util.chatreceiverid.trim()));
            request.addProperty("Command","Get");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 qualify the parameters with the namespace, the way .NET services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
            try {
                http.call(SOAP_ACTION, envelope);
                // On a server fault, bodyIn is a SoapFault, so this cast throws and the
                // ClassCastException branch sets JsonRes to " ".
                soap = (SoapObject) envelope.bodyIn;
                JsonRes = soap.getProperty(0).toString();
                Log.v("getmessage response::", soap.getProperty(0).toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                if (envelope.bodyIn instanceof SoapFault) {
                    JsonRes = " ";
                    Log.v("classcast exception::", envelope.bodyIn.toString());
                }
            } catch(SocketTimeoutException e)
            {
                Log.v("Socket Exception::",e.toString());
            }
            catch (Exception e) {
                Log.v("Exception::", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Four replies mean nothing new: "" for a failed call, " " for a fault, "anyType{}" for
            // an empty ksoap2 result, and the server's literal text. In these cases the list is
            // rebuilt only from the local store.
            if (JsonRes.isEmpty() || JsonRes.equals(" ") || JsonRes.equals("anyType{}") || JsonRes.equals("No new message Available"))
            {
                // New lists, not cleared ones, so the old adapter keeps its own lists until the
                // new adapter replaces it.
                msgid = new ArrayList<String>();
                chatid = new ArrayList<String>();
                receiverid = new ArrayList<String>();
                message = new ArrayList<String>();
                msgtime = new ArrayList<String>();
                status = new ArrayList<String>();

                List<Contact> contacts = dh.getdata();
                Log.d("List::", contacts.toString());
                for (Contact cn : contacts)
                {
                    chatid.add(cn.get_senderid());
                    receiverid.add(cn.get_receiverid());
                    message.add(cn.get_message());
                    msgtime.add(cn.get_time());
                    status.add(cn.get_status());
                    msgid.add(String.valueOf(cn.get_id()));
                }
                adapter = new Chatlistadapter(ChatWindow.this, chatid, message, msgtime, status, msgid);
                adapter.setinflater((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), ChatWindow.this);
                list.setAdapter(adapter);
                // Keeps the list scrolled to the newest row whenever the data changes.
                list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else
                {
                try
                {
                    // Expects an object with a "Table" array of items with "UserID", "Message" and
                    // "Time". A missing key or bad JSON throws a JSONException, which is printed,
                    // and the list is left unchanged.
                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jar = jobj.getJSONArray("Table");
                    int size = jar.length();
                    // msgid is sized here but left empty in the loop. It is filled only after the
                    // refill from the store.
                    chatid = new ArrayList<String>(size);
                    message = new ArrayList<String>(size);
                    msgtime = new ArrayList<String>(size);
                    status = new ArrayList<String>(size);
                    msgid = new ArrayList<String>(size);

                    for (int j = 0; j < size; j++)
                    {
                        JSONObject ob = jar.getJSONObject(j);
                        String id = ob.getString("UserID");
                        String msg = ob.getString("Message");
                        String time = ob.getString("Time");

                        chatid.add(j, id);
                        message.add(j, msg);
                        msgtime.add(j, time);
                        // "r" marks a received message. Chatlistadapter right-aligns every status
                        // other than "s".
                        status.add(j, "r");
                    }

                    Log.v("chaitds", chatid.toString());
                    // Each fetched message is stored with Util.chatuserid and Util.chatreceiverid
                    // as its ids. The parsed UserID is only logged.
                    for (int i = 0; i < chatid.size(); i++)
                    {
                        dh.insert(new Contact(Util.chatuserid, Util.chatreceiverid, message.get(i),
                                msgtime.get(i), status.get(i)));
                    }

                    // Runs after the inserts, telling the service the conversation's messages have
                    // been read.
                    SetChatMessageReadOn cm = new SetChatMessageReadOn();
                    cm.execute();

                    // The lists are refilled from the whole store, so the screen shows the full
                    // history and not just this batch. For example, 3 stored rows and 2 new
                    // messages give 5 rows.
                    chatid.clear();
                    message.clear();
                    msgtime.clear();
                    status.clear();
                    msgid.clear();

                    List<Contact> contacts = dh.getdata();
                    for (Contact cn : contacts) {
                        Log.v("chatid", cn.get_senderid());
                        Log.v("receiverid", cn.get_receiverid());
                        Log.v("message", cn.get_message());
                        Log.v("msgtime", cn.get_time());
                        Log.v("status", cn.get_status());
                        Log.v("id", String.valueOf(cn.get_id()));
                        chatid.add(cn.get_senderid());
                        message.add(cn.get_message());
                        msgtime.add(cn.get_time());
                        status.add(cn.get_status());
                        msgid.add(String.valueOf(cn.get_id()));

                    }

                    adapter = new Chatlistadapter(ChatWindow.this, chatid, message, msgtime, status, msgid);
                    adapter.setinflater((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), ChatWindow.this);
                    list.setAdapter(adapter);
                    list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the EditText text with the "Insert" command. JsonRes starts as " ", so a timeout, a
     * null reply or another exception counts the same as a fault.
     */
    public class SendMessage extends AsyncTask<Void, Void, Void>
    {
        String JsonRes = " ";
        SoapObject soap=null;
        Object response=null;

        public String TARGET_NAMESPACE =APIController.APPLICATION_TARGET_NAMESPACE ;
        public String SOAP_ADDRESS = APIController.CHAT_HOST_URL;
        public String SOAP_ACTION = APIController.SOAPAction_For_StartChat;
        public String OPERATION_NAME = APIController.OPERATION_NAME_StartChat;

        @Override
        protected Void doInBackground(Void... params)
        {
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SenderID",Integer.valueOf(Util.chatuserid.trim()));
            request.addProperty("ReceiverID",Integer.valueOf(Util.chatreceiverid.trim()));
            request.addProperty("Message",edt.getText().toString());
            request.addProperty("Command","Insert");

            Log.v("send msg req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
            try{
                http.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                JsonRes = soap.getProperty(0).toString();
                Log.v("Message sent Response::", soap.getProperty(0).toString());
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
            catch(ClassCastException e)
            {
                if (envelope.bodyIn instanceof SoapFault) {
                    JsonRes = " ";
                    Log.v("classcast exception::",envelope.bodyIn.toString());
                }
            }
            catch (SocketTimeoutException e) {
                Log.v("Socket Exception::", e.toString());
            }
            catch(Exception e)
            {
                Log.v("Exception::",e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // On a fault or a failed call nothing is stored and the text stays in the box to be
            // sent again.
            if(!(JsonRes.equals(" ")) && !(JsonRes.equals("anyType{}")))
            {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.getTime();

                Log.v("current time", String.valueOf(c.getTime()));
                // time1 stays null if the parse fails, and the message is then stored with a null
                // time.
                SimpleDateFormat informat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US);
                SimpleDateFormat outforamt = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                String time1=null;
                try
                {
                    java.util.Date d = informat.parse(c.getTime().toString());
                    time1 = outforamt.format(d);
                    Log.v("converted time::",time1);

                } catch (ParseException e)
                {
                    e.printStackTrace();
                }

                state = "s";
                // The value dh.insert returns becomes the new row's msgid, which a long press
                // passes to deletecontact.
                String newid = String.valueOf(dh.insert(new Contact(Util.chatuserid, Util.chatreceiverid,edt.getText().toString(),time1,state)));

                SetChatMessageReadOn cm = new SetChatMessageReadOn();
                cm.execute();

                // The adapter holds these same list objects, so appending and notifying adds the
                // row without rebuilding the lists. Before the first poll there is no adapter, and
                // the next poll shows the row from the store.
                if (adapter != null)
                {
                    msgid.add(newid);
                    chatid.add(Util.chatuserid);
                    message.add(edt.getText().toString());
                    msgtime.add(time1);
                    status.add("s");
                    adapter.notifyDataSetChanged();
                }
                // The box is cleared last because the text is read above for the store and for the
                // list.
                edt.setText("");
            }

        }
    }

    /**
     * Sends SenderID and ReceiverID to the MessageReadOn operation. It has no onPostExecute, so
     * the reply only reaches the outer ReadRes field.
     */
    public class SetChatMessageReadOn extends AsyncTask<Void, Void, Void>
    {
        SoapObject soap=null;
        Object response=null;

        public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE ;
        public String SOAP_ADDRESS = APIController.CHAT_HOST_URL;
        public String SOAP_ACTION = APIController.SOAPAction_For_MessageReadOn;
        public String OPERATION_NAME = APIController.OPERATION_NAME_MessageReadOn;

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SenderID",Integer.valueOf(Util.chatuserid.trim()));
            request.addProperty("ReceiverID",Integer.valueOf(Util.chatreceiverid.trim()));

            Log.v("setchatmsg readon", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
            try
            {
                http.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                ReadRes=soap.getProperty(0).toString();
                Log.v("Message sent Response::", soap.getProperty(0).toString());
            }
            catch(ClassCastException e)
            {
                if (envelope.bodyIn instanceof SoapFault) {
                    ReadRes=" ";
                    Log.v("classcast exception::",envelope.bodyIn.toString());
                }
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (SocketTimeoutException e) {
                Log.v("Socket Exception::", e.toString());
            }
            catch(Exception e)
            {
                Log.v("Exception::",e.toString());
            }

            return null;
        }

    }
}
