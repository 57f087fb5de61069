/*
 * Stand-in for the host class COM.FutureTense.Interfaces.FTVAL: one value of an FTValList, text
 * or binary.
 */
package COM.FutureTense.Interfaces;

import java.nio.charset.StandardCharsets;

public class FTVAL {
	private final String text;
	private final byte[] blob;

	public FTVAL(String text) {
		this.text = text;
		this.blob = null;
	}

	public FTVAL(byte[] blob) {
		this.text = null;
		this.blob = blob;
	}

	public byte[] getBlob() {
		return blob != null ? blob : text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	public String getString() {
		return text;
	}
}
