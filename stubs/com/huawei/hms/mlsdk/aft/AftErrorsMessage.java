/* Stand-in for the Huawei ML Kit audio file transcription SDK (com.huawei.hms:ml-computer-voice-aft,
 * not served by any registry): the text for each AFT error code. */
package com.huawei.hms.mlsdk.aft;

public final class AftErrorsMessage {

    private AftErrorsMessage() {
    }

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 11101:
                return "Unsupported audio file";
            case 11102:
                return "Unsupported language";
            case 11103:
                return "Audio file too large";
            case 11104:
                return "Audio too long";
            case 11105:
                return "Audio file does not exist";
            case 11106:
                return "Invalid parameter";
            case 11107:
                return "Transcription engine busy";
            case 11108:
                return "Network connection failed";
            case 11109:
                return "No result while the audio is uploading";
            case 11110:
                return "Transcription task does not exist";
            case 11111:
                return "Transcription failed";
            case 11112:
                return "Task initialization failed";
            case 11113:
                return "Audio upload failed";
            case 11114:
                return "Task already in progress";
            case 11115:
                return "Not enough storage";
            case 11119:
                return "Authorization failed";
            case 11122:
                return "Service account in arrears";
            case 11123:
                return "Service not subscribed";
            case 11124:
                return "Free quota used up";
            case 11198:
                return "Internal error";
            default:
                return "Unknown error";
        }
    }
}
