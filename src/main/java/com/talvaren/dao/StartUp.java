/*
 * Holds one picture path string, given at construction and read via getPic.
 */
package com.talvaren.dao;

/**
 * 启动画面的一张图片（本地文件路径）
 */
public class StartUp {
	private String pic;

	public StartUp(String aPic) {
		this.pic = aPic;
	}

	public String getPic() {
		return pic;
	}
}
