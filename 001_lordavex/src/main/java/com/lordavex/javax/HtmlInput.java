package com.lordavex.javax;

import java.util.Set;

/**
 * An Html element that can also be named and given a set of default values.
 */
public interface HtmlInput extends Html
{
	/**
	 * 设置组件的名称
	 * 
	 * @param name 组件名称
	 */
	public void setName( String name );
	
	/**
	 * 设置组件的默认值
	 * 
	 * @param defaultValue 默认值
	 */
	public void setDefaultValue( Set defaultValue );
}
