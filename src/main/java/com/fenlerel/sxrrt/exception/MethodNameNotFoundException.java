/*
 * Unchecked exception raised when a service call is requested with a null method name, with or
 * without a message.
 */
package com.fenlerel.sxrrt.exception;

/**
 *@ClassName:MethodNameNotFoundException
 *@Description:没有发现需要调用的Service方法名
 */
public class MethodNameNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MethodNameNotFoundException(String paramString)
	{
		super(paramString);
	}

	public MethodNameNotFoundException() {
	}
}
