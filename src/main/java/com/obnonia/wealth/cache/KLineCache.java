/*
 * Keeps one security's K-line bars in memory so that repeated chart requests fetch only the part
 * not already held. adjustRequest compares an incoming request with the last one. It either resets
 * the cache and passes the request through, or rewrites it to ask for the missing history.
 * mergeKLines then joins the server reply into the cache and returns copies, and appendRealtime
 * patches the newest bars with live updates. Calls are expected in that order, because mergeKLines
 * on an empty cache reads lastRequest, which only adjustRequest sets.
 */
package com.obnonia.wealth.cache;

import android.text.TextUtils;

import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.TradeOrder;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TradeRecordList;

import java.util.ArrayList;
import java.util.List;

public class KLineCache {
	private static final String logTag = "a";
	private static KLineCache instance;
	/**
	 * Bars are held oldest first: history is prepended at index 0 and live bars are appended at
	 * the end.
	 */
	private TradeRecordList cachedKLines;
	private TradeOrder lastResult;
	/**
	 * The request that last reset the cache. Its code, type and stockType decide whether a new
	 * request continues the cache.
	 */
	private TradeOrder lastRequest;
	
	private KLineCache() {
		
	}
	
	public static KLineCache getInstance() {
		if (instance == null) {
			instance = new KLineCache();
		}
		
		return instance;
	}
	
	/**
	 * 根据缓存中的KLine数据调整请求数据.</p>
	 * 若请求数据与缓存中的数据不衔接，则清空缓存
	 * @param request
	 * @return 调整后的请求条件
	 */
	public TradeOrder adjustRequest(TradeOrder request) {
		if (request == null || TextUtils.isEmpty(request.code)) {
			return null;
		}
		
		// 面对不衔接的请求，放弃缓存
		if (lastRequest == null
				|| !lastRequest.code.equals(request.code)
				|| lastRequest.type != request.type
				|| lastRequest.stockType != request.stockType
				|| cachedKLines == null || cachedKLines.records.size() <= 0) {
			// Passes the request through as a fresh object and records it as lastRequest. The
			// cache is dropped so the reply rebuilds it.
			lastResult = new TradeOrder();
			lastResult.type = request.type;
			lastResult.code = request.code;
			lastResult.market = request.market;
			lastResult.startDate = request.startDate;
			lastResult.endDate = request.endDate;
			lastResult.stockType = request.stockType;
			lastResult.num = request.num;
			
			lastRequest = TradeOrder.copyOf(lastResult);
			cachedKLines = null;
			return lastResult;
		}
		
		TradeRecord cacheFirst = cachedKLines.records.get(0);
		TradeRecord cacheLast = cachedKLines.records.get(cachedKLines.records.size() - 1);
		// Only market 1 is shaped against the cache. Markets 0 and 2 get a request with just type
		// and code set, and any other market returns null.
		switch (request.market) {
		case 0:
			lastResult = new TradeOrder();
			lastResult.type = request.type;
			lastResult.code = request.code;
			break;
		case 1:
			int endDate = -1;
			short count = -1;
			
			if (cacheLast.id > request.endDate) {// 缓存总是足够的
				int endIndexInCache = -1;
				// Searches from the newest bar for one whose id equals the requested endDate and
				// returns null if none matches. Example: with 100 cached bars, endDate found at
				// index 79 and num 120, the 21 bars from index 79 on count as held, so count is
				// 99.
				for (int i = cachedKLines.records.size() - 1; i >= 0; --i) {
					TradeRecord curRecord = cachedKLines.records.get(i);
					if (curRecord.id == request.endDate) {
						endIndexInCache = i;
						endDate = curRecord.id;
						break;
					}
				}
				
				if (-1 == endIndexInCache) {
					return null;
				}
				
				count = (short) (request.num - (cachedKLines.records.size() - endIndexInCache));
			} else if (cacheLast.id <= request.endDate) {// 请求数据包含历史部分数据
				// Example: num 120 with 100 cached bars asks for 20 more ending at the oldest
				// cached bar. When num equals the cache size, the cache is dropped and the full
				// num is requested up to endDate.
				count = (short) (request.num - cachedKLines.records.size());
				if (0 == count) {
					count = request.num;
					cachedKLines = null;
					endDate = request.endDate;
				} else {
					endDate = cacheFirst.id;
				}
			}
			
			lastResult = new TradeOrder();
			lastResult.type = request.type;
			lastResult.code = request.code;
			lastResult.market = 1;
			lastResult.stockType = request.stockType;
			lastResult.startDate = 0;
			lastResult.endDate = endDate;
			lastResult.num = count;
			break;
		case 2:
			lastResult = new TradeOrder();
			lastResult.type = request.type;
			lastResult.code = request.code;
			break;
		default:
			return null;
		}
		
		return lastResult;
	}

	public void appendRealtime(TradeRecordList updatedKLine, Security security) {
		// Only updates of exactly one or two records are applied, and only onto a non-empty cache;
		// anything else is ignored.
		if (updatedKLine != null && updatedKLine.records.size() == 1 && cachedKLines != null
				&& cachedKLines.records.size() > 0) { //更新内容只有一条
			TradeRecord cacheLast = cachedKLines.records.get(cachedKLines.records.size() - 1);
			TradeRecord newFirst = updatedKLine.records.get(0);
			
			//与最后一条的id相同，覆盖掉最后一条
			if (cacheLast.id == newFirst.id){
				cachedKLines.records.remove(cachedKLines.records.size() - 1);
			}
			
			// The change is measured against the previous close: the replaced record's kindB, or the
			// previous bar's flag for a new bar. Example: flag 1050, kindB 1000: kindC 50, extra 500,
			// which is 5.00% in hundredths of a percent.
			newFirst.kindB = cacheLast.id == newFirst.id ? cacheLast.kindB : cacheLast.flag;
			newFirst.kindC = newFirst.flag - newFirst.kindB;
			
			newFirst.extra = DecimalUtils.divideIntRounded(newFirst.kindC*10000, newFirst.kindB);//百分比

			cachedKLines.records.add(newFirst);
		} else if (updatedKLine != null && updatedKLine.records.size() == 2 && cachedKLines != null
				&& cachedKLines.records.size() > 0) {
			TradeRecord cacheLast = cachedKLines.records.get(cachedKLines.records.size() - 1);
			TradeRecord updateFirst = updatedKLine.records.get(0);
			// With two records: if the first matches the newest cached bar, it replaces that bar,
			// and the second is appended with extra and kindC taken from the security's bidPrice
			// and pageSize. Otherwise the second replaces the newest bar when their ids match. If
			// neither matches, nothing changes.
			if (cacheLast.id == updateFirst.id) {
				cachedKLines.records.remove(cachedKLines.records.size() - 1);

				cachedKLines.records.add(updateFirst);

				//用第2条数据添加一条记录
				updateFirst = updatedKLine.records.get(1);
				updateFirst.extra = security.bidPrice;
				updateFirst.kindC = security.pageSize;
				cachedKLines.records.add(updateFirst);

			} else {//第2条与最后一条的id相同时，覆盖掉最后一条
				TradeRecord updateSecond = updatedKLine.records.get(1);
				if (cacheLast.id == updateSecond.id) {
					cachedKLines.records.remove(cachedKLines.records.size() - 1);
					cachedKLines.records.add(updateSecond);
				}
			}
		}
	}
	
	/**
	 * Returns deep copies, so changing the result never touches the cache. A null update, or an
	 * empty one while nothing is cached, returns an empty list; an empty update returns the cached
	 * bars. If the cache is non-empty and the update has the same size, the cache is not merged.
	 */
	public TradeRecordList mergeKLines(TradeRecordList updatedKLine) {
		List<TradeRecord> copiedKLines = new ArrayList<TradeRecord>(1000);
		if (updatedKLine == null || updatedKLine.records.size() == 0 && cachedKLines == null) { //更新的数据为空
			return new TradeRecordList();
		}
		
		if (cachedKLines == null || cachedKLines.records == null || cachedKLines.records.size() == 0) {
			cachedKLines = new TradeRecordList();
			int num = 0;
			// Moves records from the end of the update to the front of the cache, keeping the
			// newest lastRequest.num bars in order and removing them from the caller's list.
			// Example: with 150 received and num 120, the oldest 30 stay in updatedKLine.
			while(updatedKLine.records.size() > 0){
				
				TradeRecord record=updatedKLine.records.get(updatedKLine.records.size()-1);
				String logtime=DateUtils.formatYyyyMmDd(record.id);
				DebugLog.logInfoWithTag(logTag, "一一一展示的K Time ："+logtime);
				cachedKLines.records.add(0, record);
				updatedKLine.records.remove(updatedKLine.records.size()-1);
				num++;
				if(num>=lastRequest.num){//最多加载请求的条数
					break;
				}
			}
		} else if (updatedKLine.records.size() > 0 && updatedKLine.records.size() != cachedKLines.records.size()) {
			TradeRecord cacheFirst = cachedKLines.records.get(0);
			TradeRecord updateLast = updatedKLine.records.get(updatedKLine.records.size() - 1);
			
			// 历史缓存数据可以定位，后面增量连接上
			if (updateLast.id == cacheFirst.id) {
				// Example: with cache ids 5..9 and update 2..5, the cached 5 is dropped and the
				// update prepended, giving 2..9 with 5 only once.
				cachedKLines.records.remove(0);
			}
			
			cachedKLines.records.addAll(0, updatedKLine.records);
		}
		
		//为了返回去除缓存对象的引用，创建了新的TradeRecord克隆
		for (TradeRecord tmpRecord : cachedKLines.records) {
			TradeRecord copiedRecord = new TradeRecord();
			copiedRecord.copyFrom(tmpRecord);
			copiedKLines.add(copiedRecord);
		}
		
		TradeRecordList ret = new TradeRecordList();
		ret.records = copiedKLines;
		return ret;
	}
}
