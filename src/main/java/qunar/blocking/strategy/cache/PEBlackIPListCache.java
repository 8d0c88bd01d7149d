/*
 * Answers whether an IP is blacklisted for a given system. It uses one static map shared by every
 * instance, which is filled through getPeBlackIpList.
 */
package qunar.blocking.strategy.cache;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PEBlackIPListCache {
	
	public static Logger logger = LoggerFactory.getLogger(PEBlackIPListCache.class);
	
	//key为所属系统，value为该系统的黑名单IP
	private static ConcurrentHashMap<String, ConcurrentHashMap<String,Boolean>> peBlackIpList = new ConcurrentHashMap<String, ConcurrentHashMap<String,Boolean>>();
	
	public boolean containsKey(String system,String ip) {
		ConcurrentHashMap<String,Boolean> blackIpList = null;
		try {
			// ConcurrentHashMap.get throws on a null system; that exception is logged and the
			// result is false.
			blackIpList = peBlackIpList.get(system);
		} catch (Exception e) {
			logger.error("peblackip cache containsKey error. ",e);
		}
		
		if(blackIpList != null) {
			return blackIpList.containsKey(ip);
		}
		return false;
	}

	public static ConcurrentHashMap<String, ConcurrentHashMap<String, Boolean>> getPeBlackIpList() {
		return peBlackIpList;
	}
}
