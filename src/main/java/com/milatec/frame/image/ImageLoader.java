package com.milatec.frame.image;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载：网络地址或本地路径，交给 xUtils
 */
public class ImageLoader {

    private ImageOptions imageOptions = ImageOptions.DEFAULT;

    public void setImageOptions(ImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void disPlay(ImageView view, String uri) {
        x.image().bind(view, uri, imageOptions);
    }
}
