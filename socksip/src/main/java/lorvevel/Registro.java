/*
 * Wraps a native object holding a name and a byte-array sign, reached only through native getters
 * and setters. The public constructor makes a new native object with __New; the package-private
 * one wraps an existing refnum. equals, hashCode and toString read fresh values through the
 * getters on each call.
 */
package lorvevel;

import go.Seq;

import java.util.Arrays;

public final class Registro implements Seq.Proxy {
	static {
		// Loading this class first loads Lorvevel, whose static block runs the native package
		// setup.
		Lorvevel.touch();
	}
	
	private final int refnum;
	
	@Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
	}
	
	Registro(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public Registro() {
		this.refnum = __New();
		Seq.trackGoRef(refnum, this);
	}
	
	private static native int __New();
	
	public final native String getName();
	public final native void setName(String v);
	public final native byte[] getSign();
	public final native void setSign(byte[] v);
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Registro)) {
			return false;
		}
		Registro that = (Registro)o;
		boolean eq = true;
		String thisName = getName();
		String thatName = that.getName();
		eq = thisName == null ? thatName == null : thisName.equals(thatName);
		if (!eq) { return false; }
		byte[] thisSign = getSign();
		byte[] thatSign = that.getSign();
		// Compares sign by contents; two null arrays count as equal.
		eq = Arrays.equals(thisSign, thatSign);
		if (!eq) { return false; }
		return true;
	}

	@Override
	public int hashCode() {
        // deepHashCode hashes the byte array by contents, which matches equals.
        return Arrays.deepHashCode(new Object[] {getName(), getSign()});
	}

	@Override
	public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Registro").append("{");
		b.append("Name:").append(getName()).append(",");
		// A byte array appends in its identity form, such as [B@1b6d3586, not its contents.
		b.append("Sign:").append(getSign()).append(",");
        return b.append("}").toString();
	}
}
