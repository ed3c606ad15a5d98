/*
 * Shows the student's assignments in a list fetched from a SOAP service. Each time the view is
 * built and each time the fragment resumes, the connection is checked. If it is up, a
 * getAssignmentList task starts; if not, an offline dialog appears. The task parses the JSON table
 * in the reply and hands titles, dates and read marks to AssignListAdapter, which draws the rows.
 * Tapping a row copies the selection into Util fields and opens AssignmentDetails.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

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
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentAssign extends Fragment {
	CheckInternet checkinternet;
	ConnectivityManager connectivitymanager;
	boolean connectivitystate;
	AlertDialog alt_dialog;
	/**
	 * These are replaced with new lists on each successful load, and the title, date and read-on
	 * lists are passed to the adapter by reference.
	 */
	ArrayList<String> AssignmentID = null;
	ArrayList<String> AssignmentTitle = null;
	ArrayList<String> AssignmentContent = null;
	ArrayList<String> AssignmentDateTime = null;
	ArrayList<String> AssignmentReadOn = null;
	ListView list;
	TextView emptytext;
	private static final int TIME_TO_AUTOMATICALLY_DISMISS_ITEM = 3000;
	/**
	 * This holds the index of the last parsed row, which is the row count minus one, so three rows
	 * leave it at 2.
	 */
	int totalassignments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragassign, container,
				false);
		emptytext = (TextView) convertView.findViewById(R.id.textView1);
		list = (ListView) convertView.findViewById(R.id.assignlist);
		getActivity().getActionBar().setTitle("Assignment");
		// One dialog is built here and reused for every offline case, including row taps, and its
		// OK button only dismisses it.
		alt_dialog = new AlertDialog.Builder(getActivity()).create();
		alt_dialog.setMessage("Internet Connection is not available");
		alt_dialog.setIcon(R.drawable.error);
		alt_dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alt_dialog.dismiss();
					}
				});
		checkinternet = new CheckInternet(getActivity());
		connectivitymanager = (ConnectivityManager) (getActivity())
				.getSystemService(getActivity().CONNECTIVITY_SERVICE);
		// onResume also runs after onCreateView on first display, so a first display with a
		// connection starts a fetch from both places.
		connectivitystate = checkinternet.isConnected(connectivitymanager);
		if (connectivitystate) {
			new getAssignmentList().execute();
		} else {
			alt_dialog.show();
		}
		return convertView;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading here makes the list reflect the server each time the fragment returns to the
		// foreground.
		connectivitystate = checkinternet.isConnected(connectivitymanager);
		if (connectivitystate) {
			new getAssignmentList().execute();
		} else {
			alt_dialog.show();
		}
	}

	/**
	 * Runs one SOAP request off the UI thread and builds the list in onPostExecute. A new instance
	 * is needed per fetch, because an AsyncTask can execute only once.
	 */
	public class getAssignmentList extends AsyncTask<Void, Void, Void> {
		String JsonRes;
		SoapObject soap = null;
		/**
		 * soap holds the reply body and stays null if the call fails, while response only keeps an
		 * exception's text for logging.
		 */
		Object response = null;

		private String SOAP_ACTION = APIController.SOAPAction_For_GetAssignmentList;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetAssignmentList;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		private ProgressDialog pd = new ProgressDialog(getActivity());

		protected void onPreExecute() {
			super.onPreExecute();

			pd.setMessage("Loading data,Please wait..");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// StudentId is sent typed as Integer and the other two properties as strings, with
			// names that must match the service's parameters.
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);
			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("MobileIMEI");
			pi1.setValue(Util.MobileIMEI);
			pi1.setType(String.class);
			request.addProperty(pi1);
			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("PassKey");
			pi2.setValue(Util.PassKey);
			pi2.setType(String.class);
			request.addProperty(pi2);
			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("StudentId");
			pi3.setValue(Util.StudentId);
			pi3.setType(Integer.class);
			request.addProperty(pi3);

			// only the operation name is logged, the request carries the pass key
			Log.v("getassignment request::", request.getName());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request the way .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;
				Log.v("get asgnmentlist res::", soap.getProperty(0).toString());
			} catch (ClassCastException e) {
				// A server fault arrives in bodyIn as a SoapFault, so the cast above throws; the
				// fault text is logged and soap stays null.
				if (envelope.bodyIn instanceof SoapFault) {
					Log.v("Class cast Excetion::", envelope.bodyIn.toString());
				}
			} catch (NullPointerException exception) {
				// All other failures are only logged, and since soap stays null, onPostExecute's
				// outer catch ends it without changing the list.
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

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			try {
				// Three payloads count as no assignments: a single space, anyType{} (ksoap2's text
				// for an empty element) and No messages. Any of them swaps the list for the empty
				// text.
				if (soap.getProperty(0).toString().equals(" ")
						|| soap.getProperty(0).toString()
								.equals("anyType{}")
						|| soap.getProperty(0).toString()
								.equals("No messages")) {

					emptytext.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				} else {
					emptytext.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					JSONArray jar;

					JSONObject obj1;
					try {
						// The payload is a JSON object whose Table key holds an array of rows,
						// each with the four string fields read below.
						obj1 = new JSONObject(soap.getProperty(0)
								.toString());
						jar = obj1.getJSONArray("Table");

						int size = jar.length();
						AssignmentID = new ArrayList<String>(size);
						AssignmentTitle = new ArrayList<String>(size);
						AssignmentDateTime = new ArrayList<String>(size);
						AssignmentReadOn = new ArrayList<String>(size);
						JSONObject ob;
						// If a row lacks a key, getString throws, the loop stops and no adapter is
						// set, so the list keeps what it showed before. A non-numeric id makes
						// parseInt throw, and the outer catch logs it.
						for (int j = 0; j < size; j++) {
							ob = jar.getJSONObject(j);
							String AssignId = ob
									.getString("AssignmentID");
							String AssignTitle = ob
									.getString("AssignmentTitle");
							String AssignDateTime = ob
									.getString("AssignmentDateTime");
							String AssignReadOn = ob
									.getString("AssignemtnReadOn");
							AssignmentID.add(j, AssignId);
							AssignmentTitle.add(j, AssignTitle);
							AssignmentDateTime.add(j, AssignDateTime);
							AssignmentReadOn.add(j, AssignReadOn);
							// Ids and titles also go into Util's lists at index j, because the
							// click handler reads them back by row position.
							Util.assignid.add(j, Integer.parseInt(
									AssignId));
							Util.assigntitle.add(j, AssignTitle);
							totalassignments=j;
						}
						AssignListAdapter adapter = new AssignListAdapter(
								getActivity(), AssignmentTitle,
								AssignmentDateTime, AssignmentReadOn);
						adapter.setinflater(
								(LayoutInflater) getActivity()
										.getSystemService(
												Context.LAYOUT_INFLATER_SERVICE),
								getActivity());
						list.setAdapter(adapter);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {
								// The selection reaches the next screen through Util fields, not
								// Intent extras, and the id and title are read from Util's lists
								// at the tapped position.
								Util.selectedassignid=String.valueOf(Util.assignid.get(position));
								Util.selectedtitle=Util.assigntitle.get(position);
								Util.selectedposition=position;
								Util.assignmentcount=totalassignments;
								
								// Connectivity is rechecked at tap time; when offline, the shared
								// dialog shows and the user stays on the list.
								connectivitystate = checkinternet
										.isConnected(connectivitymanager);
								if (connectivitystate) {

									Intent toassigndetails = new Intent(
											getActivity(),
											AssignmentDetails.class);

									startActivity(toassigndetails);
									// Finishing the host activity removes it from the back stack,
									// so Back from the details screen does not return here.
									getActivity().finish();
								} else {
									alt_dialog.show();
								}

							}
						});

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
	 * Draws one row per title and reads the date and read-on lists at the same index, so all three
	 * lists must be the same length.
	 */
	public class AssignListAdapter extends BaseAdapter {
		Activity activity;
		LayoutInflater minflater;
		ArrayList<String> assigntitle;
		ArrayList<String> assigndatetime;
		ArrayList<String> assignreadon;
		TextView day, month, time, sub;

		public AssignListAdapter(FragmentActivity fragmentActivity,
				ArrayList<String> assignmentTitle,
				ArrayList<String> assignmentDateTime,
				ArrayList<String> assignmentReadOn) {
			this.activity = fragmentActivity;
			this.assigntitle = assignmentTitle;
			this.assigndatetime = assignmentDateTime;
			this.assignreadon = assignmentReadOn;
		}

		@Override
		public int getCount() {
			return assigntitle.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		public void remove(int position) {
			assigntitle.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as is, and only a fresh row is inflated, which needs
			// minflater already set through setinflater.
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.assign_list_item,
						parent, false);
			}

			day = (TextView) convertView.findViewById(R.id.txtDD);
			month = (TextView) convertView.findViewById(R.id.txtMMYY);
			time = (TextView) convertView.findViewById(R.id.txtTime);
			sub = (TextView) convertView.findViewById(R.id.txtSubject);

			// Row shades alternate: even positions get 246 grey and odd positions get 250, so rows
			// 0, 1 and 2 read darker, lighter, darker.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.rgb(246, 246, 246));
			} else {
				convertView.setBackgroundColor(Color.rgb(250, 250, 250));
			}

			// The date text must match MM/dd/yyyy HH:mm. For 03/15/2014 14:30 in an English
			// locale, the row shows day 15, month MAR 2014 and time 02:30 PM.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm");
			Date dateTime = null;
			try {
				dateTime = dateFormat.parse(assigndatetime.get(position));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.setTime(dateTime);
			Log.v("date of week: ", "" + cal.get(Calendar.DAY_OF_MONTH));

			SimpleDateFormat postFormater = new SimpleDateFormat("MMM yyyy");
			Log.v("month year", postFormater.format(dateTime).toUpperCase());

			// The deprecated Date(String) constructor parses the same text a second time to
			// produce the 12-hour time.
			Date dat = new Date(assigndatetime.get(position));
			SimpleDateFormat getFormatter = new SimpleDateFormat("hh:mm a");
			Log.v("Time in am/pm", getFormatter.format(dat));

			int d = cal.get(Calendar.DAY_OF_MONTH);
			String month1 = postFormater.format(dateTime).toUpperCase();
			String time1 = getFormatter.format(dat);
			day.setText(String.valueOf(d));
			month.setText(month1);
			time.setText(time1);

			sub.setText(assigntitle.get(position));
			// unread assignments are shown in bold
			if (assignreadon.get(position).equalsIgnoreCase(
					"NULL")) {

				// The read-on value arrives as text, so an unread row is matched by the word NULL
				// in any letter case, not by a Java null.
				sub.setTypeface(null, Typeface.BOLD);
			} else {
				// Both branches set the typeface, because a recycled row may arrive still bold
				// from an earlier position.
				sub.setTypeface(null, Typeface.NORMAL);
			}

			return convertView;
		}

		/**
		 * Call this before the adapter is attached; it also replaces the activity that was given
		 * to the constructor.
		 */
		public void setinflater(LayoutInflater systemService,
				FragmentActivity fragmentActivity) {
			minflater = systemService;
			activity = fragmentActivity;
		}

	}

}
