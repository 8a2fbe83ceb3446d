/*
 * Fills an HTML template for the area, city and town selector with option lists and text. The
 * constructor fixes the template folder under the web application's root and reads labels and
 * "all" descriptions from the var.frame system parameters. Setters then adjust IDs, labels,
 * defaults and datastores. getHTML loads the template and replaces each named tag with these
 * values, filling the city and town lists only when their datastores are set, so a caller can
 * render just the area level.
 */
package com.lordavex.security.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.util.Auxiliary;
import com.lordavex.javax.util.Options;

import java.io.File;

import org.apache.struts.action.Action;

public class CommonAreaSelect implements AreaSelect
{
    private Datastore   areaDS    = null;            // 行政大区
    private Datastore   cityDS    = null;            // 行政市
    private Datastore   townDS    = null;            // 行政县
    private DataCenter  dc        = null;
    /**
     * Folder holding the templates, ending in a separator so templateName can be appended
     * directly; set once in the constructor.
     */
    private String      rootPath  = "";
    /**
     * File name within rootPath; it is read on every getHTML call, so setTemplateName takes effect
     * on the next render.
     */
    private String      templateName = "commonAreaSelect.html";

    private boolean     areaHasAll         = true;   // 行政大区列表中是否有全部选项
    private boolean     cityHasAll         = true;   // 行政市列表中是否有全部选项
    private boolean     townHasAll         = true;   // 行政县列表中是否有全部选项
    /**
     * The three select IDs replace the areaID, cityID and townID tags in the template; they are
     * not used to read the datastores, whose column names are fixed as area_id, city_id and
     * town_id in getHTML.
     */
    private String      areaSelectID       = "area_id";
    private String      citySelectID       = "city_id";
    private String      townSelectID       = "town_id";
    private String      areaLabel          = "行区";
    private String      cityLabel          = "城市";
    private String      townLabel          = "乡镇";
    /**
     * Filled in the constructor straight from var.frame; getParam yields an empty string when a
     * parameter is missing, so the matching tags are then replaced with nothing.
     */
    private String      areaAllDesc        = "";
    private String      cityAllDesc        = "";
    private String      townAllDesc        = "";
    /**
     * Each default ID is passed to Options together with its level's datastore; "-1" stays in
     * place until the matching setDefault call replaces it.
     */
    private String      defaultAreaID      = "-1";           // 默认值
    private String      defaultCityID      = "-1";           // 默认值
    private String      defaultTownID      = "-1";           // 默认值

    public CommonAreaSelect(DataCenter dc, Action action)
    {
        this.dc = dc;
        // Resolves the web root on disk through the action's servlet context; the next line
        // appends template and areaselect folders beneath it.
        this.rootPath = action.getServlet().getServletContext().getRealPath("/");
        this.rootPath = rootPath + File.separator + "template" + File.separator +"areaselect" +File.separator;

        areaAllDesc = SysParam.getParam(dc, "var.frame", "areaall.desc");
        cityAllDesc = SysParam.getParam(dc, "var.frame", "cityall.desc");
        townAllDesc = SysParam.getParam(dc, "var.frame", "townall.desc");
        String tempAreaLabel = SysParam.getParam(dc, "var.frame", "arealabel");
        // Labels from var.frame override the built-in defaults only when non-null and non-empty,
        // e.g. an empty arealabel keeps the default areaLabel, unlike the all-descriptions above,
        // which take the parameter value as it is.
        if (tempAreaLabel != null && !tempAreaLabel.equals(""))
        {
            areaLabel = tempAreaLabel;
        }
        String tempCityLabel = SysParam.getParam(dc, "var.frame", "citylabel");
        if (tempCityLabel != null && !tempCityLabel.equals(""))
        {
            cityLabel = tempCityLabel;
        }
        String tempTownLabel = SysParam.getParam(dc, "var.frame", "townlabel");
        if (tempTownLabel != null && !tempTownLabel.equals(""))
        {
            townLabel = tempTownLabel;
        }
    }

    public void setTemplateName(String template)
    {
        this.templateName = template;
    }

     // 设置行政大区的数据源
    public void setAreaDS(Datastore ds)
    {
        this.areaDS = ds;
    }

    // 设置行政市的数据源
    public void setCityDS(Datastore ds)
    {
        this.cityDS = ds;
    }

    // 设置行政县的数据源
    public void setTownDS(Datastore ds)
    {
        this.townDS = ds;
    }

    // 标识行政大区下拉列表中是否有全部选项
    public boolean areaHasAll()
    {
        return areaHasAll;
    }

    public void setAreaHasAll(boolean hasAll)
    {
        this.areaHasAll = hasAll;
    }

    // 标识行政市下拉列表中是否有全部选项
    public boolean cityHasAll()
    {
        return cityHasAll;
    }

    public void setCityHasAll(boolean hasAll)
    {
        this.cityHasAll = hasAll;
    }

    // 标识行政县下拉列表中是否有全部选项
    public boolean townHasAll()
    {
        return townHasAll;
    }

    public void setTownHasAll(boolean hasAll)
    {
        this.townHasAll = hasAll;
    }

    // 获取行政大区下拉列表中全部选项的描述
    public String getAreaAllDesc()
    {
        return this.areaAllDesc;
    }

    // 获取行政市下拉列表中全部选项的描述
    public String getCityAllDesc()
    {
        return this.cityAllDesc;
    }

    // 获取行政县下拉列表中全部选项的描述
    public String getTownAllDesc()
    {
        return this.townAllDesc;
    }

    // 获取行政大区下拉列表的ID
    public String getAreaSelectID()
    {
        return this.areaSelectID;
    }

    // 设置行政大区下拉列表的ID
    public void setAreaSelectID(String selectID)
    {
        this.areaSelectID = selectID;
    }

    // 获取行政市下拉列表的ID
    public String getCitySelectID()
    {
        return this.citySelectID;
    }

    // 设置行政市下拉列表的ID
    public void setCitySelectID(String selectID)
    {
        this.citySelectID = selectID;
    }

    // 获取行政县下拉列表的ID
    public String getTownSelectID()
    {
        return this.townSelectID;
    }

    // 设置行政县下拉列表的ID
    public void setTownSelectID(String selectID)
    {
        this.townSelectID = selectID;
    }

    // 设置行政大区选择项标题
    public void setAreaLabel(String label)
    {
        this.areaLabel = label;
    }

    // 设置行政市选择项标题
    public void setCityLabel(String label)
    {
        this.cityLabel = label;
    }

    // 设置行政县选择项标题
    public void setTownLabel(String label)
    {
        this.townLabel = label;
    }

    // 设置默认的行政大区
    public void setDefaultArea(String areaID)
    {
        this.defaultAreaID = areaID;
    }

    // 设置默认的行政市
    public void setDefaultCity(String cityID)
    {
        this.defaultCityID = cityID;
    }

    // 设置默认的行政县
    public void setDefaultTown(String townID)
    {
        this.defaultTownID = townID;
    }

    // 获取html格式字符串
    public String getHTML()
    {
        int rowNo = 0;
        String html = "";
        Options areaOptions = null;
        Options cityOptions = null;
        Options townOptions = null;
        String areaHtml = "";
        String cityHtml = "";
        String townHtml = "";
        try
        {
            Auxiliary auxi = new Auxiliary(dc);

            // 生成主体内容
            html = auxi.getTemplate(this.rootPath + this.templateName);
            // The area list is built whether or not areaDS was set, while the city and town lists
            // below are built only when their datastores are present; an absent list leaves its
            // options tag replaced by an empty string.
            areaOptions = new Options(this.areaDS, "area_id", "area_name", this.defaultAreaID);
            areaHtml = areaOptions.getHTML();
            if (this.cityDS != null)
            {
                cityOptions = new Options(this.cityDS, "city_id", "city_name", this.defaultCityID);
                cityHtml = cityOptions.getHTML();
            }
            if (this.townDS != null)
            {
                townOptions = new Options(this.townDS, "town_id", "town_name", this.defaultTownID);
                townHtml = townOptions.getHTML();
            }
            // All twelve tags are replaced on every call, whether or not a level has a datastore,
            // so a missing city or town list yields empty option markup rather than a leftover
            // tag.
            html = auxi.replaceHTMLTag(html, "areaID", this.areaSelectID);
            html = auxi.replaceHTMLTag(html, "cityID", this.citySelectID);
            html = auxi.replaceHTMLTag(html, "townID", this.townSelectID);
            html = auxi.replaceHTMLTag(html, "areaLabel", this.areaLabel);
            html = auxi.replaceHTMLTag(html, "cityLabel", this.cityLabel);
            html = auxi.replaceHTMLTag(html, "townLabel", this.townLabel);
            html = auxi.replaceHTMLTag(html, "areaOptions", areaHtml);
            html = auxi.replaceHTMLTag(html, "cityOptions", cityHtml);
            html = auxi.replaceHTMLTag(html, "townOptions", townHtml);
            html = auxi.replaceHTMLTag(html, "areaAllDesc", this.areaAllDesc);
            html = auxi.replaceHTMLTag(html, "cityAllDesc", this.cityAllDesc);
            html = auxi.replaceHTMLTag(html, "townAllDesc", this.townAllDesc);
        }
        catch(Exception e)
        {
            // A failure is only printed: the method then returns html as it stood, which is the
            // empty string if the template could not be loaded, or a partly replaced template if a
            // later step failed.
            e.printStackTrace();
        }
        return html;
    }
}
