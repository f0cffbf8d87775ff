/*
 * Subclasses the support FileProvider without changes, so it serves file content Uris exactly as
 * FileProvider does.
 */
package com.briterex.hanju.ad;

import android.support.v4.content.FileProvider;

public class TTkFileProvider extends FileProvider {

    /*FileProvider，是一种特殊的内容提供者，使用了和内容提供者类似的机制来对数据进行保护，可以选择性的将封装过的Uri共享给外部，
    这样一来，就可以解决了”对私有文件的保护和共享“的矛盾问题*/

}
