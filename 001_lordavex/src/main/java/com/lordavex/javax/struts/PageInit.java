/*
 * Hook that BONCExAction.init runs when getPageInit returns one.
 */
package com.lordavex.javax.struts;

/**
 * 在BONCExAction的init()中执行的页面初始化
 */
public interface PageInit
{
    public void execute();
}
