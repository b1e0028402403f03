package com.vellelia.myerp.common.htmlcleaner;

/**
 * Writes cleaned HTML; handed to BaseToken.serialize.
 */
public class Serializer {

}
