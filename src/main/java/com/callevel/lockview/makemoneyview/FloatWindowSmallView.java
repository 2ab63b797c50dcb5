/*
 * Builds and runs the lock-screen middle page shown in a floating window. The constructor inflates
 * the layout and sizes views against the screen width. It reads the current task and image path
 * from MyWindowManager, then picks a page stage from a persisted unlock counter. It also checks
 * daily and hourly limits kept in TTContentProvider preferences and, when allowed, submits a task
 * report whose success callback advances those counters. Download clicks go to a loaded native ad,
 * the novice gift page, a browser, or task-specific launch or install flows, and then end in
 * unLocked, as does a tap on the locker image.
 */
package com.callevel.lockview.makemoneyview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.evvalio.constants.Config;
import com.evvalio.unlock.Constant;
import com.evvalio.unlock.NoviceGiftPackageActivity;
import com.evvalio.unlock.R;
import com.evvalio.unlock.TTApplication;
import com.evvalio.unlock.ad.TP_GDTAdUtil;
import com.evvalio.unlock.broadcast.BcNotifiManager;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.diy.CutOutUtils;
import com.evvalio.unlock.enumobj.LogType;
import com.evvalio.unlock.interfaces.HttpResponseCallback;
import com.evvalio.unlock.logic.TaskLogic;
import com.evvalio.unlock.mysqlite.DataBaseInfoManager;
import com.evvalio.unlock.obj.TaskData;
import com.evvalio.unlock.service.TaskService;
import com.evvalio.unlock.upgrade.showMakemoneyCloseDialog;
import com.evvalio.unlock.youmeng.YouMengLogUtils;
import com.evvalio.utils.AsyncParamsUtils;
import com.evvalio.utils.JsonUtils;
import com.evvalio.utils.LogUtils;
import com.evvalio.utils.PhoneUtils;
import com.evvalio.utils.RecordLogUtils;
import com.evvalio.utils.TimeUtils;
import com.evvalio.utils.UserUtil;
import com.evvalio.utils.Utils;
import com.qq.e.gdtnativead.GDTNativeAd;
import com.qq.e.gdtnativead.GDTNativeAdDataRef;
import com.callevel.lockview.makemoneytask.LockScreenManagerActivity;
import com.callevel.lockview.makemoneytask.LockScreenTaskResultExec;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowSmallView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = FloatWindowSmallView.class.getSimpleName();
	private Activity mUxlock;
	private Context mContext;
	private PhoneUtils mPhoneUtils;
	private DataBaseInfoManager mDataBaseInfoManager;
	private showMakemoneyCloseDialog mshowMakemoneyCloseDialog;
	/**
	 * Stage counter for showPush, read from "sp_curr_unlock_nums" (1 when unset) and rewritten by
	 * putUnlockCount.
	 */
	private int unlockCount = 0;

	private RelativeLayout midpage_bg;
	private ImageView image_close;
	private Button btn_download;
	private ImageView image_locker;
	private ImageView image_push;
	private RelativeLayout layout_download;
	private RelativeLayout ad_container;
	private ImageView ad_image;

	private Bitmap bmp = null;
	private Bitmap loadImgBit = null;
	/**
	 * Mirror of the preference "sp_curr_pos_for_type_008list"; updateCurrImageListPos reads,
	 * compares and advances it.
	 */
	private int type008Indicator = 0;
	private TaskData CurrTaskData;
	private String CurrImgPath = "";
	/**
	 * Set only in stage 4, so a tap on the push image there reveals the close button once.
	 */
	private boolean showClose = false;
	/**
	 * Open type from TaskLogic.getOpenType; openCPA switches on it to choose between launch,
	 * install and the task manager page.
	 */
	private int type = 0;
	/**
	 * 上次打开CPA的时间
	 */
	private long Clicktime = 0;
	/**
	 * True when showPush chose the novice layout; openCPA then opens the novice gift page instead
	 * of any ad or task flow.
	 */
	private boolean isNoviceAD = false;

	public FloatWindowSmallView(Context context) {
		super(context);
		mContext = context;
		// The context must be an Activity, or this cast throws; finish, runOnUiThread and
		// startActivity later depend on it.
		mUxlock = (Activity) context;
		mPhoneUtils = TTApplication.getPhoneUtils();
		mDataBaseInfoManager = new DataBaseInfoManager(context);

		LayoutInflater.from(context).inflate(
				R.layout.layout_lockscreen_midpage, this);
		// findViews must run before initView, which sets layout params on the views it fills in.
		findViews();
		initView();
		unlockCount = TTContentProvider.getSp(context, "sp_curr_unlock_nums", 1);
		// Both values must be read before showPush, because setBg uses the image path and the task
		// price.
		CurrTaskData = MyWindowManager.getCurrTaskData();
		CurrImgPath = MyWindowManager.getCurrImagePath();
		if (Config.__DEBUG_3_5_7__) {
			Log.e(TAG, "CurrImgPath IS : " + CurrImgPath + "CurrTaskData IS : " + JsonUtils.toJson(CurrTaskData));
		}
		showPush();
		// initData returns true when no submission was started; only then is a pending
		// auto-download notice considered.
		boolean neverCheck = initData();
		if (neverCheck) {
			String wifiAutoDownloadStatus = TTContentProvider.getSp(mContext, "WIFI_AUTO_DOWNLOAD_APK_DONE_TIME", "");
			// The stored value must equal the current date string, so a notice queued on an
			// earlier day is not pushed; it is cleared after pushing so it fires once.
			if (wifiAutoDownloadStatus != null && TimeUtils.getDateForCurrent().equals(wifiAutoDownloadStatus)) {
				List<TaskData> allCpaList = TaskLogic.getAllCpaList(mContext);
				List<TaskData> taskDataList = TaskLogic.getAllDownedCPA(mContext, allCpaList);
				int allDownedCPANum = 0;
				if (null != taskDataList) {
					allDownedCPANum = taskDataList.size();
				}
				if (allDownedCPANum > 0) {
					String title = "您当前有" + allDownedCPANum + "个免安装礼包等你领取哦";
					pushOpenNoviceTask(mContext, title);
					// 清空记录
					TTContentProvider.putSp(mContext, "WIFI_AUTO_DOWNLOAD_APK_DONE_TIME", "");

					LogUtils.getInstance().printf("log_file_midpage", TAG, "自动下载完成可以push通知用户", LogType.INFO, "可安装个数：" + allDownedCPANum,
							"下载日期 ： " + wifiAutoDownloadStatus);
				}
			}
		}
		type = TaskLogic.getOpenType(mContext, CurrTaskData);
		bindListener();
		String key_mid_page = TTContentProvider.getSp(mContext, "key_mid_page", "");
		// Ad loading is opt-in through the "key_mid_page" preference; any other value leaves ad
		// null and clicks use the task flows.
		if (key_mid_page.equals("gdt"))
			showAd();
	}

	private AQuery aq;

	private void showAd() {
		aq = new TP_GDTAdUtil().loadGdtAd(mContext, ad_container, new GDTNativeAd.GDTNativeAdListener() {

			@Override
			public void onGDTNativeAdLoaded(List<GDTNativeAdDataRef> gdtNativeAdDataRefs) {
				// A null or empty result returns early and keeps ad null, so openCPA keeps using
				// the task flows.
				if (gdtNativeAdDataRefs == null || gdtNativeAdDataRefs.size() <= 0)
					return;
				Log.e(TAG, "GDTNativeAd refreshed size:::" + gdtNativeAdDataRefs.size());
				ad_container.setBackgroundColor(mContext.getResources().getColor(R.color.nav_dockbar_mask));
				// Only the first ad is used; storing it here makes openCPA forward later clicks to
				// it.
				ad = gdtNativeAdDataRefs.get(0);
				/** 根据onLoaded(List<GDTNativeAdDataRef> array)回调的参数，用开发者获取的图片URL直接设置加载图片 */
				aq.id(R.id.ad_image).image(ad.getImgUrl(), false, true);
				ad.onExposured(ad_container);
				// Maps the ad's app status to the button label, following the inline notes; for
				// the downloading status the label is the progress, so 42 shows "42%".
				switch (ad.getAppStatus()) {
				case 0:
					btn_download.setText("下载");// 应用下载
					break;
				case 1:
					btn_download.setText("启动");// 启动应用
					break;
				case 2:
					btn_download.setText("更新");// 更新应用
					break;
				case 4:
					btn_download.setText(ad.getProgress() + "%");// 下载中
					break;
				case 8:
					btn_download.setText("安装");// 安装应用
					break;
				case 16:
					btn_download.setText("下载");// 下载失败，重新下载
					break;
				default:
					btn_download.setText("浏览");// 浏览网页
					break;
				}
			}

			@Override
			public void onGDTNativeAdFail(int errorCode) {
				Log.e(TAG, "GDTNativeAd load failed:::" + errorCode);
			}

			@Override
			public void onGDTNativeAdDataSetChanged(GDTNativeAdDataRef gdtNativeAdDataRef) {
				Log.e(TAG, "onGDTNativeAdDataSetChanged");
			}
		});
	}

	private GDTNativeAdDataRef ad;

	/**
	 * 更新当前中间页集合位置
	 * 
	 * @param context
	 * @param type
	 *            当前中间页类型
	 * @return true:轮询到相同位置，需要按顺序插入新手任务
	 */
	public boolean updateCurrImageListPos(final Context context, int type) {
		boolean ModelIsSame = false;
		// The stored position is compared before it is advanced. With a stored 0 and type 0 this
		// returns true and stores 1. Stages 2 and 4 pass -100 only to advance the position and
		// ignore the result.
		type008Indicator = TTContentProvider.getSp(context, "sp_curr_pos_for_type_008list", 0);
		if (type008Indicator == type) {
			ModelIsSame = true;
		}
		type008Indicator++;
		TTContentProvider.putSp(context, "sp_curr_pos_for_type_008list", type008Indicator);
		LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页", LogType.INFO, "指示器位置 ：" + type008Indicator);
		return ModelIsSame;
	}

	private void showPush() {
		// Stages 1 to 4 show fixed intro pushes and each calls putUnlockCount, so the next page
		// shows the next stage; any other count shows the rotating content.
		switch (unlockCount) {
		case 1:
			midpage_bg.setBackgroundDrawable(getDrawableForDef(R.drawable.midpage_def_bg));
			image_close.setVisibility(View.GONE);
			btn_download.setVisibility(View.GONE);
			layout_download.setVisibility(View.GONE);
			image_push.setBackgroundResource(R.drawable.midpage_push_1);
			putUnlockCount();
			break;
		case 2:
			image_close.setVisibility(View.GONE);
			setBg();
			image_push.setBackgroundResource(R.drawable.midpage_push_2);
			putUnlockCount();
			updateCurrImageListPos(mContext, -100);
			break;
		case 3:
			// When the novice task cannot be shown, the count is bumped and control falls through
			// into stage 4. putUnlockCount then adds one more, so a stored 3 becomes 5 and the
			// next page takes the default branch.
			if (NoviceGiftPackageActivity.isCanShowNoviceTask()) {
				image_close.setVisibility(View.GONE);
				midpage_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.novice_midpage_ad));
				btn_download.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_novice_midpage_btn));
				image_push.setBackgroundResource(R.drawable.midpage_push_novice);
				btn_download.setText("领Q币");
				isNoviceAD = true;
				putUnlockCount();
				break;
			} else {
				unlockCount++;
				
			}
		case 4:
			showClose = true;
			image_close.setVisibility(View.GONE);
			setBg();
			image_push.setBackgroundResource(R.drawable.midpage_push_3);
			putUnlockCount();
			updateCurrImageListPos(mContext, -100);
			break;
		default:
			image_push.setVisibility(View.GONE);

			// 判断新手任务是否可以显示新手任务
			boolean canShowNoviceAD = TTContentProvider.getSp(mContext, "midpage_can_show_novice_ad", false);
			LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页", LogType.INFO, "是否可以显示新手任务 ：" + canShowNoviceAD);
			// Novice layout needs a stored position of 0 on entry and the flag off. Resetting the
			// position to 0 and setting the flag means the next page sees 0 again but takes the
			// else branch, clears the flag and shows the task image; after that the position moves
			// to 1.
			if (updateCurrImageListPos(mContext, 0) && !canShowNoviceAD && NoviceGiftPackageActivity.isCanShowNoviceTask()) {// 更新当前中间页集合位置
				LogUtils.getInstance().printf("log_file_midpage", TAG, "新手任务", LogType.INFO, "中间页展示新手任务");
				// 替换当前集合位置
				TTContentProvider.putSp(mContext, "sp_curr_pos_for_type_008list", 0);
				// 修改新手任务显示状态
				TTContentProvider.putSp(mContext, "midpage_can_show_novice_ad", true);
				// 显示新手任务布局
				midpage_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.novice_midpage_ad));
				btn_download.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_novice_midpage_btn));

				btn_download.setText("领Q币");

				isNoviceAD = true;
			} else {
				LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页", LogType.INFO, "显示中间页广告 ；" + " 指示器位 置 ： " + type008Indicator);
				if (canShowNoviceAD) {
					// 修改新手任务显示状态
					TTContentProvider.putSp(mContext, "midpage_can_show_novice_ad", false);
				}
				setBg();
			}
			break;
		}
	}

	private void setBg() {
		BitmapDrawable bg;
		// The task image is used only if the path is non-empty, the file exists and it decodes;
		// otherwise the default background is shown.
		if (CurrImgPath != null && CurrImgPath.length() > 0 && new File(CurrImgPath).exists()
				&& (bg = getDrawableForMakemoneyView(CurrImgPath)) != null) {
			midpage_bg.setBackgroundDrawable(bg);
			// The button shows the task price, so CurrTaskData must be non-null whenever an image
			// path is set.
			btn_download.setText("赚￥" + UserUtil.formatPrice(CurrTaskData.getPrice()));
		} else {
			midpage_bg.setBackgroundResource(R.drawable.lock_middle_default_bg);
			btn_download.setText(mContext.getString(R.string.lock_middle_to_boss_lock));
			// Clearing the path makes openCPA skip the task branches, and the button text set here
			// is the one openCPA compares to open the browser.
			CurrImgPath = "";
		}
	}

	private void putUnlockCount() {
		// Shows the push image again before persisting the count, since stage pages rely on it
		// being visible. For example, stage 1 stores 2, so the next page shows stage 2.
		image_push.setVisibility(View.VISIBLE);
		unlockCount++;
		TTContentProvider.putSp(getContext(), "sp_curr_unlock_nums", unlockCount);
	}

	private int countOfHourFromLocal;

	/**
	 * 检查提交限制，允许时提交中间页任务
	 * 
	 * @return true:不提交 <br>
	 *         false：已发起提交
	 */
	private boolean initData() {
		boolean neverCheck;
		// Returns true (nothing submitted) when there is no network, when the server flag forbids
		// today, or when the daily or hourly limit is reached; otherwise it submits and returns
		// false.
		boolean hasNetWork = mPhoneUtils.hasNetWork(mContext);
		if (!hasNetWork) {
			// 没有网络，不提交
			neverCheck = true;
		} else {
			// 有网络
			int countOfDayFromServer = TTContentProvider.getSp(mContext, "unlock_make_money_count_of_day_from_server", 0);
			int countOfHourFromServer = TTContentProvider.getSp(mContext, "unlock_make_money_count_of_hour_from_server", 0);
			int countOfDayFromLocal = TTContentProvider.getSp(mUxlock, "unlock_make_money_count_of_day", 0);
			if (Config.__DEBUG_3_5_7__) {
				Log.e(TAG, "countOfDayFromLocal: " + countOfDayFromLocal + ", countOfDayFromServer: " + countOfDayFromServer);
			}
			// 为false时表示这天不能提交了
			boolean isCanCommitOfDay = TTContentProvider.getSp(mUxlock, "unlock_make_money_of_day_can_commit", false);
			// The flag defaults to false, so no submission happens until the server has stored
			// permission for the day.
			if (!isCanCommitOfDay) {
				LogUtils.getInstance().printf("log_file_task", TAG, "获取服务器给的状态码，表示今天不允许再次提交，不提交", LogType.INFO);
				neverCheck = true;
			} else if (countOfDayFromLocal >= countOfDayFromServer) {
				// 超过每天总的限制不能提交
				LogUtils.getInstance().printf("log_file_task", TAG, "超过每天允许的次数，不提交", LogType.INFO,
						"今天已经提交成功次数: " + countOfDayFromLocal, "服务器要求的每天提交次数" + countOfDayFromServer);
				neverCheck = true;
			} else {
				String dateHour = TimeUtils.getDateForCurrent("yyyy-MM-dd HH");
				// 格式：本小时提交次数&小时
				String countOfHourStr = TTContentProvider.getSp(mUxlock, "unlock_make_money_count_of_hour", 0 + "&" + dateHour);
				String lastData = countOfHourStr.substring(countOfHourStr.indexOf("&") + 1);
				if (Config.__DEBUG_3_5_7__) {
					Log.e(TAG, "countOfHourStr: " + countOfHourStr + ", currentDate: " + dateHour + ", lastData: " + lastData);
				}
				// The field keeps this count so the success callback in commitToServer can add one
				// to it.
				countOfHourFromLocal = Integer.parseInt(countOfHourStr.substring(0, countOfHourStr.indexOf("&")));
				if (Config.__DEBUG_3_5_7__) {
					Log.e(TAG, "countOfHourFromLocal: " + countOfHourFromLocal + ", countOfHourFromServer: " + countOfHourFromServer);
				}
				// In the same hour, stop once the local count reaches the server's hourly limit,
				// for example 3 with a limit of 3. In a new hour the count restarts at 0 and is
				// saved before submitting.
				if (dateHour.equals(lastData)) {
					if (countOfHourFromLocal >= countOfHourFromServer) {
						LogUtils.getInstance().printf("log_file_task", TAG, "超过每小时允许的次数，不提交", LogType.INFO,
								"本小时已经提交成功次数: " + countOfHourFromLocal, "服务器要求的每小时提交次数" + countOfHourFromServer);
						// This early return skips commitToServer, just as the other limit branches
						// do.
						return true;
					}
				} else {
					countOfHourFromLocal = 0;
					TTContentProvider.putSp(mUxlock, "unlock_make_money_count_of_hour", countOfHourFromLocal + "&" + dateHour);
				}
				commitToServer(countOfDayFromLocal, dateHour);
				neverCheck = false;
			}
		}
		return neverCheck;
	}

	public void commitToServer(final int countOfDayFromLocal, final String currentDate) {
		// Submits the middle-page task under code "007", and the callback builds the request and
		// handles the reply.
		LockScreenTaskResultExec.getInstance(mContext).commitTaskToServer("007", new HttpResponseCallback() {

			@Override
			public JSONObject onCreate() {
				JSONObject params = AsyncParamsUtils.paramsNormal();
				try {
					// The task id comes from a preference, and "check" carries a fresh UUID per
					// request.
					String tid = TTContentProvider.getSp(mContext, "unlock_make_money_task_id", "");
					params.put("data", "");
					params.put("tid", tid);
					params.put("check", Utils.getUUID());
					params.put("cv", "3.5.13");
				} catch (JSONException e) {
					Log.e(TAG, "", e);
				}
				return params;
			}

			@Override
			public void onSuccess(String jsondata) {
				ContentValues initialValues = new ContentValues();
				// Both counters are bumped only on success, so a failed submit does not use up any
				// allowance. The hour written is the one captured in initData, even if the reply
				// arrives later.
				initialValues.put("unlock_make_money_count_of_hour", countOfHourFromLocal + 1 + "&" + currentDate);
				initialValues.put("unlock_make_money_count_of_day", countOfDayFromLocal + 1);
				TTContentProvider.putSp(mContext, initialValues);
				LogUtils.getInstance().printf("log_file_task", TAG, "提交中间页任务成功", LogType.INFO, "本小时已经提交成功次数: " + (countOfHourFromLocal + 1) + "&" + currentDate,
						"今天已经提交成功次数" + (countOfDayFromLocal + 1));
			}

			@Override
			public void onFailure(String error) {
				LogUtils.getInstance().printf("log_file_task", TAG, "提交中间页任务失败", LogType.ERROR, "原因: " + error);
			}
		});
	}

	private void bindListener() {
		image_close.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		image_locker.setOnClickListener(this);
		image_push.setOnClickListener(this);
		layout_download.setOnClickListener(this);
	}

	private void initView() {
		// Sizes are given for a 480-wide design and scaled by get480WScale; the text size uses the
		// 720-wide scale.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(get480WScale(24),
				get480WScale(23));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.topMargin = get480WScale(10);
		layoutParams.rightMargin = get480WScale(11);
		image_close.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, get480WScale(289));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		layout_download.setLayoutParams(params);

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(get480WScale(176),
				get480WScale(118));
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams2.topMargin = get480WScale(100);
		layoutParams2.rightMargin = get480WScale(13);
		btn_download.setLayoutParams(layoutParams2);
		btn_download.setTextSize(getScaleSize720(44));

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, get480WScale(189));
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams3.bottomMargin = get480WScale(65);
		image_locker.setLayoutParams(layoutParams3);
	}

	private void findViews() {
		midpage_bg = (RelativeLayout) this.findViewById(R.id.midpage_bg);
		image_close = (ImageView) this.findViewById(R.id.image_close);
		btn_download = (Button) this.findViewById(R.id.btn_download);
		image_locker = (ImageView) this.findViewById(R.id.image_locker);
		image_push = (ImageView) this.findViewById(R.id.image_push);
		layout_download = (RelativeLayout) this.findViewById(R.id.layout_download);
		ad_container = (RelativeLayout) this.findViewById(R.id.ad_container);
		ad_image = (ImageView) this.findViewById(R.id.ad_image);
	}

	@Override
	public void onClick(View v) {
		// Both download targets open the task; the locker unlocks; the push image hides itself;
		// close opens the switch dialog.
		switch (v.getId()) {
		case R.id.layout_download:
			openCPA(type);
			break;
		case R.id.btn_download:
			openCPA(type);
			break;
		case R.id.image_locker:
			// Stops TaskService before unlocking from the locker image.
			mContext.stopService(new Intent(mContext, TaskService.class));
			unLocked();
			break;
		case R.id.image_push:
			// The close button appears only after stage 4's push image has been tapped.
			if(showClose){
				image_close.setVisibility(View.VISIBLE);
				showClose = false;
			}
			image_push.setVisibility(View.GONE);
			break;
		case R.id.image_close:
			// Any open dialog is dismissed first, so at most one close dialog is held.
			if (mshowMakemoneyCloseDialog != null) {
				mshowMakemoneyCloseDialog.dismiss();
				mshowMakemoneyCloseDialog = null;
			}
			mshowMakemoneyCloseDialog = new showMakemoneyCloseDialog(mContext, R.style.Theme_showdialog, listener_close);
			mshowMakemoneyCloseDialog.show();
			break;
		}
	}

	private void openCPA(int type) {

		// Five-second debounce: a click 3 s after an accepted one returns without unlocking, and
		// one after 6 s proceeds. Clicktime changes only on accepted clicks.
		if (System.currentTimeMillis() - Clicktime > 5 * 1000) {
			Clicktime = System.currentTimeMillis();
		} else {
			return;
		}

		if (isNoviceAD) {
			// 开启新手礼包
			NoviceGiftPackageActivity.openNoviceGiftPackage(mContext, "midPage");
		} else {
			String btnTxt = btn_download.getText().toString();
			// A loaded ad takes every non-novice click, whatever the task state.
			if(ad != null){
				ad.onClicked();
			}else{
				// The default-background text set by setBg selects the browser branch.
				if (btnTxt.equals(mContext.getString(R.string.lock_middle_to_boss_lock))) {
					new PhoneUtils(mContext).StartDefaultBrowser("http://vendor.example/lblock/invitation/lbsp/share?account=10010");
				} else if (CurrImgPath != null && CurrImgPath.length() > 0) {
					// The task branches run only when setBg kept a valid image path.
					switch (type) {
					case 1: { // 安装未打开
						LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页——安装未打开", LogType.INFO, "task name : " + CurrTaskData.getName(),
								"task 包名 ： " + CurrTaskData.getPkg());

						mContext.stopService(new Intent(mContext, TaskService.class));
						// Click records and TaskService start only with network, but the package
						// is launched either way.
						if (!mPhoneUtils.hasNetWork(mContext)) {
							mPhoneUtils.DisplayToast(R.string.open_middle_notnetwork);
						} else {
							RecordLogUtils.getInstance(mContext).RecordByPostMidPageCPAClick(UserUtil.getUid(), CurrTaskData.getId(),
									"0");
							YouMengLogUtils.clickMiddlepageButton(mContext, CurrTaskData.getName(), 0);
							LockScreenManagerActivity.StartTaskService(mContext, CurrTaskData, true, "inst");
						}
						mPhoneUtils.startActionByPkName(CurrTaskData.getPkg());

					}
						break;
					case 2:
					case 5: {// 下载未安装
						LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页——下载未安装", LogType.INFO, "task name : " + CurrTaskData.getName(),
								"task 包名 ： " + CurrTaskData.getPkg());

						String json = TaskLogic.getValueFromDB(mContext, CurrTaskData.getName());
						LogUtils.getInstance().printf("log_file_depth_task", TAG, "中间页安装——安装时获取本地保存的下载对象", LogType.INFO, json);
						if (Config.__DEBUG_3_5_0__) {
							Log.e(TAG, "本地已經保存的下載對象數據 ： " + json);
						}
						// Saves the task JSON under its name when none is stored, so later install
						// handling can find it.
						if (json == null || json.equals("")) {
							String CurrLockscreenTaskJson = JsonUtils.toJson(CurrTaskData);
							TaskLogic.putValueToDB(mContext, CurrTaskData.getName(), CurrLockscreenTaskJson);
							LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页安装——重新保存数据", LogType.INFO, CurrLockscreenTaskJson);
						}
						mContext.stopService(new Intent(mContext, TaskService.class));
						if (!mPhoneUtils.hasNetWork(mContext)) {
							mPhoneUtils.DisplayToast(R.string.open_middle_notnetwork);
						} else {
							RecordLogUtils.getInstance(mContext).RecordByPostMidPageCPAClick(UserUtil.getUid(), CurrTaskData.getId(),
									"1");
							YouMengLogUtils.clickMiddlepageButton(mContext, CurrTaskData.getName(), 1);
							LockScreenManagerActivity.StartTaskService(mContext, CurrTaskData, false, "inst");
						}

						// Installs the APK expected at the download directory under the task name.
						File file = new File(Constant.FILE_UXLOCK_DOWNLOAD_CPA + File.separator + CurrTaskData.getName() + ".apk");
						TTApplication.getPhoneUtils().installApp(file);
						TTApplication.getPhoneUtils().DisplayToast("天天锁屏官方推荐，安装打开马上领钱！");
					}
						break;
					// Types 3, 4 and any other value all open the task manager page.
					case 3:
					case 4:
						openCPAManager();
						break;
					default:
						openCPAManager();
						break;
					}
				}
			}

		}

		// Every accepted click ends here, so the page closes after routing.
		unLocked();
	}

	private void openCPAManager() {
		// Click records need network; the manager page opens regardless.
		if (mPhoneUtils.hasNetWork(mContext)) {
			RecordLogUtils.getInstance(mContext).RecordByPostMidPageCPAClick(UserUtil.getUid(), CurrTaskData.getId(), "2");
			YouMengLogUtils.clickMiddlepageButton(mContext, CurrTaskData.getName(), 2);
		}
		LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页——打开CPA任务页面", LogType.INFO, "task name : " + CurrTaskData.getName(), "task 包名 ： " + CurrTaskData.getPkg());
		
		// Broadcasts a finish request for the task activity before starting a new manager
		// activity.
		mUxlock.sendBroadcast(new Intent("action.bc.finish.self_task_activity"));
		openCPAManager(mUxlock, CurrTaskData);
	}

	private void unLocked() {
		if (CurrTaskData != null) {
			LogUtils.getInstance().printf("log_file_midpage", TAG, "中间页——解锁", LogType.INFO, "task name : " + CurrTaskData.getName(), "task 包名 ： " + CurrTaskData.getPkg());
		}
		releaseBitmap();
		// With a lock password set, the unlock broadcast is sent on the UI thread instead of
		// finishing the activity.
		if (mDataBaseInfoManager.getBoolValueByKeyFromSqlite("lock_password_set", "false")) {
			// 给开屏发送解锁
			mUxlock.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mContext.sendBroadcast(new Intent("ki.tpad.broadcast.unlock_event"));
				}
			});
		} else {
			mUxlock.finish();
		}
		// The window is removed in both branches, after the bitmaps are released.
		MyWindowManager.removeSmallWindow(mContext);
		System.gc();
	}

	public float getScaleSize720(float size) {
		// Scales a 720-wide design size and converts it to sp for setTextSize.
		return TTApplication.getPhoneUtils().px2sp(TTApplication.getPhoneUtils().getWScale(720) * size);
	}

	public int get480WScale(int w) {
		// Example: if getWScale(480) returns 1.5, a width of 24 becomes 36 after truncation.
		return (int) (w * TTApplication.getPhoneUtils().getWScale(480));
	}

	public void releaseBitmap() {
		try {
			// If loadImgBit is the same object as bmp, the isRecycled check on the second bitmap
			// keeps it from being recycled twice.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
				bmp = null;
			}
			if (loadImgBit != null && !loadImgBit.isRecycled()) {
				loadImgBit.recycle();
				loadImgBit = null;
			}
			Log.e(TAG, "释放bitmap");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "释放bitmap 捕获异常！！！");
		}
	}

	@SuppressWarnings("deprecation")
	public BitmapDrawable getDrawableForMakemoneyView(String url) {
		CutOutUtils cutImage = new CutOutUtils(mContext);
		bmp = BitmapFactory.decodeFile(url);
		// decodeFile returns null for an unreadable file: setBg then shows the default background.
		if (bmp == null) {
			return null;
		}
		// The cut mode is computed from the decoded size before getMoudleBitmap crops with it.
		cutImage.calcCutMode(bmp.getWidth(), bmp.getHeight());
		try {
			loadImgBit = mPhoneUtils.getMoudleBitmap(cutImage, bmp);
		} catch (Exception e) {
			// If cropping throws, the uncropped bitmap is used, so bmp and loadImgBit refer to the
			// same object.
			loadImgBit = bmp;
		}
		return new BitmapDrawable(loadImgBit);
	}

	@SuppressWarnings("deprecation")
	public BitmapDrawable getDrawableForDef(int res) {
		CutOutUtils cutImage = new CutOutUtils(mContext);
		// Both bitmaps are kept in fields so releaseBitmap can recycle them on unlock.
		bmp = BitmapFactory.decodeResource(mContext.getResources(), res);
		cutImage.calcCutMode(bmp.getWidth(), bmp.getHeight());
		loadImgBit = mPhoneUtils.getMoudleBitmap(cutImage, bmp);
		return new BitmapDrawable(loadImgBit);
	}

	View.OnClickListener listener_close = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				// Cancel turns the feature off and logs the switch, while ok keeps it on; both
				// dismiss the dialog.
				TTContentProvider.putSp(mUxlock, "is_using_unlock_make_money", false);
				RecordLogUtils.unlockMakeMoneySwitchLog(0);
				mshowMakemoneyCloseDialog.dismiss();
				break;
			case R.id.btn_ok:
				TTContentProvider.putSp(mUxlock, "is_using_unlock_make_money", true);
				mshowMakemoneyCloseDialog.dismiss();
				break;
			}
		}
	};

	public static void openCPAManager(Activity activity, TaskData CurrTaskData) {
		// Opens the task manager activity with type "004", source "midpage" and the current task
		// as an extra.
		Intent intent = new Intent(activity, LockScreenManagerActivity.class);
		intent.putExtra("taskType", "004");
		intent.putExtra("fromType", "midpage");
		intent.putExtra("currtask", CurrTaskData);
		activity.startActivity(intent);
	}

	public static void pushOpenNoviceTask(Context context, String pushContent) {
		// Posts a notification titled with the app name, tagged by this class's simple name.
		BcNotifiManager bc_notice = new BcNotifiManager(context, "");
		bc_notice.initNotification(FloatWindowSmallView.class.getSimpleName());
		bc_notice.startNotifi(context.getString(R.string.app_name), pushContent);
	}
}
