/*
 * Reads and stores the user profile: login calls the server and saves the returned user, and
 * getMyInfoLogined finds that row by GlobalConfig's user id. It also hands out the banner and log
 * helpers.
 */
package com.renviza.fhfy.biz;

import android.content.Context;

import com.renviza.base.GlobalConfig;
import com.renviza.fhfy.dao.BannerDaoHelper;
import com.renviza.fhfy.dao.DbManager;
import com.renviza.fhfy.dao.OPLogDaoHelper;
import com.renviza.greendao.UserInfo;
import com.renviza.greendao.UserInfoDao;

import org.json.JSONObject;

public class UserInfoService extends WebService {
    private final UserInfoDao mDao;

    public UserInfoService(Context context) {
        super(context);
        mDao = DbManager.getSession(context).getUserInfoDao();
    }

    /**
     * A new helper is made on every call, but each one uses DbManager's one session.
     */
    public BannerDaoHelper getBannerHelper() {
        return new BannerDaoHelper(mContext);
    }

    public OPLogDaoHelper getOPLogDaoHelper() {
        return new OPLogDaoHelper(mContext);
    }

    /** The stored user of the logged-in id, or null. */
    public UserInfo getMyInfoLogined() {
        int userId = GlobalConfig.getUserId();
        // When no user is logged in (id 0 or less), it returns null without a query.
        return userId > 0 ? mDao.queryBuilder().where(UserInfoDao.Properties.ID.eq(userId)).unique() : null;
    }

    /** Logs in on the server and stores the user; null on failure. */
    public UserInfo login(String platform, String openId, String nickName) {
        Object data = call("Login", "platform", platform, "openId", openId, "nickName", nickName);
        // A failed login returns null and stores nothing.
        if (!(data instanceof JSONObject)) return null;
        // The user is built fresh and written with insertOrReplace, so the row with that key is
        // replaced as a whole.
        UserInfo user = WebService.fill(new UserInfo(), (JSONObject) data);
        mDao.insertOrReplace(user);
        return user;
    }
}
