// Stand-in for the Umeng social SDK, which no registry serves: the error handed to UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
