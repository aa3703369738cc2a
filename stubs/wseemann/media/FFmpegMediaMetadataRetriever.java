/*
 * Stand-in for FFmpegMediaMetadataRetriever, whose served AAR holds only native code for
 * Android's processors: it reads MP4 files with JCodec (pure Java).
 */
package wseemann.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FFmpegMediaMetadataRetriever {
    public static final int OPTION_CLOSEST = 3;

    private File file;
    private Context context;
    private Uri uri;

    /**
     * The path is only stored and read later, so a missing file surfaces as null from the getters
     * instead of an IllegalArgumentException here.
     */
    public void setDataSource(String path) {
        file = new File(path);
    }

    public void setDataSource(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            setDataSource(uri.getPath());
        } else {
            this.context = context;
            this.uri = uri;
        }
    }

    private SeekableByteChannel open() throws IOException {
        if (file != null) {
            return NIOUtils.readableChannel(file);
        }
        return new FileChannelWrapper(new FileInputStream(
                context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor()).getChannel());
    }

    /** Drops the source; this stand-in opens the file only while it reads. */
    public void release() {
        file = null;
        uri = null;
    }

    /** Only "framerate" is known: the video track's frames per second, null when unknown. */
    public String extractMetadata(String key) {
        if (!"framerate".equals(key)) {
            return null;
        }
        try (SeekableByteChannel channel = open()) {
            DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTracks().get(0).getMeta();
            return meta.getTotalDuration() > 0 ? String.valueOf(meta.getTotalFrames() / meta.getTotalDuration()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The frame shown closest to the time. Frames may come in decode order, so a few past the seek
     * are compared by their timestamps.
     */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        // The option is ignored: every call seeks the closest frame, where the real retriever with
        // a sync option returns a key frame.
        double second = timeUs / 1e6;
        try (SeekableByteChannel channel = open()) {
            FrameGrab grab = FrameGrab.createFrameGrab(channel).seekToSecondPrecise(second);
            Bitmap best = null;
            double bestDistance = Double.MAX_VALUE;
            int afterTime = 0;
            for (PictureWithMetadata frame; afterTime < 4 && (frame = grab.getNativeFrameWithMetadata()) != null; ) {
                // The decoder reuses its pictures, so the best one is converted at once.
                if (Math.abs(frame.getTimestamp() - second) < bestDistance) {
                    bestDistance = Math.abs(frame.getTimestamp() - second);
                    best = toBitmap(frame.getPicture());
                }
                if (frame.getTimestamp() >= second) {
                    afterTime++;
                }
            }
            return best;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap toBitmap(Picture picture) {
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        int width = picture.getCroppedWidth();
        int height = picture.getCroppedHeight();
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = 3 * (y * picture.getWidth() + x);
                pixels[y * width + x] = 0xFF000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
