/*
 * Turns a menu key string into the trade screen fragment that should be shown for it. Each method
 * reads an integer page id from the key and an index from the titles string, then switches on the
 * page id and calls the matching fragment class's static newInstance with one or both numbers.
 * createFragment first splits on whether the key contains "page" or "list", and anything it cannot
 * match leaves an EmptyFragment. createStockFragment switches on a small set of stock ids without
 * any substring test, and anything it cannot match leaves a bare Fragment. Both methods are static
 * and keep no state, so calls can come in any order.
 */
package com.obnonia.wealth.trade.common.helper;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.trade.common.fragment.AccountBasicMessagefragment;
import com.obnonia.wealth.trade.common.fragment.EmptyFragment;
import com.obnonia.wealth.trade.common.fragment.ModifyPWDFragment;
import com.obnonia.wealth.trade.common.fragment.Securityfragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqBuySellFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqCancleFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqDbphzDtFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqDbphzFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqSettingFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqVoteFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqZJHKFragment;
import com.obnonia.wealth.trade.rzrqtrade.fragment.RzrqZJHQFragment;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment.BankToBankTransferFragment;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment.BanktoSecuritiesTransferFragment;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment.SecuritiesBankTransferFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.FxcpSpecialFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.ProtocalOpenCloseFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockBuySellFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockCancleFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockPositionFragment;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockQueryFragment;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.BankFianceFxcpFragment;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.DuojinBonusOperateFragment;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.DuojinCancleFragment;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.DuojinSignContractFragment;
import com.obnonia.wealth.trade.stocktrade.duojin.fragment.DuojinTradeOperateFragment;
import com.obnonia.wealth.trade.stocktrade.duojin.privatefund.PrivateFundOperateFragment;
import com.obnonia.wealth.trade.stocktrade.finance.fragment.FinanceSignContractFragment;
import com.obnonia.wealth.trade.stocktrade.fund.fragment.FundBonusSettingFragment;
import com.obnonia.wealth.trade.stocktrade.fund.fragment.FundCancleFragment;
import com.obnonia.wealth.trade.stocktrade.fund.fragment.FundConvertFragment;
import com.obnonia.wealth.trade.stocktrade.fund.fragment.FundFXCPfragment;
import com.obnonia.wealth.trade.stocktrade.fund.fragment.FundOpenAccountFragment;
import com.obnonia.wealth.trade.stocktrade.fund.fragment.FundTradeFragment;
import com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTBuySellFragment;
import com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTCancleFragment;
import com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTDeclareFragment;
import com.obnonia.wealth.trade.stocktrade.ggt.fragment.GGTVoteFragment;
import com.obnonia.wealth.trade.stocktrade.guz.fragment.GzhqcxFragment;
import com.obnonia.wealth.trade.stocktrade.guz.fragment.GzlwtsFragment;
import com.obnonia.wealth.trade.stocktrade.guz.fragment.GzxycjFragment;
import com.obnonia.wealth.trade.stocktrade.guz.fragment.GzxydjFragment;
import com.obnonia.wealth.trade.stocktrade.guz.fragment.GzxyhbFragment;
import com.obnonia.wealth.trade.stocktrade.guz.fragment.GzzrcdFragment;
import com.obnonia.wealth.trade.stocktrade.ipo.fragment.StockIPOFragment;
import com.obnonia.wealth.trade.stocktrade.ipo.fragment.StockIpoAbandonFragment;
import com.obnonia.wealth.trade.stocktrade.ipo.fragment.StockIpoPriorityFragment;
import com.obnonia.wealth.trade.stocktrade.lof.fragment.LofSplitMergeFragment;
import com.obnonia.wealth.trade.stocktrade.lof.fragment.LofTradeOperateFragment;
import com.obnonia.wealth.trade.stocktrade.otc.fragment.OtcCancleFragment;
import com.obnonia.wealth.trade.stocktrade.otc.fragment.OtcOpenAccountFragment;
import com.obnonia.wealth.trade.stocktrade.otc.fragment.OtcSignContractFragment;
import com.obnonia.wealth.trade.stocktrade.otc.fragment.OtcTradeOperateFragment;
import com.obnonia.wealth.trade.stocktrade.otc.fragment.OtcTransferOperateFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.fragment.PledgeAddFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.fragment.PledgeCancleFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.fragment.PledgeInitFragment;
import com.obnonia.wealth.trade.stocktrade.pledge.fragment.PledgeRepurchaseFragment;
import com.obnonia.wealth.trade.stocktrade.security.fragment.EchoInfoFragment;
import com.obnonia.wealth.trade.stocktrade.security.fragment.ReserveInfoFragment;
import com.obnonia.wealth.trade.stocktrade.sgt.fragment.SGTBuySellFragment;
import com.obnonia.wealth.trade.stocktrade.sgt.fragment.SGTCancleFragment;
import com.obnonia.wealth.trade.stocktrade.sgt.fragment.SGTDeclareFragment;
import com.obnonia.wealth.trade.stocktrade.sgt.fragment.SGTVoteFragment;
import com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.QzxqFragment;
import com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.SpecialEntrustBuySellFragment;
import com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.ZghsFragment;
import com.obnonia.wealth.trade.stocktrade.vote.fragment.NetVoteFragment;

/**
 * Holds only static factory methods, so callers never need an instance; the class's only field is
 * a constant.
 */
public class FragmentFactory {

    private static final String TAG = "d";

    /**
     * Returns a BaseFragment typed as Fragment and never returns null; for an empty key, a key
     * without "page" or "list", or a page id with no case, the caller gets the EmptyFragment made
     * on the first line. For example, a key containing "page" whose third field is 223 goes to
     * BanktoSecuritiesTransferFragment.newInstance(223), the same class that page 111 builds, so
     * the number passed in is all that separates the two entries.
     */
    public static Fragment createFragment(String key, String titles) {
        // Built before any check so that every early or fall-through exit returns a usable
        // fragment instead of null.
        BaseFragment fragment = new EmptyFragment();
        // Stops here so that an empty key never reaches the field parsing or the contains calls
        // below.
        if (TextUtils.isEmpty(key)) {
            return fragment;
        }
        // the page id is the third '_'-separated field of the key
        int page = StringUtil.getIntField(key, 3, '_');
        // Stays 0 only if the block below is skipped, and that block's condition already holds
        // after the early return, so in practice titleIndex is always whatever the parse of titles
        // gives.
        int titleIndex=0;

        if (!TextUtils.isEmpty(key)){
            // Reads the same field position from titles that page is read from key, so the titles
            // string is expected to follow the same '_'-separated layout; the value only matters
            // to constructors that take a second argument.
            titleIndex= StringUtil.getIntField(titles, 3, '_');
        }

        // The "page" test runs before the "list" test, so a key that contains both words is
        // treated as a page key and never reaches the query-list branch.
        if (key.contains("page")) {
            // Several ids share one fragment class through grouped case labels; the class gets the
            // id and can act on which of its ids it was opened with.
            switch (page) {
                // Constructors called with page alone ignore titleIndex entirely, so for those ids
                // the titles argument has no effect on the result.
                case 111:
                case 223:
                    fragment = BanktoSecuritiesTransferFragment.newInstance(page);
                    break;
                case 112:
                case 224:
                    fragment = SecuritiesBankTransferFragment.newInstance(page);
                    break;
                case 113:
                case 114:
                    fragment = GGTBuySellFragment.newInstance(page,titleIndex);
                    break;
                case 115:
                    fragment = GGTCancleFragment.newInstance(page,titleIndex);
                    break;
                case 116:
                    fragment = GGTVoteFragment.newInstance(page,titleIndex);
                    break;
                case 117:
                    fragment = GGTDeclareFragment.newInstance(page,titleIndex);
                    break;
                case 121:
                case 225:
                    fragment = StockIPOFragment.newInstance(page);
                    break;
                case 122:
                case 124:
                    fragment = StockIpoPriorityFragment.newInstance(page,titleIndex);
                    break;
                case 132:
                case 133:
                case 134:
                    // Pages 132, 133 and 134 all open the same fund trading screen, with the id
                    // passed on unchanged.
                    fragment= FundTradeFragment.newInstance(page,titleIndex);
                    break;
                case 135:
                    fragment=FundCancleFragment.newInstance(page,titleIndex);
                    break;
                case 136:
                    fragment= FundBonusSettingFragment.newInstance(page,titleIndex);
                    break;
                case 137:
                    fragment= FundConvertFragment.newInstance(page,titleIndex);
                    break;
                case 138:
                    fragment= FundOpenAccountFragment.newInstance(page);
                    break;
                case 139:
                case 140:
                    fragment = SpecialEntrustBuySellFragment.newInstance(page,titleIndex);
                    break;
                case 141:
                    fragment=QzxqFragment.newInstance(page,titleIndex);
                    break;
                case 142:
                    fragment=ZghsFragment.newInstance(page,titleIndex);
                    break;
                case 149:
                case 150:
                case 151:
                    fragment = LofTradeOperateFragment.newInstance(page,titleIndex);
                    break;
                case 152:
                    fragment = LofSplitMergeFragment.newInstance(page,titleIndex);
                    break;
                case 156:
                    fragment = GzxydjFragment.newInstance(page,titleIndex);
                    break;
                case 157:
                    fragment = GzxyhbFragment.newInstance(page,titleIndex);
                    break;
                case 158:
                    fragment = GzxycjFragment.newInstance(page, titleIndex);
                    break;
                case 159:
                    fragment=GzlwtsFragment.newInstance(page,titleIndex);
                    break;
                case 160:
                    fragment= GzzrcdFragment.newInstance(page);
                    break;
                case 161:
                    fragment= FxcpFragment.newInstance(page);
                    break;

                case 162:
                    fragment = NetVoteFragment.newInstance(page,titleIndex);
                    break;

                case 163:
                    // Unlike its neighbours, this call passes a fixed number instead of page, so
                    // the created fragment sees the same value whatever key led here.
                    fragment=ProtocalOpenCloseFragment.newInstance(167);
                    break;

                case 165:
                    // Passes fixed strings instead of the parsed numbers; case 215 calls the same
                    // factory and differs only in its first string, "trade_query_rzrq" instead of
                    // "trade_query_stock".
                    fragment= ModifyPWDFragment.newInstance("trade_query_stock","titles_修改密码");
                    break;
                case 166:
                    fragment= EchoInfoFragment.newInstance(page);
                    break;
                case 167:
                    fragment= ReserveInfoFragment.newInstance(page);
                    break;
                case 168:
                // Two distant ids, 168 and 216, share this screen; grouping them keeps one
                // constructor call for both.
                case 216:
                    fragment= AccountBasicMessagefragment.newInstance(page);
                    break;
                case 169:
                    fragment= FxcpFragment.newInstance(page);
                    break;
                case 170:
                case 171:
                case 172:

                    fragment = DuojinTradeOperateFragment.newInstance(page,titleIndex);
                    break;
                case 173:
                    fragment = DuojinCancleFragment.newInstance(page,titleIndex);
                    break;
                case 174:
                    fragment = FinanceSignContractFragment.newInstance(page, titleIndex);
                    break;
                case 175:
                    // FxcpFragment is reached from pages 161, 169, 175, 177, 178 and 179 through
                    // separate cases that each pass the page id, so adding another id here only
                    // needs one more case.
                    fragment = FxcpFragment.newInstance(page);
                    break;
                case 176:
                    fragment = DuojinSignContractFragment.newInstance(page,titleIndex);
                    break;
                case 177:
                    fragment = FxcpFragment.newInstance(page);
                    break;
                case 178:
                    fragment = FxcpFragment.newInstance(page);
                    break;
                case 179:
                    fragment = FxcpFragment.newInstance(page);
                    break;
                case 180:
                case 214:
                    fragment=Securityfragment.newInstance(page);
                    break;
                case 181:
                    fragment=StockIpoAbandonFragment.newInstance(page,titleIndex);
                    break;
                case 182:
                case 191:
                    fragment= SGTBuySellFragment.newInstance(page,titleIndex);
                    break;
                case 183:
                    fragment= SGTCancleFragment.newInstance(page,titleIndex);
                    break;

                case 184:
                    fragment = SGTVoteFragment.newInstance(page,titleIndex);
                    break;
                case 185:
                    fragment = SGTDeclareFragment.newInstance(page,titleIndex);
                    break;
                case 186:
                case 187:
                case 188:
                    fragment=OtcTradeOperateFragment.newInstance(page,titleIndex);
                    break;
                case 189:
                    fragment=OtcCancleFragment.newInstance(page,titleIndex);
                    break;
                case 190:
                    fragment = GzhqcxFragment.newInstance(page,titleIndex);
                    break;
                // Eight ids, including the non-consecutive 229 and 230, reuse this buy/sell
                // screen; any new id in this group must be added as another label here.
                case 201:
                case 202:
                case 204:
                case 205:
                case 207:
                case 209:
                case 229:
                case 230:
                    fragment = RzrqBuySellFragment.newInstance(page,titleIndex);
                    break;
                case 203:
                case 211:
                    fragment = RzrqCancleFragment.newInstance(page,titleIndex);
                    break;
                case 206:
                    fragment = RzrqZJHKFragment.newInstance(page);
                    break;
                case 208:
                    fragment = RzrqZJHQFragment.newInstance(page);
                    break;
                case 210:
                    fragment = RzrqDbphzFragment.newInstance(page);
                    break;
                case 212:
                case 213:
                    fragment = RzrqSettingFragment.newInstance(page,titleIndex);
                    break;
                case 215:
                    // Same screen as page 165 apart from the first string; neither case passes
                    // page or titleIndex to the fragment.
                    fragment= ModifyPWDFragment.newInstance("trade_query_rzrq","titles_修改密码");
                    break;
                case 217:
                    fragment = RzrqVoteFragment.newInstance(page);
                    break;
                case 218:
                    fragment = RzrqDbphzDtFragment.newInstance(page);
                    break;
                case 226:
                    fragment= FxcpSpecialFragment.newInstance(page);
                    break;
                case 232:
                    fragment = FundFXCPfragment.newInstance(page);
                    break;
                // Ids from 500 upward form a separate numbered range from the 1xx and 2xx ids
                // above, but they are handled in the same switch and the same rules apply.
                case 500:
                    fragment= OtcOpenAccountFragment.newInstance(page,titleIndex);
                    break;
                case 501:
                    fragment=PledgeInitFragment.newInstance(page,titleIndex);
                    break;
                case 502:
                    fragment=PledgeAddFragment.newInstance(page,titleIndex);
                    break;
                case 503:
                    fragment=PledgeRepurchaseFragment.newInstance(page,titleIndex);
                    break;
                case 504:
                    fragment=ProtocalOpenCloseFragment.newInstance(page);
                    break;

                case 505:
                    fragment= FxcpSpecialFragment.newInstance(page);
                    break;
                case 506:
                    fragment=OtcSignContractFragment.newInstance(page,titleIndex);
                    break;
                case 507:
                    fragment= FxcpSpecialFragment.newInstance(page);
                    break;
                // Eight consecutive ids from 508 to 515 share one transfer screen, which tells
                // them apart only by the page value it receives.
                case 508:
                case 509:
                case 510:
                case 511:
                case 512:
                case 513:
                case 514:
                case 515:
                    fragment=OtcTransferOperateFragment.newInstance(page,titleIndex);
                    break;
                case 516:
                    fragment= PrivateFundOperateFragment.newInstance(page,titleIndex);
                    break;
                case 520:
                    fragment=DuojinBonusOperateFragment.newInstance(page,titleIndex);
                    break;
                case 521:
                    fragment=BankFianceFxcpFragment.newInstance(page);
                    break;
                case 523:
                    fragment=PledgeCancleFragment.newInstance(page,titleIndex);
                    break;
                case 524:
                    fragment = BankToBankTransferFragment.newInstance(page);
                    break;
                // An unmatched id leaves the EmptyFragment from the start of the method in place,
                // so an unknown page shows an empty screen without any error.
                default:
                    break;
            }

        } else if (key.contains("list")) {
            // Only these five ids get the query list with the extra "trade_query_rzrq" type; every
            // other id in a "list" key uses the plain query list. Note that 190, 201 and 202 are
            // also page-branch ids, but that branch is only reached when the key contains "page".
            if (page == 201
                    || page == 200
                    || page == 190
                    || page == 106
                    || page == 202) {
                // Passes the whole key, not just the parsed id, so the query fragment can read any
                // other fields it needs from it.
                fragment = StockQueryFragment.newInstanceWithType(key, "trade_query_rzrq");
            } else {
                // Any list key not in the set above lands here, including ones whose parsed id is
                // unknown, so a list key always yields a StockQueryFragment.
                fragment = StockQueryFragment.newInstance(key);
            }
        }
        // The fragment is either the EmptyFragment default or the one a case assigned; there is no
        // path that returns null.
        return fragment;
    }

    /**
     * Works like createFragment but without the "page" or "list" substring test: the parsed id
     * alone picks the screen, so a key with either word and an id of 105 still gets the query
     * list.
     */
    public static Fragment createStockFragment(String key, String titles) {
        // The fallback here is a plain Fragment rather than an EmptyFragment, so callers get a
        // different empty screen from the two methods for an empty key or an unknown id.
        Fragment fragment = new Fragment();
        if (TextUtils.isEmpty(key)) {
            return fragment;
        }
        // Uses the same field position as createFragment, so the same key can be passed to either
        // method and parse to the same id.
        int page = StringUtil.getIntField(key, 3, '_');
        int titleIndex=0;

        if (!TextUtils.isEmpty(key)){
            // As in createFragment, the condition tests key rather than titles and is always true
            // here, so titleIndex always comes from parsing titles.
            titleIndex=StringUtil.getIntField(titles, 3, '_');
        }

        // Only five ids are handled here: 103, 104, 105, 301 and 302; every other id falls through
        // to the plain Fragment.
        switch (page) {

            // The only case that passes the raw key instead of the parsed numbers, matching how
            // the "list" branch of createFragment builds the same fragment.
            case 105:
                fragment = StockQueryFragment.newInstance(key);
                break;
            case 301:
            case 302:
                fragment = StockBuySellFragment.newInstance(page,titleIndex);
                break;

            case 103:
                fragment = StockCancleFragment.newInstance(page,titleIndex);
                break;
            case 104:
                fragment = StockPositionFragment.newInstance(page,titleIndex);
                break;
            // Leaves the plain Fragment made at the top of the method, so an id not listed above
            // returns a blank fragment instead of throwing.
            default:
                break;
        }
        // Never null: either the default plain Fragment or the stock fragment a case assigned.
        return fragment;
    }
}
