/*
 * Loads the images of a named guide from the assets folder, picking a folder per language from the
 * app locale's country. countGuidePages sets the page count, and each page is decoded into a
 * Bitmap. A page that cannot be opened stays null in the returned array.
 */
package xyz.taldelia.framework.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import xyz.renranex.utils.LanguageSetting;

/**
 * 引导页图片加载类文件
 *
 */

public abstract class GuideBitmapLoader {

    /**
     * 于assets目录下得到引导页图片
     *
     * @param context   上下文
     * @param guideName 引导页名称
     * @return Bitmap数组
     */
    public static Bitmap[] loadGuideBitmaps(Context context, String guideName) {
        //中国大陆、台湾、印尼使用各自的引导图，其他国家用英文
        String currentPathPrefix;

        Locale currentLocale = LanguageSetting.getLocale(context);
        // Only the country code is compared, so any language with country CN, TW or ID uses that
        // folder. Every other country, including an empty one, falls back to English.
        if (currentLocale.getCountry().equals("CN")) {
            currentPathPrefix = "app_guide_cn/";
        } else if (currentLocale.getCountry().equals("TW")) {
            currentPathPrefix = "app_guide_tw/";
        } else if (currentLocale.getCountry().equals("ID")) {
            currentPathPrefix = "app_guide_id/";
        } else {
            currentPathPrefix = "app_guide_en/";
        }

        Bitmap[] bitmaps = new Bitmap[countGuidePages(guideName)];
        for (int i = 0; i < bitmaps.length; i++) {
            // For guide "productlist" under country CN this reads app_guide_cn/productlist.png and
            // then app_guide_cn/productlist_1.png. Only pages after the first get a numeric
            // suffix.
            bitmaps[i] = decodeAssetBitmap(context, currentPathPrefix + guideName +
                    (i == 0 ? "" : "_" + i) + ".png");
        }
        return bitmaps;
    }

    /**
     * 计算当前界面有几张引导图
     * 目前只有商品管理界面有两张
     *
     * @param guideName 界面的名称
     * @return 引导图的页数
     */
    private static int countGuidePages(String guideName) {
        // guideName must not be null, since equals is called on it.
        return guideName.equals(AppGuideActivity.guideName) ? 2 : 1;
    }

    /**
     * 在assets文件夹下根据路径加载Bitmap
     *
     * @param context  拿assets管理器所用context
     * @param filePath asset目录下的路径
     * @return Bitmap图像
     */
    private static Bitmap decodeAssetBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        try (InputStream inputStream = context.getAssets().open(filePath)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
