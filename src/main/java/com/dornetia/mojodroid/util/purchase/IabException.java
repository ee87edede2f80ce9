/*
 * Checked exception that carries an IabResult: its message is the result's message, and getResult
 * returns the result itself. The first three constructors all end in the last one, which stores
 * the result.
 */
package com.dornetia.mojodroid.util.purchase;

public class IabException extends Exception {
	private static final long serialVersionUID = 7138506799816582322L;
	IabResult mResult;

	public IabException( int response, String message ) {
		this( new IabResult( response, message ) );
	}

	public IabException( int response, String message, Exception cause ) {
		this( new IabResult( response, message ), cause );
	}

	public IabException( IabResult r ) {
		this( r, null );
	}

	public IabException( IabResult r, Exception cause ) {
		// r must not be null, since its message is read here.
		super( r.getMessage(), cause );
		mResult = r;
	}

	public IabResult getResult() {
		return mResult;
	}
}
