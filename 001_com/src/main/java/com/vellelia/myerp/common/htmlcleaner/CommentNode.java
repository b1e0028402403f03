/*
 * A parsed HTML comment, held without its delimiters, which wraps its text in "<!--" and "-->"
 * each time it is printed or serialized. The serializer argument is ignored. Because getContent
 * hands out the live builder, edits made through it show up in later output.
 */
package com.vellelia.myerp.common.htmlcleaner;

import java.io.IOException;
import java.io.Writer;

public class CommentNode implements BaseToken, HtmlNode {
    private StringBuilder content;

    /**
     * Constructor - creates new comment object with given content.
     * 
     * @param content
     */
    public CommentNode(String content) {
        // Copying into a StringBuilder means a null content throws NullPointerException here.
        this.content = new StringBuilder(content);
    }

    public String getCommentedContent() {
        return new StringBuilder("<!--").append(content).append("-->")
                .toString();
    }

    public StringBuilder getContent() {
        return content;
    }

    public String toString() {
        return getCommentedContent();
    }

    public void serialize(Serializer serializer, Writer writer)
            throws IOException {
        writer.write(getCommentedContent());
    }
}
