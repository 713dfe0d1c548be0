/*
 * Holds update details as three strings, a revision, a download URL and an update flag, each null
 * until set.
 */
package com.solrenia.cn.upgrade;

public class UpdateInfo {
	private String Revision;
	private String DownloadUrl;
	private String IfUpdate;
	public String getRevision() {
		return Revision;
	}
	public void setRevision(String revision) {
		Revision = revision;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getIfUpdate() {
		return IfUpdate;
	}
	public void setIfUpdate(String ifUpdate) {
		IfUpdate = ifUpdate;
	}
	
}
