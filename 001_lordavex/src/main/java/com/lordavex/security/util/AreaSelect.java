/*
 * Defines a configurable three-level picker with area, city and town lists. A caller sets the
 * template file name, one Datastore per level, the select element IDs, the labels, the default IDs
 * and whether each list offers an "all" option. It then calls getHTML to get the finished markup
 * as one string.
 */
package com.lordavex.security.util;

import com.lordavex.javax.datastore.Datastore;

public interface AreaSelect
{
    // 设置模板文件名
    public void setTemplateName(String template);

    // 设置行政大区数据源
    public void setAreaDS(Datastore ds);

    // 设置行政市数据源
    public void setCityDS(Datastore ds);

    // 设置行政县数据源
    public void setTownDS(Datastore ds);

    // 标识行政大区下拉列表中是否有全部选项
    public boolean areaHasAll();

    /**
     * Turns the area list's "all" option on or off; areaHasAll reads the flag back.
     */
    public void setAreaHasAll(boolean hasAll);

    // 标识行政市下拉列表中是否有全部选项
    public boolean cityHasAll();

    /**
     * Same flag for the city list, read back by cityHasAll.
     */
    public void setCityHasAll(boolean hasAll);

    // 标识行政县下拉列表中是否有全部选项
    public boolean townHasAll();

    /**
     * Same flag for the town list, read back by townHasAll.
     */
    public void setTownHasAll(boolean hasAll);

    // 获取行政大区下拉列表中全部选项的描述
    public String getAreaAllDesc();

    // 获取行政市下拉列表中全部选项的描述
    public String getCityAllDesc();

    // 获取行政县下拉列表中全部选项的描述
    public String getTownAllDesc();

    // 获取行政大区下拉列表的ID
    public String getAreaSelectID();

    // 设置行政大区下拉列表的ID
    public void setAreaSelectID(String selectID);

    // 获取行政市下拉列表的ID
    public String getCitySelectID();

    // 设置行政市下拉列表的ID
    public void setCitySelectID(String selectID);

    // 获取行政县下拉列表的ID
    public String getTownSelectID();

    // 设置行政县下拉列表的ID
    public void setTownSelectID(String selectID);

    // 设置行政大区选择项标题
    public void setAreaLabel(String label);

    // 设置行政市选择项标题
    public void setCityLabel(String label);

    // 设置行政县选择项标题
    public void setTownLabel(String label);

    // 设置默认的行政大区
    public void setDefaultArea(String areaID);

    // 设置默认的行政市
    public void setDefaultCity(String cityID);

    // 设置默认的行政县
    public void setDefaultTown(String townID);

    // 获取html格式字符串
    public String getHTML();
}
