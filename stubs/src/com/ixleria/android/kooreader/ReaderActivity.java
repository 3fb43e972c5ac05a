/*
 * Stand-in for the reader engine's reading screen: shows the book file's text (UTF-8) with its title,
 * offers the module's ShareDialog (the choice goes to KooReader's IBtnClickListener) and, on leaving,
 * reports the share of the text scrolled through as "NN.NN%" to the OnReaderProgressListener once.
 */
package com.ixleria.android.kooreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixleria.android.kooreader.fhfy.ShareDialog;
import com.ninestars.android.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ReaderActivity extends Activity {
    static final String EXTRA_PATH = "path";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_BOOK_ID = "book_id";

    private ScrollView mScroll;
    private TextView mText;
    private boolean mReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        final int bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        mScroll = (ScrollView) findViewById(R.id.reader_scroll);
        mText = (TextView) findViewById(R.id.reader_text);
        ((TextView) findViewById(R.id.reader_title)).setText(title);
        mText.setText(readText(getIntent().getStringExtra(EXTRA_PATH)));
        findViewById(R.id.reader_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog dialog = new ShareDialog(ReaderActivity.this);
                dialog.setOnSureBtnClickListener(new KooReader.ISureBtnClickListener() {
                    @Override
                    public void onSureBtnClicked(int type) {
                        if (KooReader.sBtnClickListener != null) {
                            KooReader.sBtnClickListener.onSureBtnClicked(type, bookId, title);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private static String readText(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void finish() {
        if (!mReported) {
            mReported = true;
            int content = mText.getHeight();
            float percent = content > 0 ? Math.min(100f, (mScroll.getScrollY() + mScroll.getHeight()) * 100f / content) : 0f;
            if (KooReader.sProgressListener != null) {
                KooReader.sProgressListener.OnReaderProgress(String.format(Locale.US, "%.2f%%", percent));
            }
        }
        super.finish();
    }
}
