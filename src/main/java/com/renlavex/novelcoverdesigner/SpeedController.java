/*
 * Turns drag gestures into a clamped scroll offset and, on release, into a fling that slows by one
 * pixel per tick. onTouch drives it: a down event clears the step history, each move records a
 * step through setSpeedStep and shifts the offset at once, and an up event records a last step,
 * derives a speed with getSpeed and starts a Timer. The Timer thread only posts MSG_TIMER
 * messages, and handler runs decreaseSpeed on its own looper thread until both axes stop.
 * bCanceled, guarded by mlock, lets stopSpeed drop ticks that are already queued.
 */
package com.renlavex.novelcoverdesigner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class SpeedController {

	private final static int mStepTimer = 30;//每步的计时
	private final static int mSpeedMin = 1;//判断停止的最小速度
	private final static int mSpeedResistance = 1;//速度减速的计算系数
	private int mSpeedX;//X轴速度
	private int mSpeedY;//Y轴速度
	private int mSpeedSteps;//速度的步数
	private int mPrevPointX;//上一点X
	private int mPrevPointY;//上一点Y
	private long mPrevTimeMS;//上次的时间（MS）

	final private static int MSG_TIMER = 1;//定时器消息
	private int[] mSpeedStepMoveX;//速度步数移动的X
	private int[] mSpeedStepMoveY;//速度步数移动的Y
	private long[] mSpeedSteptime;//速度步数所用的时间
	private int mWindowWidth;//容器宽
	private int mWindowHeight;//容器高
	private int mDisplayWidth;//显示宽
	private int mDisplayHeight;//显示高
	private int mRightOffsetX;//右边拉升值，即实际宽度去除左边的距离 mRightOffsetX=mDisplayWidth-mWindowWidth
	private int mBottomOffsetY;//底部拉升值,即实际高度去除窗口的高度 mBottomOffsetY=mDisplayHeight-mWindowHeight
	private boolean bFlipY = true;//是否Y轴反向,即向下为负的Y轴

	private int mOffsetX;//当前X的偏移量 >0 or <0
	private int mOffsetY;//当前Y的偏移量 >0 or <0

	private onSpeedListener mListener = null;//事件监听

	public interface onSpeedListener
	{
		void onDisplayOffsetChange(int nOffsetX, int nOffsetY);
		void onStopped();
	}

	public SpeedController(Context ctx, int nWindowWidth, int nWindowHeight,
						   int nDisplayWidth, int nDisplayHeight)
	{
		mWindowWidth = nWindowWidth;
		mWindowHeight = nWindowHeight;
		mDisplayWidth = nDisplayWidth;
		mDisplayHeight = nDisplayHeight;
		//保存最近3步的移动记录
		mSpeedStepMoveX = new int[3];
		mSpeedStepMoveY = new int[3];
		mSpeedSteptime = new long[3];
		// Offsets stay within [-mRightOffsetX, 0] and [-mBottomOffsetY, 0]; when the display is no
		// larger than the window, the bound clamps to 0 and that axis never scrolls.
		mBottomOffsetY = Math.max(0, mDisplayHeight - mWindowHeight);
		mRightOffsetX = Math.max(0, mDisplayWidth - mWindowWidth);
	}

	//根据最近几步计算X,Y轴的速度
	private void getSpeed() {
		//权重
		int[] weights = {8, 4, 2};
		// Slot 0 holds the newest step, so the weights 8, 4, 2 favour recent motion; a step with
		// zero elapsed time adds neither distance nor weight, so nWeight is nonzero whenever
		// nSumMS is.
		int nSumMS=0;
		int nSumStepX=0;
		int nSumStepY=0;

		int nWeight=0;
		int step = 0;
		for (; step < mSpeedSteps; step++) {
			if(mSpeedSteptime[step]==0) continue;
			nSumMS += mSpeedSteptime[step];
			nSumStepX += mSpeedStepMoveX[step]*weights[step];
			nSumStepY += mSpeedStepMoveY[step]*weights[step];
			nWeight+=weights[step];
		}
		if(nSumMS != 0)
		{
			// Turns the weighted moves into pixels per 30 ms tick; here step equals
			// mSpeedSteps. Example: three steps of 10 px in 20 ms each give 30*140*3/(14*60) = 15.
			mSpeedX = mStepTimer*nSumStepX*step/(nWeight*nSumMS);
			mSpeedY = mStepTimer*nSumStepY*step/(nWeight*nSumMS);
		}else
		{
			mSpeedX=0;
			mSpeedY=0;
		}
		// A magnitude of 1 or less counts as stopped, so a slow release starts no fling.
		mSpeedX = (Math.abs(mSpeedX) > mSpeedMin)?mSpeedX : 0;
		mSpeedY = (Math.abs(mSpeedY) > mSpeedMin)?mSpeedY : 0;
	}

	/**
	 * Runs once per tick: each axis loses mSpeedResistance toward zero, becomes 0 once its
	 * magnitude is 1 or less, and moves the clamped offset by what remains. Example: speed 15
	 * moves 14, 13, … 2 and then stops, which is 104 px over 13 ticks. It returns true while
	 * either axis still moves, and that keeps the timer running.
	 */
	private boolean decreaseSpeed() {
		boolean bX=false;
		boolean bY=false;
		//X
		mSpeedX = (mSpeedX < 0)?mSpeedX+mSpeedResistance : mSpeedX-mSpeedResistance;
		mSpeedX = (Math.abs(mSpeedX) > mSpeedMin)?mSpeedX : 0;
		mOffsetX += mSpeedX;
		mOffsetX=Math.min(mOffsetX, 0);
		mOffsetX=Math.max(mOffsetX, -mRightOffsetX);
		// When the clamp has reached the bound in the direction of travel, that axis stops at once
		// rather than running down against the edge.
		if(mSpeedX<0 && mOffsetX ==mWindowWidth-mDisplayWidth)
		{
			mSpeedX=0;
		}
		else if(mSpeedX > 0 && mOffsetX==0)
		{
			mSpeedX=0;
		}
		else if(mSpeedX!=0)
		{
			bX=true;
		}

		//y
		mSpeedY = (mSpeedY < 0)?mSpeedY+mSpeedResistance : mSpeedY-mSpeedResistance;
		mSpeedY = (Math.abs(mSpeedY) > mSpeedMin)?mSpeedY : 0;
		// Raw Y grows downward, so with bFlipY a finger moving down gives a positive speed that
		// lowers mOffsetY.
		if(bFlipY)
			mOffsetY -= mSpeedY;
		else
			mOffsetY += mSpeedY;
		mOffsetY=Math.min(0, mOffsetY);
		mOffsetY=Math.max(mOffsetY, -mBottomOffsetY);
		// With bFlipY the offset moves against the speed, so the edges swap.
		int moveY = bFlipY ? -mSpeedY : mSpeedY;
		if(moveY<0 && mOffsetY ==mWindowHeight-mDisplayHeight)
		{
			mSpeedY=0;
		}
		else if(moveY>0 && mOffsetY==0)
		{
			mSpeedY=0;
		}
		else if(mSpeedY!=0)
		{
			bY=true;
		}

		// Every tick reports its offset, the origin too. onStopped follows once both axes have
		// stopped.
		if(mListener!=null)
		{
			mListener.onDisplayOffsetChange(mOffsetX, mOffsetY);
			if(!(bX | bY))
				mListener.onStopped();
		}
		return bX | bY;
	}

	/**
	 * Called on ACTION_DOWN: the touch point and time become the base for the first step, and the
	 * three slots are cleared so that a new gesture never reuses old steps.
	 */
	private void resetSpeed(int nPointX, int nPointY) {
		mPrevTimeMS = System.currentTimeMillis();
		mPrevPointX = nPointX;
		mPrevPointY = nPointY;
		mSpeedSteps=0;
		for(int i=0; i<3; i++)
		{
			mSpeedStepMoveX[i]=0;
			mSpeedStepMoveY[i]=0;
			mSpeedSteptime[i]=0;
		}
	}

	/**
	 * Shifts the history one slot older, dropping slot 2, and stores the newest move and its
	 * elapsed ms in slot 0. It then applies that move with the same clamps as a fling. Example:
	 * with bFlipY, offset (0, 0), a bottom bound of 50 and a move of (5, 20), the offset becomes
	 * (0, -20); X stays 0 because it cannot exceed 0.
	 */
	private void setSpeedStep(int nPointX, int nPointY) {
		long mCurrTimeMS=System.currentTimeMillis();

		//0 移动, 1之前的第一步 依次类推
		for(int i=0; i<2; i++)
		{
			mSpeedStepMoveX[i+1] = mSpeedStepMoveX[i];
			mSpeedStepMoveY[i+1] = mSpeedStepMoveY[i];
			mSpeedSteptime[i+1] = mSpeedSteptime[i];
		}
		mSpeedStepMoveX[0] = nPointX - mPrevPointX;
		mSpeedStepMoveY[0] = nPointY - mPrevPointY;
		mSpeedSteptime[0] = mCurrTimeMS - mPrevTimeMS;
		mSpeedSteps = Math.min(++mSpeedSteps, 3);

		mOffsetX += mSpeedStepMoveX[0];
		mOffsetX=Math.min(mOffsetX, 0);
		mOffsetX=Math.max(mOffsetX, -mRightOffsetX);

		if(bFlipY)
			mOffsetY -= mSpeedStepMoveY[0];
		else
			mOffsetY += mSpeedStepMoveY[0];
		mOffsetY=Math.min(mOffsetY, 0);
		mOffsetY=Math.max(mOffsetY, -mBottomOffsetY);

		if(mListener!=null)
			mListener.onDisplayOffsetChange(mOffsetX, mOffsetY);

		mPrevPointX = nPointX;
		mPrevPointY = nPointY;
		mPrevTimeMS = mCurrTimeMS;
	}

	/**
	 * 设置当前窗口偏移量
	 */
	public void setOffset(int nOffsetX, int nOffsetY)
	{
		// Stored without clamping; the next step or tick clamps them.
		mOffsetX = nOffsetX;
		mOffsetY = nOffsetY;
	}

	/**
	 * 获取当前窗口偏移量 (0, 0) 点为左上角
	 */
	public int[] getScrollOffset()
	{
		int[] nPoint = {mOffsetX, mOffsetY};
		return nPoint;
	}

	public void setFlipY(boolean b)
	{
		bFlipY = b;
	}

	public void addSpeedListener(onSpeedListener speedlistener)
	{
		// Only one listener is held, so each call replaces the last one.
		mListener = speedlistener;
	}

	/**
	 * Set by stopSpeed and cleared on each release; while it is set, handler ignores every tick.
	 */
	boolean bCanceled=false;
	public void stopSpeed()
	{
		synchronized(mlock) {
			bCanceled = true;
		}
		timer.cancel();
	}
	/**
	 * OnTouch事件
	 */
	public boolean onTouch(MotionEvent event) {
		// getAction() is compared unmasked, so the down and up actions of extra pointers fall to
		// default.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				timer.cancel();
				resetSpeed((int)event.getRawX(), (int)event.getRawY());
				break;
			case MotionEvent.ACTION_UP:
				setSpeedStep((int)event.getRawX(), (int)event.getRawY());
				//根据步骤计算移动速
				getSpeed();

				// A cancelled Timer cannot be scheduled again, so each release creates a new one,
				// and a stopSpeed before it no longer holds.
				timer = new Timer();
				synchronized(mlock) {
					bCanceled = false;
				}
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = MSG_TIMER;
						handler.sendMessage(msg);
					}
				};
				timer.schedule(task, 0, mStepTimer);
				break;
			case MotionEvent.ACTION_MOVE:
				//因为在UP时要计算，所以要预先保存上一次的改变
				setSpeedStep((int)event.getRawX(), (int)event.getRawY());
				break;
			default:
				break;
		}
		return true;
	}

	Timer timer=new Timer();
	private Object mlock=new Object();
	/**
	 * Built without a Looper, so it is bound to the thread that constructs the controller;
	 * decreaseSpeed and the listener callbacks run there, not on the Timer thread.
	 */
	Handler handler = new Handler()

	{
		@Override
		public void handleMessage(Message msg) {
			synchronized(mlock)
			{
				if(bCanceled)
					return;
			}
			switch (msg.what) {
				case MSG_TIMER://速度减为0时，就取消定时
					if(!decreaseSpeed())
					{
						// This stops the ticks from inside a tick once decreaseSpeed reports that
						// both axes have stopped.
						timer.cancel();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

}
