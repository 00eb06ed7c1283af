// Stand-in for the device's VpnService.Builder: a Robolectric shadow, registered in socksip's
// robolectric.properties.
package device;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's part of VpnService.Builder, which Robolectric leaves out: the methods that take an
 * address as text parse it as Android does (a numeric address only; the JVM has no
 * InetAddress.parseNumericAddress) and hand it to the Builder's own methods, and establish gives
 * what the system gives a VPN the user allowed: a descriptor, here the read end of a local pipe
 * (no tun device is here). Registered in robolectric.properties.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder.addAddress(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder.addRoute(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder.addDnsServer(numeric(address));
    }

    // The device's package lookup, which Robolectric's binder lacks: an app that isn't installed
    // is refused (nothing is routed here, so the exclusion itself has no effect).
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        // A descriptor is always given, unlike Android, where establish returns null when the VPN
        // was not prepared or has been revoked.
        try {
            return new ParcelFileDescriptor(ParcelFileDescriptor.createPipe()[0]) {
                // Robolectric can't release a raw descriptor (libcore's owner ids): its number is
                // handed over and the JVM keeps the file open.
                @Override
                public int detachFd() {
                    return getFd();
                }
            };
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InetAddress numeric(String address) {
        if (!address.matches("[0-9.]+|[0-9a-fA-F.]*:[0-9a-fA-F:.]*")) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
