package com.garvobex.onesdk.share.utils;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of the share authorities (ShareManager.BTSHARE_FILE_PROVIDER_SUFFIX and Weibo's
 * ".fileprovider"), a class of its own so that it can sit beside the app's other FileProviders.
 */
public class ShareFileProvider extends FileProvider {
}
