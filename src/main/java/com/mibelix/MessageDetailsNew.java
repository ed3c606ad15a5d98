/*
 * Shows one assignment fetched from a SOAP service and lets the user page through the list, delete
 * the current item, and download the file its HTML content links to. onCreate reads the current
 * id, the total count and the position from the launching intent. checkInternetConnection then
 * starts MessageDetailsThread, whose onPostExecute parses the JSON reply into the subject, date
 * and time views and the WebView, and decides whether the download button fetches a PDF or an
 * image. The previous and next buttons move pos through MobileMessageMasterIdArray and fetch
 * again; a confirmed delete runs DeleteMessageThread, then adjustMessageArrayAfterDelete compacts
 * the array and loads a neighbour. The background tasks read mutable activity fields such as
 * MobileMessageMasterId, imgpath and pdfpath when they run, so those must be set before execute()
 * is called.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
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
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MessageDetailsNew extends AppCompatActivity {
  /**
   * Download button, looked up in onCreate rather than init. Its click listener is set there and
   * set again by MessageDetailsThread once an attachment is found.
   */
  Button downloadbtn;
  /**
   * Dialog id passed to showDialog and dismissDialog. onCreateDialog ignores the id it receives,
   * so this value only has to match between those two calls.
   */
  int Delete_Alert = 1;
  /**
   * Source of an img tag, read by DownloadImg. MessageDetailsThread assigns this field only in its
   * first img loop, which runs when the content mentions an image extension. With several img tags
   * the last src wins.
   */
  String imgpath = null;
  WebView webv;
  TextView emptytext;
  TextView txtSubjectDetail, txtMsgDetail, txtDateDetail,
      txtTimeDetail;
  ImageButton imgBtnPreviousMsgDetailAct, imgBtnNextMsgDetailAct;
  Button btnDeleteMessage;
  /**
   * Intent extra "msgDetail". Indices 0, 1 and 2 must hold the numeric id, the total count and the
   * position; init parses all three.
   */
  String[] msgDetail;
  Intent fromMsgList;
  String MobileIMEI;
  /**
   * Id of the message on screen, sent by the fetch, delete and read-on calls. Navigation and
   * deletion change it, and every fetched row overwrites it with its AssignmentID.
   */
  int MobileMessageMasterId;
  String PassKey;
  /**
   * Count of messages still reachable; deletion lowers it by one. PreviousNextButtonSettings and
   * the next-button guard keep pos within 0..totalMessages-1.
   */
  int totalMessages;
  int pos;
  /**
   * Ids in list order, indexed by pos. Its length stays fixed after deletions;
   * adjustMessageArrayAfterDelete fills the freed slots at the end with 0.
   */
  int[] MobileMessageMasterIdArray;
  /* common */
  private Context context;

  /**
   * Checks connectivity through connectivityManager. Every network action here asks it first and
   * shows alt_Dialog instead when offline.
   */
  private CheckInternet checkInternet;
  private ConnectivityManager connectivityManager;
  private boolean connectivityState;
  /**
   * One error dialog shared by every offline path. Each caller replaces its message before showing
   * it.
   */
  private AlertDialog alt_Dialog;
  /**
   * Chosen by MessageDetailsThread: true when the content mentions ".pdf" or ".PDF". Download
   * clicks branch on it, and it stays false until a fetch sets it.
   */
  boolean ispdf;
  /**
   * Trimmed href of the first anchor in PDF content. DownloadPDF uses it both as the URL and,
   * through its last path segment, as the file name.
   */
  String pdfpath;
  String urls;
  /**
   * ContentReadOn value of the last parsed row. The literal string "NULL" triggers a
   * SetMessageReadOn call after parsing.
   */
  String MessageReadOn;
  /**
   * Pulsing alpha animation for the download button, built fresh on each fetch that has content.
   */
  Animation animation;
  /**
   * Sends a delete request for MobileMessageMasterId. On a "true" reply it shows a toast and hands
   * over to adjustMessageArrayAfterDelete, which moves to a neighbouring message.
   */
  private class DeleteMessageThread extends AsyncTask<Void, Void, Void> {

    /**
     * SOAP action, operation, namespace and endpoint all come from APIController. The action and
     * operation must name the same delete service.
     */
    private String SOAP_ACTION = APIController.SOAPAction_For_DeleteMessage;
    private String OPERATION_NAME = APIController.OPERATION_NAME_DeleteMessage;
    private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
    private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

    /**
     * Reply body. It stays null when the call throws, and onPostExecute's getProperty then throws
     * into its catch, which reports "Message not Deleted".
     */
    private SoapObject response2;
    /**
     * Holds the exception text only so it can be logged; nothing else reads it.
     */
    private Object response = null;
    private ProgressDialog pd;

    /**
     * The progress dialog is built in the constructor, which runs on the UI thread where execute()
     * is called.
     */
    public DeleteMessageThread() {
      pd = new ProgressDialog(MessageDetailsNew.this);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pd.setMessage("Loading Data, Please Wait...");
      pd.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
      // Adds three properties in order: IMEI, pass key, and the current id as an Integer. The
      // activity fields are read at run time, so the id must already point at the message to
      // delete.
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

      Log.v("requestspinnerProgDlg", request.toString());
      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
          SoapEnvelope.VER11);
      // Makes ksoap2 encode the envelope the way .NET-style services expect.
      envelope.dotNet = true;
      envelope.setOutputSoapObject(request);
      HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
      try {
        httpTransport.call(SOAP_ACTION, envelope);
        // A SOAP fault arrives as a SoapFault, not a SoapObject. The cast then throws
        // ClassCastException, the generic catch handles it, and response2 stays null.
        response2 = (SoapObject) envelope.bodyIn;
        Log.v(" response2.get", response2.getProperty(0).toString());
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

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      // The dialog is dismissed before the result is checked, so it also closes when parsing
      // fails.
      if (pd.isShowing()) {
        pd.dismiss();
      }
      try {
        // Only the exact string "true" counts as success. Any other value, an empty body or a null
        // response2 ends in the "not Deleted" toast.
        String status = response2.getProperty(0).toString();
        Log.v("status", status);
        if (status.equals("true")) {
          Toast t = Toast.makeText(MessageDetailsNew.this, "Message Deleted",
              Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
          adjustMessageArrayAfterDelete();
        } else {
          Toast.makeText(MessageDetailsNew.this, "Message not Deleted",
              Toast.LENGTH_SHORT).show();
        }
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(MessageDetailsNew.this, "Message not Deleted",
            Toast.LENGTH_SHORT).show();
      }
    }

  }



  /**
   * Downloads the file at pdfpath into a TBSOnline folder: on external storage when it is mounted,
   * otherwise under the app's files directory. The toast in onPostExecute reports the outcome.
   */
  public class DownloadPDF extends AsyncTask<Void, Void, Void> {
    File f;
    File pdffilename;
    ProgressDialog pd;
    File dir;
    boolean saved;

    public DownloadPDF() {
      pd = new ProgressDialog(MessageDetailsNew.this);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pd.setMessage("Downloading PDF..");
      pd.setCancelable(false);
      pd.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
      f = new File(pdfpath);
      InputStream is = null;
      HttpURLConnection conn = null;
      FileOutputStream out = null;
      URL myFileUrl = null;
      try {
        // On a malformed URL, myFileUrl stays null. openConnection then throws
        // NullPointerException, which is caught, and is stays null, so the copy loop below throws
        // and saved stays false.
        myFileUrl = new URL(pdfpath);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
      try {
        conn = (HttpURLConnection) myFileUrl.openConnection();
        conn.setDoInput(true);
        conn.connect();
        is = conn.getInputStream();
        Log.i("im connected", "Download");
      } catch (NullPointerException e) {
        e.printStackTrace();
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        String sdcardstate = android.os.Environment.getExternalStorageState();
        Log.v("sdcardstate", sdcardstate);
        /*
        * Sdcard is available
        */

        if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
          dir = new File(
              android.os.Environment.getExternalStorageDirectory().getPath()
                  + "/TBSOnline");
          // mkdirs creates any missing parent folders, so a fresh device gets the whole path.
          if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
          }
          Log.v("in save()", "after mkdir" + dir.toString());

          // Files are named after the URL's last segment, so downloading the same link again
          // replaces the earlier copy.
          pdffilename = new File(dir, f.getName());
          if (pdffilename.exists()) {
            pdffilename.delete();

          }
          Log.i("in save()", "after file" + pdffilename.toString());
          out = new FileOutputStream(pdffilename);
          Log.i("in save()", "after outputstream");

          // Copies in 4096-byte chunks until read returns -1 at end of stream. A zero-length read
          // does not end the loop.
          byte[] buffer = new byte[4096];
          int n = 0;
          while ((n = is.read(buffer)) > -1) {
            out.write(buffer, 0, n);
          }

          out.flush();
          // Closing here and again in finally is allowed, because a second close on a
          // FileOutputStream does nothing.
          out.close();
          Log.i("in save()", "after outputstream closed");
        } else {
          /*
          * Sdcard is not available
          */

          dir = new File(getFilesDir(), "TBSOnline");
          if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
          }
          Log.v("in save()", "after mkdir " + dir.getAbsolutePath());

          pdffilename = new File(dir, f.getName());
          if (pdffilename.exists()) {
            pdffilename.delete();
          }
          Log.i("in save()", "after file" + pdffilename.toString());
          out = new FileOutputStream(pdffilename);
          Log.i("in save()", "after outputstream");

          byte[] buffer = new byte[4096];
          int n = 0;
          while ((n = is.read(buffer)) > -1) {
            out.write(buffer, 0, n);
          }
          out.flush();
          out.close();
          Log.i("in save()", "after outputstream closed");

        }
        // Reached only when neither branch threw, so saved is true only after the whole body was
        // written.
        saved = true;
      } catch (Exception e) {
        e.printStackTrace();

      } finally {
        try {
          if (out != null) {
            out.close();
          }
          if (is != null) {
            is.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (conn != null) {
          conn.disconnect();
        }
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
      // dir is set in both branches before any copying, so it is non-null whenever saved is true.
      if (saved) {
        Toast.makeText(MessageDetailsNew.this,
            "PDF is saved successfully in " + dir.getPath(), Toast.LENGTH_SHORT)
            .show();
      } else {
        Toast.makeText(MessageDetailsNew.this, "PDF could not be downloaded",
            Toast.LENGTH_SHORT).show();
      }
    }
  }
  @Override
  protected void onPause() {
    super.onPause();
    // Stops any page still loading while the activity is in the background.
    webv.stopLoading();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the thread policy with permitAll, so StrictMode flags no disk or network work on
    // the main thread.
    if (Build.VERSION.SDK_INT > 9) {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
          .permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }

    setContentView(R.layout.activity_message_details_new);
    downloadbtn = (Button) findViewById(R.id.downloadtext);
    // init must run first: the next two calls need the buttons, pos, totalMessages, checkInternet
    // and alt_Dialog that it sets up.
    init();
    PreviousNextButtonSettings();
    checkInternetConnection();
    imgBtnPreviousMsgDetailAct
        .setOnClickListener(new MyImageButtonListener());
    imgBtnNextMsgDetailAct.setOnClickListener(new MyImageButtonListener());
    btnDeleteMessage.setOnClickListener(new MyImageButtonListener());
    downloadbtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {
          // ispdf starts false. A click before any fetch finishes therefore takes the image path,
          // with imgpath still null.
          if (ispdf == true) {
            new DownloadPDF().execute();
          } else {
            new DownloadImg().execute();
          }
        } else {
          alt_Dialog.setMessage("Please check Internet Connection.");
          if (!isFinishing()) {
            alt_Dialog.show();
          }
        }
      }
    });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Carries counter across recreation of the activity; onRestoreInstanceState reads it back
    // under the same key.
    outState.putInt("counter", counter);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    counter = savedInstanceState.getInt("counter");
  }

  /***
   * Run Thread If Method has Internet connection
   ***/
  private void checkInternetConnection() {
    // Starts a fetch for whatever MobileMessageMasterId holds now. onCreate, onRestart, onResume
    // and the delete path all go through here.
    connectivityState = checkInternet.isConnected(connectivityManager);
    if (connectivityState) {
      new MessageDetailsThread().execute();
    } else {
      alt_Dialog.setMessage("Internet Connection not Available..");
      if (!isFinishing()) {
        alt_Dialog.show();
      }
    }
  }


  public void init() {
    webv = (WebView) findViewById(R.id.webView1);
     // Shown in place of the WebView when a message has empty content.
     emptytext = (TextView)findViewById(R.id.emptyview);
    txtSubjectDetail = (TextView) findViewById(R.id.txtSubjectDetail);
    txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
    txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);

    imgBtnPreviousMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnPreviousMsgDetailAct);
    imgBtnNextMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnNextMsgDetailAct);
    btnDeleteMessage = (Button) findViewById(R.id.btnDeleteMessage);

    fromMsgList = getIntent();
    // A missing extra makes msgDetail null, and the parsing below throws. Non-numeric entries
    // throw NumberFormatException.
    msgDetail = fromMsgList.getStringArrayExtra("msgDetail");

    MobileIMEI = Util.MobileIMEI;
    PassKey = Util.PassKey;
    MobileMessageMasterId = Integer.parseInt(msgDetail[0]);
    totalMessages = Integer.parseInt(msgDetail[1]);
    // pos is the index into MobileMessageMasterIdArray of the message being shown.
    pos = Integer.parseInt(msgDetail[2]);
    MobileMessageMasterIdArray = fromMsgList
        .getIntArrayExtra("MobileMessageMasterIdArray");
    // Action bar styling and the home-as-up arrow. onOptionsItemSelected routes that arrow to
    // onBackPressed.
    if (android.os.Build.VERSION.SDK_INT >= 11) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle("Assignment Details");
      getSupportActionBar().setIcon(
          new ColorDrawable(
              getResources().getColor(android.R.color.transparent)));
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(230, 31, 54)));

    }

    Log.v("IMEI", MobileIMEI);
    Log.v("msgId", "" + MobileMessageMasterId);
    Log.v("totalMessages", "" + totalMessages);
    Log.v("pos", "" + pos);

    /*--- common ---*/
    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    checkInternet = new CheckInternet(context);
    // Built once and reused. Each caller sets the message text just before showing it.
    alt_Dialog = new AlertDialog.Builder(this).create();
    alt_Dialog.setTitle("Error Message");
    alt_Dialog.setIcon(R.drawable.error);
    alt_Dialog.setButton("OK",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning false means no options menu is ever shown.
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean flag = true;
    // The up arrow behaves exactly like back: it goes to the Assignment screen.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    } else {
      flag = super.onOptionsItemSelected(item);
    }
    return flag;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only platforms below API 5 forward the back key by hand; newer ones call onBackPressed
    // themselves.
    if (android.os.Build.VERSION.SDK_INT < 5) {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        onBackPressed();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    if (webv != null)
    {
      // Pauses the WebView before leaving so its page stops working in the background.
      webv.onPause();
      webv.removeAllViews();
    }
    // Starts a new Assignment activity and finishes this one, instead of popping back to the
    // existing list.
    Intent toMessageList = new Intent(this, Assignment.class);
    startActivity(toMessageList);
    finish();
  }

  @Override
  protected void onRestart() {
    super.onRestart();

    // onRestart is always followed by onResume, so returning to the screen starts the fetch twice.
    checkInternetConnection();

  }


  @Override
  protected void onResume() {
    super.onResume();
    // onResume also runs right after onCreate, so the first display issues a second fetch as well.
    counter++;
    checkInternetConnection();


  }

  int counter=0;
  @Override
  @Deprecated
  protected Dialog onCreateDialog(int id) {
    // Always builds the delete confirmation, whatever id is passed. The framework caches it and
    // shows the same instance again on later showDialog calls.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("Delete Message?");
    MyAlertListener alrtLstnr = new MyAlertListener();
    builder.setPositiveButton("Delete", alrtLstnr);
    builder.setNegativeButton("Cancel", alrtLstnr);
    AlertDialog dialog = builder.create();
    return dialog;
  }

  /**
   * Handles both buttons of the delete dialog. Positive deletes when online; any other button
   * dismisses the managed dialog.
   */
  class MyAlertListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE) {

        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {
          // The delete uses MobileMessageMasterId as it stands now, which is the message on
          // screen.
          new DeleteMessageThread().execute();
        } else {
          alt_Dialog.setMessage("Internet Connection not Available..");
          if (!isFinishing()) {
            alt_Dialog.show();
          }
        }

      } else {
        dismissDialog(Delete_Alert);
      }

    }

  }

  /**
   * One listener for previous, next and delete, dispatching on the clicked view's id.
   */
  class MyImageButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.imgBtnPreviousMsgDetailAct:
          connectivityState = checkInternet.isConnected(connectivityManager);
          if (!connectivityState) {
            alt_Dialog.setMessage("Internet Connection not Available..");
            if (!isFinishing()) {
              alt_Dialog.show();
            }
            // break leaves the switch, so nothing changes while offline.
            break;
          }

          // The guard keeps pos from going below 0. For example, pos 0 does nothing, and
          // PreviousNextButtonSettings also disables the button there.
          if (pos > 0) {
            pos -= 1;
            MobileMessageMasterId = MobileMessageMasterIdArray[pos];
            Log.v("posafterprevclick", "" + pos);
            // The read-on call for the new id is queued before the detail fetch for that same id.
            new SetMessageReadOn(
                MobileIMEI,
                PassKey,
                MobileMessageMasterId).execute();
            new MessageDetailsThread().execute();
            // Updates the arrows for the new pos. This runs before the fetch completes.
            PreviousNextButtonSettings();
          }
          break;

        case R.id.imgBtnNextMsgDetailAct:
          connectivityState = checkInternet.isConnected(connectivityManager);
          if (!connectivityState) {
            alt_Dialog.setMessage("Internet Connection not Available..");
            if (!isFinishing()) {
              alt_Dialog.show();
            }
            break;
          }

          // For example, with 5 messages and pos 4 nothing happens, because 4 < 4 is false.
          if (pos < totalMessages - 1) {
            pos += 1;
            MobileMessageMasterId = MobileMessageMasterIdArray[pos];
            Log.v("pos after next click", "" + pos);
            new SetMessageReadOn(
                MobileIMEI,
                PassKey,
                MobileMessageMasterId).execute();
            new MessageDetailsThread().execute();
            PreviousNextButtonSettings();
          }
          break;

        case R.id.btnDeleteMessage:
          // Opens the confirmation. The actual delete starts from MyAlertListener.
          showDialog(Delete_Alert);
          break;
      }
    }
  }

  /* Thread that fetches the assignment details from the server */

  private class MessageDetailsThread extends AsyncTask<Void, Void, Void> {

    private String SOAP_ACTION = APIController.SOAPAction_For_GetAssignmentDetails;
    private String OPERATION_NAME = APIController.OPERATION_NAME_GetAssignmentDetails;
    private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
    private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

    private SoapObject response2;
    private Object response = null;

    private ProgressDialog pd;
    String JsonRes;

    public MessageDetailsThread() {
      pd = new ProgressDialog(MessageDetailsNew.this);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pd.setMessage("Loading Data, Please Wait...");
      pd.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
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
      // The service calls the parameter AssignmentID; the value is the same id used by the delete
      // call.
      pi3.setName("AssignmentID");
      pi3.setValue(MobileMessageMasterId);
      pi3.setType(Integer.class);
      request.addProperty(pi3);

      Log.v("rqstspinnerProgDailog ", request.toString());
      SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
          SoapEnvelope.VER11);
      envelope.dotNet = true;
      envelope.setOutputSoapObject(request);
      HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
      try {
        httpTransport.call(SOAP_ACTION, envelope);
        response2 = (SoapObject) envelope.bodyIn;
        // The first property holds a JSON string. If the call threw, JsonRes and response2 stay
        // null.
        JsonRes = response2.getProperty(0).toString();
        Log.v(" response2 ", response2.getProperty(0).toString());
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

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      if (pd != null) {
        if (pd.isShowing()) {
          pd.dismiss();
        }
      }
      try {
        // Rejects four sentinel replies before parsing: "No messages", a single space, the empty
        // string, and ksoap2's "anyType{}" text for an empty element.
        if (!(response2.getProperty(0).toString().equals("No messages"))
            && !(response2.getProperty(0).toString().equals(" "))
            && !(response2.getProperty(0).toString().equals(""))
            && !response2.getProperty(0).toString().equals("anyType{}")) {
          try {
            JSONObject jsonObject = new JSONObject(JsonRes);
            // Expects an object with a "Table" array of row objects. A missing key throws
            // JSONException into the catch below.
            JSONArray jar = jsonObject.getJSONArray("Table");
            int Arlen = jar.length();
            if (jar != null) {
              // Every row writes the same fields and views, so after the loop the last row is what
              // is shown, and its id is what MobileMessageMasterId holds.
              for (int j = 0; j < Arlen; j++) {

                JSONObject ob = jar.getJSONObject(j);

                MobileMessageMasterId = Integer.parseInt(ob
                    .getString("AssignmentID"));
                String MessageSubject = ob.getString("AssignmentTitle");
                String Message = ob.getString("AssignmentContent");
                String MessageDateTime = ob.getString("AssignmentDateTime");
                MessageReadOn = ob.getString("ContentReadOn");
                Log.v("MobileMessageMasterId", "" + MobileMessageMasterId);
                Log.v("MessageSubject", MessageSubject);
                Log.v("Message", Message);
                Log.v("MessageDateTime", MessageDateTime);
                Log.v("MessageReadOn", MessageReadOn);
                String date = "";
                String time = "";
                SimpleDateFormat simpleFormat;
                // Parses the "dd/MM/yyyy HH:mm" string and keeps only the "dd/MM/yyyy" part for
                // the date view.
                Date dateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(MessageDateTime);
                simpleFormat = new SimpleDateFormat("dd/MM/yyyy");
                Log.v("month year", "" + simpleFormat.format(dateTime));
                date = simpleFormat.format(dateTime);

                // The time comes from a second parse with the legacy Date(String) constructor,
                // formatted as "hh:mm a". For example, 14:30 becomes 02:30 PM. A string it cannot
                // parse throws IllegalArgumentException, which is caught below.
                Date dat = new Date(MessageDateTime);
                SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a");
                String strTime = amPmFormat.format(dat);
                Log.v("Time in am/pm", strTime);
                time = strTime;
                // Empty content goes to the else branch below, which hides the WebView and shows
                // emptytext.
                if(!Message.equals("")&&!Message.equals(null)) {
                  webv.setVisibility(View.VISIBLE);
                  emptytext.setVisibility(View.GONE);

                  webv.setWebChromeClient(new WebChromeClient() {
                    // A message's page gets no camera, microphone or other device resource
                    @Override
                    public void onPermissionRequest(final PermissionRequest request) {
                      // deny() is posted to the main thread. PermissionRequest exists only from
                      // API 21, hence the annotation.
                      runOnUiThread(new Runnable() {
                        @Override
                        @RequiresApi(api = 21)
                        public void run() {
                          request.deny();
                        }
                      });
                    }
                  });
                  /**
                   * Opens http links outside the webview; PDF links go through
                   * the Google Docs viewer.
                   */
                  final WebViewClient linkClient = new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                      if (url != null && url.startsWith("http://")) {
                        // The check is case-sensitive: ".Pdf" opens as a plain link. For a PDF,
                        // the link is appended as-is after "?url=".
                        if (url.endsWith(".PDF") || url.endsWith(".pdf")) {

                          view.getContext().startActivity(
                              new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/viewer?url=" + url)));
                        } else {
                          view.getContext().startActivity(
                              new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        // true tells the WebView not to load the URL itself, because an external
                        // activity took it.
                        return true;
                      } else {
                        return false;
                      }

                    }
                  };
                  webv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

                  webv.getSettings().setLoadsImagesAutomatically(true);
                  webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
                  webv.getSettings().getLoadsImagesAutomatically();

                  webv.getSettings().setPluginState(
                      WebSettings.PluginState.ON_DEMAND);
                  webv.getSettings().setSupportZoom(true);
                  webv.setEnabled(true);
                  webv.setClickable(true);
                  webv.getSettings().setSupportMultipleWindows(true);
                  webv.getSettings().setEnableSmoothTransition(true);
                  // The content is shown with file and content-provider access turned off.
                  webv.getSettings().setAllowFileAccess(false);
                  webv.getSettings().setAllowContentAccess(false);

                  // JavaScript is enabled so the page's scripts and the javascript: URL sent from
                  // onPageFinished can run.
                  webv.getSettings().setJavaScriptEnabled(true);
                  webv.getSettings().setSupportZoom(true);
                  webv.setVerticalScrollBarEnabled(true);
                  webv.setHorizontalScrollBarEnabled(true);
                  webv.requestFocusFromTouch();

                  // Fades between full and 70% opacity every 500 ms, reversing without end, to
                  // make the download button pulse.
                  animation = new AlphaAnimation(1, 0.7f);
                  animation.setDuration(500);
                  animation.setInterpolator(new LinearInterpolator());
                  animation.setRepeatCount(Animation.INFINITE);
                  animation.setRepeatMode(Animation.REVERSE);

                  final Dialog imageDialog = new Dialog(MessageDetailsNew.this,
                      R.style.CustomTheme);
                  imageDialog.setCanceledOnTouchOutside(true);
                  imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                  imageDialog.setContentView(R.layout.imgdownload);
                  WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                  lp.width = 500;
                  lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                  TextView view = (TextView) imageDialog.findViewById(R.id.textView2);
                  Button button = (Button) imageDialog.findViewById(R.id.button1);

                  imageDialog.getWindow().setAttributes(lp);

                  webv.getSettings().setLoadWithOverviewMode(false);
                  webv.getSettings().setUseWideViewPort(true);
                  webv.getSettings().setBuiltInZoomControls(true);
                  // Delegates link handling to linkClient so one set of rules applies. After each
                  // page load it also asks the page to report its body height.
                  webv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                      return linkClient.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                      webv.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                      super.onPageFinished(view, url);
                    }
                  });

                  // Relative references in the HTML resolve against the app's asset folder. The
                  // HTML comes from the server reply.
                  webv.loadDataWithBaseURL("file:///android_asset/", Message, "text/html", "UTF-8;", null);
                  // Plain substring tests, case-sensitive except for ".GIF". Any mention of an
                  // extension, even in text, counts as an image.
                  if (Message.contains(".jpg") || Message.contains(".jpeg") || Message.contains(".bmp") || Message.contains(".png") || Message.contains(".gif") || Message.contains(".jpe") || Message.contains(".dib") || Message.contains(".jfif") || Message.contains(".tif") || Message.contains(".tiff") || Message.contains(".GIF")) {
                    Elements elements = Jsoup.parse(Message).getElementsByTag("img");
                    for(Element el: elements){
                      if(el.attr("alt").equals("") || el.attr("alt")==null){
                        // Counts img tags with no alt text into counter, which is saved across
                        // recreation.
                        counter++;
                      }
                      System.out.println("image tag: " + el.attr("src"));
                      // Keeps overwriting, so with two img tags the second src ends up in the
                      // field.
                      imgpath=el.attr("src");
                    }
                    //for imagedownload task
                    Log.v("imagepath::",imgpath);
                  }

                  // No image or PDF extension at all: nothing to download, so the button is hidden
                  // and its pulse stopped.
                  if (!Message.contains(".jpg") && !Message.contains(".jpeg") && !Message.contains(".bmp") && !Message.contains(".png") && !Message.contains(".gif") && !Message.contains(".jpe") && !Message.contains(".dib") && !Message.contains(".jfif") && !Message.contains(".tif") && !Message.contains(".tiff") && !Message.contains(".GIF") && !Message.contains(".PDF") && !Message.contains(".pdf")) {
                    webv.getSettings().setUseWideViewPort(false);
                    webv.getSettings().setUseWideViewPort(false);
                    downloadbtn.setVisibility(View.GONE);
                    downloadbtn.clearAnimation();
                  } else {
                    if (Message.contains(".PDF") || Message.contains(".pdf")) {
                      ispdf = true;
                      // Takes the first anchor's href. Content with ".pdf" but no anchor makes
                      // link null, which lands in the catch with "Unable to load message details".
                      Element link = Jsoup.parse(Message).select("a").first();
                      String relHref = link.attr("href");
                      pdfpath = relHref.trim();
                      Log.v("pdf:", pdfpath);


                    } else
                      ispdf = false;

                    webv.getSettings().setBuiltInZoomControls(true);
                    webv.getSettings().setDisplayZoomControls(false);
                    webv.setFocusable(true);
                    webv.getSettings().setSupportZoom(true);
                    webv.getSettings().setLoadWithOverviewMode(false);
                    webv.getSettings().setUseWideViewPort(true);
                    webv.getSettings().setBuiltInZoomControls(true);
                    webv.getSettings().setSupportZoom(true);

                    // The subject, date and time are also set after this branch, so every content
                    // path fills them.
                    txtSubjectDetail.setText(MessageSubject);
                    txtDateDetail.setText(date);
                    txtTimeDetail.setText(time);
                    downloadbtn.setVisibility(View.VISIBLE);
                    downloadbtn.startAnimation(animation);
                    String url = webv.getOriginalUrl();
                    Log.v("url msg", "" + url);
                    String sourcecode = (url != null && url.contains("src=")) ? url.split("src=")[1] : "";
                    sourcecode.split(" ");

                    Elements elements = Jsoup.parse(Message).getElementsByTag("img");
                    // This local shadows the field, so this loop leaves the imgpath that
                    // DownloadImg reads unchanged.
                    String imgpath = null;
                    for(Element el: elements){
                      if(el.attr("alt").equals("") || el.attr("alt")==null){
                        counter++;
                      }
                      System.out.println("image tag: " + el.attr("src"));
                      imgpath = el.attr("src");

                    }

                    // paths is null when the content has no img tag.
                    paths = imgpath != null ? imgpath.trim() : null;
                    downloadbtn.setSelected(false);

                    // Replaces the listener from onCreate. The behaviour is the same, but it reads
                    // the ispdf value set by this fetch.
                    downloadbtn.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        connectivityState = checkInternet.isConnected(connectivityManager);
                        if(connectivityState){
                          if (ispdf) {
                            new DownloadPDF().execute();
                          } else {
                            new DownloadImg().execute();
                          }
                        }else{
                          alt_Dialog.setMessage("Please check Internet Connection.");
                          if (!isFinishing()) {
                            alt_Dialog.show();
                          }
                        }
                      }
                    });
                  }

                }
                /**
                 * Empty view for the webview will display if the message has no content
                 */
                else{
                  // Empty content: the WebView is hidden and the placeholder text shown.
                  webv.setVisibility(View.GONE);
                  emptytext.setVisibility(View.VISIBLE);
                }
                txtSubjectDetail.setText(MessageSubject);
                txtDateDetail.setText(date);
                txtTimeDetail.setText(time);


              }


              //Service call for set message read on
              if(MessageReadOn.equals("NULL")) {
                Log.v("Call to", "SetMsgReadOn");
                new SetMessageReadOn(
                    MobileIMEI,
                    PassKey,
                    MobileMessageMasterId).execute();
              }
            } else {
              Toast.makeText(MessageDetailsNew.this, "Message detail not found",
                  Toast.LENGTH_SHORT).show();
            }
          }

          catch (NullPointerException e) {
            System.out.println("NullPointerException::   " + e.getMessage());
            Toast.makeText(MessageDetailsNew.this, "Unable to load message details",
                Toast.LENGTH_SHORT).show();
          } catch (Exception e) {
            System.out.println("Exception::   " + e.getMessage());
            Toast.makeText(MessageDetailsNew.this, "Unable to load message details",
                Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(MessageDetailsNew.this, "No Messages to show",
              Toast.LENGTH_SHORT).show();
        }

      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(MessageDetailsNew.this, "Unable to load message details",
            Toast.LENGTH_SHORT).show();
      }

    }

  }

  /**
   * Four separate checks set both arrows from pos and totalMessages. For example, with 5 messages:
   * pos 0 disables previous only, pos 4 disables next only, pos 2 enables both, and a total of 1
   * disables both. A total of 0 matches no case and leaves the buttons unchanged.
   */
  public void PreviousNextButtonSettings() {
    System.out.println("in PreviousNextButtonSettings");
    Log.v("pos, totalMessages", "" + pos + " " + totalMessages);
    if (totalMessages == 1) {
      System.out.println("both disabled");
      imgBtnPreviousMsgDetailAct
          .setImageResource(R.drawable.bprevious_d);
      imgBtnPreviousMsgDetailAct.setEnabled(false);
      imgBtnNextMsgDetailAct.setImageResource(R.drawable.bnext_d);
      imgBtnNextMsgDetailAct.setEnabled(false);
    }
    if ((pos == 0) && (totalMessages > 1)) {
      System.out.println("previous disabled");
      imgBtnPreviousMsgDetailAct
          .setImageResource(R.drawable.bprevious_d);
      imgBtnPreviousMsgDetailAct.setEnabled(false);
      imgBtnNextMsgDetailAct.setImageResource(R.drawable.bnext_e);
      imgBtnNextMsgDetailAct.setEnabled(true);
    }
    if ((pos == (totalMessages - 1)) && (totalMessages > 1)) {
      System.out.println("previous enabled");
      imgBtnPreviousMsgDetailAct
          .setImageResource(R.drawable.bprevious_e);
      imgBtnPreviousMsgDetailAct.setEnabled(true);
      imgBtnNextMsgDetailAct.setImageResource(R.drawable.bnext_d);
      imgBtnNextMsgDetailAct.setEnabled(false);
    }
    if (pos > 0 && (pos < totalMessages - 1)) {
      System.out.println("both enabled");
      imgBtnPreviousMsgDetailAct
          .setImageResource(R.drawable.bprevious_e);
      imgBtnPreviousMsgDetailAct.setEnabled(true);
      imgBtnNextMsgDetailAct.setImageResource(R.drawable.bnext_e);
      imgBtnNextMsgDetailAct.setEnabled(true);
    }
  }

  // Shifts the remaining ids over the deleted one and shows the neighbouring message
  public void adjustMessageArrayAfterDelete() {
    totalMessages -= 1;
    Log.v("totalMessages", "" + totalMessages);
    int i = 0;
    // pos is captured before any change, because it is both the deleted slot and the slot of the
    // message shown next.
    int deletedIndex = pos;
    if (totalMessages != 0) {
      for (i = 0; i < MobileMessageMasterIdArray.length; i++) {
        // Finds the first index holding the deleted id, then shifts the later ids down one. For
        // example, [10,20,30,40] with pos 1 becomes [10,30,40,40] with i ending at 3.
        if (MobileMessageMasterIdArray[deletedIndex] == MobileMessageMasterIdArray[i]) {
          for (int k = i; k < totalMessages; k++) {
            MobileMessageMasterIdArray[i] = MobileMessageMasterIdArray[k + 1];
            i++;
          }
          break;
        }
      }
      // Zeroes every slot from i on. In the example, the array becomes [10,30,40,0].
      while (i < MobileMessageMasterIdArray.length) {
        MobileMessageMasterIdArray[i] = 0;
        i++;
      }
      for (int k = 0; k < MobileMessageMasterIdArray.length; k++) {
        Log.v("Array after deletion[" + k + "]",
            "" + MobileMessageMasterIdArray[k]);
      }
      // Deleting the last item steps back one. For example, pos 3 of 4 leaves 3 messages, so pos
      // becomes 2 with its id. Otherwise the next id has moved into deletedIndex: in the example,
      // 30 at index 1.
      if (deletedIndex == totalMessages) { // if last message is deleted
        MobileMessageMasterId = MobileMessageMasterIdArray[deletedIndex - 1];
        pos -= 1;
        Log.v("pos in adjust method", "" + pos);
      } else
        MobileMessageMasterId = MobileMessageMasterIdArray[deletedIndex];
      PreviousNextButtonSettings();
      // Fetches the newly selected message, after the arrows are updated for the new pos.
      checkInternetConnection();
    } else { // if last message of the screen is deleted i.e there are no more
      // messages in the list of the screen
      Log.v("in if condition", "" + totalMessages);
      // No messages are left, so the screen closes.
      finish();

    }
  }
  String paths;


  /**
   * Downloads the image at imgpath, decodes it to a Bitmap, and saves it as JPEG at quality 90
   * under a random name in a TBSOnline folder. Large images are scaled down first.
   */
  public class DownloadImg extends AsyncTask<Void, Void, Void> {

    File filename;
    ProgressDialog pd;
    boolean saved;

    public DownloadImg() {
      pd = new ProgressDialog(MessageDetailsNew.this);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pd.setMessage("Downloading Image..");
      pd.setCancelable(false);
      pd.show();

    }

    @Override
    protected Void doInBackground(Void... params) {
      Bitmap bmImg = null;
      HttpURLConnection conn = null;
      InputStream is = null;

      URL myFileUrl = null;

      try {
        // Reads the field imgpath. It is null when the fetch found no image extension, and
        // openConnection then throws NullPointerException into the catch below.
        myFileUrl = new URL(imgpath);


      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
      try {
        conn = (HttpURLConnection) myFileUrl.openConnection();
        conn.setDoInput(true);
        conn.connect();
        is = conn.getInputStream();

        Log.i("im connected", "Download");
        // decodeStream returns null for data it cannot decode. The log line then throws
        // NullPointerException, so bmImg stays null and the save below fails with saved false.
        bmImg = BitmapFactory.decodeStream(is);
        Log.v("bitmap dimensions::",""+bmImg.getWidth()+" "+bmImg.getHeight());
      } catch (NullPointerException e) {
        e.printStackTrace();
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The stream is closed before saving, since the whole bitmap is already decoded in memory.
        try {
          if (is != null) {
            is.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (conn != null) {
          conn.disconnect();
        }
      }


      try {
        String sdcardstate = android.os.Environment.getExternalStorageState();
        Log.v("sdcardstate", sdcardstate);
        /*
        * Sdcard is available
        */

        if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
          File dir = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/TBSOnline");
          if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
          }
          Log.v("in save()", "after mkdir" + dir.toString());

          String date = String.valueOf(java.util.Calendar.getInstance().getTime());
          Log.v(" today'sDate::", date);

          Date now = java.util.Calendar.getInstance().getTime();
          String name = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(now);
          Log.v("File name::", name);

          // The name is a random int, possibly negative. For example, "-12345.jpeg". If a file
          // with that name exists, it is deleted first.
          String fname = String.valueOf(new Random().nextInt());
          filename = new File(dir, fname + ".jpeg");
          if (filename.exists()) {
            filename.delete();

          }
          Log.i("in save()", "after file" + filename.toString());
          FileOutputStream out = new FileOutputStream(filename);
          Log.i("in save()", "after outputstream");
          final float MAX_IMAGE_SIZE = 1024f;

          // Scaling happens only when both sides exceed 1200. For example, 2400x1800 becomes
          // 1024x768, while 2000x800 is saved unscaled.
          if ((bmImg.getWidth() > 1200) && (bmImg.getHeight() > 1200)) {
            Bitmap sbm = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
            Log.v("before compress", sbm.getWidth() + " " + sbm.getHeight());
            sbm.compress(Bitmap.CompressFormat.JPEG, 90, out);

          }else
          {
            Log.v("before compress", bmImg.getWidth() + " " + bmImg.getHeight());
            bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
          }

          out.flush();
          out.close();
          // Set only after the JPEG is written and the stream closed.
          saved = true;
          Log.i("in save()", "after outputstream closed");
        } else {
          /*
          * Sdcard is not available
          */
          File dir = new File(getFilesDir(), "TBSOnline");
          if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
          }
          Log.v("in save()", "after mkdir " + dir.getAbsolutePath());
          String date = String.valueOf(java.util.Calendar.getInstance().getTime());
          Log.v(" today'sDate::", date);
          Date now = java.util.Calendar.getInstance().getTime();
          String name = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(now);
          Log.v("File name::", name);

          String fname = String.valueOf(new Random().nextInt());
          filename = new File(dir, fname + ".jpeg");
          // Creates the empty file when it is missing; FileOutputStream then writes into it.
          if (!filename.exists()||!filename.isDirectory()) {
            filename.createNewFile();
          }
          Log.i("in save()", "after file");
          FileOutputStream out = new FileOutputStream(filename);
          Log.i("in save()", "after outputstream");
          final float MAX_IMAGE_SIZE = 1024f;

          if ((bmImg.getWidth() > 1200) && (bmImg.getHeight() > 1200)) {
            Bitmap sbm = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
            Log.v("before compress", sbm.getWidth() + " " + sbm.getHeight());
            sbm.compress(Bitmap.CompressFormat.JPEG, 90, out);

          }else {
            Log.v("before compress", bmImg.getWidth() + " " + bmImg.getHeight());
            bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
          }

          out.flush();
          out.close();
          Log.i("in save()", "after outputstream closed");
          // saved is set before insertImage, so if that call throws, the catch keeps the file and
          // success is still reported.
          saved = true;
          // Also registers the file with the system image store, which private app storage would
          // otherwise not reach.
          MediaStore.Images.Media.insertImage(getContentResolver(),filename.getAbsolutePath(),filename.getName() , filename.getName());
        }

      } catch (Exception e) {
        e.printStackTrace();
        // Removes a partly written file, but only if saving never finished.
        if (!saved && filename != null) {
          filename.delete();
        }

      }


      return null;
    }

    private Bitmap scaleDown(Bitmap bmImg, float maxImageSize, boolean b) {
      // The smaller of the two ratios makes the longer side exactly maxImageSize and keeps the
      // aspect ratio. For example, 2400x1800 gives min(0.4267, 0.5689) = 0.4267.
      float ratio = Math.min(
          (float) maxImageSize / bmImg.getWidth(),
          (float) maxImageSize / bmImg.getHeight());
      int width = Math.round((float) ratio * bmImg.getWidth());
      int height = Math.round((float) ratio * bmImg.getHeight());

      // The last argument turns on filtering while scaling.
      Bitmap newBitmap = Bitmap.createScaledBitmap(bmImg, width,
          height, b);
      return newBitmap;
    }

    @Override
    protected void onPostExecute(Void result) {

      super.onPostExecute(result);
      if (pd != null) {
        if (pd.isShowing()) {
          pd.dismiss();
        }
      }
      // filename may be null on failure, so the failure case returns before it is used.
      if (!saved) {
        Toast.makeText(MessageDetailsNew.this, "Image could not be downloaded", Toast.LENGTH_SHORT).show();
        return;
      }
      Toast.makeText(MessageDetailsNew.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_SHORT).show();
      // Asks the media scanner to index the saved path so gallery apps can list it. The callback
      // only logs.
      MediaScannerConnection.scanFile(getApplicationContext(),
          new String[]{filename.getAbsolutePath()}, null,
          new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
              Log.v("finished scanning", filename.getAbsolutePath());
            }
          });

    }
  }
}
