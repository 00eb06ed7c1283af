package lorvevel;

/**
 * Callback handed to native code through Lorvevel.configurarinstancia. protect receives a file
 * descriptor as a long.
 */
public interface Lock {
	void protect(long fd);
}
