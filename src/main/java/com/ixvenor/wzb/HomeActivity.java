package com.ixvenor.wzb;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen after login: a container for the tabs' pages and the bottom tab bar.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
