/*
 * Carries the server's update reply. The version is compared with the installed version name, and
 * url names the package to fetch.
 */
package com.alralio.nfuoh.update;

public class UpdateInfo {
	private String version;
	private String description;
	private String url;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
