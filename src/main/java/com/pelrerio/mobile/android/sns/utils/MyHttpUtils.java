/*
 * Builds request URLs by putting a host type's base address in front of an action path. The
 * address is read from the app's OutsalePreferences when one is stored. Otherwise the built-in
 * default is saved there first, so later calls see it as the stored value.
 */
package com.pelrerio.mobile.android.sns.utils;

import android.text.TextUtils;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;

public class MyHttpUtils {
    /**
     * For SNS_HOST with nothing stored and action snsuser/userFollowed, the default SNS base is
     * committed to preferences and the result is that base followed directly by
     * snsuser/userFollowed. No separator is added, so a base must end in a slash.
     */
    public static String getUrlByAction(HostType action, String url) {
        String reValue = null;
        switch (action) {
            case SNS_HOST:
                // A stored host always takes precedence, so changing the default constants below
                // does not affect installs that already saved a value.
                if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getSnsHost())) {
                    reValue = MyApplication.getOutsaleHelper().getSnsHost();
                } else {
                    OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                    outsalePreferences.setSnsHost(SNS_HOST);
                    outsalePreferences.commit();
                    reValue = SNS_HOST;
                }
                break;

            case MEMBER_HOST:

                if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getMemberHost())) {
                    reValue = MyApplication.getOutsaleHelper().getMemberHost();
                } else {
                    OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                    outsalePreferences.setMemberHost(MEMBER_HOST);
                    outsalePreferences.commit();
                    reValue = MEMBER_HOST;
                }

                break;

            case MALL_HOST:

                if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getMallHost())) {
                    reValue = MyApplication.getOutsaleHelper().getMallHost();
                } else {
                    OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                    outsalePreferences.setMallHost(MALL_HOST);
                    outsalePreferences.commit();
                    reValue = MALL_HOST;
                }

                break;


            case OUTSALE_HOST:


                if (!TextUtils.isEmpty(MyApplication.getOutsaleHelper().getOutsaleHost())) {
                    reValue = MyApplication.getOutsaleHelper().getOutsaleHost();
                } else {
                    OutsalePreferences outsalePreferences = MyApplication.getOutsaleHelper();
                    outsalePreferences.setOutsaleHost(OUTSALE_HOST);
                    outsalePreferences.commit();
                    reValue = OUTSALE_HOST;
                }
                break;

        }

        return reValue + url;
    }

    /**
     * Defaults are written to preferences on first use; each ends in a slash because of the direct
     * concatenation above.
     */
    private static final String SNS_HOST = "https://sns.shop.example/services/";

    private static final String OUTSALE_HOST = "https://outsale.shop.example/";

    private static final String MALL_HOST = "https://mall.shop.example/services/";

    private static final String MEMBER_HOST = "https://member.shop.example/services/";

}
