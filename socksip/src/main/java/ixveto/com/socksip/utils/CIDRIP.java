/*
 * Holds an IPv4 address and prefix length, built from a dotted mask or a given length; normalise
 * clears host bits below the prefix.
 */
package ixveto.com.socksip.utils;

import java.util.Locale;

public class CIDRIP {
	int len;
	String mIp;
	
	public CIDRIP(String mask, String n) {
		mIp = mask;
		long i=0;
		int bits=0;
		long lmask = getInt(n)+0x100000000L;
		for (i=lmask;(i&0x1)==0;i>>=1)
			bits++;
		if (i != (0x1ffffffffL>>bits))
			len=32;
		else
			len=32-bits;		
	}
	
	public CIDRIP(String host, int length) {
		len = length;
		mIp = host;
	}

	public String toString() {
		return String.format(Locale.ENGLISH,"%s/%d",mIp,len);
	}
	
	public boolean normalise() {
		long netip = getInt(mIp);
		long net = (0xffffffffL << (32-len));
		long masked = (netip&net);
		if (masked != netip) {
			mIp = String.format(Locale.US,"%d.%d.%d.%d",
					(masked&0xff000000)>>24,
					(masked&0xff0000)>>16,
					(masked&0xff00)>>8,
					(masked&0xff));
			return true;
		}
		return false;
	}
	
	static long getInt(String addr) {
		String []bytes = addr.split("\\.");
		// The first octet is shifted as a long so values of 128 and above do not overflow int.
		return ((Long.parseLong(bytes[0])<<24) +
				(Integer.parseInt(bytes[1])<<16) + 
				(Integer.parseInt(bytes[2])<<8) + 
				Integer.parseInt(bytes[3]));
	}
	
	public long getInt() {
		return getInt(mIp);
	}
}
