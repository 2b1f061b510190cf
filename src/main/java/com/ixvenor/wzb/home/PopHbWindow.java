/*
 * Shows a popup activity that fetches red packet details from the server and displays them.
 * onCreate makes the window smaller than the display, wires the close control and a placeholder
 * button handler, then starts the request through initData. When the response arrives, it is
 * stored with saveResponse and the inherited progress HUD is dismissed. The title, money and desc
 * fields then fill three text views, and the button is relabeled and rebound so that a tap closes
 * the popup. An optional hb_money field updates the ratio on the shared UserBean.
 */
package com.ixvenor.wzb.home;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;

import app.ads.core.util.DensityUtils;
import app.data.UserBean;
import app.net.http.client.callback.ResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Extends ConnectionManager to reuse its request, saveResponse, progressHud and serverUrl members
 * for the reward call.
 */
public class PopHbWindow extends ConnectionManager {
 private boolean titleShown = false;
    private boolean moneyShown = false;

    private static final String REWARD_VIDEO_TAG = "RewardVideoActivity";
   
    private String hbText;
    public boolean flagP=false;
    public boolean flagQ=false;
    private int width = 0;
    private int height = 0;
    private HashMap<String, Object> paramsMap;
    private HashMap<String, Object> dataMap;

    // The red packet button currently has no action of its own.
    private void onHbAction() {
    }

    /**
     * Ends the activity; it is reached from the close_pop view's listener.
     */
    private void close() {
        finish();
    }

    // Fetches the red packet info and shows it in the popup.
    private void requestHbReward() {
        try {
            // Builds the request body as the single-key object {"tid":0}.
            JSONStringer json = new JSONStringer();
            json.object();
            json.key("tid").value(0);
            json.endObject();
            // The action name user_getHb is used both as the request name and as the key under
            // which the reply's payload object is nested.
            request(json.toString(), "user_getHb", new ResponseCallback() {
                @Override
                public void onResponse(final String response) {
                    // The raw response is stored before parsing, so it is kept even when the
                    // fields below are missing and parsing fails.
                    saveResponse(response, "user_getHb");
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    try {
                        // A missing user_getHb object or a missing title, money or desc throws
                        // JSONException, which is only logged, so the popup keeps its layout
                        // defaults.
                        JSONObject obj = new JSONObject(response).getJSONObject("user_getHb");
                        final String title = obj.getString("title");
                        final String money = obj.getString("money");
                        final String desc = obj.getString("desc");

                        // hb_money is optional; when present, its string is parsed as a float into
                        // the global UserBean ratio.
                        if (obj.has("hb_money")) {
                               UserBean.instance.setRatio(Float.valueOf(obj.getString("hb_money")));
                        }
                        // View updates are posted with runOnUiThread so they run on the main
                        // thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView)findViewById(R.id.pop_title)).setText(""+title);
                                ((TextView)findViewById(R.id.money)).setText(""+money);
                                ((TextView)findViewById(R.id.desc)).setText(""+desc);
                                ((Button) (findViewById(R.id.pop_hb_btn))).setText("快去发红包吧");
                                // Replaces the placeholder listener from bindClickListeners, so
                                // after a successful load the button closes the popup.
                                findViewById(R.id.pop_hb_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, because Android
        // requires features to be requested before content is added.
        this.requestWindowFeature( 1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Also hides the status bar through the decor view's system UI visibility.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView((R.layout.act_pop_hb));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.width = width-40;
        params.height = height-80;

        // The window is narrowed by 40 dp and shortened by 200 dp relative to the display pixels
        // read above, leaving the popup inset from the screen edges.
        getWindow().setLayout(width - DensityUtils.dp2px(this,40f),height - DensityUtils.dp2px(this,200f));

        RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.pop_hb_front)).getLayoutParams();

        // Listeners are bound before the request starts, so the button has its placeholder handler
        // until a successful response rebinds it.
        bindClickListeners();
        initData();
    }

    /**
     * Both close_pop and pop_hb_btn must exist in act_pop_hb; otherwise findViewById returns null
     * and setOnClickListener throws.
     */
    private void bindClickListeners() {
        android.view.View.OnClickListener cl = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        View v = findViewById(R.id.close_pop);
        v.setOnClickListener(cl);
        findViewById(R.id.pop_hb_btn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHbAction();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        requestHbReward();
    }

    public interface ResultListener {
        void onResult(String value);
    }

}
