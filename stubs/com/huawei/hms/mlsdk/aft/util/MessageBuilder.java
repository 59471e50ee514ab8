/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): builds log messages, create(prefix).append(..).toString(). */
package com.huawei.hms.mlsdk.aft.util;

public final class MessageBuilder {

    private final StringBuilder builder;

    private MessageBuilder(String prefix) {
        builder = new StringBuilder(prefix == null ? "" : prefix);
    }

    public static MessageBuilder create(String prefix) {
        return new MessageBuilder(prefix);
    }

    public MessageBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
