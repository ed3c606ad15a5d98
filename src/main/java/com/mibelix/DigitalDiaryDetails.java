/*
 * Shows one digital diary entry fetched from a SOAP service and lets the user step through
 * entries, delete the current one, or save an image it links to. onCreate wires the views and
 * starts DetailsDigitalDiary, which requests the entry whose ID sits at
 * Util.digitaldiaryId[Util.selectedpositionD], parses the returned JSON "Table" and renders the
 * body in a WebView. The static state in Util (the ID list, the selected index and the count
 * DairycountD) drives both the request and checkpreviousnextbuttonsettings, so that method is
 * rerun after every index change to keep the arrows in step. DeleteDigitalDiaryMessage removes the
 * current entry on the server and then shifts the shared list and index. DownloadImg saves the
 * image whose URL the last details load stored in url.
 */
package com.mibelix;

import android.annotation.TargetApi;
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
import android.widget.ListView;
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
import java.util.ArrayList;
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
 * Screen that shows a single diary entry; the entry shown is chosen by Util.selectedpositionD, not
 * by the intent.
 */
public class DigitalDiaryDetails extends Activity {
ListView listsenddigital;
DigitalDiaryLogs.MyBaseAdptersenddigital adpter;
CheckInternet checkinternet;
/**
 * Shows the body as HTML after Jsoup cleaning; it is set up again on every details load.
 */
WebView msg;
ConnectivityManager connectivitymanager;
/**
 * Result of the latest connectivity check, taken again before each network task starts.
 */
boolean connectivitystate;
TextView title,date1,subdetl,msgdetl,time1,save;
String time,TAG="STFDDLG";
Button delete;
/**
 * One error dialog built in onCreate and reused for every offline case; its OK button ends the app
 * rather than just closing the dialog.
 */
AlertDialog alt_dialog;
ArrayList<String>DiaryTitle;
ArrayList<String>DiaryContentBody;
ArrayList<String>ContentDateTime;
ArrayList<String>ContentSenderName;
ArrayList<String>ClassName;
ArrayList<String>DivisionNAme;
ArrayList<Integer>number;
ArrayList<String> SubjectName;
ArrayList<SearchClassForDigitalDiary>arraylist;
int totaldigital;
ArrayList<String> DigitalDiaryID,month_yearnew,timenew,year1new;
ArrayList<Integer>datenew,SentCount;
/**
 * position copies Util.selectedpositionD after navigation, but the requests read the index from
 * Util directly.
 */
int position,date;
String month_year;
LinearLayout downloadLay;
View downloadView;
ImageView downloadicn;
/**
 * src of the last img tag found in the most recently loaded body; DownloadImg reads it, and it is
 * null when that body had no img tag.
 */
String url;
/**
 * Next (ndisable) and previous (pdisable) arrows; checkpreviousnextbuttonsettings sets their
 * visibility and click handlers.
 */
ImageButton ndisable,pdisable;

@Override
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.details_assign1);
    // init sets up the status bar and the custom action bar; it runs after setContentView so the
    // window already has its content.
    init();
    this.checkinternet = new CheckInternet(getApplicationContext());
    connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // Built once here and only given a new message before each later show.
    alt_dialog = new AlertDialog.Builder(this).create();
    alt_dialog.setCanceledOnTouchOutside(false);
    alt_dialog.setTitle("Error Message");
    alt_dialog.setIcon(R.drawable.error);
    // OK finishes this activity and then calls System.exit(0), so the whole process ends, not only
    // this screen.
    alt_dialog.setButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            DigitalDiaryDetails.this.finish();
            System.exit(0);
        }
    });
    title = (TextView) findViewById(R.id.txtSubjectDetail);
    date1 = (TextView) findViewById(R.id.txtDateDetail);
    subdetl = (TextView) findViewById(R.id.subdetl);
    msgdetl = (TextView) findViewById(R.id.msgdetl);
    time1 = (TextView) findViewById(R.id.txtTimeDetail);
    msg = (WebView) findViewById(R.id.webView1);
    save = (TextView) findViewById(R.id.download1);
    downloadicn = (ImageView) findViewById(R.id.downloadicn);
    delete = (Button) findViewById(R.id.btnDeleteMessage);

    // The user type is compared case-insensitively; only "STUD" sees Delete, and every other type
    // gets GONE so the button takes no layout space.
    if (Util.strUserTypeName.equalsIgnoreCase("STUD")) {
        delete.setVisibility(View.VISIBLE);
    } else {
        delete.setVisibility(View.GONE);
    }

    pdisable = (ImageButton) findViewById(R.id.imgBtnPreviousMsgDetailAct);
    ndisable = (ImageButton) findViewById(R.id.imgBtnNextMsgDetailAct);
     downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
downloadView = findViewById(R.id.downloadView);
    // Connectivity is checked once at creation; when offline no request is sent and the error
    // dialog appears, and its OK ends the app.
    connectivitystate = checkinternet.isConnected(connectivitymanager);
    if (connectivitystate) {
        new DigitalDiaryDetails.DetailsDigitalDiary().execute();
    } else {
        alt_dialog.setMessage("Internet Connection not Available..");
        // Showing a dialog on a window that is being torn down would fail, so the show is skipped
        // while finishing.
        if (!isFinishing()) {
            alt_dialog.show();
        }
    }

    delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirmation step: deletion starts only from the positive button, and Cancel just
            // dismisses.
            final AlertDialog builder = new AlertDialog.Builder(DigitalDiaryDetails.this).create();
            builder.setMessage("Delete Message?");
            // The delete task reads Util.selectedpositionD when it runs, so it removes whatever
            // entry is current at that moment.
            builder.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new DigitalDiaryDetails.DeleteDigitalDiaryMessage().execute();
                }
            });
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismiss();
                }
            });
            builder.show();
        }
    });
    // The text link and the layout below both start a new DownloadImg that uses the current value
    // of url.
    save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new DigitalDiaryDetails.DownloadImg().execute();
        }
    });
    downloadLay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new DigitalDiaryDetails.DownloadImg().execute();
        }
    });
    // Arrow state is taken from the Util index and count that the calling screen set before this
    // screen opened.
    checkpreviousnextbuttonsettings();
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
 * Sets the arrows from Util.selectedpositionD and Util.DairycountD. One entry hides both arrows.
 * Index 0 with more entries shows only next, a middle index shows both, and the last index shows
 * only previous. Example with count 3 and index 1: both arrows show; tapping next makes the index
 * 2, and the rerun lands in the last-index case, which hides next. A count of 0, or an index
 * outside 0..count-1, matches no branch and leaves the buttons as they were.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
private void checkpreviousnextbuttonsettings() {
    // Single-entry case: both arrows are hidden, so no navigation is possible.
    if (Util.DairycountD == 1) {
        ndisable.setBackgroundResource(R.drawable.next_btn);
        pdisable.setBackgroundResource(R.drawable.prev_btn);
        pdisable.setBackgroundResource(R.drawable.prev_btn);
        pdisable.setClickable(false);
        pdisable.setVisibility(View.GONE);
        ndisable.setVisibility(View.GONE);
    }
    // First of several entries: only next is shown.
    if (Util.selectedpositionD == 0 && Util.DairycountD > 1) {
        ndisable.setBackgroundResource(R.drawable.next_btn);
        pdisable.setBackgroundResource(R.drawable.prev_btn);
        pdisable.setBackgroundResource(R.drawable.prev_btn);
        pdisable.setClickable(false);
        pdisable.setVisibility(View.GONE);
        ndisable.setVisibility(View.VISIBLE);
        // A view keeps one click listener, so each run of this method replaces the handler set by
        // the previous run.
        ndisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared index changes first, and the arrows are reset before the load, so the
                // request and the arrows both use the new index.
                Util.selectedpositionD++;
                position = Util.selectedpositionD;
                checkpreviousnextbuttonsettings();
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    new DetailsDigitalDiary().execute();
                } else {
                    alt_dialog.setMessage("Internet Connection not Available..");
                    if (!isFinishing()) {
                        alt_dialog.show();
                    }
                }

            }

        });
    }

    // Middle case: both neighbours exist, so both arrows get handlers that move the index by one.
    if (Util.selectedpositionD > 0 && Util.selectedpositionD < Util.DairycountD - 1) {
        pdisable.setVisibility(View.VISIBLE);
        ndisable.setVisibility(View.VISIBLE);
        pdisable.setBackgroundResource(R.drawable.prev_btn);
        ndisable.setBackgroundResource(R.drawable.next_btn);
        pdisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.selectedpositionD--;
                position = Util.selectedpositionD;
                checkpreviousnextbuttonsettings();
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    new DetailsDigitalDiary().execute();
                } else {
                    alt_dialog.setMessage("Internet Connection not Available..");
                    if (!isFinishing()) {
                        alt_dialog.show();
                    }
                }

            }

        });
        ndisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.selectedpositionD++;
                position = Util.selectedpositionD;
                checkpreviousnextbuttonsettings();
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    new DetailsDigitalDiary().execute();
                } else {
                    alt_dialog.setMessage("Internet Connection not Available..");
                    if (!isFinishing()) {
                        alt_dialog.show();
                    }
                }
            }
        });
    }
    // Last entry of several: only previous is shown, and next is both hidden and made unclickable.
    if (Util.selectedpositionD == Util.DairycountD - 1 && Util.DairycountD > 1) {

        // position is synced here as well, since this state can be reached without a click (for
        // example after a deletion).
        position = Util.selectedpositionD;
        ndisable.setBackgroundResource(R.drawable.next_btn);
        pdisable.setBackgroundResource(R.drawable.prev_btn);
        pdisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.selectedpositionD--;
                position = Util.selectedpositionD;
                checkpreviousnextbuttonsettings();
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    new DetailsDigitalDiary().execute();
                } else {
                    alt_dialog.setMessage("Internet Connection not Available..");
                    alt_dialog.show();
                }

            }

        });
        ndisable.setBackgroundResource(R.drawable.next_btn);
        ndisable.setClickable(false);
        pdisable.setVisibility(View.VISIBLE);
        ndisable.setVisibility(View.GONE);
    }
}

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
}

/**
 * super.onBackPressed() finishes this screen; then a screen is opened by user type: "STUD" opens
 * DigitalDiary, "STF" opens DigitalDiaryLogs, and any other type opens DigitalDiaryPrnLogs. Each
 * path clears the shared ID list first.
 */
@Override
public void onBackPressed() {
    super.onBackPressed();
    if (Util.strUserTypeName.equalsIgnoreCase("STUD")) {
        Util.digitaldiaryId.clear();
        Intent i = new Intent(getApplicationContext(), DigitalDiary.class);
        startActivity(i);
        finish();
    } else if (Util.strUserTypeName.equalsIgnoreCase("STF")) {
        Util.digitaldiaryId.clear();
        Intent i = new Intent(getApplicationContext(), DigitalDiaryLogs.class);
        startActivity(i);
        finish();
    } else {
        Util.digitaldiaryId.clear();
        Intent i = new Intent(getApplicationContext(), DigitalDiaryPrnLogs.class);
        startActivity(i);
        finish();
    }
}

/**
 * Fetches and shows the entry at the current shared index. soap stays null on any failure, and
 * onPostExecute then returns without changing the screen, so the previous entry stays visible.
 */
public class DetailsDigitalDiary extends AsyncTask<Void, Void, Void> {
    SoapObject soap = null;
    Object response = null;
    String JsonRes;
    Context con; String statUS;
    /**
     * Endpoint, namespace, action and operation come from APIController; this task uses the
     * teacher diary-log operation with the command "GET_DD".
     */
    String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
    String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
    String SOAP_ACTION = APIController.SOAPAction_For_GetTeacherDigitalDiaryLogs;
    String OPERATION_NAME = APIController.OPERATION_NAME_GetTeacherDigitalDiaryLogs;
    int id = 145056;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

        // These parses and the list lookup run outside the try, so a non-numeric SchoolID or user
        // ID, or an index beyond the ID list, throws straight out of doInBackground.
        SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
        request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
        request.addProperty("UserID", Integer.parseInt(Util.strUserID));
        request.addProperty("ClassDivID", Integer.parseInt("0"));
        // The ID is picked by the shared index, so the caller must keep Util.selectedpositionD
        // within 0..size-1 of Util.digitaldiaryId.
        request.addProperty("DigitalDiaryID", Util.digitaldiaryId.get(Util.selectedpositionD));
        request.addProperty("Command", "GET_DD");
        Log.v("Diary_Request_Details", request.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The ksoap2 dotNet flag encodes the request the way .NET web services expect.
        envelope.dotNet = true;

        //Now assign the request to the envelope's bodyOut
        envelope.setOutputSoapObject(request);
        //Create an HTTP object, this is the address of the SOAP service
        HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            //Now use the envelope to call the webservice
            httptransport.call(SOAP_ACTION, envelope);
            //The envelope's body is parsed as a SoapObject and set up as our response we received from the server
            soap = (SoapObject) envelope.bodyIn;
            // If the body is a SoapFault, the cast fails before soap is assigned, and the generic
            // catch logs it, leaving soap null.
            Log.v("Res_DigDiary_Details", soap.toString());
        } catch (NullPointerException e) {
            // Every failure is only logged; the sole signal to onPostExecute is soap remaining
            // null.
            response = e.toString();
            Log.v("Null Pointer Exception", response.toString());
        } catch (StackOverflowError e) {
            response = e.toString();
            Log.v("SocketTimeoutException", response.toString());
        } catch (Exception e) {
            response = e.toString();
            Log.v("Exception::", response.toString());
        }
        return null;
    }

    /**
     * Runs on the UI thread. Property 0 of the reply is read as JSON of the form {"Table":[...]}.
     * An empty Table returns early, so the screen keeps whatever it showed before.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (soap == null) {
            return;
        }

        try {
            // A reply without a "Table" array throws JSONException, which the catch at the end
            // logs without touching the views.
            String JsonRes = soap.getProperty(0).toString();
            JSONObject jobj = new JSONObject(JsonRes);
            JSONArray jarr = jobj.getJSONArray("Table");
            int size = jarr.length();
            if (size == 0) {
                return;
            }
            // The field lists are replaced on every load and not merged with earlier results.
            SentCount = new ArrayList<Integer>(size);
            DigitalDiaryID = new ArrayList<String>(size);
            DiaryTitle = new ArrayList<String>(size);
            // This local string shadows the DiaryContentBody field list; after the loop it holds
            // the body of the last row only.
            String DiaryContentBody = null;

            ContentDateTime = new ArrayList<String>(size);
            ContentSenderName = new ArrayList<String>(size);
            ClassName = new ArrayList<String>(size);
            DivisionNAme = new ArrayList<String>(size);
            number = new ArrayList<Integer>(size);
            SubjectName = new ArrayList<String>(size);
            month_yearnew = new ArrayList<String>(size);
            timenew = new ArrayList<String>(size);
            year1new = new ArrayList<String>(size);
            datenew = new ArrayList<Integer>(size);
            // titles, strDateTime and time are overwritten on each row, so the screen shows the
            // values of the last row in the Table.
            String titles = null;
            String strDateTime=null;
            ArrayList<Integer> datearr = new ArrayList<Integer>();
            ArrayList<String> month_yeararr = new ArrayList<String>();
            ArrayList<String> timearr = new ArrayList<String>();
            ArrayList<String> year1arr = new ArrayList<String>();
            String time = null, month_year = null;
            int date = 0;
            for (int j = 0; j < size; j++) {
                JSONObject obj = jarr.getJSONObject(j);
                // optString returns "" for a missing key, so the body and these strings are never
                // null; getString below instead throws JSONException for a missing key.
                DiaryTitle.add(j, obj.optString("DiaryTitle").toString());
                DiaryContentBody = obj.optString("DiaryContentBody").toString();
                ContentDateTime.add(j, obj.optString("ContentDateTime").toString());
                ContentSenderName.add(j, obj.optString("ContentSenderName").toString());
                ClassName.add(j, obj.optString("ClassName").toString());
                DivisionNAme.add(j, obj.optString("DivisionNAme").toString());
                SubjectName.add(j, obj.optString("SubjectName").toString());
                // totaldigital ends as size - 1, the index of the last row.
                totaldigital = j;


                strDateTime = obj.getString("ContentDateTime");
                titles = obj.getString("DiaryTitle");

                Log.d("DigitalDiaryID", String.valueOf(DigitalDiaryID));
                // ContentDateTime must match "MM/dd/yyyy HH:mm" for this parse; on a mismatch the
                // exception is printed and dateTime stays null.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                Date dateTime = null;

                try {
                    dateTime = dateFormat.parse(strDateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                java.util.Calendar cal = java.util.Calendar.getInstance();
                cal.setTime(dateTime);

                SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
                // The displayed time comes from this second parse through the Date(String)
                // constructor, not from dateTime.
                Date dat = new Date(strDateTime);
                SimpleDateFormat year = new SimpleDateFormat("yyyy");
                // Day of month, upper-cased short month name and year are kept per row in local
                // lists; only the time reaches the screen.
                date = cal.get(java.util.Calendar.DATE);
                month_year = postFormater.format(dateTime);
                month_year = month_year.toUpperCase();
                String year1 = year.format(dateTime);

                // A 24-hour 14:30 becomes "02:30 PM" in this 12-hour pattern with an AM/PM marker.
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                time = timeFormat.format(dat);


                datearr.add(j, date);


                month_yeararr.add(j, month_year);

                year1arr.add(j, year1);

                timearr.add(j, time);

            }
            Log.d("strDateTime", String.valueOf(ContentDateTime));

            Util.diaryID.addAll(DigitalDiaryID);
            title.setText(titles);
            // stopEnd keeps everything except the last 8 characters, so the date text depends on
            // the exact width of the server's string; stopStart, taken from index 10, is only
            // logged.
            String stopEnd = strDateTime.substring(0, strDateTime.length() - 8);
            String stopStart = strDateTime.substring(10);
            Log.d("stopEnd", stopEnd);
            Log.d("stopStart", stopStart);
            date1.setText(stopEnd);
            time1.setText(time);
            // Jsoup.clean with the relaxed whitelist keeps common formatting and img tags and
            // drops anything outside that list, such as script elements, before display.
            String bodyHtml = DiaryContentBody == null ? null : Jsoup.clean(DiaryContentBody, Whitelist.relaxed());
            // The cleaned body is wrapped in a minimal page that renders the text in gray.
            String s = "<html><body><font  color='Gray'>" + bodyHtml + "</font></body></html>";
            Log.v("DiaryContentBody", String.valueOf(DiaryContentBody));

            // Zoom is allowed through pinch gestures only, because the on-screen zoom controls are
            // hidden below.
            msg.getSettings().setJavaScriptEnabled(true);
            msg.getSettings().setSupportZoom(true);
            msg.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

            msg.getSettings().setStandardFontFamily("courgetteregular.ttf");
            msg.getSettings().setBuiltInZoomControls(true);
            msg.getSettings().setDisplayZoomControls(false);
            msg.getSettings().setSupportMultipleWindows(true);
            msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            msg.getSettings().setDomStorageEnabled(true);
            msg.getSettings().setLoadsImagesAutomatically(true);
            msg.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            msg.setWebChromeClient(new WebChromeClient());

            // Returning true after loadUrl keeps followed links inside this WebView instead of
            // handing them to another app.
            msg.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            msg.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            msg.getSettings().setAllowContentAccess(true);
            msg.setHorizontalScrollBarEnabled(true);
            msg.setVerticalScrollBarEnabled(true);

            msg.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            msg.getSettings().setAllowContentAccess(true);
            msg.setHorizontalScrollBarEnabled(true);
            msg.setVerticalScrollBarEnabled(true);

            // Offer the download option only when the body refers to an image file
            if (DiaryContentBody.contains(".jpg") || DiaryContentBody.contains(".JPG") ||
                    DiaryContentBody.contains(".jpeg") || DiaryContentBody.contains(".JPEG") ||
                    DiaryContentBody.contains(".bmp") || DiaryContentBody.contains(".BMP") ||
                    DiaryContentBody.contains(".png") || DiaryContentBody.contains(".PNG") ||
                    DiaryContentBody.contains(".gif") || DiaryContentBody.contains(".GIF") ||
                    DiaryContentBody.contains(".jpe") || DiaryContentBody.contains(".JPE") ||
                    DiaryContentBody.contains(".dib") || DiaryContentBody.contains(".DIB") ||
                    DiaryContentBody.contains(".jfif") || DiaryContentBody.contains(".JFIF") ||
                    DiaryContentBody.contains(".tif") || DiaryContentBody.contains(".TIF") ||
                    DiaryContentBody.contains(".tiff") || DiaryContentBody.contains(".TIFF") ||
                    DiaryContentBody.contains(".GIF") || DiaryContentBody.contains(".gif")) {
                // Shows the download row; the body is parsed again as raw HTML here, not the
                // cleaned copy, to find img src values.
                downloadView.setVisibility(View.VISIBLE);
                downloadLay.setVisibility(View.VISIBLE);
                Document doc = Jsoup.parse(DiaryContentBody);
                //Get all img tags
                Elements els = doc.getElementsByTag("img");
                // Only the last img src is kept in url for the download. If the body has no img
                // tag, url is null.
                url = null;
                for (Element el : els) {
                    if (!el.attr("alt").equals("") && el.attr("alt") == null) {
                    }

                    System.out.println("image tag: " + el.attr("src"));
                    url = el.attr("src");

                }
                // Both branches load the same page; they differ only in whether the download
                // controls are visible.
                msg.loadDataWithBaseURL(null, s, "text/html", "charset=UTF-8", null);
            } else {
                downloadView.setVisibility(View.GONE);
                downloadLay.setVisibility(View.GONE);
                msg.loadDataWithBaseURL(null, s, "text/html", "charset=UTF-8", null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/**
 * Colours the status bar and replaces the action bar title with a custom view that has a title and
 * a back arrow.
 */
public void init() {

    // setStatusBarColor exists only from Lollipop on, so older devices keep their default status
    // bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    getActionBar().setDisplayShowCustomEnabled(true);
    getActionBar().setDisplayShowTitleEnabled(false);
    LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    //Creating a view from textviewforassignmentdetails layout
    View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
    //Text view to display the title
    TextView text = (TextView) v.findViewById(R.id.toolbar_title);
    //Providing the title that you want to display
    text.setText("Digital Diary Details");
    // The title font is loaded from the app's assets by file name.
    text.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
    //imagview to display the icon of back button
    ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
    //Adding onclick listener to the image
    backbutton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //Triggering function onBackPressed() on click of back button
            onBackPressed();


        }

    });

    // The custom view replaces the default title; the icon is made transparent and the bar takes
    // the primary colour.
    getActionBar().setCustomView(v);
    getActionBar().setDisplayHomeAsUpEnabled(false);
    getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
}

/**
 * Asks the server to delete the entry at the current shared index and, on success, fixes the local
 * list and loads a neighbour. JsonRes stays null if the call throws anything other than a
 * ClassCastException.
 */
public class DeleteDigitalDiaryMessage extends AsyncTask<Void, Void, Void> {
    SoapObject soap = null;
    Object response = null;
    public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
    public String SOAP_ACTION = APIController.SOAPAction_For_DeleteDigitalDairyMessage;
    public String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
    public String OPERATION_NAME = APIController.OPERATION_NAME_DeleteDigitalDairyMessage;
    ProgressDialog pd = new ProgressDialog(DigitalDiaryDetails.this);
    String JsonRes;

    @Override

    protected Void doInBackground(Void... params) {
        SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);

        // Only the diary ID is sent; the server decides whether this user may delete it.
        request.addProperty("DigitalDiaryID", Util.digitaldiaryId.get(Util.selectedpositionD));
        Log.v("deletedigimsgRequest::", request.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        //Now assign the request to the envelope's bodyOut
        envelope.setOutputSoapObject(request);
        //Create an HTTP object, this is the address of the SOAP service
        HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
        try {
            //Now use the envelope to call the webservice
            http.call(SOAP_ACTION, envelope);
            //The envelope's body is parsed as a SoapObject and set up as our response we received from the server
            soap = (SoapObject) envelope.bodyIn;
            JsonRes = soap.getProperty(0).toString();
            Log.v("delete digidiary res::", soap.getProperty(0).toString());
        } catch (ClassCastException e) {
            if (envelope.bodyIn instanceof SoapFault) {
                JsonRes = " ";
                Log.v("Soap fault::", envelope.bodyIn.toString());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        try {

            // Only the exact text "true" counts as success. A null JsonRes throws here, and the
            // catch only logs it, so no toast appears.
            if (JsonRes.equals("true")) {
                Toast t = Toast.makeText(DigitalDiaryDetails.this, "Digital Diary Deleted", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                adjustlistafterdeletion();
            } else {
                Toast.makeText(DigitalDiaryDetails.this, "Digital Diary not Deleted", Toast.LENGTH_SHORT).show();
            }


            } catch (Exception e) {
            Log.v("Exception ", e.toString());
        }
    }

        /**
         * Removes the deleted ID, decrements the count and picks the entry to show next. Example:
         * count 3 at index 2 gives a list of 2, a count of 2 and index 1, then the last-index
         * arrows and a load of ID 1. At index 0 the index stays 0 and now points at the old second
         * entry. If the list is now empty, the count of 0 matches no arrow branch, nothing is
         * loaded, and the deleted entry's text stays on screen.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private void adjustlistafterdeletion () {
            // selectedpositionD is an int, so remove(int) deletes by position, not by value.
            Util.digitaldiaryId.remove(Util.selectedpositionD);
            Util.DairycountD--;
            if (Util.selectedpositionD >= 1) {
                // Steps back one so the index stays valid when the last item was removed.
                Util.selectedpositionD--;
                checkpreviousnextbuttonsettings();
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    new DigitalDiaryDetails.DetailsDigitalDiary().execute();
                } else {
                    if (!isFinishing()) {
                        alt_dialog.show();
                    }
                }


            } else if (Util.selectedpositionD == 0) {
                // After removing index 0, the old next entry has shifted into slot 0, so it is
                // loaded without changing the index.
                if (Util.digitaldiaryId.size() > 0) {
                    checkpreviousnextbuttonsettings();
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    if (connectivitystate) {
                        connectivitystate=checkinternet.isConnected(connectivitymanager);
                        if (connectivitystate) {
                            new DigitalDiaryDetails.DetailsDigitalDiary().execute();
                        } else {
                            if (!isFinishing()) {
                                alt_dialog.show();
                            }
                        }
                    } else {
                        if (!isFinishing()) {
                            alt_dialog.show();
                        }
                    }
                } else {
                    checkpreviousnextbuttonsettings();
                }

            }
        }

}

/**
 * Downloads the image at url, saves it under a random numeric name, then asks the media scanner to
 * index it. A null filename after the background step means nothing was saved.
 */
public class DownloadImg extends AsyncTask<Void, Void, Void> {

    ProgressDialog pd = new ProgressDialog(DigitalDiaryDetails.this);
    File filename;

    /**
     * A progress dialog that cannot be cancelled blocks the screen until onPostExecute dismisses
     * it.
     */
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
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (filename == null) {
            Toast.makeText(DigitalDiaryDetails.this, "Image not Saved", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(DigitalDiaryDetails.this, "Image is Saved in "+" "+filename.getAbsolutePath(), Toast.LENGTH_LONG).show();
        // Scanning makes the saved file visible to gallery apps; the callback only logs the path.
        MediaScannerConnection.scanFile(DigitalDiaryDetails.this,
                new String[]{filename.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                        Log.v("finished scanning", filename.getAbsolutePath());
                    }
                }
        );
    }

    @Override
    protected Void doInBackground(Void... params) {
        URL myFileUrl = null;
        Bitmap bmImg = null;
        try {
            // A null or malformed url is only printed; myFileUrl then stays null, openConnection
            // throws NullPointerException, that is caught, bmImg stays null and the task ends with
            // nothing saved.
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Log.i("im connected", "Download");
            // decodeStream returns null for data it cannot decode; the log below then throws
            // NullPointerException, which is caught, so that case also saves nothing.
            bmImg = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            Log.v("bitmap dimensions::", String.valueOf(bmImg.getWidth()) + " " + String.valueOf(bmImg.getHeight()));

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning here leaves filename null, which onPostExecute reports as "Image not Saved".
        if (bmImg == null) {
            return null;
        }
        try {
            String sdcardstate = Environment.getExternalStorageState();
            Log.v("sdcardstate", sdcardstate);
            // Mounted external storage is preferred; otherwise the file goes in a folder under the
            // app's private files directory.
            if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/St Anne's");

                // mkdirs also creates missing parent folders; its result is not checked, so a
                // failure shows up later when the stream opens.
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
                Log.v("in save()", "after mkdir" + dir.toString());
                java.util.Calendar c = java.util.Calendar.getInstance();
                // These date strings are only logged; the file name actually comes from the random
                // number below.
                String date = String.valueOf(c.getTime());
                Log.v(" today'sDate::", date);
                Date d = java.util.Calendar.getInstance().getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String name = format.format(d);
                Log.v("File name::", name);
                Random n = new Random();
                // nextInt can be negative, so a name such as "-1234567.jpeg" is possible.
                String fname = String.valueOf(n.nextInt());
                filename = new File(dir, fname + ".jpeg");
                // Deleting an existing file with the same random name makes the write below start
                // from an empty file.
                if (filename.exists()) {
                    filename.delete();
                }
                Log.i("in save()", "after file" + filename.toString());
                FileOutputStream out = new FileOutputStream(filename);
                try {
                    Log.i("in save()", "after outputstream");
                    Log.v("before compress", bmImg.getWidth() + " " + bmImg.getHeight());
                    // The bytes are written as PNG even though the name ends in .jpeg; PNG is
                    // lossless, so the quality value of 100 has no effect on the result.
                    bmImg.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                Log.i("in save()", "after outputstream closed");
            } else {
                File dir = new File(DigitalDiaryDetails.this.getFilesDir(), "St Anne's");
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
                Log.v("in save()", "after mkdir " + dir.getAbsolutePath());
                java.util.Calendar c = java.util.Calendar.getInstance();
                String date = String.valueOf(c.getTime());
                Log.v(" today'sDate::", date);
                Date d = java.util.Calendar.getInstance().getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String name = format.format(d);
                Log.v("File name::", name);
                Random n = new Random();
                String fname = String.valueOf(n.nextInt());
                filename = new File(dir, fname + ".jpeg");
                // createNewFile is called unless the path already exists as a directory;
                // FileOutputStream would create the file anyway.
                if (!(filename.exists()) || !(filename.isDirectory())) {
                    filename.createNewFile();
                }
                Log.i("in save()", "after file");
                FileOutputStream out = new FileOutputStream(filename);
                try {
                    Log.i("in save()", "after outputstream");
                    Log.v("before compress", bmImg.getWidth() + " " + bmImg.getHeight());
                    bmImg.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                Log.i("in save()", "after outputstream closed");
                // Only this branch also inserts a copy into MediaStore, using the file name as
                // both title and description.
                MediaStore.Images.Media.insertImage(DigitalDiaryDetails.this.getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Scales the image to fit inside a maxImageSize square while keeping its aspect ratio.
     * Example: 2000x1000 with a max of 500 gives a ratio of min(0.25, 0.5) = 0.25, so the result
     * is 500x250. A filter value of true asks for bilinear filtering.
     */
    private Bitmap scaleDown(Bitmap bmImg, float maxImageSize,
                             boolean filter) {
        float ratio = Math.min(
                (float) maxImageSize / bmImg.getWidth(),
                (float) maxImageSize / bmImg.getHeight());
        int width = Math.round((float) ratio * bmImg.getWidth());
        int height = Math.round((float) ratio * bmImg.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(bmImg, width,
                height, filter);
        return newBitmap;
    }

}

}
