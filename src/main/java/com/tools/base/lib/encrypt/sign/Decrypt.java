/*
 * Turns the encrypted data field of a ResponseBean into objects. The Base64 text is decrypted with
 * the embedded public key through RSAUtils, then Gson parses it into either a class or a generic
 * Type such as a list. Empty input, failed decryption or unparsable JSON all return null.
 */
package com.tools.base.lib.encrypt.sign;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tools.base.lib.encrypt.RSAUtils;
import com.tools.base.lib.encrypt.ResponseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 解析服务器返回的加密数据：data由服务器私钥加密，用本地保存的服务器公钥解密后按json解析。
 * 数据不对时返回null
 */
public class Decrypt {
    private static final String LOCAL_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4HUYFv00xK+yjsKtK9XbMzi42\nFXjiVOiNfor7lZ7lMg45S25Qf25P1OXyb1ocBa2/JwPEepUqRDamfl8bzADYqvzK\n+nBGGA9diVIT3cOJ1sB68h41MYEOVn3TNSJttLkGnAlaqM9+aKj9udkNNCl96Q6h\n+VauggFJg2K6YZ4B3QIDAQAB";

    public static <T> T decryptByLocalKey(ResponseBean bean, Class<T> cls) {
        return fromJson(bean, cls);
    }

    public static <T> List<T> decryptList(ResponseBean bean, Type type) {
        // The caller supplies a list Type, for example from a Gson TypeToken, because a Class
        // alone cannot carry the element type.
        return fromJson(bean, type);
    }

    private static <T> T fromJson(ResponseBean bean, Type type) {
        if (bean == null || TextUtils.isEmpty(bean.data)) {
            return null;
        }
        String json = RSAUtils.decryptByPublic(bean.data, LOCAL_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
