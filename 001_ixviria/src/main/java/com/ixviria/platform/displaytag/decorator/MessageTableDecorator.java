/*
 * Supplies per-row values for a displaytag table of MessageHistoryVO rows: a highlight marker for
 * received messages, and the log date as text and as epoch milliseconds.
 */
package com.ixviria.platform.displaytag.decorator;

import com.ixviria.platform.vo.MessageHistoryVO;

import java.text.SimpleDateFormat;

import org.displaytag.decorator.TableDecorator;

public class MessageTableDecorator extends TableDecorator {

    public String addRowId() {
        MessageHistoryVO messageHistory = (MessageHistoryVO) this.getCurrentRowObject();
        // The constant-first equals means a null type gives the empty string rather than throwing.
        return ("RECEIVED".equals(messageHistory.getType())) ? "highlighted" : "";
    }

    public String getLogDateString() {
        MessageHistoryVO messageHistory = (MessageHistoryVO) this.getCurrentRowObject();
        // A fresh formatter is made per call because SimpleDateFormat keeps mutable state.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = sdf.format(messageHistory.getLogDate());
        return date;
    }

    public long getLogDateLong() {
        MessageHistoryVO messageHistory = (MessageHistoryVO) this.getCurrentRowObject();
        return messageHistory.getLogDate().getTime();
    }

}
