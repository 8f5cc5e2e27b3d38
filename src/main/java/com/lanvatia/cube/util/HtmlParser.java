/*
 * Inserts missing closing tags into HTML whose tags do not pair up. repairHtml finds every tag
 * with a regex, then walks the tags in order with a stack of unmatched opening tags: a closing tag
 * either pairs with the top tag or carries an HtmlPatch that closes it. The text is then rebuilt
 * from the tag positions with each patch placed just before its closing tag, written to a file and
 * returned. HtmlTag and HtmlPatch hold the per-tag state between these passes.
 */
package com.lanvatia.cube.util;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析HTML字符串，为头尾配对失败的标签补上结尾标签。
 *
 */
public class HtmlParser {
    static final String TAG = "HtmlParser";

    /**
     * Null gives null, and text without tags gives an empty string; only the span from the first
     * tag's start to the last tag's end is kept. Example: "<html><b>x</i></html>" becomes
     * "<html><b>x</b></i></html>".
     */
    public static String repairHtml(String text) {
        if (text == null) {
            return text;
        }
        if (!text.startsWith("<html>") && text.indexOf("<html>") >= 0) {
            // If "<html>" is absent, the text is kept whole.
            text = text.substring(text.indexOf("<html>"));
        }
        // Also matches comments, declarations and self-closing tags; isStandalone sorts them out
        // later.
        Matcher matcher = Pattern.compile("<[/]?[^>]+>").matcher(text);
        List<HtmlTag> htmlElementList = new ArrayList<HtmlTag>();
        List<HtmlTag> headHtmlLabelList = new ArrayList<HtmlTag>();
        while (matcher.find()) {
            HtmlTag htmlElement = new HtmlTag(matcher.start(), matcher.end(), matcher.group(),
                    !matcher.group().startsWith("</"));
            htmlElementList.add(htmlElement);
            htmlElement.toString();
        }
        for (HtmlTag htmlElement : htmlElementList) {
            // Standalone tags take no part in pairing but stay in htmlElementList, so the rebuild
            // still copies them.
            if (isStandalone(htmlElement.getText())) {
                continue;
            }
            if (htmlElement.head) {// 头标签
                headHtmlLabelList.add(htmlElement);
            } else {// 尾标签
                // A closing tag matches the most recent unmatched opening tag; a closing tag with
                // no opening tag still waiting is left as it is.
                if (headHtmlLabelList.isEmpty()) {
                    continue;
                }
                HtmlTag headHtmlLabel = headHtmlLabelList.get(headHtmlLabelList.size() - 1);// 取List最后一项
                // Names are compared without brackets, slash or attributes: "<a href=x>" and
                // "</a>" both give "a".
                String headLabel = headHtmlLabel.getText().split("\\s+")[0].replaceAll("[</>]+", "");
                String footLabel = htmlElement.getText().replaceAll("[</>]+", "");
                if (headLabel.equals(footLabel)) {
                    headHtmlLabel.setPair(htmlElement);
                    headHtmlLabelList.remove(headHtmlLabel);// 移除
                } else {// 头尾配对失败
                    // The patch closes the top opening tag; the rebuild puts its text just before
                    // this closing tag.
                    htmlElement.setPatch(new HtmlPatch(htmlElement.start - 1, "</" + headLabel + ">"));
                    headHtmlLabelList.remove(headHtmlLabel);// 移除头标签
                    if (headHtmlLabelList.isEmpty()) {
                        continue;
                    }
                    // The closing tag is tried against one more opening tag only: for
                    // "<a><b><c></a>", "</c>" is patched in and c popped, but b does not match, so
                    // a and b stay unpaired.
                    headHtmlLabel = headHtmlLabelList.get(headHtmlLabelList.size() - 1);
                    if (headHtmlLabel.getText().split("\\s+")[0].replaceAll("[</>]+", "").equals(footLabel)) {
                        headHtmlLabel.setPair(htmlElement);
                        headHtmlLabelList.remove(headHtmlLabel);// 移除
                    }
                }
            }
        }
        int unpairedHeadCount = 0;
        int patchedFootCount = 0;
        for (HtmlTag htmlElement : htmlElementList) {
            if (htmlElement.head) {
                if (htmlElement.pair == null) {
                    ++unpairedHeadCount;
                }
            } else {
                if (htmlElement.patch != null) {
                    ++patchedFootCount;
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each tag brings the text from its start to the next tag's start, so content between tags
        // travels with the tag before it; the last tag brings only itself.
        for (int i = 0; i < htmlElementList.size(); i++) {
            HtmlTag tag = htmlElementList.get(i);
            HtmlTag nextTag = null;
            if (i == htmlElementList.size() - 1) {
                nextTag = null;
            } else {
                nextTag = htmlElementList.get(i + 1);
            }
            if (nextTag != null) {
                stringBuilder.append(text.substring(tag.getStart(), nextTag.getStart()));
                if (nextTag.getPatch() != null) {
                    String patchText = nextTag.getPatch().getText();
                    stringBuilder.append(patchText);
                }
            } else {
                stringBuilder.append(text.substring(tag.getStart(), tag.getEnd()));
            }
        }
        text = stringBuilder.toString();
        try {
            // Writes a copy to a path relative to the working directory in the default charset; a
            // failure is printed and the text is still returned.
            OutputStream outputStream = new FileOutputStream("mnt/sdcard/html2.txt");
            outputStream.write(text.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Comments, declarations and tags closed with "/>" need no closing tag. Void elements such as
     * {@code <img>} or {@code <hr>} are not among them: the repaired text is parsed as XML, which
     * needs their patched closing tags.
     */
    private static boolean isStandalone(String tag) {
        return tag.startsWith("<!") || tag.startsWith("<?") || tag.endsWith("/>");
    }

    /**
     * One matched tag: its bounds in the text (end exclusive), whether it opens, its paired
     * closing tag (set on opening tags) and its patch (set on closing tags).
     */
    static class HtmlTag {
        private String  text;
        private int     start;
        private int     end;
        private boolean head;
        private boolean paired;
        private HtmlTag pair;
        private HtmlPatch patch;

        public HtmlTag() {
            super();
        }

        public void setPair(HtmlTag pair) {
            setPaired(pair != null);
            this.pair = pair;
        }

        public void setPatch(HtmlPatch htmlPatch) {
            this.patch = htmlPatch;
        }

        public HtmlTag(int start, int end, String text, boolean head) {
            setStart(start);
            setEnd(end);
            setText(text);
            setHead(head);
        }

        public void setHead(boolean head) {
            this.head = head;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setPaired(boolean paired) {
            this.paired = paired;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public HtmlPatch getPatch() {
            return patch;
        }

        @Override
        public String toString() {
            return text + "[" + start + ", " + end + "] " + head + " " + paired;
        }
    }

    /**
     * 补丁。
     *
     */
    static class HtmlPatch {
        private String text;
        private int    index;

        public HtmlPatch(int index, String text) {
            setIndex(index);
            setText(text);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text + "[" + index + "]";
        }
    }
}
