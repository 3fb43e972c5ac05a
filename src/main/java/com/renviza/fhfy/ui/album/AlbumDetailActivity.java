/*
 * Shows one album's detail screen: a header with cover, blurred background, title, author, date
 * and a collect toggle, above a two-page pager whose tabs stay in sync with the pages. The album
 * id arrives in the "server_id" extra, is read in init, and is used to load the locally stored
 * album record through the album service. The record is then rendered and its collection state is
 * resolved, either from the stored state or by a network check. Collecting and uncollecting run as
 * CollectionTask calls whose callbacks update the record, the local store and the icon. If the
 * user uncollected the album during the visit, an event is sent when the screen is destroyed.
 */
package com.renviza.fhfy.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.base.MyBaseFragment;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantAlbumService;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.interfaces.IRefreshFragment;
import com.renviza.fhfy.interfaces.ISureBtnClickListener;
import com.renviza.fhfy.interfaces.OnClickTheItemListener;
import com.renviza.fhfy.model.EnumType;
import com.renviza.fhfy.model.TabEntity;
import com.renviza.fhfy.task.CollectionTask;
import com.renviza.fhfy.ui.album.fragment.AlbumFragment1;
import com.renviza.fhfy.ui.album.fragment.AlbumFragment2;
import com.renviza.fhfy.ui.dialog.DownDialog;
import com.renviza.fhfy.ui.dialog.MsgDialog;
import com.renviza.fhfy.ui.download.ChantBatchDownActivity;
import com.renviza.fhfy.ui.search.SearchActivity;
import com.renviza.fhfy.util.EXDateHelper;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.LoginUtil;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.fhfy.view.tab.CommonTabLayout;
import com.renviza.fhfy.view.tab.listener.CustomTabEntity;
import com.renviza.fhfy.view.tab.listener.OnTabSelectListener;
import com.renviza.greendao.BuddhaChantAlbum;
import com.renviza.kdmsp.tool.LogHelper;
import com.renviza.kdmsp.tool.MyToast;

import java.util.ArrayList;

public class AlbumDetailActivity extends MyBaseActivity {

  /*------------------
  **
  ** 成员变量
  **
  **-----------------*/
  @BindView(R.id.txt_title)
  TextView txtTitle;
  @BindView(R.id.txt_title_icon_2)
  ImageView txtTitleIcon2;
  @BindView(R.id.common_tab_layout)
  CommonTabLayout commonTabLayout;
  @BindView(R.id.layout_top)
  LinearLayout layoutTop;
  @BindView(R.id.info_img_bg)
  ImageView infoImgBg;
  @BindView(R.id.info_img)
  ImageView infoImg;
  @BindView(R.id.info_collect)
  ImageView infoCollect;
  @BindView(R.id.info_title)
  TextView infoTitle;
  @BindView(R.id.info_author)
  TextView infoAuthor;
  @BindView(R.id.info_date)
  TextView infoDate;
  @BindView(R.id.view_pager)
  ViewPager viewPager;

  /**
   * Both open overloads put the album id under "server_id", the only key init reads; this one
   * takes the id from an already loaded album object.
   */
  public static void open(Context context, BuddhaChantAlbum buddhaChantAlbum) {
    Bundle bundle = new Bundle();
    bundle.putInt("server_id", buddhaChantAlbum.getId());
    context.startActivity(new Intent(context, AlbumDetailActivity.class).putExtras(bundle));
  }

  public static void open(Context context, int albumId) {
    Bundle bundle = new Bundle();
    bundle.putInt("server_id", albumId);
    context.startActivity(new Intent(context, AlbumDetailActivity.class).putExtras(bundle));
  }

  private BuddhaChantAlbum mBuddhaChantAlbum;
  private BuddhaChantAlbumService mBuddhaChantAlbumService;
  private BuddhaChantService mBuddhaChantService;
  private int mAlbumID;
  private final String[] mTitles = {"详情", "课程"};
  private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
  private MyPagerAdapter mAdapter;
  private int mDownType = 1;
  private ImageLoaderWrapper loaderWrapper;
  private ImageLoaderWrapper.DisplayOption displayOption;
  private ImageLoaderWrapper.DisplayOption displayOption2;

  /*------------------
  **
  ** 继承
  **
  **-----------------*/
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_album_detail);
    ButterKnife.bind(this);
    super.onCreate(savedInstanceState);
    StatusBarUtil.setTransparentForImageView(this, layoutTop);
    initMusic();
  }

  @Override
  protected void init() {
    super.init();
    Bundle bundle = this.getIntent().getExtras();
    // If the extra is missing, mAlbumID keeps its default of 0 and the album lookup below runs
    // with that id.
    if (bundle != null && bundle.containsKey("server_id")) {
      mAlbumID = bundle.getInt("server_id");
    }
    txtTitleIcon2.setVisibility(View.VISIBLE);
    mBuddhaChantAlbumService = new BuddhaChantAlbumService(mContext);
    mBuddhaChantService = new BuddhaChantService(mContext);
    loaderWrapper = ImageLoaderFactory.getLoader();
    displayOption = new ImageLoaderWrapper.DisplayOption();
    displayOption.loadingResId = R.mipmap.glide_default_icon_1;
    displayOption.loadErrorResId = R.mipmap.glide_default_icon_1;
    displayOption2 = new ImageLoaderWrapper.DisplayOption();
    displayOption2.loadingResId = R.mipmap.glide_default_icon_2;
    displayOption2.loadErrorResId = R.mipmap.glide_default_icon_2;
    // setTab runs before setAlbumValue, so the pager and tabs exist even when no album record is
    // found and setAlbumValue returns early.
    setTab();
    setAlbumValue();
  }

  /**
   * Sets up two-way sync: a tab tap moves the pager, and a page change moves the tab highlight.
   * The same mTitles array sets both the tab count and the adapter's page count.
   */
  private void setTab() {
    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(mAdapter);

    for (String title : mTitles) {
      mTabEntities.add(new TabEntity(title, 0, 0));
    }
    commonTabLayout.setTabData(mTabEntities);
    commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        viewPager.setCurrentItem(position);
      }

      @Override
      public void onTabReselect(int position) {
      }
    });
    //viewpager添加监听
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        commonTabLayout.setCurrentTab(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });

    // Opens on the second page rather than the first. Because the page listener is already
    // attached, the page change also moves the tab highlight to match.
    viewPager.setCurrentItem(1);
  }

  /**
   * Loads the album by mAlbumID and fills the header; with no stored record it leaves the header
   * untouched and skips the collection check.
   */
  private void setAlbumValue() {
    mBuddhaChantAlbum = mBuddhaChantAlbumService.getEntity(mAlbumID);
    if (mBuddhaChantAlbum == null) return;
    // A positive createTime is cleared and the album is marked open, then saved back, so this
    // rewrite happens only the first time a stored record is shown here.
    if (mBuddhaChantAlbum.getCreateTime() > 0) {
      mBuddhaChantAlbum.setCreateTime(0);
      mBuddhaChantAlbum.setIsOpen(true);
      mBuddhaChantAlbumService.insertObj(mBuddhaChantAlbum);
    }

    // The special type picks the header title and mDownType, which is later passed to the download
    // dialog. Types 4, 5, 242 and 253 give 3; all others give 1. Types 242, 253 and unknown types
    // show the album's own name, falling back to the app name when it is empty.
    switch (mBuddhaChantAlbum.getSpecialType()) {
      case 1:
        txtTitle.setText("慧灯讲堂");
        mDownType = 1;
        break;
      case 2:
        txtTitle.setText("慧灯问道");
        mDownType = 1;
        break;
      case 4:
        txtTitle.setText("精彩视频");
        mDownType = 3;
        break;
      case 5:
        txtTitle.setText("问答");
        mDownType = 3;
        break;
      case 242:
      case 253:
        txtTitle.setText(TextUtils.isEmpty(mBuddhaChantAlbum.getSpecialName()) ? mContext.getString(R.string.app_name) : mBuddhaChantAlbum.getSpecialName());
        mDownType = 3;
        break;
      default:
        txtTitle.setText(TextUtils.isEmpty(mBuddhaChantAlbum.getSpecialName()) ? mContext.getString(R.string.app_name) : mBuddhaChantAlbum.getSpecialName());
        mDownType = 1;
        break;
    }
    infoTitle.setText(TextUtils.isEmpty(mBuddhaChantAlbum.getSpecialName()) ? mContext.getString(R.string.app_name) : mBuddhaChantAlbum.getSpecialName());
    // The author and date rows are hidden when their value is empty or only whitespace. For
    // example, an author of "  " hides the row, even though the text set below would still be "
    // ", since only a truly empty value falls back to the app name.
    if (TextUtils.isEmpty(mBuddhaChantAlbum.getSpecialAuthor()) || TextUtils.isEmpty(mBuddhaChantAlbum.getSpecialAuthor().trim())) {
      infoAuthor.setVisibility(View.GONE);
    }
    if (TextUtils.isEmpty(mBuddhaChantAlbum.getPublishTime()) || TextUtils.isEmpty(mBuddhaChantAlbum.getPublishTime().trim())) {
      infoDate.setVisibility(View.GONE);
    }
    infoAuthor.setText(String.format(mContext.getString(R.string.format_hdfy_author), TextUtils.isEmpty(mBuddhaChantAlbum.getSpecialAuthor()) ? mContext.getString(R.string.app_name) : mBuddhaChantAlbum.getSpecialAuthor()));
    // A non-empty publish time is parsed with pattern 3 and reformatted with pattern 18; otherwise
    // the record's createTime is formatted instead.
    infoDate.setText(String.format(mContext.getString(R.string.format_hdfy_date), EXDateHelper.getTimeToStrFromLong(TextUtils.isEmpty(mBuddhaChantAlbum.getPublishTime()) ? mBuddhaChantAlbum.getCreateTime() : EXDateHelper.getTimeToLongFromStr(mBuddhaChantAlbum.getPublishTime(), 3), 18)));
    //设置专辑头像
    loaderWrapper.displayImage(mContext, EXStringHelper.getAttachServeUrl(mContext, TextUtils.isEmpty(mBuddhaChantAlbum.getSpecialImg()) ? "" : mBuddhaChantAlbum.getSpecialImg()), infoImg, displayOption2);
    loaderWrapper.displayImageTransform(mContext, EXStringHelper.getAttachServeUrl(mContext, !TextUtils.isEmpty(mBuddhaChantAlbum.getCopyright()) ? mBuddhaChantAlbum.getCopyright() : ""), infoImgBg, displayOption, 25);
    checkCollection();
  }

  /**
   * Builds each page on demand; every page gets the album id under the same "server_id" key the
   * activity itself reads.
   */
  private class MyPagerAdapter extends FragmentPagerAdapter {
    MyPagerAdapter(FragmentManager fm) {
      super(fm);
    }
    @Override
    public int getCount() {
      return mTitles.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
      return mTitles[position];
    }
    @Override
    public Fragment getItem(int position) {
      Bundle bundle = new Bundle();
      bundle.putInt("server_id", mAlbumID);
      MyBaseFragment fragment = null;
      switch (position) {
        case 0:
          fragment = new AlbumFragment1();
          fragment.setArguments(bundle);
          ((AlbumFragment1) fragment).setIRefreshFragment(new IRefreshFragment() {
            @Override
            public void OnRefreshListener(int flag) {
              // A positive flag from the detail page hides the music bar but keeps its space in
              // the layout; zero or negative shows it again.
              bottomBtnMusicLayout.setVisibility(flag > 0 ? View.INVISIBLE : View.VISIBLE);
            }
          });
          break;
        case 1:
          fragment = new AlbumFragment2();
          fragment.setArguments(bundle);
          break;
        default:
          break;
      }
      // Never returns null. With getCount at 2, the fallback empty fragment is reached only if the
      // titles array and this switch stop matching.
      return fragment == null ? new MyBaseFragment() : fragment;
    }
  }

  /*------------------
   **
   ** 监听事件
   **
   **-----------------*/
  @OnClick({R.id.btn_return, R.id.info_collect, R.id.info_select, R.id.info_down, R.id.txt_title_icon_2})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_return:
        this.onBackPressed();
        break;
      case R.id.info_collect:
        setCollection();
        break;
      case R.id.info_select:
      // Both the select and download buttons open the same dialog. Choice 0 opens batch download
      // in mode 1 when mDownType is 3 and in mode 0 otherwise; choice 1 always uses mode 1.
      case R.id.info_down: {
        final DownDialog dialog = new DownDialog(mContext, mAlbumID, mDownType);
        dialog.show();
        dialog.setOnItemSelectedListener(new OnClickTheItemListener() {

          @Override
          public void OnClickTheItem(int position) {
            switch (position) {
              case 0:
                if (mDownType == 3) {
                  ChantBatchDownActivity.open(mContext, mAlbumID, 1);
                } else {
                  ChantBatchDownActivity.open(mContext, mAlbumID, 0);
                }
                break;
              case 1:
                ChantBatchDownActivity.open(mContext, mAlbumID, 1);
                break;
            }
          }
        });

      }
      break;
      case R.id.txt_title_icon_2:
        // Search opens only when a network is available; otherwise the tap does nothing here.
        if (EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
          startActivity(new Intent(mContext, SearchActivity.class));
        }
        break;
    }
  }

  /**
   * Toggles the collection, but only with a network, a logged-in user and a loaded album. A
   * collected album asks for confirmation before removal, while an uncollected one is added at
   * once. An album still in the default state, not yet resolved by checkCollection, gets no
   * action.
   */
  private void setCollection() {
    if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) return;
    if (!LoginUtil.getIsLogin(mContext, false)) return;
    if (mBuddhaChantAlbum == null) return;

    if (mBuddhaChantAlbum.getCollectionState() == GlobalConfig.STATE_PRAISED) {
      final MsgDialog md = new MsgDialog(mContext, mContext.getResources().getString(R.string.makesure_del_collect));
      md.setLeftText(mContext.getString(R.string.dialog_btn_cancle));
      md.setRightText(mContext.getString(R.string.dialog_btn_sure));
      md.show();
      md.setOnRightBtnClickListener(new ISureBtnClickListener() {
        @Override
        public void onSureBtnClicked(Object value) {
          //删除收藏
          infoCollect.setClickable(false);
          showDialog();
          new CollectionTask(mContext, 3, GlobalConfig.getUserId(), EnumType.CommonFileType.Album.getType(), mBuddhaChantAlbum.getId(), mBuddhaChantAlbum.getCollectionId()) {
            @Override
            public void onExecuteFinished(int result) {
              // Once the activity is destroyed the callback stops here, so no record, view or
              // dialog is touched after teardown; the icon's clickable state is not restored in
              // that case.
              if (mDestroy) return;
              if (result > 0) {
                // On removal the id is reset to 0 and the record saved, so checkCollection's
                // stored-state path later shows the grey icon for this album.
                mBuddhaChantAlbum.setCollectionId(0);
                mBuddhaChantAlbum.setCollectionState(GlobalConfig.STATE_UN_PRAISE);
                mBuddhaChantAlbumService.insertObj(mBuddhaChantAlbum);
                mBuddhaChantService.updateCollectSate(mBuddhaChantAlbum.getId(), EnumType.CommonFileType.Album.getType(), true);
                MyToast.show(mContext, mContext.getResources().getString(R.string.collect_tip_msg_1), Toast.LENGTH_SHORT);
                // Records that this visit ended with the album uncollected, for onDestroy to
                // report.
                mIsCancel = true;
                infoCollect.setImageResource(R.mipmap.icon_collection_gary_off);
              } else {
                LogHelper.customLogging("获取出错");
              }
              infoCollect.setClickable(true);
              hideDialog();
            }
          }.execute();
        }
      });
      md.setOnLeftBtnClickListener(new ISureBtnClickListener() {
        @Override
        public void onSureBtnClicked(Object value) {
          md.dismiss();
        }
      });
    } else if (mBuddhaChantAlbum.getCollectionState() == GlobalConfig.STATE_UN_PRAISE) {
      //执行收藏
      infoCollect.setClickable(false);
      showDialog();
      // The add request sends 0 as the collection id; a positive result is the new collection id
      // and is stored so a later removal can send it.
      new CollectionTask(mContext, 2, GlobalConfig.getUserId(), EnumType.CommonFileType.Album.getType(), mBuddhaChantAlbum.getId(), 0) {
        @Override
        public void onExecuteFinished(int result) {
          if (mDestroy) return;
          if (result > 0) {
            mBuddhaChantAlbum.setCollectionState(GlobalConfig.STATE_PRAISED);
            mBuddhaChantAlbum.setCollectionId(result);
            mBuddhaChantAlbumService.insertObj(mBuddhaChantAlbum);
            MyToast.show(mContext, mContext.getResources().getString(R.string.collect_tip_msg_2), Toast.LENGTH_SHORT);
            mBuddhaChantService.updateCollectSate(mBuddhaChantAlbum.getId(), EnumType.CommonFileType.Album.getType(), false);
            // Re-collecting in the same visit clears the flag, so a remove-then-add sequence sends
            // no event on destroy.
            mIsCancel = false;
            infoCollect.setImageResource(R.mipmap.icon_collection_on);
          } else {
            LogHelper.customLogging("获取出错");
          }
          infoCollect.setClickable(true);
          hideDialog();
        }
      }.execute();
    }
  }

  /**
   * Skips everything when no album is loaded or the user id is 0. A stored state other than
   * default is trusted and only repaints the icon from collectionId; the network check runs only
   * for the default state.
   */
  private void checkCollection() {
    if (mBuddhaChantAlbum == null || GlobalConfig.getUserId() == 0) return;
    if (mBuddhaChantAlbum.getCollectionState() == GlobalConfig.STATE_DEFAULT) {
      if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) return;
      new CollectionTask(mContext, 1, GlobalConfig.getUserId(), EnumType.CommonFileType.Album.getType(), mBuddhaChantAlbum.getId(), 0) {
        @Override
        public void onExecuteFinished(int result) {
          if (mDestroy) return;
          // A result of 0 means not collected and a positive result is the collection id. Any
          // other result leaves the state at default, so a later call queries again, and every
          // result is saved as the collection id.
          if (result == 0) {
            mBuddhaChantAlbum.setCollectionState(GlobalConfig.STATE_UN_PRAISE);
            infoCollect.setImageResource(R.mipmap.icon_collection_gary_off);
          } else if (result > 0) {
            mBuddhaChantAlbum.setCollectionState(GlobalConfig.STATE_PRAISED);
            infoCollect.setImageResource(R.mipmap.icon_collection_on);
          }
          mBuddhaChantAlbum.setCollectionId(result);
          mBuddhaChantAlbumService.insertObj(mBuddhaChantAlbum);
        }
      }.execute();
    } else {
      if (mBuddhaChantAlbum.getCollectionId() > 0) {
        infoCollect.setImageResource(R.mipmap.icon_collection_on);
      } else {
        infoCollect.setImageResource(R.mipmap.icon_collection_gary_off);
      }
    }
  }

  /**
   * Set only by successful removal or addition in setCollection and read only in onDestroy.
   */
  private boolean mIsCancel = false;

  @Override
  protected void receiveEvent(MessageEvent event) {
    // Events coming back from album detail pass their type and message to the tab layout; a login
    // event rechecks the collection state, which is needed because checkCollection returned early
    // while the user id was 0.
    if (event.getCode() == GlobalConfig.getCodeBackFromAlbumDetail()) {
      commonTabLayout.showMsg(event.getType(), event.getMessage());
    } else if (event.getCode() == GlobalConfig.getCodeBackFromLogin()) {
      if (GlobalConfig.getIsLogin()) {
        checkCollection();
      }
    }
  }

  @Override
  protected boolean isRegisterEventBus() {
    return true;
  }

  @Override
  protected void onDestroy() {
    // The image memory cache is cleared before super.onDestroy, while the context is still usable.
    if (loaderWrapper != null) loaderWrapper.clearMemoryCache(mContext);
    //收藏已取消时通知其他页面
    if (mIsCancel) {
      // Sends the album type with 0, so other screens showing collections can update after an
      // uncollect made here.
      EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromCollect(), EnumType.CommonFileType.Album.getType(), 0));
    }
    super.onDestroy();
  }

}
