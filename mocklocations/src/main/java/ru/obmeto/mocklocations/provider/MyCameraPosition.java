/*
 * Plain holder for a camera target, bearing and zoom, starting at coordinates 0,0 with zero
 * bearing and zoom. toString prints all three.
 */
package ru.obmeto.mocklocations.provider;

import com.google.android.gms.maps.model.LatLng;

public class MyCameraPosition {
    public LatLng target=new LatLng(0,0);
    public float bearing=0;
    public float zoom=0;

    @Override
    public String toString() {
        return "MyCameraPosition{" +
                "target=" + target +
                ", bearing=" + bearing +
                ", zoom=" + zoom +
                '}';
    }
}
