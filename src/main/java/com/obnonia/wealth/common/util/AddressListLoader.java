/*
 * Builds the list of server addresses by merging entries stored through app.spUtils with the
 * numbered ip1..ipN entries of an ini section. An entry is either a bare ip or ip|region. Both
 * loaders reduce the entries to one per ip. For addr_trade with GpIp, they also keep only entries
 * containing the site saved under site_pick, unless that site is empty or 全部. Both loaders clear
 * and refill the list object returned by spUtils.getStringList, and return that object.
 */
package com.obnonia.wealth.common.util;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 地址列表工具类：加载SP+ini中的地址，并进行合并去重
 */
public class AddressListLoader {
    final private static String TAG = "a";

    /**
     * 合并SP与默认配置文件中的地址并去重
     *
     * @param spKey  sp存储的key
     * @param iniKey 配置文件中对应的key
     * @return 去重后的地址列表
     */
    public static List<String> loadAddresses(String spKey, String iniKey) {
        QlMobileApp app = QlMobileApp.getInstance();
        // This same list gets the ini entries appended below, and is later cleared, refilled with
        // the result and returned.
        List<String> bestAddrs = app.spUtils.getStringList(spKey);
        for (String addr : bestAddrs) {
            DebugLog.logInfoWithTag(TAG, "sp--->" + spKey + ":" + addr);
        }
        //去重可能出现 ip + 地域 的格式的判定
        HashSet<String> addrSet = new HashSet<>();
        // addrSet holds only the ip part of each entry. Empty entries are skipped, and so are
        // entries whose ip part is empty, such as |A.
        for (String iAddr : bestAddrs) {
            if (TextUtils.isEmpty(iAddr)) {
                continue;
            }
            if (iAddr.contains("|")) {//如果是 ip|地域 格式，拆分出唯一的ip
                String[] arrs = iAddr.split("\\|");
                iAddr = arrs[0];
            }
            if (!TextUtils.isEmpty(iAddr)) {
                addrSet.add(iAddr);
            }
        }
        //bestAddrs有可能为空
        if (app.mIniFile == null) {
            // The ini file is loaded once and kept on the app for later calls.
            app.mIniFile = app.getMIniFile();
        }
        // With no num key, the default 0 means no ini entries are read. For example, num=2 reads
        // ip1 and ip2.
        int cfgNum = app.mIniFile.getInt(iniKey, "num", 0);
        for (int i = 0; i < cfgNum; i++) {
            String key = "ip" + (i + 1);
            String addr = app.mIniFile.getValue(iniKey, key, "");
            DebugLog.logInfoWithTag(TAG, "cfg addr:" + addr);
            //加入到BestAddrs中
            bestAddrs.add(addr);
            // The raw entry has already been appended, even when empty. So SP entries stay ahead
            // of ini entries in the first-match search below.
            if (TextUtils.isEmpty(addr)) {
                continue;
            }
            if (addr.contains("|")) {//如果此段地址是 ip|地域 格式,拆分出唯一的地址
                String[] arr = addr.split("\\|");
                addr = arr[0];
            }
            if (!TextUtils.isEmpty(addr)) {
                addrSet.add(addr);
            }
        }
        //交易行情的ip只获取当前站点的ip
        List<String> bestAddrsFinal = new ArrayList<>();
        // The site test uses contains on the whole entry. An ip whose entries all fail the test
        // finds no match later and drops out.
        if (spKey.equals("addr_trade") && iniKey.equals("GpIp")) {//当为交易的ip时
            final String SITE_PICK = "site_pick";
            String site = app.spUtils.getString(SITE_PICK);
            if (TextUtils.isEmpty(site) || site.equals("全部")) {
                bestAddrsFinal.addAll(bestAddrs);
            } else {
                for (String s : bestAddrs) {
                    if (s.contains(site)) {
                        bestAddrsFinal.add(s);
                    }
                }
            }
        } else {//只有交易的ip才需要区分
            bestAddrsFinal.addAll(bestAddrs);
        }
        //保留完整的ip
        HashSet<String> matchKeySet = new HashSet<>();
        // For each unique ip, the first full entry in bestAddrsFinal that equals it or starts with it
        // followed by "|" wins.
        // Because the results go through a HashSet, the input order is not kept.
        for (String matchKey : addrSet) {
            //合并ip和地域
            for (String addr : bestAddrsFinal) {
                if (!TextUtils.isEmpty(addr)) {
                    if (addr.equals(matchKey) || addr.startsWith(matchKey + "|")) {
                        matchKeySet.add(addr);
                        break;
                    }
                }
            }
        }
        bestAddrs.clear();
        bestAddrs.addAll(matchKeySet);

        //置空数据
        matchKeySet.clear();
        addrSet.clear();
        bestAddrsFinal.clear();
        return bestAddrs;
    }

    /**
     * 加载ini文件中的地址，进行唯一化操作
     *
     * @param spKey       sp存储的key值
     * @param iniKey      ini存储的key值
     * @param iniFileName 需要加载的配置文件名
     * @return 去重后的地址列表
     */
    public static List<String> loadAddressesFromIni(String spKey, String iniKey, String iniFileName) {
        QlMobileApp app = QlMobileApp.getInstance();
        //待连接的地址的拼接
        List<String> bestAddrs = app.spUtils.getStringList(spKey);

        // Here SP entries go in as full strings, and duplicates are removed only when they match
        // exactly.
        HashSet<String> addrs = new HashSet<>(bestAddrs);

        // The named ini file is fetched on every call and is not cached.
        IniFile file = app.getMIniFile(iniFileName);
        int cfgNum = file.getInt(iniKey, "num", 0);
        for (int i = 0; i < cfgNum; i++) {
            String key = "ip" + (i + 1);
            String addr = file.getValue(iniKey, key, "");
            if (!TextUtils.isEmpty(addr)) {
                addrs.add(addr);
            }
        }
        //交易行情的ip只获取当前站点的ip
        List<String> bestAddrsFinal = new ArrayList<>();
        if (spKey.equals("addr_trade") && iniKey.equals("GpIp")) {//当为交易的ip时
            final String SITE_PICK = "site_pick";
            String site = app.spUtils.getString(SITE_PICK);
            if (!TextUtils.isEmpty(site) && !site.equals("全部")) {
                for (String s : addrs) {
                    if (s.contains(site)) {
                        bestAddrsFinal.add(s);
                    }
                }
                // addrs is rebuilt from the filtered list, so the merge below sees only entries
                // that matched the site.
                addrs.clear();

                for (String s : bestAddrsFinal) {
                    addrs.add(s);
                }
            }
        }
        // For these three key pairs, every entry is split at its first "|" into the ip and the rest
        // (region and flag); a plain ip keeps an empty rest.
        if ((spKey.equals("addr_trade") && iniKey.equals("GpIp"))
                || (spKey.equals("addr_hq") && iniKey.equals("HpIp"))
                || (spKey.equals("addr_message") && iniKey.equals("NewsIp"))) {
            //对于通用配置如果有地域标签则需要去重。
            //对于行情如果有地域标签则需要去重。
            Map<String, String> addrsMap = new ConcurrentHashMap<>();
            HashSet<String> ipSet = new HashSet<>();
            for (String iAddr : addrs) {
                String sp[] = iAddr.split("\\|");
                String ip = sp[0];
                addrsMap.put(ip, iAddr.substring(ip.length()));
                ipSet.add(ip);
            }

            addrs.clear();
            for (String ip : ipSet) {
                addrs.add(ip + addrsMap.get(ip));
            }
        }
        // Other key pairs skip the per-ip merge and return the exact-match set.
        bestAddrs.clear();
        bestAddrs.addAll(addrs);
        bestAddrsFinal.clear();

        return bestAddrs;
    }
}
