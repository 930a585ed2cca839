/*
 * Image-loading task that passes every constructor form unchanged to XtomImageTask. It overrides
 * only the hooks that run before loading and on failure, and both clear the ImageView, so an old
 * or broken picture is not left showing.
 */
package com.welvatro.xssh;

import android.view.View;
import android.widget.ImageView;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class BaseAvatarTask extends XtomImageTask {


    public BaseAvatarTask(ImageView imageView, Object controler) {
        super(imageView, controler);
    }

    public BaseAvatarTask(ImageView imageView, URL url, Object controler) {
        super(imageView, url, controler);
    }

    public BaseAvatarTask(ImageView imageView, String strURL, Object controler) {
        super(imageView, strURL, controler);
    }

    public BaseAvatarTask(ImageView imageView, String strURL, Object controler,
                      View fatherView) {
        super(imageView, strURL, controler, fatherView);
    }

    public BaseAvatarTask(ImageView imageView, URL url, Object controler,
                      View fatherView) {
        super(imageView, url, controler, fatherView);
    }

    public BaseAvatarTask(ImageView imageView, String strURL, Object controler,
                      Size size) {
        super(imageView, strURL, controler, size);
    }

    public BaseAvatarTask(ImageView imageView, URL url, Object controler, Size size) {
        super(imageView, url, controler, size);
    }

    public BaseAvatarTask(ImageView imageView, String strURL, Object controler,
                      View fatherView, Size size) {
        super(imageView, strURL, controler, fatherView, size);
    }

    public BaseAvatarTask(ImageView imageView, URL url, Object controler,
                      View fatherView, Size size) {
        super(imageView, url, controler, fatherView, size);
    }

    @Override
    public void failed() {
        // On failure the view is left blank, with no error image.
        imageView.setImageBitmap(null);
    }

    @Override
    public void beforeload() {
        // Clearing before load stops a recycled view from briefly showing the previous image.
        imageView.setImageBitmap(null);
    }

}
