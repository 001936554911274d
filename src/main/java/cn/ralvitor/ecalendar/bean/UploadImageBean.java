/*
 * Holder for one uploaded file; flag stays 0 until the upload completes.
 */
package cn.ralvitor.ecalendar.bean;

/**
 * 已上传的媒体文件：本地路径、服务器地址、大小、媒体id；flag为1表示上传完成。
 */
public class UploadImageBean {
	public String imagePath = "";
	public String netUrl = "";
	public String size = "";
	public String mediaId = "";
	public int flag = 0;
}
