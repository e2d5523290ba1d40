package com.fennora.aghanychar9ya;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache: a CacheItem per source URI. It travels as a Parcelable to AudioCacheSaver and
 * back from AudioCacheLoader, which store it with writeTo and readFrom. The listener is not
 * carried along.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {

    /**
     * Shared empty map that a service starts from; entries are never written into it.
     */
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private CacheListener listener;

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            for (int n = in.readInt(); n > 0; n--) {
                CacheItem item = map.entry(in.readString());
                item.state = CacheState.valueOf(in.readString());
                item.playable = in.readInt() != 0;
                item.filePath = in.readString();
                item.progress = in.readInt();
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    /**
     * Returns the entry for a URI, tracking the URI from now on.
     */
    private CacheItem entry(String fromUri) {
        CacheItem item = items.get(fromUri);
        if (item == null) {
            item = CacheItem.empty();
            items.put(fromUri, item);
        }
        return item;
    }

    /**
     * The cache files live in the app's folder on external storage.
     */
    @Override
    public String getCacheDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.fennora.aghanychar9ya/cache").getPath();
    }

    @Override
    public boolean isTracked(String fromUri) {
        return items.containsKey(fromUri);
    }

    @Override
    public boolean isCached(String fromUri) {
        return isTracked(fromUri) && items.get(fromUri).playable;
    }

    @Override
    public String getFilePath(String fromUri) {
        return isTracked(fromUri) ? items.get(fromUri).filePath : "";
    }

    /**
     * The URI's last segment made safe as a file name, behind the URI's hash so that equal
     * segments of different URIs do not meet.
     */
    @Override
    public String getLocalName(String fromUri) {
        String last = fromUri.substring(fromUri.lastIndexOf('/') + 1);
        return Integer.toHexString(fromUri.hashCode()) + "_" + last.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    @Override
    public String getTempPath(String fromUri) {
        return getCacheDirectory() + "/" + getLocalName(fromUri);
    }

    @Override
    public CacheState getStatus(String fromUri) {
        return getItem(fromUri).getState();
    }

    @Override
    public CacheItem getItem(String fromUri) {
        return isTracked(fromUri) ? items.get(fromUri) : CacheItem.empty();
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgress(String fromUri, int progress) {
        entry(fromUri).progress = progress;
    }

    @Override
    public void setProgressWithStatus(String fromUri, int progress, CacheState status) {
        setProgress(fromUri, progress);
        setStatus(fromUri, status);
    }

    @Override
    public void setStatus(String fromUri, CacheState status) {
        entry(fromUri).state = status;
        if (listener != null)
            listener.onStatusChanged(fromUri, status);
    }

    @Override
    public void setFilePath(String fromUri, String path) {
        entry(fromUri).filePath = path;
    }

    @Override
    public void setPlayable(String fromUri, boolean playable) {
        entry(fromUri).playable = playable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            CacheItem item = e.getValue();
            out.writeString(e.getKey());
            out.writeString(item.state.name());
            out.writeInt(item.playable ? 1 : 0);
            out.writeString(item.filePath);
            out.writeInt(item.progress);
        }
    }

    /**
     * Writes the entries in the cache file's form, which readFrom reads back.
     */
    void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            CacheItem item = e.getValue();
            out.writeUTF(e.getKey());
            out.writeUTF(item.state.name());
            out.writeBoolean(item.playable);
            out.writeUTF(item.filePath);
            out.writeInt(item.progress);
        }
    }

    void readFrom(DataInputStream in) throws IOException {
        for (int n = in.readInt(); n > 0; n--) {
            CacheItem item = entry(in.readUTF());
            item.state = CacheState.valueOf(in.readUTF());
            item.playable = in.readBoolean();
            item.filePath = in.readUTF();
            item.progress = in.readInt();
        }
    }
}
