package com.mibelix.stannesadmission;

import android.app.Activity;

/**
 * The father's and mother's details of an application. (Being written in the admission issue.)
 */
public class ParentInformation extends Activity {
}
