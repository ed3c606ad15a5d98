/*
 * Shows one principal's-desk message at a time from parallel arrays passed in the launching
 * intent, and lets the user step backward and forward through them, delete the current one through
 * a SOAP call, and save an image embedded in it. init reads the intent extras into the ID,
 * subject, date-time and body arrays plus the index pos, and sanitises every body once;
 * checkInternetConnection then draws the entry at pos into the header text views and the WebView.
 * The previous and next buttons move pos and draw the same way, and PreviousNextButtonSettings
 * hides any button that would step past either end. Deleting asks for confirmation through a
 * managed dialog and runs DeleteMessageThread; on success adjustMessageArrayAfterDelete closes the
 * gap in the arrays and draws again. While a message is drawn, the src of its image goes into the
 * url field, which DownloadImg later fetches and writes out as a JPEG file.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// Class for displaying the details of a message.
public class PrincipalMessageDetailsPRN extends FragmentActivity
{
    //Views
    WebView webv;
    /**
     * The intent that started this screen; init reads every message array and the starting
     * position from its extras.
     */
    Intent fromMsgList;
    /**
     * Index of the message on screen into all four parallel arrays; the navigation code keeps it
     * between 0 and totalMessages - 1.
     */
    int pos;
    TextView msgdetl;
    TextView subdetl;
    TextView txtSubjectDetail;
    TextView txtDateDetail;
    TextView txtTimeDetail;
    ImageButton imgBtnPreviousMsgDetailAct;
    ImageButton imgBtnNextMsgDetailAct;
    Button btnDeleteMessage;
    TextView emptytext;
    View downloadView;
    LinearLayout downloadLay;
    TextView save;

    /**
     * Parallel arrays: entry i of each describes the same message. Date-time strings are expected
     * in MM/dd/yyyy HH:mm form, and bodies hold HTML that init has already sanitised.
     */
    String[] MessageSubjectArray, MessageDateTimeArray, MessageArray;
    /**
     * ID of the message on screen. Every change of pos updates it as well, because
     * DeleteMessageThread sends this value, not pos.
     */
    int MobileMessageMasterId;
    /**
     * Message IDs by index. After a delete the live entries are packed at the front and the freed
     * tail slots are set to 0.
     */
    int[] MobileMessageMasterIdArray;
    /**
     * Read-state text from a detail response; it is compared with the literal "NULL" to decide
     * whether to report the message as read.
     */
    String MessageReadOn;
    /**
     * Credentials copied from Util in init and sent as properties of the detail request.
     */
    String MobileIMEI, PassKey;
    /**
     * Number of live messages. After deletes this is less than the array lengths, so it, not
     * length, bounds navigation.
     */
    int totalMessages;

    /**
     * Dialog id passed to showDialog and dismissDialog. onCreateDialog ignores its id, so this
     * value only has to match between the show and dismiss calls.
     */
    int Delete_Alert=1;
    /**
     * Three numeric strings from the intent: index 0 is the message ID, 1 the message count and 2
     * the starting position.
     */
    String[] msgDetail;

    //Connectivity
    private ConnectivityManager connectivityManager ;
    private CheckInternet checkInternet;
    /**
     * Result of the latest connectivity check. Each handler overwrites it just before it acts.
     */
    private boolean connectivityState;
    private Context context;
    /**
     * Single error dialog built once in init; every connectivity failure sets a new message on it
     * and shows it again.
     */
    private AlertDialog alt_Dialog;

    // download image
    String url;
    /**
     * Incremented on every resume and carried across activity recreation through the saved
     * instance state.
     */
    int counter=0;

    /** Called when the activity is first created. */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onCreate(Bundle savedInstanceState)
    {
        // init has to run before the next two calls, because both read the views and arrays it
        // fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_notification);
        init();
        // Sets which navigation buttons are visible for the starting pos before anything is drawn.
        PreviousNextButtonSettings();
        checkInternetConnection();

        //Button Click Listeners
        imgBtnPreviousMsgDetailAct.setOnClickListener(new MyImageButtonListener());
        imgBtnNextMsgDetailAct.setOnClickListener(new MyImageButtonListener());
        btnDeleteMessage.setOnClickListener(new MyImageButtonListener());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores counter under the key "counter", the same key onRestoreInstanceState reads back.
        outState.putInt("counter", counter);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the counter value saved before the activity was recreated.
        counter = savedInstanceState.getInt("counter");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Halts any page or image the WebView is still loading when the screen leaves the
        // foreground.
        webv.stopLoading();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every return to the foreground draws the message again, so on first launch it is drawn
        // twice: once from onCreate and once here.
        counter++;
        checkInternetConnection();
    }


    // Shows the current message if an internet connection is available,
    // otherwise shows an error dialog.
    private void checkInternetConnection()
    {
        // Check if internet connection is there
        connectivityState = checkInternet.isConnected(connectivityManager);

        // When offline, nothing is redrawn: the views keep their previous content and only the
        // error dialog appears.
        if (connectivityState)
        {
            String datetime = MessageDateTimeArray[pos];
            SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm");

            // The parsed Date is discarded and a ParseException is only printed. The text shown
            // below comes from new Date(datetime), not from this parse.
            try {
                dateFormat.parse(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The date is shown day-first, reordered from the month-first order it arrives in.
            String[] a = datetime.split(" ");
            Date dat = new Date(datetime);
            // hh with a turns a 24-hour value into 12-hour form, so 14:05 is shown as 02:05 PM;
            // the AM/PM text follows the default locale.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            String timestring = format.format(dat);
            Log.v("Time in am/pm",""+timestring);
            txtSubjectDetail.setText(MessageSubjectArray[pos]);
            txtDateDetail.setText(new SimpleDateFormat("dd/MM/yyyy").format(dat));
            txtTimeDetail.setText(timestring);

            // A blank body hides the WebView and shows the placeholder text in its place.
            if (MessageArray[pos].equals("") || MessageArray[pos].equals(null))
            {
                webv.setVisibility(View.GONE);
                emptytext.setVisibility(View.VISIBLE);
            }
            else
            {
                webv.setVisibility(View.VISIBLE);
                emptytext.setVisibility(View.GONE);
                // These settings are applied again on every draw. They are set on the same WebView
                // instance, so setting them again does not stack anything.
                webv.getSettings().setJavaScriptEnabled(true);
                webv.getSettings().setSupportZoom(true);
                webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
                webv.getSettings().setBuiltInZoomControls(true);
                webv.getSettings().setDisplayZoomControls(false);
                webv.getSettings().setSupportMultipleWindows(true);
                webv.getSettings().setDomStorageEnabled(true);
                webv.getSettings().setLoadsImagesAutomatically(true);
                webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webv.setWebChromeClient(new WebChromeClient());


                // Any link tapped inside the message is loaded into this same WebView, because the
                // client loads the URL itself and returns true so the system does not pass it on.
                webv.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        view.loadUrl(url);

                        return true;
                    }

                } );

                webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                webv.getSettings().setAllowContentAccess(true);
                webv.setHorizontalScrollBarEnabled(true);
                webv.setVerticalScrollBarEnabled(true);
                // The save controls are hidden first so that a message without an image never
                // keeps the controls left over from the previous message.
                save.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
                downloadLay.setVisibility(View.GONE);
                // This is a plain substring test on the whole HTML, so an extension anywhere in it
                // counts, including in link text. Both letter cases are listed because contains is
                // case-sensitive; a mixed-case form such as ".Jpg" does not match.
                if(MessageArray[pos].contains(".jpg")
                        || MessageArray[pos].contains(".JPG")
                        || MessageArray[pos].contains(".jpeg")
                        || MessageArray[pos].contains(".JPEG")
                        ||MessageArray[pos].contains(".bmp")
                        ||MessageArray[pos].contains(".BMP")
                        ||MessageArray[pos].contains(".png")
                        ||MessageArray[pos].contains(".PNG")
                        ||MessageArray[pos].contains(".gif")
                        ||MessageArray[pos].contains(".GIF")
                        ||MessageArray[pos].contains(".jpe")
                        ||MessageArray[pos].contains(".JPE")
                        ||MessageArray[pos].contains(".dib")
                        ||MessageArray[pos].contains(".DIB")
                        ||MessageArray[pos].contains(".jfif")
                        ||MessageArray[pos].contains(".JFIF")
                        ||MessageArray[pos].contains(".tif")
                        ||MessageArray[pos].contains(".TIF")
                        ||MessageArray[pos].contains(".tiff")
                        ||MessageArray[pos].contains(".TIFF")
                        ||MessageArray[pos].contains(".GIF")
                        ||MessageArray[pos].contains(".gif"))
                {
                    save.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.VISIBLE);
                    downloadLay.setVisibility(View.VISIBLE);
                    // The HTML is parsed only to collect its img elements; the WebView still loads
                    // the original string.
                    Document doc = Jsoup.parse(MessageArray[pos]);

                    Elements text = doc.getElementsByTag("img");

                    // The last image source in the message is the one offered for download
                    for (Element el : text) {
                        if (!el.attr("alt").equals("")&& el.attr("alt")==null)
                        {
                        }

                        System.out.println("image tag: " + el.attr("src"));
                        url = el.attr("src");
                    }

                    // Connectivity is checked again at tap time, because it may have changed since
                    // the message was drawn.
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectivityState = checkInternet.isConnected(connectivityManager);
                            if(connectivityState == true) {
                                // The download reads the url field when it runs, so it fetches the
                                // image of whichever message was drawn last.
                                new DownloadImg().execute();
                            }
                            else
                            {
                                alt_Dialog.setMessage("Internet Connection not Available..");
                                alt_Dialog.show();
                            }
                        }
                    });
                    // loadData takes the body as inline HTML with UTF-8 encoding, so nothing is
                    // fetched for the page itself; only resources it references, such as images,
                    // are loaded.
                    webv.loadData(MessageArray[pos],"text/html", "utf-8");
                }
                else
                {
                    save.setVisibility(View.GONE);
                    downloadView.setVisibility(View.GONE);
                    downloadLay.setVisibility(View.GONE);
                    webv.loadData(MessageArray[pos],"text/html", "utf-8");
                }

            }

        }
        else
        {
            // Shown on each attempt made while offline, reusing the single dialog built in init.
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }

    // Keeps the formatting markup of a message and drops scripts and event handlers
    private static String cleanMessageHtml(String html)
    {
        // The relaxed whitelist keeps common formatting and image tags. Adding style under ":all"
        // lets inline styles survive on every tag, so colours and sizes in the message are kept.
        return Jsoup.clean(html, Whitelist.relaxed().addAttributes(":all", "style"));
    }

    // This method initializes all views in this activity
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void init()
    {
        // Looks up every view this screen uses. The field assignments below must finish before any
        // other method runs.
        subdetl = (TextView) findViewById(R.id.subdetl);
        msgdetl = (TextView) findViewById(R.id.msgdetl);
        subdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));
        msgdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));
        webv=(WebView)findViewById(R.id.webView1);
        emptytext = (TextView) findViewById(R.id.emptyview);
        save=(TextView)findViewById(R.id.download);
        downloadLay=(LinearLayout)findViewById(R.id.downloadLay);
        downloadView=(View)findViewById(R.id.downloadView);
        txtSubjectDetail=(TextView)findViewById(R.id.txtSubjectDetail);
        txtDateDetail=(TextView)findViewById(R.id.txtDateDetail);
        txtTimeDetail=(TextView)findViewById(R.id.txtTimeDetail);
        imgBtnPreviousMsgDetailAct=(ImageButton)findViewById(R.id.imgBtnPreviousMsgDetailAct);
        imgBtnNextMsgDetailAct=(ImageButton)findViewById(R.id.imgBtnNextMsgDetailAct);
        btnDeleteMessage=(Button)findViewById(R.id.btnDeleteMessage);
        // The extras read below come from this intent, so the activity cannot start without them.
        fromMsgList=getIntent();
        msgDetail=fromMsgList.getStringArrayExtra("msgDetail");

        save.setTypeface(Typeface.createFromAsset(getAssets(),"Questrial-Regular.ttf"));
        btnDeleteMessage.setTypeface(Typeface.createFromAsset(getAssets(),"questrialregular.ttf"));
        txtSubjectDetail.setTypeface(Typeface.createFromAsset(getAssets(),"questrialregular.ttf"));
        txtDateDetail.setTypeface(Typeface.createFromAsset(getAssets(),"questrialregular.ttf"));
        txtTimeDetail.setTypeface(Typeface.createFromAsset(getAssets(),"questrialregular.ttf"));
        MobileIMEI=Util.MobileIMEI;
        PassKey=Util.PassKey;
        // parseInt throws NumberFormatException on a non-numeric entry, which stops the activity
        // from starting.
        MobileMessageMasterId=Integer.parseInt(msgDetail[0]);
        totalMessages=Integer.parseInt(msgDetail[1]);
        pos=Integer.parseInt(msgDetail[2]);
        // The four arrays are looked up by key and must be index-aligned with each other, because
        // everything else addresses them with the same pos.
        MobileMessageMasterIdArray=fromMsgList.getIntArrayExtra("MobileMessageMasterIdArray");
        MessageSubjectArray=fromMsgList.getStringArrayExtra("Messagesubject");
        MessageDateTimeArray=fromMsgList.getStringArrayExtra("Messagedatetime");
        MessageArray=fromMsgList.getStringArrayExtra("Message");
        // Each body is sanitised once here, so every later draw from MessageArray uses cleaned
        // HTML. Null entries are left as they are.
        if (MessageArray != null)
        {
            for (int i = 0; i < MessageArray.length; i++)
            {
                if (MessageArray[i] != null)
                {
                    MessageArray[i] = cleanMessageHtml(MessageArray[i]);
                }
            }
        }

        // From Lollipop on, the status bar colour only takes effect when the window draws system
        // bar backgrounds and is not translucent, which is why both flags change before the colour
        // is set.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // A custom view replaces the action bar title and supplies its own back arrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = LayoutInflater.from(this);
            View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);

            TextView text = (TextView) v.findViewById(R.id.toolbar_title);
            text.setText("" + "Principal's Desk Details");
            Typeface face = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
            text.setTypeface(face);
            ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);

            // The back arrow does exactly what onBackPressed does: it pauses the WebView, opens
            // the message list and finishes this screen.
            backbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Destroy the WebView
                    if (webv != null) {
                        webv.onPause();
                        webv.removeAllViews();
                    }
                    Intent toMessageList = new Intent(PrincipalMessageDetailsPRN.this,NotificationLogs.class);
                    // The shared static Util.tabselected is set to 1 before the list activity
                    // starts.
                    Util.tabselected=1;
                    startActivity(toMessageList);
                    finish();
                }
            });
            getActionBar().setCustomView(v);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        }

        Log.v("IMEI",MobileIMEI);
        Log.v("msgId",""+MobileMessageMasterId);
        Log.v("totalMessages",""+totalMessages);
        Log.v("pos",""+pos);
        // This reads the first totalMessages IDs, so the ID array must hold at least that many
        // entries or this throws ArrayIndexOutOfBoundsException.
        for(int i=0;i<totalMessages;i++)
        {
            Log.v("ID Array["+i+"]",""+MobileMessageMasterIdArray[i]);
        }


        connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);

        // Built once and reused by every connectivity failure in this class; only the message text
        // changes between showings.
        alt_Dialog = new AlertDialog.Builder(PrincipalMessageDetailsPRN.this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);

        // The OK button only dismisses the dialog, leaving the screen as it was.
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean retVal = true;
        switch (menuItem.getItemId())
        {
            // Handles the home item as a back press in case it is ever shown, since the custom
            // action bar view disables it.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                retVal = super.onOptionsItemSelected(menuItem);
                break;
        }
        return retVal;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Before API 5 the framework does not call onBackPressed, so it is called here directly.
        // The repeat-count test makes a held key fire only once. On later versions super.onKeyDown
        // starts the back handling.
        if (Build.VERSION.SDK_INT < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // Destroy the WebView
        if (webv != null) {
            // The WebView is paused and emptied before leaving so it stops loading and playing
            // content.
            webv.onPause();
            webv.removeAllViews();
        }

        // Rather than returning to an earlier activity, this starts a fresh message list and
        // finishes the current screen.
        Intent toMessageList = new Intent(PrincipalMessageDetailsPRN.this,NotificationLogs.class);
        Util.tabselected=1;
        startActivity(toMessageList);
        finish();
        return;

    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // Redraws after the activity was stopped. onResume follows and draws again, so the same
        // message is drawn twice.
        checkInternetConnection();
    }

    // onCreateDialog
    @Deprecated
    protected Dialog onCreateDialog(int id)
    {
        // Under the managed-dialog mechanism this runs once per id and the dialog is then cached.
        // Because id is ignored, every id yields the same delete confirmation.
        AlertDialog.Builder answer = new AlertDialog.Builder(this);
        answer.setMessage("Delete Message?");
        // One listener handles both buttons and tells them apart by the which value.
        MyAlertListener listen = new MyAlertListener(); // Create a listener object.
        answer.setPositiveButton("Delete",listen); // Add a button to the dialog box.
        answer.setNegativeButton("Cancel",listen); // Add another button to the dialog box.
        AlertDialog a = answer.create();
        return a;
    }


    // This class listens for a button press that is taken in the Alert Window.
    class MyAlertListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface arg0, int which)
        {
            // Delete is sent only from the positive button and only when online. The dialog itself
            // closes automatically when a button is pressed.
            if(which == DialogInterface.BUTTON_POSITIVE)
            {
                connectivityState = checkInternet.isConnected(connectivityManager);

                if (connectivityState)
                    new DeleteMessageThread().execute();
                else
                {
                    alt_Dialog.setMessage("Internet Connection not Available..");
                    alt_Dialog.show();
                }

            }
            else
            {
                // Cancel dismisses the managed dialog, which stays cached for the next showDialog
                // call.
                dismissDialog(Delete_Alert);
            }
        }
    }


    // This class implements click listeners for buttons.
    class MyImageButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // A single switch serves all three buttons registered in onCreate.
            switch(v.getId())
            {
                case R.id.imgBtnPreviousMsgDetailAct:
                    connectivityState = checkInternet.isConnected(connectivityManager);

                    // When offline, the break leaves the switch before pos changes, so the screen
                    // stays on the same message.
                    if (!connectivityState)
                    {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                        break;
                    }
                    // At the first message the click does nothing; PreviousNextButtonSettings
                    // normally hides this button there anyway.
                    if(pos>0)
                    {
                        pos=pos-1;
                        // The ID is kept in step with pos so a later delete acts on the message
                        // that is shown.
                        MobileMessageMasterId=MobileMessageMasterIdArray[pos];
                        Log.v("pos after previous click",""+pos);
                        String datetime = MessageDateTimeArray[pos];
                        SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
                        Date dateTime = null;

                        try {
                            // Unlike the initial draw, the date text here is formatted from this
                            // parsed value, while the time text still comes from new
                            // Date(datetime).
                            dateTime = dateFormat.parse(datetime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Reorders month-first input to day-first output; the year stays last.
                        SimpleDateFormat postFormater = new SimpleDateFormat ("dd/MM/yyyy");

                        Log.v("month year",""+postFormater.format(dateTime));
                        String newDateStr = postFormater.format(dateTime);
                        Date dat = new Date(datetime);
                        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                        String timestring = format.format(dat);
                        Log.v("Time in am/pm",""+timestring);
                        txtSubjectDetail.setText(MessageSubjectArray[pos]);
                        txtDateDetail.setText(newDateStr);
                        txtTimeDetail.setText(timestring);

                        // From here to the end of this branch, the body is drawn for the new pos
                        // in the same way as checkInternetConnection.
                        if (MessageArray[pos].equals("") || MessageArray[pos].equals(null))
                        {
                            webv.setVisibility(View.GONE);
                            emptytext.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            webv.setVisibility(View.VISIBLE);
                            emptytext.setVisibility(View.GONE);
                            webv.getSettings().setJavaScriptEnabled(true);
                            webv.getSettings().setSupportZoom(true);
                            webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
                            webv.getSettings().setBuiltInZoomControls(true);
                            webv.getSettings().setDisplayZoomControls(false);
                            webv.getSettings().setSupportMultipleWindows(true);
                            webv.getSettings().setDomStorageEnabled(true);
                            webv.getSettings().setLoadsImagesAutomatically(true);
                            webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            webv.setWebChromeClient(new WebChromeClient());


                            webv.setWebViewClient(new WebViewClient()
                            {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                    view.loadUrl(url);

                                    return true;
                                }

                            } );

                            webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                            webv.getSettings().setAllowContentAccess(true);
                            webv.setHorizontalScrollBarEnabled(true);
                            webv.setVerticalScrollBarEnabled(true);
                            save.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);
                            downloadLay.setVisibility(View.GONE);
                            // Same case-sensitive substring test as in checkInternetConnection: it
                            // decides whether the save controls appear.
                            if(MessageArray[pos].contains(".jpg")
                                    || MessageArray[pos].contains(".JPG")
                                    || MessageArray[pos].contains(".jpeg")
                                    || MessageArray[pos].contains(".JPEG")
                                    ||MessageArray[pos].contains(".bmp")
                                    ||MessageArray[pos].contains(".BMP")
                                    ||MessageArray[pos].contains(".png")
                                    ||MessageArray[pos].contains(".PNG")
                                    ||MessageArray[pos].contains(".gif")
                                    ||MessageArray[pos].contains(".GIF")
                                    ||MessageArray[pos].contains(".jpe")
                                    ||MessageArray[pos].contains(".JPE")
                                    ||MessageArray[pos].contains(".dib")
                                    ||MessageArray[pos].contains(".DIB")
                                    ||MessageArray[pos].contains(".jfif")
                                    ||MessageArray[pos].contains(".JFIF")
                                    ||MessageArray[pos].contains(".tif")
                                    ||MessageArray[pos].contains(".TIF")
                                    ||MessageArray[pos].contains(".tiff")
                                    ||MessageArray[pos].contains(".TIFF")
                                    ||MessageArray[pos].contains(".GIF")
                                    ||MessageArray[pos].contains(".gif"))
                            {
                                save.setVisibility(View.VISIBLE);
                                downloadView.setVisibility(View.VISIBLE);
                                downloadLay.setVisibility(View.VISIBLE);
                                Document doc = Jsoup.parse(MessageArray[pos]);

                                Elements text = doc.getElementsByTag("img");

                                for (Element el : text) {
                                    if (!el.attr("alt").equals("")&& el.attr("alt")==null)
                                    {
                                    }

                                    System.out.println("image tag: " + el.attr("src"));
                                    url = el.attr("src");
                                }

                                // The listener is replaced on every draw; it checks connectivity
                                // again at tap time before downloading.
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectivityState = checkInternet.isConnected(connectivityManager);
                                        if(connectivityState == true) {
                                            new DownloadImg().execute();
                                        }
                                        else
                                        {
                                            alt_Dialog.setMessage("Internet Connection not Available..");
                                            alt_Dialog.show();
                                        }
                                    }
                                });
                                webv.loadData(MessageArray[pos],"text/html", "utf-8");
                            }
                            else
                            {
                                save.setVisibility(View.GONE);
                                downloadView.setVisibility(View.GONE);
                                downloadLay.setVisibility(View.GONE);
                                webv.loadData(MessageArray[pos],"text/html", "utf-8");
                            }

                        }
                        // The button visibility is refreshed after the move; stepping from pos 1
                        // to 0, for example, hides the previous button.
                        PreviousNextButtonSettings();


                    }
                    break;

                case R.id.imgBtnNextMsgDetailAct:
                    connectivityState = checkInternet.isConnected(connectivityManager);

                    if (!connectivityState)
                    {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                        break;
                    }
                    // The upper bound uses totalMessages, not the array length, so slots emptied
                    // by deletes are never reached. With four messages, pos can rise to 3.
                    if(pos<totalMessages-1)
                    {
                        pos=pos+1;
                        // Keeps the ID that delete sends in step with the new pos.
                        MobileMessageMasterId=MobileMessageMasterIdArray[pos];
                        Log.v("pos after next click",""+pos);
                        String datetime = MessageDateTimeArray[pos];

                        // As in the previous branch, the date text comes from this parse and the
                        // time text from new Date(datetime).
                        SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
                        Date dateTime = null;

                        try {
                            dateTime = dateFormat.parse(datetime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat postFormater = new SimpleDateFormat ("dd/MM/yyyy");

                        Log.v("month year",""+postFormater.format(dateTime));
                        String newDateStr = postFormater.format(dateTime);
                        Date dat = new Date(datetime);
                        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                        String timestring = format.format(dat);
                        Log.v("Time in am/pm",""+timestring);
                        txtSubjectDetail.setText(MessageSubjectArray[pos]);
                        txtDateDetail.setText(newDateStr);
                        txtTimeDetail.setText(timestring);

                        // From here on, the body is drawn for the new pos in the same way as
                        // checkInternetConnection.
                        if (MessageArray[pos].equals("") || MessageArray[pos].equals(null))
                        {
                            webv.setVisibility(View.GONE);
                            emptytext.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            webv.setVisibility(View.VISIBLE);
                            emptytext.setVisibility(View.GONE);
                            webv.getSettings().setJavaScriptEnabled(true);
                            webv.getSettings().setSupportZoom(true);
                            webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
                            webv.getSettings().setBuiltInZoomControls(true);
                            webv.getSettings().setDisplayZoomControls(false);
                            webv.getSettings().setSupportMultipleWindows(true);
                            webv.getSettings().setDomStorageEnabled(true);
                            webv.getSettings().setLoadsImagesAutomatically(true);
                            webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            webv.setWebChromeClient(new WebChromeClient());


                            webv.setWebViewClient(new WebViewClient()
                            {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                    view.loadUrl(url);

                                    return true;
                                }

                            } );

                            webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                            webv.getSettings().setAllowContentAccess(true);
                            webv.setHorizontalScrollBarEnabled(true);
                            webv.setVerticalScrollBarEnabled(true);
                            save.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);
                            downloadLay.setVisibility(View.GONE);
                            // The same case-sensitive extension test decides whether the image
                            // save controls appear for this message.
                            if(MessageArray[pos].contains(".jpg")
                                    || MessageArray[pos].contains(".JPG")
                                    || MessageArray[pos].contains(".jpeg")
                                    || MessageArray[pos].contains(".JPEG")
                                    ||MessageArray[pos].contains(".bmp")
                                    ||MessageArray[pos].contains(".BMP")
                                    ||MessageArray[pos].contains(".png")
                                    ||MessageArray[pos].contains(".PNG")
                                    ||MessageArray[pos].contains(".gif")
                                    ||MessageArray[pos].contains(".GIF")
                                    ||MessageArray[pos].contains(".jpe")
                                    ||MessageArray[pos].contains(".JPE")
                                    ||MessageArray[pos].contains(".dib")
                                    ||MessageArray[pos].contains(".DIB")
                                    ||MessageArray[pos].contains(".jfif")
                                    ||MessageArray[pos].contains(".JFIF")
                                    ||MessageArray[pos].contains(".tif")
                                    ||MessageArray[pos].contains(".TIF")
                                    ||MessageArray[pos].contains(".tiff")
                                    ||MessageArray[pos].contains(".TIFF")
                                    ||MessageArray[pos].contains(".GIF")
                                    ||MessageArray[pos].contains(".gif"))
                            {
                                save.setVisibility(View.VISIBLE);
                                downloadView.setVisibility(View.VISIBLE);
                                downloadLay.setVisibility(View.VISIBLE);
                                Document doc = Jsoup.parse(MessageArray[pos]);

                                Elements text = doc.getElementsByTag("img");

                                for (Element el : text) {
                                    if (!el.attr("alt").equals("")&& el.attr("alt")==null)
                                    {
                                    }

                                    System.out.println("image tag: " + el.attr("src"));
                                    url = el.attr("src");
                                }

                                // Each draw attaches a fresh listener that checks connectivity
                                // again before DownloadImg runs.
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectivityState = checkInternet.isConnected(connectivityManager);
                                        if(connectivityState == true) {
                                            new DownloadImg().execute();
                                        }
                                        else
                                        {
                                            alt_Dialog.setMessage("Internet Connection not Available..");
                                            alt_Dialog.show();
                                        }
                                    }
                                });
                                webv.loadData(MessageArray[pos],"text/html", "utf-8");
                            }
                            else
                            {
                                save.setVisibility(View.GONE);
                                downloadView.setVisibility(View.GONE);
                                downloadLay.setVisibility(View.GONE);
                                webv.loadData(MessageArray[pos],"text/html", "utf-8");
                            }

                        }
                        // Updates which buttons show for the new pos; reaching the last index
                        // hides the next button.
                        PreviousNextButtonSettings();

                    }
                    break;

                case R.id.btnDeleteMessage:
                    // Shows the managed confirmation dialog; no network call happens until its
                    // positive button is pressed.
                    showDialog(Delete_Alert);
                    break;

            }
        }
    }

    /**
     * setBackground needs API 16, hence the annotation. Four separate ifs cover disjoint cases, so
     * at most one runs; none runs when totalMessages is 0. With three messages: pos 0 shows only
     * next, pos 1 shows both, pos 2 shows only previous.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void PreviousNextButtonSettings()
    {
        System.out.println("in PreviousNextButtonSettings");
        Log.v("pos, totalMessages",pos+" "+totalMessages);
        // A single message has nowhere to go, so both buttons are hidden and disabled.
        if(totalMessages==1)
        {
            System.out.println("both disabled");
            imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(false);
            imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);

            imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(false);
            imgBtnNextMsgDetailAct.setVisibility(View.GONE);
        }
        // First of several messages: previous is hidden and disabled.
        if(pos==0 && totalMessages>1)
        {
            System.out.println("previous disabled");
            imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(false);
            imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);

            imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(true);
            imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
        }
        // Last of several messages: next is hidden and disabled.
        if(pos==totalMessages-1 && totalMessages>1)
        {
            System.out.println("previous enabled");
            imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(true);
            imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);

            imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(false);
            imgBtnNextMsgDetailAct.setVisibility(View.GONE);
        }
        // Any position strictly inside the range shows both buttons.
        if(pos>0 && pos<totalMessages-1 )
        {
            System.out.println("both enabled");
            imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(true);
            imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);

            imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(true);
            imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
        }
    }


    // When a message is deleted, this method adjusts array of message IDs and
    // sets values of next message and index
    public void adjustMessageArrayAfterDelete()
    {
        // The count drops first, and the later code reads the new value both as the zero test and
        // as the bound of the shift.
        totalMessages=totalMessages-1;
        Log.v("totalMessages in adjust method",""+totalMessages);
        // pos is captured before it can change so the deleted slot stays known.
        int indexOfDeletedMessage=pos;
        int i=0;

        if(totalMessages!=0)

        {
            // Searches for the first index whose ID equals the deleted message's ID; normally that
            // is pos itself, but if the same ID occurs earlier the shift starts there.
            while(i<MobileMessageMasterIdArray.length)
            {
                if(MobileMessageMasterIdArray[indexOfDeletedMessage]==MobileMessageMasterIdArray[i])
                {
                    // Shifts every later entry down one place in all four arrays together. j stops
                    // below the new count, so j + 1 reaches the old last index. IDs {11,22,33,44}
                    // with pos 1 become {11,33,44,44}, and i ends at 3.
                    for(int j=i;j<totalMessages;j++,i++)
                    {
                        MobileMessageMasterIdArray[i]=MobileMessageMasterIdArray[j+1];
                        MessageSubjectArray[i]=MessageSubjectArray[j+1];
                        MessageDateTimeArray[i]=MessageDateTimeArray[j+1];
                        MessageArray[i]=MessageArray[j+1];
                    }
                    break;
                }
                else
                    i++;
            }

            // Clears the ID slots from i to the end, which turns the example into {11,33,44,0}.
            // Only the ID array is cleared; the other arrays are bounded by totalMessages.
            while(i<MobileMessageMasterIdArray.length)
            {
                MobileMessageMasterIdArray[i]=0;
                i++;
            }

            for(int k=0;k<MobileMessageMasterIdArray.length;k++)
            {
                Log.v("Array after deletion["+k+"]",""+MobileMessageMasterIdArray[k]);
            }
            // If the deleted message was the last one, its index now equals the new count, so the
            // screen steps back one. Deleting pos 3 of four IDs {11,22,33,44} leaves pos 2 showing
            // ID 33.
            if(indexOfDeletedMessage==totalMessages)
            {
                MobileMessageMasterId=MobileMessageMasterIdArray[indexOfDeletedMessage-1];
                pos=pos-1;
                Log.v("pos in adjust method",""+pos);
            }
            else
            {
                // Otherwise the same index now holds the message that followed; in the pos 1
                // example that is ID 33.
                MobileMessageMasterId=MobileMessageMasterIdArray[indexOfDeletedMessage];
            }
            // Buttons are refreshed before the draw so they match the new pos and count.
            PreviousNextButtonSettings();
            // Redraws from the intent arrays at the adjusted pos. The subject, date and body arrays
            // were shifted together with the IDs, so they stay in step.
            checkInternetConnection();
        }
        else
        {
            Log.v("in if condition",""+totalMessages);
            // When the last remaining message is deleted, the screen goes to ListOfChildren, not
            // to the message list that back leads to.
            Intent toListOfChildren = new Intent(PrincipalMessageDetailsPRN.this,ListOfChildren.class);
            startActivity(toListOfChildren);
            finish();
        }


    }

    ////////////////////////////////////////////////////
    ///////////////////  Web Service  /////////////////

    //This class creates a thread to retrieve the details of the current message.
    private class MessageDetailsThread extends AsyncTask<Void,Void,Void>
    {
        //WebService Variables
        private String SOAP_ACTION = APIController.SOAPAction_For_GetPrinciDeskDetails;
        /**
         * Operation name, namespace and endpoint all come from APIController, so this request goes
         * to the same host as the delete call.
         */
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetPrinciDeskDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Holds the exception text of a failed call. response2 stays null in that case, and
         * onPostExecute relies on that.
         */
        private Object response = null;
        private SoapObject response2;
        /**
         * The dialog is built when the task object is created, on the thread that creates it,
         * which must be the UI thread.
         */
        private ProgressDialog pd = new ProgressDialog(PrincipalMessageDetailsPRN.this);

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            // Cannot be cancelled, so the screen stays blocked until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The request carries three named properties: the IMEI, the pass key and the message
            // ID. The ID is typed as Integer so it is serialised as a number.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("MobileIMEI");
            pi1.setValue(MobileIMEI);
            pi1.setType(String.class);
            request.addProperty(pi1);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("PassKey");
            pi2.setValue(PassKey);
            pi2.setType(String.class);
            request.addProperty(pi2);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("MobileMessageMasterId");
            pi3.setValue(MobileMessageMasterId);
            pi3.setType(Integer.class);
            request.addProperty(pi3);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the form .NET SOAP services expect, with
            // the operation's namespace applied to the parameters.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try
            {
                httpTransport.call(SOAP_ACTION, envelope);
                // bodyIn holds the parsed response body; its first property is the result string
                // that onPostExecute reads.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v(" response2.getProperty(0).toString():: ",""+response2.getProperty(0).toString());
            }
            catch (NullPointerException exception)
            {
                // Every failure is only logged here; onPostExecute then finds response2 null and
                // its outer catch absorbs the resulting NullPointerException.
                response = exception.toString();
                Log.v("response",response.toString());
            }
            catch(SocketTimeoutException exception)
            {
                response = exception.toString();
                Log.v("response",response.toString());
            }
            catch(Exception exception)
            {
                response = exception.toString();
                Log.v("response",response.toString());

            }

            return null;

        }



        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is read, so it closes even when the
            // parsing below throws.
            if(pd!=null && pd.isShowing())
                pd.dismiss();
            try
            {
                // The literal "No messages" is treated as an empty result and only produces a
                // toast.
                if(response2.getProperty(0).toString().equals("No messages"))
                {
                    Toast.makeText(PrincipalMessageDetailsPRN.this,"No Messages to show",Toast.LENGTH_SHORT).show();
                }
                else
                {

                try {
                    // Any other result must be a JSON object holding a "Table" array of rows;
                    // otherwise the parse throws and is caught below.
                    JSONObject job = new JSONObject(response2.getProperty(0).toString());
                    JSONArray jar = job.getJSONArray("Table");

                    int size = jar.length();
                    if (jar != null) {


                        // Each row overwrites the same views and MobileMessageMasterId, so with
                        // several rows the last one stays on screen.
                        for (int j = 0; j < size; j++)
                        {
                            JSONObject ob = jar.getJSONObject(j);

                            MobileMessageMasterId = Integer.parseInt(ob.get("MobileMessageMasterId").toString());
                            Log.v("MobileMessageMasterId","" + MobileMessageMasterId);
                            String MessageSubject = ob.get("MessageSubject").toString();
                            Log.v("MessageSubject",MessageSubject);
                            // Server-supplied bodies go through the same sanitising as the intent
                            // bodies before they reach the WebView.
                            String Message = cleanMessageHtml(ob.get("Message").toString());
                            Log.v("Message",Message);
                            String MessageDateTime= ob.get("MessageDateTime").toString();
                            Log.v("MessageDateTime",MessageDateTime);
                            MessageReadOn=ob.get("MessageReadOn").toString();
                            Log.v("MessageReadOn",MessageReadOn);


                            SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
                            // A ParseException here skips the rest of the rows, because the catch
                            // surrounds the whole loop.
                            Date dateTime = dateFormat.parse(MessageDateTime);

                            SimpleDateFormat postFormater = new SimpleDateFormat ("dd/MM/yyyy");

                            Log.v("month year",""+postFormater.format(dateTime));
                            String newDateStr = postFormater.format(dateTime);

                            Date dat = new Date(MessageDateTime);
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                            String timestring = format.format(dat);
                            Log.v("Time in am/pm",""+timestring);
                            txtSubjectDetail.setText(MessageSubject);
                            txtDateDetail.setText(newDateStr);
                            txtTimeDetail.setText(timestring);

                            // A read time of the literal "NULL" marks the message as unread, so a
                            // SetPrincipalDeskReadOn task is started with the credentials and the
                            // message ID.
                            if(MessageReadOn.equals("NULL"))
                            {
                                new SetPrincipalDeskReadOn(MobileIMEI,PassKey,MobileMessageMasterId).execute();
                            }

                            if(Message.equals("") || Message.equals(null))
                            {
                                webv.setVisibility(View.GONE);
                                emptytext.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                webv.setVisibility(View.VISIBLE);
                                emptytext.setVisibility(View.GONE);
                                webv.getSettings().setJavaScriptEnabled(true);
                                webv.getSettings().setSupportZoom(true);
                                webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
                                webv.getSettings().setBuiltInZoomControls(true);
                                webv.getSettings().setDisplayZoomControls(false);
                                webv.getSettings().setSupportMultipleWindows(true);
                                webv.getSettings().setDomStorageEnabled(true);
                                webv.getSettings().setLoadsImagesAutomatically(true);
                                webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                webv.setWebChromeClient(new WebChromeClient());


                                webv.setWebViewClient(new WebViewClient()
                                {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                        view.loadUrl(url);

                                        return true;
                                    }

                                } );

                                webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                                webv.getSettings().setAllowContentAccess(true);
                                webv.setHorizontalScrollBarEnabled(true);
                                webv.setVerticalScrollBarEnabled(true);

                                save.setVisibility(View.GONE);
                                downloadView.setVisibility(View.GONE);
                                downloadLay.setVisibility(View.GONE);
                                // The same case-sensitive extension test as in
                                // checkInternetConnection, applied to the freshly fetched body.
                                if(Message.contains(".jpg")
                                        || Message.contains(".JPG")
                                        || Message.contains(".jpeg")
                                        || Message.contains(".JPEG")
                                        ||Message.contains(".bmp")
                                        ||Message.contains(".BMP")
                                        ||Message.contains(".png")
                                        ||Message.contains(".PNG")
                                        ||Message.contains(".gif")
                                        ||Message.contains(".GIF")
                                        ||Message.contains(".jpe")
                                        ||Message.contains(".JPE")
                                        ||Message.contains(".dib")
                                        ||Message.contains(".DIB")
                                        ||Message.contains(".jfif")
                                        ||Message.contains(".JFIF")
                                        ||Message.contains(".tif")
                                        ||Message.contains(".TIF")
                                        ||Message.contains(".tiff")
                                        ||Message.contains(".TIFF")
                                        ||Message.contains(".GIF")
                                        ||Message.contains(".gif"))
                                {
                                    save.setVisibility(View.VISIBLE);
                                    downloadView.setVisibility(View.VISIBLE);
                                    downloadLay.setVisibility(View.VISIBLE);
                                    Document doc = Jsoup.parse(Message);

                                    Elements text = doc.getElementsByTag("img");

                                    for (Element el : text) {
                                        if (!el.attr("alt").equals("")&& el.attr("alt")==null)
                                        {
                                        }

                                        System.out.println("image tag: " + el.attr("src"));
                                        url = el.attr("src");
                                    }

                                    save.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            connectivityState = checkInternet.isConnected(connectivityManager);
                                            if(connectivityState == true) {
                                                new DownloadImg().execute();
                                            }
                                            else
                                            {
                                                alt_Dialog.setMessage("Internet Connection not Available..");
                                                alt_Dialog.show();
                                            }
                                        }
                                    });
                                    webv.loadData(Message,"text/html", "utf-8");
                                }
                                else
                                {
                                    save.setVisibility(View.GONE);
                                    downloadView.setVisibility(View.GONE);
                                    downloadLay.setVisibility(View.GONE);
                                    webv.loadData(Message,"text/html", "utf-8");
                                }
                            }

                        }
                    }
                }   catch (NullPointerException e)
                    {
                        // Errors while reading rows are only printed, so any views already set
                        // stay as they are.
                        System.out.println("NullPointerException::   " + e.getMessage());
                    }
                    catch (Exception e)
                    {
                        System.out.println("Exception::   " + e.getMessage());
                    }

                }
            }
            catch(Exception e)
            {
                Log.v("Exception::",e.toString());
            }
        }
    }

    //This class creates a thread to delete the current message.
    private class DeleteMessageThread extends AsyncTask<Void,Void,Void>
    {
        //WebService Variables
        private String SOAP_ACTION = APIController.SOAPAction_For_DeletePrincipalDeskMessage;
        /**
         * Uses the same namespace and host as the detail call, with the delete operation's name
         * and action.
         */
        private String OPERATION_NAME = APIController.OPERATION_NAME_DeletePrincipalDeskMessage;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        private SoapObject response2;
        /**
         * Created on the UI thread together with the task. Unlike the other tasks, this dialog is
         * left cancelable.
         */
        private ProgressDialog pd = new ProgressDialog(PrincipalMessageDetailsPRN.this);

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // The only property sent is the message ID, read from the activity field at the time
            // the task runs.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("MobileMessageMasterId");
            pi3.setValue(MobileMessageMasterId);
            pi3.setType(Integer.class);
            request.addProperty(pi3);

            Log.v("request spinnerProgressDailog ",""+request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try
            {
                httpTransport.call(SOAP_ACTION, envelope);
                // bodyIn is cast to SoapObject; its first property is expected to be the status
                // string.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v(" response2.getProperty(0).toString():: ",""+response2.getProperty(0).toString());
            }
            catch (NullPointerException exception)
            {
                // A failure leaves response2 null, which onPostExecute handles by logging a
                // NullPointerException.
                response = exception.toString();
                Log.v("response",response.toString());
            }
            catch(SocketTimeoutException exception)
            {
                response = exception.toString();
                Log.v("response",response.toString());
            }
            catch(Exception exception)
            {
                response = exception.toString();
                Log.v("response",response.toString());

            }

            return null;

        }



        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Dismissed before the status is checked, so the dialog closes on both success and
            // failure.
            if(pd.isShowing())
                pd.dismiss();

            try
            {
                // If the call failed, response2 is null and this line throws into the catch below,
                // so the arrays and screen stay unchanged.
                String status=response2.getProperty(0).toString();
                Log.v("status",status);

                // Only the exact string "true" counts as success; any other reply keeps the
                // message and shows "Message not Deleted".
                if(status.equals("true"))
                {
                    Toast t = Toast.makeText(PrincipalMessageDetailsPRN.this, "Message Deleted",
                            Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    // The arrays shrink only after the server confirms the delete, so local state
                    // never drops a message the server kept.
                    adjustMessageArrayAfterDelete();
                }
                else
                    Toast.makeText(PrincipalMessageDetailsPRN.this, "Message not Deleted", Toast.LENGTH_SHORT).show();


            }
            catch(Exception e)
            {
                Log.v("Exception::",e.toString());
            }
        }
    }

    /**
     * Downloads the image at url, writes it as a JPEG under external storage or, when that is not
     * mounted, under the app's files directory, and reports the outcome in onPostExecute.
     * doInBackground sets filename and saved, and onPostExecute reads both on the UI thread.
     */
    public class DownloadImg extends AsyncTask<Void,Void,Void> {

        /**
         * Created with the task on the UI thread and made non-cancelable in onPreExecute, so the
         * user waits until the save finishes.
         */
        ProgressDialog pd = new ProgressDialog(PrincipalMessageDetailsPRN.this);
        /**
         * The file being written. The failure path deletes it, and onPostExecute shows its path in
         * the toast.
         */
        File filename;
        /**
         * Becomes true only after the output stream is closed, so a file that is only partly
         * written never counts as saved.
         */
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("Downloading Image..");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Bitmap bmImg = null;
            URL myFileUrl = null;
            try {
                // A malformed url is only printed; myFileUrl then stays null and the
                // openConnection call below throws a NullPointerException, which is caught.
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                // setDoInput(true) lets the connection's response body be read.
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Log.i("im connected", "Download");

                // decodeStream returns null when the bytes are not an image. The width call below
                // then throws a NullPointerException, which is caught, and the save step fails on
                // the null bitmap.
                bmImg = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
                Log.v("bitmap dimensions::",String.valueOf(bmImg.getWidth())+" "+String.valueOf(bmImg.getHeight()) );

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                String sdcardstate = Environment.getExternalStorageState();
                Log.v("sdcardstate", sdcardstate);


                // External storage is used only when it is mounted read-write; otherwise the else
                // branch writes into app-private storage.
                if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {

                    // The folder sits directly under the external storage root, and mkdirs also
                    // creates any missing parent folders.
                    File dir = new File(Environment.getExternalStorageDirectory().
                            getPath()+"/St Anne's");


                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    Log.v("in save()", "after mkdir" + dir.toString());

                    String date = String.valueOf(java.util.Calendar.getInstance().getTime());
                    Log.v(" today'sDate::", date);

                    Date d = java.util.Calendar.getInstance().getTime();

                    SimpleDateFormat creationTime=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String name=creationTime.format(d);
                    Log.v("File name::" ,""+name);
                    // The file name is a random int, which may be negative, so a name such as
                    // "-42.jpeg" is possible.
                    String fname = String.valueOf(new Random().nextInt());

                    filename = new File(dir, fname + ".jpeg");
                    // A file with the same random name is deleted first so the new image replaces
                    // it instead of being mixed with old bytes.
                    if (filename.exists()) {
                        filename.delete();
                    }

                    Log.i("in save()", "after file" + filename.toString());

                    FileOutputStream out = null;

                    // The stream is opened before the try, so the finally block below always has a
                    // stream to close.
                    out = new FileOutputStream(filename);
                    try {
                    Log.i("in save()", "after outputstream");
                    // Side length of the square box that large images are fitted into; scaleDown
                    // keeps the aspect ratio.
                    final float MAX_IMAGE_SIZE = 1024;
                    // Large images are scaled down before being saved
                    if(bmImg.getWidth()>1200 && bmImg.getHeight()>1200)
                    {
                        // Both sides must exceed 1200 to trigger scaling: 2400x1600 becomes
                        // 1024x683, while 2400x1000 is saved at full size.
                        Bitmap scaledBitmap=scaleDown(bmImg,MAX_IMAGE_SIZE,true);
                        Log.v("before compress",""+scaledBitmap.getWidth()+" "+scaledBitmap.getHeight());
                        // JPEG at quality 90 whatever the source format, so PNG transparency, for
                        // example, is lost in the saved file.
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                out);
                    }
                    else
                    {
                        Log.v("before compress",""+bmImg.getWidth()+" "+bmImg.getHeight());
                        bmImg.compress(Bitmap.CompressFormat.JPEG, 90,
                                out);
                    }

                    out.flush();
                    } finally {
                    // Closing in finally releases the file even when compress throws; the outer
                    // catch then deletes the incomplete file.
                    out.close();
                    }
                    saved = true;
                    Log.i("in save()", "after outputstream closed");


                }

                else

                {           File dir = new File(getFilesDir(), "St Anne's");

                    if (!dir.exists() || !dir.isDirectory()) {

                        dir.mkdirs();
                    }
                    Log.v("in save()", "after mkdir " + dir.getAbsolutePath());

                    String date = String.valueOf(java.util.Calendar.getInstance().getTime());
                    Log.v(" today'sDate::", date);

                    Date d = java.util.Calendar.getInstance().getTime();

                    SimpleDateFormat creationTime=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String name=creationTime.format(d);
                    Log.v("File name::" ,""+name);
                    String fname = String.valueOf(new Random().nextInt());

                    filename = new File(dir, fname + ".jpeg");

                    // Creates the empty file up front; FileOutputStream below would create it
                    // anyway, so an existing file is simply overwritten.
                    if (!filename.exists() || !filename.isDirectory()) {
                        filename.createNewFile();
                    }
                    Log.i("in save()", "after file");

                    FileOutputStream out = new FileOutputStream(filename);
                    try {
                    Log.i("in save()", "after outputstream");
                    final float MAX_IMAGE_SIZE = 1024;
                    // Same rule as the external branch: scaling happens only when width and height
                    // are both above 1200.
                    if(bmImg.getWidth()>1200 && bmImg.getHeight()>1200)
                    {
                        Bitmap scaledBitmap=scaleDown(bmImg,MAX_IMAGE_SIZE,true);
                        Log.v("before compress",""+scaledBitmap.getWidth()+" "+scaledBitmap.getHeight());
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                out);
                    }
                    else
                    {
                        Log.v("before compress",""+bmImg.getWidth()+" "+bmImg.getHeight());
                        bmImg.compress(Bitmap.CompressFormat.JPEG, 90,
                                out);
                    }

                    out.flush();
                    } finally {
                    out.close();
                    }
                    saved = true;
                    Log.i("in save()", "after outputstream closed");
                    // Also adds a copy of the saved image to the system media store so the gallery
                    // can list it, since the private folder itself is not visible there. The
                    // returned URI string is not used.
                    MediaStore.Images.Media.insertImage(getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());

                }

            } catch (Exception e) {
                // On any failure a file that was created but not finished is deleted, and saved
                // stays false so the user sees the failure toast.
                e.printStackTrace();
                if (!saved && filename != null) {
                    filename.delete();
                }
            }
            return null;

        }
        private Bitmap scaleDown(Bitmap bmImg, float maxImageSize, boolean b)
        {
            // Picks the smaller of the two scale factors so both sides fit within maxImageSize.
            // For 2400x1600: min(0.4267, 0.64) = 0.4267, giving 1024 by round(682.67) = 683.
            float ratio = Math.min( (float) maxImageSize / bmImg.getWidth(), (float) maxImageSize / bmImg.getHeight());
            int width = Math.round( (float) ratio * bmImg.getWidth());
            int height = Math.round((float) ratio * bmImg.getHeight());
            // The last argument is the filter flag; true smooths the scaled pixels.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bmImg, width,height, b);
            return newBitmap;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground, so the dialog and toasts are safe to
            // touch here.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Any failed step, whether the download, decode or write, ends here with a single
            // message and no media scan.
            if (!saved) {
                Toast.makeText(PrincipalMessageDetailsPRN.this, "Image could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(PrincipalMessageDetailsPRN.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // Asks the media scanner to index the new file so gallery apps pick it up; the
            // callback only logs the path.
            MediaScannerConnection.scanFile(PrincipalMessageDetailsPRN.this, new String[]{filename.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("finished scanning", filename.getAbsolutePath());
                        }
                    });
        }



    }





}
