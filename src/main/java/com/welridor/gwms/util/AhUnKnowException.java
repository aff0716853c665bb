package com.welridor.gwms.util;

/**
 * This Exception indicate any one of uncertain exception.
 */
public class AhUnKnowException extends Exception{
	/**
	 * Fixed serial version, so a serialized instance still reads back as long as the class keeps
	 * the same shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of <code>AhUnKnowException</code> without detail message.
	 */
    public AhUnKnowException () {}

    /**
     * Constructs an instance of <code>AhUnKnowException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public AhUnKnowException(String msg) {
        super(msg);
    }
}
