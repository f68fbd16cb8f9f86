/*
 * Shows the installed version and runs an update that the user starts. A worker thread asks the
 * control layer for the server version, and mHandler compares it with the installed version name
 * on the main thread; a mismatch offers a download. A second thread streams the archive over HTTP
 * into the file-path directory and checks its package name and signing certificates against the
 * installed app. It then posts an install prompt, or sends a failure code to handler. newVerName,
 * dir, pBar and foreground are shared across these threads and callbacks, and onResume/onPause
 * keep foreground in step so the update, install and error dialogs are skipped while the activity
 * is paused.
 */
package com.talvaren.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaren.R;
import com.talvaren.controller.LocalControl;
import com.talvaren.controller.control.ControlInterface;
import com.talvaren.controller.control.CtrlFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AboutActivity extends Activity {
	
	private static final String TAG = "AboutActivity";
	/**
	 * Screen width in pixels, written in onCreate from the default display's metrics; being
	 * static, it is shared by every instance.
	 */
	private static int width;

	private String phonenumString;
	private String versionString;
	private String logoPathString;
	private ImageButton ib_back;
	private ImageView iv_logo;
	private Button bt_update_software;
	private TextView tv_kfphonenum;
	private TextView tv_version;
	/**
	 * Source of the server version in checkToUpdate; getAppVersion is called on the worker thread,
	 * and a null return counts as failure.
	 */
	private ControlInterface controlInterface = CtrlFactory.getInstance(this);
	private static String sdCardString = Environment
			.getExternalStorageDirectory().toString();
	/**
	 * True only between onResume and onPause.
	 */
	private boolean foreground = false;

	/**
	 * The version check sends GET_APPVER_* codes to mHandler, and the download sends URL_ERROR,
	 * CLIENT_PROTOCOL_ERROR and IO_ERROR to handler. Any other what value lands in that handler's
	 * default toast.
	 */
	protected static final int GET_APPVER_SUCCESS = 0x010001;
	protected static final int GET_APPVER_FAIL = 0x010002;
	protected static final int SUCCESS = 0x010000;
	protected static final int URL_ERROR = 0x010003;
	protected static final int CLIENT_PROTOCOL_ERROR = 0x010004;
	protected static final int IO_ERROR = 0x010005;
	private IntentFilter idFilter;

	private ProgressBar progressBar;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Downloads and installs both build the archive path from dir, so it must be set before
		// either can run; nothing else in this class changes it.
		dir = LocalControl.getInstance().getFilePath();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// The filter is registered in onResume and unregistered in onPause, so the receiver only
		// listens while the activity is resumed.
		idFilter = new IntentFilter();
		idFilter.addAction("updateAbout");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		progressBar = (ProgressBar) findViewById(R.id.about_progressbar);
		progressBar.setIndeterminate(false);
		ib_back = (ImageButton) findViewById(R.id.ib_back);

		bt_update_software = (Button) findViewById(R.id.bt_update_software);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_logo.setImageResource(R.drawable.ye_logo);

		tv_version = (TextView) findViewById(R.id.tv_version);
		// getVerName returns an empty string on failure, so the label then ends at the "V" prefix.
		tv_version.setText("版本号: V" + getVerName(this));

		bt_update_software.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!isNetworkAvailable(AboutActivity.this)) {
						Log.e(TAG, "网络不可用");
						// The alert is posted through handler. No check starts in this branch, so
						// the progress bar stays hidden and the buttons stay enabled.
						handler.post(new Runnable() {

							@Override
							public void run() {
								Dialog dialog = new AlertDialog.Builder(AboutActivity.this)
										.setTitle("网络不可用")
										.setCancelable(false)
										.setMessage("请在网络可用环境下检查软件更新")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog,
															int which) {

													}
												}).create();
								dialog.show();
							}
						});
					} else {
						Log.i(TAG, "网络可用");
						checkToUpdate();
					}

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing after starting SetUpActivity keeps this screen off the back stack.
				Intent intent = new Intent(AboutActivity.this,
						SetUpActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(broadcastReceiver, idFilter);
		foreground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
		foreground = false;
	}

	/**
	 * Returns false when there is no active network (getActiveNetworkInfo gives null), when the
	 * network is not available, or when the query throws. It says nothing about whether the update
	 * server can be reached.
	 */
	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm;
		NetworkInfo netWorkInfo;
		boolean isavailable = false;
		try {
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				isavailable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isavailable;
	}

	private ProgressDialog pBar;
	/**
	 * Handles the outcome of checkToUpdate on the thread that created the activity. Whatever the
	 * result, it first hides the progress bar and re-enables both buttons, undoing what
	 * checkToUpdate disabled.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			progressBar.setVisibility(View.GONE);
			ib_back.setEnabled(true);
			bt_update_software.setEnabled(true);

			switch (msg.what) {

			case GET_APPVER_SUCCESS:
				String currentVerName = getVerName(AboutActivity.this);
				Log.i(TAG, "currentVerName = " + currentVerName);
				// 检测版本是否更新
				Log.i(TAG, "服务器端版本是：" + newVerName);
				// Any difference counts as an update, not only a higher version. Server "1.3" or
				// "1.1" against installed "1.2" both open the update dialog, and so does an
				// installed name of "" from a failed lookup. newVerName is non-null here because
				// the worker sends GET_APPVER_SUCCESS only for a non-null value.
				if (!newVerName.equals(currentVerName)) {
					try {
						showUpdateDialog();
					} catch (PackageManager.NameNotFoundException e) {
						Toast.makeText(AboutActivity.this, "showUpdateDialog.NameNotFoundException", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					try {
						DonotNeedUpdateDialog();
					} catch (PackageManager.NameNotFoundException e) {
						Toast.makeText(AboutActivity.this, "DonotNeedUpdateDialog.NameNotFoundException", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// GET_APPVER_FAIL, sent when getAppVersion returned null, ends here with a retry
			// toast.
			default:
				Toast.makeText(AboutActivity.this, "网络出错了,请重试", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * 检测软件更新
	 * 
	 * @throws PackageManager.NameNotFoundException
	 * 
	 */
	private void checkToUpdate() throws PackageManager.NameNotFoundException {

		// Disabling both buttons stops a second check or a back navigation while one check is in
		// flight; mHandler turns them back on when the worker's message arrives.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		ib_back.setEnabled(false);
		bt_update_software.setEnabled(false);

		// 创建一个新的线程
		new Thread() {
			public void run() {
				// newVerName is written here on the worker thread. mHandler and showUpdateDialog
				// read it only after the message below has been delivered.
				newVerName = controlInterface.getAppVersion();
				// 获取新版本的版本号
				Message msgMessage = new Message();
				if (newVerName == null) {
					msgMessage.what = GET_APPVER_FAIL;
				} else {

					msgMessage.what = GET_APPVER_SUCCESS;
				}
				mHandler.sendMessage(msgMessage);
			};
		}.start();

	}

	/**
	 * 当前版本为最新版本，无需更新对话框的显示
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	private void DonotNeedUpdateDialog() throws PackageManager.NameNotFoundException {
		Dialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle("提示")
				.setMessage("软件是最新版本，无需更新")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						}).create();
		dialog.show();

	}

	/**
	 * 对话框实现提升更新
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	private void showUpdateDialog() throws PackageManager.NameNotFoundException {
		// The text gives the installed version and then the server version, each on its own line,
		// for example "1.2" then "1.3".
		StringBuffer sb = new StringBuffer();

		sb.append("当前版本：");
		sb.append(getVerName(this) + "\n");
		sb.append("新版本：");
		sb.append(newVerName);
		sb.append("\n");

		// If the activity was paused while the check ran, no dialog appears and the user must
		// press the button again.
		if (foreground) {
			Dialog dialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle("发现新版本")
					.setMessage(sb.toString())
					.setPositiveButton("立即升级",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

									// The positive button starts the download; the negative one
									// only closes the dialog.
									showProgressBar();
								}
							})
					.setNegativeButton("忽略本次",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

								}
							}).create();
			dialog.show();
		}
	}

	protected void showProgressBar() {
		// The spinner style reports no byte progress. Because the dialog is cancelable, back can
		// dismiss it, but nothing here stops the download thread.
		pBar = new ProgressDialog(AboutActivity.this);
		pBar.setTitle("下载中");
		pBar.setMessage("正在下载");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setCancelable(true);
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		downAppFile();
	}

	private String newVerCode;
	private String newVerName;
	/**
	 * Holds the most recent download thread; each call to downAppFile replaces it.
	 */
	Thread thread;

	protected void downAppFile() {
		pBar.show();
		thread = new Thread() {
			public void run() {
				HttpParams httpParams = new BasicHttpParams();// 设置超时
				// The connect and read timeouts are both 15000 ms, so a stalled connection or
				// stream ends in an IOException and is reported as IO_ERROR.
				HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
				HttpConnectionParams.setSoTimeout(httpParams, 15000);
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpResponse response;
				HttpEntity entity;
				long length;
				InputStream is = null;
				FileOutputStream fos = null;
				int count;
				String url = "http://downloads.example/apps/baina.apk";
				HttpGet get = new HttpGet(url);
				byte[] buffer;

				try {
					response = client.execute(get);
					Log.i(TAG,"response.getStatusLine().getStatusCode()" + response.getStatusLine().getStatusCode());
					// Only status 200 continues. Any other code, such as 404 or 500, is logged and
					// sent as URL_ERROR.
					if (response.getStatusLine().getStatusCode() == 200) {

					} else {
						Log.i(TAG,"response.getStatusLine().getStatusCode()" + response.getStatusLine().getStatusCode());
						Message msgMessage = new Message();
						msgMessage.what = URL_ERROR;
						handler.sendMessage(msgMessage);
						return;
					}

					entity = response.getEntity();
					// The empty Message has what 0, which matches no case in handler, so it
					// produces the default toast.
					if (entity == null) {
						Log.e(TAG, "entity == null");
						Message msgMessage = new Message();
						handler.sendMessage(msgMessage);
						return;
					}
					// getContentLength is -1 when the server sends no length. The value is only
					// logged and does not bound the read loop.
					length = entity.getContentLength();
					Log.isLoggable("DownTag", (int) length);
					Log.i(TAG, "length = " + length);

					is = entity.getContent();
					Log.i(TAG, "is.available() = " + String.valueOf(is.available()));
					// Every download uses the same name in dir, so a new download overwrites the
					// previous file.
					File file = new File(dir, "baina.apk");
					fos = new FileOutputStream(file);

					buffer = new byte[1024];
					count = 0;

					// 每次读取文件的一小部分文件,buffer[]为自己定义的一小部分文件
					while ((count = is.read(buffer)) > 0) {

						// count=is.read(buffer)读取到buffer中去,
						// 接着从缓冲区中将读取到的数据写到文件中
						fos.write(buffer, 0, count);
					}
					// Closed before the check so the whole file is on disk when the package
					// manager parses it; the close in finally then has no further effect.
					fos.close();
					// On a mismatch the file is deleted and reported as IO_ERROR, so no install
					// prompt is offered for it.
					if (!matchesInstalledPackage(file)) {
						Log.e(TAG, "downloaded apk does not match installed package");
						file.delete();
						Message msgMessage = new Message();
						msgMessage.what = IO_ERROR;
						handler.sendMessage(msgMessage);
						return;
					}
					// Called on this worker thread; haveDownLoad moves its UI work to the main
					// thread itself.
					haveDownLoad();

				} catch (ClientProtocolException e) {

					Message msgMessage = new Message();
					msgMessage.what = CLIENT_PROTOCOL_ERROR;
					handler.sendMessage(msgMessage);
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
					Message msgMessage = new Message();
					msgMessage.what = IO_ERROR;
					handler.sendMessage(msgMessage);

				} finally {

					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs on every exit path, including the early returns, and releases the
					// client's connections.
					client.getConnectionManager().shutdown();

				}
			};
		};
		thread.start();

	}

	protected void haveDownLoad() {
		// pBar and the install dialog are handled on handler's thread, not on the download thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				pBar.cancel();
				if (foreground) {
					Dialog installDialog = new AlertDialog.Builder(
							AboutActivity.this).setCancelable(false)
							.setTitle("下载完成").setMessage("下载完成")
							.setPositiveButton("安装", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// installNewApk starts the installer as a new task, and finish
									// then closes this screen; the negative button only finishes.
									installNewApk();
									finish();

								}
							})
							.setNegativeButton("不安装", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									finish();
								}
							}).create();
					installDialog.show();

				}
			}
		});

	}

	/**
	 * Directory from LocalControl.getFilePath, set in onCreate. The download writes "baina.apk"
	 * here, and the installer reads it from here.
	 */
	private String dir = null;

	/**
	 * Accepts the file only if it parses as an archive named "com.talvaren" and its signing
	 * certificates equal the installed app's, in the same order and number. A null or empty
	 * signature list, or any exception, counts as no match.
	 */
	private boolean matchesInstalledPackage(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// This lookup throws NameNotFoundException if the app's own package cannot be found;
			// the catch below turns that into false.
			PackageInfo installed = pm.getPackageInfo("com.talvaren",
					PackageManager.GET_SIGNATURES);
			if (archive == null || !"com.talvaren".equals(archive.packageName)) {
				return false;
			}
			Signature[] archiveSigs = archive.signatures;
			Signature[] installedSigs = installed.signatures;
			// Only the archive's length is checked because Arrays.equals on two empty arrays
			// returns true. An empty installed list against a non-empty archive list already fails
			// in Arrays.equals, which compares element by element, so [A, B] against [B, A] is
			// false.
			if (archiveSigs == null || installedSigs == null
					|| archiveSigs.length == 0) {
				return false;
			}
			return Arrays.equals(archiveSigs, installedSigs);
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			return false;
		}
	}

	/**
	 * 从APK文件安装软件
	 */
	protected void installNewApk() {

		// Makes the file readable, but not writable, by the installer, which runs as a different
		// app. The chmod process is waited for before the installer starts.
		exec(dir + "/" + "baina.apk");
		// The URI uses the same dir and file name that the download wrote and exec just changed
		// with chmod.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(dir, "baina.apk")),
				"application/vnd.android.package-archive");
		AboutActivity.this.startActivity(intent);
	}

	/**
	 * Every exception is caught, so the declared NameNotFoundException never leaves this method; a
	 * failed lookup returns -1.
	 */
	public int getVerCode(Context context) throws PackageManager.NameNotFoundException {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.talvaren", 0).versionCode;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	/**
	 * Returns "" when the lookup fails; mHandler compares this string with the server's version
	 * name.
	 */
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.talvaren", 0).versionName;
			Log.i(TAG, "verName = " + verName);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return verName;

	}

	/**
	 * Registered with idFilter only while the activity is resumed, so it sees "updateAbout"
	 * broadcasts only then.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("updateAbout")) {

			}
		}
	};

	/**
	 * Receives the download errors. Each error case cancels the progress dialog and shows an error
	 * dialog only while foreground is true.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			

			switch (msg.what) {

			case URL_ERROR:

				// showProgressBar creates pBar before it starts any download thread, so pBar is
				// non-null whenever these codes arrive.
				pBar.cancel();
				if (foreground) {
					new AlertDialog.Builder(AboutActivity.this)
							.setTitle("下载时错误").setCancelable(false)
							.setMessage("网络出错,请重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
				}
				break;
			case CLIENT_PROTOCOL_ERROR:

				pBar.cancel();
				if (foreground) {
					new AlertDialog.Builder(AboutActivity.this)
							.setCancelable(false).setTitle("下载时错误")
							.setMessage("网络出错,请重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
				}

				break;
			case IO_ERROR:

				pBar.cancel();
				if (foreground) {
					new AlertDialog.Builder(AboutActivity.this)
							.setTitle("下载时错误").setCancelable(false)
							.setMessage("网络出错,请重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
				}
				break;

			// Also reached by the what-0 message from the null-entity path.
			default:

				Toast.makeText(AboutActivity.this, "网络出错,请重试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Runs chmod 644 as a child process, which gives the owner read and write access and everyone
	 * else read access. It blocks the calling thread until the process exits; that is the main
	 * thread when it is called from the install dialog. If the process fails to start or the wait
	 * is interrupted, the error is only logged and the install still goes ahead.
	 */
	private void exec(String filePath) {
		System.out.println("进入exec");
	        System.out.println("filePath = " + filePath);
		String command[] = { "chmod", "644", filePath };
	        ProcessBuilder builder = new ProcessBuilder(command);
		try {
			builder.start().waitFor();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the check's progress bar is visible hides the bar, re-enables both buttons
		// and consumes the key, so the activity stays open; the worker keeps running, and mHandler
		// still handles its result. In every other case, back goes to the default handling, which
		// finishes the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				ib_back.setEnabled(true);
				bt_update_software.setEnabled(true);
				boolean isShown = false;
				if(progressBar.isShown()){
					isShown = true;
					progressBar.setVisibility(View.GONE);
				}
				
				// a visible progress bar consumes the back key
				if(isShown)
					return true;
				else
					return super.onKeyDown(keyCode, event);
			}
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
