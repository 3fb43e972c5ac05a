/*
 * Builds auto-scrolling ConvenientBanner carousels from Banner rows stored locally for a model
 * type, optionally narrowed by an owner id, and routes a tap on a page to the screen its open type
 * names. initMainBanner and the private initBanner share one dispatch: 1 audio, 2 video, 3 web
 * page, 4 album or Cxk detail, 5 a text event on the event bus, 6 the book reader. They differ in
 * the page holder class and in case 4. For four specific ids, the main banner first checks whether
 * the prajna book is stored and, if it is not, fetches it in the background with AsyncTaskTools
 * before opening the detail screen.
 */
package com.renviza.fhfy.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.biz.PrajnaBookService;
import com.renviza.fhfy.biz.UserInfoService;
import com.renviza.fhfy.ui.AudioPlayActivity;
import com.renviza.fhfy.ui.VideoPlayActivity;
import com.renviza.fhfy.ui.WebActivity;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.ui.book.ReadBookActivity;
import com.renviza.fhfy.ui.cxk.CxkDetailActivity;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.fhfy.view.holder.HolderMainNetWorkImageView;
import com.renviza.fhfy.view.holder.HolderNetWorkImageView;
import com.renviza.greendao.Banner;
import com.renviza.greendao.BuddhaChant;
import com.renviza.kdmsp.tool.MyToast;

import java.util.List;

public class BannerUtil {

    public static void initMainBanner(final Context mContext, int type, ConvenientBanner banner) {
        // Banner rows are read once here. Later database changes do not show until the banner is
        // initialised again.
        final UserInfoService mUserService = new UserInfoService(mContext);
        // The same list is given to setPages and captured by the click listener, so a clicked
        // position always indexes the page that was shown.
        final List<Banner> banners = mUserService.getBannerHelper().getAllDataByType(type);
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public HolderMainNetWorkImageView createHolder(View itemView) {
                return new HolderMainNetWorkImageView(mContext, itemView);
            }

            @Override
            public int getLayoutId() {
                // Every page is inflated from holder_simple_guide. The main banner fills it
                // through HolderMainNetWorkImageView.
                return R.layout.holder_simple_guide;
            }
        }, banners)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A null or empty list makes a tap do nothing.
                        if (banners != null && banners.size() > 0) {
                            Banner mBanner = banners.get(position);
                            // Unknown open types fall through to the default branch and are
                            // ignored.
                            switch (mBanner.getOpenType()) {
                                // In cases 1, 2, 4, 5 and 6, an openId of 0 or less is ignored.
                                case 1:
                                    //播放音频点ID
                                    if (mBanner.getOpenId() > 0)
                                        AudioPlayActivity.open(mContext, mBanner.getOpenId(), "");
                                    break;
                                case 2:
                                    //播放视频点ID
                                    if (mBanner.getOpenId() > 0)
                                        VideoPlayActivity.open(mContext, mBanner.getOpenId(), "");
                                    break;
                                case 3:
                                    //跳转到H5页面
                                    if (!TextUtils.isEmpty(mBanner.getOpenUrl()) && EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
                                        WebActivity.open(mContext, mBanner.getRemark(), mBanner.getOpenUrl(), -1);
                                    }
                                    break;
                                case 4:
                                    //跳转到课文专辑页面
                                    if (mBanner.getOpenId() > 0) {
                                        int openId = mBanner.getOpenId();
                                        // Only these four ids go to CxkDetailActivity; every other
                                        // positive id opens AlbumDetailActivity.
                                        if (openId == 60 || openId == 63 || openId == 144 || openId == 145) {
                                            PrajnaBookService mPrajnaBookService = new PrajnaBookService(mContext);
                                            // If the entity for this id is already stored, the
                                            // detail screen opens at once. Otherwise it is fetched
                                            // over the network first.
                                            if (mPrajnaBookService.getPrajnaBookHelper().getEntityByPoint(openId) != null) {
                                                CxkDetailActivity.open(mContext, openId);
                                            } else {
                                                getPrajnaBookOne(mContext, mPrajnaBookService, openId);
                                            }
                                        } else
                                            AlbumDetailActivity.open(mContext, mBanner.getOpenId());
                                    }
                                    break;
                                case 5:
                                    //播放文本点的ID
                                    if (mBanner.getOpenId() > 0) {
                                        // Opens no screen. It posts a MessageEvent carrying the
                                        // text-item code from GlobalConfig and the openId, and a
                                        // subscriber elsewhere acts on it.
                                        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromTextItemProvider(), mBanner.getOpenId(), 0));
                                    }
                                    break;
                                case 6:
                                    //阅读书籍点ID
                                    if (mBanner.getOpenId() > 0) {
                                        // The book reader is opened with 100 as its second
                                        // argument, followed by the openId.
                                        ReadBookActivity.open(mContext, 100, mBanner.getOpenId(), "");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        // Auto-scrolling starts only after pages, indicator and click handling are in place.
        banner.startTurning();
    }

    private static void getPrajnaBookOne(final Context mContext, final PrajnaBookService mPrajnaBookService, final int albumId) {
        // With no network the method returns silently, so the tap has no visible effect.
        if (!EXNetWorkHelper.isNetworkAvailable(mContext, false)) {
            return;
        }
        // The toast is shown on the calling (UI) thread before the background work is queued.
        MyToast.show(mContext, "资源加载中...");
        AsyncTaskTools mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                // Runs on the worker thread. It returns 1 when the fetch yields a book and 0
                // otherwise, so the value passed on is never null and never the -100 substitute.
                if (mPrajnaBookService.getPrajnaBookOneByChantSpecialId(albumId) != null) {
                    return 1;
                }
                return 0;
            }

            @Override
            public void onPostExecute(Integer result) {
                // Runs on the UI thread after the fetch. Either result opens CxkDetailActivity for
                // the same albumId, so the screen opens whether or not the fetch succeeded.
                if (result > 0) {
                    CxkDetailActivity.open(mContext, albumId);
                } else {
                    CxkDetailActivity.open(mContext, albumId);
                }
            }
        });
        // Uses execute() rather than start(). On API 11 and later this queues the task on
        // AsyncTask's default serial executor, behind any other execute() tasks, instead of the
        // thread pool.
        mAsyncTaskTools.execute();
    }

    /**
     * Loads the banners for one model type and delegates the setup.
     */
    public static void initBanner(final Context mContext, int modelType, final ConvenientBanner banner) {
        initBanner(mContext, new UserInfoService(mContext).getBannerHelper().getAllDataByType(modelType), banner);
    }

    /**
     * Same as above, but narrows the rows to one owner id through the two-argument helper query.
     */
    public static void initBanner(final Context mContext, int modelType, int ownerId, final ConvenientBanner banner) {
        initBanner(mContext, new UserInfoService(mContext).getBannerHelper().getAllDataByType(modelType, ownerId), banner);
    }

    /**
     * Mirrors initMainBanner, with two differences: pages use HolderNetWorkImageView, and case 4
     * never checks local storage or fetches.
     */
    private static void initBanner(final Context mContext, final List<Banner> banners, final ConvenientBanner banner) {
        banner.setPages(new CBViewHolderCreator() {
                            @Override
                            public HolderNetWorkImageView createHolder(View itemView) {
                                return new HolderNetWorkImageView(mContext, itemView);
                            }

                            @Override
                            public int getLayoutId() {
                                return R.layout.holder_simple_guide;
                            }
                        }, banners)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A null or empty list makes a tap do nothing; otherwise the position
                        // indexes the list captured here.
                        if (banners != null && banners.size() > 0) {
                            Banner mBanner = banners.get(position);
                            switch (mBanner.getOpenType()) {
                                case 1:
                                    //播放音频点ID
                                    if (mBanner.getOpenId() > 0)
                                        AudioPlayActivity.open(mContext, mBanner.getOpenId(), "");
                                    break;
                                case 2:
                                    //播放视频点ID
                                    if (mBanner.getOpenId() > 0)
                                        VideoPlayActivity.open(mContext, mBanner.getOpenId(), "");
                                    break;
                                case 3:
                                    //跳转到H5页面
                                    if (!TextUtils.isEmpty(mBanner.getOpenUrl()) && EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
                                        WebActivity.open(mContext, mBanner.getRemark(), mBanner.getOpenUrl(), -1);
                                    }
                                    break;
                                case 4:
                                    //跳转到课文专辑页面
                                    if (mBanner.getOpenId() > 0) {
                                        int openId = mBanner.getOpenId();
                                        if (openId == 60 || openId == 63 || openId == 144 || openId == 145) {
                                            // Opens the Cxk detail screen directly. If the book is
                                            // not stored yet, that screen is left to handle it.
                                            CxkDetailActivity.open(mContext, openId);
                                        } else
                                            AlbumDetailActivity.open(mContext, mBanner.getOpenId());
                                    }
                                    break;
                                case 5:
                                    //播放文本点的ID
                                    if (mBanner.getOpenId() > 0) {
                                        // The text case posts an event instead of opening a
                                        // screen, in the same way as the main banner.
                                        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromTextItemProvider(), mBanner.getOpenId(), 0));
                                    }
                                    break;
                                case 6:
                                    //阅读书籍点ID
                                    if (mBanner.getOpenId() > 0) {
                                        ReadBookActivity.open(mContext, 100, mBanner.getOpenId(), "");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        // Turning starts only after setup is complete.
        banner.startTurning();
    }

    private static void downFile(final Context mContext, final BuddhaChantService mChantService, final int type, final int fileId) {
        if (EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
            AsyncTaskTools mAsyncTaskTools = new AsyncTaskTools();
            mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
                @Override
                public Integer doInBackground() {
                    if (type == 1 || type == 2) {
                        mChantService.getBuddhaChantOne(fileId);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Integer result) {
                    switch (type) {
                        case 1:
                            BuddhaChant mAudioBuddhaChant = mChantService.getBuddhaChant(fileId);
                            if (mAudioBuddhaChant != null)
                                AudioPlayActivity.open(mContext, mAudioBuddhaChant.getId(), "");
                            break;
                        case 2:
                            BuddhaChant mVideoBuddhaChant = mChantService.getBuddhaChant(fileId);
                            if (mVideoBuddhaChant != null)
                                VideoPlayActivity.open(mContext, mVideoBuddhaChant.getId(), "");
                            break;
                    }
                }
            });
            mAsyncTaskTools.execute();
        }
    }
}
