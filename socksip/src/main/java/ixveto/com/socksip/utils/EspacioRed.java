/*
 * Works out which IPv4 addresses are routed from a list of include and exclude ranges. addIP only
 * records ranges. getPositiveIPList walks the address space from the /0 block and splits a block
 * into halves only while some recorded range lies strictly inside it. Each half carries down the
 * state of the closest enclosing range, and two halves that both come back fully included are
 * merged again. For example, an included /8 with an excluded /9 at its start yields only the upper
 * /9.
 */
package ixveto.com.socksip.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * IPv4 address space built from included and excluded CIDR ranges. Each address takes the state
 * of the most specific range that holds it (on the same range, excluded wins), so an included /32
 * inside an excluded /8 is still routed.
 */
public class EspacioRed {

    public static class ipAddress {
        public long netAddress;
        public int networkMask;
        boolean included;

        ipAddress(long netAddress, int networkMask, boolean included) {
            // Host bits below the prefix are cleared, e.g. 10.1.2.3/8 becomes 10.0.0.0/8.
            this.netAddress = networkMask == 0 ? 0 : netAddress & (0xffffffffL << (32 - networkMask)) & 0xffffffffL;
            this.networkMask = networkMask;
            this.included = included;
        }

        long lastAddress() {
            // For a /24 this adds 255; for /0 it adds 2^32 - 1, which is why the address is held
            // in a long.
            return netAddress + (1L << (32 - networkMask)) - 1;
        }

        boolean contains(ipAddress other) {
            // An identical block also counts as contained, so walk checks for an exact match first
            // and only then for containment.
            return other.networkMask >= networkMask && other.netAddress >= netAddress && other.netAddress <= lastAddress();
        }

        public String getIPv4Address() {
            return String.format(Locale.US, "%d.%d.%d.%d", (netAddress >> 24) & 0xff,
                    (netAddress >> 16) & 0xff, (netAddress >> 8) & 0xff, netAddress & 0xff);
        }

        @Override
        public String toString() {
            return getIPv4Address() + "/" + networkMask;
        }
    }

    private final List<ipAddress> rangos = new ArrayList<>();

    public void addIP(CIDRIP ip, boolean include) {
        // Ranges are kept as given, duplicates and overlaps included; nothing is resolved until
        // getPositiveIPList.
        rangos.add(new ipAddress(ip.getInt(), ip.len, include));
    }

    /**
     * The included addresses as the fewest CIDR blocks, in address order.
     */
    public List<ipAddress> getPositiveIPList() {
        List<ipAddress> out = new ArrayList<>();
        // The root block starts excluded, so addresses that no included range covers are left out.
        walk(new ipAddress(0, 0, false), false, out);
        return out;
    }

    /**
     * Adds the included part of block to out; state is that of the most specific range that
     * holds the whole block. Returns true when the whole block is included.
     */
    private boolean walk(ipAddress block, boolean state, List<ipAddress> out) {
        boolean inner = false;
        boolean exact = false;
        for (ipAddress r : rangos) {
            // A range equal to the block overrides the inherited state; if the same block is
            // listed more than once, it stays included only when every copy is included.
            if (r.networkMask == block.networkMask && r.netAddress == block.netAddress) {
                state = exact ? state && r.included : r.included;
                exact = true;
            } else if (block.contains(r)) {
                inner = true;
            }
        }
        // With no range strictly inside, the whole block shares one state and recursion stops, so
        // the depth never exceeds the longest prefix added.
        if (!inner) {
            if (state) out.add(new ipAddress(block.netAddress, block.networkMask, true));
            return state;
        }
        // size marks where this block's output begins, so a merge removes exactly what its two
        // halves appended.
        int size = out.size();
        // Halves are one bit longer: a /8 splits into two /9 blocks, and the high one starts 2^23
        // addresses above the low one.
        int len = block.networkMask + 1;
        boolean low = walk(new ipAddress(block.netAddress, len, false), state, out);
        boolean high = walk(new ipAddress(block.netAddress + (1L << (32 - len)), len, false), state, out);
        if (low && high) {
            // Both halves whole: one block instead of two.
            out.subList(size, out.size()).clear();
            out.add(new ipAddress(block.netAddress, block.networkMask, true));
            return true;
        }
        return false;
    }
}
