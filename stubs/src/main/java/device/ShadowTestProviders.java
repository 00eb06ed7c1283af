// Stand-in for the test providers of the device's location service: a Robolectric shadow,
// registered in mocklocations' robolectric.properties.
package device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.location.Location;
import android.location.LocationManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the test providers of Android's location service, which Robolectric's
 * ShadowLocationManager does not keep (registered in robolectric.properties): a location set on an
 * added test provider is reported as that provider's location (getLastKnownLocation, location
 * listeners), marked as mock. Called members only: those EngGPS calls.
 */
@Implements(LocationManager.class)
public class ShadowTestProviders extends ShadowLocationManager {

    @RealObject
    private LocationManager realObject;
    private final Set<String> testProviders = ConcurrentHashMap.newKeySet();

    // ShadowLocationManager has a ProviderProperties of its own, hence the full name
    @Implementation
    protected void addTestProvider(String provider, android.location.provider.ProviderProperties properties,
                                   Set<String> extraAttributionTags) {
        testProviders.add(provider);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        if (testProviders.remove(provider)) setProviderEnabled(provider, false);
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        checkTestProvider(provider);
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        // the platform's own checks of the location come first
        reflector(LocationManagerReflector.class, realObject).setTestProviderLocation(provider, location);
        checkTestProvider(provider);
        Location reported = new Location(location);
        reported.setProvider(provider);
        reported.setMock(true);
        simulateLocation(provider, reported);
    }

    private void checkTestProvider(String provider) {
        if (!testProviders.contains(provider))
            throw new IllegalArgumentException("provider doesn't exist: " + provider);
    }

    @ForType(LocationManager.class)
    interface LocationManagerReflector {
        @Direct
        void setTestProviderLocation(String provider, Location location);
    }
}
