/*
 * Pairs a hash string with a url string as public fields.
 */
package com.jalvidor.base.common.entity;

public class DownloadInfo extends BaseEntity {
	public String hash;
	public String url;
}
