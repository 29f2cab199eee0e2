package xyz.taldelia.framework.widget;

import android.support.v4.content.FileProvider;

/**
 * description：仅仅用于适配apk更新时，打开文件权限
 */


public class DownloadFileProvider extends FileProvider {
}
