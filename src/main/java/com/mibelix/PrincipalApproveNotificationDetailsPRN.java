/*
 * Shows one approval notification at a time from lists handed over in the launching Intent,
 * drawing its subject, date, time and sanitized HTML body, and lets the user step to the previous
 * or next entry. init copies the Intent data into parallel arrays indexed by pos,
 * checkInternetConnection draws the entry at pos, and PreviousNextButtonSettings shows or hides
 * the arrows for that pos. A delete path asks for confirmation, calls a SOAP service in
 * DeleteMessageThread and then compacts the arrays with adjustMessageArrayAfterDelete. When a body
 * names an image file, the last img source is kept in url so DownloadImg can fetch it, shrink it
 * and store it as a JPEG. Every draw, step, delete and download first checks connectivity and
 * otherwise shows one shared error dialog.
 */
package com.mibelix;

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
import java.text.ParseException;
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
import org.jsoup.select.Elements;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every back action, whether the hardware key, the toolbar arrow or the home item, opens
 * ApproveNotification and finishes this activity instead of returning to the screen underneath.
 */
public class PrincipalApproveNotificationDetailsPRN extends FragmentActivity {

	/**
	 * MobileMessageMasterId is the id of the entry at pos and is the value the SOAP calls send;
	 * pos is a zero-based index into all the parallel arrays; totalMessages is how many leading
	 * slots of those arrays are still in use.
	 */
	int MobileMessageMasterId, totalMessages, pos;

	/**
	 * Slot i of this array and of the subject, date-time and message arrays describe the same
	 * entry. After a delete, the slots past the last used one hold 0.
	 */
	int[] MobileMessageMasterIdArray;

	/**
	 * Three numeric strings from the Intent, parsed by init in order as the starting id, the entry
	 * count and the starting index.
	 */
	String[] msgDetail;

	String[] MessageSubjectArray;
	String[] MessageDateTimeArray;
	/**
	 * Each body is cleaned by sanitizeMessageHtml once in init, so every later draw and image scan
	 * works on the cleaned HTML.
	 */
	String[] MessageArray;

	ImageButton imgBtnPreviousMsgDetailAct;
	ImageButton imgBtnNextMsgDetailAct;

	/**
	 * MobileIMEI and PassKey are copied from Util in init and sent as credentials by
	 * MessageDetailsThread; MessageReadOn holds the last read-time text that thread took from a
	 * response row.
	 */
	String MobileIMEI, PassKey, MessageReadOn;

	TextView txtSubjectDetail, txtDateDetail, txtTimeDetail;
	TextView txtMsgDetail;

	/**
	 * emptytext takes the WebView's place whenever the shown body is empty.
	 */
	TextView msgdetl, subdetl, emptytext;
	/**
	 * save, downloadLay and downloadView always change visibility together and form the download
	 * control.
	 */
	TextView save;
	LinearLayout downloadLay;
	View downloadView;

	WebView webv;
	/**
	 * The src of the last img element in the shown body, or null when it has none; DownloadImg
	 * reads it at the moment the download control is tapped.
	 */
	String url;

	/**
	 * Hidden in onCreate after its listener is attached, so while it stays hidden no tap reaches
	 * the delete confirmation.
	 */
	Button btnDeleteMessage;

	Intent fromMsgList;

	/**
	 * checkInternet and connectivityManager together answer whether a connection exists; the
	 * answer is stored in connectivityState before each draw, step, delete or download.
	 */
	private CheckInternet checkInternet;
	/**
	 * A single dialog reused for every connectivity error; each caller sets its message just
	 * before showing it.
	 */
	private AlertDialog alt_Dialog;
	private ConnectivityManager connectivityManager;
	private boolean connectivityState;
	private Context context;
	/**
	 * The id under which the delete confirmation is shown through showDialog and closed through
	 * dismissDialog.
	 */
	int Delete_Alert = 1;
	/**
	 * Incremented on every onResume and carried across recreation through the saved-instance
	 * bundle.
	 */
	int counter = 0;

	/**
	 * init has to run first, since it loads the views and the Intent data that the later steps
	 * read.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.details_notification);

		init();
		// After recreation the saved pos and id replace the Intent's starting values; for example,
		// a rotation after stepping to the third entry keeps pos at 2 instead of going back to the
		// starting index.
		if (savedInstanceState != null) {
			pos = savedInstanceState.getInt("pos", pos);
			MobileMessageMasterId = savedInstanceState.getInt("MobileMessageMasterId", MobileMessageMasterId);
		}
		// The arrow state is computed only after pos has its final value, restored or not.
		PreviousNextButtonSettings();
		// Draws the entry now; onResume follows onCreate and draws the same entry a second time.
		checkInternetConnection();

		imgBtnPreviousMsgDetailAct
				.setOnClickListener(new MyImageButtonListener());
		imgBtnNextMsgDetailAct.setOnClickListener(new MyImageButtonListener());
		// All three buttons share one listener class that branches on the view id.
		btnDeleteMessage.setOnClickListener(new MyImageButtonListener());

		btnDeleteMessage.setVisibility(View.GONE);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// pos and the id are saved so the shown entry survives recreation; onCreate reads them
		// back before the first draw.
		outState.putInt("counter", counter);
		outState.putInt("pos", pos);
		outState.putInt("MobileMessageMasterId", MobileMessageMasterId);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only counter is restored here; pos and the id are restored earlier, in onCreate, so they
		// are already set when the first draw runs.
		counter = savedInstanceState.getInt("counter");
	}

	/**
	 * Without a connection only the error dialog appears and the views keep whatever they showed
	 * before; with one, the labels and WebView are filled from the arrays at pos.
	 */
	private void checkInternetConnection() {

		connectivityState = checkInternet
				.isConnected(connectivityManager);
		if (connectivityState) {


			// The date-time text is used in two ways: its first space-separated part becomes the
			// date label, and the legacy Date(String) parser produces the time label. That parser
			// throws IllegalArgumentException for text it cannot read, and nothing here catches
			// it.
			String datetime = MessageDateTimeArray[pos];
			SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			try {
				format1.parse(datetime);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			Date dat = new Date(datetime);

			// 12-hour clock with an AM/PM marker, so an hour of 14:05 appears as 02:05 PM.
			SimpleDateFormat simpleDateformat = new SimpleDateFormat("hh:mm a");
			String time = simpleDateformat.format(dat);
			Log.v("Time in am/pm", time);

			Log.e("KJHDGDHFGHD", "" + datetime);

			// The date label is the text before the first space, shown as received with no
			// reformatting.
			String[] datetime1 = datetime.split(" ");

			// values come from the intent extras

			txtSubjectDetail.setText(MessageSubjectArray[pos]);
			txtDateDetail.setText(datetime1[0]);
			txtTimeDetail.setText(time);

			// An empty body hides the WebView and shows emptytext instead.
			if (!(MessageArray[pos].equals("") || MessageArray[pos]
					.equals(null))) {
				webv.setVisibility(View.VISIBLE);
				emptytext.setVisibility(View.GONE);

				// The same WebView settings and clients are applied on every draw, so the order in
				// which entries are viewed does not change how they render.
				webv.getSettings().setJavaScriptEnabled(true);
				webv.getSettings().setSupportZoom(true);
				webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
				webv.getSettings().setBuiltInZoomControls(true);
				webv.getSettings().setDisplayZoomControls(false); //do not display + - buttons
				webv.getSettings().setSupportMultipleWindows(true);
				webv.getSettings().setDomStorageEnabled(true);
				webv.getSettings().setLoadsImagesAutomatically(true);
				webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

				// shouldOverrideUrlLoading() returning true keeps followed links inside the WebView
				webv.setWebChromeClient(new WebChromeClient());
				webv.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						view.loadUrl(url);
						return true;
					}
				});

				webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
				webv.getSettings().setAllowContentAccess(true);

				webv.setHorizontalScrollBarEnabled(true);
				webv.setVerticalScrollBarEnabled(true);

				// The download control is hidden first and shown again only when an image
				// extension appears in the body.
				save.setVisibility(View.GONE);
				downloadView.setVisibility(View.GONE);
				downloadLay.setVisibility(View.GONE);
				// show the download option only when the message references an image
				if (MessageArray[pos].contains(".jpg") ||
						MessageArray[pos].contains(".JPG") ||
						MessageArray[pos].contains(".jpeg") ||
						MessageArray[pos].contains(".JPEG") ||
						MessageArray[pos].contains(".bmp") ||
						MessageArray[pos].contains(".BMP") ||
						MessageArray[pos].contains(".png") ||
						MessageArray[pos].contains(".PNG") ||
						MessageArray[pos].contains(".gif") ||
						MessageArray[pos].contains(".GIF") ||
						MessageArray[pos].contains(".jpe") ||
						MessageArray[pos].contains(".JPE") ||
						MessageArray[pos].contains(".dib") ||
						MessageArray[pos].contains(".DIB") ||
						MessageArray[pos].contains(".jfif") ||
						MessageArray[pos].contains(".JFIF") ||
						MessageArray[pos].contains(".tif") ||
						MessageArray[pos].contains(".TIF") ||
						MessageArray[pos].contains(".tiff") ||
						MessageArray[pos].contains(".TIFF") ||
						MessageArray[pos].contains(".GIF") ||
						MessageArray[pos].contains(".gif")){
					// The test is a plain substring search over the whole HTML, not only img
					// sources. Only all-lowercase and all-uppercase spellings are listed, so
					// ".Jpg" does not match, while ".jpeg" matches both the ".jpe" and ".jpeg"
					// checks.
					save.setVisibility(View.VISIBLE);
					downloadView.setVisibility(View.VISIBLE);
					downloadLay.setVisibility(View.VISIBLE);
					// The sanitized body is parsed again so its img elements can be found.
					Document doc = Jsoup.parse(MessageArray[pos]);
					Elements text = doc.getElementsByTag("img");

					// url is cleared so that an image from the previously shown entry cannot be
					// downloaded for this one.
					url = null;
					// Each img overwrites url, so with several images only the last src is kept.
					// jsoup's attr returns an empty string when src is missing, which means url
					// stays null only when the body has no img element at all.
					for (Element el : text) {
						if (el.attr("alt").equals("") || el.attr("alt")==null)
							;
						System.out.println("image tag: " + el.attr("src"));
						url = el.attr("src");
					}
					// No img element means nothing to download, so the control is hidden even
					// though an extension string was found.
					if (url == null) {
						save.setVisibility(View.GONE);
						downloadView.setVisibility(View.GONE);
						downloadLay.setVisibility(View.GONE);
					}
					// The listener is attached again on each draw; since it reads url only when
					// tapped, it always downloads the image of the entry on screen.
					save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							connectivityState =checkInternet.isConnected(connectivityManager);
							if(connectivityState==true)
								new DownloadImg().execute();
							else{
								alt_Dialog.setMessage("Internet Connection not Available..");
								alt_Dialog.show();
							}
						}
					});
					// With a null base URL the page is loaded against about:blank, so only
					// absolute image addresses can load.
					webv.loadDataWithBaseURL(null, MessageArray[pos], "text/html", "utf-8", null);
				}
				else {
					save.setVisibility(View.GONE);
					downloadView.setVisibility(View.GONE);
					downloadLay.setVisibility(View.GONE);
					webv.loadDataWithBaseURL(null, MessageArray[pos], "text/html", "utf-8", null);
				}
			} else {
				webv.setVisibility(View.GONE);
				emptytext.setVisibility(View.VISIBLE);
			}

		} else {
			// The shared dialog only shows the message; the screen keeps its previous content.
			alt_Dialog.setMessage("Internet Connection not Available..");
			alt_Dialog.show();
		}

	}

	/**
	 * Binds the views and fonts, reads the Intent extras and builds the connectivity helpers and
	 * the error dialog; every other method relies on what it sets up.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void init() {
		subdetl = (TextView) findViewById(R.id.subdetl);
		msgdetl = (TextView) findViewById(R.id.msgdetl);
		subdetl.setTypeface(Typeface.createFromAsset(getAssets(),
				"electrolizeregular.ttf"));
		msgdetl.setTypeface(Typeface.createFromAsset(getAssets(),
				"electrolizeregular.ttf"));
		webv = (WebView) findViewById(R.id.webView1);
		emptytext = (TextView) findViewById(R.id.emptyview);
		save = (TextView) findViewById(R.id.download);
		downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
		downloadView = findViewById(R.id.downloadView);

		txtSubjectDetail = (TextView) findViewById(R.id.txtSubjectDetail);
		txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
		txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);

		imgBtnPreviousMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnPreviousMsgDetailAct);
		imgBtnNextMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnNextMsgDetailAct);

		btnDeleteMessage = (Button) findViewById(R.id.btnDeleteMessage);

		// message details passed in by the list screen
		fromMsgList = getIntent();

		// msgDetail must hold at least three numeric strings; Integer.parseInt throws
		// NumberFormatException for anything else, and onCreate fails with it.
		msgDetail = fromMsgList.getStringArrayExtra("msgDetail");
		save.setTypeface(Typeface.createFromAsset(getAssets(),
				"Questrial-Regular.ttf"));
		btnDeleteMessage.setTypeface(Typeface.createFromAsset(getAssets(),
				"questrialregular.ttf"));
		txtSubjectDetail.setTypeface(Typeface.createFromAsset(getAssets(),
				"questrialregular.ttf"));
		txtDateDetail.setTypeface(Typeface.createFromAsset(getAssets(),
				"questrialregular.ttf"));
		txtTimeDetail.setTypeface(Typeface.createFromAsset(getAssets(),
				"questrialregular.ttf"));
		// The credentials come from static fields on Util and are copied once; later changes there
		// are not seen by this screen.
		MobileIMEI = Util.MobileIMEI;
		PassKey = Util.PassKey;

		MobileMessageMasterId = Integer.parseInt(msgDetail[0]);
		totalMessages = Integer.parseInt(msgDetail[1]);
		pos = Integer.parseInt(msgDetail[2]);

		// The id, subject, date-time and message arrays are expected to be in the same order and
		// at least totalMessages long.
		MobileMessageMasterIdArray = fromMsgList.getIntArrayExtra("MobileMessageMasterIdArray");

		MessageSubjectArray = fromMsgList.getStringArrayExtra("Messagesubject");
		MessageDateTimeArray = fromMsgList.getStringArrayExtra("Messagedatetime");
		MessageArray = fromMsgList.getStringArrayExtra("Message");
		// A null body stays null because sanitizeMessageHtml passes null through.
		if (MessageArray != null) {
			for (int i = 0; i < MessageArray.length; i++) {
				MessageArray[i] = sanitizeMessageHtml(MessageArray[i]);
			}
		}

		// On API 11 and later the title bar is replaced by a custom view with its own back arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			LayoutInflater inflator = LayoutInflater.from(this);
			View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
			TextView text = (TextView) v.findViewById(R.id.toolbar_title);
			text.setText("Approve Notification Details");
			text.setTypeface(Typeface.createFromAsset(this.getAssets(), "Questrial-Regular.ttf"));
			ImageView backbutton = (ImageView)v.findViewById(R.id.backbutton);
			backbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The arrow repeats onBackPressed's steps: pause the WebView, set
					// Util.tabselected to 1, open ApproveNotification and finish.
					if (webv != null) {
						webv.onPause();
						webv.removeAllViews();
					}
					Intent toMessageList = new Intent(PrincipalApproveNotificationDetailsPRN.this, ApproveNotification.class);
					Util.tabselected = 1;
					startActivity(toMessageList);
					finish();
				}
			});
			getActionBar().setCustomView(v);
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setIcon(
					new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(R.color.colorPrimary))
			);
		}if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later the status bar is drawn by the app in the dark primary colour
			// instead of being translucent.
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}

		Log.v("IMEI", MobileIMEI);
		Log.v("msgId", "" + MobileMessageMasterId);
		Log.v("totalMessages", "" + totalMessages);
		Log.v("pos", "" + pos);

		// This loop reads the id array up to totalMessages, so a shorter array throws
		// ArrayIndexOutOfBoundsException here during onCreate.
		for (int i = 0; i < totalMessages; i++) {
			Log.e("ID Array[" + i + "]", "" + MobileMessageMasterIdArray[i]);
		}

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(context);
		// The dialog is built once here; its OK button only dismisses it, so every connectivity
		// error just informs and returns control.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Jsoup.clean with the relaxed whitelist keeps common text, list, table, link and img markup
	 * and removes anything else, such as script elements and event-handler attributes. A null body
	 * is returned as null instead of being passed to Jsoup.
	 */
	private static String sanitizeMessageHtml(String html) {
		if (html == null) {
			return null;
		}
		return Jsoup.clean(html, Whitelist.relaxed());
	}

	/**
	 * Stops any page load still running when the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		webv.stopLoading();
	}

	/**
	 * Returning false means no options menu is ever shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return(false);
	}


	/**
	 * The home item is routed through onBackPressed so it follows the same return path; every
	 * other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		if (item.getItemId()==android.R.id.home) {

			onBackPressed();
			handled = true;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return(handled);
	}

	// back key handling for OS versions earlier than 2.0
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before API 5 the framework does not call onBackPressed itself, so the first press of the
		// back key (repeat count 0) calls it here. On newer versions this branch is skipped, and
		// the event always continues to the superclass.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces the default back behaviour: ApproveNotification is started with Util.tabselected
	 * set to 1, and this activity finishes so it does not stay on the back stack.
	 */
	@Override
	public void onBackPressed() {
		if (webv != null) {
			webv.onPause();
			webv.removeAllViews();
		}
		Intent toMessageList = new Intent(this, ApproveNotification.class);
		Util.tabselected = 1;
		startActivity(toMessageList);
		finish();
	}

	/**
	 * onRestart is followed by onStart and onResume, so coming back from the background draws the
	 * entry twice.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		checkInternetConnection();
	}

	/**
	 * Every resume draws the entry again, which also checks connectivity again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		counter++;
		checkInternetConnection();
	}

	// delete confirmation dialog
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// With showDialog the activity builds the dialog once per id and reuses it afterwards. The
		// id argument is not inspected, so any id yields this delete confirmation. Both buttons
		// share one listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete Message?");
		DialogInterface.OnClickListener listener = new MyAlertListener();
		builder.setPositiveButton("Delete", listener);

		builder.setNegativeButton("Cancel", listener);
		AlertDialog dialog = builder.create();
		return dialog;
	}

	// handles the buttons of the delete confirmation dialog
	class MyAlertListener implements DialogInterface.OnClickListener {
		/**
		 * The positive button starts the delete only while a connection exists; without one, the
		 * shared error dialog appears and nothing is deleted.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// BUTTON_POSITIVE is the "Delete" button. Any other button only
			// dismisses the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				connectivityState =checkInternet.isConnected(connectivityManager);
				if(connectivityState==true)
					new DeleteMessageThread().execute();
				else {
					alt_Dialog.setMessage("Internet Connection not Available..");
					alt_Dialog.show();
				}
			} else {
				// Closes the dialog through the same id that showDialog used, so the activity's
				// cached instance is the one dismissed.
				dismissDialog(Delete_Alert);
			}
		}
	}

	// settings for image buttons according to positions
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void PreviousNextButtonSettings() {
		// Four separate checks pick the arrow state. With 3 entries, pos 0 shows only next, pos 1
		// shows both and pos 2 shows only previous; with a single entry both are hidden. When
		// totalMessages is 0 or pos lies outside 0..totalMessages-1, no check matches and the
		// arrows keep their earlier state.
		System.out.println("in PreviousNextButtonSettings");
		Log.v("pos, totalMessages", "" + pos + " " + totalMessages);

		if (totalMessages == 1) {
			System.out.println("both disabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(false);
			imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(false);
			imgBtnNextMsgDetailAct.setVisibility(View.GONE);
		}

		if (pos == 0 && totalMessages > 1) {
			System.out.println("previous disabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(false);
			imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(true);
			imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
		}

		if (pos == (totalMessages - 1) && totalMessages > 1) {
			System.out.println("previous enabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(true);
			imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(false);
			imgBtnNextMsgDetailAct.setVisibility(View.GONE);
		}

		if (pos > 0 && pos < (totalMessages - 1)) {
			System.out.println("both enabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.prev_btn));
			imgBtnPreviousMsgDetailAct.setEnabled(true);
			imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable(R.drawable.next_btn));
			imgBtnNextMsgDetailAct.setEnabled(true);
			imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
		}
	}

	// View.OnClickListener for the navigation and delete buttons
	class MyImageButtonListener implements View.OnClickListener {
		/**
		 * Both arrows require a connection; without one, pos does not change and the error dialog
		 * is shown.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgBtnPreviousMsgDetailAct:
					connectivityState =checkInternet.isConnected(connectivityManager);
					if(connectivityState==true) {
						// At pos 0 a tap on previous changes nothing.
						if (pos > 0) {
							pos = pos - 1;
							// The id follows pos so that a later delete or detail request targets
							// the entry now shown.
							MobileMessageMasterId = MobileMessageMasterIdArray[pos];
							Log.v("pos after previous click", "" + pos);
							String datetime = MessageDateTimeArray[pos];
							// Navigation reads the date as day/month/year with seconds, unlike the
							// first draw, which splits the raw text at its first space. If the
							// text does not match this pattern, strDate stays null and TextView
							// shows an empty date label.
							String inputPattern = "dd/MM/yyyy HH:mm:ss";
							String outputPattern = "dd/MM/yyyy";
							SimpleDateFormat inputFormat = new SimpleDateFormat(
									inputPattern);
							SimpleDateFormat outputFormat = new SimpleDateFormat(
									outputPattern);
							String strDate = null;
							try {
								Date dateFor = inputFormat.parse(datetime);
								strDate = outputFormat.format(dateFor);
								Log.e("Date Format", "" + strDate);

							} catch (ParseException e) {
								e.printStackTrace();
							}

							// The time label uses the legacy Date(String) parser, as in
							// checkInternetConnection; text it cannot read throws
							// IllegalArgumentException, which is not caught.
							Date dat = new Date(datetime);

							SimpleDateFormat simpleDateformat = new SimpleDateFormat(
									"hh:mm a");
							String time = simpleDateformat.format(dat);

							Log.v("Time in am/pm", time);

							txtSubjectDetail.setText(MessageSubjectArray[pos]);
							txtDateDetail.setText(strDate);
							txtTimeDetail.setText(time);

							if (!(MessageArray[pos].equals("") || MessageArray[pos]
									.equals(null))) {
								webv.setVisibility(View.VISIBLE);
								emptytext.setVisibility(View.GONE);

								webv.getSettings().setJavaScriptEnabled(true);
								webv.getSettings().setSupportZoom(true);
								webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
								webv.getSettings().setBuiltInZoomControls(true);
								webv.getSettings().setDisplayZoomControls(false); //do not display + - buttons
								webv.getSettings().setSupportMultipleWindows(true);
								webv.getSettings().setDomStorageEnabled(true);
								webv.getSettings().setLoadsImagesAutomatically(true);
								webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

								// shouldOverrideUrlLoading() returning true keeps followed links inside the WebView
								webv.setWebChromeClient(new WebChromeClient());
								webv.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										view.loadUrl(url);
										return true;
									}
								});

								webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
								webv.getSettings().setAllowContentAccess(true);

								webv.setHorizontalScrollBarEnabled(true);
								webv.setVerticalScrollBarEnabled(true);


								save.setVisibility(View.GONE);
								downloadView.setVisibility(View.GONE);
								downloadLay.setVisibility(View.GONE);
								// show the download option only when the message references an image
								if (!(MessageArray[pos].contains(".jpg") ||
										MessageArray[pos].contains(".JPG") ||
										MessageArray[pos].contains(".jpeg") ||
										MessageArray[pos].contains(".JPEG") ||
										MessageArray[pos].contains(".bmp") ||
										MessageArray[pos].contains(".BMP") ||
										MessageArray[pos].contains(".png") ||
										MessageArray[pos].contains(".PNG") ||
										MessageArray[pos].contains(".gif") ||
										MessageArray[pos].contains(".GIF") ||
										MessageArray[pos].contains(".jpe") ||
										MessageArray[pos].contains(".JPE") ||
										MessageArray[pos].contains(".dib") ||
										MessageArray[pos].contains(".DIB") ||
										MessageArray[pos].contains(".jfif") ||
										MessageArray[pos].contains(".JFIF") ||
										MessageArray[pos].contains(".tif") ||
										MessageArray[pos].contains(".TIF") ||
										MessageArray[pos].contains(".tiff") ||
										MessageArray[pos].contains(".TIFF") ||
										MessageArray[pos].contains(".GIF") ||
										MessageArray[pos].contains(".gif"))){
									// This test is negated and its branches swapped compared with
									// the other draws, so a body with an image extension still
									// ends in the download branch.
									save.setVisibility(View.GONE);
									downloadView.setVisibility(View.GONE);
									downloadLay.setVisibility(View.GONE);
									webv.loadDataWithBaseURL(null, MessageArray[pos], "text/html", "utf-8", null);
								} else {
									save.setVisibility(View.VISIBLE);
									downloadView.setVisibility(View.VISIBLE);
									downloadLay.setVisibility(View.VISIBLE);
									Document doc = Jsoup.parse(MessageArray[pos]);
									Elements text = doc.getElementsByTag("img");

									// url is cleared before the scan so the previous entry's image
									// cannot be saved for this one; as elsewhere, the last img src
									// wins.
									url = null;
									for (Element el : text) {
										if (el.attr("alt").equals("") || el.attr("alt")==null)
											;
										System.out.println("image tag: " + el.attr("src"));
										url = el.attr("src");
									}
									if (url == null) {
										save.setVisibility(View.GONE);
										downloadView.setVisibility(View.GONE);
										downloadLay.setVisibility(View.GONE);
									}
									save.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											connectivityState =checkInternet.isConnected(connectivityManager);
											if(connectivityState==true)
												new DownloadImg().execute();
											else{
												alt_Dialog.setMessage("Internet Connection not Available..");
												alt_Dialog.show();
											}
										}
									});
									webv.loadDataWithBaseURL(null, MessageArray[pos], "text/html", "utf-8", null);
								}

							} else {
								webv.setVisibility(View.GONE);
								emptytext.setVisibility(View.VISIBLE);
							}

							// The arrows are refreshed only after pos has changed; a tap that does
							// not move pos leaves them as they are.
							PreviousNextButtonSettings();
						}
					}
					else{
						alt_Dialog.setMessage("Internet Connection not Available..");
						alt_Dialog.show();
					}
					break;

				case R.id.imgBtnNextMsgDetailAct:
					connectivityState =checkInternet.isConnected(connectivityManager);
					if(connectivityState==true) {
						// Next moves only while pos is below the last used slot; with 3 entries it
						// stops at pos 2.
						if (pos < (totalMessages - 1)) {
							pos = pos + 1;
							// The id follows pos, as in the previous branch.
							MobileMessageMasterId = MobileMessageMasterIdArray[pos];
							Log.v("pos after next click", "" + pos);
							String datetime = MessageDateTimeArray[pos];
							// Same day/month/year-with-seconds parsing as in the previous branch;
							// a mismatch leaves the date label empty.
							String inputPattern = "dd/MM/yyyy HH:mm:ss";
							String outputPattern = "dd/MM/yyyy";
							SimpleDateFormat inputFormat = new SimpleDateFormat(
									inputPattern);
							SimpleDateFormat outputFormat = new SimpleDateFormat(
									outputPattern);
							String strDate = null;
							try {
								Date dateFor = inputFormat.parse(datetime);
								strDate = outputFormat.format(dateFor);
								Log.e("Date Format", "" + strDate);

							} catch (ParseException e) {
								e.printStackTrace();
							}

							Date dat = new Date(datetime);

							SimpleDateFormat simpleDateformat = new SimpleDateFormat(
									"hh:mm a");
							String time = simpleDateformat.format(dat);
							Log.v("Time in am/pm", time);

							txtSubjectDetail.setText(MessageSubjectArray[pos]);
							txtDateDetail.setText(strDate);
							txtTimeDetail.setText(time);

							if (!(MessageArray[pos].equals("") || MessageArray[pos]
									.equals(null))) {
								webv.setVisibility(View.VISIBLE);
								emptytext.setVisibility(View.GONE);

								webv.getSettings().setJavaScriptEnabled(true);
								webv.getSettings().setSupportZoom(true);
								webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
								webv.getSettings().setBuiltInZoomControls(true);
								webv.getSettings().setDisplayZoomControls(false); //do not display + - buttons
								webv.getSettings().setSupportMultipleWindows(true);
								webv.getSettings().setDomStorageEnabled(true);
								webv.getSettings().setLoadsImagesAutomatically(true);
								webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

								// shouldOverrideUrlLoading() returning true keeps followed links inside the WebView
								webv.setWebChromeClient(new WebChromeClient());
								webv.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										view.loadUrl(url);
										return true;
									}
								});

								webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
								webv.getSettings().setAllowContentAccess(true);

								webv.setHorizontalScrollBarEnabled(true);
								webv.setVerticalScrollBarEnabled(true);


								save.setVisibility(View.GONE);
								downloadView.setVisibility(View.GONE);
								downloadLay.setVisibility(View.GONE);
								// show the download option only when the message references an image
								if (MessageArray[pos].contains(".jpg") ||
										MessageArray[pos].contains(".JPG") ||
										MessageArray[pos].contains(".jpeg") ||
										MessageArray[pos].contains(".JPEG") ||
										MessageArray[pos].contains(".bmp") ||
										MessageArray[pos].contains(".BMP") ||
										MessageArray[pos].contains(".png") ||
										MessageArray[pos].contains(".PNG") ||
										MessageArray[pos].contains(".gif") ||
										MessageArray[pos].contains(".GIF") ||
										MessageArray[pos].contains(".jpe") ||
										MessageArray[pos].contains(".JPE") ||
										MessageArray[pos].contains(".dib") ||
										MessageArray[pos].contains(".DIB") ||
										MessageArray[pos].contains(".jfif") ||
										MessageArray[pos].contains(".JFIF") ||
										MessageArray[pos].contains(".tif") ||
										MessageArray[pos].contains(".TIF") ||
										MessageArray[pos].contains(".tiff") ||
										MessageArray[pos].contains(".TIFF") ||
										MessageArray[pos].contains(".GIF") ||
										MessageArray[pos].contains(".gif")){
									save.setVisibility(View.VISIBLE);
									downloadView.setVisibility(View.VISIBLE);
									downloadLay.setVisibility(View.VISIBLE);
									Document doc = Jsoup.parse(MessageArray[pos]);
									Elements text = doc.getElementsByTag("img");

									// Cleared before the img scan so a stale image from another
									// entry is not offered for download.
									url = null;
									for (Element el : text) {
										if (el.attr("alt").equals("") || el.attr("alt")==null)
											;
										System.out.println("image tag: " + el.attr("src"));
										url = el.attr("src");
									}
									if (url == null) {
										save.setVisibility(View.GONE);
										downloadView.setVisibility(View.GONE);
										downloadLay.setVisibility(View.GONE);
									}
									save.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											connectivityState =checkInternet.isConnected(connectivityManager);
											if(connectivityState==true)
												new DownloadImg().execute();
											else{
												alt_Dialog.setMessage("Internet Connection not Available..");
												alt_Dialog.show();
											}
										}
									});
									webv.loadDataWithBaseURL(null, MessageArray[pos], "text/html", "utf-8", null);
								} else {
									save.setVisibility(View.GONE);
									downloadView.setVisibility(View.GONE);
									downloadLay.setVisibility(View.GONE);
									webv.loadDataWithBaseURL(null, MessageArray[pos], "text/html", "utf-8", null);
								}

							} else {
								webv.setVisibility(View.GONE);
								emptytext.setVisibility(View.VISIBLE);
							}

							// Arrow state updated for the new pos.
							PreviousNextButtonSettings();
						}
					}else{
						alt_Dialog.setMessage("Internet Connection not Available..");
						alt_Dialog.show();
					}
					break;

				case R.id.btnDeleteMessage:
					// On first use, showDialog builds the dialog through onCreateDialog; later
					// calls reuse it.
					showDialog(Delete_Alert);
					break;
			}
		}
	}

	// adjusting the array according to the ones deleted from the
	// List
	public void adjustMessageArrayAfterDelete() {
		// Decreasing the value of totalMessages
		totalMessages--;
		Log.v("totalMessages in adjust method", "" + totalMessages);
		// Drops the entry at pos from the id and text arrays and shifts the later ones left. With
		// ids [10,20,30], pos 1 and a total of 3, the array becomes [10,30,0], the total becomes 2 and
		// the id becomes 30, while pos stays 1.
		int indexOfDeletedMessage = pos;
		int i;
		// When the deleted entry was the only one left, there is nothing more to show and the else
		// branch opens ListOfChildren.
		if (totalMessages != 0) {
			// The slot to remove is found by comparing ids with the id at pos, so if the same id
			// appears earlier in the array, that earlier slot is the one removed.
			for (i = 0; i < MobileMessageMasterIdArray.length; i++) {
				if (!(MobileMessageMasterIdArray[indexOfDeletedMessage] == MobileMessageMasterIdArray[i]))
					;
				else {
					// Each pass copies slot j+1 into slot i and advances i along with j. The last
					// read is at the new totalMessages, which is the old last index, so the reads
					// stay inside arrays of the old length.
					for (int j = i; j < totalMessages; j++) {
						MobileMessageMasterIdArray[i] = MobileMessageMasterIdArray[j + 1];
						MessageSubjectArray[i] = MessageSubjectArray[j + 1];
						MessageDateTimeArray[i] = MessageDateTimeArray[j + 1];
						MessageArray[i] = MessageArray[j + 1];
						i++;
					}

					break;
				}
			}

			// i now points just past the last shifted entry. From there on ids are set to 0, while
			// the subject, date-time and message arrays keep their old trailing values.
			for (; i < MobileMessageMasterIdArray.length; i++)
				MobileMessageMasterIdArray[i] = 0;

			for (i = 0; i < MobileMessageMasterIdArray.length; i++) {
				Log.v("Array after deletion[" + i + "]", "" + MobileMessageMasterIdArray[i]);
			}

			// Deleting the last entry moves the view back one: ids [10,20,30] with pos 2 and a
			// total of 3 give total 2, no shift and [10,20,0]. Index 2 equals the new total, so
			// pos becomes 1 and the id becomes 20.
			if (indexOfDeletedMessage == totalMessages) {
				MobileMessageMasterId = MobileMessageMasterIdArray[indexOfDeletedMessage - 1];
				pos = pos - 1;
				Log.v("pos in adjust method", "" + pos);
			} else {
				MobileMessageMasterId = MobileMessageMasterIdArray[indexOfDeletedMessage];
			}

			// Arrows and content are refreshed for the entry that now sits at pos.
			PreviousNextButtonSettings();
			checkInternetConnection();
		} else {
			Log.v("in if condition", "" + totalMessages);

			Intent toListOfChildren = new Intent(this, ListOfChildren.class);
			startActivity(toListOfChildren);
			finish();
		}
	}

	// AsyncTask for delete message
	private class DeleteMessageThread extends AsyncTask<Void, Void, Void> {
		/**
		 * response2 holds the SOAP response body and stays null when the call fails in any way.
		 */
		private SoapObject response2;
		private String SOAP_ACTION = APIController.SOAPAction_For_DeletePrincipalDeskMessage;
		private String OPERATION_NAME = APIController.OPERATION_NAME_DeletePrincipalDeskMessage;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		/**
		 * The progress dialog is created when the task is constructed, so the task has to be built
		 * on the UI thread, as the delete listener does.
		 */
		private ProgressDialog pd = new ProgressDialog(PrincipalApproveNotificationDetailsPRN.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}

		/**
		 * Sends only MobileMessageMasterId, read when the background thread runs, as an Integer
		 * inside a SOAP 1.1 envelope to the service named by the APIController constants.
		 */
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("MobileMessageMasterId");
			pi3.setValue(MobileMessageMasterId);
			pi3.setType(Integer.class);
			request.addProperty(pi3);
			Log.v("request spinnerProgressDailog ", request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// The dotNet flag switches ksoap2 to the parameter encoding that .NET web services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {
				httpTransport.call(SOAP_ACTION, envelope);
				// If the response body is not a SoapObject, for example a fault, the cast throws
				// and the generic catch below handles it.
				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ", response2.getProperty(0).toString());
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

		/**
		 * Only the exact status text "true" counts as deleted; any other text shows "Message not
		 * Deleted". If the call failed, response2 is null, the resulting NullPointerException is
		 * caught and logged, and no toast appears.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				String status = response2.getProperty(0).toString();
				Log.v("status", status);
				if (status.equals("true")) {

					Toast t = Toast.makeText(PrincipalApproveNotificationDetailsPRN.this, "Message Deleted",
							Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();

					// The arrays are compacted only after the server confirms, so a refused delete
					// leaves the screen unchanged.
					adjustMessageArrayAfterDelete();
				} else {
					Toast.makeText(PrincipalApproveNotificationDetailsPRN.this, "Message not Deleted",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}

		}
	}

	// AsyncTask for showing details of messages
	private class MessageDetailsThread extends AsyncTask<Void, Void, Void> {
		private SoapObject response2;
		private String SOAP_ACTION = APIController.SOAPAction_For_GetPrinciDeskDetails;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetPrinciDeskDetails;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(PrincipalApproveNotificationDetailsPRN.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			// Not cancellable, so the user cannot dismiss it while the request is running.
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * Sends IMEI, PassKey and MobileMessageMasterId, the last as an Integer, in a .NET-style
		 * SOAP 1.1 envelope.
		 */
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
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
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ", response2.getProperty(0).toString());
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

		/**
		 * The first property of the response is either the literal "No messages" or JSON text
		 * whose "Table" key holds an array of rows. Any failure, including a null response2, ends
		 * in one of the catch blocks and is logged without a toast.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((pd != null) && (pd.isShowing())) {
				pd.dismiss();
			}
			try {
				String status = response2.getProperty(0).toString();
				if (status.equals("No messages")) {
					Toast.makeText(PrincipalApproveNotificationDetailsPRN.this, "No Messages to show",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject job = new JSONObject(response2.getProperty(0).toString());
						JSONArray jar = job.getJSONArray("Table");
						int size = jar.length();

						if (jar != null) {
							// Each row overwrites the labels and the WebView, so with several rows
							// the last row is what stays visible.
							for (int j = 0; j < size; j++) {
								JSONObject ob = jar.getJSONObject(j);

								// The row's id replaces the field, so later deletes and read marks
								// use the id the server returned.
								MobileMessageMasterId = Integer.parseInt(ob.get("MobileMessageMasterId").toString());
								Log.v("MobileMessageMasterId", "" + MobileMessageMasterId);

								String MessageSubject = ob.get("MessageSubject").toString();
								Log.v("MessageSubject", "" + MessageSubject);

								// Bodies from the service are cleaned the same way as the ones
								// from the Intent.
								String Message = sanitizeMessageHtml(ob.get("Message").toString());
								Log.v("Message", "" + Message);

								String MessageDateTime = ob.get("MessageDateTime").toString();
								Log.v("MessageDateTime", "" + MessageDateTime);

								MessageReadOn = ob.get("MessageReadOn").toString();
								Log.v("MessageReadOn", "" + MessageReadOn);


								// Here the date-time text is month/day/year hour:minute and is
								// reformatted to day/month/year. A ParseException jumps to the
								// inner catch, and the remaining rows are skipped.
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"MM/dd/yyyy HH:mm");
								Date dateTime = dateFormat.parse(MessageDateTime);

								SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
								Log.v("month year", "" + postFormater.format(dateTime));
								String date = postFormater.format(dateTime);

								Date dat = new Date(MessageDateTime);
								SimpleDateFormat simpleDateformat = new SimpleDateFormat("hh:mm a");
								String time = simpleDateformat.format(dat);
								Log.v("Time in am/pm", time);

								txtSubjectDetail.setText(MessageSubject);
								txtDateDetail.setText(date);
								txtTimeDetail.setText(time);
								// The unread marker is the literal text "NULL"; in that case
								// SetPrincipalDeskReadOn is started with the same credentials and
								// id.
								if(MessageReadOn.equals("NULL")){
									new SetPrincipalDeskReadOn(MobileIMEI, PassKey, MobileMessageMasterId).execute();
								}

								if (!(Message.equals("") || Message.equals(null))) {
									webv.setVisibility(View.VISIBLE);
									emptytext.setVisibility(View.GONE);

									webv.getSettings().setJavaScriptEnabled(true);
									webv.getSettings().setSupportZoom(true);
									webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
									webv.getSettings().setBuiltInZoomControls(true);
									webv.getSettings().setDisplayZoomControls(false); //do not display + - buttons
									webv.getSettings().setSupportMultipleWindows(true);
									webv.getSettings().setDomStorageEnabled(true);
									webv.getSettings().setLoadsImagesAutomatically(true);
									webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

									// shouldOverrideUrlLoading() returning true keeps followed links inside the WebView
									webv.setWebChromeClient(new WebChromeClient());
									webv.setWebViewClient(new WebViewClient() {
										@Override
										public boolean shouldOverrideUrlLoading(WebView view, String url) {
											view.loadUrl(url);
											return true;
										}
									});

									webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
									webv.getSettings().setAllowContentAccess(true);

									webv.setHorizontalScrollBarEnabled(true);
									webv.setVerticalScrollBarEnabled(true);


									save.setVisibility(View.GONE);
									downloadView.setVisibility(View.GONE);
									downloadLay.setVisibility(View.GONE);
									// show the download option only when the message references an image
									if (!(Message.contains(".jpg") ||
											Message.contains(".JPG") ||
											Message.contains(".jpeg") ||
											Message.contains(".JPEG") ||
											Message.contains(".bmp") ||
											Message.contains(".BMP") ||
											Message.contains(".png") ||
											Message.contains(".PNG") ||
											Message.contains(".gif") ||
											Message.contains(".GIF") ||
											Message.contains(".jpe") ||
											Message.contains(".JPE") ||
											Message.contains(".dib") ||
											Message.contains(".DIB") ||
											Message.contains(".jfif") ||
											Message.contains(".JFIF") ||
											Message.contains(".tif") ||
											Message.contains(".TIF") ||
											Message.contains(".tiff") ||
											Message.contains(".TIFF") ||
											Message.contains(".GIF") ||
											Message.contains(".gif"))){
										save.setVisibility(View.GONE);
										downloadView.setVisibility(View.GONE);
										downloadLay.setVisibility(View.GONE);
										// loadData is used here instead of loadDataWithBaseURL, so
										// the body is loaded without a base URL argument.
										webv.loadData(Message, "text/html", "utf-8");
									} else {
										save.setVisibility(View.VISIBLE);
										downloadView.setVisibility(View.VISIBLE);
										downloadLay.setVisibility(View.VISIBLE);
										Document doc = Jsoup.parse(Message);
										Elements text = doc.getElementsByTag("img");

										// As in the other draws, each img overwrites url, so the
										// last src is the one downloaded.
										for (Element el : text) {
											if (el.attr("alt").equals("") || el.attr("alt")==null)
												;
											System.out.println("image tag: " + el.attr("src"));
											url = el.attr("src");
										}
										save.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												connectivityState =checkInternet.isConnected(connectivityManager);
												if(connectivityState==true)
													new DownloadImg().execute();
												else{
													alt_Dialog.setMessage("Internet Connection not Available..");
													alt_Dialog.show();
												}
											}
										});
										webv.loadData(Message, "text/html", "utf-8");
									}

								} else {
									webv.setVisibility(View.GONE);
									emptytext.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (NullPointerException e) {
						System.out.println("NullPointerException::   " + e.getMessage());
					} catch (Exception e) {
						System.out.println("Exception::   " + e.getMessage());
					}
				}
			} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}
		}

	}

	// downloads the message image and saves it as JPEG
	public class DownloadImg extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed, like the other tasks' dialogs, so construction has
		 * to happen on the UI thread.
		 */
		ProgressDialog pd = new ProgressDialog(PrincipalApproveNotificationDetailsPRN.this);
		/**
		 * Set only once doInBackground reaches file creation; onPostExecute uses it to decide
		 * whether the save worked.
		 */
		File filename;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Downloading Image..");
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * A missing or zero-length file counts as a failure. For example, if the image cannot be
		 * decoded, the file is created but nothing is written, its length is 0, and "Image could
		 * not be saved" is shown.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if ((pd != null) && (pd.isShowing())) {
				pd.dismiss();
			}
			if (filename == null || filename.length() == 0) {
				Toast.makeText(PrincipalApproveNotificationDetailsPRN.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(PrincipalApproveNotificationDetailsPRN.this, "Image is Saved in  " + filename.getAbsolutePath(), Toast.LENGTH_LONG).show();
			// The media scan makes the saved file visible to gallery apps; its callback only logs.
			MediaScannerConnection.scanFile(PrincipalApproveNotificationDetailsPRN.this,
					new String[] { filename.getAbsolutePath()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.v("finished scanning", filename.getAbsolutePath());
						}
					});
		}

		/**
		 * Downloads from url, then writes the image into a JPEG file with a random name. Every
		 * error is caught and printed, so the task always finishes normally and onPostExecute
		 * judges the outcome from filename.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			Bitmap bmImg = null;
			URL myFileUrl = null;
			try {
				// A malformed url leaves myFileUrl null; openConnection then throws a
				// NullPointerException, which is caught below, and bmImg stays null.
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				Log.i("im connected", "Download");
				// decodeStream returns null for data it cannot decode, and getWidth then throws a
				// NullPointerException, which is caught.
				bmImg = BitmapFactory.decodeStream(is);
				Log.v("bitmap dimensions::", String.valueOf(bmImg.getWidth()) + " " + String.valueOf(bmImg.getHeight()));
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed and the connection dropped whether or not the download
				// succeeded.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

			FileOutputStream out = null;
			try {
				String sdcardstate = Environment.getExternalStorageState();
				Log.v("sdcardstate",sdcardstate);
				// With mounted external storage the folder is made under its root; otherwise it is
				// made in the app's private files directory.
				if(Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
					File dir = new File(Environment.getExternalStorageDirectory().getPath() +
							"/St Anne's");
					if (!dir.exists() || !dir.isDirectory()) {
						dir.mkdirs();
					}
					Log.v("in save()", "after mkdir" + dir.toString());
					// The date and name strings here are only logged; the file name itself comes
					// from a random int.
					String date = String.valueOf(Calendar.getInstance().getTime());
					Log.v(" today'sDate::", date);
					Date d = Calendar.getInstance().getTime();
					String name = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(d);
					Log.v("File name::", name);
					// nextInt can be negative, so a name such as "-42.jpeg" is possible. If a file
					// with the chosen name exists, it is deleted first.
					String fname = String.valueOf(new Random().nextInt());
					filename = new File(dir, fname + ".jpeg");
					if (filename.exists()) {
						filename.delete();
					}
					Log.i("in save()", "after file" + filename.toString());
					out = new FileOutputStream(filename);
					Log.i("in save()", "after outputstream");


					float MAX_IMAGE_SIZE = 1024;
					// Scaling happens only when both sides exceed 1200. A 2400x1800 image gets
					// ratio min(1024/2400, 1024/1800) = 0.4267 and is saved at 1024x768, while a
					// 2000x1000 image is saved at full size because its height is under 1200.
					if(bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) {
						Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
						Log.v("before compress", "" + scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());
						// JPEG at quality 90, whatever format the source was.
						scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}
					else {
						Log.v("before compress", "" + bmImg.getWidth() + " " + bmImg.getHeight());
						bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}

					out.flush();
					// The stream is closed here and again in finally; a second close of a
					// FileOutputStream has no effect.
					out.close();
					Log.i("in save()", "after outputstream closed");
				}else {
					// The private-storage branch follows the same steps as the external one,
					// except that it creates the file explicitly and adds it to MediaStore at the
					// end.
					File dir = new File(PrincipalApproveNotificationDetailsPRN.this.getFilesDir(), "St Anne's");
					if (!dir.exists() || !dir.isDirectory()) {
						dir.mkdirs();
					}
					Log.v("in save()", "after mkdir " + dir.getAbsolutePath());
					String date = String.valueOf(Calendar.getInstance().getTime());
					Log.v(" today'sDate::", date);
					Date d = Calendar.getInstance().getTime();
					String name = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(d);
					Log.v("File name::", name);
					String fname = String.valueOf(new Random().nextInt());
					filename = new File(dir, fname + ".jpeg");
					// createNewFile does nothing when the file already exists, so an existing file
					// is simply overwritten by the stream below.
					if (!filename.exists() || !filename.isDirectory()) {
						filename.createNewFile();
					}
					Log.i("in save()", "after file");
					out = new FileOutputStream(filename);
					Log.i("in save()", "after outputstream");


					float MAX_IMAGE_SIZE = 1024;
					// Same size threshold and 1024 target as the external-storage branch.
					if (bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) {
						Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);
						Log.v("before compress", "" + scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());
						scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} else {
						Log.v("before compress", "" + bmImg.getWidth() + " " + bmImg.getHeight());
						bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}

					out.flush();
					out.close();
					Log.i("in save()", "after outputstream closed");
					// insertImage copies the saved file into the system image collection; only
					// this branch does so.
					MediaStore.Images.Media.insertImage(getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());
				}
			} catch (Exception e) {
				// A null bitmap fails here after the output stream has opened, which leaves an
				// empty file that onPostExecute reports as a failure.
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * Uses the smaller of the two ratios so both sides fit within maxImageSize and the aspect
		 * ratio is kept; sizes are rounded to the nearest pixel. With filter true,
		 * createScaledBitmap smooths the result with bilinear filtering.
		 */
		private Bitmap scaleDown(Bitmap bmImg, float maxImageSize,
								 boolean filter) {
			float ratio = Math.min(
					(float) maxImageSize / bmImg.getWidth(),
					(float) maxImageSize / bmImg.getHeight());
			int width = Math.round((float) ratio * bmImg.getWidth());
			int height = Math.round((float) ratio * bmImg.getHeight());

			Bitmap newBitmap = Bitmap.createScaledBitmap(bmImg, width,
					height, filter);
			return newBitmap;
		}
	}
}
