/*
 * Runs the help desk request screen. On open, it fetches a list of reasons from a SOAP service,
 * shows the first one, and lets the user pick another from a dialog list. The user writes a
 * comment, can attach a camera or gallery photo, and sends. The inner AsyncTask Helpdesk makes
 * both service calls; the Command field, set just before each execute, decides what is sent and
 * how the JSON reply is parsed. The chosen reason ID, comment, send time and image file name pass
 * through static Util fields, which doInBackground reads to build the request. After a successful
 * send, cancel or back, it opens HelpDeskResponce and finishes.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HelpDeskRequest extends Activity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult picks its camera or gallery
     * branch by comparing against these two values.
     */
    final int REQUEST_CAMERA = 100;
    final int SELECT_FILE = 200;
    /**
     * Set right before every Helpdesk execute. The task reads it in both doInBackground and
     * onPostExecute, so changing it while a task is in flight changes how that task's reply is
     * parsed.
     */
    String Command;
    private ImageView imgphoto;
    private LinearLayout laydivnamestud;
    private Spinner classdivmaplist;
    private Spinner classstudnamelist;
    private Integer divmapid;
    private String classdivname;
    private Integer idstud;
    private String nameofstud;
    static final String FTP_HOST = "203.0.113.10";

    static final String FTP_USER = "YOUR_FTP_USER";
    static final String FTP_PASS = "YOUR_FTP_PASSWORD";
    int reasonid;
    private Button btnCamera;
    private Button btnSend, btncancel;
    private Uri mUri;
    private Bitmap mPhoto;
    private static final int TAKE_PICTURE = 0;
    private static int RESULT_LOAD_IMAGE = 1;
    ArrayList<Integer> HelpdeskReasonID;
    ArrayList<String> Reason;
    InputFilter[] NO_FILTERS;
    EditText title, body;
    String imagename, sub, description, img_str, imgdecode, selectedImageName;
    LinearLayout layclass, laystud;
    TextView spinclass, spinstud;
    int maxlength = 50;
    TextView txt2;
    static TextView imageDetails = null;
    Uri imageUri = null;
    public static ImageView showImg = null;
    String strtitle, strbody, strspinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpdeskrequestpage);

        // setStatusBarColor exists only from API 21. The translucent flag must be cleared and the
        // draws-background flag added, or the color does not show.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Replaces the action bar with a custom view that holds a title and a back arrow. The
        // arrow opens HelpDeskResponce and finishes this screen, the same as cancel and the back
        // key.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
        TextView text = (TextView) v.findViewById(R.id.toolbar_title);
        text.setText("Help Desk Request");
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        text.setTypeface(tf1);
        ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                Intent toMessageList = new Intent(HelpDeskRequest.this, HelpDeskResponce.class);
                startActivity(toMessageList);
                finish();
            }
        });
        getActionBar().setCustomView(v);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        spinclass = (TextView) findViewById(R.id.spinclass);
        layclass = (LinearLayout) findViewById(R.id.spi_arr);



        Typeface tf = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        spinclass.setTypeface(tf);


        // Seeds Util.datetime in dd-MMM-yyyy HH:mm form so the reason-list call has a value.
        // Util.uImg_str is static and outlives this activity, so it is reset here to keep an image
        // name from an earlier visit out of this request.
        SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar c = Calendar.getInstance();
        String strDate = mdateFormatter.format(c.getTime());
        String strtime = timeFormatter.format(c.getTime());

        Util.datetime = strDate + " " + strtime;
        Util.uImg_str = "";

        // The first call loads the reasons. The reason label text and its click handler are set
        // only when this reply arrives, so until then tapping the reason row does nothing.
        Command = "GET_HELPDESKREASON";
        new Helpdesk().execute();


        btnCamera = (Button) findViewById(R.id.buttoncamara);
        btnSend = (Button) findViewById(R.id.buttonsend);
        imgphoto = (ImageView) findViewById(R.id.imgview);
        btncancel = (Button) findViewById(R.id.buttoncancel);


        body = (EditText) findViewById(R.id.ddbody);
        body.setTypeface(tf);

        Typeface tf1n = Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf");
        btnSend.setTypeface(tf1n);
        btncancel.setTypeface(tf1n);


        btnCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectImage();

            }
        });


        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Util.uddbody is stored before validation runs, so it holds the latest text even
                // when a check below rejects the send; doInBackground reads it as Description.
                strbody = body.getText().toString();
                Log.v("body", strbody);

                Util.uddbody = body.getText().toString();

                // Checks run in order: an empty comment first, then the reason label.
                if (body.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter comment", Toast.LENGTH_SHORT).show();
                } else if (spinclass.getText().toString().equals("Select Reason")) {
                    Toast.makeText(getApplicationContext().getApplicationContext(), "Please Select Reason", Toast.LENGTH_SHORT).show();
                } else if (body.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter valid information", Toast.LENGTH_SHORT).show();
                } else {

                    SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
                    Calendar c = Calendar.getInstance();
                    String strDate = mdateFormatter.format(c.getTime());
                    String strtime = timeFormatter.format(c.getTime());

                    // Refreshes the timestamp so SendDatetime reflects the tap, not the screen
                    // opening. Switching Command makes onPostExecute read the ACK reply instead of
                    // a reason list.
                    Util.datetime = strDate + " " + strtime;

                    Command = "REQUEST_HELPDESK";
                    new Helpdesk().execute();



                }


            }
        });

        btncancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpDeskRequest.this, HelpDeskResponce.class));
                finish();

            }
        });


    }

    /**
     * By default super.onBackPressed finishes this activity; the list screen is then started
     * explicitly in its place.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent toMessageList = new Intent(this, HelpDeskResponce.class);

        startActivity(toMessageList);
        finish();
    }


    /**
     * The three options are matched by their label text, so renaming an entry in items means
     * updating the matching equals test too. The camera intent is sent without an output URI, so
     * the platform returns only a small thumbnail in the "data" extra.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Results other than RESULT_OK, such as a cancelled camera or picker, are ignored, and any
     * earlier attachment stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // Because no output URI was given to the camera, the result is the small thumbnail
                // bitmap in the "data" extra, not a full-size file.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compressed to JPEG at quality 90; these bytes are what gets written to disk
                // below, and the length is only logged.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                byte[] byteFormat = bytes.toByteArray();
                long lengthbmp = byteFormat.length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));


                // The file name is the reason ID, then ddMMyyyy, then hhmmss, then .jpg. Because
                // hh is the 12-hour clock, 14:05:09 gives 020509, the same as 02:05:09. The reason
                // ID is the one chosen at capture time; picking another reason later does not
                // rename the file.
                SimpleDateFormat mdateFormatter = new SimpleDateFormat("ddMMyyyy", Locale.US);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hhmmss", Locale.US);
                Calendar c = Calendar.getInstance();
                String strDate = mdateFormatter.format(c.getTime());
                String strtime = timeFormatter.format(c.getTime());

                Util.uImg_str = String.valueOf(Util.uHelpdeskReasonID) + strDate + strtime + ".jpg";

                // Written to the root of external storage under the same name stored in
                // Util.uImg_str. A failed write is only logged, and the name stays set.
                File destination = new File(Environment.getExternalStorageDirectory(), String.valueOf(Util.uHelpdeskReasonID) + strDate + strtime + ".jpg");
                Toast.makeText(getApplicationContext(), destination.getName(), Toast.LENGTH_LONG).show();
                // write the bytes in file
                try {
                    destination.createNewFile();
                    FileOutputStream fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // The thumbnail is kept in the static Util field and shown as the preview.
                Util.uprofil_pic_bitmap_forattachment = thumbnail;
                imgphoto.setImageBitmap(Util.uprofil_pic_bitmap_forattachment);
            } else if (requestCode == SELECT_FILE) {


                // Resolves the picked content URI to a file path through the DATA column.
                // loadInBackground runs synchronously on this thread here, not on a loader thread.
                Uri selectedImageUri = data.getData();

                String[] projection = {MediaStore.MediaColumns.DATA};
                CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), selectedImageUri, projection, null, null,
                        null);
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();

                String selectedImagePath = cursor.getString(column_index);
                cursor.close();


                Bitmap bm;
                // The first decode reads only the bounds. The scale then doubles while both halved
                // dimensions stay at least 200. For 1600x1200: 800 and 600 pass, so scale becomes
                // 2; 400 and 300 pass, so it becomes 4; then 200 passes but 150 fails, so it
                // stops. Decoding at sample size 4 gives 400x300.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, options);
                final int REQUIRED_SIZE = 200;
                int scale = 1;
                while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                        && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                    scale *= 2;
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFile(selectedImagePath, options);
                // decodeFile returns null when the file cannot be decoded as an image. Returning
                // here leaves the earlier image name and preview untouched.
                if (bm == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load the selected image", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This compression only measures and logs the size; the bytes are not saved or
                // sent.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                long lengthbmp = bytes.toByteArray().length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));

                Util.uprofil_pic_bitmap_forattachment = bm;

                imgphoto.setImageBitmap(Util.uprofil_pic_bitmap_forattachment);


                SimpleDateFormat mdateFormatter = new SimpleDateFormat("ddMMyyyy", Locale.US);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hhmmss", Locale.US);
                Calendar c = Calendar.getInstance();
                String strDate = mdateFormatter.format(c.getTime());
                String strtime = timeFormatter.format(c.getTime());

                // What gets copied is the original file at full size, not the downscaled bitmap,
                // saved to external storage under the reason-plus-time name.
                File newone = new File(selectedImagePath);


                Util.uImg_str = String.valueOf(Util.uHelpdeskReasonID) + strDate + strtime + ".jpg";
                File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        String.valueOf(Util.uHelpdeskReasonID) + strDate + strtime + ".jpg");


                // If the copy fails, the name and preview are cleared, so the request then sends
                // an empty ImageName.
                try {
                    copy(newone, photo);

                } catch (IOException e) {
                    e.printStackTrace();
                    Util.uImg_str = "";
                    imgphoto.setImageDrawable(null);
                    Toast.makeText(getApplicationContext(), "Unable to attach the selected image", Toast.LENGTH_SHORT).show();
                }


            }
        }
    }

    /**
     * Delegates to HelpDeskResponseDetails.copy; an IOException from it reaches onActivityResult,
     * which clears the attachment.
     */
    private void copy(File f1, File f2) throws IOException {
        HelpDeskResponseDetails.copy(f1, f2);
    }


    private Bitmap rotateImage(Bitmap uprofil_pic_bitmap, float v) {

        Matrix matrix = new Matrix();
        matrix.postRotate(v);
        return Bitmap.createBitmap(uprofil_pic_bitmap, 0, 0, uprofil_pic_bitmap.getWidth(), uprofil_pic_bitmap.getHeight(), matrix, true);


    }

    /**
     * Handles both service calls. soap holds the reply body on success and stays null on any
     * failure; response keeps only the error text for logging.
     */
    public class Helpdesk extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_Helpdesk;
        String OPERATION_NAME = APIController.OPERATION_NAME_Helpdesk;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // HelpDeskReqID is always sent as 0. HelpdeskReasonID comes from Util, so it is
            // whichever reason was last set: the first one after loading, or the one tapped in the
            // dialog.
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
            request.addProperty("HelpdeskReasonID", Util.uHelpdeskReasonID);


            request.addProperty("HelpDeskReqID", Integer.parseInt("0"));
            request.addProperty("UserID", Util.strUserID);
            request.addProperty("Description", Util.uddbody);
            request.addProperty("Status", "");
            // Util.datetime is refreshed on send, so this is the send time in 24-hour HH:mm.
            request.addProperty("SendDatetime", Util.datetime);
            request.addProperty("Command", Command);
            // Util.uImg_str is cleared when the screen opens and set when a photo is picked or
            // taken, so a request without a photo sends "".
            request.addProperty("ImageName", Util.uImg_str);

            Log.v("HelpDeskRequest...", request.toString());
            Log.v("UtilUserId", String.valueOf(Util.strUserID));

            // Builds a SOAP 1.1 envelope with ksoap2's dotNet mode on and posts it to the address
            // from APIController, using the SOAP action from there.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            // Any failure is only logged and leaves soap null. onPostExecute then throws on
            // soap.getProperty, and its outer catch shows the generic error toast.
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResponseHelpDeskRe..", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("NullPointeException::", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::", response.toString());
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                // The first property of the reply body is a JSON string whose "Table" array holds
                // the rows for either command.
                String JsonRes = (soap.getProperty(0).toString());
                try {
                    if (Command.equalsIgnoreCase("GET_HELPDESKREASON")) {
                        Log.v("GET_HELPDESKREASON", "GET_HELPDESKREASON");

                        JSONObject json = new JSONObject(JsonRes);

                        // Fills two parallel lists by the same index j, so ID and reason stay
                        // paired. A non-numeric or empty ID makes Integer.valueOf throw, which the
                        // outer catch turns into the generic toast.
                        JSONArray jarr = json.getJSONArray("Table");
                        int size = jarr.length();

                        HelpdeskReasonID = new ArrayList<>(size);
                        Reason = new ArrayList<String>(size);


                        for (int j = 0; j < size; j++) {

                            JSONObject obj1 = jarr.getJSONObject(j);
                            HelpdeskReasonID.add(j, Integer.valueOf(obj1.optString("HelpdeskReasonID").toString()));


                            Reason.add(j, obj1.optString("Reason").toString());


                        }


                        // Final copies captured by the dialog listeners below. A later reload that
                        // rebuilds the fields does not change the lists an existing listener uses.
                        final ArrayList<String> newarrayclassname = new ArrayList<>(size);
                        newarrayclassname.addAll(Reason);


                        final ArrayList<Integer> newarrclassmapid = new ArrayList<>(size);
                        newarrclassmapid.addAll(HelpdeskReasonID);


                        // Shows the first reason and makes it the chosen one until a row is tapped
                        // in the dialog. An empty Table throws here, and the click listener below
                        // is never attached.
                        spinclass.setText(newarrayclassname.get(0));
                        Util.uHelpdeskReasonID = newarrclassmapid.get(0);


                        // Each tap builds a new dialog that cannot be cancelled. It closes only
                        // through the close icon or by picking a row.
                        layclass.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                final Dialog dialog = new Dialog(HelpDeskRequest.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                                // setinflater must run before the list draws, because getView
                                // inflates rows through the inflater it sets.
                                MyBaseAdpter adpter = new MyBaseAdpter(getApplicationContext(), newarrclassmapid, newarrayclassname);
                                adpter.setinflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                                classlistnew.setAdapter(adpter);


                                TextView txt = (TextView) dialog.findViewById(R.id.titledialog);

                                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf");
                                txt.setTypeface(tf);

                                ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                                close.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // The picked ID becomes Util.uHelpdeskReasonID, which is
                                        // sent with the request and used in any later photo name.
                                        // Util.uReason gets the ID as text, not the reason name.
                                        divmapid = newarrclassmapid.get(position);

                                        Util.uHelpdeskReasonID = divmapid;

                                        classdivname = divmapid.toString();
                                        Util.uReason = classdivname;

                                        spinclass.setText(newarrayclassname.get(position));


                                        dialog.dismiss();

                                    }
                                });

                            }
                        });

                    } else if (Command.equalsIgnoreCase("REQUEST_HELPDESK")) {
                        // Only the last row's ACK is kept. An empty Table leaves rsponse null, so
                        // the comparison throws and the outer catch shows the generic toast. The
                        // check ignores case.
                        String rsponse = null;
                        JSONObject json = new JSONObject(JsonRes);
                        JSONArray jarr = json.getJSONArray("Table");
                        int size = jarr.length();
                        for (int j = 0; j < size; j++) {

                            JSONObject obj1 = jarr.getJSONObject(j);
                            rsponse = obj1.getString("ACK").toString();
                        }


                        if (rsponse.equalsIgnoreCase("SUCCESS")) {

                            // On success it moves to the list screen. On failure the screen stays
                            // open with the comment and attachment in place for a retry.
                            Toast.makeText(getApplicationContext(), "Your request is sent!!", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(HelpDeskRequest.this, HelpDeskResponce.class));
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Your request is fail! Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON gives the same toast as a network or parse failure caught by
                    // the outer handler.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong! Please try again later!", Toast.LENGTH_LONG).show();
                }

            } catch (Exception r) {
                Log.v("Exception::", r.toString());
                Toast.makeText(getApplicationContext(), "Something went wrong! Please try again later!", Toast.LENGTH_LONG).show();
            }


        }

        /**
         * Backs the reason dialog list, one row per ID, showing the ID and its reason name.
         * getCount uses the ID list, so the name list must be at least as long.
         */
        public class MyBaseAdpter extends BaseAdapter {

            ArrayList<Integer> id;
            ArrayList<String> str;
            LayoutInflater minflator;
            Helpdesk activity;
            Context context;

            public MyBaseAdpter(Context appContext, ArrayList<Integer> id, ArrayList<String> str) {
                super();
                this.context = appContext;
                this.id = id;
                this.str = str;

            }

            /**
             * Must be called after construction. It also replaces the context given to the
             * constructor, which getView uses to load the font.
             */
            public void setinflater(LayoutInflater systemServise, Context applicationContext) {
                this.minflator = systemServise;
                this.context = applicationContext;


            }

            @Override
            public int getCount() {

                return id.size();
            }

            /**
             * The dialog's click handler indexes the captured lists by position, so these fixed
             * return values are not relied on.
             */
            @Override
            public Object getItem(int position) {

                return null;
            }

            @Override
            public long getItemId(int position) {

                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and inflation happens only when none is given. The
                // typeface is still loaded from assets on every call.
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.classdivlist, parent, false);

                }

                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));


                txt2 = (TextView) convertView.findViewById(R.id.txtcatname);
                txt2.setText(str.get(position));

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                txt2.setTypeface(tf);

                return convertView;


            }

            /**
             * Binds the same as getView. This method is called by spinner-style widgets, not by
             * the ListView this adapter is set on.
             */
            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.classdivlist, parent, false);

                }


                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));


                txt2 = (TextView) convertView.findViewById(R.id.txtcatname);
                txt2.setText(str.get(position));

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                txt2.setTypeface(tf);

                return convertView;
            }


        }


    }
}
