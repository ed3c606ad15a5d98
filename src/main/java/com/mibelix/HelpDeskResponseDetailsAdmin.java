/*
 * Shows one help desk request as a thread and lets the user post a text or photo response through
 * a SOAP service. A nine-string intent extra seeds parallel lists in which index i of each list
 * passed to the adapter describes one message; the Helpdesk1 task appends the responses on record,
 * and each send appends a local entry before the Helpdesk task posts it. Both tasks read request
 * IDs, timestamp and image name from static Util fields, which must be set before a task is
 * created. Photos from the camera or gallery get an upload name in the external storage root and
 * are previewed, rotatable, in a confirm dialog.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The two AsyncTask subclasses are inner, not static, so they read and change this activity's
 * lists and views directly; their onPostExecute runs on the main thread, which is why they can
 * rebuild the list adapter there.
 */
public class HelpDeskResponseDetailsAdmin extends Activity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery pick.
     */
    final int REQUEST_CAMERA = 100;
    final int SELECT_FILE = 200;
    /**
     * File system path of the last gallery pick, read from the MediaStore DATA column in
     * onActivityResult.
     */
    String selectedImagePath;
    /**
     * Set only by the gallery branch of onActivityResult.
     */
    File photo;

    Intent fromMsgList;
    /**
     * Nine strings from the calling screen, read by index in onCreate: 0 reason ID, 1 reason, 2
     * description, 3 image name, 4 status, 5 date, 6 time, 7 request ID, 8 creator. Elements 0 and
     * 7 must parse as integers.
     */
    String[] msgDetail;
    CheckInternet checkinternet;
    ConnectivityManager connectivitymanager;
    /**
     * Refreshed before every network action, since the state seen in onCreate can change while the
     * screen is open.
     */
    boolean connectivitystate;
    /**
     * One error dialog built in onCreate and reused; each caller sets its message just before
     * showing it.
     */
    AlertDialog alt_Dialog;

    /**
     * Image confirmation dialog, built once in onCreate; each activity result shows it again and
     * registers fresh button listeners on it.
     */
    Dialog confirmdialog;
    ListView list;
    /**
     * editext is the reply box on the main screen, edittext the description box inside
     * confirmdialog; both are cleared when a send goes out.
     */
    EditText editext, edittext;
    /**
     * Text of the message being sent; Helpdesk copies it when constructed, so later changes to
     * this field do not reach a task already created.
     */
    String descrptionforserice, decriptionstringfromdialoge;
    ImageView sendbtn, attachfile, profilepic, imgv, imageView, covrpic, leftrotate, rightrotate;
    LinearLayout decriptionindialoge;
    Button confirmimg, cancelimg;
    int date;
    TextView uploadimgtxt;
    /**
     * Parallel lists: the adapter gets HelpdeskReasonID, Reason, Description, ImageName, Status,
     * Date, Time, number, CreatedBy and sendstatus and reads the same index from each, so every
     * add or remove must touch all of them. HelpDeskReqID is not passed to the adapter and only
     * its element 0 is read. sendstatus holds "true" for an entry added locally and not yet
     * acknowledged, "false" otherwise.
     */
    ArrayList<String> HelpdeskReasonID, Reason, Description, ImageName, Date, Date1, Date11, RequestOn1, Status, Time
            , HelpDeskReqID, CreatedBy, Reason1, Description1, ImageName1, HelpdeskReasonID1, Status1, Time1
            , HelpDeskReqID1, sendstatus;
    /**
     * 1-based position of each entry, rebuilt from scratch after every change in size; with three
     * entries it holds 1, 2, 3.
     */
    ArrayList<Integer> number;
    String imgString;
    /**
     * Camera output file, first named by the millisecond clock and then renamed to the upload
     * name.
     */
    File destination;

    static final String FTP_HOST = "203.0.113.10";
    static final String FTP_USER = "FTP_USER";
    static final String FTP_PASS = "FTP_PASSWORD";

    /**
     * Field initializers run before this body, so angle is already 0 here; imgString starts empty.
     */
    public HelpDeskResponseDetailsAdmin() {
        imgString = "";
        angle = 0f;
    }

    /**
     * Builds the screen, seeds the lists from the intent, stamps Util.datetime and starts loading
     * responses; it also wires the send and attach buttons, whose handlers run later on the main
     * thread.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpdeskdetails);
        // setStatusBarColor exists from API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
        // FLAG_TRANSLUCENT_STATUS cleared for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // The theme must supply an action bar, since getActionBar() returns null otherwise. Only
        // the inflated custom view is shown: the built-in title is hidden and the icon is replaced
        // by a transparent drawable.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater layourinflater = LayoutInflater.from(this);
        View customView = layourinflater.inflate(R.layout.textviewforassignmentdetails, null);
        TextView text = (TextView) customView.findViewById(R.id.toolbar_title);
        text.setText("Response Details");
        text.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
        ImageView backbutton = (ImageView) customView.findViewById(R.id.backbutton);
        // The custom back arrow starts the response list screen as a new activity and finishes
        // this one.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toMessageList = new Intent(HelpDeskResponseDetailsAdmin.this, HelpDeskResponseAdmin.class);
                startActivity(toMessageList);
                finish();
            }
        });
        getActionBar().setCustomView(customView);

        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setIcon(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // checkinternet and connectivitymanager are kept for the isConnected calls made before
        // every request.
        checkinternet = new CheckInternet(getApplicationContext());
        connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setCanceledOnTouchOutside(false);
        alt_Dialog.setTitle("Error Message");

        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog and its child views are looked up once; every photo result reuses them, so
        // their state, such as the text in edittext, persists between picks until cleared.
        confirmdialog = new Dialog(this);
        confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmdialog.setContentView(R.layout.confirmimgdialog);
        imgv = (ImageView) confirmdialog.findViewById(R.id.imagev);

        confirmimg = (Button) confirmdialog.findViewById(R.id.btnSubmit);
        cancelimg = (Button) confirmdialog.findViewById(R.id.btnCancel);
        leftrotate = (ImageView) confirmdialog.findViewById(R.id.rotateleft);
        rightrotate = (ImageView) confirmdialog.findViewById(R.id.rotateright);
        edittext = (EditText) confirmdialog.findViewById(R.id.edittext);
        decriptionindialoge = (LinearLayout) confirmdialog.findViewById(R.id.decriptionindialoge);

        // findViewById returns null when the dialog layout has no such container, so the container
        // is only shown when present.
        if (decriptionindialoge != null) {
            decriptionindialoge.setVisibility(View.VISIBLE);
        }
        list = (ListView) findViewById(R.id.listview);
        editext = (EditText) findViewById(R.id.edittext);
        sendbtn = (ImageView) findViewById(R.id.sendbtn);
        attachfile = (ImageView) findViewById(R.id.attachfile);
        Typeface ty3 = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        editext.setTypeface(ty3);
        edittext.setTypeface(ty3);
        confirmimg.setTypeface(ty3);
        cancelimg.setTypeface(ty3);
        fromMsgList = getIntent();
        // getStringArrayExtra returns null when the extra is missing, and an array of fewer than
        // nine elements ends the lines below with an index error.
        msgDetail = fromMsgList.getStringArrayExtra("msgDetail");

        HelpdeskReasonID = new ArrayList<>();
        Reason = new ArrayList<>();
        Description = new ArrayList<>();
        ImageName = new ArrayList<>();
        Status = new ArrayList<>();
        Date = new ArrayList<>();
        Time = new ArrayList<>();
        number = new ArrayList<>();
        HelpDeskReqID = new ArrayList<>();
        CreatedBy = new ArrayList<>();
        sendstatus = new ArrayList<>();
        // The opening entry stays at index 0 of each list; everything loaded or sent later is
        // appended after it.
        HelpdeskReasonID.add(msgDetail[0]);
        Reason.add(msgDetail[1]);
        Description.add(msgDetail[2]);
        ImageName.add(msgDetail[3]);
        Status.add(msgDetail[4]);
        Date.add(msgDetail[5]);
        Time.add(msgDetail[6]);
        HelpDeskReqID.add(msgDetail[7]);
        CreatedBy.add(msgDetail[8]);

        // Every list holds one entry at this point, so number becomes [1] and sendstatus
        // ["false"].
        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
            number.add(n);
            sendstatus.add("false");
        }
        // Integer.parseInt throws NumberFormatException on a non-numeric ID, which would stop
        // onCreate; both values are stored in Util for the two tasks to send.
        Util.uHelpdeskReasonID = Integer.parseInt(HelpdeskReasonID.get(0));
        Util.uHelpdeskRequestID = Integer.parseInt(HelpDeskReqID.get(0));
        Log.v("ImageNameInDetails....", ImageName.toString());
        // A new adapter is made over the same list objects each time the lists change, then the
        // list is scrolled to its last row.
        HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, number, CreatedBy, sendstatus);
        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
        list.setAdapter(adapter);
        // getCount() is at least 1 here because of the opening entry, so the selection is never
        // -1.
        list.setSelection(adapter.getCount() - 1);

        // Util.datetime is stamped once here and sent unchanged as SendDatetime by both tasks. The
        // form is two-digit day, three-letter month, four-digit year, a space, then 24-hour HH:mm.
        // Locale.US keeps the month name in English on any device locale.
        SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
        java.util.Calendar c = java.util.Calendar.getInstance();
        String strDate = mdateFormatter.format(c.getTime());
        String strtime = timeFormatter.format(c.getTime());
        Util.datetime = strDate + " " + strtime;
        // Helpdesk1 is started only here, so without a connection at this moment only the opening
        // entry is shown for the life of the activity.
        connectivitystate = checkinternet.isConnected(connectivitymanager);
        if (connectivitystate) {

            new Helpdesk1().execute();
        } else {

            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }

        // Sends a text response: appends a pending entry to the lists, shows it, then starts
        // Helpdesk.
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // equalsIgnoreCase("") is true only for an empty string, so text made only of
                // spaces passes and is sent.
                if (editext.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please enter text", Toast.LENGTH_LONG).show();

                } else {
                    descrptionforserice = editext.getText().toString();
                    connectivitystate = checkinternet.isConnected(connectivitymanager);
                    if (connectivitystate) {

                        editext.setText("");
                        edittext.setText("");
                        // One value is appended to each adapter list so all keep the same length;
                        // HelpdeskReasonID, Reason and Status stay blank for a sent message.
                        HelpdeskReasonID.add("");
                        Reason.add("");
                        Description.add(descrptionforserice);
                        // A text answer has no image.
                        Util.uImg_str = "";
                        ImageName.add(Util.uImg_str);
                        Status.add("");
                        CreatedBy.add(Util.CredentialId);
                        // "true" marks this entry as pending until Helpdesk gets a SUCCESS ack.
                        sendstatus.add("true");
                        // number is rebuilt rather than appended to; with the opening entry, two
                        // loaded responses and this send it becomes 1, 2, 3, 4.
                        number.clear();
                        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                            number.add(n);
                        }
                        // Local entries use the display form, for example 02:05 PM for 14:05,
                        // which differs from the form stored in Util.datetime.
                        SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
                        java.util.Calendar c = java.util.Calendar.getInstance();
                        String strDate = mdateFormatter.format(c.getTime());
                        Date.add(strDate);
                        String strtime = timeFormatter.format(c.getTime());
                        Time.add(strtime);
                        HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, number, CreatedBy, sendstatus);
                        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                        list.setAdapter(adapter);
                        list.setSelection(adapter.getCount() - 1);
                        // Must come after the appends above: Helpdesk's field initializers copy
                        // descrptionforserice, Util.uImg_str and the last list index when the task
                        // is constructed.
                        new Helpdesk().execute();
                    } else {

                        alt_Dialog.setMessage("Internet Connection not Available..");
                        alt_Dialog.show();
                    }
                }


            }
        });


        // Offers camera or gallery; the chosen source answers in onActivityResult with
        // REQUEST_CAMERA or SELECT_FILE.
        attachfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"Take Photo", "Choose from Library",
                        "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpDeskResponseDetailsAdmin.this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Items are matched by their label text, so any change to a label in items
                        // must be made in these comparisons too.
                        if (items[item].equals("Take Photo")) {

                            // No EXTRA_OUTPUT is given, so the camera app returns a small bitmap
                            // under the "data" extra instead of writing a full-size file.
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else if (items[item].equals("Choose from Library")) {


                            // The chooser wraps the pick intent; the chosen image comes back as a
                            // content URI in the result's getData().
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
     * Handles both picker results: each branch stores the bitmap in
     * Util.uprofil_pic_bitmap_forattachment, writes a file under an upload name, shows
     * confirmdialog and registers its rotate, confirm and cancel listeners for that name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers do nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {

                // The bitmap from the "data" extra is used as it comes, without sampling.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // JPEG at quality 90; these bytes are what the file below receives, so later
                // rotations in the dialog do not change the saved file.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);


                byte[] byteFormat = bytes.toByteArray();
                long lengthbmp = byteFormat.length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));
                // Created in the external storage root with the current millisecond count as its
                // name, such as 1700000000000.jpg.
                destination = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");
                FileOutputStream fo = null;
                // Write failures are only printed; the flow goes on to rename and preview even
                // when no file was written.
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // hh is the 12-hour clock and no AM/PM marker is added, so 14:05:09 and 02:05:09
                // both give 020509.
                SimpleDateFormat mdateFormatter = new SimpleDateFormat("ddMMyyyy", Locale.US);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hhmmss", Locale.US);
                java.util.Calendar c = java.util.Calendar.getInstance();
                String strDate = mdateFormatter.format(c.getTime());
                String strtime = timeFormatter.format(c.getTime());
                // Upload name is request ID, eight date digits, six time digits, then .jpg; for
                // request ID 37 at 14:05:09 it is 37, the date digits, 020509, .jpg.
                String imagetosend = HelpDeskReqID.get(0) + strDate + strtime + ".jpg";
                File newFile = new File(Environment.getExternalStorageDirectory(), imagetosend);
                // The boolean result of renameTo is not checked, and a File object keeps its path,
                // so destination still names the millisecond file afterwards.
                destination.renameTo(newFile);

                // As a result, the toast shows the millisecond name rather than imagetosend.
                Toast.makeText(getApplicationContext(), destination.getName(), Toast.LENGTH_LONG).show();
                // The preview and the rotate buttons work on this static bitmap; cancel and
                // onBackPressed set it back to null.
                Util.uprofil_pic_bitmap_forattachment = thumbnail;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap_forattachment);
                confirmdialog.show();
                // Each tap subtracts or adds 90 to angle, which rotateImage has left at 0, so
                // every tap turns the current bitmap by exactly 90 degrees; two right taps give
                // 180 in total.
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap rotatedImage;
                        angle = angle - 90;
                        rotatedImage = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(rotatedImage);
                        Util.uprofil_pic_bitmap_forattachment = rotatedImage;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] bytes1 = bout.toByteArray();


                    }
                });

                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap rotatedImage;
                        angle = angle - 90;
                        rotatedImage = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(rotatedImage);
                        Util.uprofil_pic_bitmap_forattachment = rotatedImage;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] bytes1 = bout.toByteArray();


                    }
                });


                // Same as the left button but with +90, so one left and one right tap bring the
                // bitmap back to its starting orientation.
                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap rotatedImage;
                        angle = angle + 90;
                        rotatedImage = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(rotatedImage);
                        Util.uprofil_pic_bitmap_forattachment = rotatedImage;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] bytes1 = bout.toByteArray();


                    }
                });

                // Confirms the photo: needs a description, then appends a pending entry whose
                // ImageName is the upload name and starts Helpdesk. The listener captures the
                // imagetosend built for this result.
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty description sets an error on the field and keeps the dialog
                        // open; nothing is added or sent.
                        if (edittext.getText().toString().equalsIgnoreCase("")) {
                            edittext.setError("Please enter decription.");

                        } else {

                            // Util.uImg_str is the name the image was saved under above.
                            Util.uImg_str = imagetosend;
                            Log.v("imgString......", String.valueOf(imgString));


                            descrptionforserice = edittext.getText().toString();


                            // The connection is checked at confirm time, not when the photo was
                            // taken.
                            connectivitystate = checkinternet.isConnected(connectivitymanager);
                            if (connectivitystate) {

                                editext.setText("");
                                edittext.setText("");
                                HelpdeskReasonID.add("");
                                Reason.add("");
                                Description.add(descrptionforserice);
                                // The upload name set just above becomes this entry's ImageName in
                                // the list.
                                ImageName.add(Util.uImg_str);
                                Status.add("");
                                CreatedBy.add(Util.CredentialId);
                                sendstatus.add("true");
                                number.clear();
                                for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                                    number.add(n);
                                }
                                SimpleDateFormat mdateFormatter1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                SimpleDateFormat timeFormatter1 = new SimpleDateFormat("hh:mm a", Locale.US);
                                java.util.Calendar c1 = java.util.Calendar.getInstance();
                                String strDate1 = mdateFormatter1.format(c1.getTime());
                                Date.add(strDate1);
                                String strtime1 = timeFormatter1.format(c1.getTime());
                                Time.add(strtime1);
                                HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, number, CreatedBy, sendstatus);
                                adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                                list.setAdapter(adapter);
                                list.setSelection(adapter.getCount() - 1);
                                // Created after Util.uImg_str and descrptionforserice are set
                                // above, so the task posts this image name and description.
                                new Helpdesk().execute();
                            } else {

                                alt_Dialog.setMessage("Internet Connection not Available..");
                                alt_Dialog.show();
                            }
                            // Runs whether or not a connection was found, so when offline the
                            // dialog closes with nothing added or sent.
                            confirmdialog.dismiss();
                        }

                    }
                });

                // Cancel drops the preview bitmap; the file already written under the upload name
                // stays on storage and Util.uImg_str keeps its previous value.
                cancelimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.uprofil_pic_bitmap_forattachment = null;
                        confirmdialog.cancel();


                    }
                });

            } else if (requestCode == SELECT_FILE) {


                // DATA is the MediaStore column holding a file path; the first cursor row gives
                // the picked file's path.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                CursorLoader cursorLoader = new CursorLoader(getApplicationContext(),
                        selectedImageUri, projection, null, null, null);
                // loadInBackground is called directly, so the query runs here on the main thread.
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(column_index);
                cursor.close();
                Bitmap bm;
                BitmapFactory.Options options = new BitmapFactory.Options();

                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, options);

                // Largest power-of-two sample size that keeps both sides at least REQUIRED_SIZE
                final int REQUIRED_SIZE = 200;
                // For 1600x1200: 800 and 600, then 400 and 300 are both at least 200, so scale
                // goes 1, 2, 4; at 4, 1600/4/2 = 200 but 1200/4/2 = 150, so it stops and the
                // decode yields 400x300.
                int scale = 1;
                while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE)
                    scale *= 2;
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                // The real decode shrinks each side by the inSampleSize factor chosen above.
                bm = BitmapFactory.decodeFile(selectedImagePath, options);

                // These bytes are only measured and logged; the upload file is made from the
                // original file below.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                byte[] byteFormat = bytes.toByteArray();
                long lengthbmp = byteFormat.length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));

                Util.uprofil_pic_bitmap_forattachment = bm;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap_forattachment);

                // Shown before the name is built and listeners are set; all of this runs on the
                // main thread before the dialog can take input.
                confirmdialog.show();

                SimpleDateFormat mdateFormatter = new SimpleDateFormat("ddMMyyyy", Locale.US);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("hhmmss", Locale.US);
                java.util.Calendar c = java.util.Calendar.getInstance();
                String strDate = mdateFormatter.format(c.getTime());
                String strtime = timeFormatter.format(c.getTime());
                // Same naming as the camera branch, using the request ID from
                // HelpDeskReqID.get(0).
                String imagetosend = HelpDeskReqID.get(0) + strDate + strtime + ".jpg";


                // The picked file's bytes are copied into the external storage root under the
                // upload name, and the picked file stays where it is. The toast shows its name.
                photo = new File(selectedImagePath);
                File newFile = new File(Environment.getExternalStorageDirectory(), imagetosend);
                try {
                    HelpDeskResponseDetails.copy(photo, newFile);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                Toast.makeText(getApplicationContext(), photo.getName(), Toast.LENGTH_LONG).show();


                // setOnClickListener replaces any listener from an earlier result, so after each
                // pick the buttons act on that pick's imagetosend and bitmap.
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap rotatedImage;
                        angle = angle - 90;
                        rotatedImage = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(rotatedImage);
                        Util.uprofil_pic_bitmap_forattachment = rotatedImage;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] bytes1 = bout.toByteArray();


                    }
                });

                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap rotatedImage;
                        angle = angle - 90;
                        rotatedImage = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(rotatedImage);
                        Util.uprofil_pic_bitmap_forattachment = rotatedImage;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] bytes1 = bout.toByteArray();


                    }
                });


                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap rotatedImage;
                        angle = angle + 90;
                        rotatedImage = rotateImage(Util.uprofil_pic_bitmap_forattachment, angle);
                        imgv.setImageBitmap(rotatedImage);
                        Util.uprofil_pic_bitmap_forattachment = rotatedImage;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable drawable = (BitmapDrawable) d;
                        Bitmap bt = Util.uprofil_pic_bitmap_forattachment;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] bytes1 = bout.toByteArray();


                    }
                });
                // Same flow as the camera confirm, using the name of the copied file.
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (edittext.getText().toString().equalsIgnoreCase("")) {
                            edittext.setError("Please enter decription.");

                        } else {

                            // Util.uImg_str is the name the image was copied under above.
                            Util.uImg_str = imagetosend;
                            Log.v("imgString......", String.valueOf(imgString));


                            descrptionforserice = edittext.getText().toString();


                            connectivitystate = checkinternet.isConnected(connectivitymanager);
                            if (connectivitystate) {

                                editext.setText("");
                                edittext.setText("");
                                HelpdeskReasonID.add("");
                                Reason.add("");
                                Description.add(descrptionforserice);
                                ImageName.add(Util.uImg_str);
                                Status.add("");
                                CreatedBy.add(Util.CredentialId);
                                sendstatus.add("true");
                                number.clear();
                                for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                                    number.add(n);
                                }
                                SimpleDateFormat mdateFormatter2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                SimpleDateFormat timeFormatter2 = new SimpleDateFormat("hh:mm a", Locale.US);
                                java.util.Calendar c2 = java.util.Calendar.getInstance();
                                String strDate2 = mdateFormatter2.format(c2.getTime());
                                Date.add(strDate2);
                                String strtime2 = timeFormatter2.format(c2.getTime());
                                Time.add(strtime2);
                                HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, number, CreatedBy, sendstatus);
                                adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                                list.setAdapter(adapter);
                                list.setSelection(adapter.getCount() - 1);
                                new Helpdesk().execute();
                            } else {

                                alt_Dialog.setMessage("Internet Connection not Available..");
                                alt_Dialog.show();
                            }
                            // The dialog closes whether or not the send went ahead.
                            confirmdialog.dismiss();
                            File fileforupload = new File(selectedImagePath);


                        }

                    }
                });

                // Same as the camera cancel; the copied file stays on storage.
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
     * angle is shared by the camera and gallery branches; the constructor and rotateImage reset it.
     */
    float angle = 0;

    /**
     * Returns a new bitmap turned by angle degrees; createBitmap sizes it to the rotated bounds,
     * so a 90-degree turn swaps width and height, and filter true smooths the resampled pixels.
     */
    private Bitmap rotateImage(Bitmap uprofil_pic_bitmap, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The bitmap passed in already carries earlier turns, so the next turn starts from 0.
        this.angle = 0f;
        return Bitmap.createBitmap(uprofil_pic_bitmap, 0, 0, uprofil_pic_bitmap.getWidth(), uprofil_pic_bitmap.getHeight(), matrix, true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() already finishes this activity; the attachment bitmap held in Util
        // is cleared before the list screen is started explicitly.
        Util.uprofil_pic_bitmap_forattachment = null;
        Intent toMessageList = new Intent(HelpDeskResponseDetailsAdmin.this, HelpDeskResponseAdmin.class);
        startActivity(toMessageList);
        finish();
    }

    // Loads the admin responses of the current help desk request.
    public class Helpdesk1 extends AsyncTask<Void, Void, Void> {
        /**
         * soap holds the reply body and stays null when the call throws; response keeps the error
         * text for logging only.
         */
        SoapObject soap = null;
        Object response = null;
        /**
         * Endpoint, namespace, action and operation are the same as in Helpdesk; the two requests
         * differ in Command and in the Description and ImageName values.
         */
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
            // Every property is sent, blank where this command does not use it.
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // Util.CredentialId must be numeric; parseInt runs outside the try, so a bad value
            // ends doInBackground with an exception.
            request.addProperty("UserID", Integer.parseInt(Util.CredentialId));
            request.addProperty("SchoolID", Integer.parseInt("0"));
            request.addProperty("HelpdeskReasonID", Util.uHelpdeskReasonID);
            request.addProperty("Description", "");
            request.addProperty("ImageName", "");
            request.addProperty("Command", "GETALLADMINRESPONSE_HELPDESK");
            request.addProperty("HelpDeskReqID", Util.uHelpdeskRequestID);
            request.addProperty("Status", "");
            request.addProperty("SendDatetime", Util.datetime);
            Log.v("HelpDeskRequest...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Switches ksoap2 to its .NET-compatible encoding of the request.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResponseHelpDeskRequ", soap.toString());

            } catch (NullPointerException ne) {
                response = ne.toString();
                Log.v("Null Pointer", response.toString());
            } catch (StackOverflowError se) {
                response = se.toString();
            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::", response.toString());
            }
            // Nothing is returned; onPostExecute reads the reply from the soap field.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            try {
                // Property 0 carries the reply as a JSON string. ksoap2 prints an empty result as
                // "anyType{}", and "USER NOT FOUND" is a plain text reply; either one leaves the
                // list as built in onCreate. If the call failed, soap is null and the outer catch
                // tells the user that the responses could not be loaded.
                String JsonRes = soap.getProperty(0).toString();
                if (!soap.getProperty(0).toString().equals("anyType{}")) {
                    if (!soap.getProperty(0).toString().equals("USER NOT FOUND")) {


                        try {
                            // The reply is a JSON object whose "Table" array holds one object per
                            // response.
                            JSONObject jobj = new JSONObject(JsonRes);
                            JSONArray jarr = jobj.getJSONArray("Table");
                            int size = jarr.length();
                            Date1 = new ArrayList<>(size);
                            for (int j = 0; j < size; j++) {
                                JSONObject obj = jarr.getJSONObject(j);
                                // Server rows are appended after the opening entry with Reason
                                // blank; RequestDate and RequestTime are shown as received. A
                                // missing key throws JSONException, which skips the adapter
                                // rebuild below.
                                HelpdeskReasonID.add(obj.getString("HelpdeskReasonID").toString());
                                HelpDeskReqID.add(obj.getString("HelpDeskReqID").toString());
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
                            // Every entry, including any local one, is marked "false" here, and
                            // number is renumbered 1..n for the new size.
                            number.clear();
                            sendstatus.clear();
                            for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                                number.add(n);
                                sendstatus.add("false");
                            }

                            // Rebuilt and scrolled to the newest row, as in onCreate.
                            HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, number, CreatedBy, sendstatus);
                            adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                            list.setAdapter(adapter);
                            list.setSelection(adapter.getCount() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to load responses. Please try again later!", Toast.LENGTH_LONG).show();
            }


        }

    }


    // Sends the admin response and marks the pending entry as delivered.
    public class Helpdesk extends AsyncTask<Void, Void, Void> {
        // Copied when the task is created, so a later send cannot change what this one posts.
        String description = descrptionforserice;
        String imageName = Util.uImg_str;
        /**
         * Index of the entry the caller appended just before creating this task; with the opening
         * entry, three loaded responses and this send, size is 5 and pendingIndex is 4.
         */
        int pendingIndex = HelpdeskReasonID.size() - 1;
        /**
         * Same role as in Helpdesk1: null when the call throws.
         */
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
            request.addProperty("UserID", Integer.parseInt(Util.CredentialId));
            request.addProperty("SchoolID", Integer.parseInt("0"));
            request.addProperty("HelpdeskReasonID", Util.uHelpdeskReasonID);
            request.addProperty("Description", description);
            // Sends what Util.uImg_str held when this task was created: "" for a text-only
            // message, else the name of the confirmed image.
            request.addProperty("ImageName", imageName);
            // HelpdeskReasonID and HelpDeskReqID come from Util as set in onCreate.
            request.addProperty("Command", "RESPONSETO_HELPDESK");
            request.addProperty("HelpDeskReqID", Util.uHelpdeskRequestID);
            request.addProperty("Status", "");
            // SendDatetime is the stamp taken in onCreate, not the moment of this send.
            request.addProperty("SendDatetime", Util.datetime);
            Log.v("HelpDeskRequest...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResponseHDRequest..", soap.toString());

            } catch (NullPointerException ne) {
                response = ne.toString();
                Log.v("Null Pointer::", response.toString());
            } catch (StackOverflowError se) {
                response = se.toString();
                Log.v("SocketTimeout::", response.toString());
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
                String JsonRes = soap.getProperty(0).toString();
                // rsponse ends as the ACK of the last row; with an empty Table it stays null,
                // equalsIgnoreCase then throws and the outer catch shows the failure toast.
                String rsponse = null;

                try {
                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        rsponse = obj.getString("ACK").toString();
                    }
                    // Case is ignored, so "success" also counts.
                    if (rsponse.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(getApplicationContext(), "Your request is send!!", Toast.LENGTH_LONG).show();
                        editext.setText("");
                        edittext.setText("");
                        // Removes the entry added just before execute from each list, at the
                        // position recorded when this task was created, and re-inserts it there
                        // with sendstatus "false" and the current time.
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
                        CreatedBy.add(pendingIndex, Util.CredentialId);
                        sendstatus.add(pendingIndex, "false");
                        // Renumbered after the removes and inserts; the count itself is unchanged.
                        number.clear();
                        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {
                            number.add(n);
                        }
                        // Date and Time at pendingIndex take the ack time in the display form.
                        SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
                        java.util.Calendar c = java.util.Calendar.getInstance();
                        String strDate = mdateFormatter.format(c.getTime());
                        Date.add(pendingIndex, strDate);
                        String strtime = timeFormatter.format(c.getTime());
                        Time.add(pendingIndex, strtime);
                        HelpDeskDetailsAdapter adapter = new HelpDeskDetailsAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, number, CreatedBy, sendstatus);
                        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                        list.setAdapter(adapter);
                        list.setSelection(adapter.getCount() - 1);

                    } else {

                        // Any other ACK leaves the entry in place with sendstatus still "true".
                        Toast.makeText(getApplicationContext(), "Your request is fail! Please try again later!", Toast.LENGTH_LONG).show();

                    }


                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; no toast is shown and the
                    // entry stays pending.
                    e.printStackTrace();
                }


            } catch (Exception e) {
                // Reached when soap is null after a failed call, among other runtime errors.
                Toast.makeText(getApplicationContext(), "Your request is fail! Please try again later!", Toast.LENGTH_LONG).show();
            }


        }

    }

}
