/*
 * Wraps a Facebook Audience Network native ad as one channel of the waterfall run by
 * BaseAdViewController. requestAd builds and loads a NativeAd with this controller as its
 * listener. The load callbacks report the outcome to the base class through onLoadAdSuccess or
 * onLoadAdFail. isAdReady gates showAdInner, which renders the loaded ad into a view, and
 * destroyAd releases the ad and then calls doAfterAdDisplayed.
 */
package com.solvobex.ads.waterfall;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.solvobex.ads.OneAdChannelNames;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

public class FacebookNativeAdViewController extends BaseAdViewController implements NativeAdListener {
    private static String TAG = "FacebookNativeAdViewController";
    private NativeAd mNativeAd = null;

    public FacebookNativeAdViewController(Context context, String adUnitId, int adType, int order, AdsInterstitialViewManager manager) {
        super(context, adUnitId, adType,order, manager);
    }

    @Override
    public void initAd()
    {
    }
    @Override
    public boolean isAdReady() {

        // The null check comes first, so a controller that has never requested an ad reports not
        // ready instead of throwing.
        return mNativeAd != null && mNativeAd.isAdLoaded() && !mNativeAd.isAdInvalidated();
    }
    @Override
    public void requestAd() {
        Log.e(TAG,"facebook request native ad");
        try {

            // Each request replaces the previous instance, so readiness and rendering always refer
            // to the latest request; the previous instance is destroyed first.
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            mNativeAd = new NativeAd(mContext, getAdUnitId());
            mNativeAd.setAdListener(this);
            mNativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View showAdInner(String url) {
            // The url argument is unused; the view is built from the current mNativeAd with the
            // SDK's fixed 300-height template.
            return NativeAdView.render(mContext, mNativeAd, NativeAdView.Type.HEIGHT_300);

    }

    @Override
    public String getName() {
        return OneAdChannelNames.AD_CHANNEL_FACEBOOK;
    }

    public void destroyAd(String adId) {
        Log.d(TAG, "[" + getAdUnitId() + "] destroyNativeAd");
        if (mNativeAd != null) {
            mNativeAd.destroy();
            // Clearing the field keeps isAdReady false until the next requestAd.
            mNativeAd = null;
        }

        doAfterAdDisplayed();

    }
    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(TAG, "onError" + adError.getErrorMessage());
        onLoadAdFail(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "[" + getAdUnitId() + "] onAdLoaded");
        onLoadAdSuccess();
    }

    /**
     * Clicks, impressions and media downloads are only logged and do not notify the base class.
     */
    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.d(TAG, "onMediaDownloaded");
    }
}
