// Stand-in for the KS (KeySharp) library's exception, which can't be had: the members the app calls.
package com.lumensoft.ks;

public class KSException extends Exception {
	public KSException(String message) {
		super(message);
	}
}
