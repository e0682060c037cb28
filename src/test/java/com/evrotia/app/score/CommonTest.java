/*
 * Checks Common's static helpers as pure functions on fixed inputs, and checks its network helpers
 * against device network lists that Host.networks installs. As the asserts fix them,
 * GetNetworkInfo's codes are 0 for no network, 1 for a CMWAP mobile network, 2 for a mobile
 * network with another APN and 3 for Wi-Fi.
 */
package com.evrotia.app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Common's string rules and the network type it reads. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void filterStringDropsTheKeysValue() {
        // Only the value after the key is removed, up to the next &; the key and the rest are
        // kept.
        assertEquals("a=1&sid=&b=2", Common.FilterString("a=1&sid=xyz&b=2", "sid="));
        assertEquals("a=1&sid=", Common.FilterString("a=1&sid=xyz", "sid="));
        assertEquals("a=1", Common.FilterString("a=1", "sid="));
        assertEquals(null, Common.FilterString(null, "sid="));
        // The key also matches at the very start of the string.
        assertEquals("k=&b=2", Common.FilterString("k=1&b=2", "k="));
    }

    @Test
    public void reMatchLenCutsSingleChineseCharactersAndOtherText() {
        // For non-CJK text the third argument is the length kept, so six letters remain of ten and
        // a five-letter name is left whole.
        assertEquals("Manche", Common.ReMatchLen("Manchester", 3, 6));
        assertEquals("Leeds", Common.ReMatchLen("Leeds", 3, 6));
        // A single CJK character survives a third argument of 0, and three CJK characters are cut
        // to the second argument's count of 1.
        assertEquals("\u8db3", Common.ReMatchLen("\u8db3", 1, 0));
        assertEquals("\u8db3", Common.ReMatchLen("\u8db3\u7403\u8d5b", 1, 3));
        assertTrue(Common.IsChiness("\u8db3"));
        assertTrue(Common.IsChiness("\u8db3\u7403"));
        assertFalse(Common.IsChiness("a"));
    }

    @Test
    public void md5StrIsTheMiddleSixteenHexDigitsInCapitals() {
        // md5("abc") = 900150983cd24fb0d6963f7d28e17f72
        assertEquals("3CD24FB0D6963F7D", Common.getMD5Str("abc"));
        assertEquals(16, Common.getMD5Str("").length());
    }

    @Test
    public void networkInfoTellsNoneCmwapMobileAndWifi() {
        assertEquals(0, networks());
        assertEquals(1, networks(Host.network("MOBILE", "CMWAP", NetworkInfo.State.CONNECTED)));
        assertEquals(2, networks(Host.network("MOBILE", "3gnet", NetworkInfo.State.CONNECTED)));
        // A connected mobile network with no APN in its extra info counts as no network.
        assertEquals(0, networks(Host.network("MOBILE", null, NetworkInfo.State.CONNECTED)));
        assertEquals(3, networks(Host.network("WIFI", null, NetworkInfo.State.CONNECTED)));
        assertEquals(0, networks(Host.network("WIFI", null, NetworkInfo.State.CONNECTING)));
        // A CMWAP mobile network counts even while connecting, which a connecting Wi-Fi network
        // doesn't.
        assertEquals(1, networks(Host.network("MOBILE", "CMWAP", NetworkInfo.State.CONNECTING)));
        // a later entry overwrites an earlier one
        assertEquals(3, networks(Host.network("MOBILE", "CMWAP", NetworkInfo.State.CONNECTED),
                Host.network("WIFI", null, NetworkInfo.State.CONNECTED)));
        // but a network that isn't connected sets nothing
        assertEquals(2, networks(Host.network("MOBILE", "3gnet", NetworkInfo.State.CONNECTED),
                Host.network("WIFI", null, NetworkInfo.State.DISCONNECTED)));
    }

    @Test
    public void activeNetworkChecks() {
        Context context = RuntimeEnvironment.getApplication();
        // Host.networks makes the first network the active one, and these checks read the active
        // one; an empty list leaves none.
        Host.networks(Host.network("WIFI", null, NetworkInfo.State.CONNECTED));
        assertTrue(Common.checkNetworkInfo(context));
        assertTrue(Common.checkIsWifi(context));
        Host.networks(Host.network("MOBILE", "CMWap", NetworkInfo.State.CONNECTED));
        assertTrue(Common.checkNetworkInfo(context));
        assertFalse(Common.checkIsWifi(context));
        // isCMWAP accepts the APN written in mixed case.
        assertTrue(Common.isCMWAP(context));
        Host.networks();
        assertFalse(Common.checkNetworkInfo(context));
        assertFalse(Common.checkIsWifi(context));
    }

    private static int networks(NetworkInfo... infos) {
        Host.networks(infos);
        return Common.GetNetworkInfo(RuntimeEnvironment.getApplication());
    }
}
