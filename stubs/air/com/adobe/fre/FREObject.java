// Stand-in for the Adobe AIR runtime (not served by any registry): a value passed between
// ActionScript and the extension.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	/** Throws ClassCastException when the value is not a Boolean, as AIR refuses a type mismatch. */
	public boolean getAsBool() {
		return (Boolean) value;
	}

	/**
	 * A non-string value throws ClassCastException here, where AIR throws
	 * FRETypeMismatchException.
	 */
	public String getAsString() {
		return (String) value;
	}

	/** What the host shows of a value. */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
