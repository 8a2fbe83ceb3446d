/*
 * Holds one entry of a help tree: order, path, file type, file name, id and code, plus a list of
 * child entries, a set of related entries and a link to a home folder. equals and hashCode use the
 * same six scalar fields, so two entries match whenever those agree, whatever their children,
 * links or concatPath. The home folder getter treats a folder whose six fields are all null as
 * absent. Jackson ignores unknown properties when reading it, and the set and the home-folder link
 * are marked for Jackson to ignore.
 */
package com.lordavex.security.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelpInfo implements Serializable {

	// Fields    
	private static final long serialVersionUID = 5454155825314635342L;
	private Integer ord;
	private String path;
	private String fileType;
	private String fileName;
	private Long id;
	private String code;
	/**
	 * Children are kept in a List, separate from the helpInfos set, and take no part in equals,
	 * hashCode or toString.
	 */
	private List<HelpInfo> children;
	private String concatPath;
	
	public void setOrd(Integer value) {
		this.ord = value;
	}
	public String getConcatPath() {
		return concatPath;
	}
	public void setConcatPath(String concatPath) {
		this.concatPath = concatPath;
	}
	
	public Integer getOrd() {
		return this.ord;
	}
	
	
	public void setPath(String value) {
		this.path = value;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public void setFileType(String value) {
		this.fileType = value;
	}
	
	public String getFileType() {
		return this.fileType;
	}
	
	public void setFileName(String value) {
		this.fileName = value;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setCode(String value) {
		this.code = value;
	}
	
	public String getCode() {
		return this.code;
	}



	
	@JsonIgnore
	private Set<HelpInfo> helpInfos = new HashSet<HelpInfo>(0);
	
    public void setHelpInfos(Set helpInfo) {
        this.helpInfos = helpInfo;
    }
	
	public Set<HelpInfo> getHelpInfos() {
        return this.helpInfos;
    }

	@JsonIgnore
	private HelpInfo homeFolder;
	
	public void setHomeFolder(HelpInfo helpInfo) {
        this.homeFolder = helpInfo;
    }
	
	public HelpInfo getHomeFolder() {
		// A fresh HelpInfo has all six compared fields null, so a home folder stub holding only
		// nulls (for example, one with just children set) is returned as null. A null field also
		// gives null, since equals fails its instanceof test.
		if(new HelpInfo().equals(this.homeFolder)){
			return null;
		}
        return this.homeFolder;
    }
	
	public String toString() {
		return new ToStringBuilder(this)
		.append("Ord", getOrd())			
		.append("Path", getPath())			
		.append("FileType", getFileType())			
		.append("FileName", getFileName())			
		.append("Id", getId())			
		.append("Code", getCode())			
		.toString();	
	}
	
	
	/**
	 * Built from the same fields as equals, so equal entries hash alike. Changing any of those
	 * fields while an entry sits in a HashSet such as helpInfos leaves it under its old hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getOrd())
			.append(getPath())
			.append(getFileType())
			.append(getFileName())
			.append(getId())
			.append(getCode())
			.toHashCode();
	}
	
	public boolean equals(Object obj) {
		if (!( obj instanceof HelpInfo) )
			return false;
		if (this == obj)
			return true;
		HelpInfo other = (HelpInfo) obj;
		return new EqualsBuilder()
			.append(this.getOrd(), other.getOrd())
			.append(this.getPath(), other.getPath())
			.append(this.getFileType(), other.getFileType())
			.append(this.getFileName(), other.getFileName())
			.append(this.getId(), other.getId())
			.append(this.getCode(), other.getCode())
			.isEquals();
	}

	public List<HelpInfo> getChildren() {
		return children;
	}
	public void setChildren(List<HelpInfo> children) {
		this.children = children;
	}
	
	
	
	
}
