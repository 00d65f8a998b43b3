/*
 * Resolves drawables, bitmaps and theme attribute values from this app's resources, and reads the
 * icon of an APK file given by path. Name lookups go through getResourceIdByName into
 * getDrawable2, which turns a missing id into null rather than an exception. getBitmap casts that
 * result, so it expects a bitmap drawable.
 */
package com.bravavo.image.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DrawableHelper {
	/**
	 * Looks the name up among the "drawable" resources of this app's own package and returns 0
	 * when there is no such resource.
	 */
	public static int getResourceIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Sets the bounds to the intrinsic size so the drawable can be drawn without further sizing. A
	 * missing resource, such as id 0 from a failed name lookup, gives null.
	 */
	public static Drawable getDrawable2(Context context, int resId) {
		Drawable drawable = null;
		try {
			drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		} catch (Resources.NotFoundException e) {
			return null;
		}
		return drawable;
	}

	public static Bitmap getBitmap(Context context, int resId) {
		// The cast throws ClassCastException if the resource is not a BitmapDrawable, for example
		// a shape. Only null is handled here.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable2(context, resId);
		return drawable == null ? null : drawable.getBitmap();
	}

	public static Drawable getDrawableByName(Context context, String name) {
		int rawId = getResourceIdByName(context, name);
		return getDrawable2(context, rawId);
	}

	/**
	 * Resolves a theme attribute, following references, to the resource id it points at. Returns 0
	 * when the current theme does not define the attribute.
	 */
	public static int getThemeResourceId(Context context, int idRef) {
		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(idRef, tv, true))
			return tv.resourceId;
		return 0;
	}

	/**
	 * Parses the APK through reflection, then builds a Resources over an AssetManager pointed at
	 * that file, so the manifest's icon id resolves against the APK's own resources rather than
	 * this app's. Returns null for a null path, an icon id of 0 or any failed reflective call.
	 */
	public static Drawable loadApkIcon(Context context, String path) {
		if (path != null) {
			try {
				Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");

				Object packageParser = pkgParserCls.getConstructor(
						new Class[] { String.class }).newInstance(path);
				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();

				Method pkgParser_parsePackageMtd = pkgParserCls
						.getDeclaredMethod(
								"parsePackage",
								new Class[] { File.class, String.class, DisplayMetrics.class, int.class });

				Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(
						packageParser,
						new Object[] { new File(path), path, metrics, 0 });
				// 反射应用程序的信息
				Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
						"applicationInfo");
				// 读取应用程序的信息
				ApplicationInfo info = (ApplicationInfo) appInfoFld
						.get(pkgParserPkg);
				Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
				// 创建一个assetManager
				Object assetMag = assetMagCls.getConstructor((Class[]) null).newInstance((Object[]) null);
				// 创建调用addAssetPath方法
				Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[] { String.class });
				// 调用方法类添加一个路径
				assetMag_addAssetPathMtd.invoke(assetMag, new Object[] { path });
				Class<?> resCls = Resources.class;
				// The constructor is found by the runtime classes of its arguments. It takes this
				// context's display metrics and configuration, so the icon is picked for the
				// current screen.
				Constructor<?> resCt = resCls.getConstructor(new Class[] {
						assetMag.getClass(),
						context.getResources().getDisplayMetrics().getClass(),
						context.getResources().getConfiguration().getClass() });
				Object resObj = resCt.newInstance(new Object[] { assetMag,
						context.getResources().getDisplayMetrics(),
						context.getResources().getConfiguration() });
				// An icon id of 0 means the manifest declares no icon.
				if (info.icon != 0) {
					Drawable dr = ((Resources) resObj).getDrawable(info.icon);
					return dr;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

}
