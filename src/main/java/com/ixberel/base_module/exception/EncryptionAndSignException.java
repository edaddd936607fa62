/*
 * Unchecked exception holding an error code and a message for failures signing, encrypting or
 * decrypting returned data; ErrorMessageHandler shows that message as a toast.
 */
package com.ixberel.base_module.exception;

/**
 * 自定义处理返回数据签名和加解密异常
 */
public class EncryptionAndSignException extends RuntimeException {
    //错误码
    private int errCode;
    //异常信息
    private String  encryptionSignErrMsg;

    /**
     * @param errCode                错误码
     * @param encryptionSignErrMsg   异常错误信息
     */
    public EncryptionAndSignException(int errCode,String encryptionSignErrMsg,Throwable throwable){
        // Only the cause goes to the superclass, so getMessage() reflects the cause, not
        // encryptionSignErrMsg; read the text through getEncryptionSignErrMsg.
        super(throwable);
        this.errCode = errCode;
        this.encryptionSignErrMsg = encryptionSignErrMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getEncryptionSignErrMsg() {
        return encryptionSignErrMsg;
    }
}
