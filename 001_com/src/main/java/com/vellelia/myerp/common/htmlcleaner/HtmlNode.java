/*
 * Empty marker interface for parsed nodes.
 */
package com.vellelia.myerp.common.htmlcleaner;

public interface HtmlNode {
}
