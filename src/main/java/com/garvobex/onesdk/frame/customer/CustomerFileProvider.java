package com.garvobex.onesdk.frame.customer;

import androidx.core.content.FileProvider;

/**
 * Shares the camera output in the cache dir with the camera app, under the authority
 * {@code <package>.websdk.fileprovider} (res/xml/bt_customer_file_paths.xml).
 */
public class CustomerFileProvider extends FileProvider {
}
