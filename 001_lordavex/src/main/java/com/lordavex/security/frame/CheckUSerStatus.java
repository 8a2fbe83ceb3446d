/*
 * On each timer run, opens a new DataCenter connection with auto-commit off and calls
 * VisitLogFunction.refreshUsersStatus with the values 5 and 2. It commits when that returns true,
 * rolls back when it returns false or throws, and disconnects in the finally block.
 */
package com.lordavex.security.frame;

import com.lordavex.javax.DataCenter;
import com.lordavex.security.util.VisitLogFunction;

import java.util.TimerTask;

/**
 * 用户状态监控
 *
 */
public class CheckUSerStatus extends TimerTask{
	/**
	 * 刷新用户状态
	 */
	public void run() {
		DataCenter dc = new DataCenter();
		try {
			int interval = 5;
			int testInterval = 2;
			dc.connect();
			dc.setAutoCommit(false);
			boolean success = VisitLogFunction.refreshUsersStatus(dc,interval,testInterval);	
			if(success)
				dc.commit();
			else{
				dc.rollback();
			}
		}
		catch(Exception ex) {
				dc.rollback();
				ex.printStackTrace();
			}
			finally {
				dc.disconnect();
			}
	
	}

}
