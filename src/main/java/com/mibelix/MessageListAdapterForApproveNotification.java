/*
 * Shows notification rows that render each HTML body in a WebView. Rows not marked "True" in
 * MessageReadOn also get approve and comment controls. Approve opens a confirmation dialog;
 * confirming copies the row's tempMobileMessageMasterId into the shared id field, sets Command and
 * Comment, and runs MessageListThread, which sends a SOAP request and reports the outcome in
 * onPostExecute. Comment stores the id in Util.commentID and starts CommentClass. Because the
 * background task reads id, Command and Comment from the adapter, they must be set before execute
 * is called.
 */
package com.mibelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MessageListAdapterForApproveNotification extends BaseAdapter {
	Context context;
	/**
	 * tempMobileMessageMasterId[pos] is the id sent with an approval or handed to CommentClass for
	 * row pos.
	 */
	int[] date, tempMobileMessageMasterId;
	String[] month_year, time, subject;
	int totalMessages;
	TextView txtDD, txtMMYY, txtTime, txtSubject, approve, comment;
	Button cancel;
	String[] MessageReadOn, body;
	View v;
	LinearLayout linear;
	WebView webview;
	/**
	 * id, Command and Comment are written by the approve confirmation and read later in
	 * doInBackground, so each approval overwrites the previous values.
	 */
	int id;
	/**
	 * ack keeps the last "ack" value parsed from a server response.
	 */
	String ack, Command,Comment;

	/**
	 * Holds only selected positions mapped to true, so size() is the selected count.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public MessageListAdapterForApproveNotification(Context context,
			int[] date, String[] month_year, String[] time, String[] subject,
			int totalMessages, String[] MessageReadOn, String[] body,
			int tempMobileMessageMasterId[]) {
		this.context = context;
		this.date = date;
		this.tempMobileMessageMasterId = tempMobileMessageMasterId;
		this.month_year = month_year;
		this.time = time;
		this.subject = subject;
		this.totalMessages = totalMessages;
		this.MessageReadOn = MessageReadOn;
		this.body = body;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return totalMessages;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void toggleSelection(int position) {
		// An absent key reads as false, so toggling flips the position between selected and
		// removed.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new map is created, so a map fetched earlier through getSelectedIds keeps its old
		// entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		
		// Recycled rows keep their old state, so every field below is set on each call, including
		// visibility in both branches.
		if (convertView == null) {
			v = View.inflate(context, R.layout.approve_noti_row, null);
		} else {
			v = convertView;
		}
		txtDD = (TextView) v.findViewById(R.id.txtDD);
		txtMMYY = (TextView) v.findViewById(R.id.txtMMYY);
		txtTime = (TextView) v.findViewById(R.id.txtTime);
		txtSubject = (TextView) v.findViewById(R.id.txtSubject);
		approve = (TextView) v.findViewById(R.id.approveimage);
		comment = (TextView) v.findViewById(R.id.commentimage);
		linear = (LinearLayout) v.findViewById(R.id.linear);

		webview = (WebView) v.findViewById(R.id.webView1);

		txtDD.setText(date[pos] + "");
		txtMMYY.setText(month_year[pos]);
		txtTime.setText(time[pos]);
		txtSubject.setText(subject[pos]);

		Log.v("MessagaReadon[" + pos + "] Status", MessageReadOn[pos]);
		// Only the exact string "True" hides the controls; any other value, such as "False" or
		// "NULL", shows them.
		if (MessageReadOn[pos].equals("True")) {
			approve.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);
		} else {
			approve.setVisibility(View.VISIBLE);
			comment.setVisibility(View.VISIBLE);
			linear.setVisibility(View.VISIBLE);
		}
		
		webview.getSettings().setJavaScriptEnabled(false);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setStandardFontFamily("courgetteregular.ttf");
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setSupportMultipleWindows(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webview.setWebChromeClient(new WebChromeClient());
		// Every clicked link is loaded into this same row WebView; returning true tells the
		// WebView the click has been handled.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		
		webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		webview.getSettings().setAllowContentAccess(true);
		webview.setHorizontalScrollBarEnabled(true);
		webview.setVerticalScrollBarEnabled(true);

		
		if (body[pos].contains(".jpg") || body[pos].contains(".JPG")||body[pos].contains(".jpeg") || body[pos].contains(".JPEG")||body[pos].contains(".bmp") || body[pos].contains(".BMP")
		||body[pos].contains(".png") || body[pos].contains(".PNG")||body[pos].contains(".gif") || body[pos].contains(".GIF") ||body[pos].contains(".jpe") || body[pos].contains(".JPE")||body[pos].contains(".dib") || body[pos].contains(".DIB")
		||body[pos].contains(".jfif") || body[pos].contains(".JFIF")||body[pos].contains(".tif") || body[pos].contains(".TIF") ||body[pos].contains(".tiff") || body[pos].contains(".TIFF")
		||body[pos].contains(".GIF") || body[pos].contains(".gif")) {
	    	Document doc = Jsoup.parse(body[pos]);
			int temp_array = 0;
		    Elements images = doc.getElementsByTag("img");
		    for (Element el : images) {
		        if(!el.attr("alt").equals("")) {
		            String alt_tag=el.attr("alt");
		            if(alt_tag==null){
		                temp_array++;
		            }
		        }
		        System.out.println("image tag: " + el.attr("src"));
		    }
		    // With a null base URL the body is rendered as UTF-8 HTML, so images in it need
		    // absolute URLs to load.
		    webview.loadDataWithBaseURL(null, body[pos], "text/html", "utf-8", null);
	    } else {
	    	webview.loadDataWithBaseURL(null, body[pos], "text/html", "utf-8", null);
	    }
		
		approve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the delete_msg dialog layout, turning it into an approval prompt by
				// hiding commentlinear and showing approvelinear.
				final Dialog d = new Dialog(context);
				d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.delete_msg);
				d.setCanceledOnTouchOutside(true);
				d.show();
				TextView ok = (TextView) d.findViewById(R.id.button1);
				TextView cancel = (TextView) d.findViewById(R.id.button2);
				TextView title = (TextView) d.findViewById(R.id.deltuser);
				TextView message = (TextView) d.findViewById(R.id.title2);
				title.setText("Approve this Notification?");
				message.setText("Are you sure to approve this notification?");
				LinearLayout commentlinear = (LinearLayout) d.findViewById(R.id.commentlinear);
				LinearLayout approvelinear = (LinearLayout) d.findViewById(R.id.approvelinear);
				commentlinear.setVisibility(View.GONE);
				approvelinear.setVisibility(View.VISIBLE);
				
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// pos is captured as final, so this handler always approves the row it was
						// built for, even though the shared fields are rewritten by each approval.
						id = tempMobileMessageMasterId[pos];
						Command="APPROVE_COMMUNICATION";
						Comment ="";
						// A fresh task is created per click because an AsyncTask instance can be
						// executed only once.
						new MessageListThread().execute();
						d.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});

			}
		});
		
		comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id travels through a static field rather than Intent extras, so CommentClass
				// must read Util.commentID.
				Util.commentID=tempMobileMessageMasterId[pos];
				Intent n = new Intent(context,CommentClass.class);
				context.startActivity(n);
			}
		});
		
		return v;
	}

	/**
	 * Inner, non-static class, so it reads the adapter's context, id, Command and Comment at the
	 * time doInBackground runs.
	 */
	public class MessageListThread extends AsyncTask<Void, Void, Void> {
		private String SOAP_ACTION = APIController.SOAPAction_For_GetUserCommunicationLogs;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetUserCommunicationLogs;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		private SoapObject response2;
		private Object response = null;
		private ProgressDialog pd;
		
		/**
		 * The ProgressDialog is built here on the thread that creates the task, which for
		 * approvals is the UI click handler.
		 */
		public MessageListThread() {
			pd = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
			// Util.strUserID must hold a decimal integer string, e.g. "42" is sent as 42.
			request.addProperty("UserID",Integer.parseInt(Util.strUserID));
			// MobileMessageMasterId is sent as 0 and InterCommunication as empty; the row's id
			// goes in NotificationOutBoxID.
			request.addProperty("MobileMessageMasterId",Integer.parseInt("0"));			
			request.addProperty("InterCommunication", "");
			request.addProperty("Command", Command);
			request.addProperty("NotificationOutBoxID", id);
			request.addProperty("CommentText", Comment);
			Log.v("get msglist request:: ", request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request in the style .NET SOAP services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				// If any step fails, response2 stays null and response holds the exception text.
				// onPostExecute tells the user when response2 is null.
				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ",
						response2.getProperty(0).toString());
			} catch (NullPointerException e) {
				response = e.toString();
				Log.v("response", response.toString());
			} catch (SocketTimeoutException e) {
				response = e.toString();
				Log.v("response", response.toString());
			} catch (Exception e) {
				response = e.toString();
				Log.v("response", response.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismisses the progress dialog only if it is still on screen.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			if (response2 == null) {
				Toast.makeText(context, "Request failed, please try again.",
						Toast.LENGTH_LONG).show();
				return;
			}
			try {
				// "No messages" and "anyType{}" (ksoap2's text for an empty value) are treated as
				// nothing to report, so no toast is shown.
				if (response2.getProperty(0).toString().equals("No messages")
						|| response2.getProperty(0).toString()
								.equals("anyType{}")) {
				} else {
					try {
						// Otherwise property 0 must be a JSON object with a "Table" array; the
						// loop keeps ack from the last element, e.g. rows with "OK" then
						// "COMMENT_ADDED" leave ack as "COMMENT_ADDED".
						JSONObject root = new JSONObject(response2
								.getProperty(0).toString());
						JSONArray jar = root.getJSONArray("Table");
						int size = jar.length();
						if (jar != null) {
							for (int j = 0; j < size; j++) {
								JSONObject ob = jar.getJSONObject(j);
								ack = ob.get("ack").toString();
								Log.v("ack",ack+ "");
							}
							// Only COMMENT_ADDED, compared ignoring case, produces a toast; any
							// other ack value is just logged.
							if (ack.equalsIgnoreCase("COMMENT_ADDED")) {
								Toast.makeText(context, "Comment Added !!",
										Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException e) {
						System.out.println("NullPointerException::   "
								+ e.getMessage());
					} catch (Exception e) {
						System.out.println("Exception::   " + e.getMessage());
					}
				}
			} catch (Exception e) {
				Log.v("Exception ::", e.toString());
			}
		}
	}

}
