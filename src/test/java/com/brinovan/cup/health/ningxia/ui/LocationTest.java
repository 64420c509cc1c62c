/*
 * Drives the shell's location bridge calls from start to finish. Each case uses deviceAt to place
 * a last known fix and a geocoder answer, starts WebActivity, and then calls appStartLocate or
 * appDetailAddress through the bridge. It then polls until LocationUtils holds an address.
 * freshLocation resets LocationUtils' static client and MapBean before every case, because those
 * statics outlive a single case in the same JVM. Location permission comes either through the
 * app's own dialog and the system prompt or straight from the shadow application.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocationClient;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.pojo.MapBean;
import com.brinovan.cup.health.ningxia.pojo.WebViewJavaScriptImp;
import com.brinovan.cup.health.ningxia.utils.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the page asks the app to locate; after the location permission the AMap client (its
 * stand-in reads the device's location and the platform's geocoder) finds the address, and the page
 * reads address, area code and coordinates back through the bridge.
 */
public class LocationTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshLocation() throws Exception {
        // Clearing both statics makes appDetailAddress start at null, which the first two cases
        // assert or wait on.
        setStatic(LocationUtils.class, "locationClient", null);
        setStatic(LocationUtils.class, "mapBean", new MapBean());
        // The user agreed to the privacy terms on an earlier start (job 1), which AMap needs.
        AMapLocationClient.updatePrivacyAgree(app, true);
    }

    @Test
    public void pageStartsLocatingAndReadsAddressBack() {
        deviceAt(38.4872, 106.2309, "宁夏回族自治区银川市兴庆区解放西街1号", "640104");
        WebActivity activity = startWebActivity().get();
        WebViewJavaScriptImp page = bridge(activity);

        // Without the permission, the app first shows its own dialog; tapping its button leads to
        // the system prompt, which is answered yes here.
        page.appStartLocate(1);
        SystemScreens.tap(SystemScreens.latestDialog(), "去授权");
        SystemScreens.permissionAsked(true);

        // The fix and the geocoding finish asynchronously, so the case polls instead of idling
        // once.
        waitFor(() -> page.appDetailAddress() != null);
        assertEquals("宁夏回族自治区银川市兴庆区解放西街1号", page.appDetailAddress());
        assertEquals("640104", page.appGetLocateValue());
        // Coordinates come back as "latitude,longitude" with the values unchanged: 38.4872 and
        // 106.2309 give "38.4872,106.2309".
        assertEquals("38.4872,106.2309", page.appSupplyLatitudeAndLongitude());
        // Two seconds of main-looper time pass before the check that the page was called back
        // through getNativeAddress().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("javascript:getNativeAddress()", lastUrl(activity));
    }

    @Test
    public void addressAskedBeforeAnyFixStartsLocating() {
        deviceAt(38.4872, 106.2309, "银川市金凤区", "640106");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebViewJavaScriptImp page = bridge(startWebActivity().get());

        // With no fix yet, asking for the address returns null at once but starts locating; idle()
        // lets that start run, and no appStartLocate call is needed.
        assertNull(page.appDetailAddress(1));
        idle();

        waitFor(() -> "银川市金凤区".equals(page.appDetailAddress(1)));
        assertEquals("640106", page.appGetLocateValue());
    }

    @Test
    public void failedFixKeepsTheLastAddress() {
        deviceAt(38.4872, 106.2309, "银川市金凤区", "640106");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebViewJavaScriptImp page = bridge(startWebActivity().get());
        page.appStartLocate("1", 1);
        waitFor(() -> page.appDetailAddress() != null);

        // Stops the first client, then empties both providers' last known locations so the next
        // locate has no fix to report.
        LocationUtils.stop();
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        page.appStartLocate(1);
        // The client answers without a fix, and keeps trying every 2 s.
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                <= SystemClock.uptimeMillis() + 2000);

        // The address, area code and coordinates from the first fix are still reported after the
        // failed attempt.
        assertEquals("银川市金凤区", page.appDetailAddress());
        assertEquals("640106", page.appGetLocateValue());
        assertEquals("38.4872,106.2309", page.appSupplyLatitudeAndLongitude());
    }

    /** The device's last known fix and what the platform's geocoder says is there. */
    private void deviceAt(double latitude, double longitude, String addressLine, String postalCode) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Only the GPS provider gets this fix; the network provider keeps whatever it had.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, addressLine);
        address.setPostalCode(postalCode);
        address.setLocality("银川市");
        address.setAdminArea("宁夏回族自治区");
        // Every geocoder lookup returns this one address, whatever the coordinates. Its postal
        // code is what appGetLocateValue reports, as 640104 in the first case shows.
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /**
     * Looked up from the application context on each call, so every shadowOf call reaches the same
     * shadowed service.
     */
    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }
}
