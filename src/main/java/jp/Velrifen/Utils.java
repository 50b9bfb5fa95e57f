/*
 * Helpers for the app's Android code.
 */
package jp.Velrifen;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
	
	// アセットから読み込めるように
	public static Drawable getDrawableFromAsset(AssetManager asset, String path){
        Drawable ret = null;
        InputStream is = null;
        try {
            is = asset.open(path);
            ret = Drawable.createFromStream(is, null);
        } catch(IOException e) {
        } finally {
            if (is != null) {
                try{
                    is.close();
                }catch(IOException e){}
            }
        }
        return ret;
    }
}
