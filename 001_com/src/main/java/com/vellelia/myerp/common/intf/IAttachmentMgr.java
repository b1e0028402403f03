/*
 * Contract for bill attachment and file operations, obtained through
 * Factories.createAttachmentMgr. Every method takes an Env first and addresses files by full name
 * strings. All but the last three methods declare Throwable, so callers must catch broadly;
 * invokeSearchAttachment, invokeRemoveAttachment and invokeQueryResults declare no checked
 * exceptions.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billform.intf.IBillFormControl;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.soa.AttachmentFlag;

import java.util.List;

import org.apache.commons.fileupload.FileItem;

public interface IAttachmentMgr {

    void invokeAddAttachments(Env mEnv, String strBillFormKey,
            String strBillOID, String strOperator,
            List<String> lstAttachmentFileName, boolean isClient,
            AttachmentFlag attachmentFlag) throws Throwable;

    void uploadFile(Env mEnv, byte[] bData, String strFileFullName)
            throws Throwable;

    /**
     * Overload of uploadFile that takes a commons-fileupload FileItem instead of a byte array,
     * under the same full-name target.
     */
    void uploadFile(Env mEnv, FileItem fileData, String strFileFullName)
            throws Throwable;

    void copyFile(Env mEnv, String strSourceFullName, String strDestFullName)
            throws Throwable;

    byte[] downloadFile(Env mEnv, String strFileFullName) throws Throwable;

    void writeWebCommand(Env mEnv, String strCommand) throws Throwable;

    byte[] showPicture(Env mEnv, String strFileFullName) throws Throwable;

    String getPictureData(Env mEnv, IBillFormControl billFormControl)
            throws Throwable;

    List<String> getFilenameList(Env mEnv, String strFileDir) throws Throwable;

    String invokeSearchAttachment(Env mEnv, Object[] args, boolean isClient);

    void invokeRemoveAttachment(Env mEnv, String strRemovedId,
            String strBillFormKey);

    String invokeQueryResults(Env mEnv,String key);

}
