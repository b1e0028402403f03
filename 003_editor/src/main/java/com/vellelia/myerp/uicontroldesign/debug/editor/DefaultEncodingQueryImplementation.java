/*
 * Encoding query hook that reports UTF-8 for every file it is asked about, whatever the file or
 * its contents.
 */
package com.vellelia.myerp.uicontroldesign.debug.editor;

import java.nio.charset.Charset;

import org.netbeans.spi.queries.FileEncodingQueryImplementation;
import org.openide.filesystems.FileObject;

public class DefaultEncodingQueryImplementation extends FileEncodingQueryImplementation {

    @Override
    public Charset getEncoding(FileObject file) {
    	return Charset.forName("UTF-8");
    }

}
