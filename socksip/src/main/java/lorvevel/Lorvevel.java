/*
 * Exposes static native entry points of a native package, plus wrapper classes for native objects
 * that implement this package's callback interfaces. The static block runs Seq.touch and then
 * _init, so the first use of any member sets up the native side. Each wrapper keeps the refnum it
 * was built with and registers itself with Seq. Calls on the Java wrapper then reach the matching
 * native object.
 */
package lorvevel;

import go.Seq;

public abstract class Lorvevel {
	static {
		// Seq must be set up before _init runs.
		Seq.touch();
		_init();
	}
	
	private Lorvevel() {} // uninstantiable
	
	// touch is called from other bound packages to initialize this package
	public static void touch() {}
	
	private static native void _init();
	
	private static final class proxyXUDPLog implements Seq.Proxy, XUDPLog {
		private final int refnum;
		
		@Override public final int incRefnum() {
	        // Counts one more reference for refnum before returning it to be handed across; the
	        // other wrappers here do the same.
	        Seq.incGoRef(refnum, this);
	        return refnum;
		}
		
		/**
		 * Registers this wrapper with Seq under refnum at construction.
		 */
		proxyXUDPLog(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
		
		@Override public native void log(String text);
		
	}
	private static final class proxySocksiplog implements Seq.Proxy, Socksiplog {
		private final int refnum;
		
		@Override public final int incRefnum() {
	        Seq.incGoRef(refnum, this);
	        return refnum;
		}
		
		proxySocksiplog(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
		
		@Override public native void agregarlog(String texto);
		
	}
	/**
	 * Both customLog and cazar run in native code; cazar returns a long.
	 */
	private static final class proxyProtector implements Seq.Proxy, Protector {
		private final int refnum;
		
		@Override public final int incRefnum() {
	        Seq.incGoRef(refnum, this);
	        return refnum;
		}
		
		proxyProtector(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
		
		@Override public native void customLog(String text);
		@Override public native long cazar();
		
	}
	private static final class proxyLock implements Seq.Proxy, Lock {
		private final int refnum;
		
		@Override public final int incRefnum() {
	        Seq.incGoRef(refnum, this);
	        return refnum;
		}
		
		proxyLock(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
		
		@Override public native void protect(long fd);
		
	}
	private static final class proxyExceptproxy implements Seq.Proxy, Exceptproxy {
		private final int refnum;
		
		@Override public final int incRefnum() {
	        Seq.incGoRef(refnum, this);
	        return refnum;
		}
		
		proxyExceptproxy(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
		
		@Override public native void callme(String proxyhost);
		
	}
	
	public static final String URL_MASTER = "https://servers.provider.example/ref7.php";
	
	public static final String URL_MASTER_PROXY = "https://servers.provider.example/rec4.php";
	
	/**
	 * STATUS, USER_Disconnect and System_Reconnect are constant variables, so callers inline their
	 * text at compile time, and changing one here requires rebuilding those callers.
	 */
	public static final String STATUS = "OL";
	
	public static final String USER_Disconnect = "USER";
	
	public static final String System_Reconnect = "RECON";
	
	public static final String PROXY3 = "https://servers.provider.example/proxy7.php?i=";
	
	/**
	 * Whole-number arguments throughout are Java longs, for example startPort and endPort in auth.
	 */
	public static native long checkallowuser(String ip);
	
	public static native String getpassword(String iduser);
	public static native boolean isValidT(String time);
	public static native String setTime();
	public static native void checkthat();
	public static native void desconexion();
	public static native boolean root();
	
	public static native String getPASSWORDKEYSIGNER();
	public static native void setPASSWORDKEYSIGNER(String pass);
	
	public static native String getrand();
	public static native String getservers();
	public static native String es(String encrypted, long timezoneOffset);
	
	public static native String auth(String server, long startPort, long endPort, long rx, long tx, String username, String password, boolean enableBind);
	
	public static native String getad(long adType);
	public static native String getstr(long len);
	public static native String checkconn(long mode, String password, String server, String alternativeServer, String payload, boolean startWithHWID);
	
	public static native void setCDNAddr(String m_CDN_Addr);
	public static native void setCDNHost(String m_CDN_Host);
	public static native void setHTTP(boolean m_PROXY_HTTP);
	public static native void setSNI(String m_SNI);
	public static native void setTypeSSHConn(long m_TYPE_SSH_CON);
	public static native void setUserAgent(String m_UserAgent);
	public static native boolean getHTTP();
	/**
	 * The setters from here to configurarinstancia pass Java callback objects to native code,
	 * which then calls back into them, for example Lock.protect with a file descriptor as a long.
	 */
	public static native void setUDPLogCallBack(XUDPLog callback);
	public static native void setcdnws(String cxUrl);
	
	public static native void setnotifconnected(Protector protector);
	public static native void setproxyexcept(Exceptproxy protect);
	public static native void setsocksiplog(Socksiplog agregarlog);
	public static native void setwraper(long wrapper);
	
	public static native void setearinstancia(Protector protector);
	
	public static native void configurarinstancia(Lock protector);
	
	/**
	 * initVPN takes a file descriptor widened to a long.
	 */
	public static native void initVPN(long fd);
	public static native void yup();
	
	public static native String iniciarserver(long mode, String password, String server, String proxyHost, String payload, boolean startWithHWID);
	
	public static native void startTun();
	public static native void stopTun();
	
	public static native void stopUDP();
	
	/**
	 * binario.ServiceGatewayDNS calls startdns with a listen address, two upstream host:port
	 * strings and a file path, and calls stopdns to end it.
	 */
	public static native void startdns(String listendns, String dnsname1, String dnsname2, String cryptPath);
	public static native void stopdns();
	
	public static native void setEnableHTTPWS(boolean enable);
	
	public static native void startTicker();
	public static native void stopTicker();
	
	public static native void startClient();
}
