package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

/**
 * A base fetcher that loads assets through an {@link android.content.res.AssetManager}.
 *
 * @param <T> The type of data that will be loaded.
 */
public abstract class AssetFetcher<T> implements ResourceFetcher<T> {
  /**
   * Subclasses supply loadResource and close; this class only keeps the last loaded value so
   * cleanup can release it.
   */
  public final String assetPath;
  public final AssetManager assetManager;
  public T data;

  public AssetFetcher(AssetManager assetManager, String assetPath) {
    this.assetManager = assetManager;
    this.assetPath = assetPath;
  }

  @Override
  public void loadData(LoadPriority priority, Callback<? super T> callback) {
    try {
      // Stored before the callback runs so cleanup can close it later; on failure the previous
      // value stays in place.
      data = loadResource(assetManager, assetPath);
    } catch (IOException e) {
      if (Log.isLoggable("AssetPathFetcher", Log.DEBUG)) {
        Log.d("AssetPathFetcher", "Failed to load data from asset manager", e);
      }
      callback.onLoadFailed(e);
      // Return so a failed load never reaches onDataReady; the callback gets exactly one of the
      // two calls.
      return;
    }
    callback.onDataReady(data);
  }

  @Override
  public void cleanup() {
    // Null when loading failed or never ran, so there is nothing to close.
    if (data != null) {
      try {
        close(data);
      } catch (IOException e) {
        // Ignored
      }
    }
  }

  @Override
  public void cancel() {
    // Do nothing.
  }

  @Override
  public DataOrigin getDataSource() {
    // Assets ship inside the APK, so data always counts as local.
    return DataOrigin.LOCAL;
  }

  /**
   * Returns a concrete object for the given asset.
   *
   * @param assetManager    {@link AssetManager} to access assets within the APK
   * @param path            The path to the asset.
   */
  public abstract T loadResource(AssetManager assetManager, String path) throws IOException;

  /**
   * Release the concrete object.
   *
   * @param data The object to close, as returned by {@link #loadResource(AssetManager, String)}
   */
  public abstract void close(T data) throws IOException;
}
