package lorvevel;

/**
 * Callback handed to native code through Lorvevel.setsocksiplog to receive log text.
 */
public interface Socksiplog {
	void agregarlog(String texto);
}
