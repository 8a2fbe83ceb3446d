/*
 * Struts action that saves area member changes: control creates an AreaUserModSaveModel, and
 * forward chooses "success" or "failure" from that model's result.
 */
package com.lordavex.security.system.areauser.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.areauser.model.AreaUserModSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AreaUserModSaveAction extends SecurityAction{

  public BONCModel control(ActionMapping actionMapping,
                                   ActionForm actionForm,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   BONCExAction action) {
    return new AreaUserModSaveModel(actionMapping,actionForm,request,response,action);

  }

  public ActionForward forward(ActionMapping mapping,
                               ActionForm       form,
                               HttpServletRequest request,
                               HttpServletResponse response,
                               Object model) {
	  // The cast relies on model being the object returned by control; any other type throws
	  // ClassCastException.
	  AreaUserModSaveModel mode=(AreaUserModSaveModel)model;
      // isSuccess is false when no members were sent or the update failed, and in that case the
      // model has put its message in the "error" request attribute.
      if (mode.isSuccess()){
    	return mapping.findForward("success");
      }
      else{
        return mapping.findForward("failure");
      }
  }
}
