/*
 * A checked exception that carries only a message and no cause.
 */
package com.lordavex.javax.exception;

/**
 * Datastore中的列值不能转换为所要的类型时抛出
 */
public class ColumnTypeNotMatchException extends Exception
{
	public ColumnTypeNotMatchException( String message )
	{
		super( message );
	}
}
