package com.lordavex.javax.struts;

/**
 * 用在DSS报表查询的MODEL层<br>
 */

public interface BONCDSSModel
{
    /**
     * 是否导出excel
     *
     * @return boolean true:是,false:否
     */
    public boolean isToExcel();

    /**
     * 获取排序条件<br>
     * 条件优先级：<br>
     * 1. 初始化设置的排序条件(default)<br>
     * 2. 手动点击表格标题的排序(sortCol,sortType)<br>
     *
     * @param default_col 字段名，如不需此参数，请传入""
     * @param default_order "desc" OR "asc"，如不需此参数，请传入""
     * @return 返回" order by 字段名 排序方式"
     */
    public String getOderby( String default_col, String default_order );

}
