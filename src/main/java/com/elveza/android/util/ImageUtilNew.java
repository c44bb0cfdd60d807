package com.elveza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.elveza.android.network.http.Connector;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * this class is to handle picture utils<br>
 * can use it to :
 * <li>genPictureFromLargePicture</li>
 * <li>getJpegLongLat</li>
 * <li>setJpegLongLat</li>
 * <li>loadToImageView</li>
 *
 */
public class ImageUtilNew {

	/**
	 * Longest side allowed after sampling, in pixels. The division below uses the same 500.
	 */
	private static final int IMAGE_SIZE = 500;
	private static final int IMAGE_QUALITY = 66;
	private static int loadingPlaceHolderResId;
	private static int errorPlaceHolderResId;
	/**
	 * Picasso uses this context. init must run before any loadToImageView call, and the
	 * placeholder ids stay 0 until it does.
	 */
	private static Context context;
	
	public static void init(Context context, int loadingResId, int errorResId){
        ImageUtilNew.context = context;
        ImageUtilNew.loadingPlaceHolderResId = loadingResId;
        ImageUtilNew.errorPlaceHolderResId = errorResId;
        // Pictures are fetched through the app's one connection setting.
        Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new UrlConnectionDownloader(context) {
            @Override
            protected HttpURLConnection openConnection(Uri uri) throws IOException {
                return Connector.openConnection(new URL(uri.toString()));
            }
        }).build());
	}
	
    
    /**
     * Generate a smaller picture <br>
     * will cause a new small picture at the target path
     * @param sourcePicPath the source picture path
     * @param targetPicPath the target picture path
     * @return the target path, or null on failure
     */
    public static String genPictureFromLargePicture(String sourcePicPath, String targetPicPath) {
		if (sourcePicPath == null || sourcePicPath.equals("")) {
			return null;
		}

		Bitmap bmp = null;
		InputStream is = null;

		try {
			is = new FileInputStream(sourcePicPath);
			// An empty file returns null without being decoded.
			if (is.available() != 0) {  // 为空的图片
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;

				// This pass reads only the header to fill outWidth and outHeight. No pixels are
				// allocated.
				BitmapFactory.decodeStream(is, null, opts);
				opts.inJustDecodeBounds = false;

				// The decoder leaves a negative size when the file is not an image it can read.
				if (opts.outWidth < 0 || opts.outHeight < 0) {  // 不是图片格式
					return null;
				}

				// Example: 1200x800 gives ceil(1200/500) = 3, so about a third of each side is
				// kept. Images up to 500 on both sides keep a sample size of 1.
				int mod = 1;
				if (opts.outWidth > IMAGE_SIZE || opts.outHeight > IMAGE_SIZE) {
					if (opts.outWidth >= opts.outHeight) {
						mod = (int) Math.ceil(opts.outWidth / 500f);
					} else {
						mod = (int) Math.ceil(opts.outHeight / 500f);
					}
				}

				opts.inSampleSize = mod;
				is.close();

				is = new FileInputStream(sourcePicPath);
				bmp = BitmapFactory.decodeStream(is, null, opts);
				FileOutputStream out = new FileOutputStream(targetPicPath, false);
				bmp.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, out);
				out.close();

				// 设置经纬度
				String[] logLat = ImageUtilNew.getJpegLongLat(sourcePicPath);
				ImageUtilNew.setJpegLongLat(targetPicPath, logLat);

				return targetPicPath;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled on every path, success or failure.
			if (bmp != null) {
				bmp.recycle();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    
    /**
     * Read Longitude and Latitude from a picture and return using a String array<br>
     * will NOT cause any side effect
     * @param filePath file path
     * @return array of String<br>
     * <li>index 0 is Longitude</li>
     * <li>index 1 is Latitude</li>
     */
    public static String[] getJpegLongLat(String filePath) {
		// If the file cannot be opened, the initial values are returned. getAttribute gives null
		// for a tag the file lacks.
		String[] logLat = { "", "" };
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(filePath);
			logLat[0] = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			logLat[1] = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logLat;
	}
    
    /**
     * Write Longitude and Latitude to a picture EXIF<br>
     * will cause side effect on EXIF of the picture <br>
     * logLat is <br>
     * index 0 is Longitude <br>
     * index 1 is Latitude <br>
     */
	public static void setJpegLongLat(String filePath, String[] logLat) {
		ExifInterface exifInterface;
		try {
			exifInterface = new ExifInterface(filePath);

			// Null entries are skipped, so a source without GPS leaves the target's tags
			// untouched.
			if (logLat[0] != null) {
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, logLat[0]);
			}
			if (logLat[1] != null) {
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, logLat[1]);
			}

			if (exifInterface != null) {
				exifInterface.saveAttributes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadToImageView with config default as ARGB_4444
	 */
    public static void loadToImageView(String url, ImageView imageView) {
    	loadToImageView(url, imageView, Bitmap.Config.ARGB_4444);
    }

	/**
	 * loadToImageView with the given config
	 */
    public static void loadToImageView(String url, ImageView imageView, Bitmap.Config config){
    	loadToImageView(url, imageView, 0, 0, config);
	}

	/**
	 * loadToImageView with config and placeholder resource ids
	 */
    public static void loadToImageView(String url, ImageView imageView, Bitmap.Config config, int loadingPictureResId, int errorPictureResId){
        loadToImageView(url, imageView, 0, 0, config, loadingPictureResId, errorPictureResId);
    }

	/**
	 * loadToImageView with config default as ARGB_4444 and placeholder resource ids
	 */
	public static void loadToImageView(String url, ImageView imageView, int loadingPictureResId, int errorPictureResId){
		loadToImageView(url, imageView, 0, 0, Bitmap.Config.ARGB_4444, loadingPictureResId, errorPictureResId);
	}
	
	/**
	 * loadToImageView with width and height resize
	 */
    public static void loadToImageView(String url, ImageView imageView, int widthDip, int heightDip, Bitmap.Config config){
		loadToImageView(url, imageView, widthDip, heightDip, config, loadingPlaceHolderResId, errorPlaceHolderResId);
	}

	/**
	 * loadToImageView with width and height resize, only when both are positive
	 */
	public static void loadToImageView(String url, ImageView imageView, int widthDip, int heightDip, Bitmap.Config config, int loadingPictureResId, int errorPictureResId){
		// url, placeholders and config go straight to Picasso; only the size is optional.
		RequestCreator rc = Picasso.with(context)
				.load(url)
				.placeholder(loadingPictureResId)
				.config(config)
				.error(errorPictureResId);
		// Resizes only when both sizes are positive; otherwise the image loads at its own size.
		if (widthDip > 0 && heightDip > 0) {
			rc.resize(UnitUtil.dip2px(widthDip), UnitUtil.dip2px(heightDip));
		}
		rc.into(imageView);
	}

	/**
	 * loadToImageView with default placeholders and ARGB_4444
	 */
    public static void loadToImageView(File file, ImageView imageView){
        Picasso.with(context)
                .load(file)
                .placeholder(loadingPlaceHolderResId)
                .config(Bitmap.Config.ARGB_4444)
                .error(errorPlaceHolderResId)
                .into(imageView);
    }

	/**
	 * loadToImageView with default placeholders and ARGB_4444
	 */
	public static void loadToImageView(int resourceId, ImageView imageView){
        Picasso.with(context)
                .load(resourceId)
                .placeholder(loadingPlaceHolderResId)
                .config(Bitmap.Config.ARGB_4444)
                .error(errorPlaceHolderResId)
                .into(imageView);
	}

	/**
	 * loadToImageView with default placeholders and ARGB_4444
	 */
	public static void loadToImageView(Uri uri, ImageView imageView){
        Picasso.with(context)
                .load(uri)
                .placeholder(loadingPlaceHolderResId)
                .config(Bitmap.Config.ARGB_4444)
                .error(errorPlaceHolderResId)
                .into(imageView);
	}

	/**
	 * loadToImageView with width and height resize
	 */
	public static void loadToImageView(File file, ImageView imageView, int widthDip, int heightDip){
    	Picasso.with(context)
    		.load(file)
    		.placeholder(loadingPlaceHolderResId)
    		.resize(UnitUtil.dip2px(widthDip), UnitUtil.dip2px(heightDip))
    		.config(Bitmap.Config.ARGB_4444)
    		.error(errorPlaceHolderResId)
    		.into(imageView);
	}

	/**
	 * loadToImageView with width and height resize
	 */
	public static void loadToImageView(int resourceId, ImageView imageView, int widthDip, int heightDip){
    	Picasso.with(context)
			.load(resourceId)
			.placeholder(loadingPlaceHolderResId)
			.resize(UnitUtil.dip2px(widthDip), UnitUtil.dip2px(heightDip))
			.config(Bitmap.Config.ARGB_4444)
			.error(errorPlaceHolderResId)
			.into(imageView);
	}

	/**
	 * loadToImageView with width and height resize, only when both are positive
	 */
	public static void loadToImageView(Uri uri, ImageView imageView, int widthDip, int heightDip){
			RequestCreator rc = Picasso.with(context)
					.load(uri)
					.placeholder(loadingPlaceHolderResId)
					.config(Bitmap.Config.ARGB_4444)
					.error(errorPlaceHolderResId);
			// Same rule: no resize unless both sizes are positive.
			if (widthDip > 0 && heightDip > 0) {
				rc.resize(UnitUtil.dip2px(widthDip), UnitUtil.dip2px(heightDip));
			}
			rc.into(imageView);
	}

	/**
	 * loadToImageView with width and height resize
	 */
	public static void loadToImageViewResize(String url, ImageView imageView, int widthDip, int heightDip){
		loadToImageView(url, imageView, widthDip, heightDip, Bitmap.Config.ARGB_4444);
	}
}
