/*
 * Struts page-init hook that, when executed, opens a DataCenter on the action's data source and
 * records the user's last access time in one transaction, then disconnects in every case.
 */
package com.lordavex.security.system.util;

import com.lordavex.javax.BONCObject;
import com.lordavex.javax.DataCenter;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.PageInit;
import com.lordavex.security.util.VisitLogFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;

public class SysPageInit extends BONCObject implements PageInit{
	
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private BONCExAction action = null;
	private DataCenter dc = null;

	public SysPageInit(HttpServletRequest request,HttpServletResponse response, Action action) {
		super();
		this.request = request;
		this.response = response;
		this.action = ((BONCExAction)action);
	}

	public void execute() {
		try{
			// dc is set only here, so updateLastAccess must run through execute.
			dc = new DataCenter(action.getDataSource());
			dc.connect();
			updateLastAccess(); //更新用户最后一次访问时间
		}catch(Exception ex){
			dc.rollback();
			ex.printStackTrace();
		}finally{
			dc.disconnect();
		}
	}
	
	public void updateLastAccess()throws Exception{
		// Manual commit lets the update be kept or rolled back according to the returned success
		// flag.
		dc.setAutoCommit(false);
		boolean success = VisitLogFunction.updateLastAccess(dc,request); //更新用户最后一次访问时间
		
		if (success){
			dc.commit();
		}else{
			dc.rollback();
		}
		return;
	}
}
