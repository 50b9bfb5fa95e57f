/*
 * Opens streams for bundled assets and for files under the app's internal files directory or the
 * device's external storage root. Both root paths are resolved once in the constructor and already
 * end with a separator, so each method just appends the given name.
 */
package lib.game.framework.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.game.framework.FileIO;

public class AndroidFileIO implements FileIO{
	AssetManager assets;
	String internalStoragePath;
	String externalStoragePath;
	
	public AndroidFileIO(Context context){
		assets = context.getAssets();
		internalStoragePath = context.getFilesDir().getAbsolutePath() + File.separator;
		externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
	}

	@Override
	public InputStream readAsset(String fileName) throws IOException {
		return assets.open(fileName);
	}
	
	@Override
	public InputStream readExternalFile(String fileName) throws IOException {
		// Relative names are appended directly, so "saves/a.txt" opens a file in a saves subfolder
		// of external storage; the caller closes the returned stream.
		return new FileInputStream(externalStoragePath+fileName);
	}

	@Override
	public OutputStream writeExternalFile(String fileName) throws IOException {
		return new FileOutputStream(externalStoragePath+fileName);
	}

	@Override
	public InputStream readInternalFile(String fileName) throws IOException {
		return new FileInputStream(internalStoragePath+fileName);
	}

	@Override
	public OutputStream writeInternalFile(String fileName) throws IOException {
		return new FileOutputStream(internalStoragePath+fileName);
	}
}
