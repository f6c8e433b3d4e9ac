/*
 * Names severity codes as string constants, so comparisons need equals rather than numeric
 * ordering.
 */
package BusinessEntity;

import java.io.Serializable;

public class ExceptionSeverity implements Serializable
{
	public final static String LOW = "1";
	public final static String MEDIUM = "2";
	public final static String HIGH = "3";
	public final static String WARNING = "0";
}
