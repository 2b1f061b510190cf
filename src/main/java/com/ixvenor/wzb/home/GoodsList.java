package com.ixvenor.wzb.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

/**
 * The goods of one category: opened with the extra "info", a category map with its id and name.
 */
public class GoodsList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, Object> info = (HashMap<String, Object>) getIntent().getSerializableExtra("info");
        // the category strip hands its row (id); the goods home's menu hands its own key
        Object id = info.containsKey("id") ? info.get("id") : info.get("");
        setTitle(String.valueOf(info.get("name")));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, GoodsListFragment.newInstance(Integer.parseInt(id.toString())))
                    .commit();
        }
    }
}
