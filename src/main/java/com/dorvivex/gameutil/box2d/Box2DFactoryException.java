/*
 * Unchecked exception the Box2D factory throws, for example when given a null world; each
 * constructor passes its arguments to the matching RuntimeException constructor.
 */
package com.dorvivex.gameutil.box2d;

public class Box2DFactoryException extends RuntimeException {

	private static final long serialVersionUID = 2460521588545426174L;

	public Box2DFactoryException() {}

	public Box2DFactoryException(String message) {
		super(message);
	}

	public Box2DFactoryException(Throwable cause) {
		super(cause);
	}

	public Box2DFactoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public Box2DFactoryException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
