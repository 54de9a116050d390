/*
 * Groups several HTML text blocks with phone, email and copy-to email values. Each is a String
 * stored and returned unchanged by plain accessors, with no escaping of the HTML and no checking
 * of the addresses.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 联系信息
 */
public class ContactInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String protocolHtml;
	
	private String termsHtml;
	
	private String copyrightHtml;
	
	private String copyToEmail;
	
	private String registerHtml;

	public String getCopyToEmail() {
		return copyToEmail;
	}

	public void setCopyToEmail(String copyToEmail) {
		this.copyToEmail = copyToEmail;
	}

	public String getProtocolHtml() {
		return protocolHtml;
	}

	public void setProtocolHtml(String protocolHtml) {
		this.protocolHtml = protocolHtml;
	}

	public String getTermsHtml() {
		return termsHtml;
	}

	public void setTermsHtml(String termsHtml) {
		this.termsHtml = termsHtml;
	}

	public String getCopyrightHtml() {
		return copyrightHtml;
	}

	public void setCopyrightHtml(String copyrightHtml) {
		this.copyrightHtml = copyrightHtml;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * These fields are declared below the accessors that use them. Field order does not matter in
	 * Java, and serialization matches fields by name, so moving them changes nothing.
	 */
	private String phone;
	
	private String email;

	public String getRegisterHtml() {
		return registerHtml;
	}

	public void setRegisterHtml(String registerHtml) {
		this.registerHtml = registerHtml;
	}

}
