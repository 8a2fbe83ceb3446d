/*
 * Records a user operation in SC_OPERATE_LOG with the login user's ID, the client address, the
 * operation type and the memo, splitting a long memo over several rows.
 */
package com.lordavex.security.system.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;

public class OperateLog {
	public static boolean log(DataCenter dc, HttpServletRequest request,
			String operType, String memo) {
		final String[] colsType = { "String", "String", "String", "String" };
		final Object[] colsObj = { CommonFunction.getLoginUserInfo(request).getUserID(),
				request.getRemoteAddr(), operType, memo };
		
		// the memo is written in chunks of 3500 characters, one row per chunk
		String[] memos = new String[Math.max(1, (int)Math.ceil(memo.length()/3500.0))];
		// For a 7200-character memo this gives 3 chunks, the last one holding the 200-character
		// tail; an empty memo yields one empty chunk.
		for(int i=0;i<memos.length;i++){			
			if (memos.length - i == 1){
				memos[i] = memo.substring(i*3500);
			}else{
				memos[i] = memo.substring(i*3500, (i+1)*3500);
			}
		}
		
		String sql = "insert into SC_OPERATE_LOG "
				+ "(oper_time, login_id, login_ip, oper_type, memo) "
				+ "values(sysdate, ?, ?, ?, ?)";
		String[] msg = null;
		for (int i=0; i<memos.length; i++){
			colsObj[colsObj.length-1] = memos[i];
			msg = dc.updateByParams(sql, colsType, colsObj);
			// Stops at the first failed insert, so the result checked below reports that failure.
			if (msg[0].equals("false")){
				break;
			}
		}
		
		if (msg[0].equals("true"))
			return true;
		else
			return false;
	}
}
