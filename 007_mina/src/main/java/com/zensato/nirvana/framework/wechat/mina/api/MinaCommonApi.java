/*
 * Sends mini-program login and paid-union-id queries as HTTP GET requests. Each method turns its
 * request object into a query URL through the inherited builder, runs the request with Hutool and
 * maps the JSON body onto a response class. The single instance comes from getInstance through a
 * lazily initialised holder.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONUtil;

import com.zensato.nirvana.framework.wechat.mina.constant.MinaUrlConstant;
import com.zensato.nirvana.framework.wechat.mina.model.GetPaidUnionIdRequest;
import com.zensato.nirvana.framework.wechat.mina.model.GetPaidUnionIdResponse;
import com.zensato.nirvana.framework.wechat.mina.model.LoginRequest;
import com.zensato.nirvana.framework.wechat.mina.model.LoginResponse;

public class MinaCommonApi extends BasicManaApi {

    private static class SingletonHolder {
        private static final MinaCommonApi INSTANCE = new MinaCommonApi();
    }

    public static MinaCommonApi getInstance() {
        return MinaCommonApi.SingletonHolder.INSTANCE;
    }


    private MinaCommonApi() {
    }

    /**
     * 小程序登录
     */
    public LoginResponse loginMina(LoginRequest loginRequest) {
        // Fails with IllegalArgumentException before any network call if the request is null or
        // yields no parameters.
        String url = appendParametersForGetRequestUrl(MinaUrlConstant.MINA_LOGIN_URL, loginRequest);

        HttpRequest request = HttpUtil.createGet(url);
        HttpResponse response = request.execute();

        return JSONUtil.toBean(response.body(), LoginResponse.class);
    }

    /**
     * Same flow as loginMina, sent to GET_PAID_UNION_ID_URL and parsed into
     * GetPaidUnionIdResponse.
     */
    public GetPaidUnionIdResponse getPaidUnionId(GetPaidUnionIdRequest paidUnionIdRequest) {
        String url = appendParametersForGetRequestUrl(MinaUrlConstant.GET_PAID_UNION_ID_URL, paidUnionIdRequest);

        HttpRequest request = HttpUtil.createGet(url);
        HttpResponse response = request.execute();

        return JSONUtil.toBean(response.body(), GetPaidUnionIdResponse.class);
    }
}
