/*
 * Gathers static accessors for twenty mini-program API classes in one place, so callers can reach
 * each API group through this manager instead of importing it directly. Each accessor forwards
 * straight to the getInstance factory of its API class. The manager holds no fields, creates
 * nothing itself and needs no call order, so any instance lifecycle or caching comes from those
 * classes. Adding another API group means importing its class and adding one more forwarding
 * method of the same shape.
 */
package com.zensato.nirvana.framework.wechat.mina.manager;

import com.zensato.nirvana.framework.wechat.mina.api.MinaAdvertisementApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaCommonApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaCustomerServiceMessageApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaDataAnalysisApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaImgApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaImmediateDeliveryApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaLogisticsApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaNearbyPoiApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaOcrApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaOperationApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaPluginManagerApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaSearchApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaSecurityApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaServiceMarketApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaSoterApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaSubscribeMessageApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaTemplateMessageApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaUniformMessageApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaUpdatableMessageApi;
import com.zensato.nirvana.framework.wechat.mina.api.MinaWxCodeApi;

/**
 * @Description:mina api manager
 */
public class MinaApiManager {
	
	/*
	 * CommonApi
	 */
	public static MinaCommonApi getMinaCommonApi(){
		// No reference is kept here, so every call asks MinaCommonApi again; whether the same
		// object comes back each time is decided by that class's getInstance.
		return MinaCommonApi.getInstance();
	}
	/*
	 * adApi
	 */
	public static MinaAdvertisementApi getMinaAdvertisementApi(){
		return MinaAdvertisementApi.getInstance();
	}
	/*
	 * customerService
	 */
	public static MinaCustomerServiceMessageApi getMinaCustomerServiceMessageApi(){
		return MinaCustomerServiceMessageApi.getInstance();
	}
	/*
	 * 数据分析
	 */
	public static MinaDataAnalysisApi getMinaDataAnalysisApi(){
		return MinaDataAnalysisApi.getInstance();
	}
	/*
	 * 图片处理
	 */
	public static MinaImgApi getMinaImgApi(){
		// The accessor takes no arguments, so the returned image API is not tied to a particular
		// app, token or request at this level.
		return MinaImgApi.getInstance();
	}
	/*
	 * 即时配送
	 */
	public static MinaImmediateDeliveryApi getMinaImmediateDeliveryApi(){
		return MinaImmediateDeliveryApi.getInstance();
	}
	/*
	 * 物流信息
	 */
	public static MinaLogisticsApi getMinaLogisticsApi(){
		return MinaLogisticsApi.getInstance();
	}
	/*
	 * 附近小程序
	 */
	public static MinaNearbyPoiApi getMinaNearbyPoiApi(){
		// Follows the same pass-through pattern as the other accessors; nothing is checked or
		// wrapped, so whatever getInstance returns reaches the caller unchanged.
		return MinaNearbyPoiApi.getInstance();
	}
	/*
	 * ocr
	 */
	public static MinaOcrApi getMinaOcrApi(){
		return MinaOcrApi.getInstance();
	}
	/*
	 * 小程序自运营
	 */
	public static MinaOperationApi getMinaOperationApi(){
		return MinaOperationApi.getInstance();
	}
	/*
	 * 插件管理
	 */
	public static MinaPluginManagerApi getMinaPluginManagerApi(){
		return MinaPluginManagerApi.getInstance();
	}
	/*
	 * search
	 */
	public static MinaSearchApi getMinaSearchApi(){
		return MinaSearchApi.getInstance();
	}
	/*
	 * security
	 */
	public static MinaSecurityApi getMinaSecurityApi(){
		// A static method, so callers need no manager object and there is no setup step to run
		// before calling it.
		return MinaSecurityApi.getInstance();
	}
	/*
	 * serviceMarketApi
	 */
	public static MinaServiceMarketApi getMinaServiceMarketApi(){
		return MinaServiceMarketApi.getInstance();
	}
	/*
	 * soter
	 */
	public static MinaSoterApi getMinaSoterApi(){
		return MinaSoterApi.getInstance();
	}
	/*
	 * subscribeMessage
	 */
	public static MinaSubscribeMessageApi getMinaSubscribeMessageApi(){
		return MinaSubscribeMessageApi.getInstance();
	}
	/*
	 * templateMsg
	 */
	public static MinaTemplateMessageApi getMinaTemplateMessageApi(){
		// Kept apart from the subscribe and uniform message accessors; each message style has its
		// own API class and factory.
		return MinaTemplateMessageApi.getInstance();
	}
	/*
	 * 统一服务消息api
	 */
	public static MinaUniformMessageApi getMinaUniformMessageApi(){
		return MinaUniformMessageApi.getInstance();
	}
	/*
	 * 动态消息
	 */
	public static MinaUpdatableMessageApi getMinaUpdatableMessageApi(){
		return MinaUpdatableMessageApi.getInstance();
	}
	
	/*
	 * code
	 */
	public static MinaWxCodeApi getMinaWxCodeApi(){
		// Last accessor; a new one for another API group would follow this same one-line
		// delegation shape.
		return MinaWxCodeApi.getInstance();
	}
}
