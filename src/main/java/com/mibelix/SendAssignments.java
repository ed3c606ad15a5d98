/*
 * Shows a screen for composing an assignment with a title of at most 50 characters, a body, an
 * optional photo, a class and a student, and hands that data to SendAssignmentA. onCreate starts
 * GetClassDivisionMappedList, whose result fills the class picker. Picking a class stores its id
 * in Util.uclassDivMappedID and starts GetStudentClassDivMapName, which reads that id and fills
 * the student picker with "All Student" (id 0) first. A gallery photo is decoded in
 * onActivityResult, while a camera photo goes through convertImageUriToFile and
 * LoadImagesFromSDCard. Both paths end with a Base64 PNG in img_str and Util.uImg_str1, which the
 * send button copies into Util before starting SendAssignmentA.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendAssignments extends Activity {

    /**
     * File extension of the last gallery photo that passed the size check, taken from its path in
     * onActivityResult.
     */
    String sub;
    String strtitle, strbody;
    /**
     * Shared by every row MyBaseAdpter binds, so after a list draws it refers to the name view of
     * the last row bound.
     */
    TextView txt2;
    /**
     * MediaStore row created for a camera capture. It is saved in onSaveInstanceState and restored
     * in onCreate, so the TAKE_PICTURE result can still find it if the activity was recreated
     * while the camera app ran.
     */
    Uri imageUri = null;
    private Button btnCamera, btnSend;
    private ImageView imgphoto;
    /**
     * The two request codes, 0 for the camera and 1 for the gallery, tell onActivityResult which
     * picker returned.
     */
    private static final int TAKE_PICTURE = 0;
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Base64 text of the last photo loaded. It stays null until a photo decodes, and the gallery
     * path sets it back to null when decoding fails.
     */
    String img_str;
    String selectedImageName;
    /**
     * Static so the static convertImageUriToFile can reach it. That method writes "No Image" to it
     * only when it is non-null and the query finds no row.
     */
    static TextView imageDetails = null;
    EditText title, body;
    private Button btncancel;
    TextView spinclass;
    /**
     * Parallel to ClassDivName: index j of one list matches index j of the other, both filled from
     * the same JSON row.
     */
    ArrayList<Integer> ClassDivMappedID;
    ArrayList<String> ClassDivName;
    LinearLayout layclass;
    /**
     * Parallel to studentName and filled the same way from the student response.
     */
    ArrayList<Integer> studentID;
    ArrayList<String> studentName;
    /**
     * Id of the class picked in the class dialog, also mirrored into Util.uclassDivMappedID.
     */
    private Integer divmapid;
    private Integer idstud;
    /**
     * Holds the picked student id as a decimal string, for example "0" for "All Student".
     */
    private String nameofstud;
    LinearLayout laystud;
    TextView spinstud;
    /**
     * Picked class id as a string, for example "12" for id 12. It is copied to Util.uclassDivName
     * by both pickers.
     */
    private String classdivname;
    private CardView laydivnamestud;
    /**
     * Applied to the title only when maxlength is negative.
     */
    InputFilter[] NO_FILTERS;
    /**
     * Caps the title through an InputFilter.LengthFilter: typing or pasting past 50 characters is
     * cut at 50.
     */
    int maxlength = 50;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assignments);
        // The camera app can cause this activity to be destroyed. Without restoring imageUri here,
        // the camera result branch would have no URI to read.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }


        // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on
        // and the translucent flag off for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Replaces the action bar title with an inflated view that holds a custom-font title and a
        // back image. The back image behaves like onBackPressed.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
        TextView text = (TextView) v.findViewById(R.id.toolbar_title);
        text.setText("Send Assignment");
        text.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));

        ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toMessageList = new Intent(SendAssignments.this, AssignmentLogs.class);
                startActivity(toMessageList);
                finish();
            }
        });

        getActionBar().setCustomView(v);
        getActionBar().setDisplayHomeAsUpEnabled(false);


        // A transparent icon drawable keeps the action bar from reserving visible space for an app
        // icon beside the custom view.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // The student card starts disabled. Only picking a class in the class dialog enables and
        // shows it.
        laydivnamestud = (CardView) findViewById(R.id.laydivnamestud);
        laydivnamestud.setEnabled(false);

        spinclass = (TextView) findViewById(R.id.spinclass);
        spinstud = (TextView) findViewById(R.id.spinstud);
        layclass = (LinearLayout) findViewById(R.id.spi_arr);
        laystud = (LinearLayout) findViewById(R.id.spiarrstud);
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular_0.ttf");
        spinclass.setTypeface(tf);
        spinstud.setTypeface(tf);

        // The class row gets its click listener only when this request finishes and parses, so
        // tapping it earlier does nothing.
        new GetClassDivisionMappedList().execute();

        btnCamera = (Button) findViewById(R.id.buttoncamara);
        btnSend = (Button) findViewById(R.id.buttonsend);
        imgphoto = (ImageView) findViewById(R.id.imgview);
        btncancel = (Button) findViewById(R.id.buttoncancel);
        title = (EditText) findViewById(R.id.titledd);
        body = (EditText) findViewById(R.id.ddbody);

        // With maxlength at 50 this branch always installs the 50-character filter.
        if (maxlength >= 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxlength);
            title.setFilters(filters);
        } else {
            title.setFilters(NO_FILTERS);
        }

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Validation runs in order: empty title, then empty body, then a class label still reading
        // "Select Class". The first failing check shows its toast and stops. Only text that equals
        // "" counts as empty, so whitespace-only text passes. Title and body are copied into Util
        // before validation, so they are set even when sending is refused.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strbody = body.getText().toString();
                strtitle = title.getText().toString();
                Log.v("title", strtitle);
                Log.v("body", strbody);

                Util.uddtitle = title.getText().toString();
                Util.uddbody = body.getText().toString();

                if (title.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Diary Title", Toast.LENGTH_SHORT).show();
                } else if (body.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Diary Body", Toast.LENGTH_SHORT).show();
                } else if (spinclass.getText().toString().equals("Select Class")) {
                    Toast.makeText(getApplicationContext().getApplicationContext(), "Select One Class", Toast.LENGTH_SHORT).show();
                } else if (title.getText().toString().equals("") && body.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter faild", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a photo picked on this screen goes with it, not one from an earlier send.
                    Util.uImg_str1 = img_str;
                    // Util fields for title, body, photo, class and student are all assigned
                    // before this task starts.
                    new SendAssignmentA(SendAssignments.this).execute();
                }
            }
        });

        // Cancel leaves the same way as the back button: it opens AssignmentLogs and finishes this
        // screen, discarding unsent input.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SendAssignments.this, AssignmentLogs.class));
                finish();
            }
        });

    }

    /**
     * Opens AssignmentLogs as a new activity and finishes, instead of calling super, so back
     * always leads to the log screen whatever came before.
     */
    public void onBackPressed() {
        Intent toMessageList = new Intent(this, AssignmentLogs.class);
        startActivity(toMessageList);
        finish();
    }

    /**
     * Only the home item is handled here, routed through onBackPressed. Every other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
        }

        if (!flag) {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Offers camera, gallery or cancel. Each choice is matched by comparing its label string, so
     * renaming an option means changing its comparison too.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // Inserts an empty MediaStore row first and passes its URI as EXTRA_OUTPUT, so
                    // the camera writes the full-size image into that row. The URI is kept in
                    // imageUri for the result.
                    String fileName = "Camera_Example.jpg";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, fileName);
                    values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, TAKE_PICTURE);
                } else if (options[item].equals("Choose from Gallery")) {
                    // ACTION_PICK on the images collection returns the picked item's content URI
                    // in the result intent's data.
                    Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch needs a non-null intent because the picked URI comes from
        // data.getData(). A gallery result with null data falls to the final else and its toast.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column holds the image's file path, which is used both for the size check
            // and for decoding.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // 1024 * 1024 = 1,048,576 bytes. The check below is strict, so a file of exactly
            // 1,048,576 bytes is rejected while one byte less is accepted.
            long image_length = 1024 * 1024;// 1 MB

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            Log.v("picturePath", picturePath.toString());

            File file = new File(picturePath);
            long file_size = file.length();
            Log.v("file_length", "" + file_size);

            if (file_size < image_length) {
                Toast.makeText(getApplicationContext(), picturePath.toString(), Toast.LENGTH_LONG).show();

                selectedImageName = selectedImage.getLastPathSegment();
                // Takes the text after the last dot, for example "jpeg" from
                // "/sdcard/DCIM/IMG_1.jpeg". A path with no dot gives lastIndexOf -1, so the whole
                // path is kept.
                sub = picturePath.substring(picturePath.lastIndexOf(".") + 1);

                // The cursor is closed on both size branches. It is closed here before decoding,
                // so the early return below leaves nothing open.
                cursor.close();

                // The preview is decoded on its own, so the file is decoded twice, once for the
                // ImageView and once for the encoded upload.
                imgphoto.setImageBitmap(BitmapFactory
                        .decodeFile(picturePath));

                // ARGB_8888 keeps four bytes per pixel, so the PNG made below is built from a
                // full-colour bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
                if (bitmap == null) {
                    img_str = null;
                    Toast.makeText(this, "Unable to load image", Toast.LENGTH_LONG).show();
                    return;
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality argument. The encoded bytes can be
                // larger than the 1 MB source file, because the limit is checked on the original
                // file, not on this output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byte[] image = stream.toByteArray();
                Log.v("Image_Length", "" + image_length);

                // Base64.DEFAULT breaks the output into lines of 76 characters
                // with newlines between them. Whatever reads Util.uImg_str1 receives that
                // multi-line form.
                img_str = Base64.encodeToString(image, Base64.DEFAULT);
                // Stored in Util as well as the field. The send handler copies the field into Util
                // again before starting SendAssignmentA.
                Util.uImg_str1 = img_str;
                Log.v("Util.uImg_str1", Util.uImg_str1.toString());
            } else {
                cursor.close();
                Toast.makeText(this, "Image size is too large...", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            File file = new File(imageUri.getPath());
            long file_size = file.length();
            Log.v("file_length_photo", "" + file_size);

            // Returns the row id as a string when the captured file is under 1 MB. It returns null
            // both when the file is too large and when the query finds no row, and both cases show
            // the same toast.
            String imageId = convertImageUriToFile(imageUri, this);
            if (imageId != null) {
                // The id is turned back into a content URI inside the task, and decoding happens
                // off the UI thread.
                new LoadImagesFromSDCard().execute("" + imageId);
            } else {
                Toast.makeText(this, "Image size is too large...", Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), " Picture was not taken ", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), " Picture was not taken ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries MediaStore for the row behind imageUri and reads its _ID and DATA path. It returns
     * the id as text only when the file at that path is under 1 MB. For example, row 42 with a
     * 300,000-byte file yields "42", and a 2,000,000-byte file yields null.
     */
    public static String convertImageUriToFile(Uri imageUri, Activity activity) {
        Cursor cursor = null;
        int imageID = 0;
        long image_length = 1024 * 1024;// 1 MB

        boolean status = false;

        /*********** Which columns values want to get *******/
        final String[] proj = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.ORIENTATION};

        // managedQuery ties the cursor's lifecycle to the activity, which is why this method never
        // closes it.
        cursor = activity.managedQuery(

                imageUri,           //Get data for specific image URI
                proj,               //Which columns to return
                null,               //WHERE clause; which rows to return (all rows)
                null,               //WHERE clause selection arguments (none)
                null                //Order-by clause (ascending by name)

        );

        //Get Query Data
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
        // Both index lookups name the same _ID column, so thumbID always equals imageID.
        int columnIndexThumb = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
        int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

        int size = cursor.getCount();

        /*******  If size is 0, there are no images on the SD Card. *****/
        if (size == 0) {
            if (imageDetails != null) {
                imageDetails.setText("No Image");
            }
        } else {
            int thumbID = 0;
            // Only the first row is read. The URI names a single image, so more rows are not
            // expected.
            if (cursor.moveToFirst()) {
                /**************** Captured image details ************/
                /*****  Used to show image on view in LoadImagesFromSDCard class ******/
                imageID = cursor.getInt(columnIndex);
                thumbID = cursor.getInt(columnIndexThumb);
                String Path = cursor.getString(file_ColumnIndex);
                File file = new File(Path);
                long file_size = file.length();
                Log.v("file_length_photo2", "" + file_size);

                String CapturedImageDetails = " CapturedImageDetails : "
                        + "\n\n"
                        + " ImageID :" + imageID + "\n"
                        + " ThumbID :" + thumbID + "\n"
                        + " Path :" + Path + "\n";

                // The same strict under-1,048,576-byte rule as the gallery path. Only a passing
                // file sets status and shows the details toast.
                if (file_size < image_length) {
                    // Show Captured Image detail on activity
                    Log.v("CapturedImageDetails", CapturedImageDetails.toString());
                    Toast.makeText(activity, CapturedImageDetails.toString(), Toast.LENGTH_LONG).show();
                    status = true;
                } else {
                    status = false;
                }
            }
        }
        // imageID starts at 0 but is returned only when status is true, which happens after it was
        // read from the row.
        return status ? "" + imageID : null;
    }

    /**
     * Called when an activity is going into the background, but has not (yet) been killed.
     * The counterpart to onResume().
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only imageUri is saved. img_str, the picked class and the picked student are not, so after
     * recreation the photo and the pickers start over while the camera result can still be
     * handled.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Called when the activity is no longer visible.
     * The counterpart to onStart().
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called when an activity is resumed from the background.
     * The counterpart to onPause().
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when an activity is being started.
     * The counterpart to onStop().
     */

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when an activity is destroyed by the system (either manually or
     * by the system to conserve memory).
     * The counterpart to onCreate().
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a MediaStore image id, rebuilds its content URI, and decodes it on a background thread
     * behind a progress dialog. On success, onPostExecute shows the image and stores its Base64
     * PNG the same way the gallery path does.
     */
    public class LoadImagesFromSDCard extends AsyncTask<String, Void, Void> {

        /**
         * One dialog per task instance. It is shown in onPreExecute and dismissed in either
         * onPostExecute or onCancelled, whichever runs.
         */
        private ProgressDialog Dialog = new ProgressDialog(SendAssignments.this);
        Bitmap mBitmap;

        protected void onPreExecute() {
            /****** NOTE: You can call UI Element here. *****/
            Dialog.setMessage(" Loading image from Sdcard..");
            Dialog.show();
        }

        // Call after onPreExecute method
        protected Void doInBackground(String... urls) {
            try {
                final Uri uri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                                + urls[0]);

                File file = new File(uri.getPath());
                long file_size = file.length();
                Log.v("file_length_photo1", "" + file_size);
                Bitmap bitmap;

                // Reads through the content resolver rather than a file path. The finally block
                // closes the stream even if decoding throws.
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) in.close();
                }

                // decodeStream returns null for data it cannot decode, which leaves mBitmap null
                // for onPostExecute to skip.
                mBitmap = bitmap;
            } catch (IOException e) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute. The preview
                // and Base64 steps below then do not run for this image; onCancelled closes the dialog.
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            Dialog.dismiss();
        }

        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.
            // Close progress dialog
            Dialog.dismiss();

            // When decoding produced no bitmap, nothing is changed, so img_str and Util.uImg_str1
            // keep any earlier photo.
            if (mBitmap != null) {

                // Set Image to ImageView
                imgphoto.setImageBitmap(mBitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byte[] image = stream.toByteArray();
                Log.v("Image_Length", String.valueOf(image.length));

                img_str = Base64.encodeToString(image, Base64.DEFAULT);
                Util.uImg_str1 = img_str;
                Log.v("Util.uImg_str1", Util.uImg_str1.toString());
            }
        }
    }

    /**
     * Asks the SOAP service for the students of the picked class and parses a JSON "Table" array
     * of StudentID and StudentName. It builds lists with "All Student" (id 0) first, selects that
     * entry by default, and binds the student row to a picker dialog. Every class pick runs a new
     * instance.
     */
    public class GetStudentClassDivMapName extends AsyncTask<Void, Void, Void> {

        /**
         * soap receives the response body and stays null when the call fails. response only holds
         * the error text for logging.
         */
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetStudentClassDivMapName;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetStudentClassDivMapName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // Reads the class id that the class picker stored just before starting this task, so
            // the picker must set it first.
            request.addProperty("ClassDivMapID", Util.uclassDivMappedID);
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));

            Log.v("GetStudentClassDivMapName...", request.toString());

            // VER11 is the ksoap2 value for SOAP 1.1. dotNet makes the envelope use the encoding
            // .NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            final HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response of GetStudentClassDivMapName..", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exception::", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException::", response.toString());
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

                // Property 0 holds the JSON text. A null soap throws here, and the outer catch
                // only prints the stack trace, so the student row keeps whatever it had.
                String JsonRes = soap.getProperty(0).toString();
                JSONArray jarr;
                try {
                    JSONObject jobj = new JSONObject(JsonRes);
                    jarr = jobj.getJSONArray("Table");

                    int size = jarr.length();
                    studentID = new ArrayList<Integer>(size);
                    studentName = new ArrayList<String>(size);

                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        // optString gives "" for a missing key, and Integer.valueOf("") throws
                        // NumberFormatException. The outer catch takes that, and no listener is
                        // installed.
                        studentID.add(j, Integer.valueOf(obj.optString("StudentID").toString()));
                        studentName.add(j, obj.optString("StudentName").toString());

                    }
                    // Inserting "All Student" at 0 shifts every student by one. For ids 7 and 9
                    // named A and B, the lists become [0, 7, 9] and ["All Student", "A", "B"], so
                    // dialog position p matches both lists at p.
                    final ArrayList<String> newarray = new ArrayList<>(size);
                    newarray.addAll(studentName);
                    newarray.add(0, "All Student");

                    final ArrayList<Integer> newarrid = new ArrayList<>(size);
                    newarrid.addAll(studentID);
                    newarrid.add(0, 0);

                    final MyBaseAdpterStud adpterstud = new MyBaseAdpterStud(getApplicationContext(), newarrid, newarray);
                    adpterstud.setinflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());

                    if (newarrid != null) {
                        // The default is position 0, so Util.uClassstudentID is 0 ("All Student")
                        // until the user picks a student.
                        idstud = newarrid.get(0);
                        nameofstud = String.valueOf(idstud).toString();

                        Util.uclassDivName = classdivname;
                        Util.uClassstudentID = idstud;

                        spinstud.setText(newarray.get(0));
                    }

                    // Replaces any listener from an earlier class pick, so the dialog always lists
                    // the latest class's students.
                    laystud.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Not cancelable, so back presses and outside taps leave it open. It
                            // closes only through the close icon or by picking a row.
                            final Dialog dialog = new Dialog(SendAssignments.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();

                            ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                            MyBaseAdpterStud adpterstud = new MyBaseAdpterStud(getApplicationContext(), newarrid, newarray);
                            adpterstud.setinflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                            classlistnew.setAdapter(adpterstud);

                            TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                            txt.setText(" Select Student ");
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                                    // The adapter's getItemId always returns 0, so the selection
                                    // is read by position from the parallel lists.
                                    idstud = newarrid.get(position);
                                    nameofstud = String.valueOf(idstud).toString();

                                    Util.uclassDivName = classdivname;
                                    Util.uClassstudentID = idstud;

                                    spinstud.setText(newarray.get(position));

                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                } catch (JSONException j) {
                    // A body that is not the expected JSON hides the student card entirely.
                    laydivnamestud.setVisibility(View.GONE);
                    j.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Row adapter for the student dialog. It shows the id and the name from two parallel lists
         * in the classdivname layout. getItem returns null and getItemId returns 0, so callers
         * must index by position.
         */
        public class MyBaseAdpterStud extends BaseAdapter {
            Context context;
            GetStudentClassDivMapName activity;
            ArrayList<Integer> studid;
            ArrayList<String> studstr;
            LayoutInflater minflator;

            public MyBaseAdpterStud(Context applicationContext, ArrayList<Integer> newarr, ArrayList<String> newararrr) {
                context = applicationContext;
                studid = newarr;
                studstr = newararrr;

            }

            /**
             * Must be called before the adapter draws. getView and getDropDownView inflate rows
             * with minflator, which is null until this runs.
             */
            public void setinflater(LayoutInflater systemServise, Context applicationContext) {
                minflator = systemServise;
                context = applicationContext;
            }

            @Override
            public int getCount() {
                return studid.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Reuses a recycled row when the ListView passes one and inflates only when none
                // is given.
                if (view == null) {
                    view = minflator.inflate(R.layout.classdivname, viewGroup, false);
                }
                TextView txtid = (TextView) view.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(studid.get(i)));

                TextView text2 = (TextView) view.findViewById(R.id.txtcatname);
                text2.setText(studstr.get(i));

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return view;
            }

            /**
             * Binds the same way as getView. ListView only calls getView, so this matters only
             * when the adapter backs a Spinner.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.classdivname, parent, false);
                }
                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(studid.get(position)));

                TextView text2 = (TextView) convertView.findViewById(R.id.txtcatname);
                text2.setText(studstr.get(position));

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return convertView;
            }
        }
    }

    /**
     * Asks the SOAP service for the classes mapped to the current user and parses a JSON "Table"
     * array of ClassDivMappedID and ClassDivName. It then makes the class row open a picker
     * dialog. A pick stores the class and starts the student lookup.
     */
    public class GetClassDivisionMappedList extends AsyncTask<Void, Void, Void> {

        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetClassDivisionMappedList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetClassDivisionMappedList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // UserID and SchoolID are sent as Integers parsed from the Util strings, and
            // UserTypeConst as plain text.
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("UserTypeConst", Util.strUserTypeName);
            Log.v("GetClassDivisionMappedList...", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            final HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response of GetClassDivisionMappedList..", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exception::", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException::", response.toString());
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

                // A failed request leaves soap null. Control then falls to the outer catch, which
                // shows a message, and the class picker stays inert.
                String JsonRes = soap.getProperty(0).toString();
                JSONArray jarr;
                try {
                    JSONObject jobj = new JSONObject(JsonRes);
                    // Expects a top-level object whose "Table" key holds the row array. A missing
                    // key throws JSONException, handled by the inner catch.
                    jarr = jobj.getJSONArray("Table");

                    int size = jarr.length();
                    ClassDivMappedID = new ArrayList<Integer>(size);
                    ClassDivName = new ArrayList<String>(size);


                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        // A missing or non-numeric ClassDivMappedID throws NumberFormatException
                        // here. The outer catch reports it, and layclass never gets its
                        // click listener.
                        ClassDivMappedID.add(j, Integer.valueOf(obj.optString("ClassDivMappedID").toString()));
                        ClassDivName.add(j, obj.optString("ClassDivName").toString());

                    }
                    // Copies the parsed lists for the listener. Unlike the student list, no
                    // placeholder entry is added, so position p is row p of the response.
                    final ArrayList<String> newarrayclassname = new ArrayList<>(size);
                    newarrayclassname.addAll(ClassDivName);
                    final ArrayList<Integer> newarrclassmapid = new ArrayList<>(size);
                    newarrclassmapid.addAll(ClassDivMappedID);

                    final MyBaseAdpter adpter = new MyBaseAdpter(getApplicationContext(), newarrclassmapid, newarrayclassname);
                    adpter.setinflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());

                    // Installed only after every row parsed, so any parse failure leaves the class
                    // row without a picker.
                    layclass.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            final Dialog dialog = new Dialog(SendAssignments.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();

                            ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                            MyBaseAdpter adpter = new MyBaseAdpter(getApplicationContext(), newarrclassmapid, newarrayclassname);
                            adpter.setinflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                            classlistnew.setAdapter(adpter);

                            // Only the font is set, so the dialog shows whatever title text its
                            // layout holds.
                            TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                                    // Stores the class id in both the field and Util. classdivname
                                    // becomes its decimal text, for example "12" for id 12.
                                    divmapid = newarrclassmapid.get(pos);
                                    Util.uclassDivMappedID = divmapid;

                                    classdivname = String.valueOf(divmapid).toString();

                                    Util.uclassDivName = classdivname;

                                    spinclass.setText(newarrayclassname.get(pos));


                                    // Only a server row actually named "Select Class" (ignoring
                                    // case) takes this branch. It hides the student card and
                                    // leaves the dialog open. Any other pick shows the card,
                                    // starts a student load and closes the dialog.
                                    if (spinclass.getText().toString().equalsIgnoreCase("Select Class")) {
                                        laydivnamestud.setEnabled(false);
                                        laydivnamestud.setVisibility(View.GONE);
                                    } else {

                                        laydivnamestud.setEnabled(true);
                                        laydivnamestud.setVisibility(View.VISIBLE);
                                        // Each pick starts a fresh student request, which resets
                                        // the student selection to "All Student" when it returns.
                                        new GetStudentClassDivMapName().execute();
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    });


                } catch (JSONException j) {
                    // JSON errors are handled here without a toast and only hide the student card.
                    // The toast below is shown for other failures, such as a null soap or a bad
                    // id.
                    laydivnamestud.setVisibility(View.GONE);
                    j.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SendAssignments.this, "Unable to load class list", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Row adapter for the class dialog, built from parallel id and name lists and drawn with
         * the classdivlist layout. Like the student adapter, it returns null items and 0 ids, and
         * setinflater must be called before it draws.
         */
        public class MyBaseAdpter extends BaseAdapter {
            Context context;
            GetClassDivisionMappedList activity;
            ArrayList<Integer> id;
            ArrayList<String> str;
            LayoutInflater minflator;

            public MyBaseAdpter(Context applicationContext, ArrayList<Integer> newarr, ArrayList<String> newararrr) {
                context = applicationContext;
                id = newarr;
                str = newararrr;

            }

            public void setinflater(LayoutInflater systemServise, Context applicationContext) {
                minflator = systemServise;
                context = applicationContext;
            }

            @Override
            public int getCount() {
                return id.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = minflator.inflate(R.layout.classdivlist, viewGroup, false);
                }
                TextView txtid = (TextView) view.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(i)));

                // Writes the activity-level txt2 field, so it ends up pointing at the most
                // recently bound row.
                txt2 = (TextView) view.findViewById(R.id.txtcatname);
                // Capitalises only the first character and lowercases the rest, for example "CLASS
                // 5A" becomes "Class 5a". An empty name makes substring(0, 1) throw
                // StringIndexOutOfBoundsException.
                txt2.setText(str.get(i).substring(0, 1).toUpperCase() + str.get(i).substring(1).toLowerCase());

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                txt2.setTypeface(tf);

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.classdivlist, parent, false);
                }
                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));

                txt2 = (TextView) convertView.findViewById(R.id.txtcatname);
                // The drop-down view shows the name exactly as received, without the recasing
                // getView applies.
                txt2.setText(str.get(position));

                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                txt2.setTypeface(tf);

                return convertView;
            }
        }
    }
}
