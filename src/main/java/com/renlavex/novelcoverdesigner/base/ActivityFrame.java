/*
 * Base Android activity that locks the window to portrait with no title bar, then drives subclass
 * setup through a fixed sequence of hooks inside onCreate. A main-looper Handler forwards every
 * message to handleMyMessage, so subclasses can post work from any thread and handle it on the UI
 * thread. The progress-dialog helpers all share the single mProgressDialog field, which
 * dismissProgressDialog and updateProgressDialog act on. onResume and onPause pair MobclickAgent
 * session calls.
 */
package com.renlavex.novelcoverdesigner.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renlavex.novelcoverdesigner.R;

public abstract class ActivityFrame extends Activity {
	/**
	 * 控件
	 */
	protected LinearLayout mLlTitle;
	protected Button btnBack;
	protected Button btnRight;
	protected TextView tvTitle;

	/**
	 * 自身
	 */
	protected ActivityFrame mActivityFrame;
	Handler mUIHandler;

	protected ProgressDialog mProgressDialog;

	/**
	 * 自定义handler
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMyMessage(msg);
		};
	};

	/**
	 * 直接调用Activity的onCreate
	 * 
	 * @param savedInstanceState
	 */
	public void superCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 给handler发送消息
	 * 
	 * @param msgTag
	 * @param msgBundle
	 */
	protected void sendHandlerMessage(int msgTag, Bundle msgBundle) {
		// obtainMessage takes a pooled message already targeted at mHandler; a null bundle leaves
		// the message data unset.
		Message msgDetail = mHandler.obtainMessage();
		msgDetail.what = msgTag;
		if (msgBundle != null) {
			msgDetail.setData(msgBundle);
		}
		mHandler.sendMessage(msgDetail);

	}

	protected void sendDelayHandlerMessage(int msgTag, Bundle msgBundle,
			int delayMillis) {
		Message msgDetail = mHandler.obtainMessage();
		msgDetail.what = msgTag;
		if (msgBundle != null) {
			msgDetail.setData(msgBundle);
		}
		// The delay counts from this call, so a value of 500 delivers the message about half a
		// second later.
		mHandler.sendMessageDelayed(msgDetail, delayMillis);
	}

	/**
	 * 处理activity消息事件
	 * 
	 * @param msg
	 */
	protected void handleMyMessage(Message msg) {

	}

	/**
	 * 子Handle的消息处理
	 * 
	 * @param msg
	 */
	public void DetailhandleMessage(Message msg) {

	};

	/**
	 * Declared for subclasses but never called from this class.
	 */
	public abstract void refresh();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why this precedes
		// super.onCreate and setMyContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// 需要结束
		if (pleaseFinish()) {
			finish();
			return;
		}
		this.mActivityFrame = this;
		// The layout must be set before the findViewById calls below; if it lacks btnBack,
		// btnRight or tvTitle, those fields are null.
		setMyContentView();
		initValues();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnRight = (Button) findViewById(R.id.btnRight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		initViews();
		setValuesForViews();
		setListeners();
		setAdapters();
		initOver();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void showProgressDialog(int stringId,
			DialogInterface.OnCancelListener lis) {
		// Each call overwrites mProgressDialog, so dismissProgressDialog closes only the most
		// recently shown dialog.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getText(stringId));
		mProgressDialog.setOnCancelListener(lis);

		mProgressDialog.show();
	}

	public void showProgressDialog(String content,
			DialogInterface.OnCancelListener lis) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(content);
		mProgressDialog.setOnCancelListener(lis);

		mProgressDialog.show();
	}

	public void showProgressDialog(String content) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(content);
		// With cancelling disabled and no listener, only dismissProgressDialog closes this dialog.
		mProgressDialog.setCancelable(false);

		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		// The null check makes repeated calls harmless, and clearing the field turns later
		// updateProgressDialog calls into no-ops.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 打开activity方法
	 * 
	 * @param intent
	 */
	public void openActivity(Intent intent) {
		ActivityFrame.this.startActivity(intent);
	}

	public void openActivity(Class<?> targetCls) {
		Intent intent = new Intent(ActivityFrame.this, targetCls);
		ActivityFrame.this.startActivity(intent);
	}

	/**
	 * 登录成功，需要执行的动作
	 */
	public void loginSuccess() {

	}

	/**
	 * 登录失败，需要执行的动作
	 */
	public void loginFailed() {

	}

	/**
	 * 登出成功，需要执行的动作
	 */
	public void logoutSuccess() {

	}

	/**
	 * 是否需要在创建时直接结束该activity
	 */
	protected boolean pleaseFinish() {
		return false;
	}

	/**
	 * 运行完init()后的操作
	 */
	protected abstract void initOver();

	/**
	 * 设置adapter
	 */
	protected abstract void setAdapters();

	/**
	 * 设置对应监听器
	 */
	protected abstract void setListeners();

	/**
	 * 给各个View添加相应值
	 */
	protected abstract void setValuesForViews();

	/**
	 * 初始化视图方法
	 */
	protected abstract void initViews();

	/**
	 * 初始化变量
	 */
	protected abstract void initValues();

	/**
	 * 设置相应布局资源文件
	 */
	protected abstract void setMyContentView();

	public void showProgressDialog(String content, int style) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(content);
		mProgressDialog.setCancelable(false);
		// With ProgressDialog.STYLE_HORIZONTAL, a value passed to updateProgressDialog, such as
		// 40, shows as 40 of the default maximum of 100.
		mProgressDialog.setProgressStyle(style);

		mProgressDialog.show();
	}

	public void updateProgressDialog(int progress) {
		// Does nothing when no dialog is showing.
		if (mProgressDialog != null) {
			this.mProgressDialog.setProgress(progress);
		}
	}
}
