/*
 * Collects the student part of an admission form on one Android screen, pre-filling its fields
 * from static values on Util and writing them back there when Next is pressed. On creation it
 * checks connectivity and, if connected, starts three background SOAP calls that fetch category,
 * religion and state names as JSON and load them into spinners. Spinner and radio listeners push
 * each choice into Util as soon as it is made. A checkbox copies the permanent address into the
 * present-address fields and swaps the present country and state spinners for text fields. Next
 * checks the required fields, then opens ParentInformation and finishes this screen, while Back
 * and the up arrow open MainActivity.
 */
package com.mibelix.stannesadmission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;
import com.mibelix.APIController;
import com.mibelix.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StudentInformation extends Activity{
	/**
	 * Both country spinners get local one-item lists; the category, religion and both state
	 * spinners are filled by the three web-service tasks.
	 */
	Spinner scategory,scountry,scountry1,sreligion,stempstate,sperstate;
	Button snext;
	EditText sfirstname,smiddlename,slastname,splaceofbirth,ssubcaste,snationality,sadharno,smothertounge,sotherlanguage,spermanentaddress,spresentaddress;
	EditText spresenttelephoneno,spresentpincode,spresentcity,spresentcountry,stelephoneno,spincode,scity,sstate;
	TextView sforclass,sdob;
	LinearLayout genderlayout;
	RadioButton male,female;
	ArrayList<String> categorylist;
	ArrayList<String> religionlist;
	CheckBox scheck1;
	/**
	 * stcategory, stcountry and stcountry1 take part in the Next check, and stpstate is the source
	 * when the checkbox copies the permanent state into the present state field.
	 */
	String stcategory,streligion,stclassfor,stdob,stfname,stmname,stlname,stpaddress,stptel;
	String stcountry,stpcountry,stcaste,stcountry1,stppin,stpstate,stpcity,stplob,stgender;
	 /**
	  * countries and countries1 back the permanent and present country spinners. Categorylist,
	  * Religionlist and Statelist stay null until their task has parsed a response, so code that
	  * indexes them runs from listeners those tasks attach, or behind a position check.
	  */
	 ArrayList<String> countries;
	 ArrayList<String> countries1;
	 ArrayList<String> Categorylist;
	 ArrayList<String> Religionlist;
	 ArrayList<String> Statelist;
	/**
	 * Used once in onCreate: connectivitystate records what CheckInternet reported, and alt_dialog
	 * is the error dialog shown when it reported no connection.
	 */
	ConnectivityManager connectivitymanager;
	AlertDialog alt_dialog;
	boolean connectivitystate;
	CheckInternet checkinternet;
	/**
	 * The steps run in this order: find views, start the lookups, restore saved text from Util,
	 * set the default gender, then attach listeners. Because the restore and the default come
	 * before the listeners, those setText and setChecked calls trigger none of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admissionstudentinformation);
		// The up arrow shown here reaches onOptionsItemSelected as android.R.id.home and is routed
		// to onBackPressed.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(159, 21, 35)));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		genderlayout=(LinearLayout)findViewById(R.id.genderlay);
		sforclass=(TextView)findViewById(R.id.forclass);
		
		sdob=(TextView)findViewById(R.id.dob);
				// Class and date of birth are shown from Util as plain text, and nothing on this
				// screen changes them.
				sforclass.setText(Util.classfor);
				sdob.setText(Util.dob);
				snext=(Button)findViewById(R.id.next);
				scheck1=(CheckBox)findViewById(R.id.checkBox1);
				male=(RadioButton)findViewById(R.id.smale);
				female=(RadioButton)findViewById(R.id.sfemale);
				sreligion=(Spinner)findViewById(R.id.religion);
				scategory=(Spinner)findViewById(R.id.category);
				scountry=(Spinner)findViewById(R.id.country);
				scountry1=(Spinner)findViewById(R.id.country1);
				stempstate=(Spinner)findViewById(R.id.tempstate);
				sperstate=(Spinner)findViewById(R.id.perstate);
				sfirstname=(EditText)findViewById(R.id.firstname);
				smiddlename=(EditText)findViewById(R.id.middlename);
				slastname=(EditText)findViewById(R.id.lastname);
				splaceofbirth=(EditText)findViewById(R.id.placeofbirth);
				snationality=(EditText)findViewById(R.id.nationality);
				sadharno=(EditText)findViewById(R.id.adharno);
				smothertounge=(EditText)findViewById(R.id.mothertounge);
				sotherlanguage=(EditText)findViewById(R.id.otherlanguage);
				spermanentaddress=(EditText)findViewById(R.id.parmanentaddress);
				spresentcountry=(EditText)findViewById(R.id.country2);
				sstate=(EditText)findViewById(R.id.sstate);
				scity=(EditText)findViewById(R.id.city);
				spincode=(EditText)findViewById(R.id.pincode);
				stelephoneno=(EditText)findViewById(R.id.telephoneno);
				spresentaddress=(EditText)findViewById(R.id.presentaddress);
				 spresentcity=(EditText)findViewById(R.id.city1);
				 spresentpincode=(EditText)findViewById(R.id.pincode1);
				 stelephoneno=(EditText)findViewById(R.id.telephoneno);
				 spresenttelephoneno=(EditText)findViewById(R.id.telephoneno1);	
				 ssubcaste=(EditText)findViewById(R.id.subcaste);
				 // CheckInternet gets the application context, and the ConnectivityManager fetched
				 // next is what its isConnected call is given below.
				 checkinternet = new CheckInternet(getApplicationContext());
				 connectivitymanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				 // Built once, so the same dialog object can be shown when no connection is
				 // reported; its OK button just dismisses it.
				 alt_dialog = new AlertDialog.Builder(StudentInformation.this).create();
					alt_dialog.setMessage("Please Check Internet Connection");
					alt_dialog.setIcon(R.drawable.error);
					alt_dialog.setTitle("Error Message");
					alt_dialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alt_dialog.dismiss();
						}
					});
					connectivitystate = checkinternet
							.isConnected(connectivitymanager);
					// The three lookups start only when a connection is reported, and each fills
					// its own spinner later, in onPostExecute on the UI thread. Offline, the
					// category spinner never gets an adapter, stcategory stays null and the Next
					// check cannot pass.
					if (connectivitystate) {
						new GetReligion().execute();
						new GetCategory().execute();
						new GetState().execute();
					} else {
						alt_dialog.show();
					}
				// Restore text saved in Util by an earlier Next press, so a revisit shows the same
				// values; a null Util field leaves its box empty.
				sfirstname.setText(Util.SFirstName);
				smiddlename.setText(Util.SMiddleName);
				slastname.setText(Util.SLastName);
				splaceofbirth.setText(Util.SPOB);
				ssubcaste.setText(Util.SSubcast);
				snationality.setText(Util.SNationality);
				sadharno.setText(Util.SAdharCardNo);
				smothertounge.setText(Util.SMotherTounge);
				sotherlanguage.setText(Util.SOtherLanguage);
				spermanentaddress.setText(Util.SPermanentAddress);
				scity.setText(Util.SPerCity);
				spincode.setText(Util.SPerPinCode);
				stelephoneno.setText(Util.SPerTelephone);
				spresentaddress.setText(Util.SPresentAddress);
				spresentcity.setText(Util.SPresentCity);
				spresentpincode.setText(Util.SPresentPincode);
				spresenttelephoneno.setText(Util.SPresentTelephone);
				// Female is the default. The listeners don't exist yet, so Util.SGender is set by
				// hand just below to match. In code, the two radios are kept exclusive by the pair
				// of listeners that follows.
				female.setChecked(true);
				if(female.isChecked())
				{
					Util.SGender="Female";
				}
				// Checking one radio unchecks the other. That fires the other radio's listener
				// with isChecked false, which does nothing, so Util.SGender ends up naming the
				// radio that was just checked. Example: tap male, so female is unchecked and
				// Util.SGender becomes Male.
				female.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							male.setChecked(false);
							Util.SGender="Female";
						}
					}
				});
				
				male.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							female.setChecked(false);
							Util.SGender="Male";
						}
					}
				});
				// The permanent country list holds only India, so the spinner has one row.
				// setinflator must run before setAdapter because MyAdapter's getView inflates
				// through that field, and the spinner may ask for a row as soon as it has an
				// adapter.
				countries = new ArrayList<String>();
				countries.add("India");
			
				MyAdapter madapt = new MyAdapter(
						getApplicationContext(), countries);
				LayoutInflater layoutInflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				madapt.setinflator(layoutInflator, getApplicationContext());
				scountry.setAdapter(madapt);
				// stcountry is what the checkbox copies and what the Next check tests, and it gets
				// its value only here. The spinner calls this for its first item when it lays out,
				// so India is stored without a tap.
				scountry.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						stcountry = countries.get(position);
						Util.SPerCountry=countries.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				
				// Same setup for the present-address country, with its own list and its own
				// adapter instance.
				countries1 = new ArrayList<String>();
				countries1.add("India");
				MyAdapter1 madapt1 = new MyAdapter1(
						getApplicationContext(), countries1);
				LayoutInflater layoutInflator1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				madapt1.setinflator(layoutInflator1, getApplicationContext());
				scountry1.setAdapter(madapt1);
				// stcountry1 is also written by the present-country text field's watcher, so
				// whichever of the two changed last holds the value the Next check sees.
				scountry1.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						stcountry1 = countries1.get(position);
						Util.SPresentCountry=countries1.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				// These watchers cache trimmed permanent-address values.
				// They are attached after the fields are pre-filled from Util, so pre-filled text
				// does not reach the caches. Only later edits do.
				spermanentaddress.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					} 

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						stpaddress=spermanentaddress.getText().toString().trim();
					}
				});
				scity.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						stpcity=scity.getText().toString().trim();
					}
				});
				// Caches the trimmed pin. This watcher only clears an error and never sets one. A
				// pin of exactly 6 characters, such as 123456, removes an error left by Next or by
				// the telephone watcher, while 12345 or 1234567 leaves any error as it is.
				spincode.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						stppin=spincode.getText().toString().trim();
						if (spincode.getText().toString().trim().length() == 6)
						{
							spincode.setError(null);
						}
					}
					});
				
				stelephoneno.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
									
							}
	
													@Override
																	public void beforeTextChanged(CharSequence s,
																					int start, int count, int after) {
													}
																	@Override
																	public void afterTextChanged(Editable s) {
																		// The error follows the trimmed length. For example,
																		// 9876 has 4 characters and shows the message, while
																		// 9876543210 has 10 and clears it. Only the length
																		// is tested here, not which characters were typed.
																		stptel=stelephoneno.getText().toString().trim();
																		if (stelephoneno.getText().toString()
																						.trim().length() < 10) {
																			stelephoneno
																							.setError("Please Enter Valid Telephone No.");
																		} 
																		if (stelephoneno.getText().toString()
																						.trim().length() >= 10) {
																			stelephoneno.setError(null);
																		}
																	}
												});
				
										spresentcountry.addTextChangedListener(new TextWatcher() {
												@Override
												public void onTextChanged(CharSequence s, int start,
																			int before, int count) {
												}

												@Override
												public void beforeTextChanged(CharSequence s,
																			int start, int count, int after) {
												}

												@Override
												public void afterTextChanged(Editable s) {
													// When the checkbox shows this field, its text
													// overrides the present-country spinner's value in
													// stcountry1. The checkbox handler's setText also
													// fires this watcher.
													stcountry1=spresentcountry.getText().toString().trim();
												}
											});

											// Runs on each tap after the checkbox has already
											// toggled, so isChecked gives the new state.
											scheck1.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													if (scheck1.isChecked()) {
														// Checked: present country and state become text
														// fields. The country field gets the permanent
														// country, and through its watcher that value also
														// lands in stcountry1.
														spresentcountry
																		.setVisibility(View.VISIBLE);
														spresentcountry.setText(stcountry);													
														scountry1.setVisibility(View.GONE);
														stempstate.setVisibility(View.GONE);							
														sstate.setVisibility(View.VISIBLE);
														// This watcher is attached before the copy below
														// sets sstate's text, so that copy reaches
														// Util.SPresentState. If it were attached
														// afterwards, Util.SPresentState would keep the
														// present-state spinner's last value.
														sstate.addTextChangedListener(new TextWatcher() {
															@Override
															public void onTextChanged(CharSequence s, int start,
																						int before, int count) {
															}

															@Override
															public void beforeTextChanged(CharSequence s,
																						int start, int count, int after) {
															}

															@Override
															public void afterTextChanged(Editable s) {
																Util.SPresentState=sstate.getText().toString().trim();
															}
														});
														// This reads the field straight after setText, so
														// Util.SPresentCountry equals the permanent country,
														// for example India.
														Util.SPresentCountry=spresentcountry.getText().toString()
																								.trim();
													} else {
														// Unchecked: back to the spinners.
														// Util.SPresentState is reset from the state spinner
														// because the text-field watcher may have
														// overwritten it. The position check covers a
														// spinner with no adapter, when the state lookup
														// hasn't finished or failed and Statelist may still
														// be null.
														spresentcountry.setVisibility(View.GONE);
														scountry1.setVisibility(View.VISIBLE);
														sstate.setVisibility(View.GONE);
														stempstate.setVisibility(View.VISIBLE);
														if (stempstate.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
															Util.SPresentState=Statelist.get(stempstate.getSelectedItemPosition());
														}
													}															
													// This copy runs only when the box was just checked.
													// It takes its values from the permanent widgets and
													// the cached permanent state.
													if (scheck1.isChecked()) {
													// These setText calls replace anything typed in the
													// present fields. sstate gets stpstate, the
													// permanent state last picked. If none was picked
													// yet, stpstate is null, the field becomes empty,
													// and Util.SPresentState becomes an empty string,
													// which the Next check rejects.
													spresentaddress.setText(spermanentaddress.getText().toString().trim());
													sstate.setText(stpstate);
													spresentcity.setText(scity.getText().toString().trim());
													spresentpincode.setText(spincode.getText().toString().trim());
													spresenttelephoneno.setText(stelephoneno.getText().toString().trim());
													}
												}
											});
															
																				// Spinner and radio choices are already in Util
																				// through their listeners, so the success path
																				// copies only text fields. The state tests pass the
																				// Util value through String.valueOf, which turns
																				// null into the text null. Example: with no
																				// permanent state ever picked, Util.SPerState is
																				// null, String.valueOf gives null, equalsIgnoreCase
																				// matches, and the check fails just as it would for
																				// an empty value.
																				snext.setOnClickListener(new OnClickListener() {
																					@Override
																					public void onClick(View v) {
																					// Continue only when every required field is filled in
																					if (!(sfirstname.getText()
																											.toString().trim()
																											.equals("")
																						|| slastname.getText()
																										.toString()
																										.trim().equals("")
																						|| splaceofbirth.getText()
																										.toString()
																										.trim().equals("")
																						|| (male.isChecked() == false && female
																										.isChecked() == false)
																						|| stcategory == null || stcategory.trim().equals("")
																						||snationality.getText()
																										.toString()
																										.trim().equals("")
																						|| spermanentaddress.getText()
																										.toString()
																										.trim().equals("")
																						|| stcountry.trim().equals("")
																						||String.valueOf(Util.SPerState).trim().equalsIgnoreCase("")
																						|| String.valueOf(Util.SPerState).trim().equalsIgnoreCase("null")
																						|| scity.getText().toString()
																										.trim().equals("")
																						|| spincode.getText()
																										.toString()
																										.trim().equals("")
																						|| spermanentaddress.getText()
																										.toString()
																										.equals("")
																						|| stcountry1.trim().equals("")
																						|| String.valueOf(Util.SPresentState).trim().equalsIgnoreCase("")
																						|| String.valueOf(Util.SPresentState).trim().equalsIgnoreCase("null")
																						)) {												
																		// Every value is trimmed before it is stored. Fields
																		// outside the check are stored even when empty:
																		// middle name, sub-caste, sadharno, mother tongue,
																		// other language, both telephone numbers and the
																		// present address, city and pin.
																		Util.SFirstName=sfirstname.getText().toString().trim();
																		Util.SMiddleName=smiddlename.getText().toString().trim();
																		Util.SLastName=slastname.getText().toString().trim();
																		Util.SPOB=splaceofbirth.getText().toString().trim();
																		Util.SSubcast=ssubcaste.getText().toString().trim();
																		Util.SAdharCardNo=sadharno.getText().toString().trim();
																		Util.SMotherTounge=smothertounge.getText().toString()
																										.trim();
																		Util.SOtherLanguage=sotherlanguage.getText().toString()
																										.trim();
																		Util.SPermanentAddress=spermanentaddress.getText().toString()
																										.trim();
																		Util.SNationality=snationality.getText().toString().trim();
																		Util.SPerCity=scity.getText().toString().trim();
																		Util.SPerPinCode=spincode.getText().toString().trim();
																		Util.SPerTelephone=stelephoneno.getText().toString().trim();
																		Util.SPresentAddress=spresentaddress.getText().toString()
																										.trim();
																		Util.SPresentCity=spresentcity.getText().toString().trim();
																		Util.SPresentPincode=spresentpincode.getText().toString()
																										.trim();
																		Util.SPresentTelephone=spresenttelephoneno.getText().toString()
																										.trim();
																
																// finish removes this screen, so Back from
																// ParentInformation doesn't return to this instance;
																// the entered values live on in Util and are
																// restored by onCreate on a later visit.
																Intent toparentinfo=new Intent(getApplicationContext(),ParentInformation.class);
																startActivity(toparentinfo);
																finish();
																						} else {													
																			// Failure path: an error is set on each empty
																			// required text field. The telephone gets one when
																			// it has fewer than 10 characters, although its
																			// length is not part of the check above. Category,
																			// country and state have no widget error, so the
																			// toast at the end is the only hint for them.
																			if (sfirstname.getText().toString().trim()
																										.length() == 0) {
																					sfirstname
																									.setError("Please Enter Student's First Name.");
																						} 
																			if (slastname.getText().toString().trim()
																											.length() == 0) {
																								slastname
																												.setError("Please Enter Student's Last Name.");
																							} 
																			if (splaceofbirth.getText().toString().trim()
																											.length() == 0) {
																								splaceofbirth
																												.setError("Please Enter Student's Place Of Birth.");
																							} 
																			if (snationality.getText().toString().trim()
																											.length() == 0) {
																								snationality
																												.setError("Please Enter Student's Nationality.");
																							} 
																			if (spermanentaddress.getText().toString()
																											.trim().length() == 0) {
																								spermanentaddress
																												.setError("Please Enter Student's Permanent Address.");}
																			if (scity.getText().toString().trim()
																											.length() == 0) {
																								scity.setError("Please Enter Student's Permanent City.");
																							} 
																			if (spincode.getText().toString().trim()
																											.length() == 0) {
																								spincode.setError("Please Enter PinCode.");
																							} 
																			if (stelephoneno.getText().toString().trim()
																											.length() < 10) {
																								stelephoneno
																												.setError("Please Enter Student's Telephone Number.");
																							}
																			// These watchers clear each error once the field has
																			// text again. They are attached on every failed Next
																			// press, so after several failed presses a field
																			// carries several identical watchers.
																			sfirstname.addTextChangedListener(new TextWatcher() {

																								@Override
																								public void afterTextChanged(Editable s) {
																									if (sfirstname.getText()
																														.length() > 0) {
																													sfirstname.setError(null);
																										}
																							}

																								@Override
																								public void beforeTextChanged(
																											CharSequence s, int start,
																											int count, int after) {
																								}

																								@Override
																								public void onTextChanged(CharSequence s,
																			int start, int before, int count) {

																								}
																							});
																								// No error is set on the middle name above; this
																								// watcher clears one if it is present.
																								smiddlename.addTextChangedListener(new TextWatcher() {
																								@Override
																								public void afterTextChanged(Editable s) {
																									if (smiddlename.getText().length() > 0) {
																										smiddlename.setError(null);
																									}
																								}

																								@Override
																								public void beforeTextChanged(CharSequence s, int start,
																																int count, int after) {
																								}

																								@Override
																								public void onTextChanged(CharSequence s, int start,
																															int before, int count) {
																								}
																							});
																								slastname.addTextChangedListener(new TextWatcher() {

																										@Override
																										public void afterTextChanged(Editable s) {
								
																											if (slastname.getText().length() > 0) {
																														slastname.setError(null);
																									}
																	
																									}	
																			@Override
																			public void beforeTextChanged(
																									CharSequence s, int start,
																									int count, int after) {
								
																							}
																			@Override
																			public void onTextChanged(CharSequence s,
																								int start, int before, int count) {
							
																							}
																																																												});
																												splaceofbirth.addTextChangedListener(new TextWatcher() {
																													@Override
																													public void onTextChanged(CharSequence s, int start,
																																				int before, int count) {
																}

																													@Override
																													public void beforeTextChanged(CharSequence s,
																																				int start, int count, int after) {
																}

																													@Override
																													public void afterTextChanged(Editable s) {
																													// Unlike the first and last name watchers, this one
																													// trims before measuring, so spaces alone keep the
																													// error.
																													if (splaceofbirth.getText().toString()
																														.trim().length() > 0) {
																															splaceofbirth.setError(null);
																													}
																}
															});
														snationality.addTextChangedListener(new TextWatcher() {

																	@Override
																	public void onTextChanged(CharSequence s, int start,
																							int before, int count) {
										
																			}

																			@Override
																			public void beforeTextChanged(CharSequence s, int start,
																									int count, int after) {
										
																			}

																			@Override
																			public void afterTextChanged(Editable s) {
						
																											if (snationality.getText().toString().trim().length() > 0) {
																															snationality.setError(null);
																										}
																			}
																			});
																		scity.addTextChangedListener(new TextWatcher() {
																												@Override
																												public void onTextChanged(CharSequence s, int start,
																																		int before, int count) {

																													}
																												@Override
																												public void beforeTextChanged(CharSequence s, int start,
																																		int count, int after) {
																												}
																												@Override
																												public void afterTextChanged(Editable s) {
																												if (scity.getText().toString().trim().length() > 0) {
																														scity.setError(null);
																												}
																												}
																												});
													// This watcher sits on the telephone field but tests
													// the pin code, in beforeTextChanged. Each edit of
													// the telephone re-flags the pin unless it has
													// exactly 6 trimmed characters. Example: with pin
													// 12345, the next telephone keystroke shows the pin
													// error; with 123456, the error is cleared.
													stelephoneno.addTextChangedListener(new TextWatcher() {

																@Override
																public void onTextChanged(CharSequence s, int start,
																												int before, int count) {
																}
																@Override
																public void beforeTextChanged(CharSequence s,
																												int start, int count, int after) {
																if (spincode.getText().toString().trim()
																								.length() != 6) {
																						spincode
																										.setError("Please Enter valid Pin Code.");
																					} else {
																						spincode.setError(null);
																					}
																}
																@Override
																public void afterTextChanged(Editable s) {
																}
													});

													// Same length rule as the telephone watcher added in
													// onCreate, but with the Next message. Watchers run
													// in the order they were added, so while the number
													// is under 10 characters, this later one's message
													// is the one left showing.
													stelephoneno.addTextChangedListener(new TextWatcher() {

																@Override
																public void onTextChanged(CharSequence s, int start,
																											int before, int count) {
							
																}
					
																@Override
																public void beforeTextChanged(CharSequence s,
																											int start, int count, int after) {
									        }
																@Override
																public void afterTextChanged(Editable s) {
																					if (stelephoneno.getText().toString()
																									.trim().length() < 10) {
																											stelephoneno
																										.setError("Please Enter Student's Telephone Number.");
																							}
																			if (stelephoneno.getText().toString().trim()
																											.length() >= 10) {
																								stelephoneno.setError(null);
																							}
																}

													});
													spermanentaddress.addTextChangedListener(new TextWatcher() {

																@Override
																public void onTextChanged(CharSequence s, int start,
																												int before, int count) {
																}

													@Override
													public void beforeTextChanged(CharSequence s, int start,
																												int count, int after) {
														}

																@Override
																public void afterTextChanged(Editable s) {
																if (spermanentaddress.getText().toString()
																									.trim().length() > 0) {
																							spermanentaddress.setError(null);
																}
															}
													});
																			// Shown on every failed press, after the errors and
																			// clearing watchers are in place.
																			Toast.makeText(getApplicationContext(), "Please Fill Complete Information.", Toast.LENGTH_LONG).show();
																			}
																			}
													});
				
				

	}

	/**
	 * doInBackground makes the blocking SOAP call off the UI thread and keeps the response body in
	 * soap. onPostExecute, back on the UI thread, parses it and builds the category spinner.
	 * response only holds exception text for logging.
	 */
	public class GetCategory extends AsyncTask<Void, Void, Void> {
		   SoapObject soap=null;
		   Object response=null;
		   /**
		    * Endpoint, namespace, operation and action come from APIController. All three lookup
		    * tasks use the same operation and action and differ only in the Command property they
		    * send.
		    */
		   public String HOST_URL = APIController.APPLICATION_ADMISSION_HOST_URL;
		  	public String NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			public String OPERATION_NAME = APIController.OPERATION_NAME_GetReligionCategory;
			public String SOAP_ACTION = APIController.SOAPAction_For_GetReligionCategory;
	
		@Override
		protected Void doInBackground(Void... params) {
		SoapObject request = new SoapObject(NAMESPACE,
					OPERATION_NAME);
			// Command picks which list the service returns; for Category, the rows carry
			// CategoryName.
			request.addProperty("Command", "Category");
			Log.v("getCategorynames request::", request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Setting dotNet to true switches ksoap2 to the encoding it uses for .NET services.
			envelope.dotNet = true;
			HttpTransportSE http = new HttpTransportSE(HOST_URL);
			try {
				// A fault body fails the cast below and leaves soap null, and timeouts and other
				// errors are caught and logged as well. No exception is rethrown, so onPostExecute
				// still runs after any of them.
				http.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;
				Log.v("getCategorynames Response::", soap.getProperty(0).toString());
				}
				catch (NullPointerException e) {
					response=e.toString();
					Log.v("Null Exception::", response.toString());
				} catch (ClassCastException e) {
					// Only a cast failure caused by a SoapFault body is logged; any other cast
					// failure is caught with no log line.
					if (envelope.bodyIn instanceof SoapFault) {
						response = e.toString();
						Log.v("ClassCastException::",response.toString());
					}
				}
				 catch (SocketTimeoutException e) {
					Log.v("Socket Exception::", e.toString());
				} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}
		return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
						
								 try {
									 // Property 0 of the body is JSON text whose Table array holds
									 // one object per row. If the call failed, soap is null, so
									 // this line throws, the catch logs it, and the category
									 // spinner gets no adapter. stcategory then stays null and
									 // Next keeps failing.
									 JSONObject o=new JSONObject(soap.getProperty(0).toString());
									 
									 JSONArray jarr=o.getJSONArray("Table");
									 int size=jarr.length(); 
								 // Built fresh, sized to the row count and filled in response
								 // order, so spinner position j matches Categorylist index j,
								 // which the listener relies on. Example: rows A, B and C take
								 // positions 0, 1 and 2, and picking 1 stores B.
								 Categorylist = new ArrayList<String>(size);
								
								for(int j=0;j<size;j++)
								 {
									 JSONObject ob=jarr.getJSONObject(j); 
									 Categorylist.add(j,ob.getString("CategoryName"));
								 }
								 CategoryAdapter classadapt = new CategoryAdapter(getApplicationContext(),
											Categorylist);
									scategory.setAdapter(classadapt);	
									// The spinner reports its first row when it lays out, so the
									// first category is stored without a tap. Each selection is
									// cached for the Next check and also written to
									// Util.SCategory.
									scategory.setOnItemSelectedListener(new OnItemSelectedListener() {

										@Override
										public void onItemSelected(AdapterView<?> parent,
												View view, int position, long id) {
											stcategory = Categorylist.get(position);
											Util.SCategory=Categorylist.get(position);
										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {

										}
									});
				
								 } catch (Exception e) {
							 Log.v("ExceptionL::", e.toString());
								 }
								
						
							
					}
			
	    }
	/**
	 * Adapter for the category spinner over the list it is given. It keeps that reference, so it
	 * shows what the list holds when a row is drawn. getItem returns the name string, while the
	 * country and state adapters return the position.
	 */
	public class CategoryAdapter extends BaseAdapter {
		Context con;
		ArrayList<String> categorylist;

		public CategoryAdapter(Context applicationContext,
				ArrayList<String> Categorylist) {
			con = applicationContext;
			categorylist = Categorylist;
		}

		@Override
		public int getCount() {
			return categorylist.size();
		}

		@Override
		public Object getItem(int position) {
			return categorylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 // Reuses convertView when the spinner passes one and inflates a row only otherwise.
			 // Both row layouts must contain a TextView with id textView1. The inflater is fetched
			 // from the activity on every call.
			 LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             if(convertView==null){
             convertView = inflator.inflate(R.layout.admissionsimpleitem, parent, false);
             }
             TextView text=(TextView)convertView.findViewById(R.id.textView1);
             text.setText(categorylist.get(position));
             return convertView;
		}		
		/**
		 * The open drop-down uses its own row layout; apart from that it works the same as
		 * getView.
		 */
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			   LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(convertView==null){
                convertView = inflator.inflate(R.layout.admissionsimpledropitem, parent, false);
                }         
                TextView text=(TextView)convertView.findViewById(R.id.textView1);
                text.setText(categorylist.get(position));
                return convertView;
		}
		
	}
	
/**
 * Adapter for the permanent country spinner. Its inflater comes through setinflator, not the
 * constructor, so both view methods need setinflator to have run first. getItem and getItemId both
 * return the position.
 */
public class MyAdapter extends BaseAdapter{
	 ArrayList<String> countries;
	 Context activity;
	 LayoutInflater inflator;
	public MyAdapter(Context applicationContext, ArrayList<String> countries) {
		this.countries=countries;
		this.activity=applicationContext;
	}

	@Override
	public int getCount() {
		return countries.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		 if(convertView==null){
	            convertView = inflator.inflate(R.layout.admissionsimpleitem, parent, false);
	            }
		 TextView text=(TextView)convertView.findViewById(R.id.textView1);
         text.setText(countries.get(position));
         return convertView;
	}


	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		   if(convertView==null){
	            convertView = inflator.inflate(R.layout.admissionsimpledropitem, parent, false);
	            }         
	            TextView text=(TextView)convertView.findViewById(R.id.textView1);
	            text.setText(countries.get(position));
	            return convertView;
	}
	public void setinflator(LayoutInflater layoutInflator, Context applicationContext) {
		this.inflator=layoutInflator;
		this.activity=applicationContext;
	}
}
	/**
	 * Same code as MyAdapter, used for the present country spinner; setinflator must also run
	 * before it draws.
	 */
	public class MyAdapter1 extends BaseAdapter{
		 ArrayList<String> countries;
		 Context activity;
		 LayoutInflater inflator;
		public MyAdapter1(Context applicationContext, ArrayList<String> countries) {
			this.countries=countries;
			this.activity=applicationContext;
		}

		@Override
		public int getCount() {
			return countries.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			 if(convertView==null){
		            convertView = inflator.inflate(R.layout.admissionsimpleitem, parent, false);
		            }
			 TextView text=(TextView)convertView.findViewById(R.id.textView1);
	         text.setText(countries.get(position));
	         return convertView;
		}


		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			   if(convertView==null){
		            convertView = inflator.inflate(R.layout.admissionsimpledropitem, parent, false);
		            }         
		            TextView text=(TextView)convertView.findViewById(R.id.textView1);
		            text.setText(countries.get(position));
		            return convertView;
		}
		public void setinflator(LayoutInflater layoutInflator, Context applicationContext) {
			this.inflator=layoutInflator;
			this.activity=applicationContext;
		}
	}

	/**
	 * Same request, threading and error handling as GetCategory, with Command set to Religion and
	 * rows read from ReligionName.
	 */
	public class GetReligion extends AsyncTask<Void, Void, Void> {
		   SoapObject soap=null;
		   Object response=null;
		   public String HOST_URL = APIController.APPLICATION_ADMISSION_HOST_URL;
		  	public String NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			public String OPERATION_NAME = APIController.OPERATION_NAME_GetReligionCategory;
			public String SOAP_ACTION = APIController.SOAPAction_For_GetReligionCategory;
	
		@Override
		protected Void doInBackground(Void... params) {
		SoapObject request = new SoapObject(NAMESPACE,
					OPERATION_NAME);
			request.addProperty("Command", "Religion");
			Log.v("getReligions request::", request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE http = new HttpTransportSE(HOST_URL);
			try {
				http.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;
				Log.v("getClassnames Response::", soap.getProperty(0).toString());
				}
				catch (NullPointerException e) {
					response=e.toString();
					Log.v("Null Exception::", response.toString());
				} catch (ClassCastException e) {
					if (envelope.bodyIn instanceof SoapFault) {
						response = e.toString();
						Log.v("ClassCastException::",response.toString());
					}
				}
				 catch (SocketTimeoutException e) {
					Log.v("Socket Exception::", e.toString());
				} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}
		return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
						
								 try {
									 // On failure, soap is null here, the exception is logged and
									 // the religion spinner stays without an adapter. Religion is
									 // not part of the Next check, so the form can still pass with
									 // no religion chosen on this screen.
									 JSONObject o=new JSONObject(soap.getProperty(0).toString());
									 
									 JSONArray jarr=o.getJSONArray("Table");
									 int size=jarr.length(); 
								 Religionlist = new ArrayList<String>(size);
								
								for(int j=0;j<size;j++)
								 {
									 JSONObject ob=jarr.getJSONObject(j); 
									 Religionlist.add(j,ob.getString("ReligionName"));
								 }
								 ReligionAdapter classadapt = new ReligionAdapter(getApplicationContext(),
										 Religionlist);
									sreligion.setAdapter(classadapt);	
									// Keeps streligion and Util.SReligion in step with the
									// selected row; positions index Religionlist directly.
									sreligion.setOnItemSelectedListener(new OnItemSelectedListener() {

										@Override
										public void onItemSelected(AdapterView<?> parent,
												View view, int position, long id) {
											streligion = Religionlist.get(position);
											Util.SReligion=Religionlist.get(position);
										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {

										}
									});
				
								 } catch (Exception e) {
							 Log.v("ExceptionL::", e.toString());
								 }
								
						
							
					}
			
	    }
	/**
	 * Religion spinner adapter, built like CategoryAdapter, with getItem returning the name.
	 */
	public class ReligionAdapter extends BaseAdapter {
		Context con;
		ArrayList<String> religionlist;

		public ReligionAdapter(Context applicationContext,
				ArrayList<String> Religionlist) {
			con = applicationContext;
			religionlist = Religionlist;
		}

		@Override
		public int getCount() {
			return religionlist.size();
		}

		@Override
		public Object getItem(int position) {
			return religionlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             if(convertView==null){
             convertView = inflator.inflate(R.layout.admissionsimpleitem, parent, false);
             }
             TextView text=(TextView)convertView.findViewById(R.id.textView1);
             text.setText(religionlist.get(position));
             return convertView;
		}		
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			   LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(convertView==null){
                convertView = inflator.inflate(R.layout.admissionsimpledropitem, parent, false);
                }         
                TextView text=(TextView)convertView.findViewById(R.id.textView1);
                text.setText(religionlist.get(position));
                return convertView;
		}
		
	}

	/**
	 * A single State request whose StateName rows fill one shared Statelist, which backs both
	 * state spinners.
	 */
	public class GetState extends AsyncTask<Void, Void, Void> {
		   SoapObject soap=null;
		   Object response=null;
		   public String HOST_URL = APIController.APPLICATION_ADMISSION_HOST_URL;
		  	public String NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			public String OPERATION_NAME = APIController.OPERATION_NAME_GetReligionCategory;
			public String SOAP_ACTION = APIController.SOAPAction_For_GetReligionCategory;
	
		@Override
		protected Void doInBackground(Void... params) {
		SoapObject request = new SoapObject(NAMESPACE,OPERATION_NAME);
			request.addProperty("Command", "State");
			Log.v("getState request::", request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE http = new HttpTransportSE(HOST_URL);
			try {
				http.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;
				Log.v("getState Response::", soap.getProperty(0).toString());
				}
				catch (NullPointerException e) {
					response=e.toString();
					Log.v("Null Exception::", response.toString());
				} catch (ClassCastException e) {
					if (envelope.bodyIn instanceof SoapFault) {
						response = e.toString();
						Log.v("ClassCastException::",response.toString());
					}
				}
				 catch (SocketTimeoutException e) {
					Log.v("Socket Exception::", e.toString());
				} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}
		return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
						
								 try {
									 // When the call failed, soap is null, this throws, and
									 // neither state spinner gets an adapter. Util.SPerState then
									 // keeps whatever it held before, and the checkbox handler's
									 // position guard avoids reading the null Statelist.
									 JSONObject o=new JSONObject(soap.getProperty(0).toString());									 
									 JSONArray jarr=o.getJSONArray("Table");
									 int size=jarr.length(); 
								 Statelist = new ArrayList<String>(size);								
								for(int j=0;j<size;j++)
								 {
									 JSONObject ob=jarr.getJSONObject(j); 
									 Statelist.add(j,ob.getString("StateName"));
								 }
								 // Each spinner gets its own adapter over the same Statelist, so
								 // in both spinners a position indexes the same name.
								 TempStateAdapter tempadapt = new TempStateAdapter(getApplicationContext(),Statelist);
									stempstate.setAdapter(tempadapt);	
									// Util.SPresentState has three writers: this listener, the
									// checkbox handler when switching back to this spinner, and
									// the sstate watcher while the text field is in use.
									stempstate.setOnItemSelectedListener(new OnItemSelectedListener() {

										@Override
										public void onItemSelected(AdapterView<?> parent,
												View view, int position, long id) {
											Util.SPresentState=Statelist.get(position);
										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {

										}
									});
									 PerStateAdapter peradapt = new PerStateAdapter(getApplicationContext(),Statelist);
										sperstate.setAdapter(peradapt);	
										// Fills Util.SPerState, which the Next check requires, and
										// stpstate, which the checkbox copies into sstate. The
										// first row is stored as soon as the spinner lays out.
										sperstate.setOnItemSelectedListener(new OnItemSelectedListener() {

											@Override
											public void onItemSelected(AdapterView<?> parent,
													View view, int position, long id) {
												Util.SPerState=Statelist.get(position);
												stpstate = Statelist.get(position);
											}

											@Override
											public void onNothingSelected(AdapterView<?> parent) {

											}
										});
				
								 } catch (Exception e) {
							 Log.v("Exception::", e.toString());
								 }
								
						
							
					}
			
	    }
	/**
	 * Adapter for the present-state spinner over Statelist. getItem returns the position, not the
	 * name, and listeners read names from Statelist themselves.
	 */
	public class TempStateAdapter extends BaseAdapter {
		Context con;
		ArrayList<String> tempstates;
		LayoutInflater minflator;

		public TempStateAdapter(Context applicationContext,
				ArrayList<String> Statelist) {
			con = applicationContext;
			tempstates = Statelist;
		}

		@Override
		public int getCount() {
			return tempstates.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			 LayoutInflater inflte = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             if(convertView==null){
            	 convertView = inflte.inflate(R.layout.admissionsimpleitem, parent, false);
             }
             TextView state=(TextView)convertView.findViewById(R.id.textView1);
             state.setText(tempstates.get(position));
             return convertView;
		}		
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			   LayoutInflater inflte = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(convertView==null){
                	  convertView = inflte.inflate(R.layout.admissionsimpledropitem, parent, false);
                }         
                TextView state=(TextView)convertView.findViewById(R.id.textView1);
                state.setText(tempstates.get(position));
                return convertView;
		}
	}
	
	/**
	 * Same code as TempStateAdapter, used for the permanent-state spinner.
	 */
	public class PerStateAdapter extends BaseAdapter {
		Context con;
		ArrayList<String> tempstates;
		LayoutInflater minflator;

		public PerStateAdapter(Context applicationContext,
				ArrayList<String> Statelist) {
			con = applicationContext;
			tempstates = Statelist;
		}

		@Override
		public int getCount() {
			return tempstates.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			 LayoutInflater inflte = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             if(convertView==null){
            	 convertView = inflte.inflate(R.layout.admissionsimpleitem, parent, false);
             }
             TextView state=(TextView)convertView.findViewById(R.id.textView1);
             state.setText(tempstates.get(position));
             return convertView;
		}		
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			   LayoutInflater inflte = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(convertView==null){
                	  convertView = inflte.inflate(R.layout.admissionsimpledropitem, parent, false);
                }         
                TextView state=(TextView)convertView.findViewById(R.id.textView1);
                state.setText(tempstates.get(position));
                return convertView;
		}
	}
	
	/**
	 * This override and the three after it only call through to Activity and add nothing.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Back always leads to MainActivity rather than to whatever screen sat below this one. Text
	 * typed since the last Next press is not copied to Util, although spinner and gender choices
	 * already are.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent tomain=new Intent(getApplicationContext(),MainActivity.class);
		startActivity(tomain);
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow, android.R.id.home, is handled, and it takes the same path as Back.
		// super.onOptionsItemSelected still runs after it, and it is the only step for every other
		// item.
		int id = item.getItemId();
		switch(id){
		case android.R.id.home:
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	}
