/*
 * Activity with no layout of its own that finishes on the first touch it receives and returns true
 * to consume that event.
 */
package com.ixvenor.wzb.tools.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ShowPopUp extends Activity{
    private LinearLayout container;
    private ShowPopUp popUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
