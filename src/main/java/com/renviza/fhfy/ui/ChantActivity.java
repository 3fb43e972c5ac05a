/*
 * Base of the chant players: opened with a chant id and title. loadChant() takes the chant from the
 * store (fetching it when absent) and its album's chants on a worker thread, then calls
 * onChantLoaded; a chant not found is toasted and the screen closes.
 */
package com.renviza.fhfy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renviza.base.MyBaseActivity;
import com.renviza.fhfy.R;
import com.renviza.fhfy.biz.BuddhaChantService;
import com.renviza.fhfy.util.AsyncTaskTools;
import com.renviza.fhfy.util.EXNetWorkHelper;
import com.renviza.greendao.BuddhaChant;
import com.renviza.kdmsp.tool.MyToast;

import java.util.List;

/**
 * Package-private base class. Subclasses call loadChant and receive the chant and its album list
 * in onChantLoaded on the main thread.
 */
abstract class ChantActivity extends MyBaseActivity {

    static void open(Context context, Class<?> screen, int id, String title) {
        Intent intent = new Intent(context, screen).putExtra("server_id", id).putExtra("name", title);
        // Starting an activity from a context that is not an activity, such as a service, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void loadChant() {
        // A missing id defaults to 0, which is then looked up like any other id.
        final int id = getIntent().getIntExtra("server_id", 0);
        setTitle(getIntent().getStringExtra("name"));
        final BuddhaChantService service = new BuddhaChantService(mContext);
        // Network state is read on the calling thread, before the task starts, and passed to the
        // list query.
        final boolean online = EXNetWorkHelper.isNetworkAvailable(mContext, false);
        new AsyncTaskTools().setAsyncTaskListener(new AsyncTaskTools.AsyncTaskListener() {
            BuddhaChant chant;
            List<BuddhaChant> list;

            @Override
            public Integer doInBackground() {
                // getBuddhaChantOne runs only when the store lacks the chant. The chant is then
                // read from the store again, so if that call adds nothing, chant stays null.
                if (service.getBuddhaChant(id) == null) {
                    service.getBuddhaChantOne(id);
                }
                chant = service.getBuddhaChant(id);
                if (chant != null) {
                    list = service.getBuddhaChantList(chant.getSpecialId(), chant.getSpecialId2(), online);
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer result) {
                // Results that arrive after the screen is destroyed are dropped.
                if (mDestroy) {
                    return;
                }
                if (chant == null) {
                    MyToast.show(mContext, R.string.player_no_chant);
                    finish();
                } else {
                    onChantLoaded(chant, list);
                }
            }
        }).start();
    }

    protected abstract void onChantLoaded(BuddhaChant chant, List<BuddhaChant> list);
}
