package com.lordavex.javax;

/**
 * HTML对象的规范
 *
 */
public interface Html
{
	/**
	 * 取得对象的HTML代码
	 * 
	 * @return 返回HTML代码
	 */
	public String getHtml();
	
	/**
	 * 为HTML元素增加属性
	 * 
	 * @param propertyName 属性名称
	 * @param propertyValue 属性的初始值
	 */
	public void addProperty( String propertyName, String propertyValue );
}
