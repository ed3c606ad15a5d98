/*
 * Shows one principal's-desk message fetched from a SOAP service and lets the user step to the
 * previous or next message, delete it, or save an image it contains. The list screen passes the
 * starting message id, message count and position in the "msgDetail" extra, along with the ordered
 * id array, and init() reads them. checkInternetConnection() starts MessageDetailsThread, which
 * sends the IMEI, pass key and current id, then parses the JSON reply into the header views and a
 * sanitized WebView page. The fields pos, totalMessages, MobileMessageMasterId and
 * MobileMessageMasterIdArray are shared by navigation, deletion and the fetch, and url is shared
 * with DownloadImg. init() must run before any connectivity check, because it creates
 * checkInternet, connectivityManager and alt_Dialog.
 */
package com.mibelix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PrincipalMessageDetails extends FragmentActivity {

	WebView webv;
	String MobileIMEI, PassKey, MessageReadOn;
	TextView txtSubjectDetail, txtDateDetail, txtTimeDetail, subdetl, msgdetl;
	ImageButton imgBtnPreviousMsgDetailAct, imgBtnNextMsgDetailAct;
	Button btnDeleteMessage;
	/**
	 * Id of the message on screen. Navigation and deletion set it, and each parsed reply row sets
	 * it. The details and delete requests read it when they run in the background.
	 */
	int MobileMessageMasterId;
	TextView save;
	LinearLayout downloadLay;
	View downloadView;
	Intent fromMsgList;
	/**
	 * Message ids in list order, indexed by pos. After a deletion the remaining ids are shifted
	 * left and the freed slots at the end are set to 0.
	 */
	int[] MobileMessageMasterIdArray;
	/**
	 * msgDetail holds three numeric strings: id, total count and position. url holds the src of
	 * the image found in the current message and is read by DownloadImg when it runs.
	 */
	String msgDetail[], url;
	/**
	 * pos is zero-based, so valid values run from 0 to totalMessages - 1. Delete_Alert is the
	 * managed-dialog id that showDialog, dismissDialog and onCreateDialog share.
	 */
	int totalMessages, pos, Delete_Alert = 1;
	/**
	 * Incremented on every onResume and carried across recreation by onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	int counter = 0;
	TextView emptytext;
	private CheckInternet checkInternet;
	private AlertDialog alt_Dialog;
	private Context context;
	/**
	 * Holds the latest connectivity result. It is overwritten just before each network action, so
	 * it is never read stale.
	 */
	private boolean connectivityState;
	private ConnectivityManager connectivityManager;

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() must come first, because it binds the views and builds the connectivity helpers
		// and the error dialog that the next two calls use. Each button gets its own
		// MyImageButtonListener, and the listener dispatches on view id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_notification);
		init();
		PreviousNextButtonSettings();
		checkInternetConnection();
		imgBtnPreviousMsgDetailAct.setOnClickListener(new MyImageButtonListener());
		imgBtnNextMsgDetailAct.setOnClickListener(new MyImageButtonListener());
		btnDeleteMessage.setOnClickListener(new MyImageButtonListener());

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the counter survives recreation. Position and ids are read again from the launching
		// intent in init().
		outState.putInt("counter", counter);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		counter = savedInstanceState.getInt("counter");
	}

	/**
	 * This is the single gate for loading the current message. When connected it starts a new
	 * details fetch, otherwise it reuses the shared error dialog. The isFinishing check keeps the
	 * dialog from being shown on an activity that is already closing.
	 */
	private void checkInternetConnection() {
		connectivityState = checkInternet.isConnected(connectivityManager);
		if (connectivityState) {
			new MessageDetailsThread().execute();
		} else {
			alt_Dialog.setMessage("Internet Connection not Available..");
			if (!isFinishing()) {
				alt_Dialog.show();
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void init() {
		subdetl = (TextView) findViewById(R.id.subdetl);
		msgdetl = (TextView) findViewById(R.id.msgdetl);
		subdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));
		msgdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));
		webv = (WebView) findViewById(R.id.webView1);
		emptytext = (TextView) findViewById(R.id.emptyview);
		save = (TextView) findViewById(R.id.download);
		downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
		downloadView = (View) findViewById(R.id.downloadView);
		txtSubjectDetail = (TextView) findViewById(R.id.txtSubjectDetail);
		txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
		txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);
		imgBtnPreviousMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnPreviousMsgDetailAct);
		imgBtnNextMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnNextMsgDetailAct);
		btnDeleteMessage = (Button) findViewById(R.id.btnDeleteMessage);
		fromMsgList = getIntent();
		// The extra must hold at least three entries that parse as integers. Otherwise the
		// parseInt calls below throw and onCreate fails.
		msgDetail = fromMsgList.getStringArrayExtra("msgDetail");

		save.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
		btnDeleteMessage.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
		txtSubjectDetail.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
		txtDateDetail.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
		txtTimeDetail.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));

		MobileIMEI = Util.MobileIMEI; 	// to get IMEI no.
		PassKey = Util.PassKey; 		// to get pass key

		// For example, {"57", "4", "2"} gives id 57, four messages and pos 2, which is the third
		// message. That position enables both arrows.
		MobileMessageMasterId = Integer.parseInt(msgDetail[0]);
		totalMessages = Integer.parseInt(msgDetail[1]);
		pos = Integer.parseInt(msgDetail[2]);

		// The array must hold at least totalMessages entries, because the log loop below and the
		// arrow handlers index it directly.
		MobileMessageMasterIdArray = fromMsgList.getIntArrayExtra("MobileMessageMasterIdArray");

		// On Honeycomb and later, a custom inflated view replaces the action bar title. Its back
		// arrow follows the same route as onBackPressed.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			getActionBar().setDisplayShowCustomEnabled(true);

			getActionBar().setDisplayShowTitleEnabled(false);
			@SuppressLint("InflateParams")
			View v = LayoutInflater.from(this).inflate(R.layout.textviewforassignmentdetails, null);
			TextView text = (TextView) v.findViewById(R.id.toolbar_title);
			text.setText("Principal's Desk Details");
			text.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
			ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
			backbutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					// for cancelling webview task
					if (webv != null) {
						webv.onPause();
						webv.removeAllViews();
					}

					Intent toMessageList = new Intent(PrincipalMessageDetails.this, PrincipalDesk.class);
					// Util.tabselected is set to 1 before PrincipalDesk starts, which is
					// presumably where that screen reads it.
					Util.tabselected = 1;
					startActivity(toMessageList);
					finish();
				}
			});
			getActionBar().setCustomView(v);

			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor((R.color.colorPrimary))));
		}


		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and
		// the translucent flag is cleared so the colour is not overlaid.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
		}

		Log.v("IMEI", MobileIMEI);
		Log.v("msgId", MobileMessageMasterId + "");
		Log.v("totalMessages", totalMessages + "");
		Log.v("pos", pos + "");

		// Logs each id the screen can navigate to. An array shorter than totalMessages would throw
		// here.
		for (int i = 0; i < totalMessages; i++) {
			Log.v("ID Array[" + i + "]", MobileMessageMasterIdArray[i] + "");
		}
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(context);

		// A single dialog instance serves every connectivity failure. Each caller sets the message
		// text just before showing it.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops any page or image load still in progress when the activity leaves the foreground.
		webv.stopLoading();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is ever shown.
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		int itemId = item.getItemId();
		// The home/up item is sent through onBackPressed, so it navigates the same way as the back
		// key.
		if (itemId == android.R.id.home) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Take care of calling this method on earlier versions of
			// the platform where it doesn't exist.
			onBackPressed();
		}

		// super is still called, so the default key handling runs after the manual back call on
		// old platforms.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// for cancelling webview task
		if (webv != null) {
			webv.onPause();
			webv.removeAllViews();
		}
		Intent toMessageList = new Intent(PrincipalMessageDetails.this, PrincipalDesk.class);
		Util.tabselected = 1;
		startActivity(toMessageList);
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the current message when the activity returns from the stopped state.
		checkInternetConnection();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume also reloads the current message, so the content is refreshed each time the
		// screen comes back to the foreground.
		counter++;

		checkInternetConnection();

	}

	/**
	 * Fetches the message for the current MobileMessageMasterId. The SOAP call runs in
	 * doInBackground and leaves its result in response2. onPostExecute then fills the views on the
	 * main thread. Each fetch uses a fresh task instance, because an AsyncTask can execute only
	 * once.
	 */
	private class MessageDetailsThread extends AsyncTask<Void, Void, Void> {
		private String SOAP_ACTION = APIController.SOAPAction_For_GetPrinciDeskDetails;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetPrinciDeskDetails;

		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL; // EndPoint

		private SoapObject response2;
		private Object response = null;
		/**
		 * The dialog is created along with the task, which is on the thread that calls new
		 * MessageDetailsThread(). Every caller here is a UI callback.
		 */
		private ProgressDialog pd = new ProgressDialog(PrincipalMessageDetails.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			// Not cancelable, so the user cannot interact with the screen until onPostExecute
			// dismisses it.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The request carries three named properties: MobileIMEI, PassKey and
			// MobileMessageMasterId. The names must match the service's parameter names.
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("MobileIMEI");
			pi1.setValue(MobileIMEI);
			pi1.setType(String.class);
			request.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("PassKey");
			pi2.setValue(PassKey);
			pi2.setType(String.class);
			request.addProperty(pi2);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("MobileMessageMasterId");
			pi3.setValue(MobileMessageMasterId);
			pi3.setType(Integer.class);
			request.addProperty(pi3);

			Log.v("request spinnerProgressDailog ", OPERATION_NAME);
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// dotNet makes ksoap2 serialize the request in the style that .NET web services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				// If the call throws, if bodyIn is a fault that fails the cast, or if bodyIn has
				// no property, the catch blocks only log the error. response2 stays null unless
				// the cast succeeded.
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ",
						response2.getProperty(0).toString());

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
			// Delete stays disabled until a reply row has filled the header, so a failed load
			// cannot delete a message that is not displayed.
			btnDeleteMessage.setEnabled(false);
			if (pd != null && pd.isShowing())
				pd.dismiss();

			// A null response2 means the request failed. The toast is shown and the previous
			// content stays on screen.
			if (response2 == null) {
				Toast.makeText(PrincipalMessageDetails.this, "Unable to load message, please try again", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// A failed SOAP call is reported above, so response2 is set here.
				String reply = response2.getProperty(0).toString();

				// When nothing matches, the service sends this plain sentinel string instead of
				// JSON.
				if (reply.equals("No messages")) {
					Toast.makeText(PrincipalMessageDetails.this, "No Messages to show", Toast.LENGTH_SHORT).show();

				} else {

					try {

						// The reply is expected to be an object with a "Table" array. Each row
						// carries MobileMessageMasterId, MessageSubject, Message, MessageDateTime
						// and MessageReadOn. Each row overwrites the same views, so with several
						// rows the last one is what remains visible.
						JSONObject job = new JSONObject(response2
								.getProperty(0).toString());
						JSONArray jar = job.getJSONArray("Table");

						int size = jar.length();

						if (jar != null) {
							for (int j = 0; j < size; j++) {
								JSONObject ob = jar.getJSONObject(j);

								// The id from the row replaces the current id. A later delete then
								// targets the message actually shown.
								MobileMessageMasterId = Integer.parseInt(ob.get("MobileMessageMasterId").toString());
								Log.v("MobileMessageMasterId", MobileMessageMasterId + "");

								String MessageSubject = ob.get("MessageSubject").toString();
								Log.v("MessageSubject", MessageSubject);

								String Message = ob.get("Message").toString();
								Log.v("Message", Message);

								String MessageDateTime = ob.get("MessageDateTime").toString();
								Log.v("MessageDateTime", MessageDateTime);
								MessageReadOn = ob.get("MessageReadOn")
										.toString();
								Log.v("MessageReadOn", MessageReadOn);

								// MessageDateTime must match MM/dd/yyyy HH:mm. A ParseException
								// jumps to the inner catch, leaving subject, date and time
								// unchanged. For example, a stamp ending in 15:05 gives the date
								// in day/month/year order and the time "03:05 PM".
								SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
								Date dateTime = dateFormat.parse(MessageDateTime);
								SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
								Log.v("month year", postFormater.format(dateTime));
								String date = postFormater.format(dateTime);

								// The time is produced by parsing the same string with the legacy
								// Date(String) constructor in the local time zone, so the text
								// must be acceptable to both parsers.
								Date dat = new Date(MessageDateTime);
								SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
								String time = sdf.format(dat);
								Log.v("Time in am/pm", time);
								txtSubjectDetail.setText(MessageSubject);
								txtDateDetail.setText(date);
								txtTimeDetail.setText(time);
								btnDeleteMessage.setEnabled(true);

								// The literal text "NULL" marks an unread message. The read-mark
								// request is sent with the row's id.
								if (MessageReadOn.equals("NULL")) {
									new SetPrincipalDeskReadOn(MobileIMEI,
											PassKey, MobileMessageMasterId)
											.execute();
								}

								// An empty body hides the WebView and every download control and
								// shows the empty-state text instead.
								if (Message.equals("") || Message.equals(null)) {
									webv.setVisibility(View.GONE);
									save.setVisibility(View.GONE);
									downloadView.setVisibility(View.GONE);
									downloadLay.setVisibility(View.GONE);
									emptytext.setVisibility(View.VISIBLE);
								} else {
									webv.setVisibility(View.VISIBLE);
									emptytext.setVisibility(View.GONE);

									// WebView settings are applied again for each message that has
									// a body.
									webv.getSettings().setJavaScriptEnabled(true);
									webv.getSettings().setSupportZoom(
											true);
									webv.getSettings().setStandardFontFamily("courgetteregular.ttf");

									webv.getSettings().setBuiltInZoomControls(true);
									webv.getSettings().setDisplayZoomControls(false);
									webv.getSettings().setSupportMultipleWindows(true);
									webv.getSettings().setDomStorageEnabled(true);
									webv.getSettings().setLoadsImagesAutomatically(true);
									webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

									webv.setWebChromeClient(new WebChromeClient());
									// Links open inside this WebView rather than in an external
									// browser. Returning true tells the WebView that the load has
									// been handled here.
									webv.setWebViewClient(new WebViewClient() {
										public boolean shouldOverrideUrlLoading(WebView view, String url) {
											// open the requested url in this webview
											view.loadUrl(url);
											return true; // then it is not
											// handled by default action
										}
									});

									webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

									webv.getSettings().setAllowContentAccess(true);
									webv.setHorizontalScrollBarEnabled(true);
									webv.setVerticalScrollBarEnabled(true);
									// Jsoup.clean keeps only the tags allowed by the relaxed
									// whitelist, plus a style attribute on any element. Scripts
									// and other attributes are removed. Only this cleaned HTML is
									// displayed, while the raw Message drives the image check and
									// the URL extraction.
									String messageHtml = Jsoup.clean(Message, Whitelist.relaxed().addAttributes(":all", "style"));
									// The download controls start hidden for every message and are
									// shown again only in the image branch below.
									save.setVisibility(View.GONE);
									downloadView.setVisibility(View.GONE);
									downloadLay.setVisibility(View.GONE);
									// A plain substring test on the raw body. Any of these
									// extensions anywhere in the text, for example "photo.PNG"
									// inside link text, turns on the save option.
									if (Message.contains(".jpg")
											|| Message.contains(".JPG")
											|| Message.contains(".jpeg")
											|| Message.contains(".JPEG")
											|| Message.contains(".bmp")
											|| Message.contains(".BMP")
											|| Message.contains(".png")
											|| Message.contains(".PNG")
											|| Message.contains(".gif")
											|| Message.contains(".GIF")
											|| Message.contains(".jpe")
											|| Message.contains(".JPE")
											|| Message.contains(".dib")
											|| Message.contains(".DIB")
											|| Message.contains(".jfif")
											|| Message.contains(".JFIF")
											|| Message.contains(".tif")
											|| Message.contains(".TIF")
											|| Message.contains(".tiff")
											|| Message.contains(".TIFF")
											|| Message.contains(".GIF")
											|| Message.contains(".gif")) {

										save.setVisibility(View.VISIBLE);
										downloadView.setVisibility(View.VISIBLE);
										downloadLay.setVisibility(View.VISIBLE);
										// The raw body is parsed, not the cleaned copy, so url
										// keeps the src exactly as the service sent it.
										Document doc = Jsoup.parse(Message);
										// url ends up as the src of the last img tag. With no img
										// tag it is null.
										url = null;
										for (Element el : doc.getElementsByTag("img")) {
											if (!el.attr("alt").equals("") && el.attr("alt") == null) {

											}
											System.out.println("image tag: " + el.attr("src"));
											url = el.attr("src");
										}

										// Connectivity is checked again at click time. DownloadImg
										// reads the url field when it runs, so it uses whichever
										// message loaded most recently.
										save.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {

												connectivityState = checkInternet.isConnected(connectivityManager);
												if (connectivityState) {
													new DownloadImg().execute();
												} else {
													alt_Dialog.setMessage("Internet Connection not Available..");
													if (!isFinishing()) {
														alt_Dialog.show();
													}
												}
											}
										});
										// With a null base URL the content loads as about:blank,
										// so relative links and image paths are not resolved
										// against any server.
										webv.loadDataWithBaseURL(null, messageHtml, "text/html", "utf-8", null);
									} else {
										save.setVisibility(View.GONE);
										downloadView.setVisibility(View.GONE);
										downloadLay.setVisibility(View.GONE);
										webv.loadDataWithBaseURL(null, messageHtml, "text/html", "utf-8", null);
									}
								}

							}
						}

					} catch (NullPointerException e) {
						// JSON, date and field errors end up in these catches. Any views set
						// before the failure keep their new values.
						System.out.println("NullPointerException::   " + e.getMessage());
					} catch (Exception e) {
						System.out.println("Exception::   " + e.getMessage());
					}

				}

			} catch (Exception e) {
				// Failures outside the inner try, such as a reply with no property, are only
				// logged.
				Log.v("Exception::", e.toString());
			}
		}
	}

	/**
	 * Downloads the image at url, then writes it as JPEG quality 90. It writes to a folder on
	 * external storage when that is mounted, otherwise to the app's internal files directory. The
	 * saved flag tells onPostExecute whether to report success.
	 */
	public class DownloadImg extends AsyncTask<Void, Void, Void> {
		File filename;
		boolean saved;
		ProgressDialog pd = new ProgressDialog(PrincipalMessageDetails.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Downloading Image..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// saved is set only after the file stream has closed without error, so any earlier
			// failure produces this toast.
			if (!saved) {
				Toast.makeText(PrincipalMessageDetails.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(PrincipalMessageDetails.this,
					"Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG)
					.show();
			// Asking the media scanner to index the new file lets gallery apps find it. The
			// callback only logs.
			MediaScannerConnection.scanFile(PrincipalMessageDetails.this,
					new String[]{filename.getAbsolutePath()}, null,
					new OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.v("finished scanning", filename.getAbsolutePath());

						}
					});
		}

		@Override
		protected Void doInBackground(Void... params) {

			Bitmap bmImg = null;
			URL myFileUrl = null;
			try {
				// A malformed or null url is logged here and leaves myFileUrl null. The
				// openConnection call below then throws a NullPointerException, which is caught.
				myFileUrl = new URL(url);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				Log.i("im connected", "Download");
				// decodeStream returns null for data it cannot decode. The size log then throws,
				// bmImg stays null, and the save step below fails and cleans up.
				bmImg = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();
				Log.v("bitmap dimensions::", bmImg.getWidth() + " "
						+ bmImg.getHeight());

			} catch (NullPointerException e) {

				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {

				String sdcardstate = Environment.getExternalStorageState();
				Log.v("sdcardstate", sdcardstate);
				// External storage is used only when it is mounted read-write. Otherwise the image
				// goes to internal app storage.
				if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {

					File dir = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/Maple Grove School");
					// The folder is created only when it is not already a directory.
					if (dir.isDirectory() && dir.exists()) {
					} else {
						dir.mkdirs();
					}

					Log.v("in save()", "after mkdir" + dir.toString());
					String date = String.valueOf(Calendar.getInstance()
							.getTime());
					Log.v(" today'sDate::", date);
					Date d = Calendar.getInstance().getTime();
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					String name = df.format(d);
					Log.v("File name::", name);

					// The file name is a random int, which can be negative, for example
					// "-123456.jpeg". If a file with that name already exists, it is deleted and
					// written afresh.
					String fname = String.valueOf(new Random().nextInt());
					filename = new File(dir, fname + ".jpeg");
					if (filename.exists()) {
						filename.delete();

					}
					Log.i("in save()", "after file" + filename.toString());
					// The finally block closes the stream even when compress throws.
					FileOutputStream out = new FileOutputStream(filename);
					try {

					Log.i("in save()", "after outputstream");

					final float MAX_IMAGE_SIZE = 1024.0f;

					// Both sides must exceed 1200 before scaling. A 3000x2000 image becomes
					// 1024x683, while a 2000x800 image is written at full size because its height
					// is not over 1200.
					if ((bmImg.getWidth() > 1200)
							&& (bmImg.getHeight() > 1200)) {
						Bitmap bm = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
						Log.v("before compress", bm.getWidth() + " "
								+ bm.getHeight());
						bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} else {
						Log.v("before compress", bmImg.getWidth() + " "
								+ bmImg.getHeight());
						bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}

					out.flush();
					} finally {
						out.close();
					}
					// Set only after the stream closes, so the catch below still removes a partly
					// written file.
					saved = true;

					Log.i("in save()", "after outputstream closed");
				} else {
					// Fallback location under getFilesDir(), which only this app can access.
					File dir = new File(PrincipalMessageDetails.this.getFilesDir(), "Maple Grove School");
					if (dir.isDirectory() && dir.exists()) {
					} else {

						dir.mkdirs();
					}
					Log.v("in save()", "after mkdir " + dir.getAbsolutePath());
					String date = String.valueOf(Calendar.getInstance()
							.getTime());
					Log.v(" today'sDate::", date);
					Date d = Calendar.getInstance().getTime();
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					String name = df.format(d);
					Log.v("File name::", name);

					String fname = String.valueOf(new Random().nextInt());
					filename = new File(dir, fname + ".jpeg");
					// createNewFile makes an empty file unless the path is already an existing
					// directory.
					if (filename.exists() && filename.isDirectory()) {
					} else {

						filename.createNewFile();
					}
					Log.i("in save()", "after file");
					FileOutputStream out = new FileOutputStream(filename);
					try {

					Log.i("in save()", "after outputstream");

					final float MAX_IMAGE_SIZE = 1024.0f;

					if ((bmImg.getWidth() > 1200)
							&& (bmImg.getHeight() > 1200)) {
						Bitmap bm = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
						Log.v("before compress", bm.getWidth() + " "
								+ bm.getHeight());
						bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} else {
						Log.v("before compress", bmImg.getWidth() + " "
								+ bmImg.getHeight());
						bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}

					out.flush();
					} finally {
						out.close();
					}
					saved = true;

					Log.i("in save()", "after outputstream closed");
					// Hands the file to the system image store with the file name as both title
					// and description. If this throws after saved is true, the catch keeps the
					// file.
					MediaStore.Images.Media.insertImage(
							PrincipalMessageDetails.this.getContentResolver(),
							filename.getAbsolutePath(), filename.getName(),
							filename.getName());
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Removes a file that was created but not fully written, so no broken image is
				// left behind.
				if (!saved && filename != null) {
					filename.delete();
				}
			}

			return null;
		}

		/**
		 * Scales proportionally so that the longer side becomes maxImageSize. The ratio is the
		 * smaller of the two side ratios. filter selects bilinear filtering.
		 */
		private Bitmap scaleDown(Bitmap realImage, float maxImageSize,
								 boolean filter) {

			float ratio = Math.min(maxImageSize / realImage.getWidth(),
					maxImageSize / realImage.getHeight());
			int width = Math.round(ratio * realImage.getWidth());
			int height = Math.round(ratio * realImage.getHeight());

			Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
					height, filter);
			return newBitmap;
		}

	}

	/**
	 * Handles both buttons of the delete confirmation. Delete runs DeleteMessageThread after a
	 * connectivity check, and any other button dismisses the managed dialog.
	 */
	class MyAlertListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// BUTTON_POSITIVE is the Delete button.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				connectivityState = checkInternet
						.isConnected(connectivityManager);
				if (connectivityState) {
					new DeleteMessageThread().execute();
				} else {
					alt_Dialog
							.setMessage("Internet Connection not Available..");
					if (!isFinishing()) {
						alt_Dialog.show();
					}
				}
			} else {
				dismissDialog(Delete_Alert);
			}

		}

	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// Returns the same confirmation for any id. The activity caches the dialog it builds for
		// Delete_Alert and reuses it on later showDialog calls.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete Message?");
		DialogInterface.OnClickListener listener = new MyAlertListener();
		builder.setPositiveButton("Delete", listener);
		builder.setNegativeButton("Cancel", listener);
		AlertDialog a = builder.create();

		return a;
	}

	/*
	 *
	 * Logic for Next and Previous
	 */

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void PreviousNextButtonSettings() {
		// check for first and last message and enables previous and next button
		// respectively
		// accordingly
		System.out.println("in PreviousNextButtonSettings");
		Log.v("pos, totalMessages", pos + " " + totalMessages);
		// These four checks are independent and together cover every valid pos. With four
		// messages: pos 0 shows only next, pos 3 shows only previous, and pos 1 or 2 shows both. A
		// single message hides both arrows.
		if (totalMessages == 1) {
			// if only one message is to be displayed
			System.out.println("both disabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(false);
			imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(false);
			imgBtnNextMsgDetailAct.setVisibility(View.GONE);
		}
		if (pos == 0 && totalMessages > 1) {
			// if first message id to be displayed
			System.out.println("previous disabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(false);
			imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(true);
			imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
		}

		if (pos == (totalMessages - 1) && totalMessages > 1) {
			// if last message is to be displayed
			System.out.println("previous enabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(true);
			imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(false);
			imgBtnNextMsgDetailAct.setVisibility(View.GONE);
		}

		if (pos > 0 && pos < (totalMessages - 1)) {
			// if first, last message is yet to be displayed
			System.out.println("both enabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(true);
			imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(true);
			imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
		}

	}

	class MyImageButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// One listener serves all three buttons, dispatching on the clicked view's id.
			switch (v.getId()) {
				case R.id.imgBtnPreviousMsgDetailAct:
					// to display previous message
					connectivityState = checkInternet.isConnected(connectivityManager);
					if (connectivityState) {
						// At the first message the press does nothing, so pos never drops below 0.
						if (pos > 0) {
							pos -= 1;
							MobileMessageMasterId = MobileMessageMasterIdArray[pos];
							Log.v("pos after previous click", pos + "");
							// The new id is sent for read-marking and for fetching. Both requests
							// read the shared id at the time they are built or run.
							new SetPrincipalDeskReadOn(MobileIMEI, PassKey,
									MobileMessageMasterId).execute();
							new MessageDetailsThread().execute();
							// The arrows are updated from the new pos right away, before the fetch
							// for the new message completes.
							PreviousNextButtonSettings();
						}
					} else {
						alt_Dialog.setMessage("Internet Connection not Available..");
						if (!isFinishing()) {
							alt_Dialog.show();
						}
					}

					break;
				case R.id.imgBtnNextMsgDetailAct:
					// to display next message
					connectivityState = checkInternet.isConnected(connectivityManager);
					if (connectivityState) {
						// At the last message the press does nothing, so pos never exceeds
						// totalMessages - 1.
						if (pos < (totalMessages - 1)) {
							pos += 1;
							MobileMessageMasterId = MobileMessageMasterIdArray[pos];
							Log.v("pos after next click", pos + "");
							new SetPrincipalDeskReadOn(MobileIMEI, PassKey,
									MobileMessageMasterId).execute();
							new MessageDetailsThread().execute();
							PreviousNextButtonSettings();
						}
					} else {
						alt_Dialog.setMessage("Internet Connection not Available..");
						if (!isFinishing()) {
							alt_Dialog.show();
						}
					}

					break;
				case R.id.btnDeleteMessage:
					// to delete message from dbase
					showDialog(Delete_Alert);

					break;

				default:
					break;
			}

		}

	}

	/**
	 * Sends a delete request carrying only the current message id. On a "true" reply it removes
	 * that id from the local navigation state.
	 */
	private class DeleteMessageThread extends AsyncTask<Void, Void, Void> {

		private String SOAP_ACTION = APIController.SOAPAction_For_DeletePrincipalDeskMessage;
		private String OPERATION_NAME = APIController.OPERATION_NAME_DeletePrincipalDeskMessage;

		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL; // EndPoint

		private SoapObject response2;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(PrincipalMessageDetails.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			// This progress dialog keeps the default cancelable setting, unlike the one used when
			// loading.
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("MobileMessageMasterId");
			pi3.setValue(MobileMessageMasterId);
			pi3.setType(Integer.class);
			request.addProperty(pi3);

			Log.v("request spinnerProgressDailog ", request.toString());
			// Create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ",
						response2.getProperty(0).toString());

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
			if (pd.isShowing()) {
				pd.dismiss();
			}

			try {
				// If the call failed, response2 is null, and the resulting exception is caught
				// below. No toast is shown in that case.
				String status = response2.getProperty(0).toString();
				Log.v("status", status);

				// The service reports success with the literal string "true". Any other value is
				// treated as a failure.
				if (status.equals("true")) {
					Toast t = Toast.makeText(PrincipalMessageDetails.this, "Message Deleted", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					adjustMessageArrayAfterDelete();
				} else {
					Toast.makeText(PrincipalMessageDetails.this, "Message not Deleted", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}

		}

	}

	/**
	 * Removes the deleted id from the array and selects the message now at that position, or the
	 * previous one if the last message was deleted. It then refreshes the arrows and reloads. When
	 * no messages remain, it opens ListOfChildren instead.
	 */
	public void adjustMessageArrayAfterDelete() {
		// array adjustment after deletion of a row
		totalMessages -= 1;
		Log.v("totalMessages in adjust method", totalMessages + "");
		// The deleted message's position is remembered before pos can change.
		int indexOfDeletedMessage = pos;

		if (totalMessages != 0) {
			int counter = 0;
			all_loop:
			for (int i = 0; i < MobileMessageMasterIdArray.length; i++) {
				// The search is by value, so it stops at the first index holding the deleted id.
				// The inner loop then shifts each later id one slot left. With [11,22,33,44], pos
				// 1 and the new total 3, the array becomes [11,33,44,44].
				if (MobileMessageMasterIdArray[indexOfDeletedMessage] == MobileMessageMasterIdArray[i]) {
					counter = i;
					for (int j = counter; j < totalMessages; j++) {
						MobileMessageMasterIdArray[i] = MobileMessageMasterIdArray[j + 1];
						i++;
					}
					// clearing starts right after the shifted entries
					counter = i;
					break all_loop;
				}

			}
			// Zeroes the slots after the shifted ids. Continuing that example gives [11,33,44,0].
			for (int i = counter; i < MobileMessageMasterIdArray.length; i++) {
				MobileMessageMasterIdArray[i] = 0;
			}

			for (int i = 0; i < MobileMessageMasterIdArray.length; i++) {
				Log.v("Array after deletion[" + i + "]", MobileMessageMasterIdArray[i] + "");
			}

			// Deleting the last entry moves back one slot. For example, pos 3 of four becomes pos
			// 2, showing the id at index 2. Otherwise pos stays put and now points at the id that
			// followed the deleted one.
			if (indexOfDeletedMessage == totalMessages) {
				MobileMessageMasterId = MobileMessageMasterIdArray[indexOfDeletedMessage - 1];
				pos -= 1;
				Log.v("pos in adjust method", pos + "");
			} else {
				MobileMessageMasterId = MobileMessageMasterIdArray[indexOfDeletedMessage];

			}
			PreviousNextButtonSettings();
			// Reloads using the newly selected id, after the arrows have been set for the reduced
			// count.
			checkInternetConnection();
		} else {
			Log.v("in if condition", totalMessages + "");
			// When the final message is deleted, the screen opens ListOfChildren instead of
			// returning to PrincipalDesk.
			Intent toListOfChildren = new Intent(PrincipalMessageDetails.this, ListOfChildren.class);
			startActivity(toListOfChildren);
			finish();
		}

	}

}
