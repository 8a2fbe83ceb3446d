/*
 * Marks a field with its export name and whether it takes part in import and export. The
 * annotation is kept at runtime so that reflection can read it. All three elements lack defaults
 * and must be given on every use.
 */
package com.lordavex.security.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention is needed for getAnnotation to find it. FIELD target rejects use on classes or
 * methods.
 */
@Retention(RetentionPolicy.RUNTIME) 
@Target(ElementType.FIELD) 
public @interface ExcelAnnotation {

	  public String exportName();
	  
	  public boolean isImport();
	  
	  public boolean isExport();
	  
}
