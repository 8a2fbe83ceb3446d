/*
 * Prepares the data the add-user form needs and places it on the request. processParam builds the
 * upgrade area and upgrade county dropdown options. processLogic builds fixed radio groups for
 * gender, admin, extended permission and status, plus a role checkbox group read from SC_ROLE and
 * narrowed to the logged-in user's area and city, then runs the extended user info step.
 * setAttribute publishes those fields together with system parameters and generated
 * area/county/town select HTML. It reads fields that the two earlier methods fill, so calling it
 * first would pass nulls.
 */
package com.lordavex.security.system.loginuser.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.CheckBoxGroup;
import com.lordavex.javax.util.Options;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.loginuser.ExtendedUserInfo;
import com.lordavex.security.system.util.OptionsDs;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserAddModel extends SecurityModel
{

    /**
     * Built in processLogic and null until then; setAttribute passes it to the request as it is.
     */
    private CheckBoxGroup genderGroup = null;

    private CheckBoxGroup isAdminGroup = null;
    
    private CheckBoxGroup isAuditorGroup = null;

    private CheckBoxGroup statusGroup = null;

    private CheckBoxGroup roleGroup = null;

    /**
     * Filled in processParam; the county options below are built from the current request as well
     * as the connection.
     */
    private Options upgradeAreaOptions = null;

    private Options upgradeCityOptions = null;

    public UserAddModel(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action)
    {
        super(mapping, form, request, response, action);
    }

    public void processParam() throws Exception
    {
        Datastore upgradeAreaDs = OptionsDs.getAreaOption(dc,true);
        // Option values come from the area_id column and labels from area_name.
        upgradeAreaOptions=new Options(upgradeAreaDs, "area_id", "area_name", "");
        Datastore upgradeCityDs = OptionsDs.getCityOption(dc,request);
        upgradeCityOptions=new Options(upgradeCityDs, "city_id", "city_name", "");
    }

    public void processLogic() throws Exception
    {
        LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);
        this.getSpecLogic().setPrepareAreaSelectData(true);
        //用来生成用户性别复选框控件
        genderGroup = new CheckBoxGroup(new String[]
        {
                "M", "F"
        }, new String[]
        {
                "男", "女"
        }, "M");

        // Radio input allows one choice of M or F, and M is the default passed to the constructor.
        genderGroup.setInputType("radio");
        genderGroup.setUseTable(false);

        //是否是管理人员复选框
        isAdminGroup = new CheckBoxGroup(new String[]
        {
                "Y", "N"
        }, new String[]
        {
          "是", "不是"
        }, "N");

        // Defaults to N, so a new user is not an admin unless the form changes it.
        isAdminGroup.setInputType("radio");
        isAdminGroup.setUseTable(false);
       
        //扩展权限
        isAuditorGroup = new CheckBoxGroup(new String[]
        {
                "Y", "N"
        }, new String[]
        {
          "是", "不是"
        }, "N");

        isAuditorGroup.setInputType("radio");
        isAuditorGroup.setUseTable(false);

        //用来生成用户当前状态复选框控件
        statusGroup = new CheckBoxGroup(new String[]
        {
                "0", "1"
        }, new String[]
        {
                "无效", "有效"
        }, "1");

        // Defaults to "1", the value labelled valid.
        statusGroup.setInputType("radio");
        statusGroup.setUseTable(false);

        //用来角色选择复选框控件
        String sql = " select a.role_id, "
                + "(a.role_name || '(' || decode(b.description,null,'全部地域',b.description||' ') "
                + "|| decode(b.description,null,'',nvl(c.description,' 全部县市')) || ')') role_name "
                + "from SC_ROLE a,code_area b,code_city c "
                + "where a.area_id = b.area_id(+) " + "and a.city_id = c.city_id(+) ";

        // An area ID of "" or "-1" adds no filter. Any other value limits the roles to that area,
        // and the city check below narrows the list the same way.
        if (!loginUserInfo.getAreaID().equals("")
                && !loginUserInfo.getAreaID().equals("-1"))
        {
            sql = sql + " and a.area_id = '" + loginUserInfo.getAreaID() + "' ";
        }
        if (!loginUserInfo.getCityID().equals("")
                && !loginUserInfo.getCityID().equals("-1"))
        {
            sql = sql + " and a.city_id = '" + loginUserInfo.getCityID() + "' ";
        }
        log4j.info("角色选项:::::" + sql);
        Datastore roleDs = dc.retrieve(sql);

        // Role IDs are the checkbox values and the composed role_name is the label; with an empty
        // default several roles can be ticked, laid out in three columns.
        roleGroup = new CheckBoxGroup(roleDs, "role_id", "role_name", "");

        roleGroup.setCols(3);
        
        processExtendedUserInfo();
    }

    private void processExtendedUserInfo() throws Exception
    {
        // Runs ExtendedUserInfo for this connection and request with a null argument, as the last
        // step of processLogic.
        ExtendedUserInfo ext =new ExtendedUserInfo(dc,request);
        ext.execute(null);
    }

    public void setAttribute() throws Exception
    {
        request.setAttribute("genderGroup", genderGroup);
        request.setAttribute("isAdminGroup", isAdminGroup);
        // getThreeLevelHtml reads the same townauth parameter, so this flag and the generated HTML
        // agree on whether a town select is shown.
        request.setAttribute("townAuth", SysParam.getParam(dc,"var.frame", "townauth"));
        request.setAttribute("isAuditorGroup", isAuditorGroup);
        // Each call queries code_area and code_city again to build the HTML.
        request.setAttribute("getThreeLevelHtml", getThreeLevelHtml());
        request.setAttribute("statusGroup", statusGroup);
        request.setAttribute("roleGroup", roleGroup);
        request.setAttribute("upgradeAreaOptions", upgradeAreaOptions);
        request.setAttribute("upgradeCityOptions", upgradeCityOptions);
        request.setAttribute("upgradearea.flag", SysParam.getParam(dc,"var.frame", "upgradearea.flag"));
        request.setAttribute("auditor.flag", SysParam.getParam(dc,"var.frame", "auditor.flag"));
    }

    /**
     * Returns one HTML string with an area select and a county select. Each starts with a "-1"
     * option for no limit, followed by one option per code_area row or per code_city row; the
     * county list is not filtered by area. change_area reloads the county options through
     * get_city_options when the area changes. When townauth is Y, a town select and a change_town
     * that loads towns for the chosen county are added. Otherwise change_town is an empty
     * function, so the county select's onChange still finds it.
     */
    private String getThreeLevelHtml() throws Exception
    {
        String threeLevelHtml = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
                + "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
                + "<script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择 \n"
                + " function change_area(form) "
                + " { "
                + " get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");"
                + "}"
                + "</script> "
                + "行区"
                + "<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"
                + "<option value=\"-1\" selected>全省</options>";
        String areaSql = "select * from code_area";
        Datastore areaDs = dc.retrieve(areaSql);
        int rowCount = areaDs.rowCount();
        if (rowCount > 0)
        {
            // Datastore rows are 1-based here, so the loop runs from 1 through rowCount inclusive.
            for (int i = 1; i <= rowCount; i++)
            {
                threeLevelHtml += "<option value=\""
                        + areaDs.getItemString(i, "area_ID") + "\" />"
                        + areaDs.getItemString(i, "description") + "</option>";

            }
        }
        threeLevelHtml += "</select>&nbsp;区县"
                + "<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\">"
                + " <option value=\"-1\" selected>不限城市</options>";
        String citySql = "select * from code_city";
        Datastore cityDs = dc.retrieve(citySql);
        int cityRowCount = cityDs.rowCount();
        if (cityRowCount > 0)
        {
            for (int j = 1; j <= cityRowCount; j++)
            {
                threeLevelHtml += "<option value=\""
                        + cityDs.getItemString(j, "city_id") + "\" />"
                        + cityDs.getItemString(j, "description") + "</option>";

            }
        }
        if(SysParam.getParam(dc,"var.frame", "townauth").equals("Y"))
        {
        threeLevelHtml = threeLevelHtml
                + "</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > <option value=\"-1\">全部</options></select>"
                + " <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script> "
                + "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script> "
                + "<script language=\"Javascript\"> " +
                		"    function change_town(form) {" +
                		"   var area_id =form.city_id.value;" +
                		"   get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");" +
                		"}" +
                		"</script>";
        }
        else
        {
            threeLevelHtml = threeLevelHtml
            + "</select><script language=\"Javascript\">function change_town(form) {}</script>";
        }

        return threeLevelHtml;
    }
}
