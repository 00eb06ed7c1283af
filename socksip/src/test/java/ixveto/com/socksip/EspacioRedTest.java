package ixveto.com.socksip;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ixveto.com.socksip.utils.CIDRIP;
import ixveto.com.socksip.utils.EspacioRed;

public class EspacioRedTest {

    @Test
    public void everythingMinusTenSlashEightButOneHostInside() {
        EspacioRed red = new EspacioRed();
        red.addIP(new CIDRIP("0.0.0.0", 0), true);
        red.addIP(new CIDRIP("10.0.0.0", 8), false);
        red.addIP(new CIDRIP("10.0.0.53", 32), true);

        List<String> rutas = new ArrayList<>();
        for (EspacioRed.ipAddress ip : red.getPositiveIPList())
            rutas.add(ip.getIPv4Address() + "/" + ip.networkMask);

        assertEquals(List.of("0.0.0.0/5", "8.0.0.0/7", "10.0.0.53/32", "11.0.0.0/8", "12.0.0.0/6",
                "16.0.0.0/4", "32.0.0.0/3", "64.0.0.0/2", "128.0.0.0/1"), rutas);
    }
}
