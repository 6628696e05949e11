/*
 * Tracks whether the device is on Wi-Fi, mobile data or neither, and keeps the result in a public
 * field of one shared instance. The constructor fills that field once by querying the system
 * directly. After registerNetworkState, a broadcast receiver updates the field on each
 * connectivity change and passes the new value to the listener set through
 * setNetworkChangeListener. unRegisterNetworkState removes that receiver from the context that was
 * kept by the first getInstance call. The static getNetworkState and checkNetworkAvailable query
 * the system without using the instance.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络状态
 */
public class NetworkManager {

    /**
     * NULL means no connected Wi-Fi or mobile network, not a null reference.
     */
    public enum NetworkState {
        WIFI,
        MOBILE,
        NULL
    }

    /**
     * Starts as NULL, is set by the constructor, and is then rewritten only by the receiver;
     * callers read it directly.
     */
    public NetworkState networkState = NetworkState.NULL;
    /**
     * Context from the first getInstance call; the receiver is registered and unregistered against
     * it.
     */
    private Context mContext;

    private NetworkManager(Context context) {
        mContext = context;
        initNetwork();
    }

    /**
     * Null while no receiver is registered, which is what unRegisterNetworkState checks.
     */
    private NetworkStatusReceiver mStatusReceiver;

    /**
     * Builds a new receiver on each call and asks the system to deliver CONNECTIVITY_ACTION
     * broadcasts to its onReceive.
     */
    public void registerNetworkState() {
        mStatusReceiver = new NetworkStatusReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mStatusReceiver, mFilter);
    }

    /**
     * Clearing the field after unregistering makes a second call do nothing.
     */
    public void unRegisterNetworkState() {
        if (mStatusReceiver != null) {
            mContext.unregisterReceiver(mStatusReceiver);
            mStatusReceiver = null;
        }
    }

    /**
     * Non-static inner class, so it can write the outer networkState and read changeListener.
     */
    public class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifiState = ((NetworkInfo) intent.getExtras().get("networkInfo")).getState();
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            // With no active network the state becomes NULL and the listener is notified, even
            // when the state was already NULL.
            if (activeNetworkInfo == null) {
                networkState = NetworkState.NULL;
                if (changeListener != null) {
                    changeListener.onChange(networkState);
                }
            } else {
                // State and listener follow the active network while it is connected, whichever
                // network the broadcast is about, when its type is Wi-Fi or mobile. Any other case
                // leaves the last value in place and sends no notification.
                if (activeNetworkInfo.isConnected() && activeNetworkInfo.getType()
                        == ConnectivityManager.TYPE_WIFI) {
                    networkState = NetworkState.WIFI;
                    if (changeListener != null) {
                        changeListener.onChange(networkState);
                    }

                } else {
                    if (activeNetworkInfo.isConnected() && activeNetworkInfo.getType()
                            == ConnectivityManager.TYPE_MOBILE) {
                        networkState = NetworkState.MOBILE;
                        if (changeListener != null) {
                            changeListener.onChange(networkState);
                        }
                    }
                }
            }
        }
    }

    // 单例
    private static NetworkManager mInstance;

    /**
     * Creates the instance on the first call only; contexts passed to later calls are ignored.
     */
    public static NetworkManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NetworkManager.class) {
                mInstance = new NetworkManager(context);
            }
        }
        return mInstance;
    }

    // 根据当前网络状态值设置networkState
    private void initNetwork() {
        // Runs from the constructor, so the field is current before any broadcast arrives.
        networkState = getNetworkState(mContext);
    }

    /**
     * 一次性检测
     */
    public static boolean checkNetworkAvailable(Context context) {
        // True for WIFI or MOBILE.
        return getNetworkState(context) != NetworkState.NULL;
    }

    /**
     * 获得网络状态
     */
    public static NetworkState getNetworkState(Context context) {
        // ConnectivityManager 读取网络状态
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked before mobile, so with both connected the result is WIFI. This reads
        // the system directly and does not touch the instance field.
        NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (NetworkInfo.State.CONNECTED == wifiState) {
            return NetworkState.WIFI;
        }
        // A device without a mobile radio has no mobile network info.
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
            return NetworkState.MOBILE;
        }
        // Reached when neither Wi-Fi nor mobile reports CONNECTED.
        return NetworkState.NULL;
    }


    /**
     * At most one listener; null means changes are recorded but nobody is notified.
     */
    private NetworkChangeListener changeListener;

    public interface NetworkChangeListener {
        void onChange(NetworkState state);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setNetworkChangeListener(NetworkChangeListener listener) {
        changeListener = listener;
    }

}
