/*
 * Loads thumbnails for ImageObjectVO entries on a thread pool. Decoded bitmaps are kept in an LRU
 * memory cache keyed by image url, and each result is reported through mainHandler. An
 * ImageRunnable queued on the executor checks the loader's enabled, allowLoad and visible-range
 * fields and calls loadImage. loadImage serves a cached bitmap, or decodes one with
 * createThumbnailDrawable and caches it. While enabled is false, workers wait on lock until it is
 * notified, and the task queue drops a request equal to one still waiting.
 */
package com.sybefen.fscommon_res.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.mibetra.fs.common_utils.PhotoThumbnailUtils;
import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.pic.bean.ImageObjectVO;
import com.sybefen.fxlog.FCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SyncPhotoLoader {

	private Object lock = new Object();

	private boolean enabled = true;

	private boolean allowLoad = true;

	/**
	 * firstVisible and lastVisible form the inclusive range of list positions that
	 * ImageRunnable.run compares with image.position.
	 */
	private int firstVisible = 0;

	private int lastVisible = 0;

	static String defaultString = "";

	/**
	 * new Handler() binds to the looper of the constructing thread, so the loader must be built on
	 * the main thread for listener calls to touch views; building it on a thread without a looper
	 * throws.
	 */
	final Handler mainHandler = new Handler();

	public LruCache<String, Bitmap> memoryCache = null;

	/**
	 * Created lazily, and synchronized so that concurrent worker threads share one cache.
	 */
	public synchronized LruCache<String, Bitmap> getMemoryCache() {
		if (memoryCache == null) {
			memoryCache = createMemoryCache();
		}
		return memoryCache;
	}

	@SuppressLint("NewApi")
	private static LruCache<String, Bitmap> createMemoryCache() {
		int memClass = ((ActivityManager) HostInterfaceManager.getHostInterface()
				.getApp().getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// Capacity is in bytes because sizeOf returns bytes: a memory class of 96 gives
		// 1024*1024*96/24 = 4,194,304 bytes, a 24th of the heap budget.
		int cacheSize = 1024 * 1024 * memClass / 24;
		LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
				cacheSize) {

			@Override
			protected Bitmap create(String key) {
				return super.create(key);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Below API 19 the size is row bytes times height, so a 160x160 RGB_565 bitmap is
				// 320*160 = 51,200 bytes; newer versions report the allocated buffer.
				if (Build.VERSION.SDK_INT < 19) {
					return value.getRowBytes() * value.getHeight();
				} else {
					return value.getAllocationByteCount();
				}
			}

		};
		return memoryCache;
	}

	BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>() {
		private static final long serialVersionUID = 8199562390839021539L;

		// 已在队列中的任务不重复加入
		@Override
		public boolean offer(Runnable o) {
			// A duplicate returns true so the executor treats it as accepted; equality comes from
			// ImageRunnable.equals. This unbounded queue only refuses once Integer.MAX_VALUE tasks
			// are waiting, so in practice the pool runs its 2 core threads.
			if (contains(o)) {
				return true;
			} else {
				return super.offer(o);
			}
		}
		
	};

	ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 100, 60L,
			TimeUnit.SECONDS, taskQueue);

	private void loadImage(final String imageUrl, final ImageObjectVO vo,
			final OnImageLoadListener listener) {

		Bitmap bmp = getMemoryCache().get(imageUrl);
		Drawable d = null;
		BitmapDrawable mDrawable = null;
		// A cache hit wraps the bitmap and returns without decoding; the posted callback is
		// skipped if the loader was disabled before it runs.
		if (bmp != null) {
			mDrawable = new BitmapDrawable(bmp);
			d = mDrawable;
			if (d != null) {
				final Drawable cachedDrawable = d;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (enabled) {
							listener.onImageLoaded(vo, cachedDrawable);
						}
					}
				});
				return;
			}
		}
		// On a miss nothing is reported when createThumbnailDrawable returns null, for example
		// when storage is unmounted or no file exists, so the row keeps its current image.
		if (enabled) {
			try {
				d = createThumbnailDrawable(vo);
				if (d != null) {
					getMemoryCache().put(imageUrl, ((BitmapDrawable) d).getBitmap());
					// If the loader was disabled during decoding, the worker blocks on lock after
					// caching and only posts the result once notified.
					if (!enabled) {
						synchronized (lock) {
							try {
								lock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					final Drawable listenerDrawable = d;
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.onImageLoaded(vo, listenerDrawable);
						}
					});

				}
			} catch (Exception e) {
				// Any exception, such as an IOException while writing the thumbnail, is reported
				// as onImageLoadFailed.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onImageLoadFailed(vo);
					}
				});
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null unless external storage is mounted. An existing thumbnail named by getThumbnail
	 * is decoded at RGB_565 and returned directly. Otherwise the file from getImageFile is sampled
	 * down, cut to a 160x160 thumbnail and rotated by the orientation read from data. The result
	 * is written as JPEG quality 90 to the getThumbnail path and returned.
	 */
	private static Drawable createThumbnailDrawable(ImageObjectVO imageObjectVO) throws IOException {
		Bitmap bitmap = null;
		Drawable d = null;

		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			File f = getImageFile(imageObjectVO);
			String strPath = f.getAbsolutePath();
			final String imagePath = imageObjectVO.data;
			if (imageObjectVO.checkHasThumb()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(imageObjectVO.getThumbnail(),
						opts);

				if (bitmap != null) {
					d = new BitmapDrawable(bitmap);
					return d;
				}
			}
			if (f.exists()) {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The bounds-only pass fills outWidth and outHeight without allocating pixels;
					// computeSampleSize reads those values.
					opts.inJustDecodeBounds = true;
					bitmap = BitmapFactory.decodeFile(strPath, opts);
					opts.inJustDecodeBounds = false;
					int heightRatio = (int) Math.ceil(opts.outHeight / 160);
					int widthRatio = (int) Math.ceil(opts.outWidth / 160);

					opts.inSampleSize = PhotoThumbnailUtils.computeSampleSize(
							opts, 160, 25600);
					//减少内存占用
					opts.inSampleSize = (int) Math.ceil(opts.inSampleSize / 2);
					opts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
					bitmap = BitmapFactory.decodeFile(strPath, opts);
					Bitmap thumbnail = PhotoThumbnailUtils.extractThumbnail(bitmap, 160,
							160, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					thumbnail = PhotoThumbnailUtils.orientationBitMap(imagePath,
							thumbnail);
					// Storage state is checked again before writing, since it can change during
					// decoding.
					if (thumbnail != null
							&& Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {

						FileOutputStream fos = new FileOutputStream(
								imageObjectVO.getThumbnail());
						try {
							thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fos);
							fos.flush();
						} finally {
							fos.close();
						}
					}
					if (thumbnail != null) {
						d = new BitmapDrawable(thumbnail);
						return d;
					}
				} catch (OutOfMemoryError ex) {
					//如果出现OOM则继续显示原图，而不是不显示了
					FCLog.e("SyncImageLoader", "Unable to decode file " + strPath
							+ ". OutOfMemoryError.", ex);
					// Falls back to whichever bitmap was decoded last before the error, unless it was recycled.
					if (bitmap != null && !bitmap.isRecycled()) {
						d = new BitmapDrawable(bitmap);
					}
				}
			}
		}
		return d;

	}

	/**
	 * Prefers a non-empty thumbnail_data path and falls back to data when that path is empty or
	 * its file is missing; a deleted cached thumbnail therefore leads back to the original image.
	 */
	public static File getImageFile(ImageObjectVO imageObjectVO) {
		File f;
		if (imageObjectVO.thumbnail_data != null
				&& imageObjectVO.thumbnail_data.length() != 0) {
			f = new File(imageObjectVO.thumbnail_data);
		} else {
			f = new File(imageObjectVO.data);
		}
		if (!f.exists()) {
			f = new File(imageObjectVO.data);
		}
		return f;
	}

	public interface OnImageLoadListener {
		public void onImageLoaded(ImageObjectVO image, Drawable d);

		public void onImageLoadFailed(ImageObjectVO image);
	}

	/**
	 * A queued unit of work whose fields the caller fills before submission; loader must be set,
	 * since hashCode and equals read it.
	 */
	public class ImageRunnable implements Runnable {
		String imageUrl;

		SyncPhotoLoader loader;

		ImageObjectVO image;

		OnImageLoadListener listener;

		@Override
		public void run() {
			// A disabled loader parks the worker on lock until notified, then the flags are
			// checked again.
			if (!loader.enabled) {
				synchronized (loader.lock) {
					try {
						loader.lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Loads when allowLoad is set, and separately when image.position lies within
			// firstVisible to lastVisible inclusive; each check also requires enabled.
			if (loader.enabled && loader.allowLoad) {
				loader.loadImage(imageUrl, image, listener);
			}
			if (loader.enabled && image.position <= loader.lastVisible
					&& image.position >= loader.firstVisible) {
				loader.loadImage(imageUrl, image, listener);
			}
		}

		/**
		 * Hash and equality cover loader, url and image but not listener, so a later request for
		 * the same image with another listener counts as a duplicate while the first still waits.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getLoader().hashCode();
			result = prime * result
					+ ((imageUrl == null) ? 0 : imageUrl.hashCode());
			result = prime * result + ((image == null) ? 0 : image.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ImageRunnable other = (ImageRunnable) obj;
			if (!getLoader().equals(other.getLoader()))
				return false;
			if (imageUrl == null) {
				if (other.imageUrl != null)
					return false;
			} else if (!imageUrl.equals(other.imageUrl))
				return false;
			if (image == null) {
				if (other.image != null)
					return false;
			} else if (!image.equals(other.image))
				return false;
			return true;
		}

		private SyncPhotoLoader getLoader() {
			return loader;
		}

		@Override
		public String toString() {
			return "ImageRunnable [mImageUrl=" + imageUrl + ", " + "mt="
					+ image + ", mListener=" + listener + "]";
		};

	}
}
