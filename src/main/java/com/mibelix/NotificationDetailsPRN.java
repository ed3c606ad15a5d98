/*
 * Shows one notification message at a time from parallel arrays of ids, subjects, date-times and
 * HTML bodies passed in the launching Intent, with previous and next buttons, an image download
 * and a server-side delete. The fields pos, totalMessages and MobileMessageMasterId are shared
 * state: every render reads index pos, navigation moves it, and a confirmed delete compacts the
 * arrays and picks a new pos. Rendering (checkInternetConnection, the button listener and
 * MessageDetailsThread) fills the text views and WebView and records in url the last img src it
 * finds, which DownloadImg reads when the download label is tapped. Deleting runs in order: the
 * button opens a managed confirmation dialog, MyAlertListener starts DeleteMessageThread, and only
 * a server reply of true leads to adjustMessageArrayAfterDelete.
 */
package com.mibelix;

import android.annotation.SuppressLint;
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
import java.util.Calendar;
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

/**
 * Lifecycle callbacks, three inner AsyncTasks and the named listener classes share state through
 * instance fields rather than parameters, and each task hands its result back in onPostExecute on
 * the UI thread before touching views.
 */
public class NotificationDetailsPRN extends FragmentActivity {

    /**
     * msgDetail carries three numeric strings from the Intent, read in init as id, total count and
     * starting position. url holds the src of the last img tag found by the most recent image
     * render and is read by DownloadImg when it runs; MessageReadOn is written only by
     * MessageDetailsThread.
     */
    String msgDetail[], url, MobileIMEI, PassKey, MessageReadOn;
    /**
     * pos is a zero-based index into the parallel arrays below and must stay below totalMessages;
     * totalMessages counts live entries, which after deletions is smaller than the arrays' length.
     * MobileMessageMasterId is the id of the message on screen and is what DeleteMessageThread
     * sends.
     */
    int MobileMessageMasterId, pos, totalMessages;
    /**
     * Entry i of this array and of the three string arrays on the next line describe the same
     * message; deletions shift all four together so the indexes stay aligned.
     */
    int MobileMessageMasterIdArray[];
    String MessageSubjectArray[], MessageDateTimeArray[], MessageArray[];
    ImageButton imgBtnPreviousMsgDetailAct, imgBtnNextMsgDetailAct;
    WebView webv;
    /**
     * save is a TextView used as the download control; it, downloadView and downloadLay are shown
     * together only when the current body mentions an image file extension, and emptytext replaces
     * the WebView when the body is empty.
     */
    TextView txtSubjectDetail, txtDateDetail, txtTimeDetail, subdetl, msgdetl, save, emptytext;
    Button btnDeleteMessage;
    /**
     * Delete_Alert is the managed-dialog id passed to showDialog and dismissDialog. counter is
     * incremented in every onResume and carried across recreation through the saved state bundle.
     */
    int Delete_Alert = 1, counter = 0;

    /**
     * A single error dialog reused for every connectivity failure; callers set its message just
     * before showing it.
     */
    private AlertDialog alt_Dialog;

    private Context context;
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    /**
     * Cached result of the last connectivity check; each network action refreshes it immediately
     * before deciding whether to proceed.
     */
    private boolean connectivityState;
    View downloadView;
    LinearLayout downloadLay;
    Intent fromMsgList;


    /**
     * Builds the screen in a fixed order: views and Intent data first, saved state on top of them,
     * then button visibility, the first render and the click listeners. The same render runs again
     * from onResume, which follows onCreate on every start.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_notification);

        // init must run before anything else here because it finds the views and creates
        // checkInternet and alt_Dialog, which the later calls dereference.
        init();
        // The bundle is non-null only when the activity is being recreated; its values replace the
        // ones init read from the Intent, so deletions and navigation done before, say, a rotation
        // are not undone. The saved counter is read separately in onRestoreInstanceState.
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt("pos", pos);
            totalMessages = savedInstanceState.getInt("totalMessages", totalMessages);
            MobileMessageMasterId = savedInstanceState.getInt("MobileMessageMasterId", MobileMessageMasterId);
            MobileMessageMasterIdArray = savedInstanceState.getIntArray("MobileMessageMasterIdArray");
            MessageSubjectArray = savedInstanceState.getStringArray("Messagesubject");
            MessageDateTimeArray = savedInstanceState.getStringArray("Messagedatetime");
            MessageArray = savedInstanceState.getStringArray("Message");
        }

        // Button visibility depends on pos and totalMessages, so it is set after any restore has
        // changed them.
        PreviousNextButtonSettings();
        checkInternetConnection();

        // One listener class serves all three buttons by switching on the clicked view's id.
        imgBtnPreviousMsgDetailAct.setOnClickListener(new MyImageButtonListener());
        imgBtnNextMsgDetailAct.setOnClickListener(new MyImageButtonListener());
        btnDeleteMessage.setOnClickListener(new MyImageButtonListener());

    }

    /**
     * Passes the message through Jsoup's relaxed whitelist, which keeps common text, list, table
     * and img markup and drops script elements and event-handler attributes, returning only the
     * cleaned body fragment. Every render path loads the WebView with this output, not the raw
     * message.
     */
    private static String sanitizeHtml(String html) {
        return Jsoup.clean(html, Whitelist.relaxed());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position, count and arrays are saved so a recreated screen keeps navigation and deletes.
        outState.putInt("counter", counter);
        outState.putInt("pos", pos);
        outState.putInt("totalMessages", totalMessages);
        outState.putInt("MobileMessageMasterId", MobileMessageMasterId);
        outState.putIntArray("MobileMessageMasterIdArray", MobileMessageMasterIdArray);
        outState.putStringArray("Messagesubject", MessageSubjectArray);
        outState.putStringArray("Messagedatetime", MessageDateTimeArray);
        outState.putStringArray("Message", MessageArray);
    }

    /**
     * Android calls this after onStart and before onResume, so counter takes its saved value here
     * and onResume then adds one to it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        counter = savedInstanceState.getInt("counter");
    }

    /**
     * Despite its name, this is the main render for the message at pos: when connected it fills
     * subject, date and time and loads the body into the WebView; when offline it only shows the
     * error dialog and leaves whatever was displayed before. It is called from onCreate,
     * onRestart, onResume and after a confirmed delete.
     */
    @SuppressLint("SimpleDateFormat")
    private void checkInternetConnection() {

        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {
            String MessageDate = "", MessageTime = "";

            // Precondition: the stored text matches MM/dd/yyyy HH:mm with a 24-hour clock; the
            // catch below only prints the trace, and the formatting steps that follow use dateTime
            // as parsed.
            String datetime = MessageDateTimeArray[pos];

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "MM/dd/yyyy HH:mm");
            Date dateTime = null;
            try {
                dateTime = dateFormat.parse(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Reformats to day-first order, so the same instant is shown as dd/MM/yyyy with day
            // and month swapped.
            SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");

            Log.v("month year", postFormater.format(dateTime));

            MessageDate = postFormater.format(dateTime);

            // The time string comes from a second parse of the same text through the Date(String)
            // constructor; hh:mm a renders it on a 12-hour clock with a marker, so 17:05 becomes
            // 05:05 PM.
            Date dat = new Date(datetime);

            String time = new SimpleDateFormat("hh:mm a").format(dat);

            Log.v("Time in am/pm", time);

            MessageTime = time;

            txtSubjectDetail.setText(MessageSubjectArray[pos]);
            txtDateDetail.setText(MessageDate);
            txtTimeDetail.setText(MessageTime);

            // An empty body hides the WebView and shows the placeholder text instead; no WebView
            // settings or download controls are touched in that branch.
            if ((MessageArray[pos].equals("")) || (MessageArray[pos].equals(null))) {
                webv.setVisibility(View.GONE);
                emptytext.setVisibility(View.VISIBLE);
            } else {
                webv.setVisibility(View.VISIBLE);
                emptytext.setVisibility(View.GONE);
                // The settings and clients are reapplied on every render; they enable JavaScript,
                // pinch zoom without the on-screen zoom buttons, DOM storage and multiple windows.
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
                webv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                });

                webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                webv.getSettings().setAllowContentAccess(true);
                webv.setHorizontalScrollBarEnabled(true);
                webv.setVerticalScrollBarEnabled(true);

                // The download controls are hidden first so a previous image message does not
                // leave them visible; the extension check below turns them back on.
                save.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
                downloadLay.setVisibility(View.GONE);

                // A plain substring test over the whole HTML, not just img sources: any mention of
                // these extensions in all-lower or all-upper case counts, so text naming photo.PNG
                // qualifies, while a mixed-case .Jpg does not.
                if (MessageArray[pos].contains(".jpg") || MessageArray[pos].contains(".JPG") || MessageArray[pos].contains(".jpeg") || MessageArray[pos].contains(".JPEG") || MessageArray[pos].contains(".bmp") || MessageArray[pos].contains(".BMP") || MessageArray[pos].contains(".png") || MessageArray[pos].contains(".PNG") || MessageArray[pos].contains(".gif") || MessageArray[pos].contains(".GIF") || MessageArray[pos].contains(".jpe") || MessageArray[pos].contains(".JPE") || MessageArray[pos].contains(".dib") || MessageArray[pos].contains(".DIB") || MessageArray[pos].contains(".jfif") || MessageArray[pos].contains(".JFIF") || MessageArray[pos].contains(".tif") || MessageArray[pos].contains(".TIF") || MessageArray[pos].contains(".tiff") || MessageArray[pos].contains(".TIFF") || MessageArray[pos].contains(".GIF") || MessageArray[pos].contains(".gif")) {

                    save.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.VISIBLE);
                    downloadLay.setVisibility(View.VISIBLE);


                    String html = MessageArray[pos];
                    Document doc = Jsoup.parse(html);

                    Elements img = doc.getElementsByTag("img");

                    // url ends as the src of the last img tag; with no img tag it is null.
                    url = null;
                    // Each img overwrites url, so the last img in document order wins; Jsoup
                    // returns an empty string for a missing src, which then becomes url.
                    for (Element el : img) {
                        if (!el.attr("alt").equals("") && el.attr("alt") == null) {

                        }

                        System.out.println("image tag: " + el.attr("src"));

                        url = el.attr("src");
                    }

                    // The listener is rebuilt on each render but reads url only when tapped, and
                    // it rechecks connectivity first so an offline tap shows the error dialog
                    // instead of starting DownloadImg.
                    save.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            connectivityState = checkInternet.isConnected(connectivityManager);
                            if (connectivityState) {
                                new DownloadImg().execute();
                            } else {
                                alt_Dialog.setMessage("Internet Connection not Available..");
                                alt_Dialog.show();
                            }

                        }
                    });
                    // With a null base URL the page has no origin to resolve relative paths
                    // against, so only absolute image addresses in the message load.
                    webv.loadDataWithBaseURL(null, sanitizeHtml(MessageArray[pos]), "text/html", "utf-8", null);
                } else {
                    // Bodies without an image extension get the same sanitized load but keep the
                    // download controls hidden.
                    save.setVisibility(View.GONE);
                    downloadView.setVisibility(View.GONE);
                    downloadLay.setVisibility(View.GONE);
                    webv.loadDataWithBaseURL(null, sanitizeHtml(MessageArray[pos]), "text/html", "utf-8", null);
                }
            }
        } else {
            // Offline: nothing on screen is updated, so the previously rendered message stays
            // visible behind the dialog.
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }

    /**
     * Fetches the image at url, decodes it, writes it as a JPEG and reports the outcome;
     * doInBackground records its result in filename and saved, which onPostExecute reads back on
     * the UI thread. A new instance is created for each tap, as an AsyncTask can execute only
     * once.
     */
    public class DownloadImg extends AsyncTask<Void, Void, Void> {
        /**
         * Created when the task is constructed on the UI thread; it is not cancelable, so the user
         * waits for the download to finish.
         */
        ProgressDialog pd = new ProgressDialog(NotificationDetailsPRN.this);
        File filename;
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Downloading Image..");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // saved is false when any step of the download or write failed; returning early here
            // keeps filename, which may never have been assigned, from being used.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (!saved) {
                Toast.makeText(NotificationDetailsPRN.this, "Image not Saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(NotificationDetailsPRN.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // Asks the media scanner to index the new file so gallery apps can list it; the
            // callback only logs the path.
            MediaScannerConnection.scanFile(NotificationDetailsPRN.this,
                    new String[]{filename.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("finished scanning", filename.getAbsolutePath());
                        }
                    });
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... params) {
            // bmImg stays null if the URL is bad, the connection fails or the stream does not
            // decode, and that null later makes the save block throw before saved is set.
            Bitmap bmImg = null;
            URL myFileUrl = null;
            try {
                // A null or malformed url leaves myFileUrl null; the NullPointerException from
                // openConnection is then caught in the block below.
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                Log.i("im connected", "Download");
                // decodeStream returns null for data it cannot decode, and the getWidth call in
                // the log then throws the NullPointerException caught below.
                bmImg = BitmapFactory.decodeStream(is);
                Log.v("bitmap dimensions::", String.valueOf(bmImg.getWidth())
                        + " " + String.valueOf(bmImg.getHeight()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Save the downloaded image to storage.
            try {
                String sdcardstate = Environment.getExternalStorageState();
                Log.v("sdcardstate", sdcardstate);

                // With external storage mounted the image goes to a folder under the external
                // storage root; otherwise it goes to a folder of the same name inside the app's
                // private files directory.
                if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
                    File dir = new File(Environment
                            .getExternalStorageDirectory()
                            .getPath() + "/St Anne's");

                    // mkdirs also creates missing parents; its result is not checked, so a failure
                    // surfaces when the output stream is opened.
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    Log.v("in save()", "after mkdir" + dir.toString());

                    // The formatted timestamp is only logged; the file name comes from a random
                    // int, which can be negative, giving names such as -123456.jpeg.
                    String date = String.valueOf(Calendar.getInstance().getTime());
                    Log.v(" today'sDate::", date);
                    SimpleDateFormat sf;
                    Date d = Calendar.getInstance().getTime();
                    sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    date = sf.format(d);
                    Log.v("File name::", date);
                    Random rand = new Random();
                    String fname = String.valueOf((rand.nextInt()));
                    filename = new File(dir, fname + ".jpeg");
                    // On a name clash the old file is deleted, so the new image replaces it.
                    if (filename.exists()) {
                        filename.delete();
                    }
                    Log.i("in save()", "after file" + filename.toString());

                    FileOutputStream out = new FileOutputStream(filename);
                    try {
                        Log.i("in save()", "after outputstream");
                        // Only images both wider and taller than 1200 pixels are reduced, to fit
                        // within 1024 on both sides; a 2400x1000 image is written at full size
                        // because its height is under the threshold.
                        float MAX_IMAGE_SIZE = 1024;
                        if (bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) // do scale down
                        {
                            Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
                            Log.v("before compress", scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());
                            // Every image is re-encoded as JPEG at quality 90 whatever its source
                            // format, matching the .jpeg name.
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } else {
                            Log.v("before compress", bmImg.getWidth() + " " + bmImg.getHeight());
                            bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        out.flush();
                    } finally {
                        // Closing in finally releases the file even when compress or flush throws.
                        out.close();
                    }
                    // Set only after the stream is closed, so onPostExecute reports success only
                    // for a fully written file.
                    saved = true;

                    Log.i("in save()", "after outputstream closed");
                } else {
                    // Fallback when external storage is not mounted: the folder lives under
                    // getFilesDir, which is private to the app and needs no storage permission.
                    File dir = new File(getFilesDir(), "St Anne's");

                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    Log.v("in save()", "after mkdir " + dir.getAbsolutePath());

                    String date = String.valueOf(Calendar.getInstance().getTime());
                    Log.v(" today'sDate::", date);
                    SimpleDateFormat sf;
                    Date d = Calendar.getInstance().getTime();
                    sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    date = sf.format(d);
                    Log.v("File name::", date);
                    Random rand = new Random();
                    String fname = String.valueOf((rand.nextInt()));
                    filename = new File(dir, fname + ".jpeg");
                    // createNewFile runs unless a directory of that name exists; it leaves an
                    // existing file in place, and the stream below truncates it anyway.
                    if (!(filename.exists() && filename.isDirectory())) {
                        filename.createNewFile();
                    }
                    Log.i("in save()", "after file");

                    FileOutputStream out = new FileOutputStream(filename);
                    try {
                        Log.i("in save()", "after outputstream");
                        float MAX_IMAGE_SIZE = 1024;
                        if (bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) // do scale down
                        {
                            Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
                            Log.v("before compress", scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        } else {
                            Log.v("before compress", bmImg.getWidth() + " " + bmImg.getHeight());
                            bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }

                        out.flush();
                    } finally {
                        out.close();
                    }
                    saved = true;

                    Log.i("in save()", "after outputstream closed");

                    // This branch also inserts the image into the MediaStore images collection,
                    // copying it into the shared gallery; because this runs after saved is set, a
                    // failure here still leaves saved true.
                    MediaStore.Images.Media.insertImage(getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Uses the smaller of the width and height ratios so both sides end within maxImageSize
         * while keeping the aspect ratio. Example: 2400x1800 gives min(1024/2400, 1024/1800) =
         * 0.4267, so the result is 1024x768. The flag b is passed on as createScaledBitmap's
         * filter argument.
         */
        private Bitmap scaleDown(Bitmap bmImg, float maxImageSize,
                                 boolean b) {
            float ratio = Math.min(maxImageSize / bmImg.getWidth(),
                    maxImageSize / bmImg.getHeight());
            int width = Math.round(ratio * bmImg.getWidth());
            int height = Math.round(ratio * bmImg.getHeight());

            Bitmap newBitmap = Bitmap.createScaledBitmap(bmImg, width, height, b);
            return newBitmap;
        }

    }

    /**
     * Finds the views, applies fonts, reads the Intent extras and builds the action bar,
     * connectivity helper and error dialog. Preconditions: the Intent carries msgDetail with at
     * least three integer strings and the four arrays with at least totalMessages entries, or the
     * parsing and logging here throw.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void init() {

        subdetl = (TextView) findViewById(R.id.subdetl);
        msgdetl = (TextView) findViewById(R.id.msgdetl);

        Typeface btfontt = Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf");
        subdetl.setTypeface(btfontt);
        msgdetl.setTypeface(btfontt);

        webv = (WebView) findViewById(R.id.webView1);
        emptytext = (TextView) findViewById(R.id.emptyview);

        save = (TextView) findViewById(R.id.download);
        downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
        downloadView = (View) findViewById(R.id.downloadView);

        txtSubjectDetail = (TextView) findViewById(R.id.txtSubjectDetail);
        txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
        txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);
        imgBtnPreviousMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnPreviousMsgDetailAct);
        imgBtnNextMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnNextMsgDetailAct);
        btnDeleteMessage = (Button) findViewById(R.id.btnDeleteMessage);

        // The Intent is kept in fromMsgList, but the values read from it can be replaced by the
        // restore step in onCreate.
        fromMsgList = getIntent();
        msgDetail = fromMsgList.getStringArrayExtra("msgDetail");

        Typeface tf = Typeface.createFromAsset(getAssets(),
                "Questrial-Regular.ttf");
        save.setTypeface(tf);

        btnDeleteMessage.setTypeface(Typeface.createFromAsset(getAssets(),
                "questrialregular.ttf"));
        txtSubjectDetail.setTypeface(Typeface.createFromAsset(getAssets(),
                "questrialregular.ttf"));
        txtDateDetail.setTypeface(Typeface.createFromAsset(getAssets(),
                "questrialregular.ttf"));
        txtTimeDetail.setTypeface(Typeface.createFromAsset(getAssets(),
                "questrialregular.ttf"));

        MobileIMEI = Util.MobileIMEI;
        PassKey = Util.PassKey;
        // msgDetail[0] is the id of the first message shown, [1] the total count and [2] its
        // index; Integer.parseInt throws on anything that is not an integer string.
        MobileMessageMasterId = Integer.parseInt(msgDetail[0]);
        totalMessages = Integer.parseInt(msgDetail[1]);
        pos = Integer.parseInt(msgDetail[2]);


        // These four arrays are the only source of data for later navigation and deletion; nothing
        // here checks that their lengths agree.
        MobileMessageMasterIdArray = fromMsgList.getIntArrayExtra("MobileMessageMasterIdArray");
        MessageSubjectArray = fromMsgList.getStringArrayExtra("Messagesubject");
        MessageDateTimeArray = fromMsgList.getStringArrayExtra("Messagedatetime");
        MessageArray = fromMsgList.getStringArrayExtra("Message");


        // The custom title bar is set only on API 11 and above, where the framework action bar
        // exists; below that the screen has no back arrow and relies on the back key.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(false);

            LayoutInflater inflator = LayoutInflater.from(this);
            View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);


            TextView text = (TextView) v.findViewById(R.id.toolbar_title);

            text.setText("Notification Details");

            text.setTypeface(Typeface.createFromAsset(getAssets(),
                    "Questrial-Regular.ttf"));

            ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
            // The arrow repeats the steps of onBackPressed rather than calling it, so a change to
            // one path must be copied to the other.
            backbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pausing the WebView and removing its child views stops page activity before
                    // the screen is left.
                    if (webv != null) {
                        webv.onPause();
                        webv.removeAllViews();
                    }
                    // The toolbar arrow and the system back key both return to NotificationLogs
                    // and select tab 1.
                    Intent toMessageList = new Intent(
                            NotificationDetailsPRN.this,
                            NotificationLogs.class);
                    Util.tabselected = 1;
                    startActivity(toMessageList);

                    finish();
                }
            });

            // The inflated layout replaces the title; the home-up arrow is turned off and the icon
            // is blanked with a transparent drawable.
            getActionBar().setCustomView(v);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setIcon(
                    new ColorDrawable(getResources().getColor(
                            android.R.color.transparent)));
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        }

        Log.v("IMEI", MobileIMEI);
        Log.v("msgId", "" + MobileMessageMasterId);
        Log.v("totalMessages", "" + totalMessages);
        Log.v("pos", "" + pos);
        // Logs every id up to totalMessages, so an id array shorter than the count throws here.
        for (int i = 0; i < totalMessages; i++) {
            Log.v("ID Array[" + i + "]", "" + MobileMessageMasterIdArray[i]);
        }

        /**
         * CheckInternet Connection
         */
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);

        // -------------dialog that shows up if internet is not available
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        // The OK button only dismisses; the message set by the caller stays until the next show
        // overwrites it.
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops any page or image still loading when the screen is no longer in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webv.stopLoading();
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return false;
    }

    /**
     * The home item, when present, follows the same path as the back key; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    /**
     * Only on API levels below 5 is the back key routed to onBackPressed by hand; on later levels
     * the framework calls onBackPressed from its own back-key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((Build.VERSION.SDK_INT < 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * super is not called, so back never returns to whatever was under this screen: it always
     * starts NotificationLogs and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (webv != null) {
            webv.onPause();
            webv.removeAllViews();
        }
        Intent toMessageList = new Intent(NotificationDetailsPRN.this,
                NotificationLogs.class);
        Util.tabselected = 1;
        startActivity(toMessageList);

        finish();

    }

    /**
     * onRestart is followed by onStart and onResume, so a return from the background renders the
     * message here and again in onResume.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        checkInternetConnection();

    }

    /**
     * Each return to the foreground re-renders the current message and rechecks connectivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        counter++;

        checkInternetConnection();
    }

    /**
     * Managed-dialog hook: the Activity calls it the first time showDialog is used with an id and
     * reuses the returned dialog after that. The id is ignored, so every id yields the delete
     * confirmation.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete Message?");

        // Both buttons share one listener, which tells them apart by its which argument.
        MyAlertListener listener = new MyAlertListener();
        builder.setPositiveButton("Delete", listener);
        builder.setNegativeButton("Cancel", listener);

        AlertDialog a = builder.create();
        return a;
    }

    /**
     * Sets the arrows from pos and totalMessages with four separate checks. One message hides
     * both; pos 0 hides previous; the last position hides next; anything in between shows both.
     * For pos 0 with one message only the first check matches, since the others need totalMessages
     * above 1. With totalMessages 0 none match and the buttons keep their state.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void PreviousNextButtonSettings() {
        System.out.println("in PreviousNextButtonSettings");
        Log.v("pos, totalMessages", pos + " " + totalMessages);
        if (totalMessages == 1) {
            System.out.println("both disabled");
            // Backgrounds are reset in every branch, so the drawables do not depend on earlier
            // state.
            imgBtnPreviousMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(false);
            imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);
            imgBtnNextMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(false);
            imgBtnNextMsgDetailAct.setVisibility(View.GONE);

        }
        if (pos == 0 && totalMessages > 1) {
            System.out.println("previous disabled");
            imgBtnPreviousMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(false);
            imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);
            imgBtnNextMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(true);
            imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);

        }
        if (pos == totalMessages - 1 && totalMessages > 1) {
            System.out.println("previous enabled");
            imgBtnPreviousMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(true);
            imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
            imgBtnNextMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(false);
            imgBtnNextMsgDetailAct.setVisibility(View.GONE);

        }

        if (pos > 0 && pos < totalMessages - 1) {
            System.out.println("both enabled");
            imgBtnPreviousMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.prev_btn));
            imgBtnPreviousMsgDetailAct.setEnabled(true);
            imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
            imgBtnNextMsgDetailAct
                    .setBackground(getResources().getDrawable(
                            R.drawable.next_btn));
            imgBtnNextMsgDetailAct.setEnabled(true);
            imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Handles previous, next and delete taps. Previous and next move pos by one and then repeat
     * the same render as checkInternetConnection for the new index; delete only opens the
     * confirmation dialog.
     */
    class MyImageButtonListener implements View.OnClickListener {

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onClick(View v) {
            String MessageDate = "", MessageTime = "";
            switch (v.getId()) {
                case R.id.imgBtnPreviousMsgDetailAct:
                    // Connectivity is checked before pos moves, so an offline tap leaves the
                    // position and the screen unchanged.
                    connectivityState = checkInternet.isConnected(connectivityManager);
                    if (connectivityState) {
                        // The bound check keeps pos from going below 0 even if this button is
                        // tapped at the first message.
                        if (pos > 0) {
                            pos = pos - 1;
                            // url is cleared so a body that names an image extension but has no
                            // img tag cannot leave the previous message's image address for
                            // DownloadImg.
                            url = null;
                            // The id follows pos so a delete started from here targets the message
                            // now on screen.
                            MobileMessageMasterId = MobileMessageMasterIdArray[pos];
                            Log.v("pos after previous click", "" + pos);

                            String datetime = MessageDateTimeArray[pos];

                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "MM/dd/yyyy HH:mm");
                            Date dateTime = null;
                            try {
                                dateTime = dateFormat.parse(datetime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");

                            Log.v("month year", postFormater.format(dateTime));

                            MessageDate = postFormater.format(dateTime);

                            Date dat = new Date(datetime);

                            String time = new SimpleDateFormat("hh:mm a").format(dat);

                            Log.v("Time in am/pm", time);

                            MessageTime = time;

                            txtSubjectDetail.setText(MessageSubjectArray[pos]);
                            txtDateDetail.setText(MessageDate);
                            txtTimeDetail.setText(MessageTime);

                            if ((MessageArray[pos].equals("")) || (MessageArray[pos].equals(null))) {
                                webv.setVisibility(View.GONE);
                                emptytext.setVisibility(View.VISIBLE);
                            } else {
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
                                webv.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }

                                });

                                webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                                webv.getSettings().setAllowContentAccess(true);
                                webv.setHorizontalScrollBarEnabled(true);
                                webv.setVerticalScrollBarEnabled(true);

                                save.setVisibility(View.GONE);
                                downloadView.setVisibility(View.GONE);
                                downloadLay.setVisibility(View.GONE);

                                if (MessageArray[pos].contains(".jpg") || MessageArray[pos].contains(".JPG") || MessageArray[pos].contains(".jpeg") || MessageArray[pos].contains(".JPEG") || MessageArray[pos].contains(".bmp") || MessageArray[pos].contains(".BMP") || MessageArray[pos].contains(".png") || MessageArray[pos].contains(".PNG") || MessageArray[pos].contains(".gif") || MessageArray[pos].contains(".GIF") || MessageArray[pos].contains(".jpe") || MessageArray[pos].contains(".JPE") || MessageArray[pos].contains(".dib") || MessageArray[pos].contains(".DIB") || MessageArray[pos].contains(".jfif") || MessageArray[pos].contains(".JFIF") || MessageArray[pos].contains(".tif") || MessageArray[pos].contains(".TIF") || MessageArray[pos].contains(".tiff") || MessageArray[pos].contains(".TIFF") || MessageArray[pos].contains(".GIF") || MessageArray[pos].contains(".gif")) {

                                    save.setVisibility(View.VISIBLE);
                                    downloadView.setVisibility(View.VISIBLE);
                                    downloadLay.setVisibility(View.VISIBLE);


                                    String html = MessageArray[pos];

                                    Elements text = Jsoup.parse(html).getElementsByTag("img");

                                    for (Element el : text) {
                                        if (!el.attr("alt").equals("") && (el.attr("alt") == null)) {

                                        }

                                        System.out.println("image tag: " + el.attr("src"));

                                        url = el.attr("src");
                                    }

                                    save.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            connectivityState = checkInternet.isConnected(connectivityManager);
                                            if (connectivityState) {
                                                new DownloadImg().execute();
                                            } else {
                                                alt_Dialog.setMessage("Internet Connection not Available..");
                                                alt_Dialog.show();
                                            }

                                        }
                                    });
                                    webv.loadDataWithBaseURL(null, sanitizeHtml(MessageArray[pos]), "text/html", "utf-8", null);
                                } else {
                                    save.setVisibility(View.GONE);
                                    downloadView.setVisibility(View.GONE);
                                    downloadLay.setVisibility(View.GONE);
                                    webv.loadDataWithBaseURL(null, sanitizeHtml(MessageArray[pos]), "text/html", "utf-8", null);
                                }
                            }
                            // Arrow state is recomputed for the new pos.
                            PreviousNextButtonSettings();
                        }

                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                    break;

                case R.id.imgBtnNextMsgDetailAct:
                    connectivityState = checkInternet.isConnected(connectivityManager);
                    if (connectivityState) {
                        // The upper bound uses totalMessages, not the array length, so the zeroed
                        // tail slots left by deletions are never shown.
                        if (pos < totalMessages - 1) {
                            pos = pos + 1;
                            url = null;
                            MobileMessageMasterId = MobileMessageMasterIdArray[pos];
                            Log.v("pos after next click", "" + pos);

                            String datetime = MessageDateTimeArray[pos];

                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "MM/dd/yyyy HH:mm");
                            Date dateTime = null;
                            try {
                                dateTime = dateFormat.parse(datetime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");

                            Log.v("month year", postFormater.format(dateTime));

                            MessageDate = postFormater.format(dateTime);

                            Date dat = new Date(datetime);

                            String time = new SimpleDateFormat("hh:mm a").format(dat);

                            Log.v("Time in am/pm", time);

                            MessageTime = time;

                            txtSubjectDetail.setText(MessageSubjectArray[pos]);
                            txtDateDetail.setText(MessageDate);
                            txtTimeDetail.setText(MessageTime);


                            if ((MessageArray[pos].equals("")) || (MessageArray[pos].equals(null))) {
                                webv.setVisibility(View.GONE);
                                emptytext.setVisibility(View.VISIBLE);
                            } else {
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
                                webv.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }

                                });

                                webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                                webv.getSettings().setAllowContentAccess(true);
                                webv.setHorizontalScrollBarEnabled(true);
                                webv.setVerticalScrollBarEnabled(true);

                                save.setVisibility(View.GONE);
                                downloadView.setVisibility(View.GONE);
                                downloadLay.setVisibility(View.GONE);

                                if (MessageArray[pos].contains(".jpg") || MessageArray[pos].contains(".JPG") || MessageArray[pos].contains(".jpeg") || MessageArray[pos].contains(".JPEG") || MessageArray[pos].contains(".bmp") || MessageArray[pos].contains(".BMP") || MessageArray[pos].contains(".png") || MessageArray[pos].contains(".PNG") || MessageArray[pos].contains(".gif") || MessageArray[pos].contains(".GIF") || MessageArray[pos].contains(".jpe") || MessageArray[pos].contains(".JPE") || MessageArray[pos].contains(".dib") || MessageArray[pos].contains(".DIB") || MessageArray[pos].contains(".jfif") || MessageArray[pos].contains(".JFIF") || MessageArray[pos].contains(".tif") || MessageArray[pos].contains(".TIF") || MessageArray[pos].contains(".tiff") || MessageArray[pos].contains(".TIFF") || MessageArray[pos].contains(".GIF") || MessageArray[pos].contains(".gif")) {

                                    save.setVisibility(View.VISIBLE);
                                    downloadView.setVisibility(View.VISIBLE);
                                    downloadLay.setVisibility(View.VISIBLE);


                                    String html = MessageArray[pos];

                                    Elements text = Jsoup.parse(html).getElementsByTag("img");

                                    for (Element el : text) {
                                        if (!el.attr("alt").equals("") && (el.attr("alt") == null)) {

                                        }

                                        System.out.println("image tag: " + el.attr("src"));

                                        url = el.attr("src");
                                    }
                                    save.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            connectivityState = checkInternet.isConnected(connectivityManager);
                                            if (connectivityState) {
                                                new DownloadImg().execute();
                                            } else {
                                                alt_Dialog.setMessage("Internet Connection not Available..");
                                                alt_Dialog.show();
                                            }

                                        }
                                    });
                                    webv.loadDataWithBaseURL(null, sanitizeHtml(MessageArray[pos]), "text/html", "utf-8", null);
                                } else {
                                    save.setVisibility(View.GONE);
                                    downloadView.setVisibility(View.GONE);
                                    downloadLay.setVisibility(View.GONE);
                                    webv.loadDataWithBaseURL(null, sanitizeHtml(MessageArray[pos]), "text/html", "utf-8", null);
                                }
                            }

                            PreviousNextButtonSettings();
                        }

                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                    break;
                case R.id.btnDeleteMessage:
                    // showDialog goes through onCreateDialog on first use and reuses that dialog
                    // afterwards.
                    showDialog(Delete_Alert);
                    break;

            }
        }

    }

    /**
     * Registered for both buttons of the delete dialog in onCreateDialog.
     */
    class MyAlertListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int which) {
            // BUTTON_POSITIVE is the Delete button; any other button closes
            // the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // delete coding goes below
                connectivityState = checkInternet
                        .isConnected(connectivityManager);
                if (connectivityState) {
                    // The arrays are left untouched here; they change only after
                    // DeleteMessageThread gets a true reply.
                    new DeleteMessageThread().execute();
                } else {
                    alt_Dialog
                            .setMessage("Internet Connection not Available..");
                    alt_Dialog.show();
                }
            } else {
                // dismissDialog keeps the managed dialog cached so the next delete tap reuses it.
                dismissDialog(Delete_Alert);
            }
        }
    }

    /**
     * Removes the entry at pos from MobileMessageMasterIdArray and the text arrays by shifting
     * later entries one place left and zero-filling the id tail, then picks the id to show next.
     * Example: ids [11, 22, 33, 44], pos 1, totalMessages 4 becomes 3; the array ends as [11, 33, 44, 0],
     * MobileMessageMasterId becomes 33 and pos stays 1.
     */
    public void adjustMessageArrayAfterDelete() {
        // Decrementing first lets the loop bound, the zero check and the end-of-list test below
        // all use the new count.
        totalMessages--;
        Log.v("totalMessages in adjust method", "" + totalMessages);
        int deleteIndex = pos;
        // A count of zero means the only remaining message was deleted, so the else branch leaves
        // for ListOfChildren instead of rendering.
        if (!(totalMessages == 0)) {
            for (int i = 0; i < MobileMessageMasterIdArray.length; i++) {
                // The entry to remove is found by id, not taken directly from deleteIndex, so when
                // two entries share the id the first of them is the one shifted out.
                if (MobileMessageMasterIdArray[deleteIndex] == MobileMessageMasterIdArray[i]) {
                    // i and j advance together, so each step copies entry i+1 into slot i across
                    // all four arrays; the loop runs totalMessages - i times and the break then
                    // ends the search.
                    for (int j = i; j < totalMessages; j++) {
                        MobileMessageMasterIdArray[i] = MobileMessageMasterIdArray[j + 1];
                        MessageSubjectArray[i] = MessageSubjectArray[j + 1];
                        MessageDateTimeArray[i] = MessageDateTimeArray[j + 1];
                        MessageArray[i] = MessageArray[j + 1];
                        i++;
                    }
                    break;
                }
            }

            // Only the id array's tail is zeroed; the string arrays keep their old last entries,
            // which stay out of reach because navigation stops at totalMessages - 1.
            for (int i = totalMessages; i < MobileMessageMasterIdArray.length; i++)
                MobileMessageMasterIdArray[i] = 0;

            for (int i = 0; i < MobileMessageMasterIdArray.length; i++)
                Log.v("Array after deletion[" + i + "]", ""
                        + MobileMessageMasterIdArray[i]);

            // Deleting the last entry leaves pos pointing past the end, so it steps back one.
            // Example: ids [11, 22, 33], pos 2; the count drops to 2, the array becomes [11, 22,
            // 0], the id becomes 22 and pos becomes 1.
            if (deleteIndex == totalMessages) {
                MobileMessageMasterId = MobileMessageMasterIdArray[deleteIndex - 1];
                pos--;
                Log.v("pos in adjust method", "" + pos);
            } else
                MobileMessageMasterId = MobileMessageMasterIdArray[deleteIndex];

            // Arrows are updated before the render so both reflect the new pos.
            PreviousNextButtonSettings();
            checkInternetConnection();
        } else {
            Log.v("in if condition", "" + totalMessages);

            // Unlike the back path, this goes to ListOfChildren and finishes this screen.
            Intent toListOfChildren = new Intent(NotificationDetailsPRN.this,
                    ListOfChildren.class);
            startActivity(toListOfChildren);
            finish();
        }
    }

    /**
     * Calls the delete SOAP operation for MobileMessageMasterId and, on a true reply, compacts the
     * local arrays. The request carries only the id. Errors in the call are turned into text in
     * response and logged; response2 is set only when the call returns.
     */
    private class DeleteMessageThread extends AsyncTask<Void, Void, Void> {
        /**
         * This progress dialog keeps the default cancelable setting, unlike the ones in the other
         * two tasks.
         */
        private ProgressDialog pd = new ProgressDialog(NotificationDetailsPRN.this);
        private String SOAP_ACTION = APIController.SOAPAction_For_DeletePrincipalDeskMessage;
        private String OPERATION_NAME = APIController.OPERATION_NAME_DeletePrincipalDeskMessage;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private SoapObject response2;
        private Object response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Property which holds input parameters
            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("MobileMessageMasterId");
            // The id is read when doInBackground runs, not when the task is constructed.
            pi3.setValue(MobileMessageMasterId);
            pi3.setType(Integer.class);
            request.addProperty(pi3);

            Log.v("request spinnerProgressDailog ", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // dotNet switches ksoap2 to the request encoding that .NET-hosted SOAP services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // The blocking call runs on the background thread; bodyIn is cast to SoapObject,
                // so a reply of any other type fails the cast and lands in the general catch.
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v(" response2.getProperty(0).toString():: ",
                        ("" + response2.getProperty(0).toString()).toString());
            } catch (NullPointerException exception) {
                // NullPointerException and SocketTimeoutException are caught before the general
                // Exception, but all three store the text and log it the same way.
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());

            } catch (Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the reply is checked, so it closes on failure too.
            if (pd.isShowing())
                pd.dismiss();
            try {
                // When the call failed response2 is null, and the NullPointerException here lands
                // in the catch below: no toast appears and the arrays stay as they are.
                String status = response2.getProperty(0).toString();
                Log.v("status", status);

                // Only the exact text true counts as deleted; any other reply shows Message not
                // Deleted and keeps the message.
                if (status.equals("true")) {
                    Toast t = Toast.makeText(NotificationDetailsPRN.this,
                            "Message Deleted", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    // Runs on the UI thread, so the array changes and re-render cannot interleave
                    // with the button listeners.
                    adjustMessageArrayAfterDelete();
                } else
                    Toast.makeText(NotificationDetailsPRN.this,
                            "Message not Deleted", Toast.LENGTH_SHORT)
                            .show();
            } catch (Exception e) {
                Log.v("Exception::", e.toString());
            }
        }

    }

    // Thread to pull the Id,Subject,Message,Date,Time etc from server
    private class MessageDetailsThread extends AsyncTask<Void, Void, Void> {
        /**
         * Not cancelable, so the screen is blocked until the reply arrives.
         */
        private ProgressDialog pd = new ProgressDialog(NotificationDetailsPRN.this);
        private String SOAP_ACTION = APIController.SOAPAction_For_GetPrinciDeskDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetPrinciDeskDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private SoapObject response2;
        private Object response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Property which holds input parameters
            PropertyInfo pi = new PropertyInfo();
            // MobileIMEI and PassKey were copied from Util in init and are sent alongside the id.
            pi.setName("MobileIMEI");
            pi.setValue(MobileIMEI);
            pi.setType(String.class);
            request.addProperty(pi);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("PassKey");
            pi1.setValue(PassKey);
            pi1.setType(String.class);
            request.addProperty(pi1);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("MobileMessageMasterId");
            pi3.setValue(MobileMessageMasterId);
            pi3.setType(Integer.class);
            request.addProperty(pi3);

            Log.v("request spinnerProgressDailog ", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v(" response2.getProperty(0).toString():: ",
                        ("" + response2.getProperty(0).toString()).toString());
            } catch (NullPointerException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());

            } catch (Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());

            }
            return null;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            String MessageDate = "", MessageTime = "";
            JSONObject job;
            JSONArray jar;
            if (pd != null && pd.isShowing())
                pd.dismiss();
            try {
                // The literal No messages marks an empty result; anything else is parsed as JSON.
                if (response2.getProperty(0).toString().equals("No messages")) {
                    Toast.makeText(NotificationDetailsPRN.this, "No Messages to show", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Expected shape: an object whose Table array holds rows with
                        // MobileMessageMasterId, MessageSubject, Message, MessageDateTime and
                        // MessageReadOn.
                        job = new JSONObject(response2.getProperty(0).toString());
                        jar = job.getJSONArray("Table");
                        int size = jar.length();

                        if (jar != null) {
                            // Each row overwrites the id, text views and WebView, so with several
                            // rows the last one is what stays on screen.
                            for (int j = 0; j < size; j++) {
                                JSONObject ob = jar.getJSONObject(j);

                                // Overwriting MobileMessageMasterId here changes which message a
                                // later delete targets, without changing pos.
                                MobileMessageMasterId = Integer.parseInt(ob.get("MobileMessageMasterId").toString());
                                Log.v("MobileMessageMasterId", "" + MobileMessageMasterId);
                                String MessageSubject = ob.get("MessageSubject").toString();
                                Log.v("MessageSubject", MessageSubject);
                                String Message = ob.get("Message").toString();
                                Log.v("Message", Message);
                                String MessageDateTime = ob.get("MessageDateTime").toString();
                                Log.v("MessageDateTime", MessageDateTime);
                                MessageReadOn = ob.get("MessageReadOn").toString();
                                Log.v("MessageReadOn", MessageReadOn);

                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "MM/dd/yyyy HH:mm");
                                // Unlike the other render paths this parse has no local catch, so
                                // a bad date jumps to the Exception catch after the loop and skips
                                // the remaining rows.
                                Date dateTime = dateFormat.parse(MessageDateTime);

                                SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");

                                Log.v("month year", postFormater.format(dateTime));


                                MessageDate = postFormater.format(dateTime);

                                Date dat = new Date(MessageDateTime);

                                String time = new SimpleDateFormat("hh:mm a").format(dat);

                                Log.v("Time in am/pm", time);

                                MessageTime = time;

                                txtSubjectDetail.setText(MessageSubject);
                                txtDateDetail.setText(MessageDate);
                                txtTimeDetail.setText(MessageTime);

                                // MessageReadOn holding the text NULL starts
                                // SetPrincipalDeskReadOn with the same IMEI, PassKey and id; any
                                // other value skips it.
                                if(MessageReadOn.equals("NULL")) {
                                    new SetPrincipalDeskReadOn(MobileIMEI, PassKey, MobileMessageMasterId).execute();
                                }

                                if ((Message.equals("")) || (Message.equals(null))) {
                                    webv.setVisibility(View.GONE);
                                    emptytext.setVisibility(View.VISIBLE);
                                } else {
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
                                    webv.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            view.loadUrl(url);
                                            return true;
                                        }

                                    });

                                    webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                                    webv.getSettings().setAllowContentAccess(true);
                                    webv.setHorizontalScrollBarEnabled(true);
                                    webv.setVerticalScrollBarEnabled(true);

                                    save.setVisibility(View.GONE);
                                    downloadView.setVisibility(View.GONE);
                                    downloadLay.setVisibility(View.GONE);

                                    if (Message.contains(".jpg") || Message.contains(".JPG") || Message.contains(".jpeg") || Message.contains(".JPEG") || Message.contains(".bmp") || Message.contains(".BMP") || Message.contains(".png") || Message.contains(".PNG") || Message.contains(".gif") || Message.contains(".GIF") || Message.contains(".jpe") || Message.contains(".JPE") || Message.contains(".dib") || Message.contains(".DIB") || Message.contains(".jfif") || Message.contains(".JFIF") || Message.contains(".tif") || Message.contains(".TIF") || Message.contains(".tiff") || Message.contains(".TIFF") || Message.contains(".GIF") || Message.contains(".gif")) {

                                        save.setVisibility(View.VISIBLE);
                                        downloadView.setVisibility(View.VISIBLE);
                                        downloadLay.setVisibility(View.VISIBLE);


                                        String html = Message;
                                        org.jsoup.nodes.Document doc = Jsoup.parse(html);
                                        // url is cleared before scanning, as in the navigation
                                        // handler, so a body with no img tag leaves it null.
                                        url = null;
                                        Elements img = doc.getElementsByTag("img");

                                        for (Element el : img) {
                                            if (!el.attr("alt").equals("") && (el.attr("alt") == null)) {

                                            }

                                            System.out.println("image tag: " + el.attr("src"));

                                            url = el.attr("src");
                                        }

                                        save.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                connectivityState = checkInternet.isConnected(connectivityManager);
                                                if (connectivityState) {
                                                    new DownloadImg().execute();
                                                } else {
                                                    alt_Dialog.setMessage("Internet Connection not Available..");
                                                    alt_Dialog.show();
                                                }

                                            }
                                        });
                                        // This path uses loadData, which builds a data URL from
                                        // the string, where the other render paths use
                                        // loadDataWithBaseURL with a null base.
                                        webv.loadData(sanitizeHtml(Message), "text/html", "utf-8");
                                    } else {
                                        save.setVisibility(View.GONE);
                                        downloadView.setVisibility(View.GONE);
                                        downloadLay.setVisibility(View.GONE);
                                        webv.loadData(sanitizeHtml(Message), "text/html", "utf-8");
                                    }
                                }

                            }
                        }
                    } catch (NullPointerException e) {
                        // Parsing or view errors are printed and end the loop; whatever the
                        // earlier rows set stays on screen.
                        System.out.println("NullPointerException::   "
                                + e.getMessage());
                    } catch (Exception e) {
                        System.out.println("Exception::   " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Reached mainly when response2 is null because the call failed, in which case
                // nothing on screen changes.
                Log.v("Exception::", e.toString());
            }
        }

    }
}
