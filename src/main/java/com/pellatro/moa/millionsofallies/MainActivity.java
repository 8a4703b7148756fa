/*
 * Hosts five bottom tabs whose fragments share the fl_content container: each fragment is created
 * the first time its tab is selected and is afterwards hidden and shown, never replaced. The field
 * count holds the selected tab index, 0 to 4, and changeView is the one place that resets every
 * icon and label, highlights the chosen tab and swaps fragments in a single transaction. init runs
 * initView, initData and initListener in that order; initView also starts the permission request
 * and the config download, and changeView needs fm, which initData sets. EventBus events switch
 * tabs or reload the mine tab, and getConfig copies partner app ids and keys from the server into
 * SpConfig.
 */
package com.pellatro.moa.millionsofallies;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellatro.moa.millionsofallies.activity.BaseActivity;
import com.pellatro.moa.millionsofallies.activity.LoginActivity;
import com.pellatro.moa.millionsofallies.appconfig.LoginInfo;
import com.pellatro.moa.millionsofallies.appconfig.SpConfig;
import com.pellatro.moa.millionsofallies.entity.GalleryEvent;
import com.pellatro.moa.millionsofallies.entity.MineRefreshInfo;
import com.pellatro.moa.millionsofallies.fragment.ChallengeFragment;
import com.pellatro.moa.millionsofallies.fragment.MainFragment;
import com.pellatro.moa.millionsofallies.fragment.MineFragment;
import com.pellatro.moa.millionsofallies.fragment.ShousuFragment;
import com.pellatro.moa.millionsofallies.fragment.TaskFragment;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.pellatro.moa.millionsofallies.util.PermissionHelper;
import com.pellatro.moa.millionsofallies.util.PermissionInterface;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener ,
		PermissionInterface {

	/**
	 * Back-press flag: true means the next back press only warns; a warning clears it, and it is
	 * restored three seconds later.
	 */
	private boolean isFirst = true;

	/**
	 * Kept as a field, unlike the other tab containers, which are looked up only to attach their
	 * listeners.
	 */
	private AutoLinearLayout allThird;

	public ImageView ivFirst;
	public ImageView ivSecond;
	public ImageView ivThird;
	public ImageView ivFour;
	public ImageView ivFive;
	private TextView tvFirst;
	private TextView tvThird;
	private TextView tvFour;
	private TextView tvFive;

	/**
	 * Index of the selected tab, 0 for the first through 4 for the fifth; changeView sets it, and
	 * onClick reads it to ignore taps on the current tab and to restore the tab after a login
	 * redirect.
	 */
	private int count = 0;

	/**
	 * Set in initData; changeView, showMain and setDefaultFragment all need it set first.
	 */
	private FragmentManager fm;
	/**
	 * Each fragment field stays null until its tab is first opened; hideAllFragments and the
	 * mine-refresh handler skip the null ones.
	 */
	private MainFragment mMainFragment;
	private TaskFragment mTaskFragment;
	private ShousuFragment mShousuFragment;
	private ChallengeFragment mChallengeFragment;
	private MineFragment mMineFragment;

	private PermissionHelper iPermissionHelper;

	private Context mContext;



	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public void init() {
		// mContext is set first because initView calls getConfig, which passes it to OkGoUtil, and
		// onClick later uses it for SpConfig and the login intent.
		mContext = MainActivity.this;
		initView();
		initData();
		initListener();
	}


	// 控件初始化
	private void initView() {
		ivFirst = findViewById(R.id.iv_first);
		ivSecond = findViewById(R.id.iv_second);
		ivThird = findViewById(R.id.iv_third);
		ivFour = findViewById(R.id.iv_four);
		ivFive = findViewById(R.id.iv_five);

		tvFirst = findViewById(R.id.tv_first);
		tvThird = findViewById(R.id.tv_third);
		tvFour = findViewById(R.id.tv_four);
		tvFive = findViewById(R.id.tv_five);

		allThird = findViewById(R.id.al_third);

		iPermissionHelper = new PermissionHelper(this, this);
		iPermissionHelper.requestPermissions();
		getConfig();
	}

	private void initData() {
		EventBus.getDefault().register(this);
		fm = getSupportFragmentManager();
		// Shows the first fragment without calling changeView, so count keeps its start value 0
		// and the icons keep whatever the layout gives them.
		setDefaultFragment();
		getData();
	}


	private void initListener() {
		findViewById(R.id.al_first).setOnClickListener(this);
		findViewById(R.id.al_second).setOnClickListener(this);
		allThird.setOnClickListener(this);
		findViewById(R.id.al_four).setOnClickListener(this);
		findViewById(R.id.al_five).setOnClickListener(this);
	}

	//设置默认的Fragment
	private void setDefaultFragment() {
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding first means a tab switch never leaves two fragments visible in the container.
		hideAllFragments(transaction);
		if (mMainFragment == null) {
			mMainFragment = MainFragment.newInstance();
			transaction.add(R.id.fl_content, mMainFragment).commit();
		} else {
			transaction.show(mMainFragment).commit();
		}
	}

	//隐藏所有的Fragment
	private void hideAllFragments(FragmentTransaction transaction) {
		if (mMainFragment != null) {
			transaction.hide(mMainFragment);
		}
		if (mTaskFragment != null) {
			transaction.hide(mTaskFragment);
		}
		if (mShousuFragment != null) {
			transaction.hide(mShousuFragment);
		}
		if (mChallengeFragment != null) {
			transaction.hide(mChallengeFragment);
		}

		if (mMineFragment != null) {
			transaction.hide(mMineFragment);
		}
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * changeView commits its own transaction that selects the first tab and creates the main
	 * fragment if missing; this transaction then hides the others again and, since the field is
	 * set by then, shows that same fragment.
	 */
	public void showMain(){
		FragmentTransaction transaction = fm.beginTransaction();
		hideAllFragments(transaction);
		changeView(ivFirst);
		if (mMainFragment == null) {
			mMainFragment = MainFragment.newInstance();
			transaction.add(R.id.fl_content, mMainFragment);
		} else {
			transaction.show(mMainFragment);
		}
		transaction.commit();
	}

	/**
	 * Reloads the user on the mine tab. Before that tab is first opened there is nothing to reload:
	 * the tab loads the user when it is made.
	 */
	@Subscribe
	public void onEvent(MineRefreshInfo info) {
		if (mMineFragment != null) {
			mMineFragment.getUserInfoData();
		}
	}

	@Subscribe
	public void onEvent(final LoginInfo info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Subscribe
	public void onEvent(GalleryEvent event) {
		// Only the types "game" and "task" switch tabs, to the third and fourth; other types leave
		// the screen as it is, and neither switch goes through the login check that onClick
		// applies.
		if (event.getType().equals("game")){
			changeView(ivThird);
		}else if (event.getType().equals("task")){
			changeView(ivFour);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press warns and starts a thread that sets isFirst back after 3000 ms;
			// a second press inside that window finishes the activity.
			if (isFirst) {
				ShowToast(MainActivity.this, "再次点击退出" + getResources().getString(R.string.app_name) + "！");
				isFirst = false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							isFirst = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * The first two tabs open freely. Tabs three to five need a stored token that is non-null and
	 * non-empty. Without one, LoginActivity opens and changeView re-selects the tab the user was
	 * on (count); when count is 4, the fifth tab simply stays.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.al_first:
				// Tapping the tab already selected does nothing, so its fragment is not hidden and
				// shown again.
				if (count != 0) {
					changeView(ivFirst);
				}

				break;
			case R.id.al_second:
				if (count != 1) {
					changeView(ivSecond);
				}
				break;
			case R.id.al_third:
				// The stored user info is read three times; the check passes only for a non-null
				// user whose token is neither null nor empty.
				if (SpConfig.getInstance(mContext).getUserInfo() != null &&
						SpConfig.getInstance(mContext).getUserInfo().getToken()
								!= null &&
						!SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
					if (count != 2) {
						changeView(ivThird);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					if (count == 0) {
						changeView(ivFirst);
					} else if (count == 1) {
						changeView(ivSecond);
					} else if (count == 2) {
						changeView(ivThird);
					} else if (count == 3) {
						changeView(ivFour);
					}
				}
				break;

			case R.id.al_four:
				if (SpConfig.getInstance(mContext).getUserInfo() != null &&
						SpConfig.getInstance(mContext).getUserInfo().getToken()
								!= null &&
						!SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
					if (count != 3) {
						changeView(ivFour);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					if (count == 0) {
						changeView(ivFirst);
					} else if (count == 1) {
						changeView(ivSecond);
					} else if (count == 2) {
						changeView(ivThird);
					} else if (count == 3) {
						changeView(ivFour);
					}
				}
				break;
			case R.id.al_five:
				if (SpConfig.getInstance(mContext).getUserInfo() != null &&
						SpConfig.getInstance(mContext).getUserInfo().getToken()
								!= null &&
						!SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
					if (count != 4) {
						changeView(ivFive);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					if (count == 0) {
						changeView(ivFirst);
					} else if (count == 1) {
						changeView(ivSecond);
					} else if (count == 2) {
						changeView(ivThird);
					} else if (count == 3) {
						changeView(ivFour);
					}
				}


				break;
		}

	}

	//切换选中的标签及对应的Fragment
	public void changeView(ImageView view) {
		// Order matters: all fragments are hidden and all tabs drawn unselected before one is
		// selected; if view matches none of the five icons, every fragment stays hidden and
		// nothing is highlighted.
		FragmentTransaction transaction = fm.beginTransaction();
		hideAllFragments(transaction);
		returnNomonal();

		if (view == ivFirst) {
			ivFirst.setImageResource(R.mipmap.icon_tabbar_1_choose);
			tvFirst.setTextColor(getResources().getColor(R.color.red));
			count = 0;
			if (mMainFragment == null) {
				mMainFragment = MainFragment.newInstance();
				transaction.add(R.id.fl_content, mMainFragment);
			} else {
				transaction.show(mMainFragment);
			}
		} else if (view == ivSecond) {
			// The task tabs (TaskFragment). There is no label here to recolour.
			ivSecond.setImageResource(R.mipmap.icon_tabbar_4_choose);
			count = 1;
			if (mTaskFragment == null) {
				mTaskFragment = TaskFragment.newInstance();
				transaction.add(R.id.fl_content, mTaskFragment);
			} else {
				transaction.show(mTaskFragment);
			}
		} else if (view == ivThird) {
			ivThird.setImageResource(R.mipmap.icon_tabbar_2_choose);
			tvThird.setTextColor(getResources().getColor(R.color.red));
			count = 2;
			if (mShousuFragment == null) {
				mShousuFragment = ShousuFragment.newInstance();
				transaction.add(R.id.fl_content, mShousuFragment);
			} else {
				transaction.show(mShousuFragment);
			}
		} else if (view == ivFour) {
			ivFour.setImageResource(R.mipmap.icon_tabbar_7_choose);
			tvFour.setTextColor(getResources().getColor(R.color.red));
			count = 3;
			if (mChallengeFragment == null) {
				mChallengeFragment = ChallengeFragment.newInstance();
				transaction.add(R.id.fl_content, mChallengeFragment);
			} else {
				transaction.show(mChallengeFragment);
			}
		} else if (view == ivFive) {
			ivFive.setImageResource(R.mipmap.icon_tabbar_5_choose);
			tvFive.setTextColor(getResources().getColor(R.color.red));
			count = 4;
			if (mMineFragment == null) {
				mMineFragment = MineFragment.newInstance();
				transaction.add(R.id.fl_content, mMineFragment);
			} else {
				transaction.show(mMineFragment);
				// An existing mine fragment reloads user info each time its tab is shown; a new
				// one is left to load on its own.
				mMineFragment.getUserInfoData();
			}

		}
		transaction.commit();
	}

	//恢复所有状态
	private void returnNomonal() {
		// The second tab has no label field, so four labels are reset against five icons.
		ivFirst.setImageResource(R.mipmap.icon_tabbar_1_nomal);
		ivSecond.setImageResource(R.mipmap.icon_tabbar_4_nomal);
		ivThird.setImageResource(R.mipmap.icon_tabbar_2_nomal);
		ivFour.setImageResource(R.mipmap.icon_tabbar_7_nomal);
		ivFive.setImageResource(R.mipmap.icon_tabbar_5_nomal);

		tvFirst.setTextColor(getResources().getColor(R.color.main_text_color));
		tvThird.setTextColor(getResources().getColor(R.color.main_text_color));
		tvFour.setTextColor(getResources().getColor(R.color.main_text_color));
		tvFive.setTextColor(getResources().getColor(R.color.main_text_color));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// When the helper reports that it handled the result, the superclass is not called.
		if (iPermissionHelper.requestPermissionsResult(
				requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public int getPermissionsRequestCode() {
		return 10000;
	}

	@Override
	public String[] getPermissions() {
		// Phone state, external storage writes and fine location are requested together.
		return new String[]{Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION};
	}

	@Override
	public void requestPermissionsSuccess() {

	}

	@Override
	public void requestPermissionsFail() {
		// When the helper reports failure, the main screen closes.
		finish();

	}

	private void getData() {

	}

	private void getConfig() {
		HashMap<String, String> map = OkGoUtil.getMap();
		OkGoUtil.get(mContext, CommonWeb.GET_CONFIG, map, false, new OkGoInterface() {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				try {
					// The response's data member is parsed as an object holding the sections
					// yuwan, jxw, wowan and daniu, read in that order. optString returns "" for a
					// missing member, and new JSONObject("") throws, so parsing stops at the first
					// missing or malformed section: values from earlier sections are saved and
					// later ones are not.
					JSONObject jsonObject = new JSONObject(result);
					String data = jsonObject.optString("data");
					JSONObject config = new JSONObject(data);
					JSONObject yuwan = new JSONObject(config.optString("yuwan"));
					SpConfig.getInstance(MainActivity.this).saveYwId(yuwan.optString("appid"));
					SpConfig.getInstance(MainActivity.this).saveYwKey(yuwan.optString("key"));

					JSONObject jxw = new JSONObject(config.optString("jxw"));
					SpConfig.getInstance(MainActivity.this).saveJXYKey(jxw.optString("appid"));

					JSONObject wowan = new JSONObject(config.optString("wowan"));
					SpConfig.getInstance(MainActivity.this).saveWWKey(wowan.optString("key"));
					SpConfig.getInstance(MainActivity.this).savewwId(wowan.optString("appid"));

					JSONObject daniu = new JSONObject(config.optString("daniu"));
					SpConfig.getInstance(MainActivity.this).savednId(daniu.optString("appid"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Exceptions and error responses are ignored, so SpConfig keeps whatever it held
			// before.
			@Override
			public void onException(String msg) {
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
			}
		});
	}
}
