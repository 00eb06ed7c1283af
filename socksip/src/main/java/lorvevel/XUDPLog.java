package lorvevel;

/**
 * Callback handed to native code through Lorvevel.setUDPLogCallBack to receive log lines.
 */
public interface XUDPLog {
	void log(String texto);
}
