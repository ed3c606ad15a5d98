/*
 * Sends a digital diary entry to a SOAP web service in the background, then shows the outcome and
 * moves to another screen. The constructor prepares a progress dialog and an error alert.
 * onPreExecute shows the progress dialog, and doInBackground builds the request from static Util
 * fields and keeps the reply body in soap. onPostExecute dismisses the progress dialog and reads
 * soap: null brings up the alert, otherwise the status in the reply's JSON "Table" array picks the
 * toast and the next activity. The context must be an Activity because the navigation casts it to
 * one.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendDigitalDiaryA extends AsyncTask<Void, Void, Void> {

	/**
	 * Set only when the call returns a SoapObject; it stays null on every failure, and
	 * onPostExecute reports null as no connection.
	 */
	SoapObject soap = null;
	/**
	 * Holds the text of the last caught exception; it is only logged.
	 */
	Object response = null;
	/**
	 * Status from the last row of the reply table; it stays null when the table is empty.
	 */
	String statUS;

	String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
	String SOAP_ACTION = APIController.SOAPAction_For_SendDigitalDiary;
	String OPERATION_NAME = APIController.OPERATION_NAME_SendDigitalDiary;
	Context con;
	private ProgressDialog Dialog;
	private AlertDialog alt_Dialog;

	public SendDigitalDiaryA(Activity activity) {
		con = activity;
		Dialog = new ProgressDialog(con);

		// Built once here so that every error path in onPostExecute reuses the same alert; OK only
		// dismisses it, and touches outside it do not cancel it.
		alt_Dialog = new AlertDialog.Builder(con).create();
		alt_Dialog.setTitle(Html
				.fromHtml("<html><body><font color='#000000'>Error Message</font></body></html>"));
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setCanceledOnTouchOutside(false);
		alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	protected void onPreExecute() {
		super.onPreExecute();
		Dialog.setMessage(" Loading image from Sdcard..");
		Dialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {

			SoapObject request = new SoapObject(TARGET_NAMESPACE,
					OPERATION_NAME);
			// Integer.parseInt throws NumberFormatException when SchoolID or strUserID is not
			// numeric; the outer catch takes it, no request is sent and soap stays null.
			request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
			request.addProperty("StudentID", Util.uClassstudentID);
			request.addProperty("DigitalDiaryTitle", Util.uddtitle);
			request.addProperty("DigitalDiaryBody", Util.uddbody);

			request.addProperty("UserID", Integer.parseInt(Util.strUserID));
			request.addProperty("ClassDivID",
					Util.uclassDivMappedID);
			request.addProperty("Attachment", Util.URL_DD_STR);

			Log.v("SendDigitalDiary...", request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet = true switches ksoap2 to the encoding that a .NET service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httptransport.call(SOAP_ACTION, envelope);
				// If bodyIn is not a SoapObject the cast throws, the generic catch below records
				// it, and soap stays null.
				soap = (SoapObject) envelope.bodyIn;
				Log.v("Response MappedList..", soap.toString());
			} catch (NullPointerException npe) {
				response = npe.toString();
				Log.v("Null PointerException::", response.toString());
			} catch (StackOverflowError soe) {
				response = soe.toString();
				Log.v("SocketTimeoutExcp::", response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("Exception::", response.toString());
			}
		}

		catch (Exception e) {
			// No dialog on this worker thread: soap stays null, and onPostExecute reports it.
			response = e.toString();
			Log.v("Exception::", response.toString());
		}

		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {

			if (Dialog != null && Dialog.isShowing()) {
				Dialog.dismiss();
			}

		}

		catch (final IllegalArgumentException e) {
			alt_Dialog
					.setMessage(Html
							.fromHtml("<html><body><font color='#000000'>Internet Connection Is Not Available..</font></body></html>"));
			alt_Dialog.show();

		} catch (final Exception e) {
			alt_Dialog
					.setMessage(Html
							.fromHtml("<html><body><font color='#000000'>Internet Connection Is Not Available..</font></body></html>"));
			alt_Dialog.show();
		} finally {
			// Runs whether or not dismissing threw, so the progress dialog is dropped in every
			// case.
			Dialog = null;
		}

		try {
			if (soap == null) {
				
				alt_Dialog
						.setMessage(Html
								.fromHtml("<html><body><font color='#000000'>Internet Connection Is Not Available..</font></body></html>"));
				alt_Dialog.show();

			} else {
				// The first reply property holds JSON text such as
				// {"Table":[{"status":"DDSent"}]}; malformed text throws JSONException, which is
				// only printed, so no toast appears.
				String JsonRes = soap.getProperty(0).toString();

				JSONArray jarr = new JSONObject(JsonRes).getJSONArray("Table");
				int size = jarr.length();
				// Each row overwrites statUS, so only the last row counts: rows DDSent then
				// DDSentToAll lead to the "sent to all" branch.
				for (int j = 0; j < size; j++) {
					JSONObject ob = jarr.getJSONObject(j);
					statUS = ob.getString("status");
				}

				if ("DDSent".equalsIgnoreCase(statUS)) {
					Toast.makeText(con, "Digital Diary sent successfully.", Toast.LENGTH_SHORT)
							.show();
					// After a plain send, the logs screen opens when the caller is
					// SendDigitalDiary and SendAssignments opens otherwise; the current activity
					// finishes in both cases.
					if (con instanceof SendDigitalDiary) {
						Intent intent = new Intent(con, DigitalDiaryLogs.class);
						con.startActivity(intent);
						((Activity) con).finish();
					} else {
						Intent intent = new Intent(con, SendAssignments.class);
						con.startActivity(intent);
						((Activity) con).finish();
					}

				}

				else if ("DDSentToAll".equalsIgnoreCase(statUS)) {
					Toast.makeText(con,
							"Digital Diary sent successfully To All. ", Toast.LENGTH_SHORT)
							.show();
					if (con instanceof SendDigitalDiary) {
						Intent intent = new Intent(con, DigitalDiaryLogs.class);
						con.startActivity(intent);
						((Activity) con).finish();
					} else {
						// In the DDSentToAll branch, a caller other than SendDigitalDiary is sent
						// to SendDigitalDiary itself.
						Intent intent = new Intent(con, SendDigitalDiary.class);
						con.startActivity(intent);
						((Activity) con).finish();
					}

				}

				else {
					// Any other status, including null from an empty table, shows this long toast
					// and keeps the current screen open.
					Toast.makeText(con, "Digital Diary Sending Failed.", Toast.LENGTH_LONG)
							.show();
				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

}
