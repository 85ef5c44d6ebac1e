package com.altevan.chuan.dao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.altevan.chuan.modle.AppVersion;
import com.altevan.chuan.util.MyDialogTool;

/**
 * 控制更新app的操作，包括下载与安装的过程的控制
 */
public class UpdateManager {
	/* 下载apk */
	ServiceManager downloadService;
	/* 检查更新 */
	public static final int DOWNLOAD_CHECK = 0;
	/* 下载中 */
	public static final int DOWNLOAD_GOING = 1;
	/* 下载结束 */
	public static final int DOWNLOAD_FINISH = 2;

	private Thread mThread;

	private Context mContext;

	private boolean isHint;

	private AppVersion mAppVersion;

	public static final String UpdateDataUrl = "https://update.example/updateapk.php";

	private ProgressDialog mProgressDialog;

	public UpdateManager(Context context) {
		mContext = context;
	}

	private void initProgressDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("正在下载");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		// Both the button and any other cancel set the flag that downloadService checks. Before
		// the download thread creates the service, the flag is not set.
		mProgressDialog.setButton("取消",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (downloadService != null) {
                	downloadService.setCancelDownload(true);
				}
            }
        });
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (downloadService != null) {
					downloadService.setCancelDownload(true);
				}
			}
		});
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	}

	/**
	 * 判断更新
	 */
	public void startUpdate() {
		startUpdate(true);
	}

	/**
	 * @param _isHint
	 *            表示在检查更新失败或者没有更新给出必要的提示信息
	 */
	public void startUpdate(boolean _isHint) {
		// Must be set before the check starts because hintMessage reads it later on the handler
		// thread.
		isHint = _isHint;
		appUpdate();
	}

	/**
	 * app更新
	 */
	private void appUpdate() {
		// UpdateDataUrl is a non-null constant, so this branch runs only if the constant is
		// changed to null.
		if (UpdateDataUrl == null) {
			// 更新地址没有
			hintMessage("查找失败！");
		} else {
			// 设置一个线程开始更新
			mThread = new Thread() {
				@Override
				public void run() {
					// The network request runs off the handler thread. Its result goes back
					// through downHandler.
					String request_result = ServiceManager
							.sendPost(UpdateDataUrl);
					if (request_result != null) {
						AppVersion update_app_version = ServiceManager
								.parseJson(request_result);
						Message msg = downHandler.obtainMessage();
						msg.what = DOWNLOAD_CHECK;
						msg.obj = update_app_version;
						downHandler.sendMessage(msg);
					} else {
						// 请求失败，提示放到Handler所在线程执行
						downHandler.post(new Runnable() {
							@Override
							public void run() {
								hintMessage("请检查下网络！");
							}
						});
					}
				}
			};
			mThread.start();
		}
	}

	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs UpdateManager. That
	 * thread must therefore have a Looper, and it is where every message below runs.
	 */
	private Handler downHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_CHECK:
				// 检查当前的版本信息
				mAppVersion = (AppVersion) msg.obj;
				try {
					int verCode = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode;
					// Only a strictly higher server versionCode offers an update. For example, a
					// server code of 5 against an installed 5 counts as the latest version.
					if( mAppVersion.getVerCode() > verCode ) {
						showUpdateDialog();
					}else{
						hintMessage("当前已经是最新版本");
					}
				} catch (PackageManager.NameNotFoundException ignored) {
				}
				break;
			case DOWNLOAD_FINISH:
				// 安装
				ServiceManager.installApk(mContext, mAppVersion);
				break;
			case DOWNLOAD_GOING:
				// arg1 is used as the absolute progress value within the dialog's maximum.
				mProgressDialog.setProgress(msg.arg1);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 显示更新消息信息对话框
	 */
	public void showUpdateDialog() {
		String dialog_content = "版本号为：V " + mAppVersion.getVerName()
				+ "\n更新内容为：" + mAppVersion.getUpdateMessage() + "\n确定要更新吗？";
		MyDialogTool _dialogTool = new MyDialogTool(mContext);
		_dialogTool.showYesNoDialog(
				// 确定
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// A fresh dialog is built before the thread starts, because DOWNLOAD_GOING
						// and downloadApkThread both use mProgressDialog.
						initProgressDialog();
						mProgressDialog.show();
						new downloadApkThread().start();

					}
				},

				"有新版本!", dialog_content);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param hint
	 */
	private void hintMessage(String hint) {
		if (isHint) {
			Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
		}
	}
	
	private class downloadApkThread extends Thread {
		
		@Override
		public void run() {
			// The service is created only here, so cancelling before this point leaves nothing to
			// flag.
			downloadService = new ServiceManager(false);
            downloadService.downApk(mContext, mAppVersion, downHandler);
            // The dialog is dismissed once downApk returns.
            mProgressDialog.dismiss();
		}
	}
}
