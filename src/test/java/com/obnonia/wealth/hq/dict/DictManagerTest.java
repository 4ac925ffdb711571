/*
 * Saves two markets' dictionaries through DictManager, runs text queries against them, and reduces
 * each JSON answer to "name@market" strings in the order found. save idles the main looper after
 * each saveDict so that posted work ends before the next step. search then polls until the
 * callback fills its slot. The md5 flag that save builds from the market number is read back from
 * spUtils at the end.
 */
package com.obnonia.wealth.hq.dict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved dictionary's search rules: [requestdict] markets and types filter it, stocks sort by
 * their market's place in the list and indexes after them, then by code; pinyin initials match.
 */
@RunWith(RobolectricTestRunner.class)
public class DictManagerTest {

    /**
     * The varargs are read as triples of code, name and kind. A count that is not a multiple of
     * three throws at i + 1 or i + 2. The kind goes through Byte.parseByte.
     */
    private static void save(int market, String... codeNameKind) {
        StockDictResp dict = new StockDictResp();
        dict.market = (byte) market;
        dict.md5Flag = "m" + market;
        for (int i = 0; i < codeNameKind.length; i += 3) {
            StockDictItem item = new StockDictItem();
            item.zqdm = codeNameKind[i];
            item.zqmc = codeNameKind[i + 1];
            item.zqlb = Byte.parseByte(codeNameKind[i + 2]);
            item.market = (byte) market;
            dict.mDictList.add(item);
        }
        DictManager.getInstance().saveDict(dict);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names found for a query, in order ("name@market" each). */
    private static String search(String query) throws Exception {
        // A one-element array lets the anonymous callback store the answer in a captured local.
        final String[] json = {null};
        DictManager.getInstance().searchStock(query, new partner.sdk.bridge.api.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                json[0] = result;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        // The loop polls at most 3000 times with a 10 ms sleep, so it waits about 30 s. onFailed
        // stores nothing, so a failed search shows only as json[0] still null when the parse below
        // runs.
        for (int i = 0; i < 3000 && json[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The list arrives as a JSON string inside parameters, so it is parsed a second time.
        JSONArray list = new JSONArray(new JSONObject(json[0]).getJSONObject("parameters").getString("list"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            sb.append(i == 0 ? "" : ",").append(s.getString("zqmc")).append('@').append(s.getInt("market"));
        }
        return sb.toString();
    }

    @Test
    public void dictionaryIsFilteredAndOrdered() throws Exception {
        save(2, "000001", "平安银行", "0", "399001", "深证成指", "1");
        save(1, "000001", "上证指数", "1", "600000", "浦发银行", "0", "880001", "银行板块", "9");
        // For "00", kind-0 stocks come first, market 1 (600000) and then market 2. Kind-1 indexes
        // follow in the same market order. The kind-9 entry never appears.
        assertEquals("Shanghai, then Shenzhen, indexes last", "浦发银行@1,平安银行@2,上证指数@1,深证成指@2", search("00"));
        assertEquals("pinyin initials, any case", "上证指数@1", search("SZzs"));
        assertEquals("a kind outside [requestdict] types", "", search("880001"));
        assertEquals("", search(""));
        assertEquals("the md5 flag the next download sends", "m1", com.obnonia.wealth.app.QlMobileApp.getInstance().spUtils.getString("dict_md5flag_1"));
    }
}
