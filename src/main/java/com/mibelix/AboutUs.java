/*
 * Shows an about screen in which a WebView alternates between two fixed HTML pages, developer info
 * and school info, each paired with its own logo in the ImageView. onCreate loads the developer
 * page, resets the static flag s and wires three click handlers: the OK button flips s and
 * re-renders through listen, while the two text views fire ACTION_VIEW intents for a store listing
 * and a privacy-policy page. Back presses and the action-bar up arrow both end up in
 * onBackPressed, which opens the Notification activity and finishes this one.
 */
package com.mibelix;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUs extends  Activity{
	// true while the school info is shown, false while the developer info is shown
	static boolean s=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		TextView rateus = (TextView) findViewById(R.id.rateus);
		TextView policy = (TextView) findViewById(R.id.policy);
		// The button, image and WebView are held in final locals because the anonymous OK listener
		// and its listen method read them later to swap the logo and page.
		final Button ok = (Button) findViewById(R.id.btnOK);
		final ImageView img = (ImageView) findViewById(R.id.imageView1);
		final WebView webv =(WebView) findViewById(R.id.webView1);

		// getActionBar only exists from API 11; below that the bar colour, title and up arrow are
		// skipped, so the home item handled in onOptionsItemSelected never appears there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(193,27,46)));
			actionBar.setTitle("About us");
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		img.setImageResource(R.drawable.scmclogo);
		
		// String.format fills %s with the whole page string, so the inner html and body markup
		// ends up nested inside the justified outer body; only htmlText is parsed as a format
		// string, so a literal percent sign would need escaping there, not in myData.
		final String htmlText = "<html><body style=\"text-align:justify\"> %s </body></Html>";

		final String myData = "<html><body><font face=Open Sans Light size=5px color=#414040>Northwind is a leading provider of "+
							"end-to-end mobility and web application solutions to enterprises "+
							"worldwide. For nearly 12 years, we have delivered  " +
							" high quality, cost-effective, full-life cycle business "+
							"applications to hundreds of our customers across the globe."+
							
							"<br><br>In partnership with schools and education community, "+ 
							"Northwind has developed, deployed and supported innovative "+
							"mobile & cloud-based solutions for educational institutions. "+ 
							"Northwind has its headquarters in Riverton. In India, it has a world-class "+
							"development center in Riverton with Sales & Representative offices in "+
							"Houston (USA), Swindon (UK), Bangkok (Thailand) and Mumbai (India).</font></body></html>";
		
		// The default size applies to text whose markup sets no size; the school branch in listen
		// does not set it again, so the same WebView keeps the value set here.
		webv.getSettings().setDefaultFontSize(10);
		// Because s is static it may still be true from an earlier visit, so without this reset
		// the first OK tap could reload the developer page instead of switching to school info.
		s=false;
		// A null base URL gives the page no origin for relative links; the content is handed over
		// as text/html in UTF-8 rather than fetched.
		webv.loadDataWithBaseURL(null, String.format(htmlText, myData), "text/html", "utf-8", null);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flip the flag first, then render the page it now names. s is static, so its
				// value outlives this activity instance, so onCreate resets it to match the first page.
				if(AboutUs.s==true){
					s=false;
				}else{
					s=true;
				}
				listen(s);
			}
			
			// Renders the page named by flag: true swaps in the school image and page, false
			// restores the logo and the same developer page that onCreate loads, both wrapped by
			// the same template.
			private void listen(boolean flag) {
				
				
				if(flag==true){
					
					img.setImageResource(R.drawable.redwithname);
					
					final String htmlText = "<html><body style=\"text-align:justify\" > %s </body></Html>";
					final String myData = "<html><body><font face=Open Sans Light size=5px color=#414040>Maple Grove High School,"+
					" situated in Riverton , is an Convent English Medium School."+
					" It is recognised by the Government of Maharashtra and follows"+
					" S.S.C. Board syllabus."+
						
						
					"<br><br>Maple Grove High School is a Girl's School which was establised in 1860."+
					" There was also the Hillcrest Academy, an Anglo - Indian School."+
					" In June 1960, the Hillcrest Academy was amalgamated with"+
					" Maple Grove High School. Today Maple Grove has a strength of 2200+ children."+
						
						
					"<br><br>Maple Grove High School which has been established by the Provincial"+
					" Society of the Hillcrest Sisters, Riverton, is a Christian Minority"+
					" Institution, which aims primarily at the education of the Catholic Community"+
					" and the preservation of the Catholic faith and religious practices."+
						
						
					"<br><br>Preference in admission to the school will be given to Catholic children."+
					" Admission will, however, be open to children of other communities without distinction"+
					" of caste or creed."+
					
					"<br><br>With a view to preserving our Catholic faith, classes in religion will be"+
					" conducted and it will be obligatory for Catholic children to attend these classes."+
					
					"<br><br><b>With the motto \"With God for God\" </b>the school stands for academic "+
					"excellence, development of skills and character- formation, based on" +
					" <b>the love of God and the service of His people</b>, as modelled on the person of Jesus Christ."+
					
					"<br><br>We are an essentially Apostolic community whose special mission is" +
					" <b>to make God known and loved</b>, according to the <b>charism of our Foundress, St. Claudine Thevenet.</b>"+
					
					"<br><br> IT IS THE AIM OF OUR SCHOOL TO BRING ABOUT THE TOTAL AND ALL - ROUND DEVELOPMENT OF THE CHILD AS A PERSON -"+
					" HER PHYSICAL, SPIRITUAL, MORAL, AESTHETIC, ACADEMIC, INTELLECTUAL, CULTURAL AND SOCIAL GROWTH - SO"+
					" AS TO FORM GIRLS WITH INTEGRATED PERSONALITIES."+
						
					"<br><br>While taking into consideration the personal needs of the individual"+
					" and also that of the changing world of today, it is our belief, that while"+
					" we strive for the spiritual and human formation of the pupil, we should also"+
					" promote the dignity of the human person and better social relations. The young"+
					" student is thus given a chance to acquire a better knowledge of the world and"+
					" as a consequence, a desire to be of real service to her fellowmen, is awakened in her."+
					
					"<br><br><b>In the education we try to impart in our school, we bear in mind that our pupils have the following rights :-</b>" +
					
					"<br>1. To know and love God."+
					"<br>2. To weigh moral values with an upright conscience."+
					"<br>3. And to embrace these moral values by a personal choice."+
					
					"<br><br>We believe that the school has a duty to provide a suitable environment"+
					" to bring about this atmosphere, enlivened by the Gospel spirit of freedom and"+
					" charity."+
					
					"<br><br>The work of education will succeed if it is carried out in an atmosphere where"+
					" love and confidence reign."+
					"<br>The love that the children experience in our school must find an outlet in the spirit"+
					" of Our Mother Foundress, in the spreading of the knowledge of God's goodness, and also in the"+
					" awareness of the moral evils of our time."+
					"<br><br>The teacher - student relationship, which is advocated in our school,"+
					" is one that is characterised by love, joy, kindness, firmness, justice, "+
					"sympathy and respect. </font></body></html>";
					
					webv.loadDataWithBaseURL(null, String.format(htmlText, myData), "text/html", "utf-8", null);
					
				}else{ // back to the developer info
					img.setImageResource(R.drawable.scmclogo);
					
					final String htmlText = "<html><body style=\"text-align:justify\"> %s </body></Html>";
						final String myData = "<html><body><font face=Open Sans Light size=5px color=#414040>Northwind is a leading provider of "+
							"end-to-end mobility and web application solutions to enterprises "+
							"worldwide. For nearly 12 years, we have delivered  " +
							" high quality, cost-effective, full-life cycle business "+
							"applications to hundreds of our customers across the globe."+
							
							"<br><br>In partnership with schools and education community, "+ 
							"Northwind has developed, deployed and supported innovative "+
							"mobile & cloud-based solutions for educational institutions. "+ 
							"Northwind has its headquarters in Riverton. In India, it has a world-class "+
							"development center in Riverton with Sales & Representative offices in "+
							"Houston (USA), Swindon (UK), Bangkok (Thailand) and Mumbai (India).</font></body></html>";
							// Re-applies the default size of 10, matching what onCreate set for
							// the developer page.
							webv.getSettings().setDefaultFontSize(10);
							webv.loadDataWithBaseURL(null, String.format(htmlText, myData), "text/html", "utf-8", null);
					
				}
			}
			
		});

		// Opens the store listing through an implicit ACTION_VIEW intent; the system picks the
		// app, and startActivity throws ActivityNotFoundException if no installed app handles the
		// link.
		rateus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mibelix&hl=en"));
				startActivity(intent);
			}
		});

		// Same implicit-intent pattern for the privacy-policy page, opened by whatever app handles
		// web links.
		policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://203.0.113.10/eztrack/privacy-policy.html"));
				startActivity(intent);
			}
		});  


	}

	/**
	 * Back does not simply return to the previous screen: after the default handling it launches
	 * Notification and calls finish, so this screen is not left on the back stack.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent in = new Intent(AboutUs.this,
				Notification.class);
		startActivity(in);
		finish();
	}

	/**
	 * Returning false keeps the options menu from being shown at all.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is the up arrow enabled in onCreate; it is treated as a back press and reported as
		// handled, while every other item falls through to the default handling.
		boolean retValue=false;
	    int id = item.getItemId();
	    if (id==android.R.id.home){
	        onBackPressed();
	        retValue = true;
	    } else {
	        retValue = super.onOptionsItemSelected(item);
	    }

	    return retValue;
	}
}
