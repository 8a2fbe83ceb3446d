/*
 * Runs a model's work as one transaction: processLogic turns off auto-commit, calls the subclass's
 * execLogic and then any SpecLogic steps, and records a failure in success and error instead of
 * throwing. ExtendedAction.forward reads isSuccess to send a failed run to the "failure" forward,
 * and setAttribute exposes error before the subclass hook setAttributes adds its own values.
 */
package com.lordavex.security.system.loginuser.extend;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.SpecLogic;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class ExtendedModel extends SecurityModel {
    protected boolean success = true;
    protected String error;

    public ExtendedModel(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action) {
        super(mapping, form, request, response, action);
    }

    public void processParam() {
    }

    public final void processLogic() {
        try{
            dc.setAutoCommit(false);
            execLogic();
            SpecLogic[] specLogic = createSpecLogic();
            if(specLogic!=null){
                // Extra steps run in array order after execLogic; the first one that throws skips
                // the rest, and rollback is then called for the main work too.
                for (int i = 0; i < specLogic.length; i++) {
                    specLogic[i].execute();
                }
            }
        }catch(Exception e){
            success = false;
            e.printStackTrace();
            error = e.toString();
            dc.rollback();
        }
        dc.commit();
    }

    public abstract void execLogic() throws Exception;

    public final void setAttribute() throws Exception {
        request.setAttribute("error",error);
        setAttributes();
    }

    public void setAttributes() throws Exception {
    }

    public SpecLogic[] createSpecLogic(){
        return null;
    }

    public boolean isSuccess() {
        return success;
    }

    /*
     * 格式化日期显示
     */
	public String formatDate(String str){// 将日期格式化
		// For input shaped a年b月c日 it returns "a-b-c": the day is everything between 月 and the last
		// character, which is dropped unchecked; without 年 or 月 an index of -1 makes substring
		// throw.
		int yearPlace=str.indexOf("年");
		int MonthPlace=str.indexOf("月");
		String year=str.substring(0,yearPlace);
		String month=str.substring(yearPlace+1,MonthPlace);
		String day=str.substring(MonthPlace+1,str.length()-1);
		return new StringBuffer(String.valueOf(year)).append("-").append(month).append("-").append(day).toString();
	}
}
