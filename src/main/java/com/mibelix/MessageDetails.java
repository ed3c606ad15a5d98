/*
 * Shows one notification message fetched from a SOAP service and lets the user step to the
 * previous or next message, delete the current one, or save an image embedded in it. The launching
 * intent supplies the current id, the message count, the position and an array of message ids: pos
 * indexes that array and MobileMessageMasterId is the id sent to the service. Each load passes a
 * connectivity check and then runs MessageDetailsThread, whose onPostExecute fills the subject,
 * date, time and WebView and may attach DownloadImg to the save control through the shared url
 * field. A confirmed delete runs DeleteMessageThread, and adjustMessageArrayAfterDelete then
 * compacts the id array and reloads a neighbouring message, or opens ListOfChildren when no
 * messages remain. Back navigation, from the back key or the action-bar image, opens Notification
 * and finishes this activity.
 */
package com.mibelix;

import android.annotation.TargetApi;
import android.app.Activity;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MessageDetails extends Activity {

	TextView subdetl,msgdetl,txtSubjectDetail,txtDateDetail,txtTimeDetail,save;
	View downloadView;
	LinearLayout downloadLay;
	ImageButton imgBtnPreviousMsgDetailAct,imgBtnNextMsgDetailAct;
	Button btnDeleteMessage;
	/**
	 * Ids of the messages the user can step through, in display order. pos indexes it, and after a
	 * delete the unused tail is filled with zeros, so only the first totalMessages entries are
	 * meaningful.
	 */
	int[] MobileMessageMasterIdArray;
	String MobileIMEI,MessageReadOn,PassKey;
	/**
	 * totalMessages and pos always move together. pos is kept in 0..totalMessages-1 by the
	 * navigation listener, and MobileMessageMasterId is the array entry at pos, which is the id
	 * every request sends.
	 */
	int totalMessages,pos,MobileMessageMasterId;
	/**
	 * Intent extra holding three numeric strings: the current message id at index 0, the message
	 * count at index 1 and the position at index 2.
	 */
	String[] msgDetail;
	Intent fromMsgList;
	WebView webv;
	ImageView  downloadicn;
	TextView emptytext;
	/**
	 * src of the last img tag found in the current message, written by MessageDetailsThread and
	 * read by DownloadImg when the save control is tapped.
	 */
	String url;
	// alert box variables for network
	private ConnectivityManager connectivityManager;
	/**
	 * Overwritten by each connectivity check just before it is tested, so it only reflects the
	 * most recent check.
	 */
	private boolean connectivityState;
	private CheckInternet checkInternet;
	private AlertDialog alt_Dialog;
	private Context context;
	/**
	 * Dialog id passed to showDialog and dismissDialog. onCreateDialog ignores the id it receives,
	 * so this one value selects the delete confirmation.
	 */
	int Delete_Alert = 1;
	/**
	 * Incremented in onResume and carried across recreation through the saved bundle under the key
	 * "counter".
	 */
	int counter = 0;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * init runs first because it fills the fields from the intent. A saved bundle then overrides
	 * them, so after a rotation the user stays on the message they had navigated to, not the one
	 * the intent first pointed at. Button state is set from the final values before the first load
	 * starts.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_notification);
		init();
		if (savedInstanceState != null) {
			pos = savedInstanceState.getInt("pos", pos);
			totalMessages = savedInstanceState.getInt("totalMessages", totalMessages);
			MobileMessageMasterId = savedInstanceState.getInt("MobileMessageMasterId", MobileMessageMasterId);
			MobileMessageMasterIdArray = savedInstanceState.getIntArray("MobileMessageMasterIdArray");
		}
		PreviousNextButtonSettings();
		checkInternetConnection();
		imgBtnPreviousMsgDetailAct.setOnClickListener(new MyImageButtonListener());
		imgBtnNextMsgDetailAct.setOnClickListener(new MyImageButtonListener());
		btnDeleteMessage.setOnClickListener(new MyImageButtonListener());
	}

	/**
	 * Saves the navigation state that onCreate restores. The id array must be saved too, because
	 * after a delete it no longer matches the array in the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("counter", counter);
		outState.putInt("pos", pos);
		outState.putInt("totalMessages", totalMessages);
		outState.putInt("MobileMessageMasterId", MobileMessageMasterId);
		outState.putIntArray("MobileMessageMasterIdArray", MobileMessageMasterIdArray);
	}

	/**
	 * Runs after onStart and before onResume, so the restored counter is then incremented by
	 * onResume.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		counter = savedInstanceState.getInt("counter");
	}


	/**
	 * Common loading path for onCreate, onRestart, onResume and the post-delete adjustment. It
	 * starts a fresh MessageDetailsThread for the current MobileMessageMasterId only when
	 * connected. Otherwise it reuses the single error dialog, which is not shown once the activity
	 * is finishing.
	 */
	private void checkInternetConnection() {
		// connectivity checking
		connectivityState = checkInternet.isConnected(connectivityManager);
		if (connectivityState) {
			new MessageDetailsThread().execute();
		} else {
			alt_Dialog.setMessage("Internet Connection not Available..");
			if (!isFinishing()) {
				alt_Dialog.show();
			}
		}
		// end of connectivity checking
	}


	/**
	 * Binds the views and reads the navigation state from the launching intent. Integer.parseInt
	 * throws on a non-numeric entry in msgDetail, and a missing extra leaves msgDetail null, so
	 * the launching screen must supply all three numeric strings.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void init() {

		subdetl = (TextView) findViewById(R.id.subdetl);
		msgdetl = (TextView) findViewById(R.id.msgdetl);
		subdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));
		msgdetl.setTypeface(Typeface.createFromAsset(getAssets(), "electrolizeregular.ttf"));
		webv = (WebView) findViewById(R.id.webView1);
		save = (TextView) findViewById(R.id.download);
		downloadicn = (ImageView) findViewById(R.id.downloadicn);
		downloadLay = (LinearLayout) findViewById(R.id.downloadLay);
		downloadView = (View) findViewById(R.id.downloadView);
		emptytext =(TextView) findViewById(R.id.emptyview);
		save.setTypeface(Typeface.createFromAsset(this.getAssets(), "Questrial-Regular.ttf"));
		txtSubjectDetail = (TextView)findViewById(R.id.txtSubjectDetail);
		txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
		txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);

		imgBtnPreviousMsgDetailAct = (ImageButton)findViewById(R.id.imgBtnPreviousMsgDetailAct);
		imgBtnNextMsgDetailAct = (ImageButton)findViewById(R.id.imgBtnNextMsgDetailAct);
		btnDeleteMessage = (Button)findViewById(R.id.btnDeleteMessage);
		fromMsgList = getIntent();
		msgDetail = fromMsgList.getStringArrayExtra("msgDetail");
		btnDeleteMessage.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
		txtSubjectDetail.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
		txtDateDetail.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));
		txtTimeDetail.setTypeface(Typeface.createFromAsset(getAssets(), "questrialregular.ttf"));

		MobileIMEI = Util.MobileIMEI;
		PassKey = Util.PassKey;
		MobileMessageMasterId = Integer.parseInt(msgDetail[0]);
		totalMessages = Integer.parseInt(msgDetail[1]);
		pos = Integer.parseInt(msgDetail[2]);


		// The logging loop below reads the first totalMessages entries, so this array must hold at
		// least that many ids.
		MobileMessageMasterIdArray = fromMsgList.getIntArrayExtra("MobileMessageMasterIdArray");

		// Colouring the status bar needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
		// the translucent flag cleared for setStatusBarColor to take effect.
		if(android.os.Build.VERSION.SDK_INT>=21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		// custom action bar view with title and back button
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
		TextView text = (TextView) v.findViewById(R.id.toolbar_title);
		text.setText("Notification Details");
		text.setTypeface(Typeface.createFromAsset(this.getAssets(), "Questrial-Regular.ttf"));

		ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
		// Performs the same steps as onBackPressed: pause the WebView, open Notification, reset
		// Util.tabselected to 0 and finish.
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (webv !=null) {
					webv.onPause();
					webv.removeAllViews();
				}
				Intent toMessageList= new Intent(MessageDetails.this, Notification.class);
				startActivity(toMessageList);
				Util.tabselected = 0;
				finish();
			}
		});
		getActionBar().setCustomView(v);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
		getActionBar().setBackgroundDrawable(colorDrawable);

		Log.v("IMEI", MobileIMEI);
		Log.v("msgId", ""+MobileMessageMasterId);
		Log.v("totalMessages", ""+totalMessages);
		Log.v("pos", ""+pos);

		for (int i = 0; i < totalMessages; i++) {
			Log.v("ID Array["+i+"]", ""+MobileMessageMasterIdArray[i]);
		}

		// connectivity
		connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

		// end of connectivity

		checkInternet = new CheckInternet(context);

		// One dialog is created here and reused for every connectivity failure. Each caller sets
		// its message right before showing it.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		//end of connectivity
	}


	/**
	 * Stops any page load still in progress in the WebView while the activity is not in the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		webv.stopLoading();
	}


	/**
	 * Returning false means the activity shows no options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * The home item is routed through onBackPressed, so it opens the list screen instead of simply
	 * finishing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean val = false;
		if (item.getItemId() == android.R.id.home) {

			onBackPressed();
			val = true;
		} else {
			val = super.onOptionsItemSelected(item);
		}
		return val;

	}

//Called when a hardware key is pressed down
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// onBackPressed was introduced in API level 5. Only below that level does this method call
		// it on the first, non-repeated back press. On later levels super.onKeyDown triggers it.
		if (Build.VERSION.SDK_INT < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Opens Notification explicitly and finishes, rather than popping the back stack. Pausing the
	 * WebView first stops its activity before the screen goes away.
	 */
	@Override
	public void onBackPressed() {
		if (webv !=null) {
			webv.onPause();
			webv.removeAllViews();
		}
		Intent toMessageList= new Intent(this, Notification.class);
		startActivity(toMessageList);
		Util.tabselected = 0;
		finish();
	}


	/**
	 * onResume runs after this, so both methods start a load on the way back to the foreground.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		checkInternetConnection();
	}

	/**
	 * Runs after onCreate and after onRestart, and each of these also calls
	 * checkInternetConnection.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		counter++;
		checkInternetConnection();

	}

	/**
	 * Builds the managed confirmation dialog for showDialog(Delete_Alert). Both buttons share one
	 * MyAlertListener, which tells them apart by the button id it receives.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete Message?");
		DialogInterface.OnClickListener listener = new MyAlertListener();
		builder.setPositiveButton("Delete", listener);
		builder.setNegativeButton("Cancel", listener);
		AlertDialog a = builder.create();
		return a;
	}

	/**
	 * On the positive button it checks connectivity and starts DeleteMessageThread for the current
	 * MobileMessageMasterId. Any other button dismisses the managed dialog.
	 */
	class MyAlertListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == AlertDialog.BUTTON_POSITIVE) {
				// Yes button clicked

				// connectivity
				connectivityState = checkInternet.isConnected(connectivityManager);
				if (connectivityState) {
					new DeleteMessageThread().execute();
				} else {
					alt_Dialog.setMessage("Internet Connection not Available..");
					if (!(isFinishing())) {
						alt_Dialog.show();
					}
				}
				// end of connectivity

			} else {

				dismissDialog(Delete_Alert);
			}

		}
    }


	/**
	 * One listener serves three buttons and tells them apart by view id. Previous and next check
	 * connectivity before changing pos, so an offline tap leaves the position as it was.
	 */
	class MyImageButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgBtnPreviousMsgDetailAct:
					// connectivity
					connectivityState = checkInternet.isConnected(connectivityManager);
					if (connectivityState) {
						// At the first message, previous does nothing. From pos 2 it moves to pos
						// 1 and loads the id stored at index 1.
						if (pos>0) {
							pos--;
							MobileMessageMasterId = MobileMessageMasterIdArray[pos];
							Log.v("pos after previous click", ""+pos);
							// SetMessageReadOn and MessageDetailsThread run as separate
							// AsyncTasks. The button state is updated at once, without waiting for
							// either task to finish.
							new SetMessageReadOn(MobileIMEI, PassKey, MobileMessageMasterId).execute();
							new MessageDetailsThread().execute();
							PreviousNextButtonSettings();
						}
					} else {
						alt_Dialog.setMessage("Internet Connection not Available..");
						if (!(isFinishing())) {
							alt_Dialog.show();
						}
					}
					// end of connectivity
					break;
				case R.id.btnDeleteMessage:
					showDialog(Delete_Alert);
					break;
				case R.id.imgBtnNextMsgDetailAct:
					// connectivity
					connectivityState = checkInternet.isConnected(connectivityManager);
					if (connectivityState) {
						// With 5 messages, next works up to pos 3 and moves to pos 4. At pos 4 the
						// condition 4 < 4 fails and nothing happens.
						if (pos < (totalMessages - 1)) {
							pos++;
							MobileMessageMasterId = MobileMessageMasterIdArray[pos];
							Log.v("pos after next click", "" + pos);
							new SetMessageReadOn(MobileIMEI, PassKey, MobileMessageMasterId).execute();
							new MessageDetailsThread().execute();
							PreviousNextButtonSettings();
						}
					} else {
						alt_Dialog.setMessage("Internet Connection not Available..");
						if (!(isFinishing())) {
							alt_Dialog.show();
						}
					}
					// end of connectivity
					break;
			}
		}
	}



	/**
	 * Four independent checks set the arrow buttons. For pos in 0..totalMessages-1 exactly one of
	 * them matches. With totalMessages 1 only the first matches; with 3 messages, pos 0 hides
	 * previous, pos 2 hides next and pos 1 shows both. A disabled arrow is also set to GONE.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public void PreviousNextButtonSettings() {
		System.out.println("in PreviousNextButtonSettings");
		Log.v("pos, totalMessages", pos+" "+totalMessages);
		if (totalMessages == 1) {
			// both prev and next will be disabled
			System.out.println("both disabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.prev_btn ) );
			imgBtnPreviousMsgDetailAct.setEnabled(false);
			imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);

			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.next_btn ) );
			imgBtnNextMsgDetailAct.setEnabled(false);
			imgBtnNextMsgDetailAct.setVisibility(View.GONE);
		}
		if ((pos == 0) && (totalMessages > 1)) {
			// prev will be disabled
			System.out.println("previous disabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.prev_btn ) );
			imgBtnPreviousMsgDetailAct.setEnabled(false);
			imgBtnPreviousMsgDetailAct.setVisibility(View.GONE);

			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.next_btn ) );
			imgBtnNextMsgDetailAct.setEnabled(true);
			imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
		}
		if ((pos == (totalMessages - 1)) && (totalMessages > 1)) {
			// next will be disabled
			System.out.println("previous enabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.prev_btn ) );
			imgBtnPreviousMsgDetailAct.setEnabled(true);
			imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);

			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.next_btn ) );
			imgBtnNextMsgDetailAct.setEnabled(false);
			imgBtnNextMsgDetailAct.setVisibility(View.GONE);
		}
		if ((pos > 0) && (pos < (totalMessages - 1)) ) {
			// both prev and next will be enabled
			System.out.println("both enabled");
			imgBtnPreviousMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.prev_btn ) );
			imgBtnPreviousMsgDetailAct.setEnabled(true);
			imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);

			imgBtnNextMsgDetailAct.setBackground(getResources().getDrawable( R.drawable.next_btn ) );
			imgBtnNextMsgDetailAct.setEnabled(true);
			imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs only after the service confirms a delete. It removes the id at pos from the array,
	 * chooses the message to show next and reloads.
	 */
	public void adjustMessageArrayAfterDelete() {
		totalMessages--;
		Log.v("totalMessages in adjust method", ""+totalMessages);
		int indexOfDeletedMessage = pos;
		int i;

		// When no messages remain there is nothing to show, so the activity hands over to
		// ListOfChildren and finishes.
		if (totalMessages == 0) {
			// go to ListOfChildren
			Log.v("in if condition", ""+totalMessages);
			Intent toListOfChildren = new Intent(this, ListOfChildren.class);
			startActivity(toListOfChildren);
			finish();
		} else { // totalMessages > 0
			// Finds the first index whose id equals the deleted one and shifts every later id one
			// place left. Example: [10,20,30,40] with pos 1 and totalMessages now 3: the match is
			// at i=1, the array becomes [10,30,40,40] and i ends at 3.
			for (i = 0; i < MobileMessageMasterIdArray.length; i++) {
				if (MobileMessageMasterIdArray[indexOfDeletedMessage] == MobileMessageMasterIdArray[i]) {
					// shift the following ids one place to the left
					int length = totalMessages;
					for (int j = i; j < length; j++) {
						MobileMessageMasterIdArray[i] = MobileMessageMasterIdArray[j+1];
						i++;
					}
					break;
				}
			}
			// Zeros every slot from i onward. Continuing the example, [10,30,40,40] becomes
			// [10,30,40,0]. If the last id was deleted, no shift happens and its own slot is
			// zeroed.
			for (; i < MobileMessageMasterIdArray.length; i++) {
				MobileMessageMasterIdArray[i] = 0;
			}
			for (int k = 0; k < MobileMessageMasterIdArray.length; k++) {
				Log.v("Array after deletion["+k+"]", ""+MobileMessageMasterIdArray[k]);
			}

			// If the deleted message was last, the display steps back one place. Deleting pos 3 of
			// 4 gives index 3 == totalMessages 3, so pos becomes 2 and the id at index 2 is shown.
			// Otherwise the id that moved into the deleted slot is shown and pos stays the same.
			if (indexOfDeletedMessage == totalMessages) {
				MobileMessageMasterId = MobileMessageMasterIdArray[indexOfDeletedMessage-1];
				pos--;
				Log.v("pos in adjust method", ""+pos);
			} else {
				MobileMessageMasterId = MobileMessageMasterIdArray[indexOfDeletedMessage];
			}

			PreviousNextButtonSettings();
			// load data onto screen
			checkInternetConnection();
			}
	}

	/**
	 * Downloads the image at the outer url, saves it as a JPEG and reports the result on the UI
	 * thread. saved is the single flag that onPostExecute checks.
	 */
	public class DownloadImg extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = new ProgressDialog(MessageDetails.this);
		File filename;
		/**
		 * Set to true only after the output stream is closed. The catch block deletes a partly
		 * written file while this is still false.
		 */
		boolean saved;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Downloading Image..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap bmImg = null;
			URL myFileUrl = null;
			try {
				// Any failure from the URL through to decoding is only printed. bmImg then stays
				// null, the later compress call throws, and saved stays false.
				myFileUrl = new URL(url);  // get Url
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream(); // get input stream
				Log.i("im connected", "Download");

				bmImg = BitmapFactory.decodeStream(is);  // converting it into bitmap
				is.close();
				Log.v("bitmap dimensions::", String.valueOf(bmImg.getWidth()) + " " + String.valueOf(bmImg.getHeight()));
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			try {

				// Writes to a folder in external storage when it is mounted, and otherwise to a
				// folder under the app's files directory. In both cases the folder is created if
				// it is missing.
				String sdcardstate = android.os.Environment.getExternalStorageState();  // checking for SDcard
				Log.v("sdcardstate", sdcardstate);
				if (android.os.Environment.MEDIA_MOUNTED.equals(sdcardstate)) {

					File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Example School");  // folder name

					if (!dir.exists() || !dir.isDirectory()) {
						dir.mkdirs(); // creating folder.
					}
					Log.v("in save()", "after mkdir" + dir.toString());
					String date = String.valueOf(java.util.Calendar
							.getInstance().getTime());
					Log.v(" today'sDate::", date);
					Date d = java.util.Calendar.getInstance().getTime();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					String name = sdf.format(d);
					Log.v("File name::", name);

					// The file name is a random int plus ".jpeg", for example "-1234.jpeg" for a
					// negative draw. The formatted date above is only logged.
					Random r = new Random();
					int number = r.nextInt();
					String fname = String.valueOf(number);

					filename = new File(dir, fname + ".jpeg");
					if (filename.exists()) {
						filename.delete();
					}
					Log.i("in save()", "after file" + filename.toString());

					FileOutputStream out = new FileOutputStream(filename);
					try {
					Log.i("in save()", "after outputstream");
					float MAX_IMAGE_SIZE = 1024.0f;

					// Scaling happens only when both sides exceed 1200. A 1300x1000 image is saved
					// at full size, while a 2400x1600 image is scaled down through scaleDown. Both
					// paths write JPEG at quality 90.
					if (bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) {
						Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);

						Log.v("before compress", scaledBitmap.getWidth()+" "+scaledBitmap.getHeight());
						scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); // writing bitmap to sdcard
					} else {
						Log.v("before compress", bmImg.getWidth()+" "+bmImg.getHeight());
						bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}

					out.flush();
					} finally {
						out.close();
					}
					saved = true;
					Log.i("in save()", "after outputstream closed");
				} else {
					File dir = new File(getFilesDir(), "Example School");

					if (!dir.exists() || !dir.isDirectory()) {
						dir.mkdirs();
					}
					Log.v("in save()", "after mkdir " + dir.getAbsolutePath());
					String date = String.valueOf(java.util.Calendar
							.getInstance().getTime());
					Log.v(" today'sDate::", date);
					Date d = java.util.Calendar.getInstance().getTime();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					String name = sdf.format(d);
					Log.v("File name::", name);

					Random r = new Random();
					int number = r.nextInt();
					String fname = String.valueOf(number);

					filename = new File(dir, fname + ".jpeg");
					// A random name may match an existing file. In this branch the file is created
					// if missing, and the later FileOutputStream truncates an existing one.
					if (!filename.exists() || !filename.isDirectory()) {
						filename.createNewFile();
					}
					Log.i("in save()", "after file");

					FileOutputStream out = new FileOutputStream(filename);
					Log.i("in save()", "after outputstream");

					float MAX_IMAGE_SIZE = 1024.0f;

					if (bmImg.getWidth() > 1200 && bmImg.getHeight() > 1200) {
						Bitmap scaledBitmap = scaleDown(bmImg, MAX_IMAGE_SIZE, true);


						Log.v("before compress", scaledBitmap.getWidth()+" "+scaledBitmap.getHeight());
						scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} else {
						Log.v("before compress", bmImg.getWidth()+" "+bmImg.getHeight());
						bmImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
					}

					out.flush();
					out.close();

					Log.i("in save()", "after outputstream closed");

					saved = true;
					// Only the files-directory branch inserts the image into the MediaStore images
					// collection, under the file's name used as both title and description.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							filename.getAbsolutePath(), filename.getName(),
							filename.getName());

				}
			} catch (Exception e) {
				e.printStackTrace();
				// A stream or compress failure leaves saved false, so a file that was created but
				// not finished is removed.
				if (!saved && filename != null) {
					filename.delete();
				}
			}
			return null;
		}

		/**
		 * Scales by the smaller of the two ratios, so the longer side becomes maxImageSize and the
		 * aspect ratio is kept. For 2400x1600: ratio = min(1024/2400, 1024/1600) ≈ 0.4267, which
		 * gives 1024x683 after rounding. The boolean selects filtering in createScaledBitmap.
		 */
		private Bitmap scaleDown(Bitmap bmImg, float maxImageSize,  boolean b) {
			float ratio = Math.min(
					(float) maxImageSize / bmImg.getWidth(),
					(float) maxImageSize / bmImg.getHeight());
			int width = Math.round((float) ratio * bmImg.getWidth());
			int height = Math.round((float) ratio * bmImg.getHeight());

			Bitmap newBitmap = Bitmap.createScaledBitmap(bmImg, width,
					height, b);
			return newBitmap;
		}

		/**
		 * Dismisses the progress dialog first, so it closes on failure as well. Only a saved file
		 * leads to the path toast and the media scan.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();		// dismissing progress dialog
				}
			}
			if (!saved) {
				Toast.makeText(MessageDetails.this, "Image not Saved", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(MessageDetails.this, "Image is Saved in  "+filename.getAbsolutePath(), Toast.LENGTH_LONG).show();
			
			//Media Scanner for Image
			MediaScannerConnection.scanFile(MessageDetails.this, new String[] {filename.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					Log.v("finished scanning",filename.getAbsolutePath());
				}
			});

		}

	}

	/**
	 * Fetches one message's details over SOAP with MobileIMEI, PassKey and the current
	 * MobileMessageMasterId, then shows it on the UI thread. Each load creates a new instance.
	 */
	private class MessageDetailsThread extends AsyncTask<Void, Void, Void> {
		private String SOAP_ACTION = APIController.SOAPAction_For_GetMessageDetails;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetMessageDetails;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		
		/**
		 * The reply body, or null when the call fails. The error text goes into response instead,
		 * which is only logged.
		 */
		private SoapObject response2;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(MessageDetails.this);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// spinnerProgressDailog
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
			// spinnerProgressDailog
		}
		
		@Override
		protected Void doInBackground(Void... params) {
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
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Setting the dotNet flag makes ksoap2 write the envelope in the form expected by .NET
			// SOAP services.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			// Every exception is caught here, so a failed call only leaves response2 null.
			// onPostExecute then fails on getProperty and shows "Message could not be loaded".
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ",
						response2.getProperty(0).toString());
			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			 catch (Exception exception) {
				response = exception.toString();
				Log.v("response", response.toString()); // exception occurring
			}
			return null;
		}
		
		/**
		 * Fills the screen from the reply's first property. That property is either the literal
		 * "No messages" or a JSON object whose "Table" array holds message rows.
		 */
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The delete button stays disabled until a row has been parsed and shown, so a failed
			// load cannot delete anything.
			btnDeleteMessage.setEnabled(false);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				/**
				 * get the result from response
				 */

				String status = response2.getProperty(0).toString();
				
					if (status.equals("No messages")) {
						Toast.makeText(MessageDetails.this,
								"No Messages to show", Toast.LENGTH_SHORT)
								.show();
					} else {
				
                    try{
					
							// Each row overwrites the same fields and views, so when "Table" has
							// several rows the last row is the one displayed.
							JSONObject job = new JSONObject(response2.getProperty(0).toString());
							JSONArray jar = job.getJSONArray("Table");
							int size = jar.length();
							if (jar != null) {

								for (int j = 0; j < size; j++) {
									JSONObject ob = jar.getJSONObject(j);
									
									MobileMessageMasterId = Integer.parseInt(ob.get("MobileMessageMasterId").toString());
									Log.v("MobileMessageMasterId", ""+MobileMessageMasterId);
									String MessageSubject = ob.get("MessageSubject").toString();
									Log.v("MessageSubject", MessageSubject);
									String Message = ob.get("Message").toString();
									Log.v("Message", Message);
									String MessageDateTime = ob.get("MessageDateTime").toString();
									Log.v("MessageDateTime", MessageDateTime);
									MessageReadOn = ob.get("MessageReadOn").toString();
									Log.v("MessageReadOn", MessageReadOn);
									
									

				    				// MessageDateTime is parsed as month/day/year with 24-hour
				    				// time and redisplayed as day/month/year. A value in another
				    				// layout throws ParseException, which the inner catch prints
				    				// without any toast.
				    				SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");
				    				Date dateTime =dateFormat.parse(MessageDateTime);

				    				SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
				    				Log.v("month year", postFormater.format(dateTime));
				    				String date = postFormater.format(dateTime);

									// The time comes from the deprecated Date(String) parse of the
									// same text and is shown on a 12-hour clock, so 14:30 appears
									// as "02:30 PM".
									Date dat=new Date(MessageDateTime);
									String time = new SimpleDateFormat("hh:mm a").format(dat);
									Log.v("Time in am/pm", time);

									txtSubjectDetail.setText(MessageSubject);
									txtDateDetail.setText(date);
									txtTimeDetail.setText(time);
									btnDeleteMessage.setEnabled(true);

									// The service sends the text "NULL" for a message not yet
									// marked as read. Only in that case does this load start
									// SetMessageReadOn itself.
									if (MessageReadOn.equals("NULL")) {
										new SetMessageReadOn(MobileIMEI, PassKey, MobileMessageMasterId).execute();
									}
									// An empty body shows the empty-text view and an empty page,
									// and hides all three download controls.
									if (Message.equals("") || Message.equals(null)) {
										webv.setVisibility(View.VISIBLE);
										emptytext.setVisibility(View.VISIBLE);
										webv.loadData("", "text/html", "utf-8");
										save.setVisibility(View.GONE);
										downloadView.setVisibility(View.GONE);
										downloadLay.setVisibility(View.GONE);
									} else {    		
										webv.getSettings().setJavaScriptEnabled(false);
										webv.getSettings().setSupportZoom(true);
										webv.getSettings().setStandardFontFamily("courgetteregular.ttf");
					    		        webv.getSettings().setBuiltInZoomControls(true);
					    		        webv.getSettings().setDisplayZoomControls(false);
					    		        webv.getSettings().setSupportMultipleWindows(true);
					    		        webv.getSettings().setDomStorageEnabled(true);
					    		        webv.getSettings().setLoadsImagesAutomatically(true);
					    		        webv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					    		        webv.setWebChromeClient(new WebChromeClient());
					    		        // Every link the user follows loads inside this same
					    		        // WebView instead of an external browser.
					    		        webv.setWebViewClient(new WebViewClient() {
					                          @Override
					                        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
					                            view.loadUrl(url);
					                            return true;
					                        }
					                    });
					    		        webv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
					    		        webv.getSettings().setAllowContentAccess(false);
					    		        webv.setHorizontalScrollBarEnabled(true);
					    		        webv.setVerticalScrollBarEnabled(true);
					    
					    		        save.setVisibility(View.GONE);
					                 	downloadView.setVisibility(View.GONE);
					                 	downloadLay.setVisibility(View.GONE);
										// Only a plain substring test on the HTML decides whether
										// a message counts as an image message. A link whose text
										// contains ".png" qualifies as well, even with no img tag,
										// in which case url stays null.
										if (Message.contains(".jpg") || Message.contains(".JPG") || Message.contains(".jpeg") || Message.contains(".JPEG")
												|| Message.contains(".bmp") || Message.contains(".BMP") || Message.contains(".png") || Message.contains(".PNG")
												|| Message.contains(".gif") || Message.contains(".GIF") || Message.contains(".jpe") || Message.contains(".JPE")
												|| Message.contains(".dib") || Message.contains(".DIB") || Message.contains(".jfif") || Message.contains(".JFIF")
												|| Message.contains(".tif") || Message.contains(".TIF") || Message.contains(".tiff") || Message.contains(".TIFF")
												|| Message.contains(".GIF") || Message.contains(".gif")) {

											// The save controls appear only for image messages.
											// The listener is attached again on every load, so it
											// always starts a new DownloadImg for whatever url
											// holds when tapped.
											save.setVisibility(View.VISIBLE);
								                     downloadView.setVisibility(View.VISIBLE);
								                     downloadLay.setVisibility(View.VISIBLE);
								                     
									    		  
														// Verify the page source for getting image URL as source tag
														 Document doc = Jsoup.parse(Message);
														 // url ends up with the src of the last img tag. With
														 // no img tag it is null.
														 url = null;
														 for (Element el: doc.getElementsByTag("img")){

															 if(el.attr("alt")!=""||el.attr("alt")==null);
															 System.out.println("image tag: " + el.attr("src"));
														  url = el.attr("src");

														 }

														// on click on text view
														 save.setOnClickListener(new View.OnClickListener() {
															 @Override
															 public void onClick(View view) {
																// connectivity
																connectivityState = checkInternet.isConnected(connectivityManager);
																if (connectivityState) {
																	new DownloadImg().execute();
																} else {
																	alt_Dialog.setMessage("Internet Connection not Available..");
																	if (!(isFinishing())) {
																		alt_Dialog.show();
																	}
																}
																// end of connectivity

															 }
														 });
													
									                 	// Both branches load the HTML with a null base URL,
									                 	// so relative src values have nothing to resolve
									                 	// against.
									                 	webv.loadDataWithBaseURL(null, Message, "text/html", "utf-8", null);
												} else {
														// hide the download button if there is no image
										                 save.setVisibility(View.GONE);
										                 downloadView.setVisibility(View.GONE);
										                 downloadLay.setVisibility(View.GONE);
														// Loading message data
														webv.loadDataWithBaseURL(null, Message, "text/html", "utf-8", null);
												}
										  }
									}
							}
						} catch (NullPointerException e) {
						       		System.out.println("NullPointerException::   "+e.getMessage());
						}catch (Exception e) {
							System.out.println("Exception::   "+e.getMessage());
						}
					}
			} catch (Exception e) {
				Log.v("Exception::", e.toString());
				Toast.makeText(MessageDetails.this,
						"Message could not be loaded", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/**
	 * Asks the SOAP service to delete the current MobileMessageMasterId, which is the only value
	 * sent. On a "true" reply it updates local navigation state.
	 */
	private class DeleteMessageThread extends AsyncTask<Void, Void, Void> {
		private String SOAP_ACTION = APIController.SOAPAction_For_DeleteMessage;
		private String OPERATION_NAME = APIController.OPERATION_NAME_DeleteMessage;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		
		private SoapObject response2;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(MessageDetails.this);
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// spinnerProgressDailog
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
			// spinnerProgressDailog
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);
			
			// The id is read when the task runs, so it is the id of the message on screen when the
			// user confirmed.
			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("MobileMessageMasterId");
			pi3.setValue(MobileMessageMasterId);
			pi3.setType(Integer.class);
			request.addProperty(pi3);
			Log.v("request spinnerProgressDailog ", request.toString());
			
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
			}catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			 catch (Exception exception) {
				response = exception.toString();
				Log.v("response", response.toString()); // exception occurring
			}
			return null;
		}
		
		/**
		 * Only the exact string "true" counts as success. Any other reply gives "Message not
		 * Deleted". A failed call leaves response2 null, and the exception is logged with no
		 * toast.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				/**
				 * get the result from response
				 */

				String status = response2.getProperty(0).toString();
				Log.v("status", status);
					if (status.equals("true")) {
						Toast t = Toast.makeText(MessageDetails.this,
								"Message Deleted", Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						// The array is updated locally only after the server confirms, so the id
						// list and totalMessages stay in step with what the service deleted.
						adjustMessageArrayAfterDelete();
					} else {
						Toast.makeText(MessageDetails.this,
								"Message not Deleted", Toast.LENGTH_SHORT)
								.show();
					}
			} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}
		}
	}

}
