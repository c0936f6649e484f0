/*
 * Extends File with display data for a file list: a "folder" or "file" label, an integer item
 * state, and a flag, toggled by callers, saying whether a directory is shown opened.
 */
package com.sytadex.filemanager.gui.model;

import java.io.File;

public class TargetObject extends File {
	
	private String name;
	public String type;
	private String contentTypeImageUrl;
	private String fileImage;
	private long fileSize;
	private String shaHash;
	private String md5sum;
	private String parentLocation;
	private String contentType;
	private boolean isHidden;
	private boolean isReadable;
	private boolean isDirectory;
	private boolean isFile;
	private boolean isDownloaded;
	private String downloadDate;
	private long dateCreated;
	private long dateLastModify;
	private String fileUrl;
	private String location;
	public int stateItem;
	private boolean isDirectoryOpened;

	/**
	 * An empty child name makes this File denote dir's own path; type is fixed here and does not
	 * follow later changes on disk.
	 */
	public TargetObject(java.io.File dir, int paramState, boolean _isDirectoryOpened) {
		super(dir, "");
		this.name = dir.getName();
		this.type = dir.isDirectory() ? "folder" : "file";
		this.stateItem = paramState;
		this.isDirectoryOpened = _isDirectoryOpened;
	}	
	
	public boolean isDirectoryOpened(){
		return isDirectoryOpened;
	}
	
	public void setDirectoryOpened(boolean _isOpened){
		isDirectoryOpened = _isOpened;
	}

}
