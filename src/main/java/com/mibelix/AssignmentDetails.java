/*
 * Shows one assignment fetched over SOAP and lets the user page to the previous or next
 * assignment, delete it, or save an image embedded in its content. The current item is
 * Util.selectedposition, which indexes Util.assignid and Util.assigntitle, and
 * Util.assignmentcount is the list length. Paging and deletion change these static fields, call
 * checkpreviousnextbuttonsettings to rewire the arrow buttons, and start a new
 * getAssignmentDetails task. That task parses the JSON reply, renders the content in the WebView
 * and stores the last img src in the url field, which the download tasks read on a background
 * thread. Most network actions first ask checkinternet for connectivity and show the shared
 * alt_dialog when offline.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Deprecation warnings are silenced for the whole class, which relies on ProgressDialog, AsyncTask
 * and the theme-less Resources.getColor and getDrawable overloads.
 */
@SuppressWarnings("deprecation")
public class AssignmentDetails extends Activity {

    /**
     * getAssignmentDetails fills title, date and time for each loaded item. subdetl and msgdetl
     * only receive a typeface in onCreate.
     */
    TextView title, date, download, msgdetl, subdetl, time;
    /**
     * Renders the assignment content as HTML. getAssignmentDetails configures its settings and
     * loads it; onPause and onBackPressed pause it.
     */
    WebView msg;
    ConnectivityManager connectivitymanager;
    /**
     * Holds the most recent connectivity result. Click handlers refresh it right before acting, so
     * it never decides on a stale value from onCreate.
     */
    boolean connectivitystate;
    /**
     * One dialog is created in onCreate and reused for every offline case. The download click
     * handlers change its message to "Please check Internet Connection.", and later offline alerts
     * keep that text.
     */
    AlertDialog alt_dialog;
    CheckInternet checkinternet;
    ImageView downloadicn;
    Button delete;
    /**
     * downloadLay and downloadView are hidden by default for each loaded item and shown only when
     * the content mentions an image file extension.
     */
    LinearLayout downloadLay;
    View downloadView;
    /**
     * ndisable acts as the next button and pdisable as the previous button. The code gives them
     * the next_btn and prev_btn backgrounds and wires them to increment and decrement
     * Util.selectedposition.
     */
    ImageButton ndisable, pdisable;
    /**
     * Set to Util.selectedposition whenever a paging click or the last-item branch of
     * checkpreviousnextbuttonsettings runs.
     */
    int position;
    /**
     * The src of the last img tag in the current content, written by getAssignmentDetails on the
     * UI thread. It stays null until content with an img tag loads, and otherwise keeps the
     * previous item's value.
     */
    String url;
    /**
     * Clickable text that starts DownloadImg once getAssignmentDetails finds an image in the
     * content.
     */
    TextView save;
    String imgpath;

    /**
     * Builds the screen in a fixed order: views, role-based delete visibility, fonts, status bar,
     * action bar, arrow buttons, connectivity objects, then the first fetch. Util.selectedposition
     * must already be a valid index into Util.assignid, because the fetch and SetAssignmentReadOn
     * both read that index.
     */
    @SuppressWarnings("ConstantConditions")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_assign1);

        this.title = (TextView) findViewById(R.id.txtSubjectDetail);
        this.date = (TextView) findViewById(R.id.txtDateDetail);
        this.subdetl = (TextView) findViewById(R.id.subdetl);
        this.msgdetl = (TextView) findViewById(R.id.msgdetl);
        this.time = (TextView) findViewById(R.id.txtTimeDetail);
        this.msg = (WebView) findViewById(R.id.webView1);
        this.save = (TextView) findViewById(R.id.download1);
        this.downloadicn = (ImageView) findViewById(R.id.downloadicn);
        this.delete = (Button) findViewById(R.id.btnDeleteMessage);
        this.pdisable = (ImageButton) findViewById(R.id.imgBtnPreviousMsgDetailAct);
        this.ndisable = (ImageButton) findViewById(R.id.imgBtnNextMsgDetailAct);
        downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
        downloadView = findViewById(R.id.downloadView);
        // Only the "STUD" user type, compared case-insensitively, gets the delete button.
        // Util.strUserTypeName must be non-null here, or equalsIgnoreCase throws before the screen
        // is built.
        if (Util.strUserTypeName.equalsIgnoreCase("STUD")) {

            delete.setVisibility(View.VISIBLE);

        } else {
            delete.setVisibility(View.GONE);

        }
        // Typeface.createFromAsset loads the font file on each call. A missing asset name throws a
        // RuntimeException and aborts onCreate.
        subdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));
        msgdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));

        delete.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
        time.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
        date.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
        title.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));

        // Status bar colouring exists only from API 21. The window must draw system bar
        // backgrounds and must not use a translucent status bar, or setStatusBarColor has no
        // visible effect.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // getActionBar() is assumed non-null, and the ConstantConditions suppression on onCreate
        // hides that warning. A theme without an action bar would throw a NullPointerException
        // here.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
        TextView text = (TextView) v.findViewById(R.id.toolbar_title);
        text.setText("Assignment Details");
        text.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
        ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
        // The custom back arrow picks its destination by user type: "STUD" goes to Assignment,
        // "STF" to AssignmentLogs, and any other value to AssignmentPrnLogs. Unlike onBackPressed,
        // it neither clears Util.assignid nor sets Util.tabselected.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.strUserTypeName.equalsIgnoreCase("STUD")) {
                    Intent i = new Intent(getApplicationContext(), Assignment.class);
                    startActivity(i);
                    finish();
                } else if (Util.strUserTypeName.equalsIgnoreCase("STF")) {
                    Intent i = new Intent(getApplicationContext(), AssignmentLogs.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(getApplicationContext(), AssignmentPrnLogs.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        // The custom view replaces the title. The icon is made transparent so only the inflated
        // toolbar layout shows.
        getActionBar().setCustomView(v);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // This runs before checkinternet and connectivitymanager are assigned. It is safe because
        // the listeners it installs read them only when clicked, and onCreate has finished by
        // then.
        checkpreviousnextbuttonsettings();

        checkinternet = new CheckInternet(AssignmentDetails.this);
        connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is read once here to decide whether to load at all. Every later action
        // re-reads it.
        connectivitystate = checkinternet.isConnected(connectivitymanager);
        alt_dialog = new AlertDialog.Builder(AssignmentDetails.this).create();
        alt_dialog.setMessage("Internet Connection is not available");
        alt_dialog.setIcon(R.drawable.error);
        alt_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alt_dialog.dismiss();
                    }
                });

        if (connectivitystate) {
            // The detail fetch and SetAssignmentReadOn start together for the same Util.assignid
            // entry. Both use whatever Util.selectedposition holds when they read it.
            new getAssignmentDetails().execute();
            new SetAssignmentReadOn(Util.MobileIMEI, Util.PassKey,
                    Util.assignid.get(Util.selectedposition)).execute();
        } else {
            // The isFinishing guard keeps the dialog from being shown on a window that is being
            // torn down, which would throw a bad-token error.
            if (!AssignmentDetails.this.isFinishing())
                alt_dialog.show();
        }

        // Deletion goes through a confirmation dialog, and connectivity is re-checked at the
        // moment the user confirms. When offline, the confirmation stays open and the offline
        // alert shows on top of it.
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final AlertDialog builder = new AlertDialog.Builder(AssignmentDetails.this).create();
                builder.setMessage("Delete Message?");
                builder.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectivitystate = checkinternet.isConnected(connectivitymanager);
                        if (connectivitystate) {
                            builder.dismiss();
                            // The confirmation is dismissed before the task starts, so its
                            // progress dialog is the only one visible.
                            new deleteAssignmentMessage().execute();

                        } else {
                            if (!AssignmentDetails.this.isFinishing())
                                alt_dialog.show();
                        }
                    }
                });
                builder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
                builder.show();

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Shows, hides and rewires the arrow buttons from Util.selectedposition and
     * Util.assignmentcount using four independent checks. With count 3: position 0 shows only
     * next, position 1 shows both, position 2 shows only previous. With count 0 no branch matches
     * and the buttons keep their old state. Listeners from earlier calls stay attached, because
     * later calls only hide buttons and never clear listeners. The click handlers call this method
     * again after moving the position.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void checkpreviousnextbuttonsettings() {
        // A single assignment hides both arrows, since no neighbour exists to page to.
        if (Util.assignmentcount == 1) {

            ndisable.setBackgroundResource(R.drawable.next_btn);
            pdisable.setBackgroundResource(R.drawable.prev_btn);

            pdisable.setBackgroundResource(R.drawable.prev_btn);
            pdisable.setClickable(false);
            pdisable.setVisibility(View.GONE);
            ndisable.setVisibility(View.GONE);
        }
        // First of several items: previous is hidden and next moves one step forward.
        if (Util.selectedposition == 0 && Util.assignmentcount > 1) {
            ndisable.setBackgroundResource(R.drawable.next_btn);
            pdisable.setBackgroundResource(R.drawable.prev_btn);

            pdisable.setBackgroundResource(R.drawable.prev_btn);
            pdisable.setClickable(false);
            pdisable.setVisibility(View.GONE);
            ndisable.setVisibility(View.VISIBLE);
            ndisable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    if (connectivitystate) {
                        // The index is incremented before the button refresh and the fetch, so
                        // both see the new position. The fetch reads the static field on its
                        // background thread.
                        Util.selectedposition++;
                        position = Util.selectedposition;
                        checkpreviousnextbuttonsettings();
                        new getAssignmentDetails().execute();
                        new SetAssignmentReadOn(Util.MobileIMEI, Util.PassKey,
                                Util.assignid.get(Util.selectedposition)).execute();
                    } else {
                        if (!AssignmentDetails.this.isFinishing())
                            alt_dialog.show();
                    }
                }
            });

        }
        // A middle item gets both buttons. The previous listener and the next listener each
        // re-check connectivity before moving.
        if (Util.selectedposition > 0 && Util.selectedposition < Util.assignmentcount - 1) {
            pdisable.setVisibility(View.VISIBLE);
            ndisable.setVisibility(View.VISIBLE);
            // View.setBackground needs API 16, which is why this method is annotated for
            // JELLY_BEAN.
            pdisable.setBackground(getResources().getDrawable(R.drawable.prev_btn));
            ndisable.setBackground(getResources().getDrawable(R.drawable.next_btn));
            pdisable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    if (connectivitystate) {
                        Util.selectedposition--;
                        position = Util.selectedposition;
                        checkpreviousnextbuttonsettings();
                        new getAssignmentDetails().execute();
                        new SetAssignmentReadOn(Util.MobileIMEI, Util.PassKey,
                                Util.assignid.get(Util.selectedposition)).execute();
                    } else {
                        if (!AssignmentDetails.this.isFinishing())
                            alt_dialog.show();
                    }
                }
            });

            ndisable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    if (connectivitystate) {
                        Util.selectedposition++;
                        position = Util.selectedposition;
                        checkpreviousnextbuttonsettings();
                        new getAssignmentDetails().execute();
                        new SetAssignmentReadOn(Util.MobileIMEI, Util.PassKey,
                                Util.assignid.get(Util.selectedposition)).execute();
                    } else {
                        if (!AssignmentDetails.this.isFinishing())
                            alt_dialog.show();
                    }
                }
            });
        }
        // Last of several items: next is hidden and previous moves back. This previous listener
        // changes the position and fetches without calling isConnected first.
        if (Util.selectedposition == Util.assignmentcount - 1 && Util.assignmentcount > 1) {
            position = Util.selectedposition;
            ndisable.setBackground(getResources().getDrawable(R.drawable.next_btn));
            pdisable.setBackground(getResources().getDrawable(R.drawable.prev_btn));
            pdisable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Util.selectedposition--;
                    position = Util.selectedposition;
                    checkpreviousnextbuttonsettings();
                    new getAssignmentDetails().execute();
                    new SetAssignmentReadOn(Util.MobileIMEI, Util.PassKey,
                            Util.assignid.get(Util.selectedposition)).execute();
                }
            });
            ndisable.setBackground(getResources().getDrawable(R.drawable.next_btn));
            // The next button is also made unclickable here, in addition to being hidden below.
            ndisable.setClickable(false);
            pdisable.setVisibility(View.VISIBLE);
            ndisable.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Every menu item, including the home button, is treated as a back press. Because
     * onBackPressed finishes the activity, the super call runs on a finishing activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops any page load in progress when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {

        super.onPause();
        msg.stopLoading();
    }

    @Override
    protected void onRestart() {

        super.onRestart();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    /**
     * super.onBackPressed() finishes this activity first, then the method launches a list screen
     * for the user type. The destinations match the custom back arrow.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Pausing the WebView stops its processing before the activity goes away. The null check
        // covers a back press before onCreate assigned msg.
        if (msg != null) {
            msg.onPause();
            msg.removeAllViews();
        }

        // Sets the shared tab selection to 2 for the next screen to read, and empties the shared
        // id list in every branch before leaving.
        Util.tabselected = 2;
        if (Util.strUserTypeName.equalsIgnoreCase("STUD")) {
            Util.assignid.clear();
            Intent i = new Intent(getApplicationContext(), Assignment.class);
            startActivity(i);
            finish();
        } else if (Util.strUserTypeName.equalsIgnoreCase("STF")) {
            Util.assignid.clear();
            Intent i = new Intent(getApplicationContext(), AssignmentLogs.class);
            startActivity(i);
            finish();
        } else {
            Util.assignid.clear();
            Intent i = new Intent(getApplicationContext(), AssignmentPrnLogs.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Shows a progress dialog, then on a background thread downloads the bytes at url into a file
     * with a random number as its name and a .pdf extension. onPostExecute dismisses the dialog
     * and toasts the file path.
     */
    public class DownnloadDoc extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog is built when the task object is constructed. The task must therefore be
         * created on the UI thread while the activity is alive.
         */
        ProgressDialog pd = new ProgressDialog(AssignmentDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Downloading Image..");
            pd.setCancelable(false);
            pd.show();
        }

        File filename;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            Toast.makeText(AssignmentDetails.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // If url is malformed, myFileUrl stays null. The openConnection calls below then throw
            // NullPointerException, which the catch blocks log.
            URL myFileUrl = null;
            try {
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Log.i("im connected", "Download");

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

                // MEDIA_MOUNTED means external storage is mounted for reading and writing. Any
                // other state, such as read-only, falls through to internal storage.
                if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
                    // SDCARD is Read/Write

                    File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Sample School");
                    // mkdirs also creates any missing parent folders under the external storage
                    // root.
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    Log.v("in save()", "after mkdir" + dir.toString());

                    Calendar c = Calendar.getInstance();
                    String date = String.valueOf(c.getTime());
                    Log.v(" today'sDate::", date);

                    Date d = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss");
                    String name = format.format(d);
                    Log.v("File name::", name);
                    // The file name comes from Random.nextInt(), which can be negative. For
                    // example, -1520937 gives the name -1520937.pdf. The formatted date string
                    // above is only logged.
                    Random n = new Random();
                    String fname = String.valueOf(n.nextInt());

                    filename = new File(dir, fname
                            + ".pdf");
                    // An existing file with the same random name is removed before a new stream
                    // writes over that path.
                    if (filename.exists()) {
                        filename.delete();
                    }

                    Log.i("in save()", "after file" + filename.toString());

                    FileOutputStream out = new FileOutputStream(
                            filename);

                    Log.i("in save()", "after outputstream");

                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Log.i("im connected", "Download");

                    int len = 0;
                    // read() returns the number of bytes actually read, or -1 at end of stream.
                    // Only len bytes are written on each pass, so a short final read does not
                    // write stale buffer data.
                    byte[] buffer = new byte[1000024];
                    while ((len = is.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    out.close();
                    Log.i("in save()", "after outputstream closed");
                } else {

                    // external storage not mounted: use internal storage
                    File dir = new File(AssignmentDetails.this.getFilesDir(), "Sample School");

                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    Log.v("in save()", "after mkdir " + dir.getAbsolutePath());

                    Calendar c = Calendar.getInstance();
                    String date = String.valueOf(c.getTime());
                    Log.v(" today'sDate::", date);

                    Date d = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss");
                    String name = format.format(d);
                    Log.v("File name::", name);
                    Random n = new Random();
                    String fname = String.valueOf(n.nextInt());

                    filename = new File(dir, fname + ".pdf");
                    // createNewFile is skipped only when the path is an existing directory. On an
                    // existing regular file it simply returns false, and the stream below opens
                    // that file.
                    if (filename.exists() && filename.isDirectory()) {

                    } else {
                        filename.createNewFile();
                    }

                    Log.i("in save()", "after file");

                    FileOutputStream out = new FileOutputStream(
                            filename);

                    Log.i("in save()", "after outputstream");

                    out.flush();
                    out.close();
                    Log.i("in save()", "after outputstream closed");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    /**
     * Downloads the image at url, decodes it to a Bitmap, shrinks it if both sides exceed 1200
     * pixels, and saves it as JPEG at quality 90 under a random numeric name. It then reports the
     * outcome through the saved flag.
     */
    public class DownloadImg extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(AssignmentDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Downloading Image..");
            pd.setCancelable(false);
            pd.show();
        }

        File filename;
        /**
         * Set to true only after the output stream has been closed. onPostExecute and the catch
         * block both branch on it.
         */
        boolean saved;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            // Returning early keeps the success toast and the media scan from touching filename
            // when it may be null or point to a deleted file.
            if (!saved) {
                Toast.makeText(AssignmentDetails.this, "Image not Saved", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(AssignmentDetails.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // Scanning the saved path lets gallery and media apps see the new file without waiting
            // for a system rescan.
            MediaScannerConnection.scanFile(AssignmentDetails.this,
                    new String[]{filename.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.v("finished scanning", filename.getAbsolutePath());
                        }
                    });

        }

        @Override
        protected Void doInBackground(Void... params) {
            URL myFileUrl = null;
            Bitmap bmImg = null;
            try {
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Log.i("im connected", "Download");

                // decodeStream returns null for data it cannot decode. bmImg.getWidth() then
                // throws NullPointerException, which is caught here. The save block later hits the
                // same null, its catch deletes the empty file it created, and the user sees "Image
                // not Saved".
                bmImg = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
                Log.v("bitmap dimensions::", String.valueOf(bmImg.getWidth()) + " "
                        + String.valueOf(bmImg.getHeight()));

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

                if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
                    // SDCARD is Read/Write

                    File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Sample School");
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    Log.v("in save()", "after mkdir" + dir.toString());

                    Calendar c = Calendar.getInstance();
                    String date = String.valueOf(c.getTime());
                    Log.v(" today'sDate::", date);

                    Date d = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss");
                    String name = format.format(d);
                    Log.v("File name::", name);
                    Random n = new Random();
                    String fname = String.valueOf(n.nextInt());

                    filename = new File(dir, fname
                            + ".jpeg");
                    if (filename.exists()) {
                        filename.delete();
                    }

                    Log.i("in save()", "after file" + filename.toString());

                    FileOutputStream out = new FileOutputStream(
                            filename);

                    Log.i("in save()", "after outputstream");
                    // Target length of the longer side when scaling. It is used only when both
                    // sides exceed the 1200 threshold.
                    float MAX_IMAGE_SIZE = 1024.0f;

                    // Both sides must exceed 1200 pixels to scale. A 2000 x 1000 image is saved as
                    // is, because its height is 1000. A 2400 x 1800 image gives a ratio of
                    // min(1024/2400, 1024/1800) = 0.4267 and becomes 1024 x 768.
                    if (bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) {
                        Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
                        Log.v("before compress", String.valueOf(scaledBitmap.getWidth()) + " " + String.valueOf(scaledBitmap.getHeight()));
                        scaledBitmap.compress(
                                Bitmap.CompressFormat.JPEG, 90, out);
                    } else {
                        Log.v("before compress", String.valueOf(bmImg.getWidth()) + " " + String.valueOf(bmImg.getHeight()));
                        bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }

                    out.flush();
                    out.close();
                    // saved is set only after close succeeds. A failure in compress or close
                    // leaves it false, and the catch block then deletes the partial file.
                    saved = true;
                    Log.i("in save()", "after outputstream closed");
                } else {

                    // external storage not mounted: use internal storage
                    File dir = new File(AssignmentDetails.this.getFilesDir(), "Sample School");

                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    Log.v("in save()", "after mkdir " + dir.getAbsolutePath());

                    Calendar c = Calendar.getInstance();
                    String date = String.valueOf(c.getTime());
                    Log.v(" today'sDate::", date);

                    Date d = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss");
                    String name = format.format(d);
                    Log.v("File name::", name);
                    Random n = new Random();
                    String fname = String.valueOf(n.nextInt());

                    filename = new File(dir, fname + ".jpeg");
                    if (filename.exists() && filename.isDirectory()) {

                    } else {
                        // createNewFile is skipped only when the path is an existing directory.
                        // Otherwise it creates an empty file for the stream below, or returns
                        // false if the file already exists.
                        filename.createNewFile();
                    }

                    Log.i("in save()", "after file");

                    FileOutputStream out = new FileOutputStream(
                            filename);

                    Log.i("in save()", "after outputstream");
                    float MAX_IMAGE_SIZE = 1024.0f;

                    if (bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) {
                        Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
                        Log.v("before compress", String.valueOf(scaledBitmap.getWidth()) + " " + String.valueOf(scaledBitmap.getHeight()));
                        scaledBitmap.compress(
                                Bitmap.CompressFormat.JPEG, 90, out);
                    } else {
                        Log.v("before compress", String.valueOf(bmImg.getWidth()) + " " + String.valueOf(bmImg.getHeight()));
                        bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }

                    out.flush();
                    out.close();
                    Log.i("in save()", "after outputstream closed");
                    saved = true;
                    // Only the internal-storage branch inserts the image into the MediaStore. If
                    // this call throws, saved is already true, so the catch keeps the file and the
                    // success toast still appears.
                    MediaStore.Images.Media.insertImage(getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Removes the file only when the save did not complete. filename is null if the
                // failure happened before the File object was created.
                if (!saved && filename != null) {
                    filename.delete();
                }
            }

            return null;
        }

        /**
         * Scales so the longer side becomes maxImageSize and the aspect ratio is kept. For
         * example, 2048 x 1536 gives a ratio of min(0.5, 0.667) = 0.5, so the result is 1024 x
         * 768. Passing filter = true turns on filtering while scaling.
         */
        private Bitmap scaleDown(Bitmap bmImg,
                                 float maxImageSize, boolean filter) {
            // Taking the smaller ratio makes both sides fit within maxImageSize. For an image
            // already smaller than maxImageSize the ratio would exceed 1 and enlarge it, which the
            // 1200-pixel check in the caller prevents.
            float ratio = Math.min(
                    maxImageSize / bmImg.getWidth(),
                    maxImageSize / bmImg.getHeight());
            // Math.round turns the scaled sizes into whole pixels, so the result can differ from
            // an exact ratio by up to half a pixel per side.
            int width = Math.round((float) ratio * bmImg.getWidth());
            int height = Math.round((float) ratio * bmImg.getHeight());

            Bitmap newBitmap = Bitmap.createScaledBitmap(bmImg, width,
                    height, filter);
            return newBitmap;
        }
    }

    /**
     * Requests one assignment with the GET_ASG command. The SOAP reply's first property carries a
     * JSON string whose Table array holds the content row. onPostExecute renders it and decides
     * whether to offer an image download.
     */
    public class getAssignmentDetails extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        /**
         * The endpoint, namespace, action and operation name are copied from APIController
         * constants when each task object is created.
         */
        public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        public String SOAP_ACTION = APIController.SOAPAction_For_GetTeacherAdminAssignmentLogs;
        public String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        public String OPERATION_NAME = APIController.OPERATION_NAME_GetTeacherAdminAssignmentLogs;
        String JsonRes;
        ProgressDialog pd = new ProgressDialog(
                AssignmentDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Please wait");
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(TARGET_NAMESPACE,
                    OPERATION_NAME);
            // Util.SchoolID and Util.strUserID must be numeric strings. Integer.valueOf runs
            // before the try block, so a bad value throws out of doInBackground.
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            // ClassDivID is always sent as 0 by this request.
            request.addProperty("ClassDivID", Integer.valueOf("0"));
            // The id is read from the shared list on the background thread, so it reflects
            // Util.selectedposition at that moment, not when execute() was called.
            request.addProperty("AssignmentID", Util.assignid.get(Util.selectedposition));
            request.addProperty("Command", "GET_ASG");

            Log.v("getassignmentdet req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // dotNet = true makes ksoap2 serialise the request in the form .NET SOAP services
            // expect.
            envelope.dotNet = true;
            HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
            try {
                http.call(SOAP_ACTION, envelope);

                // A SOAP fault arrives as a SoapFault in bodyIn, so this cast throws
                // ClassCastException. The catch below then sets JsonRes to "".
                soap = (SoapObject) envelope.bodyIn;

                // On a timeout or other failure JsonRes stays null. onPostExecute's equals call
                // then throws NullPointerException, the outer catch logs it, and the previous item
                // stays on screen.
                JsonRes = soap.getProperty(0).toString();
                Log.v("get assignmentdet res::", soap.getProperty(0)
                        .toString());

            } catch (SocketTimeoutException e) {

                Log.v("Socket exception::", e.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                if (envelope.bodyIn instanceof SoapFault) {
                    JsonRes = "";
                    Log.v("Soap fault::", envelope.bodyIn.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            try {

                // These three replies, a single space, "No Assignment" and "anyType{}" (ksoap2's
                // text for an empty element), leave the screen unchanged. The "" set on a SOAP
                // fault is not in this list. It reaches new JSONObject(""), which throws
                // JSONException, caught below.
                if (JsonRes.equals("No Assignment") || JsonRes.equals(" ")
                        || JsonRes.equals("anyType{}")) {

                } else {
                    try {
                        JSONObject job = new JSONObject(JsonRes);
                        JSONArray jar = job.getJSONArray("Table");
                        int size = jar.length();

                        String dateTime, date = null, time = null, txtmessage = null;
                        // Every row overwrites the same locals, so the last row's content and time
                        // win. The discarded getString calls still throw JSONException when
                        // AssignmentID or AssignmentSenderName is missing, which skips rendering.
                        for (int j = 0; j < size; j++) {
                            JSONObject ob = jar.getJSONObject(j);
                            ob.getString("AssignmentID");
                            txtmessage = ob.getString("AssignmentContent");
                            dateTime = ob.getString("ContentDateTime");

                            // The date and time come from splitting on single spaces. A value "A B
                            // C" gives date "A" and time "B" and drops "C". A value without a
                            // space makes datetime[1] throw, and the outer catch logs it.
                            String[] datetime = dateTime.split(" ");
                            date = datetime[0];
                            time = datetime[1];
                            ob.getString("AssignmentSenderName");
                        }
                        // The title comes from the shared title list at the same index, not from
                        // the reply.
                        title.setText(Util.assigntitle.get(Util.selectedposition));
                        // The local variables date and time shadow the TextView fields, so the
                        // fields must be reached through AssignmentDetails.this.
                        AssignmentDetails.this.date.setText(date);
                        AssignmentDetails.this.time.setText(time);
                        // Jsoup.clean with the relaxed whitelist drops tags and attributes outside
                        // that list before the HTML is wrapped in gray text. An empty Table leaves
                        // txtmessage null, and the outer catch logs the resulting exception.
                        String s = "<html><body><font  color='Gray'>" + Jsoup.clean(txtmessage, Whitelist.relaxed()) + "</font></body></html>";
                        msg.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        msg.getSettings().setStandardFontFamily("courgetteregular.ttf");
                        msg.getSettings().setLoadsImagesAutomatically(true);
                        msg.getSettings().setJavaScriptEnabled(true);
                        msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        msg.getSettings().setLoadWithOverviewMode(true);
                        msg.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                        msg.setHorizontalScrollBarEnabled(true);
                        msg.setVerticalScrollBarEnabled(true);
                        msg.getSettings().setBuiltInZoomControls(true);
                        msg.getSettings().setDisplayZoomControls(false);
                        msg.setWebChromeClient(new WebChromeClient());
                        // An empty base URL is passed, so relative links in the content have no
                        // base to resolve against.
                        msg.loadDataWithBaseURL("", s, "text/html", "charset=UTF-8", "");
                        // The download area is hidden for every loaded item and shown again only
                        // when the raw content contains one of the extensions below. This is a
                        // plain substring test, so a file name mentioned in the text also matches.
                        downloadView.setVisibility(View.GONE);
                        downloadLay.setVisibility(View.GONE);
                        if (txtmessage.contains(".jpg") ||
                                txtmessage.contains(".JPG") ||
                                txtmessage.contains(".jpeg") ||
                                txtmessage.contains(".JPEG") ||
                                txtmessage.contains(".bmp") ||
                                txtmessage.contains(".BMP") ||
                                txtmessage.contains(".png") ||
                                txtmessage.contains(".PNG") ||
                                txtmessage.contains(".gif") ||
                                txtmessage.contains(".GIF") ||
                                txtmessage.contains(".jpe") ||
                                txtmessage.contains(".JPE") ||
                                txtmessage.contains(".dib") ||
                                txtmessage.contains(".DIB") ||
                                txtmessage.contains(".jfif") ||
                                txtmessage.contains(".JFIF") ||
                                txtmessage.contains(".tif") ||
                                txtmessage.contains(".TIF") ||
                                txtmessage.contains(".tiff") ||
                                txtmessage.contains(".TIFF") ||
                                txtmessage.contains(".GIF") ||
                                txtmessage.contains(".gif")) {
                            downloadView.setVisibility(View.VISIBLE);
                            downloadLay.setVisibility(View.VISIBLE);

                            // The raw content is parsed, not the cleaned copy, so url comes from
                            // the src attribute exactly as the server sent it. With several img
                            // tags, the last one wins. A relative src later fails in new URL and
                            // is logged.
                            Document document = Jsoup.parse(txtmessage);

                            // get all the img tags; the last src becomes the download url
                            Elements el = document.getElementsByTag("img");
                            for (Element item : el) {
                                if (!item.attr("alt").equals("") && item.attr("alt") == null) {

                                }
                                System.out.println("image tag: " + item.attr("src"));
                                url = item.attr("src");
                            }
                            // The save text and the whole download row both start the same
                            // DownloadImg task, each after re-checking connectivity.
                            save.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                                    if (connectivitystate) {
                                        new DownloadImg().execute();
                                    } else {
                                        alt_dialog.setMessage("Please check Internet Connection.");
                                        if (!AssignmentDetails.this.isFinishing())
                                            alt_dialog.show();
                                    }
                                }
                            });
                            downloadLay.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                                    if (connectivitystate) {
                                        new DownloadImg().execute();
                                    } else {
                                        alt_dialog.setMessage("Please check Internet Connection.");
                                        if (!AssignmentDetails.this.isFinishing())
                                            alt_dialog.show();
                                    }
                                }
                            });
                            msg.loadDataWithBaseURL("", s, "text/html", "charset=UTF-8", "");

                        } else {
                            downloadView.setVisibility(View.GONE);
                            downloadLay.setVisibility(View.GONE);
                            msg.loadDataWithBaseURL("", s, "text/html", "charset=UTF-8", "");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
            }
        }
    }

    /**
     * Sends the selected AssignmentID to the delete operation. A reply of exactly "true" counts as
     * success, and the task then updates the shared list and shows a neighbouring item.
     */
    public class deleteAssignmentMessage extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        public String SOAP_ACTION = APIController.SOAPAction_For_DeleteAssignmentMessage;
        public String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        public String OPERATION_NAME = APIController.OPERATION_NAME_DeleteAssignmentMessage;
        String JsonRes;
        ProgressDialog pd = new ProgressDialog(AssignmentDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This progress dialog is left cancelable, so back can dismiss it while the delete is
            // still running.
            pd.setMessage("Deleting message,Please wait..");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(TARGET_NAMESPACE,
                    OPERATION_NAME);
            // The id is read on the background thread. Util.selectedposition must not change
            // between the user's confirmation and this read.
            request.addProperty("AssignmentID", Util.assignid.get(Util.selectedposition));

            Log.v("deleteassignment req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
            try {
                http.call(SOAP_ACTION, envelope);

                soap = (SoapObject) envelope.bodyIn;

                JsonRes = soap.getProperty(0).toString();
                Log.v("delet asgnmentdet res::", soap.getProperty(0)
                        .toString());

            } catch (SocketTimeoutException e) {

                Log.v("Socket exception::", e.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                if (envelope.bodyIn instanceof SoapFault) {
                    JsonRes = "";
                    Log.v("Soap fault::", envelope.bodyIn.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            try {

                // Only the exact string "true" counts as deleted. A null JsonRes throws
                // NullPointerException, which is logged, and no toast appears.
                if (JsonRes.equals("true")) {
                    Toast y = Toast.makeText(AssignmentDetails.this, "Assignment Deleted",
                            Toast.LENGTH_SHORT);
                    // The success toast is centred on the screen instead of using the default
                    // bottom position.
                    y.setGravity(Gravity.CENTER, 0, 0);
                    y.show();
                    adjustlistafterdeletion();
                } else {
                    Toast.makeText(AssignmentDetails.this, "Assignment not Deleted", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (Exception e) {
                Log.v("Exception ", e.toString());
            }
        }

        /**
         * Chooses what to show after a delete: step back one if possible, step forward if the
         * first item was deleted and others remain, and otherwise return to the student list.
         * The deleted item leaves Util.assignid and Util.assigntitle and Util.assignmentcount drops
         * by one, so it cannot be paged to again.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private void adjustlistafterdeletion() {
            // Worked cases: with count 3, deleting index 2 leaves count 2 and position 1, so only
            // previous shows. Deleting index 0 keeps position 0, now the former second item.
            // Deleting the only item leaves count 0 and takes the final branch.
            Util.assignid.remove(Util.selectedposition);
            Util.assigntitle.remove(Util.selectedposition);
            Util.assignmentcount--;
            // Stepping back fetches the earlier item but does not call SetAssignmentReadOn for it.
            if (Util.selectedposition >= 1) {
                Util.selectedposition--;
                checkpreviousnextbuttonsettings();
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    new getAssignmentDetails().execute();
                } else {
                    if (!AssignmentDetails.this.isFinishing())
                        alt_dialog.show();
                }
            } else if (Util.selectedposition == 0) {
                // At position 0 with more items, index 0 is shown. That is the item that came
                // after the deleted one.
                if (Util.assignmentcount > 0) {
                    checkpreviousnextbuttonsettings();
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    if (connectivitystate) {
                        connectivitystate = checkinternet.isConnected(connectivitymanager);
                        if (connectivitystate) {
                            new getAssignmentDetails().execute();
                        } else {
                            if (!AssignmentDetails.this.isFinishing())
                                alt_dialog.show();
                        }
                    } else {
                        if (!AssignmentDetails.this.isFinishing())
                            alt_dialog.show();
                    }
                } else {
                    // With count 0, checkpreviousnextbuttonsettings matches none of its checks, so
                    // the arrows keep their old state. The Assignment screen is then opened
                    // whatever the user type.
                    checkpreviousnextbuttonsettings();
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    if (connectivitystate) {
                        startActivity(new Intent(getApplicationContext(), Assignment.class));
                        finish();
                    } else {
                        if (!AssignmentDetails.this.isFinishing())
                            alt_dialog.show();
                    }
                }
            }
        }
    }
}
