/*
 * Wraps Google Mobile Ads for one screen: a banner, a medium rectangle, interstitials and rewarded
 * video. Each entry point first checks connectivity through isNetworkStat and builds the shared
 * AdRequest lazily through initAdRequest, so the test-device list is applied once and reused.
 * Interstitials have two paths: ShowFullAD_Admob loads one and shows it as soon as it loads, while
 * initFullAdView only preloads and ShowFullAd shows it later, tracking through b_watching,
 * b_showed and b_ablegetItem whether an item may be granted. When Finish is true, the interstitial
 * listeners finish the given activity once the ad closes, fails to load or leaves the app.
 * DestroyAdView releases the banner, rectangle and rewarded instance held at the time of the call.
 */
package com.dravidor.game.hiddencatch;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdViewUtil {
	/**
	 * A compile-time constant, so every bADflag guard below passes; setting it false would skip
	 * all ad creation and loading.
	 */
	static final boolean bADflag=true;
	/**
	 * Static and set only by the Context constructor; initMediumView checks connectivity through
	 * it, so that constructor must have run first.
	 */
	public static Context mctx=null;
	AdView admob=null;
	AdView admob_medium=null;
	RewardedVideoAd admob_reward;
	Activity activity;
	/**
	 * Volatile because the auto-back thread in ShowFullAD_Admob reads it off the main thread while
	 * listeners reset it.
	 */
	volatile InterstitialAd admob_full=null;
	AdRequest adRequest;
	Dialog dialogDetail;
	int adflag=0;
	boolean b_showFullAd=true;
	SharedPreferences.Editor editor;
	SharedPreferences settings_prefs;

	final String  str_addmob_banner = "YOUR_ADMOB_BANNER_UNIT_ID";
	final String  str_addmob_medium        = "YOUR_ADMOB_MEDIUM_UNIT_ID";
	final String  str_addmob_full = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	/**
	 * Index of the next rewarded unit to load, cycling 0, 1, 0, … over str_addmob_reward.
	 */
	int rewardnum=0;
	final String[]  str_addmob_reward = {"YOUR_ADMOB_REWARD_UNIT_ID_1","YOUR_ADMOB_REWARD_UNIT_ID_2"};

	final String  str_adam_banner = "";
	final String  str_adam_full   = "";

	String [] TestDevice={ "YOUR_TEST_DEVICE_ID",};

	AdViewUtil(){

	}

	public AdViewUtil(Context context){
		mctx=context;
	}

	public void DestroyAdView(){
		if(admob!=null)admob.destroy();
		if(admob_medium!=null)admob_medium.destroy();
		if(admob_reward!=null)admob_reward.destroy();
	}

	/**
	 * The banner is created only when the network is up and ll_banner is non-null; initAdmob
	 * checks the network again itself.
	 */
	public void initAdView(View ll_banner,Context context,Activity activity){
		this.activity = activity;
		if (isNetworkStat(context)) {
			if(bADflag)initAdRequest();
			if(bADflag&&ll_banner!=null)initAdmob(ll_banner,context);
		}
	}

	/**
	 * Built once; later calls return at once and reuse the same request. The rewarded path builds
	 * its own request instead.
	 */
	void initAdRequest(){
		if(adRequest==null){
			AdRequest.Builder builder = new AdRequest.Builder();

			for(int i=0;i<TestDevice.length;i++){
				builder.addTestDevice(TestDevice[i]);
			}
			adRequest = builder.build();
		}
	}

	/**
	 * ll_banner must be a LinearLayout, or the cast below throws. Each call adds a new AdView and
	 * replaces the admob reference.
	 */
	public void initAdmob(View ll_banner,Context context) {
		initAdRequest();
		if (isNetworkStat(context)) {
			admob = new AdView(context);
			((LinearLayout)ll_banner).addView(admob);
			admob.setAdUnitId(str_addmob_banner);
			admob.setAdSize(AdSize.SMART_BANNER);
			admob.loadAd(adRequest);

			admob.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
			});
		}
	}

	/**
	 * Set true when an interstitial from initFullAdView opens and false when it closes; ShowFullAd
	 * reads it before enabling a reward.
	 */
	boolean b_watching=false;
	/**
	 * With no interstitial held, creates one whose listener shows it as soon as it loads; with one
	 * held and ignore true, reloads that same one; otherwise does nothing. AutoBackTime is in
	 * milliseconds.
	 */
	void ShowFullAD_Admob(Context context,final Activity activity,final boolean Finish,boolean ignore,final int AutoBackTime) {
		if(bADflag)initAdRequest();
		if (bADflag&&isNetworkStat(context) && b_showFullAd) {
			if (admob_full == null) {
				// The local copy pins this instance so the auto-back thread can tell whether it is
				// still the one held.
				final InterstitialAd full = admob_full = new InterstitialAd(context);
				admob_full.setAdUnitId(str_addmob_full);

				admob_full.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						admob_full=null;
						if(Finish)activity.finish();
						super.onAdFailedToLoad(errorCode);
					}

					@Override
					public void onAdLoaded() {
						if(admob_full.isLoaded()){
							admob_full.show();

							if(AutoBackTime>0){
								Thread thread = new Thread(new Runnable() {//광고 열려진 상태에서 잠시후 강제 BACK 실행
									@Override public void run() {
										try {Thread.sleep(AutoBackTime);} catch (InterruptedException e) {e.printStackTrace();}

										// Back is sent only if this interstitial is still the one
										// held: closing, failing or leaving the app resets
										// admob_full to null, and a later one replaces it.
										// sendKeyDownUpSync cannot run on the main thread, hence
										// the separate thread and sleep.
										if(admob_full==full){
											new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
										}

									}
								});
								thread.start();
							}
						}
						super.onAdLoaded();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}

					@Override
					public void onAdClosed() {
						admob_full=null;
						if(Finish)activity.finish();
						super.onAdClosed();
					}

					@Override
					public void onAdLeftApplication() {
						admob_full=null;
						if(Finish)activity.finish();
						super.onAdLeftApplication();
					}
				});

				admob_full.loadAd(adRequest);
			}else if(ignore){
				admob_full.loadAd(adRequest);
			}
		}
	}

	/**
	 * Each call creates a new rectangle and replaces admob_medium, so DestroyAdView reaches only
	 * the latest one.
	 */
	void initMediumView(Context context,final FrameLayout fl_parent){
		if(bADflag)initAdRequest();
		if (bADflag&&isNetworkStat(mctx)) {
			final AdView medium = admob_medium = new AdView(context);
			admob_medium.setAdUnitId(str_addmob_medium);
			admob_medium.setAdSize(AdSize.MEDIUM_RECTANGLE);
			admob_medium.loadAd(adRequest);

			admob_medium.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.d("tests","medium fail : "+errorCode);
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLoaded() {
					Log.d("tests","medium success");
					// The rectangle is attached only after a successful load, so a failed load
					// leaves fl_parent unchanged. A refresh loads again into the view already there.
					if(fl_parent!=null&&medium.getParent()==null)fl_parent.addView(medium);
					super.onAdLoaded();
				}
			});
		}

	}

	/**
	 * True when the caller may grant an item for the current interstitial; ShowFullAd clears it on
	 * every show.
	 */
	boolean b_ablegetItem=false;
	/**
	 * Unlike ShowFullAD_Admob, this always replaces admob_full and only preloads; nothing is shown
	 * until ShowFullAd runs.
	 */
	void initFullAdView(Context context,final Activity activity,final boolean Finish,boolean ignore){
		if(bADflag)initAdRequest();
		if (bADflag&&isNetworkStat(context) && b_showFullAd) {
			admob_full = new InterstitialAd(context);
			admob_full.setAdUnitId(str_addmob_full);

			admob_full.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					admob_full=null;
					if(Finish)activity.finish();
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdOpened() {
					b_watching = true;
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					b_watching = false;
					if(Finish)activity.finish();
					super.onAdClosed();
				}

				@Override
				public void onAdLeftApplication() {
					admob_full=null;
					if(Finish)activity.finish();
					super.onAdLeftApplication();
				}
			});

			admob_full.loadAd(adRequest);


		}
	}

	boolean b_showed=false;
	/**
	 * Shows only an already loaded interstitial. With AutoBackTime 3000, b_ablegetItem stays false
	 * and is set true 3000 ms later only if the ad is still open; closing it before then earns
	 * nothing. With 0 or less it becomes true at once.
	 */
	void ShowFullAd(final int AutoBackTime){
		if(bADflag)initAdRequest();
		if (bADflag&&admob_full!=null&&admob_full.isLoaded()) {
			admob_full.show();
			b_showed=true;
			b_ablegetItem=false;
			if(AutoBackTime>0){
				// A Handler built without a Looper binds to the calling thread's Looper, so this
				// must be called from a thread that has one, such as the main thread.
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {//광고 강제 오픈시 보상이 없서야 하니까 오픈 하고 일정 후 재활성화
						if(admob_full!=null && b_watching==true &&b_showed==true )b_ablegetItem=true;
						super.handleMessage(msg);
					}
				};
				handler.sendEmptyMessageDelayed(0,AutoBackTime);
			}else{
				b_ablegetItem=true;
			}
		}
	}

	/**
	 * Returns true when any of mobile, Wi-Fi or WiMAX reports connected, checking each type
	 * separately through getNetworkInfo.
	 */
	boolean isNetworkStat(Context context){
		boolean result=false;
		ConnectivityManager look=(ConnectivityManager)context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo mobile=look.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi=look.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
		NetworkInfo lte_4g=look.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIMAX); //lte_4g will return nil if it is not supported on the device
		boolean blte_4g=false;
		if(lte_4g!=null)blte_4g=lte_4g.isConnected();

		if (mobile!=null) {//mobile may be null on devices without mobile data
			if(!mobile.isConnected() && !wifi.isConnected() && !blte_4g) {
				result = false;
			} else {
				result = true;
			}
		}else{
			if(!wifi.isConnected() && !blte_4g) {
				result = false;
			} else {
				result = true;
			}
		}

		return  result;
	}

	/**
	 * The rewarded instance and its listener are set up once; every later call only loads the next
	 * unit in rotation. For example, with rewardnum 0 it loads the first id and sets rewardnum to
	 * 1; the next call loads the second id and wraps back to 0.
	 */
	public void setRewardListener(Context context) {
		if (bADflag&&isNetworkStat(context)) {
			if(admob_reward==null){
				admob_reward = MobileAds.getRewardedVideoAdInstance(context);
				// getRewardedVideoAdInstance returns an app-wide shared instance, so any listener
				// already attached is cleared before this one is set.
				admob_reward.setRewardedVideoAdListener(null);
				admob_reward.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					@Override
					public void onRewarded(RewardItem reward) {
						Log.d("ads2", "onRewarded");
					}
					@Override
					public void onRewardedVideoAdLeftApplication() {
						Log.d("ads2", "onRewardedVideoAdLeftApplication");
					}
					@Override
					public void onRewardedVideoAdClosed() {
						Log.d("ads2", "onRewardedVideoAdClosed");
					}
					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						Log.d("ads2", "onRewardedVideoAdFailedToLoad : "+errorCode);
					}
					@Override
					public void onRewardedVideoAdLoaded() {
						Log.d("ads2", "onRewardedVideoAdLoaded");
					}
					@Override
					public void onRewardedVideoAdOpened() {
						Log.d("ads2", "onRewardedVideoAdOpened");
					}
					@Override
					public void onRewardedVideoStarted() {
						Log.d("ads2", "onRewardedVideoStarted");
					}
				});
			}

			//Load ad
			Bundle extras = new Bundle();
			extras.putBoolean("_noRefresh", true);

			// A separate builder keeps the AdMob extras bundle on this request alone and leaves
			// the shared adRequest field unchanged.
			AdRequest.Builder builder= new AdRequest.Builder();
			builder.addNetworkExtrasBundle(AdMobAdapter.class,extras);

			for(int i=0;i<TestDevice.length;i++){
				builder.addTestDevice(TestDevice[i]);
			}

			// This local shadows the adRequest field.
			AdRequest adRequest=builder.build();
			Log.d("ads2","read id = "+str_addmob_reward[rewardnum]);
			admob_reward.loadAd(str_addmob_reward[rewardnum], adRequest);
			rewardnum++;
			rewardnum%=str_addmob_reward.length;
		}
	}



}
