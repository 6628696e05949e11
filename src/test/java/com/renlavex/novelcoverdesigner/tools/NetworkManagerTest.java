/*
 * Drives NetworkManager through Robolectric's ConnectivityManager shadow: one case has no mobile
 * entry and Wi-Fi disconnected, the other starts on Wi-Fi and then broadcasts a connectivity
 * change while the manager's receiver is registered. network() and info() set the shadow state
 * that the manager and its static checks read.
 */
package com.renlavex.novelcoverdesigner.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renlavex.novelcoverdesigner.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkManagerTest extends AppTestCase {

    private static ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * The detailed and coarse states always agree, both connected or both disconnected; 0 is the
     * subtype and true marks the network available.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void aDeviceWithoutMobileRadioAndWifiOffHasNoNetwork() {
        // Setting the mobile entry to null models a device without a mobile radio; with Wi-Fi
        // disconnected, all three checks must give NULL.
        network().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network().setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        assertEquals(NetworkManager.NetworkState.NULL, NetworkManager.getInstance(app()).networkState);
        assertFalse(NetworkManager.checkNetworkAvailable(app()));
        assertEquals(NetworkManager.NetworkState.NULL, NetworkManager.getNetworkState(app()));
    }

    @Test
    public void wifiLostWhileMobileIsConnectedSwitchesToMobile() {
        network().setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
        NetworkManager manager = NetworkManager.getInstance(app());
        assertEquals(NetworkManager.NetworkState.WIFI, manager.networkState);
        List<NetworkManager.NetworkState> heard = new ArrayList<NetworkManager.NetworkState>();
        manager.setNetworkChangeListener(heard::add);
        manager.registerNetworkState();
        // Mobile becomes the active network before the broadcast reporting Wi-Fi lost, so the
        // receiver already finds the switch in place when it runs.
        network().setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, true));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra("networkInfo", info(ConnectivityManager.TYPE_WIFI, false)));
        // The broadcast is delivered through the main looper; idling it runs the receiver before
        // it is unregistered and before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        manager.unRegisterNetworkState();
        assertEquals(NetworkManager.NetworkState.MOBILE, manager.networkState);
        // The listener hears one change, MOBILE; the WIFI state read before it was set is never
        // reported to it.
        assertEquals(Arrays.asList(NetworkManager.NetworkState.MOBILE), heard);
    }
}
