/*
 * Checked exception that stores just the given detail message through Exception's constructor.
 */
package com.briterex.hanju.download.exceptions;

/**
 * 视频资源无效
 */
public class SourceInvalidException extends Exception {
    public SourceInvalidException(String detailMessage) {
        super(detailMessage);
    }
}
