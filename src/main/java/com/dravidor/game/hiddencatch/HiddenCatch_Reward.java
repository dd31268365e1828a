/*
 * Offers three reward slots that each grant 100 of item 3 after the player watches an ad, with a
 * two-minute cooldown per slot. onCreate wires the buttons and creates the AdViewUtil. Every
 * onResume disables the buttons, requests a rewarded video and starts a once-a-second timer whose
 * handler redraws each button from the slot times kept in PlayerHistory. A tap stores the slot in
 * the static f_ItemFlag and shows the rewarded video, or the full-screen ad if only that one is
 * loaded. The grant then comes from onRewarded, or from onResume when AdViewUtil flags that an ad
 * was shown.
 */
package com.dravidor.game.hiddencatch;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dravidor.game.hiddencatch.object.PlayerHistory;
import com.dravidor.game.hiddencatch.util.GameActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;

public class HiddenCatch_Reward extends GameActivity implements RewardedVideoAdListener {

	/**
	 * Index 0, 1 and 2 pair with item_time1, item_time2 and item_time3, and with the sel value
	 * passed to showAdItem and getAdItem.
	 */
	Button[] btn_reward = new Button[3];

	/**
	 * When the rewarded video is loaded, enables all three buttons and replaces their onclickbtn
	 * listener with one that shows the video directly; otherwise it disables them.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ad.admob_reward != null && ad.admob_reward.isLoaded()) {
				for (int i = 0; i < btn_reward.length; i++) {
					btn_reward[i].setEnabled(true);
					btn_reward[i].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad.admob_reward.show();
						}
					});
				}
			} else {
				for (int i = 0; i < btn_reward.length; i++)
					btn_reward[i].setEnabled(false);
			}
		};
	};
	
	OnClickListener onclickbtn = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps do nothing unless the rewarded or the full-screen ad is loaded, since
			// showAdItem needs one of them to show.
			if ((ad.admob_reward == null || !ad.admob_reward.isLoaded()) && (ad.admob_full == null || !ad.admob_full.isLoaded()))
				return;
			// Maps the tapped button to its slot index; an unknown id leaves sel at -1 and shows
			// nothing.
			int sel = -1;
			switch (v.getId()) {
			case R.id.btn_reward_ad1:
				sel = 0;
				showAdItem(sel);
				break;
			case R.id.btn_reward_ad2:
				sel = 1;
				showAdItem(sel);
				break;
			case R.id.btn_reward_ad3:
				sel = 2;
				showAdItem(sel);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Slot waiting for its reward, or -1 for none. It is static, so every instance of this
	 * activity shares it, and onRewardedVideoAdClosed clears it.
	 */
	static int f_ItemFlag = -1;
	
	static Calendar cal_StartTime;

	/**
	 * Keeps the thread from initTimeThread looping; onPause sets it false, so the thread ends
	 * after its current sleep.
	 */
	boolean b_resume = false;

	AdViewUtil ad;

	// 광고 테스트 디바이스 등록
	String[] TestDevice = { "23B0EF1F0E2871C13C01B2705AE0E3D2" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_reward);

		initWidget();
		initAdView();
		
	}

	void initWidget() {
		btn_reward[0] = (Button)findViewById(R.id.btn_reward_ad1);
		btn_reward[1] = (Button)findViewById(R.id.btn_reward_ad2);
		btn_reward[2] = (Button)findViewById(R.id.btn_reward_ad3);
		
		btn_reward[0].setOnClickListener(onclickbtn);
		btn_reward[1].setOnClickListener(onclickbtn);
		btn_reward[2].setOnClickListener(onclickbtn);
	}
	
	private void initAdView() {
		ad = new AdViewUtil(getApplicationContext());
		ad.initAdView(null, this, this);
	}

	private void DestroyAdView()
	{
		if(ad!=null)
			ad.DestroyAdView();
	}
	
	/**
	 * Runs on every return to this screen, including after an ad closes, so the buttons stay
	 * disabled until the timer handler's first tick sets them from the cooldowns.
	 */
	@Override
	protected void onResume() {
		
		btn_reward[0].setEnabled(false);
		btn_reward[1].setEnabled(false);
		btn_reward[2].setEnabled(false);

		
		
		initRewardView();
		initTimeThread();
		// 광고를 보고 돌아오면 현재 광고 아이템 카운트를 업데이트한다.
		if(ad!=null && f_ItemFlag != -1 && ad.b_showed) {
			ad.b_showed = false;
			if(ad.b_ablegetItem)
			{
				ad.b_ablegetItem = false;
				getAdItem(f_ItemFlag);
			}
			else
			{
				PopupMessage1btn(getString(R.string.str_admessage_item));
			}
		}
		super.onResume();
	}

	/**
	 * Creates the rewarded video object once, registers this activity as its listener, then loads
	 * a new ad on every call.
	 */
	void initRewardView() {
		if (ad.admob_reward == null) {
			ad.admob_reward = MobileAds.getRewardedVideoAdInstance(this);
			ad.admob_reward.setRewardedVideoAdListener(null);
			ad.admob_reward.setRewardedVideoAdListener(this);
		}

		Bundle extras = new Bundle();
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		for (int i = 0; i < TestDevice.length; i++) {
			builder.addTestDevice(TestDevice[i]);
		}
		AdRequest adRequest = builder.build();
		Log.d("ads2", "read id = " + ad.str_addmob_reward[ad.rewardnum]);
		ad.admob_reward.loadAd(ad.str_addmob_reward[ad.rewardnum], adRequest);

		// Rotates through the ad unit ids; with three ids, rewardnum 2 becomes 3 % 3 = 0 for the
		// next load.
		ad.rewardnum++;
		ad.rewardnum = ad.rewardnum % ad.str_addmob_reward.length;
	}
	@Override
	protected void onPause() {
		b_resume = false;

		super.onPause();
	}

	/**
	 * Each call starts a new thread. The handler is made here during onResume on the main thread,
	 * so button updates run there while the thread only posts empty messages.
	 */
	void initTimeThread() {
		b_resume = true;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				long cu = Calendar.getInstance().getTimeInMillis();

				
				// Seconds since each slot last paid out; a slot that never paid out still holds 0,
				// so its difference is large and it counts as ready.
				long[] diff = {
						(cu - PlayerHistory.getInstance(HiddenCatch_Reward.this).getClearHistory().getItem_time1())/1000,
						(cu - PlayerHistory.getInstance(HiddenCatch_Reward.this).getClearHistory().getItem_time2())/1000,
						(cu - PlayerHistory.getInstance(HiddenCatch_Reward.this).getClearHistory().getItem_time3())/1000
				};

				for(int i=0; i<diff.length; i++)
				{
					// Inside the 120-second cooldown the button is disabled and shows the time
					// left; 45 seconds elapsed leaves 75, printed as 01:15.
					if(diff[i]<120)
					{
						if(btn_reward[i].isEnabled())
							btn_reward[i].setEnabled(false);
						btn_reward[i].setBackgroundResource(R.drawable.btn_freeitem_enable);
						long diff2 = 120 - diff[i];
						String str = String.format("%02d:%02d", diff2/60, diff2%60);
						btn_reward[i].setText(str);
					}
					else
					{
						// After the cooldown the button is enabled and labelled Ch 1 to Ch 3,
						// though a tap still needs a loaded ad.
						if(!btn_reward[i].isEnabled())
							btn_reward[i].setEnabled(true);
						btn_reward[i].setBackgroundResource(R.drawable.btn_reward_selector);
						btn_reward[i].setText("Ch "+(i+1));
					}
				}
				super.handleMessage(msg);
			}
		};

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts one refresh per second until b_resume turns false; an interrupt only
				// prints the trace, and the loop goes on.
				while (b_resume) {
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		thread.start();
	}
	
	public void onClickFinish(View v)
	{
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ad.DestroyAdView();
	}
	
	/**
	 * Records the slot and start time before showing, because the reward arrives later through
	 * onRewarded or onResume.
	 */
	public void showAdItem(int sel)
	{
		f_ItemFlag = sel;
		cal_StartTime = Calendar.getInstance();
		if(ad.admob_reward.isLoaded()) {
			ad.admob_reward.show();
		}else if(ad.admob_full.isLoaded()){
			ad.ShowFullAd(10000);
		}
	}
	
	/**
	 * Stamps the slot's cooldown start with the current time, adds 100 of item 3, shows a toast
	 * with that item's icon and saves. A sel outside 0 to 2 still grants the items but starts no
	 * cooldown.
	 */
	public void getAdItem(int sel)
	{
		int item;
		item = 3;
		int itemcnt = 100;
		if(sel == 0) {
			PlayerHistory.getInstance(this).getClearHistory().setItem_time1(Calendar.getInstance().getTimeInMillis());
		}else if(sel ==1){
			PlayerHistory.getInstance(this).getClearHistory().setItem_time2(Calendar.getInstance().getTimeInMillis());
		}else if(sel == 2){
			PlayerHistory.getInstance(this).getClearHistory().setItem_time3(Calendar.getInstance().getTimeInMillis());
		}
		PlayerHistory.getInstance(this).getClearHistory().addItems(item, itemcnt);
		
		iconToast(getResources().getIdentifier("icon_play_item_"+item, "drawable", getPackageName()), "+"+itemcnt);
		
		SaveToLocal();
	}

	/* Reward Interface */
	@Override
	public void onRewardedVideoStarted() {
		Log.d("ads2", "onRewardedVideoStarted");
	}
	@Override
	public void onRewardedVideoAdOpened() {
		Log.d("ads2", "onRewardedVideoAdOpened");
	}
	@Override
	public void onRewardedVideoAdLoaded() {
		Log.d("ads2", "onRewardedVideoAdLoaded");
	}
	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.d("ads2", "onRewardedVideoAdLeftApplication");
	}
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.d("ads2", "onRewardedVideoAdFailedToLoad : " + errorCode);
		// When the rewarded video cannot load, prepares the full-screen ad so showAdItem has
		// something to fall back on.
		ad.initFullAdView(this, this, false, false);
	}
	@Override
	public void onRewardedVideoAdClosed() {
		Log.d("ads2", "onRewardedVideoAdClosed");
		// With the slot cleared, a later onResume skips its grant branch for this ad.
		f_ItemFlag = -1;
		cal_StartTime = null;
	}
	@Override
	public void onRewarded(RewardItem reward) {
		getAdItem(f_ItemFlag);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("ads2", "세로 전환");
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("ads2", "가로 전환");
		}
	}
}
