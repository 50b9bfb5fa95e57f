/*
 * Opens byte streams for reading or writing files by name, in one of three places: assets,
 * internal storage or external storage.
 */
package lib.game.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
	public InputStream readAsset(String file) throws IOException;

	public InputStream readExternalFile(String file) throws IOException;

	public InputStream readInternalFile(String file) throws IOException;

	public OutputStream writeExternalFile(String file) throws IOException;

	public OutputStream writeInternalFile(String file) throws IOException;
}
