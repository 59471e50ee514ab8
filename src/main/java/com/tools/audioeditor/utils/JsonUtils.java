package com.tools.audioeditor.utils;

/**
 * Gson转换，同base库的JsonUtils
 */
public class JsonUtils extends com.tools.base.lib.encrypt.JsonUtils {
}
