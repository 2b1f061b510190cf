/*
 * Stand-in for the ad SDK's content alliance screen (com.kc.openset, ads are not rebuilt): a plain
 * screen with a status line and a content page that the app's ActivityPageListener and
 * ActivityVideoListener follow. Handler message 1 is the one-second watch tick: it counts while a
 * video plays, up to maxTicks.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.kc.openset.callback.ActivityPageListener;
import com.kc.openset.callback.ActivityVideoListener;
import com.kwad.sdk.api.KsContentPage;

public class TestContentAllianceActivity extends Activity {
    public TextView statusText;
    public boolean playing;
    public boolean paused;
    /** 0: no watch timer */
    public int timerMode = 1;
    public int tickCount;
    public int maxTicks = 30;
    public boolean timerRunning;
    public final KsContentPage contentPage = new KsContentPage();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 1) {
            timerRunning = false;
            if (playing && !paused) {
                tickCount++;
                if (tickCount < maxTicks) {
                    timerRunning = true;
                    this.handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusText = new TextView(this);
        setContentView(statusText);
        contentPage.setPageListener(new ActivityPageListener(this));
        contentPage.setVideoListener(new ActivityVideoListener(this));
    }

    public static void updatePageStatus(TestContentAllianceActivity activity, KsContentPage.ContentItem item, String status) {
        activity.statusText.setText("item pageStatus: " + status);
    }

    public static void setPaused(TestContentAllianceActivity activity, boolean paused) {
        activity.paused = paused;
        activity.playing = !paused;
    }

    public static void setTimerRunning(TestContentAllianceActivity activity, boolean running) {
        activity.timerRunning = running;
    }
}
