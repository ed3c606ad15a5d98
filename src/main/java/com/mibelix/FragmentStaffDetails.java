/*
 * Displays the signed-in staff or principal profile from static Util fields and lets the user edit
 * only the mobile number and email, which are then saved through a SOAP call. onCreateView fills
 * the fields, picks the heading from the user type, adds a dialog that shows the address in full,
 * and installs a toggle listener on the shared Util.viewprofile view. The counter i drives that
 * toggle: an even value means view mode and an odd value means edit mode. Each click copies the
 * entries into mobile1 and email1. A valid save then starts ChangeRegisteredDetails, which sends
 * those values in the background and turns the reply into a toast.
 */
package com.mibelix;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentStaffDetails extends Fragment {
      EditText name, namelast, mobile, email, dob, gender, address, division, class1;

    /**
     * Snapshot of the two editable fields, taken on every toggle click; ChangeRegisteredDetails
     * reads these rather than the EditTexts, so they must be set before the task starts.
     */
    String mobile1, email1;
    TextView details;
    /**
     * Hint rows shown beside fields while editing; only mobilehint and emailhint are toggled here.
     */
    LinearLayout linearpro, namehint, mobilehint, emailhint, divisionhint, class1hint, dobhint, genderhint;
    ImageView fab;
    /**
     * Click counter for the edit toggle: even values mean view mode and odd values mean edit mode.
     */
    int i = 2;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_user_details2_new, container,
                false);
        // Reset on every view creation so a recreated view always opens in view mode, even if an
        // earlier view was left in edit mode.
        i=2;

        name = (EditText) v.findViewById(R.id.name1);
        namelast = (EditText) v.findViewById(R.id.name1last);
        mobile = (EditText) v.findViewById(R.id.mobile);
        email = (EditText) v.findViewById(R.id.email);

        division = (EditText) v.findViewById(R.id.division);
        class1 = (EditText) v.findViewById(R.id.class1);

        dob = (EditText) v.findViewById(R.id.dob);
        gender = (EditText) v.findViewById(R.id.gender);
        address = (EditText) v.findViewById(R.id.address);

        fab = (ImageView) v.findViewById(R.id.editprofile);

        namehint = (LinearLayout) v.findViewById(R.id.namehint);
        mobilehint = (LinearLayout) v.findViewById(R.id.mobilehint);
        emailhint = (LinearLayout) v.findViewById(R.id.emailhint);
        divisionhint = (LinearLayout) v.findViewById(R.id.divisionhint);
        class1hint = (LinearLayout) v.findViewById(R.id.class1hint);
        dobhint = (LinearLayout) v.findViewById(R.id.dobhint);
        genderhint = (LinearLayout) v.findViewById(R.id.genderhint);

        // Capitalises the first letter and lowercases the rest, e.g. "aLEX" becomes "Alex";
        // Util.FirstName and Util.LastName need at least one character, or substring(0, 1) throws
        // StringIndexOutOfBoundsException.
        String Firstname = Util.FirstName.substring(0, 1).toUpperCase() + Util.FirstName.substring(1).toLowerCase();
        String Lastname = Util.LastName.substring(0, 1).toUpperCase() + Util.LastName.substring(1).toLowerCase();

        name.setText(Firstname);
        namelast.setText(Lastname);
        dob.setText(Util.DOB);
        gender.setText(Util.Gender);
        address.setText(Util.Address);
        mobile.setText(Util.ContactNo);

        division.setText(Util.StaffCode);
        class1.setText(Util.StaffType);

        email.setText(Util.EmailID);

        // Each call loads the font asset again; all nine fields use the same light font.
        email.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
        dob.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
        gender.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
        mobile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));

        division.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
        name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
        namelast.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
        address.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
        class1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));

        details = (TextView) v.findViewById(R.id.studentdetailstext);
        details.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "HindSiliguri-Medium.ttf"));
        // Only the first user-type entry is checked: "STF" in any letter case selects the staff
        // heading, and any other value selects the principal heading.
        if(Util.arrUserTypeName.get(0).equalsIgnoreCase("STF"))
        {
            details.setText("Staff Information");
        }
        else
        {
            details.setText("Principal Information");
        }

        // Reuses the delete-confirmation layout as a read-only viewer: the cancel and title rows
        // are hidden, the confirm button becomes "OK", and the current address text is shown in
        // full.
        address.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {


                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.delete_student_new);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout canclelinear=(LinearLayout)dialog.findViewById(R.id.canclelinear);
                LinearLayout  titlelinear = (LinearLayout) dialog.findViewById(R.id.titlelinear);
                canclelinear.setVisibility(View.GONE);
                titlelinear.setVisibility(View.GONE);
                final TextView btncnfrm = (TextView) dialog.findViewById(R.id.btnConfirmDelete);
                btncnfrm.setText("OK");
                final TextView deltuser = (TextView) dialog.findViewById(R.id.deltuser);
                final TextView title2 = (TextView) dialog.findViewById(R.id.title2);
                title2.setText(address.getText().toString());
                title2.setTextColor(Color.parseColor("#9253ae"));

                final TextView btnCncl = (TextView) dialog.findViewById(R.id.btnCancelDelete);

                deltuser.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "mondaregular.ttf"));
                title2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "latolight.ttf"));
                btncnfrm.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "calibri.ttf"));
                btnCncl.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "calibri.ttf"));

                // Both buttons only close the dialog; nothing is changed.
                btncnfrm.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                btnCncl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The listener is attached to Util.viewprofile, a view held statically in Util rather than
        // found in this layout, so it acts on whichever fragment set it last.
        Util.viewprofile.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view)
            {

                // Captured before branching so that both the validation below and the background
                // task see the same values.
                mobile1 = mobile.getText().toString();
                email1 = email.getText().toString();
                // even count: switch to edit mode; odd count: validate and save
                if (i % 2 == 0)

                {
                    // Entering edit mode: enables the two fields, swaps the icon to the check mark
                    // and moves i to odd, e.g. 2 to 3.
                    mobile.setEnabled(true);
                    email.setEnabled(true);
                    AnimationUtils.loadAnimation(getActivity(), R.anim.move);
                    Util.viewprofile.setBackground(getResources().getDrawable(R.drawable.checkbox_marked_circle));
                    i++;
                    mobilehint.setVisibility(View.VISIBLE);
                    emailhint.setVisibility(View.VISIBLE);


                } else {

                    // Saving needs both fields non-empty; otherwise each empty field gets its own
                    // error and i stays odd, so the view remains in edit mode.
                    if (mobile1.length() != 0 && email1.length() != 0)

                    {
                        // Email is checked before mobile, so when both are invalid only the email
                        // error appears until the email is corrected.
                        if (!isValidEmail(email1.toString().trim()))

                        {
                            email.setError("Enter Valid Email Id.");
                        } else {
                            if (!isValidPone(mobile1.toString().trim()))

                            {
                                mobile.setError("Enter Valid Mobile Number");
                            } else {
                                // Valid save: returns to view mode and moves i back to even, e.g.
                                // 3 to 4, before the request is sent; the view does not wait for
                                // the server's reply.
                                AnimationUtils.loadAnimation(getActivity(), R.anim.move);
                                Util.viewprofile.setBackground(getResources().getDrawable(R.drawable.editwicon));
                                mobile.setEnabled(false);
                                email.setEnabled(false);
                                mobilehint.setVisibility(View.GONE);
                                emailhint.setVisibility(View.GONE);
                                i++;

                                new ChangeRegisteredDetails().execute();
                            }

                        }

                    } else {
                        if (email1.length() == 0)
                            email.setError("Enter Valid Email Id");
                        if (mobile1.length() == 0)
                            mobile.setError("Enter valid Mobile Number");

                    }

                }
            }

            private boolean isValidEmail(String trim) {
                String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                Pattern pattern = Pattern.compile(EMAIL_PATTERN);
                Matcher matcher = pattern.matcher(trim);
                return matcher.matches();
            }

            private boolean isValidPone(String trim) {
                // Accepts an optional prefix (plus or up to two zeros followed by 91 and an
                // optional hyphen, or a single 0), then a digit from 6 to 9 and nine more digits;
                // e.g. "9876543210" matches and "5876543210" does not.
                String MOBILE_PATTERN = "^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$";

                Pattern pattern_mobile = Pattern.compile(MOBILE_PATTERN);
                Matcher matcher_mobile = pattern_mobile.matcher(trim);
                return matcher_mobile.matches();
            }
        });

        return v;
    }
    /**
     * Sends the snapshotted email and mobile to the ChangeRegisteredDetails operation off the main
     * thread, showing a progress dialog while it runs.
     */
    private class ChangeRegisteredDetails extends AsyncTask<Void, Void, Void> {
        private String SOAP_ACTION = APIController.SOAPAction_For_ChangeRegisteredDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_ChangeRegisteredDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private SoapObject soap = null;
        private Object response = null;
        String  JsonRes;
        /**
         * Created when the task object is constructed, so the fragment must be attached at that
         * point.
         */
        private ProgressDialog pd = new ProgressDialog(getContext());
        @Override
        protected void onPreExecute() {
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("MobileIMEI", Util.SchoolID);
            request.addProperty("PassKey", Util.PassKey);
            // Integer.valueOf requires Util.strUserID to be a decimal integer string.
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request.addProperty("RegEmail", email1);
            request.addProperty("RegContact", mobile1);

            Log.v("ChangeRegisteredDetails", OPERATION_NAME);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Tells ksoap2 to encode the envelope for a .NET-style service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            final HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                // The reply's first body property holds the JSON text parsed in onPostExecute.
                JsonRes = soap.getProperty(0).toString();
                Log.v("RespChangeRegDetails", soap.toString());
            } catch (NullPointerException ex1) {
                response = ex1.toString();
                JsonRes = "";
                Log.v("NullPointerException", response.toString());
            } catch (StackOverflowError ex2) {
                response = ex2.toString();
                JsonRes = "";
               Log.v("SocketTimeoutException", response.toString());
            } catch (Exception ex3) {
                response = ex3.toString();
                JsonRes = "";
                Log.v("Exception::", response.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null && pd.isShowing()){
                pd.dismiss();
            }
            try
            {
                // A single space or "anyType{}", which is how ksoap2 prints an empty element,
                // shows nothing; "" from a failed call is not matched here, so parsing it throws
                // JSONException and the failure toast appears.
                if(JsonRes.equals(" ") || JsonRes.equals("anyType{}"))
                {
                }
                else
                    {
                    try {

                        JSONObject jsresultMain = new JSONObject(JsonRes);
                         JSONArray dataArray = jsresultMain.getJSONArray("Table");

                        // Each row overwrites Util.registerd, so only the last row's "ack" counts;
                        // this loop's i is local and does not touch the toggle counter.
                        for(int i=0;i<dataArray.length(); i++)
                        {
                            JSONObject data_obj = dataArray.getJSONObject(i);
                            Util.registerd = data_obj.getString("ack");

                        }

                        // An empty "Table" array leaves Util.registerd at its earlier value, and
                        // any other acknowledgement shows no toast at all.
                        if(Util.registerd.equalsIgnoreCase("REGISTERED_DETAILS_UPDATED"))

                        {
                            Toast.makeText(getActivity(), "Profile Details Updated !!", Toast.LENGTH_LONG).show();
                        }

                        } catch (JSONException e) {
                        // Malformed JSON or a missing "Table" or "ack" key ends here with the
                        // retry message.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Profile Details Not Updated, Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }catch (Exception ex) {

                // Any other exception while handling the reply is only logged, and the user sees
                // nothing.
                Log.v("Exception::",ex.toString());
            }
        }
    }
}
