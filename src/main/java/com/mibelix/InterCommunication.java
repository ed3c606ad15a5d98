/*
 * Shows the signed-in user's communication list. onCreate starts a background SOAP request that
 * sends the GetCommunicationList command with the id from Util.strUserID. onPostExecute parses the
 * JSON Table in the reply, appends the rows to the shared Util lists and binds them to the list
 * view through the inner adapter. Each row's master id is kept in an array by position, so tapping
 * row p opens CommunicationDetailsPrincipal with the id at p. The back key asks for confirmation
 * before ending the whole process.
 */
package com.mibelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class InterCommunication extends DynamicNavigationActivity {

    ListView list_view_faculty;
    TextView txt_send_comm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // execute runs onPreExecute at once, but onPostExecute is posted to the UI thread and
        // cannot run until onCreate returns. By then the list view below has been found and the
        // Util lists have been reset, and the reply handler depends on both.
        new getStaffNames().execute();

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater activityInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = activityInflater.inflate(R.layout.activity_communication, null, false);
        contentFrameLayout.addView(activityView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Communication");
        Typeface regularfont=Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        toolbar_title.setTypeface(regularfont);

        // New lists on every creation stop rows from an earlier visit from piling up, because
        // onPostExecute only appends to them.
        Util.MessageDateTime = new ArrayList<>();
        Util.Message = new ArrayList<>();
        Util.MobileMessageMasterId = new ArrayList<>();
        Util.Message1 = new ArrayList<>();

        list_view_faculty = (ListView) findViewById(R.id.list_view_faculty);
        txt_send_comm = (TextView) findViewById(R.id.txt_send_comm);

        // Opening the compose screen finishes this activity, so coming back rebuilds it and
        // reloads the list from the server.
        txt_send_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(InterCommunication.this,SendCommunication.class);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * From API level 5 the framework calls onBackPressed for the back key itself, so this branch
     * only covers older levels; the event is still passed on to the superclass either way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((Build.VERSION.SDK_INT < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog1 = new Dialog(InterCommunication.this);

        dialog1.setContentView(R.layout.exit_app);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1.show();

        TextView txt_title = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        txt_title.setText("Exit Application ");
        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });

        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });
    }

    /**
     * Loads the message list off the UI thread. soap carries the reply body from doInBackground to
     * onPostExecute, and MobileMessageMasterId holds the row ids that the click listener reads by
     * position.
     */
    public class getStaffNames extends AsyncTask<Void, Void, Void> {

        String JsonRes;
        int[] MobileMessageMasterId;
        SoapObject soap = null;
        Object response = null;
        private String SOAP_ACTION = APIController.SOAPAction_For_SendInterCommunication;
        private String OPERATION_NAME = APIController.OPERATION_NAME_SendInterCommunication;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private ProgressDialog pd = new ProgressDialog(InterCommunication.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading data,Please wait..");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // The shared send operation doubles as a query: the Command value selects the list,
            // and the id, receivers, subject and message fields go out as zero or empty
            // placeholders.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("MobileMessageMasterId", 0);
            request.addProperty("SenderID", Util.strUserID);
            request.addProperty("ReceiverIDs", 0);
            request.addProperty("MessageSubject", "");
            request.addProperty("Message", "");
            request.addProperty("Command", "GetCommunicationList");
            Log.v("Request-Parameter", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets ksoap2 to encode the request in the .NET style that the service is called with.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // The cast fails when the body is a SoapFault. A failed call or a fault body
                // leaves soap null, and the exception text kept in response is only logged.
                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response-Staff-Names", soap.getProperty(0).toString());
            } catch (ClassCastException e) {
                if (envelope.bodyIn instanceof SoapFault) {
                    Log.v("Class cast Excetion::", envelope.bodyIn.toString());
                }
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

            // The dialog is dismissed before any checks, so it closes on every outcome, including
            // the failures caught below.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // A null soap makes the getProperty call throw, and the outer catch turns that into
            // the Server Side Exception toast.
            try {
                // A single space, the ksoap2 text for an empty anyType value, or No messages all
                // mean there is nothing to show, so only a toast appears.
                if (soap.getProperty(0).toString().equals(" ") || soap.getProperty(0).toString().equals("anyType{}") || soap.getProperty(0).toString().equals("No messages")) {
                    Toast.makeText(InterCommunication.this, "No Response From Server", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The first property is a JSON string whose Table array holds one object
                        // per message. A missing key or malformed text raises JSONException. A
                        // non-numeric id raises NumberFormatException, which only the outer catch
                        // handles.
                        JSONObject job=new JSONObject(soap.getProperty(0).toString());
                        JSONArray jar=job.getJSONArray("Table");
                        int size=jar.length();
                        // Ids go into an int array indexed like the list rows, so row p maps to
                        // element p. i advances together with j, so both always point at the same
                        // row.
                        int tempMobileMessageMasterId[]=new int[size];
                        int i=0;
                        String FirstName = null;
                        String subject = null;
                        String message = null;
                        String MessageDateTime = null;
                        for (int j=0;j<size;j++){
                            JSONObject ob=jar.getJSONObject(j);
                            // Converting with toString first lets the id arrive either as a JSON
                            // number or as numeric text.
                            tempMobileMessageMasterId[i]= Integer.parseInt(ob.get("MobileMessageMasterId").toString());
                            subject = ob.getString("MessageSubject");
                            message = ob.getString("Message");
                            MessageDateTime = ob.getString("MessageDateTime");

                            // The same array reference is stored on each pass, so Util ends up
                            // pointing at the fully filled array.
                            Util.tempMobileMessageMasterId=tempMobileMessageMasterId;

                            Util.Message1.add(FirstName);
                            Util.Message.add(subject);
                            Util.MobileMessageMasterId.add(message);
                            Util.MessageDateTime.add(MessageDateTime);

                            i++;
                        }
                        MobileMessageMasterId=tempMobileMessageMasterId;
                        // The adapter's title column gets the subjects. Its second text gets the
                        // message bodies, which were appended to Util.MobileMessageMasterId. Both
                        // lists stay in row order with the date list.
                        AdapterFacultyList adapter=new AdapterFacultyList(InterCommunication.this,Util.Message,Util.MobileMessageMasterId,Util.MessageDateTime);
                        list_view_faculty.setAdapter(adapter);

                        Log.v("ResponseMessageDateTime",String.valueOf(Util.MessageDateTime));
                        Log.v("ResponseMessage",String.valueOf(Util.Message));

                        list_view_faculty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int poss, long l) {
                                // The id travels as text under EXTRA_SESSION_ID. This list is
                                // finished so the details screen replaces it, and Util.poss
                                // records the tapped position.
                                Intent  intent=new Intent(getBaseContext(),CommunicationDetailsPrincipal.class);
                                String master_id=String.valueOf(MobileMessageMasterId[poss]);
                                intent.putExtra("EXTRA_SESSION_ID",master_id);
                                Log.v("MobileMsgMasterIdStr",String.valueOf(MobileMessageMasterId[poss]));

                                startActivity(intent);
                                finish();
                                Util.poss=poss;
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(InterCommunication.this,"Server Side Exception",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(InterCommunication.this,"Server Side Exception",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter over three parallel lists indexed by row: the first gives the row title and the row
     * count, the second the subtitle, and the third the raw date-time text.
     */
    public class AdapterFacultyList extends BaseAdapter {

        LayoutInflater minflator;
        Context context;
        ArrayList<String> faculty_first_names;
        ArrayList<String> comm_sub_arr;
        ArrayList<String> MessageDateTime;

        boolean isSelectAll = false;
        int id = 0;
        Dialog dialog;

        public AdapterFacultyList(Context context, ArrayList<String> faculty_names, ArrayList<String> comm_sub_arr
                , ArrayList<String> MessageDateTime) {
            this.context = context;
            this.faculty_first_names = faculty_names;
            this.comm_sub_arr = comm_sub_arr;
            this.MessageDateTime= MessageDateTime;
        }

        @Override
        public int getCount() {
            return faculty_first_names.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Each position is its own view type, so ListView only hands back a recycled row that
            // was built for the same position. Math.max keeps the count at one or more for an
            // empty list, since ListView needs at least one type.
            return Math.max(1, faculty_first_names.size());
        }

        /**
         * These fields are rewritten on every getView call and only hold the values of the last
         * row bound.
         */
        String time,month_year,year1;
        int date;

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            minflator = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = minflator.inflate(R.layout.custom_lay_fac_list_item1, parent, false);
            }
            TextView txt_cmm_sub =(TextView) convertView.findViewById(R.id.txt_cmm_sub);
            TextView txtclass = (TextView) convertView.findViewById(R.id.txt_cmm_title);
            TextView txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            TextView txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            TextView txt_myear = (TextView) convertView.findViewById(R.id.txt_myear);

            LinearLayout liner_bg = (LinearLayout) convertView.findViewById(R.id.liner_bg);



            txtclass.setText(faculty_first_names.get(position));
            txt_cmm_sub.setText(comm_sub_arr.get(position));
            // Dates are expected as month/day/year with a 24-hour time. Text that fails to parse
            // leaves dateTime null, and the three date views are blanked instead of keeping text
            // from an earlier binding.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Date dateTime = null;
            try {
                 dateTime = dateFormat.parse(MessageDateTime.get(position));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dateTime != null) {
                Calendar cal=Calendar.getInstance();
                cal.setTime(dateTime);

                SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
                // The 12-hour time is formatted from dat, which the legacy Date string constructor
                // builds from the same raw text. The day, month and year come from the parsed
                // dateTime.
                Date dat = new Date(MessageDateTime.get(position));

                SimpleDateFormat year = new SimpleDateFormat("yyyy");

                // The day of the month shows as a bare number. The month abbreviation is
                // upper-cased and joined to the four-digit year with a hyphen.
                date=cal.get(Calendar.DATE);
                month_year=postFormater.format(dateTime).toUpperCase();
                year1=year.format(dateTime);
                time=new SimpleDateFormat("hh:mm a").format(dat);

                txt_date.setText(String.valueOf(date));
                txt_myear.setText(month_year.concat("-").concat(year1));
                txt_time.setText(time);
            } else {
                txt_date.setText("");
                txt_myear.setText("");
                txt_time.setText("");
            }

            // Colours cycle by position, and the multiple-of-three test comes first: positions 0
            // and 3 get purple, 2 and 4 get green, 1 and 5 get the red background, and 6 starts
            // the cycle again.
            if (position%3==0){
                txtclass.setTextColor(getResources().getColor(R.color.lay_one_title_clr));
                liner_bg.setBackgroundResource(R.drawable.purple_bg1);
            }else if (position%2==0){
                txtclass.setTextColor(getResources().getColor(R.color.lay_two_title_clr));
                liner_bg.setBackgroundResource(R.drawable.light_green_bg1);
            }else{
                txtclass.setTextColor(getResources().getColor(R.color.lay_three_title_clr));
                liner_bg.setBackgroundResource(R.drawable.light_rad_bg1);
            }

            return convertView;
        }

    }

}
