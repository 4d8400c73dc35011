/*
 * Abstract base for message bodies backed by a file, holding its name, local path, remote URL,
 * access secret and a transfer progress value. Subclasses write and read the first four under the
 * shared keys declared here when building their JSON.
 */
package com.zenmeza.android.sdk.model.msgbody;

/**
 * 包含文件数据的Messagebody
 */
public abstract class PTFileMessageBody extends PTMessageBody
{
	final static public String KeyFileName = "fileName";
	final static public String KeyLocalUrl = "localUrl";
	final static public String KeyRemoteUrl = "remoteUrl";
	/**
	 * The secret is stored under the JSON key sipID, not under a key named secret.
	 */
	final static public String KeySecret = "sipID";

	private static final long serialVersionUID = -3150431946431482386L;
	String fileName = null; //!< 文件的名字
	String localUrl = null; //!< 文件的本地url
	String remoteUrl = null; //!< 文件的远程url
	String secret = null; //!< 文件的访问密钥
	/**
	 * Neither PTImageMessageBody nor PTNormalFileMessageBody writes progress to JSON, so it lives
	 * only in the object and its Java serialization.
	 */
	double progress; // 上传和下载的进度。

	public PTFileMessageBody()
	{
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getLocalUrl()
	{
		return localUrl;
	}

	public void setLocalUrl(String localUrl)
	{
		this.localUrl = localUrl;
	}

	public String getRemoteUrl()
	{
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl)
	{
		this.remoteUrl = remoteUrl;
	}

	/**
	 * 将文件的访问密钥设为secret
	 * 
	 * @param secret
	 *            文件访问密钥。
	 */
	public void setSecret(String secret)
	{
		this.secret = secret;
	}

	/**
	 * 获取文件访问密钥
	 * 
	 * @return 文件访问密钥。
	 */
	public String getSecret()
	{
		return secret;
	}

	/**
	 * 返回文件上传和下载的进度。
	 * @return 返回文件上传和下载的进度。
	 */
	public double getProgress()
	{
		return progress;
	}

	/**
	 * 设置当前文件的上传和下载进度。
	 * @param progress 当前的进度。
	 */
	public void setProgress(double progress)
	{
		this.progress = progress;
	}
}
