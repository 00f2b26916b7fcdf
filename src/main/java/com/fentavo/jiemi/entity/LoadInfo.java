/*
 * Immutable pair built by Downloader.getDownloaderInfors, which always gives a positive fileSize
 * and a complete below it.
 */
package com.fentavo.jiemi.entity;

/**
 * The state of one download when it is (re)started: the file's total size and the bytes already
 * written, both in bytes.
 */
public class LoadInfo {
	private int fileSize;
	private int complete;

	public LoadInfo(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
