/*
 * Renders meditation-course entries in a multi-type list and opens a course detail screen on tap.
 * A tap first looks the course up locally. If it is absent and the network is up, a loading dialog
 * is shown, the course is fetched on a background task, and the detail screen opens when the task
 * finishes. The dialog lives in one field, created lazily and discarded on hide, so every fetch
 * gets a new dialog.
 */
package com.renviza.fhfy.ui.main.adapter.provider;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.PrajnaBookService;
import com.renviza.fhfy.ui.cxk.CxkDetailActivity;
import com.renviza.fhfy.ui.dialog.LoadingDialog;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.RecommendFile;

/**
 * @Description: 禅修课
 */
public class CxkItemProvider extends BaseItemProvider<RecommendFile, BaseViewHolder> {
    private ImageLoaderWrapper loaderWrapper;
    private ImageLoaderWrapper.DisplayOption displayOption;
    /**
     * This is created on each tap in onClick and then used by the background task, so loadNetData
     * relies on onClick having set it first.
     */
    private PrajnaBookService mPrajnaBookService;
    private LoadingDialog dialog;

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        loaderWrapper = ImageLoaderFactory.getLoader();
        this.displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon;
        return R.layout.item_provider_cxk;
    }

    @Override
    public void convert(BaseViewHolder helper, RecommendFile entity, int position) {
        helper.setText(R.id.item_provider_title, TextUtils.isEmpty(entity.getName()) ? "" : entity.getName());
        helper.setText(R.id.item_provider_des, Html.fromHtml(TextUtils.isEmpty(entity.getDes()) ? "" : entity.getDes()));
        // The second description line formats the file count into a string-resource template.
        helper.setText(R.id.item_provider_des_2, String.format(mContext.getString(R.string.format_count_1), entity.getFileCount()));
        ImageView iv = helper.getView(R.id.item_provider_img);
        String imgUrl = "";
        if (!TextUtils.isEmpty(entity.getPic())) {
            imgUrl = entity.getPic();
        }
        String attachImgUrl = EXStringHelper.getAttachServeUrl(mContext, imgUrl);
        loaderWrapper.displayImage(mContext, attachImgUrl, iv, displayOption);
    }

    @Override
    public void onClick(BaseViewHolder helper, RecommendFile entity, int position) {
        mPrajnaBookService = new PrajnaBookService(mContext);
        // A null result from the local lookup means the course is not stored yet and has to be
        // fetched.
        if (mPrajnaBookService.getPrajnaBookHelper().getEntityByPoint(entity.getId()) == null) {
            loadNetData(entity.getId());
        } else {
            CxkDetailActivity.open(mContext, entity.getId());
        }
    }

    private void loadNetData(final int albumId) {
        // With no network the method returns before showing a dialog or navigating, so the tap has
        // no further effect here.
        boolean netWorkAvailable = EXNetWorkHelper.isNetworkAvailable(mContext, false);
        if (!netWorkAvailable) return;
        showDialog();
        AsyncTaskTools tools = new AsyncTaskTools();
        tools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                // Runs off the main thread. The service call fetches the course for this album id,
                // and the result is mapped to 1 if found and 0 if not.
                return mPrajnaBookService.getPrajnaBookOneByChantSpecialId(albumId) == null ? 0 : 1;
            }

            @Override
            public void onPostExecute(Integer result) {
                // Runs on the main thread after the fetch. The detail screen opens first, then the
                // dialog is dismissed.
                CxkDetailActivity.open(mContext, albumId);
                hideDialog();
            }
        });
        tools.execute();
    }

    public LoadingDialog getDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(mContext);
        }
        return dialog;
    }

    /**
     * Nulling the field after dismissing it makes the next getDialog call build a new dialog.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showDialog() {
        getDialog().show();
    }
}
