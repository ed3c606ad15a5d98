/*
 * Shows one helpdesk request and its replies as a chat-style list, and lets the user add a text
 * reply or a photo with a comment. The request's fields arrive as a string array in the starting
 * intent and become row 0 of several parallel lists. Those lists feed HelpDeskDetailsAdapter,
 * which is rebuilt after every change. The Helpdesk1 task fetches the earlier replies over SOAP
 * and appends them. A send appends a row marked pending and starts Helpdesk; a SUCCESS
 * acknowledgement replaces that row at its recorded index. Photos come from the camera or the
 * gallery, are written to external storage under a name built from the request ID and the time,
 * and are confirmed in a reusable dialog, where they can be rotated.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HelpDeskResponseDetails extends Activity {
    Intent fromMsgList;
    /**
     * Filled from the "msgDetail" intent extra and read by position in onCreate: 0 reason ID, 1
     * reason, 2 description, 3 image name, 4 status, 5 date, 6 time, 7 request ID, 8 creator. It
     * must hold at least nine entries, or the indexing in onCreate throws.
     */
    String[] msgDetail;
    ListView list;
    /**
     * editext is the reply box on the screen itself, and edittext is the comment box inside
     * confirmdialog. Every successful send clears both, whichever one supplied the text.
     */
    EditText editext, edittext;
    ImageView sendbtn, attachfile;
    //-----------------------for internet checker---------------------------------
    ConnectivityManager connectivitymanager;
    CheckInternet checkinternet;
    /**
     * Refreshed from CheckInternet just before each network action, so it reflects the state at
     * that moment rather than at start-up.
     */
    boolean connectivitystate;
    AlertDialog alt_Dialog;

    /**
     * HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, CreatedBy and
     * sendstatus are parallel: index i of each describes list row i. Every path that adds a row
     * appends to all nine together, so their lengths stay equal, and the adapter relies on that.
     */
    ArrayList<String> HelpdeskReasonID;
    ArrayList<String> HelpdeskReasonID1;
    ArrayList<String> Reason;
    ArrayList<String> Reason1;
    ArrayList<String> Description;
    ArrayList<String> Description1;
    ArrayList<String> ImageName;
    ArrayList<String> ImageName1;
    ArrayList<String> Status;
    ArrayList<String> Status1;
    ArrayList<String> Date;
    ArrayList<String> Date1;
    ArrayList<String> Date11;
    ArrayList<String> Time;
    ArrayList<String> Time1;
    /**
     * Holds the 1-based row positions. It is cleared and refilled after each change in row count,
     * so four rows give [1, 2, 3, 4].
     */
    ArrayList<Integer> number;
    ArrayList<String>HelpDeskReqID;
    ArrayList<String>HelpDeskReqID1;
    ArrayList<String>RequestOn1;
    ArrayList<String>CreatedBy;
    /**
     * "true" marks a reply that was appended locally and is still waiting for the server. "false"
     * marks rows that were loaded from the server or acknowledged by it.
     */
    ArrayList<String>sendstatus;

    // -------dialog for image selection
    ImageView profilepic;
    /**
     * Built once in onCreate and reused for every attachment. Its button listeners are set again
     * on each activity result, so they always refer to the current image's file name.
     */
    Dialog confirmdialog;
    ImageView imgv, imageView, covrpic;
    Button confirmimg, cancelimg;
    LinearLayout decriptionindialoge;
    ImageView leftrotate, rightrotate;
    TextView uploadimgtxt;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
     * capture from a gallery pick.
     */
    final int REQUEST_CAMERA = 100, SELECT_FILE = 200;
    static final String FTP_HOST = "203.0.113.10";
    static final String FTP_USER = "ftp_user";
    static final String FTP_PASS = "YOUR_FTP_PASSWORD";
    String imgString = "", decriptionstringfromdialoge;
    /**
     * Pending rotation in degrees. The rotate buttons add or subtract 90, and rotateImage sets it
     * back to 0, so between clicks it is always 0.
     */
    float angle = 0;
    int date;
    /**
     * Text of the reply being sent, taken from editext or edittext. It must be set before a
     * Helpdesk task is constructed, because that task copies it when it is created.
     */
    String descrptionforserice;

    /**
     * Sets up the screen in a fixed order: layout, status bar, action bar, the error dialog, the
     * image dialog, the views, then the seed row and its adapter, the send timestamp and the first
     * fetch. The dialog's views are looked up before their typefaces are set, and both listeners
     * are attached last.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpdeskdetails);

        // setStatusBarColor and the system-bar flags exist only from API 21, so older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        //========actionbar===========================
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
        TextView text = (TextView) v.findViewById(R.id.toolbar_title);
        text.setText("Response Details");
        text.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
        ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
        // The custom back arrow does the same as onBackPressed: it opens HelpDeskResponce and
        // finishes this screen, though unlike onBackPressed it leaves the attachment bitmap as it
        // is.
        backbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent toMessageList = new Intent(HelpDeskResponseDetails.this, HelpDeskResponce.class);
               startActivity(toMessageList);
                finish();
            }
        });
        getActionBar().setCustomView(v);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        //--------for internet checker----------------------------------------------

        checkinternet = new CheckInternet(getApplicationContext());
        // This manager is passed to CheckInternet.isConnected at every connectivity check on this
        // screen.
        connectivitymanager = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        // A single error dialog is reused. Each caller sets the message just before calling show.
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setCanceledOnTouchOutside(false);
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        });

        confirmdialog = new Dialog(HelpDeskResponseDetails.this);
        confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmdialog.setContentView(R.layout.confirmimgdialog);
        imgv = (ImageView) confirmdialog.findViewById(R.id.imagev);
        confirmimg = (Button) confirmdialog.findViewById(R.id.btnSubmit);
        cancelimg = (Button) confirmdialog.findViewById(R.id.btnCancel);
        leftrotate = (ImageView) confirmdialog.findViewById(R.id.rotateleft);
        rightrotate = (ImageView) confirmdialog.findViewById(R.id.rotateright);
        edittext = (EditText) confirmdialog.findViewById(R.id.edittext);
        decriptionindialoge = (LinearLayout) confirmdialog.findViewById(R.id.decriptionindialoge);
        // Makes the comment box in the dialog visible; the confirm button refuses an image without
        // a comment.
        decriptionindialoge.setVisibility(View.VISIBLE);


        list = (ListView) findViewById(R.id.listview);
        editext = (EditText) findViewById(R.id.edittext);
        sendbtn = (ImageView) findViewById(R.id.sendbtn);
        attachfile = (ImageView) findViewById(R.id.attachfile);
        Typeface ty3 = Typeface.createFromAsset(getAssets(), "boldheader.ttf");
        editext.setTypeface(ty3);
        edittext.setTypeface(ty3);
        confirmimg.setTypeface(ty3);
        cancelimg.setTypeface(ty3);

        fromMsgList = getIntent();
        // getStringArrayExtra gives null when the extra is missing, and the reads below would then
        // throw.
        msgDetail = fromMsgList.getStringArrayExtra("msgDetail");

        HelpdeskReasonID = new ArrayList<String>();
        Reason = new ArrayList<String>();
        Description = new ArrayList<String>();
        ImageName = new ArrayList<String>();
        Status = new ArrayList<String>();
        Date = new ArrayList<String>();
        Time = new ArrayList<String>();
        number = new ArrayList<Integer>();
        HelpDeskReqID = new ArrayList<String>();
        CreatedBy = new ArrayList<String>();
        sendstatus=new ArrayList<String>();

        // Row 0 is the request itself. Replies from the server or from this user are appended
        // after it.
        HelpdeskReasonID.add(msgDetail[0]);
        Reason.add(msgDetail[1]);
        Description.add(msgDetail[2]);
        ImageName.add(msgDetail[3]);
        Status.add(msgDetail[4]);
        Date.add(msgDetail[5]);
        Time.add(msgDetail[6]);
        HelpDeskReqID.add(msgDetail[7]);
        CreatedBy.add(msgDetail[8]);

        // At this point the lists hold one row, so the loop gives number [1] and sendstatus
        // ["false"].
        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
            number.add(n);
            sendstatus.add("false");
        }
        // Both IDs are parsed once from row 0 and read later by the two tasks. Integer.parseInt
        // throws NumberFormatException if msgDetail[0] or msgDetail[7] is not a whole number.
        Util.uHelpdeskReasonID=Integer.parseInt(HelpdeskReasonID.get(0));
        Util.uHelpdeskRequestID=Integer.parseInt(HelpDeskReqID.get(0));

        Log.v("ImageNameInDetails....", ImageName.toString());
        HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status,
                Date, Time,number,CreatedBy,sendstatus);
        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
        list.setAdapter(adapter);
        // Selecting the last index scrolls to the newest row. Every rebuild below repeats this
        // step.
        list.setSelection(adapter.getCount() - 1);

        // Locale.US keeps the month as a three-letter English abbreviation whatever the device
        // language is.
        SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar c = Calendar.getInstance();
        String strDate = mdateFormatter.format(c.getTime());
        String strtime = timeFormatter.format(c.getTime());
        // Util.datetime is fixed once here and sent as SendDatetime by every request from this
        // screen. HH is 24-hour, so 14:30 is written as "14:30".
        Util.datetime = strDate + " " + strtime;

        //web service writen
        connectivitystate = checkinternet.isConnected(connectivitymanager);
        // With no connection only the seed row is shown, and no later fetch is made from this
        // screen.
        if (connectivitystate == true) {
            new Helpdesk1().execute();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }

        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //==============function for send button

                if (editext.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter text", Toast.LENGTH_LONG).show();
                } else {
                    descrptionforserice = editext.getText().toString();
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    // The row is added before the server answers and is marked "true". Helpdesk
                    // later swaps it for an acknowledged copy, or leaves it marked if the send
                    // fails.
                    if (connectivitystate) {
                        editext.setText("");
                        edittext.setText("");
                        // Locally added rows have no reason ID or reason; CreatedBy holds the
                        // current user ID.
                        HelpdeskReasonID.add("");
                        Reason.add("");
                        Description.add(descrptionforserice);
                        // The row and the request both take Util.uImg_str: a text reply has no
                        // image.
                        Util.uImg_str = "";
                        ImageName.add(Util.uImg_str);
                        Status.add("");
                        CreatedBy.add(Util.strUserID);
                        sendstatus.add("true");
                        number.clear();
                        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                            number.add(n);
                        }
                        // Local rows use a 12-hour clock with AM/PM, so 14:30 shows as "02:30 PM".
                        // This differs from the 24-hour Util.datetime that is sent to the server.
                        SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
                        Calendar c = Calendar.getInstance();
                        String strDate = mdateFormatter.format(c.getTime());
                        Date.add(strDate);
                        String strtime = timeFormatter.format(c.getTime());
                        Time.add(strtime);
                        // A new adapter is built over the same lists instead of notifying the old
                        // one, which also makes the ListView redraw every row.
                        HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status,
                                Date, Time, number, CreatedBy, sendstatus);
                        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                        list.setAdapter(adapter);
                        list.setSelection(adapter.getCount() - 1);
                        // The task is constructed only after all lists have grown, so its
                        // pendingIndex (size minus one) points at the row just added.
                        new Helpdesk().execute();
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }
            }
        });

        attachfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is matched by its label text, so these strings must match the
                // comparisons in the click handler.
                final CharSequence[] items = {"Take Photo", "Choose from Library",
                        "Cancel"};

                AlertDialog.Builder builder = new AlertDialog.Builder(HelpDeskResponseDetails.this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Take Photo")) {
                            // With no output URI given, the camera app returns only a small bitmap
                            // in the "data" extra, which onActivityResult reads.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else if (items[item].equals("Choose from Library")) {
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select File"),
                                    SELECT_FILE);
                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Ignores any result other than RESULT_OK, for example a cancelled camera or picker. Both
     * branches show confirmdialog and attach fresh rotate, confirm and cancel listeners.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // Reads the small preview bitmap returned by the camera. It is compressed to JPEG
                // at quality 90 for the saved file.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                byte[] byteFormat = bytes.toByteArray();
                long lengthbmp = byteFormat.length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));
                // The file name is the request ID, eight date digits, six time digits and ".jpg";
                // request ID 57 gives a 20-character name. hhmmss has no AM/PM, so 02:30:15 and
                // 14:30:15 both give "023015".
                SimpleDateFormat mdateFormatter = new SimpleDateFormat("ddMMyyyy", Locale.US);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hhmmss", Locale.US);
                Calendar c = Calendar.getInstance();
                String strDate = mdateFormatter.format(c.getTime());
                String strtime = timeFormatter.format(c.getTime());
                String imagetosend = HelpDeskReqID.get(0) + strDate + strtime + ".jpg";
                File png = new File(Environment.getExternalStorageDirectory(), imagetosend);
                File destination = new File(Environment.getExternalStorageDirectory(),
                        HelpDeskReqID.get(0) + strDate + strtime + ".jpg");
                Toast.makeText(getApplicationContext(), destination.getName(), Toast.LENGTH_LONG).show();

                // A failed write is only printed. The dialog still opens, and the name is still
                // sent if the user confirms.
                FileOutputStream fo = null;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // This shared bitmap is the one the rotate listeners read and replace, so each
                // turn builds on the previous one.
                Util.uprofil_pic_bitmap_forattachment = thumbnail;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap_forattachment);
                confirmdialog.show();
                leftrotate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // rotateImage resets angle, so each click turns the current, already
                        // rotated bitmap by 90 degrees only.
                        angle = angle - 90;
                        Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(bmp);
                        Util.uprofil_pic_bitmap_forattachment = bmp;

                        Drawable d = imgv.getDrawable(); // the drawable (Captain
                        // Obvious, to the rescue!!!)
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] data = bout.toByteArray();

                    }
                });
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        angle = angle - 90;
                        Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(bmp);
                        Util.uprofil_pic_bitmap_forattachment = bmp;
                        Drawable d = imgv.getDrawable(); // the drawable (Captain
                        // Obvious, to the rescue!!!)
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] data = bout.toByteArray();


                    }
                });
                rightrotate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Example: angle goes from 0 to 90, and rotateImage turns the current
                        // bitmap a quarter turn clockwise and sets angle back to 0.
                        angle = angle + 90;
                        Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(bmp);
                        Util.uprofil_pic_bitmap_forattachment = bmp;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] data = bout.toByteArray();


                    }
                });

                // Confirms the camera image. It follows the same steps as the send button, except
                // that the text comes from the dialog and the row carries the saved file name.
                confirmimg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no comment the dialog stays open and shows the error on the field;
                        // nothing is added or sent.
                        if (edittext.getText().toString().equalsIgnoreCase("")) {
                            edittext.setError("Please enter comment.");
                        } else {
                            // Util.uImg_str is the name the image was saved under above.
                            Util.uImg_str = imagetosend;
                            Log.v("imgString......", String.valueOf(imgString));
                            descrptionforserice = edittext.getText().toString();
                            // Checked again on confirm, because the user may have lost the
                            // connection while the dialog was open.
                            connectivitystate = checkinternet.isConnected(connectivitymanager);
                            if (connectivitystate) {
                                editext.setText("");
                                edittext.setText("");
                                HelpdeskReasonID.add("");
                                Reason.add("");
                                Description.add(descrptionforserice);
                                ImageName.add(Util.uImg_str);
                                Status.add("");
                                CreatedBy.add(Util.strUserID);
                                sendstatus.add("true");
                                number.clear();
                                for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                                    number.add(n);
                                }
                                SimpleDateFormat mdateFormatter1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                SimpleDateFormat timeFormatter1 = new SimpleDateFormat("hh:mm a", Locale.US);
                                Calendar c1 = Calendar.getInstance();
                                String strDate1 = mdateFormatter1.format(c1.getTime());
                                Date.add(strDate1);
                                String strtime1 = timeFormatter1.format(c1.getTime());
                                Time.add(strtime1);
                                HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status,
                                        Date, Time, number, CreatedBy,sendstatus);
                                adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                                list.setAdapter(adapter);
                                list.setSelection(adapter.getCount() - 1);
                                // Started after the lists grow, so pendingIndex points at this
                                // image row.
                                new Helpdesk().execute();
                            } else {
                                alt_Dialog.setMessage("Internet Connection not Available..");
                                alt_Dialog.show();
                            }
                            // Runs whether or not the send started, so an offline attempt also
                            // closes the dialog.
                            confirmdialog.dismiss();
                        }
                    }
                });
                // Clears the shared bitmap and closes the dialog. The saved file and Util.uImg_str
                // are left as they are.
                cancelimg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Util.uprofil_pic_bitmap_forattachment = null;
                        confirmdialog.cancel();
                    }
                });

            } else if (requestCode == SELECT_FILE) {
                // Turns the picked content URI into a file path through the MediaStore DATA
                // column, because BitmapFactory.decodeFile and copy both need a path.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), selectedImageUri, projection, null, null,
                        null);
                // loadInBackground is called directly, so the query runs synchronously on the
                // calling thread.
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Reads only the first row; the picked URI is expected to match exactly one image.
                cursor.moveToFirst();
                String selectedImagePath = cursor.getString(column_index);
                cursor.close();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the width and height, so no pixels are loaded yet.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, options);
                final int REQUIRED_SIZE = 200;
                int scale = 1;
                // Doubles scale while both halved sides stay at least 200. For 1600x1200: scale 2
                // (800, 600 pass), scale 4 (400, 300 pass), then 1600/4/2=200 passes but
                // 1200/4/2=150 fails. That leaves scale 4 and a bitmap of about 400x300.
                while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                    scale *= 2;
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);
                // When the path cannot be decoded, the user gets a toast and the method returns
                // before the dialog opens or any file is copied.
                if (bm == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load the selected image", Toast.LENGTH_SHORT).show();
                    return;
                }

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                long lengthbmp = bytes.toByteArray().length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));
                Util.uprofil_pic_bitmap_forattachment = bm;

                imgv.setImageBitmap(Util.uprofil_pic_bitmap_forattachment);

                confirmdialog.show();

                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        angle = angle - 90;
                        Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(bmp);
                        Util.uprofil_pic_bitmap_forattachment = bmp;

                        Drawable d = imgv.getDrawable(); // the drawable (Captain
                        // Obvious, to the rescue!!!)
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] data = bout.toByteArray();

                    }
                });
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        angle = angle - 90;
                        Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(bmp);
                        Util.uprofil_pic_bitmap_forattachment = bmp;
                        Drawable d = imgv.getDrawable(); // the drawable (Captain
                        // Obvious, to the rescue!!!)
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] data = bout.toByteArray();


                    }
                });
                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        angle = angle + 90;
                        Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(bmp);
                        Util.uprofil_pic_bitmap_forattachment = bmp;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] data = bout.toByteArray();


                    }
                });
                // Same naming pattern as the camera branch: request ID, ddMMyyyy, hhmmss, ".jpg".
                SimpleDateFormat mdateFormatter = new SimpleDateFormat("ddMMyyyy", Locale.US);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hhmmss", Locale.US);
                Calendar c = Calendar.getInstance();
                String strDate = mdateFormatter.format(c.getTime());
                String strtime = timeFormatter.format(c.getTime());
                String s = HelpDeskReqID.get(0) + strDate + strtime + ".jpg";
                // The copy receives the original file's bytes, not the downsampled or rotated
                // bitmap shown in the dialog.
                File newone = new File(selectedImagePath);
                File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        HelpDeskReqID.get(0) + strDate + strtime + ".jpg");

                // A failed copy is only printed; the dialog stays open and the name can still be
                // sent.
                try {
                    copy(newone, photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // the copied image is deleted after sending
                confirmimg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (edittext.getText().toString().equalsIgnoreCase("")) {
                            edittext.setError("Please enter comment.");
                        } else {
                            // Util.uImg_str is the name the image was copied under above.
                            Util.uImg_str = s;
                            Log.v("imgString......", String.valueOf(imgString));
                            descrptionforserice = edittext.getText().toString();
                            if (connectivitystate) {
                                editext.setText("");
                                edittext.setText("");
                                HelpdeskReasonID.add("");
                                Reason.add("");
                                Description.add(descrptionforserice);
                                ImageName.add(Util.uImg_str);
                                Status.add("");
                                CreatedBy.add(Util.strUserID);
                                sendstatus.add("true");
                                number.clear();
                                for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                                    number.add(n);
                                }
                                SimpleDateFormat mdateFormatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                SimpleDateFormat timeFormatter2 = new SimpleDateFormat("hh:mm a", Locale.US);
                                Calendar c2 = Calendar.getInstance();
                                String strDate2 = mdateFormatter2.format(c2.getTime());
                                Date.add(strDate2);
                                String strtime2 = timeFormatter2.format(c2.getTime());
                                Time.add(strtime2);
                                HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status,
                                        Date, Time, number, CreatedBy,sendstatus);
                                adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                                list.setAdapter(adapter);
                                list.setSelection(adapter.getCount() - 1);
                                connectivitystate = checkinternet.isConnected(connectivitymanager);
                                new Helpdesk().execute();
                            } else {
                                alt_Dialog.setMessage("Internet Connection not Available..");
                                alt_Dialog.show();
                            }
                            confirmdialog.dismiss();
                            // The copy is deleted in both branches, whether the send started or
                            // the offline dialog was shown.
                            photo.delete();
                        }
                    }
                });
                // Cancelling leaves the copied file in external storage, because only the confirm
                // path deletes it.
                cancelimg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Util.uprofil_pic_bitmap_forattachment = null;
                        confirmdialog.cancel();
                    }
                });
            }

        }

    }


    /**
     * Maps all of f1 read-only and writes that buffer through f2's channel. createNewFile does
     * nothing when f2 already exists, and "rw" does not truncate, so a longer existing f2 keeps
     * its trailing bytes. The nested finally blocks close f2 and then f1, even when the write
     * throws; an empty f1 maps zero bytes and writes nothing.
     */
    static void copy(File f1, File f2) throws IOException {
        f2.createNewFile();
        RandomAccessFile file1 = new RandomAccessFile(f1, "r");
        try {
            RandomAccessFile file2 = new RandomAccessFile(f2, "rw");
            try {
                file2.getChannel().write(file1.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, f1.length()));
            } finally {
                file2.close();
            }
        } finally {
            file1.close();
        }
    }

    /**
     * Returns a new bitmap turned by angle degrees around its origin, with filtering on. A quarter
     * turn swaps the sides, so 400x300 becomes 300x400.
     */
    private Bitmap rotateImage(Bitmap uprofil_pic_bitmap, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The bitmap passed in already carries earlier turns, so the next turn starts from 0.
        this.angle = 0f;
        return Bitmap.createBitmap(uprofil_pic_bitmap, 0, 0, uprofil_pic_bitmap.getWidth(), uprofil_pic_bitmap.getHeight(), matrix, true);

    }

    /**
     * Fetches every reply for the request with the GETALLRESPONSE_HELPDESK command and appends
     * them after row 0 on the main thread.
     */
    public class Helpdesk1 extends AsyncTask<Void, Void, Void> {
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
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // Util.strUserID and Util.SchoolID are parsed before the try block, so a non-numeric
            // value throws out of doInBackground instead of being logged.
            request.addProperty("UserID", Integer.parseInt(Util.strUserID));
            request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
            // For a fetch only the user, school, request ID and timestamp matter: the reason ID is
            // 0, and the text, image and status fields are sent as null.
            request.addProperty("HelpdeskReasonID",Integer.parseInt("0"));
            request.addProperty("Description", null);
            request.addProperty("ImageName", null);
            request.addProperty("Command", "GETALLRESPONSE_HELPDESK");
            request.addProperty("HelpDeskReqID", Util.uHelpdeskRequestID);
            request.addProperty("Status", null);
            request.addProperty("SendDatetime", Util.datetime);
            Log.v("HelpDeskRequest...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // The dotNet flag makes ksoap2 write the envelope in the form that .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // Blocks this background thread until the reply arrives. On any error the message
                // is only logged, and soap stays null for onPostExecute.
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("RespHelpDeskRequest", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("NullPointer Exception:", response.toString());
            }catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException",response.toString());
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
                // soap is null when the call failed, and the outer catch then tells the user that
                // the responses could not be loaded. ksoap2 renders an empty result as "anyType{}". Both that value
                // and "USER NOT FOUND" mean there are no rows to add.
                String JsonRes = soap.getProperty(0).toString();
                if (!soap.getProperty(0).toString().equals("anyType{}") && !soap.getProperty(0).toString().equals("USER NOT FOUND")) {
                    try {
                        // The reply is expected as {"Table":[...]}, with one object per reply.
                        // getString throws JSONException for a missing key; the inner catch only
                        // prints it and skips the adapter rebuild.
                        JSONObject jobj = new JSONObject(JsonRes);
                        JSONArray jarr = jobj.getJSONArray("Table");
                        int size = jarr.length();
                        Date1 = new ArrayList<String>(size);
                        for (int j = 0; j < size; j++) {
                            JSONObject obj = jarr.getJSONObject(j);
                            // HelpDeskReqID grows along with the other lists but is not passed to
                            // the adapter.
                            HelpdeskReasonID.add(obj.getString("HelpdeskReasonID").toString());
                            HelpDeskReqID.add(obj.getString("HelpDeskReqID").toString());
                            // Server rows carry no reason text; only row 0 shows one.
                            Reason.add("");
                            Description.add(obj.getString("Description").toString());
                            ImageName.add(obj.getString("ImageName").toString());
                            Status.add(obj.getString("Status").toString());
                            Date.add(obj.getString("RequestDate").toString());
                            Time.add(obj.getString("RequestTime").toString());
                            CreatedBy.add(obj.getString("CreatedBy").toString());
                        }
                        Log.v("Date..", Date.toString());
                        Log.v("Time..", Time.toString());
                        // sendstatus is rebuilt for every row, so any row still marked "true" at
                        // this point becomes "false".
                        number.clear();
                        sendstatus.clear();
                        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                            number.add(n);
                            sendstatus.add("false");
                        }
                        HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status,
                                Date, Time, number,CreatedBy,sendstatus);
                        adapter.setinflater((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                        list.setAdapter(adapter);
                        list.setSelection(adapter.getCount() - 1);

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Reached when soap is null or its result has no property 0.
                Toast.makeText(getApplicationContext(), "Unable to load responses. Please try again later!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends one reply with the RESPONSETO_HELPDESK command. On a SUCCESS acknowledgement it swaps
     * the pending row for a confirmed copy; otherwise it shows a failure toast and leaves the row
     * marked "true".
     */
    public class Helpdesk extends AsyncTask<Void, Void, Void> {
        // Copied when the task is created, so a later send cannot change what this one posts.
        String description = descrptionforserice;
        String imageName = Util.uImg_str;
        /**
         * Index of the row the send appended; with five rows it is 4. It is fixed at construction,
         * so other rows added later do not move this target.
         */
        int pendingIndex = HelpdeskReasonID.size() - 1;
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
            // Send request: command RESPONSETO_HELPDESK, with the text in descrptionforserice and
            // the image name in Util.uImg_str. Both fields are read when the task is created, not
            // when it runs.
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);

            // Unlike the fetch, this request sends SchoolID 0 and passes UserID as the raw string.
            request.addProperty("SchoolID",Integer.parseInt("0"));
            request.addProperty("HelpdeskReasonID", Util.uHelpdeskReasonID);
            request.addProperty("HelpDeskReqID", Util.uHelpdeskRequestID);
            request.addProperty("UserID", Util.strUserID);
            request.addProperty("Description", description);
            request.addProperty("ImageName", imageName);
            // Replies are sent with an empty status rather than null.
            request.addProperty("Status", "");
            request.addProperty("SendDatetime", Util.datetime);
            request.addProperty("Command", "RESPONSETO_HELPDESK");
            Log.v("HelpDeskRequest...", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResponseHelpDeskRequ", soap.toString());

            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exc", response.toString());
            }catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutE",response.toString());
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
                // soap is null when the call failed in doInBackground. The resulting exception
                // lands in the outer catch, which tells the user, and the list stays as it is.
                String JsonRes = soap.getProperty(0).toString();
                // Holds the ACK of the last row read; a later row overwrites an earlier one.
                String rsponse = null;
                try {
                    JSONObject jobj = new JSONObject(JsonRes);
                    // Only the ACK of the last row in "Table" decides the outcome. If the table is
                    // empty, rsponse stays null and the NullPointerException falls into the outer
                    // catch, which shows the failure toast; the row keeps sendstatus "true".
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        rsponse = obj.getString("ACK").toString();
                    }
                    // The comparison ignores case, so "success" and "Success" also count as
                    // acknowledged.
                    if (rsponse.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(getApplicationContext(), "Your request is sent!!", Toast.LENGTH_LONG).show();
                        editext.setText("");
                        edittext.setText("");
                        // A success replaces the row the send appended with sendstatus "true", at
                        // the position recorded when this task was created, by the same text and
                        // image name with sendstatus "false" and the time of the acknowledgement.
                        // All nine row lists lose one entry and then gain one, so their lengths
                        // stay equal.
                        HelpdeskReasonID.remove(pendingIndex);
                        Reason.remove(pendingIndex);
                        Description.remove(pendingIndex);
                        ImageName.remove(pendingIndex);
                        Status.remove(pendingIndex);
                        CreatedBy.remove(pendingIndex);
                        sendstatus.remove(pendingIndex);
                        Date.remove(pendingIndex);
                        Time.remove(pendingIndex);
                        HelpdeskReasonID.add(pendingIndex, "");
                        Reason.add(pendingIndex, "");
                        Description.add(pendingIndex, description);
                        ImageName.add(pendingIndex, imageName);
                        Status.add(pendingIndex, "");
                        CreatedBy.add(pendingIndex, Util.strUserID);
                        sendstatus.add(pendingIndex, "false");
                        // The row count is unchanged after the swap, so this refill gives the same
                        // numbers as before.
                        number.clear();
                        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                            number.add(n);
                        }
                        // The confirmed row takes the time of the acknowledgement, not the time
                        // the user pressed send.
                        SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
                        Calendar c = Calendar.getInstance();
                        String strDate = mdateFormatter.format(c.getTime());
                        // Date and Time are inserted last but at the same pendingIndex, so they
                        // line up with the other seven lists.
                        Date.add(pendingIndex, strDate);
                        String strtime = timeFormatter.format(c.getTime());
                        Time.add(pendingIndex, strtime);
                        HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status,
                                Date, Time, number,CreatedBy,sendstatus);
                        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                        list.setAdapter(adapter);
                        list.setSelection(adapter.getCount() - 1);
                    } else {
                        // Any other ACK leaves the pending row marked "true" and the lists
                        // unchanged.
                        Toast.makeText(getApplicationContext(), "Your request is fail! Please try again later!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed: the user sees no toast, and the row stays
                    // pending.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Your request is fail! Please try again later!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Clears the shared attachment bitmap, then opens HelpDeskResponce and finishes this screen,
     * like the custom back arrow.
     */
    @Override
    public
    void onBackPressed() {
        super.onBackPressed();
        Util.uprofil_pic_bitmap_forattachment=null;
        Intent toMessageList = new Intent(HelpDeskResponseDetails.this, HelpDeskResponce.class);
        startActivity(toMessageList);
        finish();
    }


}
