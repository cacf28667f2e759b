/*
 * Wraps Picasso to load an image into an ImageView, from either a URL string or a drawable
 * resource id; overloads add placeholder and error drawables and an optional resize.
 */
package com.dalnetec.gassteward.utility;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoadUtility {
	public void load(Context context, String picUrl, ImageView imgView) {
		Picasso.with(context).load(picUrl).into(imgView);
	}

	public void load(Context context, String picUrl, ImageView imgView,
			int userPlaceholderId, int userPlaceholderErrorId) {
		Picasso.with(context).load(picUrl).placeholder(userPlaceholderId)
				.error(userPlaceholderErrorId).into(imgView);
	}

	public void load(Context context, String picUrl, ImageView imgView,
			int userPlaceholderId, int userPlaceholderErrorId, int h, int w) {
		// Picasso's resize takes width then height, so w and h are passed in the reverse of their
		// order in the signature; centerCrop then fills that target size.
		Picasso.with(context).load(picUrl).resize(w, h).centerCrop()
				.placeholder(userPlaceholderId).error(userPlaceholderErrorId)
				.into(imgView);
	}


	public void load(Context context, ImageView imgView, int landingScreenId) {

		Picasso.with(context).load(landingScreenId).into(imgView);
	}


}
