/*
 * Stand-in for LazyList's ImageLoader, which no package registry serves. It hands each image on to
 * the served Universal Image Loader, which downloads, caches and shows it.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {
	private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public ImageLoader(Context context) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public void DisplayImage(String url, ImageView imageView) {
		loader.displayImage(url, imageView);
	}
}
