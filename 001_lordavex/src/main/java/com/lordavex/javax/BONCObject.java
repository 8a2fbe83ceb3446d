package com.lordavex.javax;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 该对象实现Log4j的日志，所有需要打Log的类都必需从该对象继承<br>
 * 
 * <br><span style="color:#00C;font-size:26px">
 * 调用实例：<br>
 *      log4j.debug("xxxx");
 *      log4j.info("xxxx");
 *      log4j.warn("xxxx");
 *      log4j.error("xxxx");
 * </span><br>
 */
public class BONCObject
{
	protected Log log4j = null;
	
	public BONCObject()
	{
		// Uses the runtime class, so log entries carry the concrete subclass name rather than
		// BONCObject.
		log4j = LogFactory.getLog( this.getClass() );
	}
}
