package lorvevel;

/**
 * Callback handed to native code through setnotifconnected and setearinstancia in Lorvevel.
 */
public interface Protector {
	void customLog(String text);
	long cazar();
}
