/*
 * Base for paired enter and exit animations. The constructor calls the subclass hook that matches
 * the direction, and that hook adds child animations for the given views. One duration is then
 * applied to the whole set.
 */
package com.talvaren.animation;

import android.view.View;
import android.view.animation.AnimationSet;

/**
 * 一个切换动画的父类
 * 
 * 这里的设计是：
 * 1)编写时定义派生本类，并在addInAnimation或者addOutAnimation中加入每一个child的动画（正向或反向）
 * 2)使用时需要注意类型确定（in/out）、要切换的Views（一般生成新，撤下旧）
 * 
 */
public abstract class InOutAnimation extends AnimationSet{

	//动画方向
	public static enum Direction{
		IN,OUT;
	}
	
	public Direction direction;
	
//--------------------------------虚函数----------------------------------------------------------------------
	protected abstract void addInAnimation(View[] views);
	
	protected abstract void addOutAnimation(View[] views);
	
	public InOutAnimation(Direction direction,long duration,View[] views){
		// Passing true makes every child animation share this set's interpolator.
		super(true);
		this.direction = direction;
		
		//对入/出动画进行分别设置
		switch(this.direction){
			case IN:
				addInAnimation(views);
				break;
			case OUT:
				addOutAnimation(views);
				break;
			default:
				break;
		}
		
		setDuration(duration);
	}
	
}
