/*
 * Unchecked exception signalling that a service call got no usable reply, raised by
 * AbstractWebservice.check on a null model.
 */
package com.fenlerel.sxrrt.exception;

/**
 *@ClassName:NetWorkConnectionException
 *@Description:网络连接异常
 */
public class NetWorkConnectionException extends RuntimeException{

	private static final long serialVersionUID = 1L;

	public NetWorkConnectionException(String paramString)
	{
		super(paramString);
	}

	public NetWorkConnectionException() {
	}
}
