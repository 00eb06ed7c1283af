package lorvevel;

/**
 * Callback implemented in Java and handed to native code through Lorvevel.setproxyexcept.
 */
public interface Exceptproxy {
	void callme(String proxyhost);
}
