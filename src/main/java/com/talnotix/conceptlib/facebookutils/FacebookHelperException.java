/*
 * A checked exception for null inputs to the Facebook helpers. Its message is built from the
 * stored Code each time getMessage runs, not passed to the superclass.
 */
package com.talnotix.conceptlib.facebookutils;

public class FacebookHelperException extends Exception 
{
	private static final long serialVersionUID = 1L;
	protected static final String DEFAULT_EXCEPTION_MESSAGE_NOT_SPECIFIED = "No exception code has been set. Look in your code for calls to FacebookHelperException() instead of FacebookHelperException(Code exceptionCode)";
	protected static final String DEFAULT_EXCEPTION_MESSAGE_FORMAT = "Input %s was null";

	public static enum Code {
		ACTIVITY_IS_NULL,
		FRAGMENT_IS_NULL, 
		CALLBACK_IS_NULL,
		NO_CODE_SPECIFIED
	}
	
	private Code mExceptionCode = null;
	
	/**
	 * No message goes to super; getMessage builds it from this code.
	 */
	public FacebookHelperException( Code exceptionCode ) {
		this.mExceptionCode = exceptionCode;
	}
	
	
	public FacebookHelperException() 
	{
		super();
				
		mExceptionCode = Code.NO_CODE_SPECIFIED;
	}
	
	public Code getExceptionCode() {
		return mExceptionCode;
	}
	
	@Override
	public String getMessage() 
	{
		String exceptionMessage = "";
		
		switch( mExceptionCode )
		{
			case ACTIVITY_IS_NULL:
				
				// For example, ACTIVITY_IS_NULL gives "Input Activity was null".
				exceptionMessage = String.format( DEFAULT_EXCEPTION_MESSAGE_FORMAT, "Activity" );
				break;
				
			case FRAGMENT_IS_NULL:
				
				exceptionMessage = String.format( DEFAULT_EXCEPTION_MESSAGE_FORMAT, "Fragment" );
				break;
			
			case CALLBACK_IS_NULL:
				
				exceptionMessage = String.format( DEFAULT_EXCEPTION_MESSAGE_FORMAT, "Session.StatusCallback" );
				break;
			
			// NO_CODE_SPECIFIED, set by the no-argument constructor, lands here.
			default:
				exceptionMessage = DEFAULT_EXCEPTION_MESSAGE_NOT_SPECIFIED;
				break;
		}
		
		return exceptionMessage;
	}
}
