// Stand-in for go.Seq, the gomobile runtime that lorvevel's bindings call. No Go runtime runs
// here (lorvevel.ShadowLorvevel answers for the native core), so there are no Go objects to keep.
package go;

public class Seq {

    /**
     * A Java object that stands for a Go object; incRefnum keeps the Go side referenced.
     */
    public interface Proxy {
        int incRefnum();
    }

    private Seq() {}

    // The real runtime loads the native library here.
    public static void touch() {}

    public static void incGoRef(int refnum, Object obj) {}

    public static void trackGoRef(int refnum, Object obj) {}
}
