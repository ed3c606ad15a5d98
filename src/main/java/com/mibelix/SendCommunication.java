/*
 * Lets a signed-in user pick staff members and send them a titled message through a SOAP web
 * service. On creation the activity clears the shared staff lists in Util and starts
 * getStaffNames, which fills them from the service's "GetStaffList" reply. Tapping the staff row
 * opens a dialog whose AdapterFacultyList reads those lists, records ticked rows into
 * Util.contact_names and Util.credential_id_adapter, and writes the chosen names into the staff
 * label. Send checks the label, title and body, then runs getStaffNamesTwo, which posts the
 * collected IDs and moves to InterCommunication on a parsed reply. A gallery image can also be
 * picked, shown and Base64-encoded.
 */
package com.mibelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Screen for composing a message; the cancel button, the Up arrow, Back and a successful send all
 * start InterCommunication and finish this activity instead of returning to whatever lay below it.
 */
public class SendCommunication extends AppCompatActivity {
    private Button btnCamera,btnSend,btncancel;
    private LinearLayout lnr_lay_staff;
    private EditText etx_title, etx_body;
    private TextView txt_staff_name;
    /**
     * Request code passed to startActivityForResult for the gallery pick; onActivityResult handles
     * only results carrying this same value.
     */
    private static int RESULT_LOAD_IMG = 1;
    /**
     * File path of the last picked image, read from the MediaStore DATA column; it stays null
     * until a pick succeeds.
     */
    String imgDecodableString;
    /**
     * Activity reference used to build the staff dialog inside the anonymous click listener, where
     * this would mean the listener.
     */
    final Context context = this;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_communication);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Send Communication");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // Fresh lists are created before the staff task starts, so names from an earlier visit are
        // not appended to again; the task's onPostExecute adds to exactly these instances.
        Util.first_name_arr = new ArrayList<>();
        Util.last_name_arr = new ArrayList<>();
        Util.credential_id = new ArrayList<>();

        btnCamera = (Button)findViewById(R.id.button_camera);
        btnSend = (Button)findViewById(R.id.buttonsend);
        lnr_lay_staff = (LinearLayout)findViewById(R.id.lnr_lay_staff);
        btncancel = (Button)findViewById(R.id.buttoncancel);
        etx_title = (EditText)findViewById(R.id.etx_title);
        etx_body = (EditText)findViewById(R.id.etx_body);
        txt_staff_name = (TextView)findViewById(R.id.txt_staff_name);
        txt_staff_name.setSelected(true);

        // Runs once per creation and fills the Util lists in the background; the dialog's adapter
        // is later handed these same list objects.
        new getStaffNames().execute();

        lnr_lay_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom);
                // Back and outside taps cannot close the dialog; it closes only through the close
                // image or the OK row, which the adapter shows once a row is ticked.
                dialog.setCancelable(false);
                dialog.show();
                TextView  txt = (TextView) dialog.findViewById(R.id.titledialog);
                CheckBox checkBox_all = (CheckBox)dialog.findViewById(R.id.checkBox_all);
                LinearLayout lnr_ok = (LinearLayout)dialog.findViewById(R.id.lnr_ok);
                // The OK row stays hidden until at least one staff checkbox is ticked.
                lnr_ok.setVisibility(View.GONE);
                ImageView btnCancelDetailsDialog = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                txt.setText("Select Staff Names");
                ListView list_view_faculty = (ListView)dialog.findViewById(R.id.list_view_faculty);
                // A new adapter is built on every opening, and its constructor replaces
                // Util.contact_names and Util.credential_id_adapter with empty lists, so each
                // opening starts a fresh selection.
                AdapterFacultyList adapter = new AdapterFacultyList(SendCommunication.this, Util.first_name_arr,
                        Util.last_name_arr,lnr_ok,dialog, Util.credential_id,txt_staff_name,checkBox_all);
                list_view_faculty.setAdapter(adapter);
                btnCancelDetailsDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImagefromGallery(v);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label still reading "Select Staff" means the dialog's OK row has never written
                // names into it. The checks run in order and stop at the first failure, so one
                // error is shown per tap.
                if (txt_staff_name.getText().toString().equals("Select Staff")){
                    Toast.makeText(SendCommunication.this, "Please select staff to send communication", Toast.LENGTH_SHORT).show();
                }
                else if (etx_title.getText().toString().length() == 0){
                    etx_title.setError("Title is required");
                }
                else if (etx_body.getText().toString().length() == 0){
                    etx_body.setError("Body is required");
                }
                else {
                    // Title and body are read when this task object is constructed, here on the UI
                    // thread, not later in the background.
                    new getStaffNamesTwo().execute();
                }
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void loadImagefromGallery(View view) {

        // ACTION_PICK on the external images URI lets the user choose a picture; the result
        // arrives in onActivityResult tagged with RESULT_LOAD_IMG.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }
    /**
     * Opens InterCommunication and finishes rather than popping the back stack, so Back from there
     * does not return to this form. The cancel button and the Up arrow route through here too.
     */
    @Override
    public void onBackPressed() {
        Intent toMessageList = new Intent(SendCommunication.this, InterCommunication.class);
        startActivity(toMessageList);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Proceeds only for this activity's gallery request with a successful result; a
            // cancelled pick returns RESULT_CANCELED and is ignored without a message.
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The picked content URI becomes a file path by asking the content resolver for
                // the DATA column of the first row; any failure on the way, such as a null cursor,
                // lands in the catch below and shows a toast.
                Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imgDecodableString = cursor.getString(columnIndex);
                Log.v("imgDecodableString", imgDecodableString);
                cursor.close();
                ImageView imgView = (ImageView)findViewById(R.id.imgview);
                imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
                Bitmap bm = BitmapFactory.decodeFile(imgDecodableString);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The decoded bitmap is recompressed as JPEG at quality 100 and Base64-encoded
                // with the DEFAULT flag, which inserts line breaks into the output.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                Log.v("URL",encodedImage);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Sends the message: posts the sender ID, the ticked credential IDs, title and body with
     * Command "SendInterCommunication", and on a parsed reply shows a toast and moves to
     * InterCommunication.
     */
    public class getStaffNamesTwo extends AsyncTask<Void, Void, Void> {

        SoapObject soap = null;
        Object response = null;
        String JsonRes;
        private String SOAP_ACTION = APIController.SOAPAction_For_SendInterCommunication;
        private String OPERATION_NAME = APIController.OPERATION_NAME_SendInterCommunication;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Progress dialog bound to the activity; shown before the request and dismissed in
         * onPostExecute whatever the outcome.
         */
        private ProgressDialog pd = new ProgressDialog(SendCommunication.this);
        /**
         * These initializers run when the task is constructed in the Send listener, on the UI
         * thread, so doInBackground never touches the EditText views.
         */
        String title = etx_title.getText().toString();
        String body = etx_body.getText().toString();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading data,Please wait..");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String listString = "";

            for (String s : Util.credential_id_adapter)
            {
                listString += s + "\t";
            }
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            // The staff-list task calls the same operation, and the Command value is what tells
            // the two requests apart.
            request.addProperty("MobileMessageMasterId", 0);
            request.addProperty("SenderID", Util.strUserID);
            // The ID list is sent in its toString form, e.g. IDs "12" and "15" go as "[12, 15]".
            request.addProperty("ReceiverIDs", String.valueOf(Util.credential_id_adapter));
            request.addProperty("MessageSubject", title);
            request.addProperty("Message", body);
            request.addProperty("Command", "SendInterCommunication");
            Log.v("Request-ParameterTwo",request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag shapes the envelope for a .NET-style SOAP endpoint.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // On a fault reply bodyIn is a SoapFault, so this cast throws and the first catch
                // logs the fault; after any caught failure soap stays null.
                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response-Staff-NamesTwo",soap.getProperty(0).toString());
            } catch (java.lang.ClassCastException ex) {
                if (envelope.bodyIn instanceof org.ksoap2.SoapFault) {
                    Log.v("Class cast Excetion::", envelope.bodyIn.toString());
                }
            } catch (final NullPointerException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (final SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (final Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            }
            return null;
        }
        /**
         * If the call failed, soap is null and the first getProperty below throws, which the outer
         * catch only logs; the user then stays on this form with no message.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // Property 0 holds the reply string; a single space, "anyType{}" (how ksoap2
                // prints an empty element) or "No messages" count as no data and nothing further
                // happens.
                if (!soap.getProperty(0).toString().equals(" ") && !soap.getProperty(0).toString().equals("anyType{}") && !soap.getProperty(0).toString().equals("No messages")) {
                    try {
                        // Any other reply must be a JSON object with a "Table" array; a
                        // JSONException is printed and also leaves the user on the form.
                        JSONObject json = new JSONObject(soap.getProperty(0).toString());
                        JSONArray jar = json.getJSONArray("Table");
                        int size = jar.length();
                        String sentCount = null;
                        // sentCount ends up holding the SentCount of the last row; it is logged
                        // but not compared, so any parsed Table leads to the success path.
                        for (int j = 0; j < size; j++) {
                            JSONObject ob = jar.getJSONObject(j);
                            sentCount = ob.getString("SentCount");
                        }
                        Log.v("DoneRes",sentCount);
                        Log.v("LastNameArr", String.valueOf(Util.last_name_arr));
                        Toast.makeText(SendCommunication.this, "Send Successfully", Toast.LENGTH_SHORT).show();
                        // Opens InterCommunication and finishes this form, the same move
                        // onBackPressed makes.
                        startActivity(new Intent(SendCommunication.this,InterCommunication.class));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.v("Exception::", e.toString());
            }
        }
    }

    /**
     * Loads the staff list: calls the same operation with Command "GetStaffList" and appends each
     * row's FirstName, LastName and CredentialID to the three Util lists.
     */
    public class getStaffNames extends AsyncTask<Void, Void, Void> {

        SoapObject soap = null;
        Object response = null;
        String JsonRes;
        private String SOAP_ACTION = APIController.SOAPAction_For_SendInterCommunication;
        private String OPERATION_NAME = APIController.OPERATION_NAME_SendInterCommunication;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private ProgressDialog pd = new ProgressDialog(SendCommunication.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading data,Please wait..");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("MobileMessageMasterId", 0);
            // The other fields carry zero or empty strings, so this request has the same parameter
            // set as a send.
            request.addProperty("SenderID", 0);
            request.addProperty("ReceiverIDs", "");
            request.addProperty("MessageSubject", "");
            request.addProperty("Message", "");
            request.addProperty("Command", "GetStaffList");
            Log.v("Request-Parameter",request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response-Staff-Names",soap.getProperty(0).toString());
            } catch (java.lang.ClassCastException ex) {
                if (envelope.bodyIn instanceof org.ksoap2.SoapFault) {
                    Log.v("Class cast Excetion::", envelope.bodyIn.toString());
                }
            } catch (final NullPointerException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (final SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (final Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // Same empty-reply checks as in the send task; on a failed call or an empty reply
                // the lists stay empty and the dialog shows no rows.
                if (!soap.getProperty(0).toString().equals(" ") && !soap.getProperty(0).toString().equals("anyType{}") && !soap.getProperty(0).toString().equals("No messages")) {
                    try {
                        JSONObject json = new JSONObject(soap.getProperty(0).toString());
                        JSONArray jar = json.getJSONArray("Table");
                        int size = jar.length();
                        // One entry goes into each list per row, so index i in all three lists
                        // describes the same person; all three keys are read before any add, so a
                        // row missing a key stops the loop without leaving the lists out of step.
                        for (int j = 0; j < size; j++) {
                            JSONObject ob = jar.getJSONObject(j);
                            String FirstName = ob.getString("FirstName");
                            String LastName = ob.getString("LastName");
                            String CredentialID = ob.getString("CredentialID");
                            Util.first_name_arr.add(FirstName);
                            Util.last_name_arr.add(LastName);
                            Util.credential_id.add(CredentialID);
                        }
                        Log.v("FirstNameArr", String.valueOf(Util.first_name_arr));
                        Log.v("LastNameArr", String.valueOf(Util.last_name_arr));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.v("Exception::", e.toString());
            }
        }
    }

    /**
     * Lists staff in the dialog, one row per index of the shared name and ID lists, and mirrors
     * each tick into Util.contact_names and Util.credential_id_adapter.
     */
    public class AdapterFacultyList extends BaseAdapter {
        public List<SelectUser> _data;
        Context context;
        LayoutInflater minflator;
        ArrayList<String> studeid;
        ArrayList<String> faculty_first_names;
        ArrayList<String> faculty_last_names;
        ArrayList<String> credential_id_arr;
        boolean isSelectAll = false;
        Dialog dialog;
        TextView txt_staff_name;
        int id = 0;
        CheckBox checkBox_all;
        private LinearLayout lnr_ok;

        /**
         * The lists are kept by reference, so the adapter reads the Util lists as the staff task
         * left them.
         */
        public AdapterFacultyList(Context context, ArrayList<String> faculty_names,
                                  ArrayList<String> faculty_last_names, LinearLayout lnr_ok, Dialog dialog,
                                  ArrayList<String> credential_id_arr, TextView txt_staff_name,CheckBox checkBox_all) {
            this.context = context;
            faculty_first_names = faculty_names;
            this.checkBox_all = checkBox_all;
            this.txt_staff_name = txt_staff_name;
            this.dialog = dialog;
            this.credential_id_arr = credential_id_arr;
            this.lnr_ok = lnr_ok;
            this.faculty_last_names = faculty_last_names;
            // Replacing the selection lists here drops earlier ticks; the staff label keeps its
            // old text until OK is pressed again.
            Util.contact_names = new ArrayList<>();
            Util.credential_id_adapter = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return faculty_first_names.size();
        }

        /**
         * Returns the position itself rather than a data object.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position has its own view type, so ListView only passes back a convertView that was
         * last used for that same position. That is how a row's checkbox keeps its ticked state
         * while scrolling. There is at least one type, as ListView requires, also while the staff
         * list is still empty.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, faculty_first_names.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position yields type numbers from 0 to count minus one, inside the
            // range getViewTypeCount allows.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is fetched again on each call; inflation happens only when no view
            // exists yet for this position.
            minflator = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = minflator.inflate(R.layout.custom_lay_fac_list_item, parent, false);
            }
            final TextView txtclass = (TextView) convertView.findViewById(R.id.txt_first_name);
            final TextView cr_id = (TextView) convertView.findViewById(R.id.cr_id);
            final TextView txt_last_name = (TextView) convertView.findViewById(R.id.txt_last_name);
            txtclass.setText(faculty_first_names.get(position));
            txt_last_name.setText(faculty_last_names.get(position));
            cr_id.setText(credential_id_arr.get(position));
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.AAkbx);
            // A fresh listener replaces the previous one on every getView call, so it always reads
            // the current position.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    // Ticking adds the row's first name and credential ID to the shared
                    // selections, in the order the boxes are ticked.
                    if (checkBox.isChecked() == true) {
                        String names = faculty_first_names.get(position);
                        Util.contact_names.add(names);
                        Log.v("Names", String.valueOf(Util.contact_names));

                        String cr_id = credential_id_arr.get(position);
                        Log.v("STR_CHECK", cr_id);
                        Util.credential_id_adapter.add(cr_id);
                        Log.v("credential_id_adapter", String.valueOf(Util.credential_id_adapter));
                        lnr_ok.setVisibility(View.VISIBLE);
                        // Shows the OK row and reattaches its listener; pressing OK closes the
                        // dialog and writes the chosen first names into the staff label.
                        lnr_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The list's toString with brackets stripped, e.g. [Ann, Raj]
                                // becomes "Ann, Raj".
                                String staff_names = String.valueOf(Util.contact_names).replace("[", "").replace("]", "");
                                txt_staff_name.setText(staff_names);
                            }
                        });
                    } else {
                        String names = faculty_first_names.get(position);
                        // List.remove(Object) drops the first equal entry, so if two staff share a
                        // first name the other one's copy stays; IDs are removed the same way.
                        Util.contact_names.remove(names);
                        String cr_id = credential_id_arr.get(position);
                        Util.credential_id_adapter.remove(cr_id);
                        Log.v("RemovedNames", String.valueOf(Util.contact_names));
                        Log.v("RemovedID", String.valueOf(Util.credential_id_adapter));
                        // With nothing ticked the OK row is hidden again, so the label cannot be
                        // set to an empty selection from here.
                        if (Util.contact_names.isEmpty()) {
                            lnr_ok.setVisibility(View.GONE);
                        }
                    }
                }
            });


        // This listener is set again on each getView call; ticking the select-all box only keeps
        // it checked and redraws the list, leaving row checkboxes and the shared selections
        // unchanged, and unticking does nothing.
        checkBox_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked() == true) {
                    checkBox.setChecked(true);
                    notifyDataSetChanged();
                }
            }
        });

            return convertView;
        }

    }
}
