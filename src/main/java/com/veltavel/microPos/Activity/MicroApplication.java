/*
 * Sets up process-wide state when the app starts: it records itself as the shared instance,
 * configures the universal image loader, then starts and binds the print service. The binding
 * callback stores the service proxy in a static field, which getGpService hands out. That field is
 * null until the connection completes and again after a disconnect. The class also holds one
 * static Bluetooth entity, and it reads the user and store values from preferences using the
 * stored instance as the context.
 */
package com.veltavel.microPos.Activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.veltavel.microPos.BlueTooTh.GpPrintService;
import com.veltavel.microPos.Entity.PersonCenterEntity.BlueToothEntity;
import com.veltavel.microPos.GpService;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MicroApplication extends Application{
	/**
	 * Shared fixed pool of four threads, so at most four submitted tasks run at once and the rest
	 * wait in its queue.
	 */
	public static ExecutorService FULL_TASK_EXECUTOR = Executors.newFixedThreadPool(4);

	private static MicroApplication sInstance;
	
	private static BlueToothEntity  mic_blueEntity;
	
	/**
	 * Filled only by onServiceConnected and cleared by onServiceDisconnected, so callers of
	 * getGpService must handle null.
	 */
	private static GpService mGpService = null;
	
	/**
	 * Starts the service explicitly, then blocks the calling thread for one second before binding.
	 * The bind uses an action intent that setPackage limits to this app's package, and
	 * BIND_AUTO_CREATE creates the service if it is not running.
	 */
	public void startServiceAndConnection() {
		Intent intent = new Intent(getApplication(), GpPrintService.class);
		startService(intent);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		PrinterServiceConnection conn = new PrinterServiceConnection();
		Intent intent2 = new Intent("com.gprinter.aidl.GpPrintService");
		intent2.setPackage("com.veltavel.microPos");
		bindService(intent2, conn, Context.BIND_AUTO_CREATE);
	}
	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface returns the local object when the service runs in this process and a
			// proxy otherwise.
			mGpService = GpService.Stub.asInterface(service);
		}
	};

	public static GpService getGpService() {
		return mGpService;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so the static getters below see this instance once creation starts.
		sInstance = this;
		MicroApplication.initImageLoader(this);
		startServiceAndConnection();

	}

	public static void initImageLoader(Context context) {
		// Memory cache is capped at 2*1024*1024 = 2 MB and the disk cache at 50 MB or 100 files.
		// LIFO order loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024).memoryCache(new WeakMemoryCache()).diskCacheFileCount(100)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	private static void initialize() {
		sInstance = new MicroApplication();
		sInstance.onCreate();
	}

	/**
	 * Returns the stored instance, creating one through initialize only when none has been set.
	 */
	public static MicroApplication getApplication() {
		if (sInstance == null) {
			initialize();
		}
		return sInstance;
	}
	public static BlueToothEntity getBlueToothPorEntity(){
		return mic_blueEntity;
	}
	public static void setBlueToothPorEntity(BlueToothEntity blueToothEntity){
		mic_blueEntity = blueToothEntity;
	}

	public synchronized static MicroApplication getInstance() {
		return sInstance;
	}

	/**
	 * These preference reads pass sInstance as the context, so they depend on onCreate having
	 * already run.
	 */
	public static String getUserUserId() {
		return UserSharedpreferences.getUserUserId(sInstance);
	}

	public static String getStoreId() {
		return UserSharedpreferences.getUserStoreId(sInstance);
	}
	public static String getStoreName() {
		return UserSharedpreferences.getUserStoreName(sInstance);
	}
}
