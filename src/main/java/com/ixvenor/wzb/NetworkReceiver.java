/*
 * Listens for connectivity broadcasts and turns each one, unless the app is paused, into a call to
 * onConnectionChanged with 3 when the broadcast reports no connectivity and 4 otherwise. Along the
 * way it records that result in the shared static noConnectivity flag and keeps the receiving
 * context for showToast.
 */
package com.ixvenor.wzb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ixvenor.wzb.tools.ConnectionManager;

import app.shared.base.util.AppLifecycle;

public class NetworkReceiver extends BroadcastReceiver {
    private ConnectionManager connectionManager;
    public Context context;
    /**
     * Static, so every instance shares the value from the latest handled broadcast; it stays false
     * until one arrives.
     */
    public static boolean noConnectivity = false;
    /**
     * Needs the context stored by onReceive; a null var shows nothing, otherwise the toast reads
     * like "Saved : 3".
     */
    public void showToast(String str, Object var) {
        if (var==null) return;
        Toast.makeText(context, str+" : "+var.toString(), Toast.LENGTH_SHORT).show();
    }

    // Detect network connect
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while paused are dropped whole, so noConnectivity keeps its
        // earlier value.
        if(AppLifecycle.isPaused){
            return;
        }
        this.context = context;
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo=connectivityManager.getActiveNetworkInfo();
        NetworkInfo mobNetInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without a mobile (or wifi) radio has no info for that type.
        boolean isMobConn=mobNetInfo!=null&&mobNetInfo.isAvailable();
        NetworkInfo wifiNetInfo=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean iswifiConn=wifiNetInfo!=null&&wifiNetInfo.isAvailable();
        NetworkInfo networkInfo=intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        String extraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
        boolean isFailOver=intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
        // A missing extra counts as connected, which leads to code 4.
        noConnectivity=intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if(noConnectivity && !AppLifecycle.isPaused) {
            this.onConnectionChanged(3);
        }else if(!AppLifecycle.isPaused) {
            onConnectionChanged(4);
        }
        NetworkInfo otherNetwork = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
        String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
    }

    /**
     * Empty hook; a subclass that overrides it gets 3 for lost connectivity and 4 otherwise.
     */
    public void onConnectionChanged(int networkType) {

    }
}
