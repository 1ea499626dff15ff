package com.ixtarix.sdk;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLog;

/** What Unity received: the stand-in UnityPlayer logs each message under the tag "Unity". */
public final class UnityLog {
    private UnityLog() {
    }

    public static List<String> received() {
        return messages("Unity");
    }

    public static List<String> messages(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
