/*
 * Supplies the login entry panel with its logo file and system name, both read from system
 * parameters in processLogic and published as request attributes in setAttribute.
 */
package com.lordavex.security.login.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Title: 登陆入口面板Model
 * </p>
 */
public class EnterModel extends SecurityModel {

  // Logo文件
  private String logoFile = "";
  //系统名称
  private String systemName = "";
  
  public EnterModel(ActionMapping mapping,
                    ActionForm form,
                    HttpServletRequest request,
                    HttpServletResponse response,
                    BONCExAction action) {
    super(mapping, form, request, response, action);
  }

  /**
   * 处理参数
   * 
   * @throws Exception
   */
  public void processParam() throws Exception {

  }

  /**
   * 读取Logo文件及系统名称
   * 
   * @throws Exception
   */
  public void processLogic() throws Exception {
	// The logo comes from res.image/enter.logo and the system name from var.frame/system.name.
	logoFile = SysParam.getParam(dc,"res.image","enter.logo");
	systemName = SysParam.getParam(dc,"var.frame","system.name");
  }

  /**
   * 设置request范围内的数据
   * 
   * @throws Exception
   */
  public void setAttribute() throws Exception {
    // The page must read these exact keys: "logoFile" and "system.name".
    request.setAttribute("logoFile", logoFile);
    request.setAttribute("system.name", systemName);
  }
}
