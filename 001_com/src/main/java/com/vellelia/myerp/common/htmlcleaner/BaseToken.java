/*
 * Serialization contract for parsed tokens, written through a Serializer.
 */
package com.vellelia.myerp.common.htmlcleaner;

import java.io.IOException;
import java.io.Writer;

public interface BaseToken {

    void serialize(Serializer serializer, Writer writer) throws IOException;

}
