/*
 * Shows the course (PrajnaBook) stored for an album: cover, name and description, a button that
 * reads its book in ReadBookActivity and one that opens the album's lessons in AlbumDetailActivity.
 * A course not stored is fetched in the background when online; with none found the screen says so
 * and closes.
 */
package com.renviza.fhfy.ui.cxk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.PrajnaBookService;
import com.renviza.fhfy.ui.album.AlbumDetailActivity;
import com.renviza.fhfy.ui.book.ReadBookActivity;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.imageloader.ImageLoaderFactory;
import com.renviza.fhfy.util.imageloader.ImageLoaderWrapper;
import com.renviza.greendao.PrajnaBook;
import com.renviza.kdmsp.tool.MyToast;

/**
 * Reads the album id from the "server_id" extra and shows the PrajnaBook stored for it, either at
 * once or after a background fetch.
 */
public class CxkDetailActivity extends MyBaseActivity {

    public static void open(Context context, int albumId) {
        context.startActivity(new Intent(context, CxkDetailActivity.class).putExtra("server_id", albumId));
    }

    private ImageView imgCover;
    private TextView txtName;
    private TextView txtDes;
    private PrajnaBookService mPrajnaBookService;
    private AsyncTaskTools mAsyncTaskTools;
    private int mAlbumID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cxk_detail);
        imgCover = findViewById(R.id.cxk_img);
        txtName = findViewById(R.id.cxk_name);
        txtDes = findViewById(R.id.cxk_des);
        super.onCreate(savedInstanceState);
        initMusic();
    }

    @Override
    protected void init() {
        super.init();
        // A missing extra gives album id 0, which then goes through the same lookup.
        mAlbumID = getIntent().getIntExtra("server_id", 0);
        mPrajnaBookService = new PrajnaBookService(mContext);
        // The course is looked up by the album id, not by its own id.
        PrajnaBook book = mPrajnaBookService.getPrajnaBookHelper().getEntityByPoint(mAlbumID);
        if (book != null) {
            setBookValue(book);
        } else if (EXNetWorkHelper.isNetworkAvailable(mContext, false)) {
            loadNetData();
        } else {
            // Offline with nothing stored, the screen shows a toast and closes straight away.
            notFound();
        }
    }

    private void loadNetData() {
        // The dialog covers the fetch and is hidden in onPostExecute, unless the activity has been
        // destroyed by then.
        showDialog();
        mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                // The 0 or 1 returned here is not read: onPostExecute looks the course up in
                // storage again, so a fetched course shows only if the fetch stored it.
                return mPrajnaBookService.getPrajnaBookOneByChantSpecialId(mAlbumID) == null ? 0 : 1;
            }

            @Override
            public void onPostExecute(Integer result) {
                // After destruction nothing is done, so neither the dialog nor any view of a
                // finished activity is touched.
                if (mDestroy) return;
                hideDialog();
                PrajnaBook book = mPrajnaBookService.getPrajnaBookHelper().getEntityByPoint(mAlbumID);
                if (book != null) {
                    setBookValue(book);
                } else {
                    notFound();
                }
            }
        });
        mAsyncTaskTools.execute();
    }

    private void notFound() {
        MyToast.show(mContext, "课程不存在");
        finish();
    }

    private void setBookValue(final PrajnaBook book) {
        setTitle(book.getName());
        txtName.setText(book.getName());
        // A null or empty description becomes an empty string before HTML parsing.
        txtDes.setText(Html.fromHtml(TextUtils.isEmpty(book.getBookDes()) ? "" : book.getBookDes()));
        ImageLoaderWrapper.DisplayOption displayOption = new ImageLoaderWrapper.DisplayOption();
        displayOption.loadingResId = R.mipmap.glide_default_icon_2;
        displayOption.loadErrorResId = R.mipmap.glide_default_icon_2;
        // The same placeholder image is shown while the cover loads and if it fails to load.
        ImageLoaderFactory.getLoader().displayImage(mContext, EXStringHelper.getAttachServeUrl(mContext, book.getPic()), imgCover, displayOption);
        findViewById(R.id.cxk_btn_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadBookActivity.open(mContext, book.getId(), 0, book.getName());
            }
        });
        findViewById(R.id.cxk_btn_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lessons for this album id, the same id the course was looked up by.
                AlbumDetailActivity.open(mContext, mAlbumID);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a fetch that is still running from delivering a result to this closing
        // screen.
        if (mAsyncTaskTools != null) mAsyncTaskTools.cancel(true);
        super.onDestroy();
    }
}
