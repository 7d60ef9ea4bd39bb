/*
 * Sends HTTP requests through a request from RequestFactory: sendRequest posts a UTF-8 body,
 * optionally with the URL path and body encrypted under a fresh random key that travels in the
 * csrf-token header, and fetchRequest issues a plain GET.
 */
package com.facebook.biddingkit.request;

import com.android.volley.EncryptTool;
import com.facebook.biddingkit.http.client.HttpRequest;
import com.facebook.biddingkit.http.client.HttpResponse;

import java.nio.charset.Charset;

public class RequestUtils {

    public static HttpResponse sendRequest(String url, int timeoutMs,String data,String contentType,boolean isHttpsHeadAndEncrypt) {
        if (isHttpsHeadAndEncrypt){
            // A new key is made per call, and the same value goes into the header and encrypts
            // both the URL path and the body, so the receiver can decrypt with it.
            String cSRFToken = EncryptTool.getRandomKey();
            HttpRequest request = RequestFactory.createRequest();
            request.setTimeout(timeoutMs);
            request.addHeader("csrf-token", ""+cSRFToken);// 添加csrf-token 方法参数 加密的key 解密利用
            String urlPath = EncryptTool.getEncryptUrlPathFromOrigin(url,cSRFToken);// 加密后的 urlPath

            String dataBid = EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(data, cSRFToken);// 加密后的投标
            return request.send(urlPath,contentType, dataBid.getBytes(Charset.forName("UTF-8")));
        }
        // Plain branch: the URL and body are sent unchanged, with only the timeout set.
        HttpRequest request = RequestFactory.createRequest();
        request.setTimeout(timeoutMs);
        return request.send(url,contentType, data.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Only the timeout is configured here; no body is sent and null is passed in place of extra
     * request data.
     */
    public static HttpResponse fetchRequest(String url, int timeoutMs) {

        HttpRequest request = RequestFactory.createRequest();
        request.setTimeout(timeoutMs);
        return request.get(url, null);
    }
}
