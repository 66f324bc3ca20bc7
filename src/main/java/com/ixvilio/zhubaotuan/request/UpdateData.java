/*
 * An update check result with a status, download url, version code, notes and a force flag. All
 * are kept as strings, so callers must parse or compare them, for example the version code,
 * themselves.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UpdateData implements Serializable {

	@Expose
	private String up_status;
	@Expose
	private String download_url;
	@Expose
	private String version_code;
	@Expose
	private String update_content;
	@Expose
	private String force_update;

	public String getUp_status() {
		return up_status;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getVersion_code() {
		return version_code;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public String getForce_update() {
		return force_update;
	}

}
