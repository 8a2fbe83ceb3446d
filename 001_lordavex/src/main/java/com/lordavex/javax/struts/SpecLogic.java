/*
 * Hook BONCExModel.process runs after setAttribute, once per map entry.
 */
package com.lordavex.javax.struts;

/**
 * 在BONCExModel中setAttribute()之后执行的特殊处理
 */
public interface SpecLogic
{
    public void execute();
}
