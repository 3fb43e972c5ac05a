/*
 * Opens a book, or a book list's document, in the KooReader reader, and downloads the file first
 * when no local copy exists. init reads the id extras and takes one of two paths. Each path looks
 * up the local record, or fetches it in a background task and tries again. It then either starts a
 * FileDownloader download, whose completion callback re-enters the same open method, or binds
 * BookCollectionShadow and hands the resolved Book to KooReader. The reader callbacks save
 * progress and finish the activity, or send share requests through shareMethod. onDestroy cancels
 * the task, unregisters the listener and unbinds the collection.
 */
package com.renviza.fhfy.ui.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.renviza.base.GlobalConfig;
import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.PrajnaBookListService;
import com.renviza.fhfy.biz.PrajnaBookService;
import com.renviza.fhfy.biz.PrajnaBookshelfService;
import com.renviza.fhfy.dao.PrajnaBookshelfHelper;
import com.renviza.fhfy.model.EnumType;
import com.renviza.fhfy.model.ShareModel;
import com.renviza.fhfy.preferences.PreferencesRead;
import com.renviza.fhfy.service.ShareService;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.DownInfoHelper;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.fhfy.util.EXStringHelper;
import com.renviza.fhfy.util.FileHelper;
import com.renviza.fhfy.util.LogUtil;
import com.renviza.fhfy.util.ShareUtils;
import com.renviza.fhfy.util.eventbus.EventBusUtil;
import com.renviza.fhfy.util.eventbus.MessageEvent;
import com.renviza.fhfy.view.RoundTextProgressBar;
import com.renviza.greendao.PrajnaBook;
import com.renviza.greendao.PrajnaBookList;
import com.renviza.greendao.PrajnaBookshelf;
import com.renviza.kdmsp.tool.MyToast;
import com.ixleria.android.kooreader.KooReader;
import com.ixleria.android.kooreader.fhfy.ShareDialog;
import com.ixleria.android.kooreader.libraryService.BookCollectionShadow;
import com.ixleria.kooreader.book.Book;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

// 阅读书籍
public class ReadBookActivity extends MyBaseActivity {
    /**
     * Share kinds passed as shareMethod's second argument; they select which title and content
     * rules apply.
     */
    private static final int SHARE_BOOK_TYPE = 1;
    private static final int SHARE_BOOK_LIST_TYPE = 2;

    private PrajnaBookshelfService mPrajnaBookshelfService;
    private PrajnaBookService mPrajnaBookService;

    @BindView(R.id.progressBar)
    RoundTextProgressBar mProgressBar;

    @BindView(R.id.txtSeed)
    TextView txtSeed;

    @BindView(R.id.layoutProgress)
    LinearLayout layoutProgress;

    /**
     * Holds at most one pending load, because each load method cancels the previous task before
     * starting its own.
     */
    private AsyncTaskTools mAsyncTaskTools;
    /**
     * Zero means no book; init then shows a toast and backs out. loadBookListInfo overwrites it
     * with the list's book id.
     */
    private int mBookId = 0;
    /**
     * A positive value selects the list path everywhere: init, download completion, post-load
     * handling and the shelf entry's list id.
     */
    private int mBookListId = 0;//书籍列表id
    /**
     * Bound inside the open methods and unbound at the end of onDestroy.
     */
    private BookCollectionShadow myCollection;
    private PrajnaBookListService mPrajnaBookListService;

    /**
     * Puts the book id under "server_id" and the list id under "type", which init stores as the
     * list id; "name" is never read back by init. For example, open(ctx, 12, 0, t) opens book 12
     * directly, while open(ctx, 12, 7, t) takes the list path for list 7. A pause-live event is
     * posted before launching.
     */
    public static void open(Context context, int bookId, int bookListId, String title) {
        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromPauseLive(), 0, 0));
        Bundle mBundle = new Bundle();
        mBundle.putInt("server_id", bookId);
        mBundle.putInt("type", bookListId);
        mBundle.putString("name", title);
        context.startActivity(new Intent(context, ReadBookActivity.class).putExtras(mBundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and view binding run before super.onCreate, so the bound fields are already set
        // when the base creation code runs.
        setContentView(R.layout.activity_read_book);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, mContext.getResources().getColor(R.color.white));
        // Wrap-content size with centre gravity keeps the window only as large as its progress
        // layout.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void init() {
        super.init();

        // Missing extras or keys leave both ids at 0.
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("server_id")) {
                mBookId = mBundle.getInt("server_id");
            }
            if (mBundle.containsKey("type")) {
                mBookListId = mBundle.getInt("type");
            }
        }
        // This check also applies on the list path, so a list open still needs a nonzero
        // "server_id".
        if (mBookId == 0) {
            MyToast.show(mContext, "书籍不存在");
            this.onBackPressed();
            return;
        }

        mProgressBar.setProgOnly();
        // Placeholder maximum; the download's prepared callback replaces it with the file size.
        mProgressBar.setMax(100);
        mPrajnaBookListService = new PrajnaBookListService(mContext);
        mPrajnaBookshelfService = new PrajnaBookshelfService(mContext);
        mPrajnaBookService = new PrajnaBookService(mContext);
        myCollection = new BookCollectionShadow();
        // Zero or negative list ids fall through to the plain book path.
        if (mBookListId > 0) {
            openPrajnaBookList(mBookListId);
        } else {
            openPrajnaBook(mBookId);
        }
    }

    /**
     * If the list record is absent or has no file, it is fetched first, and loadBookListInfo calls
     * back here on success.
     */
    private void openPrajnaBookList(final int bookListId) {
        final PrajnaBookList mPrajnaBookList = mPrajnaBookListService.getBookListById(bookListId);
        if (mPrajnaBookList == null || TextUtils.isEmpty(mPrajnaBookList.getBookFile())) {
            loadBookListInfo(bookListId);
            return;
        }
        mBookId = mPrajnaBookList.getBookId();


        try {
            String mUrl = EXStringHelper.getAttachServeUrl(mContext, mPrajnaBookList.getBookFile());
            // Uses the same URL-to-path derivation (category 5) as the completion callback, so
            // both see the same file.
            final String localPath = FileHelper.getFileAbsolutelyName(mContext, 5, mUrl);
            File mFile = new File(localPath);
            // No local file: without network the activity backs out. Past the size check it
            // removes any earlier download entry for the URL, registers the listener and starts
            // the download. The completion callback then calls this method again.
            if (!mFile.exists()) {
                if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
                    this.onBackPressed();
                    return;
                }
                if (DownInfoHelper.downOverSize(mContext, mPrajnaBookList.getFileSize())) {
                    return;
                }
                FileDownloader.delete(mUrl, false, null);
                FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
                mDownUrl = mUrl;
                DownInfoHelper.detectDownByType(mContext, mUrl, 5);
                return;
            } else {
                // Runs only on the first open after a download; it persists the flag and posts a
                // download event with the Doc file type.
                if (!mPrajnaBookList.getIsDownCompeleted()) {
                    mPrajnaBookListService.setInfoIsDownCompleted(mPrajnaBookList, true);
                    EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromDownload(), EnumType.CommonFileType.Doc.getType(), 0));
                }
            }

            // The runnable runs once the collection service is bound, and getBookByFile resolves
            // the local path to a reader Book.
            myCollection.bindToService(mContext, new Runnable() {
                @Override
                public void run() {
                    Book mBook = myCollection.getBookByFile(localPath);
                    if (mBook != null) {
                        // Passes the list id to the reader so it is available in later callbacks.
                        KooReader.openBookActivity(mContext, mBook, null, mBookListId);
                        LogUtil.sendLog(mContext, EnumType.LogType.BookList.getType(), bookListId, mPrajnaBookList.getListName(), "", 0L);
                        // On the list path, reading progress only closes this activity; nothing is
                        // saved to the shelf.
                        KooReader.setIOnReaderProgressListener(new KooReader.OnReaderProgressListener() {
                            @Override
                            public void OnReaderProgress(String progress) {
                                finish();
                            }
                        });
                        KooReader.setIBtnClickListener(new KooReader.IBtnClickListener() {
                            @Override
                            public void onSureBtnClicked(int platform, int bookId, String bookName) {
                                // mBookId here may be the book id that loadBookListInfo set. When
                                // that book is not stored locally, loadBookInfo fetches it, and
                                // because mBookListId > 0 its post-execute step shares it as a
                                // list.
                                PrajnaBook mPrajnaBook = mPrajnaBookService.getPrajnaBookHelper().getEntityById(mBookId);
                                if (mPrajnaBook == null) {
                                    loadBookInfo(mBookId, platform, mPrajnaBookList.getListName());
                                    return;
                                } else {
                                    shareMethod(platform, SHARE_BOOK_LIST_TYPE, mBookListId, mPrajnaBookList.getListName(), mPrajnaBook);
                                }
                            }
                        });
                    } else {
                        MyToast.show(mContext, "打开失败,请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPrajnaBook(final int bookId) {
        final PrajnaBook mPrajnaBook = mPrajnaBookService.getPrajnaBookHelper().getEntityById(bookId);
        // The fetch uses platform 0 and an empty list name; with no list id, loadBookInfo reopens
        // this method on success.
        if (mPrajnaBook == null) {
            loadBookInfo(bookId, 0, "");
            return;
        }

        // A record with no file name cannot be downloaded, so the activity shows a toast and
        // closes.
        if (TextUtils.isEmpty(mPrajnaBook.getBookFile())) {
            MyToast.show(mContext, "书籍不存在");
            finish();
            return;
        }

        try {
            String mUrl = EXStringHelper.getAttachServeUrl(mContext, mPrajnaBook.getBookFile());
            final String localPath = FileHelper.getFileAbsolutelyName(mContext, 5, mUrl);
            File mFile = new File(localPath);
            if (!mFile.exists()) {
                if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
                    this.onBackPressed();
                    return;
                }
                if (DownInfoHelper.downOverSize(mContext, mPrajnaBook.getFileSize())) {
                    return;
                }
                FileDownloader.delete(mUrl, false, null);
                FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
                mDownUrl = mUrl;
                DownInfoHelper.detectDownByType(mContext, mUrl, 5);
                return;
            } else {
                // Persists the completed flag through addOrReplaceData and posts a download event
                // with the Book file type.
                if (!mPrajnaBook.getIsDownCompeleted()) {
                    mPrajnaBook.setIsDownCompeleted(true);
                    mPrajnaBookService.getPrajnaBookHelper().addOrReplaceData(mPrajnaBook);
                    EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromDownload(), EnumType.CommonFileType.Book.getType(), 0));
                }
            }

            myCollection.bindToService(mContext, new Runnable() {
                @Override
                public void run() {
                    Book mBook = myCollection.getBookByFile(localPath);
                    if (mBook != null) {
                        KooReader.openBookActivity(mContext, mBook, null, mBookListId);
                        LogUtil.sendLog(mContext, EnumType.LogType.Book.getType(), bookId, mPrajnaBook.getName(), "", 0L);
                        KooReader.setIOnReaderProgressListener(new KooReader.OnReaderProgressListener() {
                            @Override
                            public void OnReaderProgress(String progress) {
                                // Progress is saved to preferences and the shelf before finishing.
                                addBookShelf(mPrajnaBook, progress);
                                finish();
                            }
                        });
                        KooReader.setIBtnClickListener(new KooReader.IBtnClickListener() {
                            @Override
                            public void onSureBtnClicked(int platform, int bookId, String bookName) {
                                // The reader supplies the platform code and book id; the id
                                // becomes shareMethod's third argument.
                                shareMethod(platform, SHARE_BOOK_TYPE, bookId, bookName, mPrajnaBook);
                            }
                        });
                    } else {
                        MyToast.show(mContext, "打开失败,请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * platform is the platform code, shareType is a share kind constant, and bookListId is the id
     * forwarded into the share URL. Platform 4 copies a link; every other platform builds a
     * ShareModel and starts ShareService.
     */
    private void shareMethod(int platform, int shareType, int bookListId, String bookListName, PrajnaBook mPrajnaBook) {
        if (platform == ShareDialog.TYPE_COPY_URL) { //复制url
            // Prefers the list name over the book name for the copied link's title.
            String title = TextUtils.isEmpty(bookListName) ? mPrajnaBook.getName() : bookListName;
            // The URL is built from the mBookId field, the forwarded id and the share kind.
            ShareUtils.getShareCopyDesUrl(mContext, "", title, ShareUtils.getBookShareUrl(mContext, mBookId, bookListId, shareType));
        } else {
            ShareModel mShareModel = new ShareModel();
            mShareModel.setType(1);
            mShareModel.setPlatform(platform);

            String content = "点击阅读";
            // A share kind outside the two constants leaves the title and content unset.
            switch (shareType) {
                case SHARE_BOOK_TYPE://书籍
                    // Example: book kind, list id 0, name "A", empty description, giving the title
                    // "A" and the default content. With a nonzero list id the list name becomes the
                    // title and the book name the content.
                    if (bookListId == 0) {
                        mShareModel.setTitle(!TextUtils.isEmpty(mPrajnaBook.getName()) ? mPrajnaBook.getName() : "佛慧法语书籍");
                        mShareModel.setContent(!TextUtils.isEmpty(mPrajnaBook.getBookDes()) ? mPrajnaBook.getBookDes() : content);
                    } else {
                        mShareModel.setTitle(TextUtils.isEmpty(bookListName) ? "佛慧法语书籍" : bookListName);
                        mShareModel.setContent(!TextUtils.isEmpty(mPrajnaBook.getName()) ? mPrajnaBook.getName() : content);
                    }
                    break;
                // If the list name is empty, the title falls back to a fixed course title.
                case SHARE_BOOK_LIST_TYPE://书籍列表
                    mShareModel.setTitle(TextUtils.isEmpty(bookListName) ? "佛慧法语课程" : bookListName);
                    mShareModel.setContent(!TextUtils.isEmpty(mPrajnaBook.getName()) ? mPrajnaBook.getName() : content);
                    break;
            }

            mShareModel.setResType(ShareUtils.ResType.Media.getType());
            // Both the image and the URL come from the book, whatever the share kind.
            mShareModel.setImageUrl(EXStringHelper.getShareImgUrl(mContext, mPrajnaBook.getPic()));
            mShareModel.setUrl(ShareUtils.getBookShareUrl(mContext, mBookId, bookListId, shareType));
            mShareModel.setResId(0);

            Intent intent = new Intent(mContext, ShareService.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("value", mShareModel);
            // Limits the service intent to this app's package. The model travels under the key
            // "value".
            intent.setPackage(mContext.getPackageName());
            intent.putExtras(bundle);
            mContext.startService(intent);
        }
    }

    /**
     * The URL of this screen's own download; the listener hears every download and ignores others.
     */
    private String mDownUrl;
    /**
     * Registered only when a download starts and unregistered in onDestroy; it drives the progress
     * layout.
     */
    private OnFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {
        // 准备下载
        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        // 准备就绪，已得到文件大小等信息
        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if (!TextUtils.equals(downloadFileInfo.getUrl(), mDownUrl)) return;
            layoutProgress.setVisibility(View.VISIBLE);
            // Switching the maximum to bytes lets the progress bar take the downloaded size
            // directly. For example, 500,000 of 2,000,000 bytes fills a quarter of the bar.
            mProgressBar.setMax(downloadFileInfo.getFileSize());
            txtSeed.setText("");
        }

        // 等待下载
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
        }

        // 正在下载
        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if (!TextUtils.equals(downloadFileInfo.getUrl(), mDownUrl)) return;
            mProgressBar.setProgress(downloadFileInfo.getDownloadedSize());
            // Shows the raw float speed followed by a KB/s suffix.
            txtSeed.setText(downloadSpeed + "KB/s");
        }

        // 下载暂停
        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

        // 下载完成
        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (!TextUtils.equals(downloadFileInfo.getUrl(), mDownUrl)) return;
            layoutProgress.setVisibility(View.INVISIBLE);
            // Rebuilds the path from the URL using the same rule as the open methods.
            String localPath = FileHelper.getFileAbsolutelyName(mContext, 5, downloadFileInfo.getUrl());
            File mFile = new File(localPath);
            // An existing, non-empty file makes the re-entered open method skip the download
            // branch and go straight to the reader.
            if (mFile.exists() && mFile.length() > 0) {
                if (mBookListId > 0) {
                    openPrajnaBookList(mBookListId);
                } else {
                    openPrajnaBook(mBookId);
                }


            } else {
                MyToast.show(mContext, "打开失败,请重试");
                onBackPressed();
            }
        }

        // 下载失败
        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            if (!TextUtils.equals(url, mDownUrl)) return;
            // Only shows a toast; the activity stays open until the user leaves.
            MyToast.show(mContext, "下载失败，请退出重试");
        }

        // 正在重试下载
        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
        }
    };


    /**
     * Progress goes to preferences, keyed by the book id as a string; the shelf row keeps
     * readProgress 0.
     */
    private void addBookShelf(PrajnaBook mPrajnaBook, String progress) {
        // 保存阅读进度
        PreferencesRead.saveBookProgress(mContext, "" + mPrajnaBook.getId(), progress);
        PrajnaBookshelfHelper mHelper = mPrajnaBookshelfService.getPrajnaBookshelfHelper();
        // Shelf rows are looked up with user id 0, so an existing row for the book is reused
        // instead of duplicated.
        PrajnaBookshelf mPrajnaBookshelf = mHelper.getBookshelfByUserIdBookId(0, mPrajnaBook.getId());
        if (mPrajnaBookshelf == null) {
            mPrajnaBookshelf = new PrajnaBookshelf();
            mPrajnaBookshelf.setBookId(mPrajnaBook.getId());
            mPrajnaBookshelf.setPic(mPrajnaBook.getPic());
            // Defaults are applied only to a new row; an existing row keeps its fields apart from
            // the update time.
            mPrajnaBookshelf.setId(0);
            mPrajnaBookshelf.setMemberId(0);
            mPrajnaBookshelf.setReadProgress(0);
            mPrajnaBookshelf.setBookName(mPrajnaBook.getName());
            mPrajnaBookshelf.setRemark("");
            mPrajnaBookshelf.setBookFile("");
            mPrajnaBookshelf.setListId(mBookListId);
            mPrajnaBookshelf.setNeedUpdate(0);
            mPrajnaBookshelf.setIsDeleted(false);
            mPrajnaBookshelf.setCreateTime(System.currentTimeMillis());
        }

        mPrajnaBookshelf.setUpdateTime(System.currentTimeMillis());
        mPrajnaBookshelfService.getPrajnaBookshelfHelper().addOrReplaceData(mPrajnaBookshelf);
        // Tells listeners which book was read by passing the book id.
        EventBusUtil.sendEvent(new MessageEvent(GlobalConfig.getCodeBackFromReadBook(), 0, mPrajnaBook.getId()));
    }

    /**
     * Fetches the book through the service in the background and reports 1 or 0. On success, list
     * mode shares the locally stored copy and book mode reopens it. On failure it only hides the
     * dialog.
     */
    private void loadBookInfo(final int bookId, final int platform, final String bookListName) {
        if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
            this.onBackPressed();
            return;
        }

        // Cancels any earlier load so that its post-execute step cannot act as well.
        if (mAsyncTaskTools != null && !mAsyncTaskTools.isCancelled())
            mAsyncTaskTools.cancel(true);
        showDialog();
        mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                PrajnaBook mPrajnaBook = mPrajnaBookService.getPrajnaBookOne(bookId);
                if (mPrajnaBook == null) {
                    return 0;
                }
                return 1;
            }

            @Override
            public void onPostExecute(Integer result) {
                // Skips all UI work, including hideDialog, once mDestroy is set.
                if (mDestroy)
                    return;
                if (result > 0) {
                    if (mBookListId > 0) {
                        PrajnaBook mPrajnaBook = mPrajnaBookService.getPrajnaBookHelper().getEntityById(bookId);
                        if (mPrajnaBook != null) {
                            // Nothing is shared if the book is still not stored locally.
                            shareMethod(platform, SHARE_BOOK_LIST_TYPE, mBookListId, bookListName, mPrajnaBook);
                        }
                    } else {
                        openPrajnaBook(bookId);
                    }
                }
                hideDialog();
            }
        });
        mAsyncTaskTools.execute();
    }

    /**
     * Fetches the list in the background. On success it sets mBookId to the list's book id and
     * re-runs openPrajnaBookList, which repeats the local lookup.
     */
    private void loadBookListInfo(final int bookListId) {
        if (!EXNetWorkHelper.isNetworkAvailable(mContext, true)) {
            this.onBackPressed();
            return;
        }

        if (mAsyncTaskTools != null && !mAsyncTaskTools.isCancelled())
            mAsyncTaskTools.cancel(true);
        showDialog();
        mAsyncTaskTools = new AsyncTaskTools();
        mAsyncTaskTools.setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            @Override
            public Integer doInBackground() {
                PrajnaBookList mPrajnaBookList = mPrajnaBookListService.getPrajnaBookListOne(bookListId);
                if (mPrajnaBookList == null || TextUtils.isEmpty(mPrajnaBookList.getBookFile())) {
                    return 0;
                } else {
                    // Written on the background thread and read later by the share callback.
                    mBookId = mPrajnaBookList.getBookId();
                }
                return 1;
            }

            @Override
            public void onPostExecute(Integer result) {
                if (mDestroy)
                    return;
                if (result > 0) {
                    openPrajnaBookList(bookListId);
                }
                hideDialog();
            }
        });
        mAsyncTaskTools.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the load, unregisters the download listener, runs base teardown, then unbinds
        // the collection, which init does not create for book id 0.
        if (mAsyncTaskTools != null) {
            mAsyncTaskTools.cancel(true);
        }
        if (mOnFileDownloadStatusListener != null) {
            FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener); // 反注册
        }
        super.onDestroy();
        if (myCollection != null) myCollection.unbind();
    }
}
