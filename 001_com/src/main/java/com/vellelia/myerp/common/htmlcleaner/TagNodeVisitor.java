/*
 * Callback applied to a node together with its parent.
 */
package com.vellelia.myerp.common.htmlcleaner;

public interface TagNodeVisitor {

    boolean visit(TagNode parentNode, HtmlNode htmlNode);

}
