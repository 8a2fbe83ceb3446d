/*
 * Checked exception that Datastore throws for an unknown column name or an out-of-range row or
 * column.
 */
package com.lordavex.javax.exception;

/**
 * Datastore中的行号或列不存在时抛出
 */
public class InvalidRowColException extends Exception
{
	public InvalidRowColException( String message )
	{
		super( message );
	}
}
