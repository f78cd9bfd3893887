/*
 * Declares one callback interface per BusinessRepository request, each extending DataNotAvailable
 * so the repository's Reply base can route any failure the same way.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

/**
 * The callbacks of BusinessRepository: one success method each, and onDataNotAvailable with the
 * server's error code and message.
 */
public interface Contract {

    /**
     * The shared failure side; a caller implementing any interface here also implements this
     * method.
     */
    interface DataNotAvailable {
        void onDataNotAvailable(int code, String msg);
    }

    /**
     * Used by the SMS code actions, whose replies carry only BaseDataV2.
     */
    interface GetDataCommonCallBack extends DataNotAvailable {
        void onSuccess(BaseDataV2 data);
    }

    interface GetAnnouncementListCallback extends DataNotAvailable {
        void onAnnouncementListLoad(AnnouncementListBean bean);
    }

    interface GetPersonalCenterConfigCallback extends DataNotAvailable {
        void onPersonalCenterConfigSuccess(PersonalCenterConfig config);
    }

    /**
     * Answers loadRechargeRecord's pay_record action.
     */
    interface GetRechargeRecordCallBack extends DataNotAvailable {
        void onRechargeRecordLoad(PayRecordBean bean);
    }

    interface GetVipRightsCallBack extends DataNotAvailable {
        void onVipRights(VipRightsBean bean);
    }

    interface GetVipInfoCallBack extends DataNotAvailable {
        void onVipInfoSuccess(VipInfoBean bean);
    }

    /**
     * Answers checkRequestBindPhone.
     */
    interface GetBindPhoneCallBack extends DataNotAvailable {
        void onBindPhoneData(CheckBindPhoneBean bean);
    }
}
