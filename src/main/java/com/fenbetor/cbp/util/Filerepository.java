/*
 * Bean for one stored file, with id, filename and content held as strings; FileService and the
 * tests save it by id, and queries read it back by filename.
 */
package com.fenbetor.cbp.util;

import java.io.Serializable;

/**
 * 保存在数据库中的文件，映射见 Filerepository.hbm.xml
 */
public class Filerepository implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String filename;
	private String content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
