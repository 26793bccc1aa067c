package com.melrorio.zashpoc.util;

import android.content.Context;

import com.melrorio.zashpoc.app.UserData;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal Image Loader downloader that sends the current access token as the Authorization
 * header with every http(s) image request, as the report download in RegisterDetailActivity does.
 * Other schemes (drawable://, file://, ...) are handled by the base class unchanged.
 */
public class AuthDownloader extends BaseImageDownloader {

    public AuthDownloader(Context context) {
        super(context);
    }

    /**
     * Called by the base class for http and https URLs only, also for each redirect it follows.
     */
    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String token = UserData.getAccessToken();
        if (!StringUtil.isEmpty(token)) {
            connection.setRequestProperty("Authorization", token);
        }
        return connection;
    }
}
