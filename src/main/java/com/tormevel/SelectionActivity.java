/*
 * An activity that only runs the base onCreate and sets no content view.
 */
package com.tormevel;

import android.app.Activity;
import android.os.Bundle;

public class SelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
