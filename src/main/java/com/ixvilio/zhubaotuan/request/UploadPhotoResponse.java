/*
 * What the server returns for one uploaded photo: its id and stored path, both strings.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UploadPhotoResponse implements Serializable {

	@Expose
	private String id;
	@Expose
	private String path;

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

}
