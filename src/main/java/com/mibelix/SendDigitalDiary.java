package com.mibelix;

import android.app.Activity;

/**
 * Composes a digital diary entry. (Being written in the diary issue.)
 */
public class SendDigitalDiary extends Activity {
}
