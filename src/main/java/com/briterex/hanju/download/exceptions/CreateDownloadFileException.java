/*
 * Checked exception that only holds a detail message, passed straight to Exception, so callers
 * must catch or declare it.
 */
package com.briterex.hanju.download.exceptions;

/**
 * 创建下载文件异常
 */
public class CreateDownloadFileException extends Exception {
    public CreateDownloadFileException(String detailMessage) {
        super(detailMessage);
    }
}
