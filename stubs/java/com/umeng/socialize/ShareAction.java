// Plain stand-in for the Umeng social SDK's ShareAction: keeps the platforms, media and callback;
// open() lists the platforms and picking one reports an error, since no share service is here.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Holds the chained platforms, image and listener; open() replaces any shown dialog with a list of
 * platform names, and picking one only calls any listener's onError, where Umeng's SDK would share
 * there.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMImage media;
    private UMShareListener callback;
    private AlertDialog dialog;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.platforms = list == null ? new SHARE_MEDIA[0] : list.clone();
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public SHARE_MEDIA[] getDisplayList() { return platforms.clone(); }
    public UMImage getMedia() { return media; }
    public UMShareListener getCallback() { return callback; }

    public void open() {
        close();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].name();
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        SHARE_MEDIA platform = platforms[which];
                        if (callback != null) {
                            callback.onError(platform, new Throwable(
                                    "No share service is available here for " + platform.name()));
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
