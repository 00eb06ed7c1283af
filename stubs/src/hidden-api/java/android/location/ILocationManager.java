// Compile-time stand-in for the hidden android.location.ILocationManager, only the reportLocation
// that core2016/RootHelper2017 calls. mocklocations sees it only through javac's source path (its
// pom.xml), so no class is made of it and android-all's own ILocationManager is the one at run
// time; SDK 35's has no reportLocation, so the call throws NoSuchMethodError, which the caller catches.
package android.location;

import android.os.RemoteException;

public interface ILocationManager {
    void reportLocation(Location location, boolean passive) throws RemoteException;
}
