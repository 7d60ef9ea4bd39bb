package com.facebook.biddingkit.request;

import com.android.volley.EncryptTool;
import com.facebook.biddingkit.http.client.HttpRequest;
import com.facebook.biddingkit.http.client.HttpResponse;

import java.nio.charset.Charset;

public class RequestUtils {

    public static HttpResponse sendRequest(String url, int timouMs,String data,String method,boolean isHttpsHeadAndEncrypt) {
        if (isHttpsHeadAndEncrypt){
            String cSRFToken = EncryptTool.getRandomKey();
            HttpRequest request = RequestFactory.createRequest();
            request.setTimeout(timouMs);
            request.addHeader("csrf-token", ""+cSRFToken);// 添加csrf-token 方法参数 加密的key 解密利用
            String urlPath = EncryptTool.getEncryptUrlPathFromOrigin(url,cSRFToken);// 加密后的 urlPath

            String dataBid = EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(data, cSRFToken);// 加密后的投标
            HttpResponse response= request.send(urlPath,method, dataBid.getBytes(Charset.forName("UTF-8")));
            return response;
        }
        HttpRequest request = RequestFactory.createRequest();
        request.setTimeout(timouMs);
        HttpResponse response= request.send(url,method, data.getBytes(Charset.forName("UTF-8")));
        return response;
    }

    public static HttpResponse fetchRequest(String url, int timouMs) {

        HttpRequest request = RequestFactory.createRequest();
        request.setTimeout(timouMs);
        HttpResponse response= request.get(url, null);
        return response;
    }
}
