package com.lordavex.javax;

/**
 * 需要DataCenter对象传入的接口
 * 
 * <pre>
 * 调用说明:
 *	需要调用的地方调用本类的setDataCenter方法把DataCenter的对象传入对方
 * </pre>
 *
 * <pre>
 * 使用范例:
 * class SubClass implements NeedDataCenter
 * {
 *	private DataCenter dc = null;
 *	
 *	public void setDataCenter( DataCenter dc )
 *	{
 *		this.dc = dc;
 *	}
 * }
 * </pre>
 */
public interface NeedDataCenter
{
	/**
	 * 设置数据库连接的对象
	 * 
	 * @param dc 数据库连接的DataCenter对象
	 */
	public void setDataCenter( DataCenter dc );
}
