package cn.ralvitor.ecalendar.tools.life.ad;

import android.app.Activity;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

import java.util.HashMap;
import java.util.List;

/**
 * 广告管理控制类
 *
 *
 */
public class AdManager {

    public interface AdCallback {
        public void onAdLoaded(String adType, String sdkOrder, LifeItem adBean);
    }

    /**
     * One queued request. Its adType and sdkOrder are ignored by equals.
     */
    public static class PendingAd {
        public PendingAd(AdCallback callback, String adType, String sdkOrder) {
            this.callback = callback;
            this.adType = adType;
            this.sdkOrder = sdkOrder;
        }

        public AdCallback callback;
        public String adType;
        public String sdkOrder;

        @Override
        public boolean equals(Object o) {
            // Equality is callback identity only. With the contains checks, a list holds at most
            // one request per callback.
            boolean result = true;
            if (this != o) {
                try {
                    if (o instanceof PendingAd) {
                        if (callback != ((PendingAd) o).callback) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            return result;
        }
    }

    private static AdManager instance = null;
    private Activity activity;
    private HashMap<String, AdLoader> loaders;//按广告来源缓存的加载器 eg："et_"

    /**
     * 获取单例
     *
     * @param activity
     * @return
     */
    public static AdManager getInstance(Activity activity) {
        // The first activity wins. Later arguments are ignored until destroyInstance runs.
        if (instance == null)
            instance = new AdManager(activity);
        return instance;
    }

    /**
     * 销毁广告管理器
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance.releaseAll();
        }
        // releaseAll also resets backupEnabled.
        instance = null;
    }

    /**
     * 构造函数
     */
    private AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取广告加载器
     *
     * @param adType 广告类型
     * @param adPlace  占位编号
     * @return 广告加载器
     */
    private AdLoader getOrCreateLoader(String adType, int adPlace) {		//adType 是指 "et" 或者 "kuaima"
        // A null type shares the loader cached under "".
        if (adType == null) {
            adType = "";
        }
        AdLoader loader = null;
        if (this.loaders == null) {
            this.loaders = new HashMap<String, AdLoader>();
        }
        // Loaders are cached per exact type string, fallbacks included, so a type always keeps its
        // first loader.
        if (this.loaders.containsKey(adType)) {
            loader = this.loaders.get(adType);
        } else {
            // This is a substring match. A place of -1 becomes 2.
            if (adType.contains("et_")) {
                int place = adPlace;
                if(place == -1){
                    place = 2;
                }
                loader = new EtAdLoader(this.activity, adType, place, this);
            } else if (adType.contains("kuaima") && adPlace == 1) {
                loader = new KuaimaAdLoader(this.activity, adType, adPlace, this);
            } else if(this.loaders.containsKey("et_")){
                loader = this.loaders.get("et_");
            }else {
                loader = new EtAdLoader(this.activity, adType, adPlace, this);//默认广告类型
            }
            this.loaders.put(adType, loader);
        }
        return loader;
    }

    /**
     * 提交广告请求，加入队列
     * @param old 之前广告实例
     * @param callback  回调,广告加载后回掉
     * @param adType    广告来源 eg："et_"
     * @param sdkOrder
     */

    public void requestAd(LifeItem old, AdCallback callback, String adType,
                          String sdkOrder) {
        // -1 means no specific place.
        this.requestAdWithOrder(old, callback, adType, sdkOrder, -1);
    }

    /**
     * 提交广告请求，加入队列
     *
     * @param old 之前广告实例
     * @param callback  回调
     * @param adType    广告类型
     * @param sdkOrder 用","隔开的广告商类型顺序
     * @param adPlace  占位编号
     */
    public void requestAdWithOrder(LifeItem old,
                                   AdCallback callback, String adType, String sdkOrder, int adPlace) {

    }



    /**
     * 处理所有请求队列
     * @param pendingAds 所有广告请求队列集合
     */
    public void loadPendingAds(List<PendingAd> pendingAds) {
        try {
            PendingAd item = null;
            AdCallback callback = null;
            String sdkOrder = "";
            String adType = "";
            StringBuffer orderBuf = new StringBuffer();
            // Drains the loader's own list, leaving it empty.
            while (pendingAds.size() > 0) {
                orderBuf.delete(0, orderBuf.length());
                item = pendingAds.remove(0);
                callback = item.callback;
                sdkOrder = item.sdkOrder;
                // Without a comma the whole order becomes the type and the remaining order is
                // empty. "a,b,c" gives type "a" and remaining "b,c".
                adType = sdkOrder;
                if (TextUtils.isEmpty(sdkOrder)) {//空判断
                    adType = "";
                } else if (sdkOrder.contains(",")) {
                    // 逗号前为本次的广告类型，其后为剩余的广告商顺序
                    int index = sdkOrder.indexOf(",");
                    adType = sdkOrder.substring(0, index);
                    orderBuf.append(sdkOrder);
                    orderBuf.delete(0, index + 1);
                }
                AdLoader loader = this.getOrCreateLoader(adType, -1);
                // The order is used up, so suppress this loader's next timeout and end the chain
                // here.
                if (TextUtils.isEmpty(adType)) {
                    loader.reloadAllowed = false;
                }
                AppUtils.log("jdoe jump adType = "+adType + "  sdkOrder = "+orderBuf.toString());
                LifeItem temp = loader.requestAd(null, callback, adType,orderBuf.toString());
                if (callback != null) {
                    // Called even when temp is null. The same callback may be answered again later
                    // by the next loader.
                    callback.onAdLoaded(adType, orderBuf.toString(), temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *  获取广告数据至广告容器
     * @param adBean 广告实例
     * @param layout 广告容器
     * @param left 容器偏移
     * @param right 容器偏移
     */
    public void showAd(LifeItem adBean, ETADLayout layout, int left, int right) {
        try {
            layout.adBean = adBean;
            layout.scheduleViewCheck(left, right, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void renderAd(LifeItem adBean, ETADLayout layout) {//点击广告
        try {
            adBean.onSecondaryClick(layout);
            layout.reportClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除队列
     *
     * @param callback
     */
    public void removeCallbackFromAll(AdCallback callback) {
        try {
            if (loaders != null) {
                for (AdLoader l : this.loaders.values())
                    l.removeCallbackFromAll(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放所有广告资源
     */
    public void releaseAll() {
        try {
            if (this.loaders != null) {
                // One loader can sit under several keys. On a second release it finds its fields
                // already null.
                for (AdLoader loader : this.loaders.values()) {
                    loader.release();
                }
                if (this.loaders != null) {
                    this.loaders.clear();
                    this.loaders = null;
                }
            }
            this.activity = null;
            // After this, requestAd returns an existing ad unchanged.
            AppConstants.backupEnabled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
