/*
 * Each public method sends one v2 action, with or without key/value parameters, and hands the
 * parsed reply to the caller's callback. Reply supplies the shared failure path to
 * onDataNotAvailable and leaves onSuccess to each method, which forwards the typed bean to the
 * single success method of its Contract interface. CommonReply is the ready-made form for plain
 * BaseDataV2 replies. One instance is shared through provide(), and it keeps no per-request state.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.http.V2Callback;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

import java.util.HashMap;

/**
 * The user center's data from the server's v2 API, for the logged-in session: a reply with
 * errorCode 0 goes to the callback's success method, any other and a failed request to
 * onDataNotAvailable.
 */
public class BusinessRepository {

    /**
     * Created eagerly with the class; provide() returns this same object every time.
     */
    private static final BusinessRepository INSTANCE = new BusinessRepository();

    public static BusinessRepository provide() {
        return INSTANCE;
    }

    /**
     * Starts a builder for the action; callers add parameters, then build and execute.
     */
    private TwHttpUtils.Builder post(String action) {
        return TwHttpUtils.getInstance().postV2(action);
    }

    /**
     * Base for the typed replies: it holds the failure side, so a subclass only writes onSuccess.
     * Any Contract callback fits here because all of them extend DataNotAvailable.
     */
    private abstract static class Reply<T extends BaseDataV2> extends V2Callback<T> {
        private final Contract.DataNotAvailable callback;

        Reply(Class<T> type, Contract.DataNotAvailable callback) {
            super(type);
            this.callback = callback;
        }

        @Override
        public void onFail(int code, String msg) {
            callback.onDataNotAvailable(code, msg);
        }
    }

    /**
     * For GetDataCommonCallBack, which is both the failure target handed to Reply and the success
     * target kept here; the same object is stored twice.
     */
    private static class CommonReply extends Reply<BaseDataV2> {
        private final Contract.GetDataCommonCallBack callback;

        CommonReply(Contract.GetDataCommonCallBack callback) {
            super(BaseDataV2.class, callback);
            this.callback = callback;
        }

        @Override
        public void onSuccess(BaseDataV2 data) {
            callback.onSuccess(data);
        }
    }

    /**
     * Sends an SMS code of the type to the account's phone, or to extParams' "phone".
     */
    public void sendVerifyCode(String account, String type, HashMap<String, String> extParams, Contract.GetDataCommonCallBack callback) {
        // Fixed pairs go first and extParams after them; the reply is a plain BaseDataV2.
        post("send_code").addParams("account", account).addParams("type", type).addParams(extParams)
                .build().execute(new CommonReply(callback));
    }

    public void checkVerifyCode(String code, String type, HashMap<String, String> extParams, Contract.GetDataCommonCallBack callback) {
        // Mirrors sendVerifyCode with code in place of account; type and extParams are sent the
        // same way.
        post("check_code").addParams("code", code).addParams("type", type).addParams(extParams)
                .build().execute(new CommonReply(callback));
    }

    public void loadPersonalCenterConfig(final Contract.GetPersonalCenterConfigCallback callback) {
        // personal_center takes no parameters; the reply's bean is passed on whole.
        post("personal_center").build().execute(new Reply<PersonalCenterConfig>(PersonalCenterConfig.class, callback) {
            @Override
            public void onSuccess(PersonalCenterConfig data) {
                callback.onPersonalCenterConfigSuccess(data);
            }
        });
    }

    public void loadVipInfo(final Contract.GetVipInfoCallBack callback) {
        // vip_info, and vip_rights below, take no parameters either.
        post("vip_info").build().execute(new Reply<VipInfoBean>(VipInfoBean.class, callback) {
            @Override
            public void onSuccess(VipInfoBean data) {
                callback.onVipInfoSuccess(data);
            }
        });
    }

    public void loadVipRights(final Contract.GetVipRightsCallBack callback) {
        post("vip_rights").build().execute(new Reply<VipRightsBean>(VipRightsBean.class, callback) {
            @Override
            public void onSuccess(VipRightsBean data) {
                callback.onVipRights(data);
            }
        });
    }

    /**
     * The records from startTime to endTime (yyyy-MM-dd, empty for no bound) with the status ("0"
     * all), page index (from 1) of limit records.
     */
    public void loadRechargeRecord(String startTime, String endTime, String index, String limit, String status, final Contract.GetRechargeRecordCallBack callback) {
        // All five values go as strings exactly as given, for example index "1" and limit "20" for
        // the first page of twenty.
        post("pay_record").addParams("start_time", startTime).addParams("end_time", endTime)
                .addParams("index", index).addParams("limit", limit).addParams("status", status)
                .build().execute(new Reply<PayRecordBean>(PayRecordBean.class, callback) {
                    @Override
                    public void onSuccess(PayRecordBean data) {
                        callback.onRechargeRecordLoad(data);
                    }
                });
    }

    public void loadAnnouncement(int page, int limit, final Contract.GetAnnouncementListCallback callback) {
        // page and limit become decimal strings, so page 2 with limit 10 is sent as "2" and "10".
        post("announcement_list").addParams("page", String.valueOf(page)).addParams("limit", String.valueOf(limit))
                .build().execute(new Reply<AnnouncementListBean>(AnnouncementListBean.class, callback) {
                    @Override
                    public void onSuccess(AnnouncementListBean data) {
                        callback.onAnnouncementListLoad(data);
                    }
                });
    }

    /**
     * Whether the game (appId, channelId) asks this account to bind a phone after login.
     */
    public void checkRequestBindPhone(String appId, String channelId, final Contract.GetBindPhoneCallBack callback) {
        // app_id and channel_id name the game; the reply's CheckBindPhoneBean goes to
        // onBindPhoneData.
        post("check_bind_phone").addParams("app_id", appId).addParams("channel_id", channelId)
                .build().execute(new Reply<CheckBindPhoneBean>(CheckBindPhoneBean.class, callback) {
                    @Override
                    public void onSuccess(CheckBindPhoneBean data) {
                        callback.onBindPhoneData(data);
                    }
                });
    }
}
