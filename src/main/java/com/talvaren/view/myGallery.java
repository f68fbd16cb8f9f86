/*
 * Gallery subclass that adds nothing: its only constructor passes the context and attributes to
 * Gallery, the form used when the view is named in a layout.
 */
package com.talvaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 启动页的图片展示控件（open_image 中的 openimage）
 */
@SuppressWarnings("deprecation")
public class myGallery extends Gallery {

	public myGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
