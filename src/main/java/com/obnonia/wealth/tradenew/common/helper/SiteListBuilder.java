/*
 * Builds the selectable site list for a QsInfo, marks the site saved under "site_pick" as
 * selected, and shows it in titleView followed by "站点".
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.text.TextUtils;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.QsInfo;
import com.obnonia.wealth.tradenew.common.bean.SiteInfo;

import java.util.ArrayList;
import java.util.List;

public class SiteListBuilder {

    public static List<SiteInfo> bindSiteList(TextView titleView, QsInfo qsInfo) {
        List<SiteInfo> siteList = new ArrayList<>();

        // With no sites, an empty list is returned and titleView is left alone.
        if (qsInfo == null || qsInfo.siteName == null || qsInfo.siteName.isEmpty()) {
            return siteList;
        }

        QlMobileApp app = QlMobileApp.getInstance();
        String selectedSite = app.spUtils.getString("site_pick");

        // A missing saved choice, or one no longer offered, is replaced by the first site and
        // written back, so later calls select the same site.
        if (TextUtils.isEmpty(selectedSite) || !qsInfo.siteName.contains(selectedSite)) {
            selectedSite = qsInfo.siteName.get(0);
            app.spUtils.putString("site_pick", selectedSite);
        }

        for (String site : qsInfo.siteName) {
            SiteInfo siteInfo;
            if (site.equals(selectedSite)) {
                siteInfo = new SiteInfo(site, true);
                titleView.setText(site + "站点");
            } else {
                siteInfo = new SiteInfo(site, false);
            }
            siteList.add(siteInfo);
        }

        return siteList;
    }
}
