/*
 * Describes a user account as a serializable bean for Jackson and for the Excel import and export
 * driven by ExcelAnnotation, whose exportName labels and isExport/isImport flags mark each column.
 * Besides plain fields it keeps a sex reference, sets of organizations and roles, extended
 * property values and a free-form ext map. Organizations and roles also have a comma-separated id
 * form: the setters parse such a string into new sets of id-only objects, and the getters rebuild
 * the string from whatever set is current. Jackson skips unknown properties and the Hibernate
 * proxy properties hibernateLazyInitializer and handler.
 */
package com.lordavex.security.entity;

import com.lordavex.security.util.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Userinfo entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {"hibernateLazyInitializer", "handler"})
public class Userinfo implements Serializable {

	// Fields
	private static final long serialVersionUID = 5454155825314635342L;

	@ExcelAnnotation(exportName = "用户ID", isExport = true, isImport = true)
	private Long id;

	@ExcelAnnotation(exportName = "姓名", isExport = true, isImport = true)
	private String userName;

	@ExcelAnnotation(exportName = "性别", isExport = true, isImport = true)
	private long sexId;

	private Sex sex;

	@ExcelAnnotation(exportName = "登录名", isExport = true, isImport = true)
	private String loginId;

	// Marked isExport=false and isImport=true: a password can be read in from a sheet but is not
	// written out.
	@ExcelAnnotation(exportName = "密码", isExport = false, isImport = true)
	private String password;

	@ExcelAnnotation(exportName = "邮箱", isExport = true, isImport = true)
	private String email;

	@ExcelAnnotation(exportName = "手机", isExport = true, isImport = true)
	private String mobile;

	@ExcelAnnotation(exportName = "备注", isExport = true, isImport = true)
	private String memo;
	
	@ExcelAnnotation(exportName = "是否管理员(1:0/是:否)", isExport = true, isImport = true)
	private Boolean isAdmin;
	
	private Date updateDate;//更新日期
	private Date createDate;//创建日期
	private String creatUser;//创建人
	
	private Date pwdExpireDate; // 密码过期时间
	
	private String orgType;//机构类型
	private String companyName;//公司名称
	private String industry;//行业
	private String companyScale;//单位规模
	private String assignReason;//分配原因
	
	

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getCompanyName() {
		return companyName;
	}



	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}



	public String getIndustry() {
		return industry;
	}



	public void setIndustry(String industry) {
		this.industry = industry;
	}



	public String getCompanyScale() {
		return companyScale;
	}



	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}



	public String getAssignReason() {
		return assignReason;
	}



	public void setAssignReason(String assignReason) {
		this.assignReason = assignReason;
	}



	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Date getPwdExpireDate() {
		return pwdExpireDate;
	}

	public void setPwdExpireDate(Date pwdExpireDate) {
		this.pwdExpireDate = pwdExpireDate;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setMemo(String value) {
		this.memo = value;
	}

	public String getMemo() {
		return this.memo;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getEmail() {
		return this.email;
	}

	public void setMobile(String value) {
		this.mobile = value;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setLoginId(String value) {
		this.loginId = value;
	}

	public String getLoginId() {
		return this.loginId;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public String getPassword() {
		return this.password;
	}

	public void setIsAdmin(Boolean value) {
		this.isAdmin = value;
	}

	public Boolean getIsAdmin() {
		return this.isAdmin;
	}

	public void setUserName(String value) {
		this.userName = value;
	}

	public String getUserName() {
		return this.userName;
	}

	@JsonIgnore
	private Set<UserExtPropertyValue> userExtPropertyValues = new HashSet<UserExtPropertyValue>(
			0);

	public void setUserExtPropertyValues(Set userExtPropertyValue) {
		this.userExtPropertyValues = userExtPropertyValue;
	}

	public Set<UserExtPropertyValue> getUserExtPropertyValues() {
		return this.userExtPropertyValues;
	}

	// A non-null sex wins; the sexId field is read only when sex is null.
	public long getSexId() {
		if (sex != null) {
			return sex.getId();
		}
		return this.sexId;
	}

	// Zero leaves sex unchanged; any other id replaces sex with a new Sex carrying just that id,
	// e.g. 2 gives a Sex whose id is 2. The value goes into sex, not into the sexId field.
	public void setSexId(long sexId) {
		if (sexId != 0) {
			Sex sex = new Sex();
			sex.setId(sexId);
			this.sex = sex;
		}
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}
	public Sex getSex() {
		// Returns null when the stored Sex compares equal to one made by the no-argument
		// constructor, as well as when none is stored.
		if(new Sex().equals(sex)){
			return null;
		}
		return sex;
	}
	private Set<Orginfo> orgs = new HashSet<Orginfo>(0);

	// Ignored by Jackson but carried in the Excel columns; it is the comma-joined form of orgs.
	@JsonIgnore
	@ExcelAnnotation(exportName = "所属组织机构", isExport = true, isImport = true)
	private String userOrgs;
	
	public Set<Orginfo> getOrgs() {
		return this.orgs;
	}

	public void setOrgs(Set<Orginfo> orgs) {
		this.orgs = orgs;
	}
	
	public void setUserOrgs(String userOrgs) {
		// A null or blank string leaves orgs as it was. Otherwise each comma-separated piece
		// becomes an Orginfo holding only that id, and the new set replaces orgs, so "3,7" yields
		// two Orginfo with ids "3" and "7". The string itself is not stored in userOrgs.
		if(StringUtils.isNotBlank(userOrgs)){
			Set<Orginfo> userOrgsSet = new HashSet<Orginfo>();
			String[] orgs = userOrgs.split(",");
			for(String orgId:orgs){
				Orginfo orginfo = new Orginfo();
				orginfo.setId(orgId);
				userOrgsSet.add(orginfo);
			}
			this.orgs = userOrgsSet;
		}
	}

	public String getUserOrgs() {
		// With a non-empty orgs set the string is rebuilt from the ids; with an empty or null set
		// the last stored userOrgs comes back, which is null until a rebuild has happened. Ids
		// follow the set's iteration order, so with a HashSet the order need not match the string
		// given to setUserOrgs.
		if(orgs != null && orgs.size() >0){
			// rebuild the list so repeated calls do not append the ids again
			userOrgs = null;
			for(Orginfo orginfo : orgs){
				if(userOrgs != null){
					userOrgs = userOrgs+","+orginfo.getId();
				}else{
					userOrgs = orginfo.getId();
				}
			}
		}
		return this.userOrgs;
	}
	
	private Set<Roleinfo> roles = new HashSet<Roleinfo>(0);

	@JsonIgnore
	@ExcelAnnotation(exportName = "所属角色", isExport = true, isImport = true)
	private String userRoles;
	
	@ExcelAnnotation(exportName = "预留字段1", isExport = true, isImport = true)
	private String reserve1;  //预留字段1
	@ExcelAnnotation(exportName = "预留字段2", isExport = true, isImport = true)
	private String reserve2;  //预留字段2
	@ExcelAnnotation(exportName = "预留字段3", isExport = true, isImport = true)
	private String reserve3;  //预留字段3
	@ExcelAnnotation(exportName = "预留字段4", isExport = true, isImport = true)
	private String reserve4;  //预留字段4
	@ExcelAnnotation(exportName = "预留字段5", isExport = true, isImport = true)
	private String reserve5;  //预留字段5
	
	public Set<Roleinfo> getRoles() {
		return this.roles;
	}

	public void setRoles(Set<Roleinfo> roles) {
		this.roles = roles;
	}
	
	public void setUserRoles(String userRoles) {
		// Same as setUserOrgs, except each piece is parsed with Long.parseLong, so a piece that is
		// not a plain number, such as " 2" or the empty piece in "1,,2", throws
		// NumberFormatException and leaves roles unchanged.
		if(StringUtils.isNotBlank(userRoles)){
			Set<Roleinfo> roleSet = new HashSet<Roleinfo>();
			String[] roles = userRoles.split(",");
			for(String roleId:roles){  
				Roleinfo roleinfo = new Roleinfo();
				roleinfo.setId(Long.parseLong(roleId));
				roleSet.add(roleinfo);
			}
			this.roles = roleSet;
		}
	}

	public String getUserRoles() {
		if(roles != null && roles.size() >0){
			// rebuild the list so repeated calls do not append the ids again
			userRoles = null;
			for(Roleinfo roleinfo : roles){
				if(userRoles != null){
					userRoles = userRoles+","+roleinfo.getId();
				}else{
					// The first id is turned into text by concatenation with an empty string; with
					// roles holding ids 4 and 9 the result is "4,9" or "9,4", depending on set
					// order.
					userRoles = roleinfo.getId()+"";
				}
			}
		}
		return this.userRoles;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreatUser() {
		return creatUser;
	}

	public void setCreatUser(String creatUser) {
		this.creatUser = creatUser;
	}

	@ExcelAnnotation(exportName = "用户状态(1:0/是:否)", isExport = true, isImport = true)
	private Boolean isNormal;
	
	public Boolean getIsNormal() {
		return isNormal;
	}

	public void setIsNormal(Boolean isNormal) {
		this.isNormal = isNormal;
	}
	
	
	
	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

	public String getReserve4() {
		return reserve4;
	}

	public void setReserve4(String reserve4) {
		this.reserve4 = reserve4;
	}

	public String getReserve5() {
		return reserve5;
	}

	public void setReserve5(String reserve5) {
		this.reserve5 = reserve5;
	}

	// Free-form string map with no default; it stays null until setExt is called.
	private Map<String,String> ext;  //扩展字段

	public Map<String,String> getExt() {
		return ext;
	}

	public void setExt(Map<String,String> ext) {
		this.ext = ext;
	}
}
