/*
 * Holds one role as a plain bean with code, id, name, audit fields, a path, a parent role, and
 * sets of related roles and users. setParentId and getParentId tie the numeric parentId to the
 * parentRole object. Equality, hashing and toString use only roleCode, id and roleName.
 * getParentRole treats a parent equal to a fresh blank role as absent.
 */
package com.lordavex.security.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Roleinfo entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true,value = {"hibernateLazyInitializer", "handler"} )
public class Roleinfo implements Serializable {
	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	@ExcelAnnotation(exportName = "角色ID", isExport = true ,isImport = true)
	private Long id;
	@ExcelAnnotation(exportName = "角色编码", isExport = true ,isImport = true)
	private String roleCode;
	@ExcelAnnotation(exportName = "角色名称", isExport = true ,isImport = true)
	private String roleName;
	private Date createTime;
	private String creatUser;
	private String path;

	/** default constructor */
	public Roleinfo() {
	}

	public void setRoleCode(String value) {
		this.roleCode = value;
	}

	public String getRoleCode() {
		return this.roleCode;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setRoleName(String value) {
		this.roleName = value;
	}

	public String getRoleName() {
		return this.roleName;
	}

	// Kept out of JSON, so serializing a role does not walk into related roles. setRoleinfos
	// stores the given raw Set itself, so its element types are unchecked and later changes to
	// that set show up here.
	@JsonIgnore
	private Set<Roleinfo> roleinfos = new HashSet<Roleinfo>(0);

	public void setRoleinfos(Set roleinfo) {
		this.roleinfos = roleinfo;
	}

	public Set<Roleinfo> getRoleinfos() {
		return this.roleinfos;
	}

	@ExcelAnnotation(exportName = "父级角色", isExport = true ,isImport = true)
	private long parentId;
	@JsonIgnore
	private Roleinfo parentRole;

	public void setParentRole(Roleinfo roleinfo) {
		this.parentRole = roleinfo;
	}

	// A parent whose roleCode, id and roleName are all null equals a fresh Roleinfo and is
	// reported as null. A null parent also yields null, because equals rejects non-Roleinfo
	// arguments. A stub made by setParentId(5) has id 5 and is returned.
	public Roleinfo getParentRole() {
		if (new Roleinfo().equals(parentRole)) {
			return null;
		} else {
			return parentRole;
		}
	}


	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	@JsonIgnore
	private Set<Userinfo> userinfos = new HashSet<Userinfo>(0);

	public void setUserinfos(Set userinfo) {
		this.userinfos = userinfo;
	}

	public Set<Userinfo> getUserinfos() {
		return this.userinfos;
	}

	public String toString() {
		return new ToStringBuilder(this)
				.append("RoleCode", getRoleCode())
				.append("Id", getId())
				.append("RoleName", getRoleName())
				.toString();
	}

	public int hashCode() {
		return new HashCodeBuilder()
				.append(getRoleCode())
				.append(getId())
				.append(getRoleName())
				.toHashCode();
	}

	// Compares the same three fields that hashCode hashes, which keeps the two consistent. Null
	// matches null, so two roles with all three fields null are equal, and getParentRole relies on
	// that.
	public boolean equals(Object obj) {
		if (!(obj instanceof Roleinfo))
			return false;
		if (this == obj)
			return true;
		Roleinfo other = (Roleinfo) obj;
		return new EqualsBuilder()
				.append(getRoleCode(), other.getRoleCode())
				.append(getId(), other.getId())
				.append(getRoleName(), other.getRoleName())
				.isEquals();
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTiem) {
		this.createTime = createTiem;
	}

	public String getCreatUser() {
		return creatUser;
	}

	public void setCreatUser(String creatUser) {
		this.creatUser = creatUser;
	}

	// The parent role's id wins over the parentId field whenever a parent role with an id is set.
	public long getParentId() {
		if (parentRole!=null && parentRole.getId()!=null){
			return parentRole.getId();
		}
		return parentId;
	}

	// A non-zero id is stored as a stub parent role carrying only that id
	public void setParentId(long parentId) {
		// Zero means no parent and leaves the current parent role as it is.
		if (parentId != 0) {
			Roleinfo roleinfo = new Roleinfo();
			roleinfo.setId(parentId);
			this.parentRole = roleinfo;
		}
	}

}
