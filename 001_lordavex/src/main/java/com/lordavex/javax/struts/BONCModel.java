package com.lordavex.javax.struts;

/**
 * 此接口用在程序处理中，最后执行的地方<br>
 *
 * <pre>
 * 使用说明:
 * 此接口的子类必需实现
 * 	public void process()
 * </pre>
 */
public interface BONCModel
{
    /**
     * 处理过程
     */
    public void process();
}
