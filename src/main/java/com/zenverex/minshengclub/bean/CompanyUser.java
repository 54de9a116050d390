/*
 * Holds one company user's registration details as text fields with plain accessors and no
 * validation, so any field may be null until it is set.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

//航空公司用户
public class CompanyUser implements Serializable {

	/**
	 * Explicit serialization version. Keeping it unchanged lets previously serialized instances
	 * still deserialize after compatible edits to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String id;// 主键
	private String businessLicense; // 营业执照
	private String operator; // 经办人
	private String companyAuthorization; // 公司授权书
	private String fax; // 传真

	public String getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getCompanyAuthorization() {
		return companyAuthorization;
	}

	public void setCompanyAuthorization(String companyAuthorization) {
		this.companyAuthorization = companyAuthorization;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

}
