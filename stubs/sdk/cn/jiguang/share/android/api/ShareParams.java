// Stand-in for the share SDK core's share parameters (the core can't be had here).
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * Plain holder of share fields; extInfo has a getter but no setter here, so it stays null.
 */
public class ShareParams {
	private int shareType;
	private int scence;
	private String text;
	private String title;
	private String imagePath;
	private Bitmap imageData;
	private String musicUrl;
	private String url;
	private String filePath;
	private String extInfo;

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getScence() {
		return scence;
	}

	public void setScence(int scence) {
		this.scence = scence;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getImageData() {
		return imageData;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getExtInfo() {
		return extInfo;
	}
}
