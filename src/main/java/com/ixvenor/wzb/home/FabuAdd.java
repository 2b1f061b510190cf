/*
 * Publishing screen built on ConnectionManager. The header's left button closes it. The publish
 * button trims the text, refuses an empty one with a toast, and otherwise posts it as a JSON
 * object with a single content key to Article/add. The answer comes back on the main thread
 * through post; the server's str message or a fixed failure text is toasted, and the screen closes
 * only when success is yes.
 */
package com.ixvenor.wzb.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;

import org.json.JSONException;
import org.json.JSONStringer;

import ad.tools.ToastUtils;
import app.net.http.callback.HttpCallback;

/**
 * 发布动态：a text field and a publish button; the text goes to Article/add, then the page closes.
 */
public class FabuAdd extends ConnectionManager {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fabu_add);
        ((TextView) findViewById(R.id.header_title)).setText("发布动态");
        Button leftBtn = findViewById(R.id.header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        // Back simply finishes the page; nothing typed is kept.
        leftBtn.setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.fabu_content);
        findViewById(R.id.btn_fabu).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.showShortText(this, "请输入要发布的内容");
                return;
            }
            try {
                // JSONStringer escapes the text, so quotes or line breaks in the content still
                // give valid JSON.
                post(new JSONStringer().object().key("content").value(text).endObject().toString(), "Article/add", new HttpCallback() {
                    @Override
                    public void onResponse(JsonMap json, Exception e) {
                        // A null exception means the answer parsed, so the server's own str is
                        // shown; on failure post hands an empty map and the fixed text is shown
                        // instead.
                        ToastUtils.showShortText(FabuAdd.this, e == null ? json.getString("str") : "发布失败，请重试");
                        // Any answer other than yes leaves the page open with the text in place,
                        // so the user can try again.
                        if (json.getString("success").equals("yes")) {
                            finish();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
