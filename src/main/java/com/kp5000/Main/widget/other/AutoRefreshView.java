/*
 * Redraws a SurfaceView from a background thread at a fixed pace for as long as its surface
 * exists. surfaceCreated starts the thread, and surfaceDestroyed stops it and joins it before the
 * surface goes away. Each pass of the loop calls doDraw, times it and sleeps out the rest of
 * refreshTime. When timing is switched on, each draw time goes into a 200-slot buffer whose
 * average is recomputed every time the buffer fills.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

/***  
 * 自动重绘VIEw，按指定的频率自动刷新View，需要重写drawView来完成自己的画图 ，   
 */   
public abstract class AutoRefreshView extends BaseView implements Runnable { 
	/**
	 * Written by the surface callbacks and read by the drawing thread; volatile so the loop
	 * sees the stop.
	 */
	private volatile boolean flag;   
	private Thread thread;
	private long refreshTime = 30;
	private long averageTime = 0;
	private long useTime = 0;
	
	private int timesArrayIndex;
	private int[] useTimeArray;
	public boolean autoRefreshTime = false;
	/** 
	 * 构造函数 
	 * @param context 
	 * @param attrs 
	 */   
	public AutoRefreshView(Context context, AttributeSet attrs) {   
		super(context, attrs);   
	}   
	/**   
	 * 声明Thread对象，线程启动   
	 */   
	@Override  
	public void surfaceCreated(SurfaceHolder holder) {   
		flag = true;   
		thread = new Thread(this);   
		thread.start();   
		// The base class also draws one frame here on the calling thread, while the new thread may
		// already be drawing.
		super.surfaceCreated(holder);
	}   
	/**   
	 * 改变flag为false，线程停止   
	 */   
	@Override  
	public void surfaceDestroyed(SurfaceHolder holder) {   
		flag = false;
		boolean interrupted = false;
		// Join is retried through interrupts so drawing has ended before the surface is released,
		// and the interrupt is restored afterwards. Since flag is read only at the top of the
		// loop, this can wait one draw plus one sleep.
		while (thread.isAlive()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		super.surfaceDestroyed(holder);
	}    
	/**   
	 * 线程的run()方法  
	 */   
	@Override   
	public void run() {
		while (flag) {
			long startTime = System.currentTimeMillis();
			this.doDraw();  
			useTime = System.currentTimeMillis() - startTime;
			try {//每帧刷新时间在此设置           
				// Example: with refreshTime 30, a 12 ms draw sleeps 18 ms, about 33 frames a
				// second. A draw of 30 ms or more does not sleep at all.
				if (useTime < refreshTime){
					Thread.sleep(refreshTime - useTime);
				}
			} catch (Exception e) {  
				Log.e(AutoRefreshView.class.getSimpleName(), "Thread sleep Error!", e);
			}        
			if (autoRefreshTime) {
				useTimeArray[timesArrayIndex++] = (int) useTime;
				if (timesArrayIndex >= useTimeArray.length) {
					timesArrayIndex = 0;
					int sum = 0;
					for (int i = 0; i < useTimeArray.length; i++) {
						sum += useTimeArray[i];
					}
					// This is the integer average of the last 200 draw times. It is updated only
					// when the buffer wraps, so it keeps its old value, initially 0, until 200
					// frames have been timed.
					averageTime = sum / useTimeArray.length;
				}
			}
		}   
	} 
	
	



	/**
	 * 设置刷新频率
	 * @param refreshTime 毫秒
	 */
	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	/**
	 * 获取刷新频率
	 * @return 毫秒
	 */
	public long getRefreshTime() {
		return refreshTime;
	}
	
	/**
	 * 获取刷新一次需要的时间，跟getRefreshTime比较，如果大于getRefreshTime表示没有达到刷新频率，线程已满负荷运行
	 * @return 毫秒
	 */
	public long getUseTime() {
		return useTime;
	}
	
	/**
	 * 是否自动记录绘图使用时间和绘图耗时
	 */
	public void setAutoRefreshTime(boolean is) {
		if (is) {
			useTimeArray = new int[200];
			timesArrayIndex = 0;
			autoRefreshTime = true;
		} else {
			autoRefreshTime = false;
		}

	}
	
	public boolean isAutoRefreshTime(){
		return autoRefreshTime;
	}
	
	/**
	 * 获取刷新的平均时间，该时间为，记录200此刷新时间，然后取平均值
	 * @return 毫秒
	 */
	public long getAverageTime() {
		return averageTime;
	}
}
